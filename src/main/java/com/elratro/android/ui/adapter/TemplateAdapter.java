/*
 * Binds each Template to its name, a picture loaded through Glide with full disk caching, and a
 * check mark shown only when used is above zero.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.Template;

import java.util.List;

public class TemplateAdapter extends BaseQuickAdapter<Template, BaseViewHolder> {

    private Context mContext;
    private Template mTemplate;

    public TemplateAdapter(Context context, int layoutResId, List<Template> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Template item) {
        ImageView imageView = helper.getView(R.id.iv_pic);
        helper.setText(R.id.tv_name, item.name);
        GlideApp.with(mContext).load(item.pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        // Both branches set visibility because RecyclerView reuses row views, so a row that showed
        // the mark for a used template must clear it for an unused one.
        if(item.used > 0){
            helper.setVisible(R.id.iv_checked,true);
        }else{
            helper.setVisible(R.id.iv_checked,false);
        }

    }
}
