/*
 * Moves the cursor of a non-empty EditText to the end of its text; a null or empty field is left
 * unchanged.
 */
package com.rensafen.util;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * 输入框处理工具类
 */
public class TextUtil {

    public static void setEditTextIndexEnd(EditText eView) {
        if (eView != null && !TextUtils.isEmpty(eView.getText().toString())) {
            eView.setSelection(eView.getText().toString().length());
        }
    }

}
