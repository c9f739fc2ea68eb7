/*
 * Ties a clear button to an EditText: the holder watches text changes to show the button only
 * while the text is non-empty, and it empties the field when the button is clicked. Both listeners
 * are registered in the constructor, so creating the holder is all the setup needed.
 */
package com.galnebex.im.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框带清除按钮：有内容时显示清除按钮，点击清空输入框
 */
public class EditTextHolder implements TextWatcher, View.OnClickListener {
    private EditText editText;
    private View deleteView;

    /**
     * @param editText            输入框
     * @param deleteView          清除按钮
     * @param focusChangeListener 输入框的焦点监听，可为null
     */
    public EditTextHolder(EditText editText, View deleteView, View.OnFocusChangeListener focusChangeListener) {
        this.editText = editText;
        this.deleteView = deleteView;

        editText.addTextChangedListener(this);
        if (focusChangeListener != null) {
            // A null listener leaves any focus listener already set on the field in place.
            editText.setOnFocusChangeListener(focusChangeListener);
        }
        deleteView.setOnClickListener(this);
        // Sets the initial visibility from text that was already present before the watcher was
        // added.
        updateDeleteView();
    }

    private void updateDeleteView() {
        deleteView.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateDeleteView();
    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires afterTextChanged, which hides the button, and focus returns to
        // the field.
        editText.setText("");
        editText.requestFocus();
    }
}
