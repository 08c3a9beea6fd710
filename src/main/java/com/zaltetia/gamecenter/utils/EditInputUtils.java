/*
 * Formats an input as 3-4-4 digit groups by inserting or removing a space when single characters
 * are typed or deleted, and keeps the cursor at the end.
 */
package com.zaltetia.gamecenter.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * @desc 输入框相关工具类
 */
public class EditInputUtils {
    /**
     * 输入框，按3-4-4格式自动插入空格分隔
     */
    public static void addGroupingFormatter(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is how many characters were just inserted, so 0 means a deletion; pasting
                // several characters matches neither branch.
                int len = s.toString().length();
                // 判断是否是删除操作，如果是删除将空格也删除
                if (count == 0) {
                    // 这里注意第四个字符是中间的分隔符
                    if (len == 4) {
                        // Deleting "4" from "123 4" leaves "123 ", which becomes "123".
                        editText.setText(s.subSequence(0, 3));
                    }
                    if (len == 9) {
                        editText.setText(s.subSequence(0, 8));
                    }
                }
                // 添加输入内容，并且根据分隔符添加空格
                if (count == 1) {
                    // Typing "1234" becomes "123 4"; the replacement re-enters this watcher with
                    // count equal to the new length, so no branch repeats.
                    if (len == 4) {
                        // 添加中间的分隔符
                        editText.setText(s.subSequence(0, 3) + " " + s.subSequence(3, len));
                    }
                    if (len == 9) {
                        // 添加中间的分隔符
                        editText.setText(s.subSequence(0, 8) + " " + s.subSequence(8, len));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                editText.setSelection(editText.getText().toString().length());
            }
        });
    }


}
