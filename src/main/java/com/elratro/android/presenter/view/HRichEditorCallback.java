package com.elratro.android.presenter.view;

import com.elratro.android.model.entity.EContent;

/**
 * Receives the finished content as one EContent object.
 */
public interface HRichEditorCallback {
    void onFinished(EContent content);
}
