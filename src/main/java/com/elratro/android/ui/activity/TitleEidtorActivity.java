package com.elratro.android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.base.BasePresenter;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

/**
 * Edits an article's title: shows the "title" extra and, on save, returns the edited text as
 * "title" with RESULT_CODE_SET_TITLE as the result code (the request code the article editor
 * starts it with, which it checks in place of RESULT_OK). Back returns nothing.
 */
public class TitleEidtorActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    public static final int RESULT_CODE_SET_TITLE = 1003;

    private EditText mEtTitle;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_title_editor;
    }

    @Override
    public void initView() {
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        mEtTitle = (EditText) findViewById(R.id.et_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            mEtTitle.setText(title);
            mEtTitle.setSelection(title.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                setResult(RESULT_CODE_SET_TITLE, new Intent().putExtra("title", mEtTitle.getText().toString()));
                finish();
                break;
            default:
                break;
        }
    }
}
