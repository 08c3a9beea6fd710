/*
 * Enables a button only while every watched EditText has text. addEditTexts registers the same
 * listener on each field, so an edit in any field recomputes the state from all of them.
 */
package com.zaltetia.library_base.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 输入框都有内容时按钮才可点击
 */
public class EditTextCheckUtils {

    public static class textChangeListener implements TextWatcher {
        private final Button button;
        private final List<EditText> editTexts = new ArrayList<>();

        public textChangeListener(Button button) {
            this.button = button;
        }

        public textChangeListener addEditTexts(EditText... texts) {
            for (EditText text : texts) {
                editTexts.add(text);
                text.addTextChangedListener(this);
            }
            // Sets the button's state at once from the fields' current text. The Editable argument
            // is never read, so passing null is fine.
            afterTextChanged(null);
            return this;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With no fields the loop never runs, and the button stays enabled. Only emptiness is
            // tested, so a single space counts as text.
            boolean allFilled = true;
            for (EditText text : editTexts) {
                allFilled &= !TextUtils.isEmpty(text.getText());
            }
            button.setEnabled(allFilled);
        }
    }
}
