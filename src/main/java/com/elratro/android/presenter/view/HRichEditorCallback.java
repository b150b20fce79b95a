package com.elratro.android.presenter.view;

import com.elratro.android.model.entity.EContent;

/**
 * Receives the finished content as one EContent object, despite the parameter being named
 * eContentList.
 */
public interface HRichEditorCallback {
    void onFinished(EContent eContentList);
}
