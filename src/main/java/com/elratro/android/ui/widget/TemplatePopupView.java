/*
 * Bottom popup that lists the given templates in a horizontal RecyclerView, no taller than 60% of
 * the window. The constructor only stores the context, news and list. onCreate runs after the
 * popup base has inflated the layout from getImplLayoutId; it finds the list view there and builds
 * the adapter from the stored list, so the list must be supplied before the popup is shown.
 */
package com.elratro.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Template;
import com.elratro.android.ui.adapter.TemplateAdapter;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;

import java.util.List;

public class TemplatePopupView extends BottomPopupView {
    PowerfulRecyclerView mRvTemplate;

    public Context mContext;
    private News mNews;
    private TemplateAdapter mTemplateAdapter;
    private List<Template> mTemplateList;


    public TemplatePopupView(Context context, News news, List<Template> templates) {
        super(context);
        this.mContext = context;
        this.mNews = news;
        this.mTemplateList = templates;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mRvTemplate = findViewById(R.id.rv_template);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvTemplate.setLayoutManager(mLayoutManager);
        // Each row is inflated from item_template, and the adapter reads the list exactly as it
        // was passed to the constructor.
        mTemplateAdapter = new TemplateAdapter(mContext, R.layout.item_template,mTemplateList);
        mTemplateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter's
        // contents change.
        mRvTemplate.setHasFixedSize(true);
        mRvTemplate.setAdapter(mTemplateAdapter);

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_news_template;
    }

    @Override
    protected int getMaxHeight() {
        // For a window 2000 pixels tall this gives (int)(2000 * 0.6) = 1200 pixels.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .6f);
    }

    @Override
    protected void onShow() {
        super.onShow();

    }

    @Override
    protected void onDismiss() {

    }
}
