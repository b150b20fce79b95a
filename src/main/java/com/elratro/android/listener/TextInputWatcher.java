package com.elratro.android.listener;

import android.text.TextWatcher;

/**
 * A TextWatcher for input fields that only care about the text after each edit: the two other
 * callbacks do nothing, and users override afterTextChanged.
 */
public abstract class TextInputWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
