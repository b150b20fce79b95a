/*
 * onCreate makes this view the click listener of all five rows of popup_publish, and onClick turns
 * the clicked row's id into an Intent for the matching editor, starts it from the popup's context,
 * then closes the sheet. The cancel row matches no case, so its Intent stays null and the tap only
 * dismisses. Nothing is kept between taps: each click builds a fresh Intent.
 */
package com.elratro.android.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lxj.xpopup.core.BottomPopupView;
import com.elratro.android.R;
import com.elratro.android.ui.activity.NewLinkActivity;
import com.elratro.android.ui.activity.NewStatusActivity;
import com.elratro.android.ui.activity.NewVideoActivity;
import com.elratro.android.ui.activity.TRichEditorActivity;

/**
 * The publish choices of the Home and Micro tabs: a status with pictures, a status with a video,
 * a shared link or an article. Each opens its editor for a new post (id "0").
 */
public class PublishPopupView extends BottomPopupView implements View.OnClickListener {

    public PublishPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_publish;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_publish_image).setOnClickListener(this);
        findViewById(R.id.tv_publish_video).setOnClickListener(this);
        findViewById(R.id.tv_publish_link).setOnClickListener(this);
        findViewById(R.id.tv_publish_article).setOnClickListener(this);
        findViewById(R.id.tv_publish_cancel).setOnClickListener(this);
    }

    /**
     * Only the image choice also sends a TYPE extra ("img"), and the link editor is started with
     * no extras at all.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_publish_image:
                intent = new Intent(getContext(), NewStatusActivity.class);
                intent.putExtra(NewStatusActivity.ID, "0");
                intent.putExtra(NewStatusActivity.TYPE, "img");
                break;
            case R.id.tv_publish_video:
                intent = new Intent(getContext(), NewVideoActivity.class);
                intent.putExtra(NewVideoActivity.ID, "0");
                break;
            case R.id.tv_publish_link:
                intent = new Intent(getContext(), NewLinkActivity.class);
                break;
            case R.id.tv_publish_article:
                intent = new Intent(getContext(), TRichEditorActivity.class);
                intent.putExtra(TRichEditorActivity.ID, "0");
                break;
        }
        // Null here means the cancel row, or any id that none of the cases above name.
        if (intent != null) {
            getContext().startActivity(intent);
        }
        // Dismiss runs after startActivity on every tap, so the sheet closes whichever row was
        // chosen, cancel included.
        dismiss();
    }
}
