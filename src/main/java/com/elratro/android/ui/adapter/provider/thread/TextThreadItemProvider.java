/*
 * Binds a text-only forum thread row. Every visible field is filled by the base convert, so
 * setData adds nothing, and viewType and layout register the row type with the adapter.
 */
package com.elratro.android.ui.adapter.provider.thread;

import android.content.Context;

import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.ForumThread;
import com.elratro.android.ui.adapter.ThreadListAdapter;

public class TextThreadItemProvider extends BaseThreadItemProvider {

    public TextThreadItemProvider(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * Left empty because convert already sets the title, author, comment line and time.
     */
    @Override
    protected void setData(BaseViewHolder holder, ForumThread forumThread) {

    }


    @Override
    public int viewType() {
        return ThreadListAdapter.TEXT_THREAD;
    }

    @Override
    public int layout() {
        return R.layout.item_text_thread;
    }

}
