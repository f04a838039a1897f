/*
 * Applies its window settings in the constructor, using the given theme.
 */
package com.rensafen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 无标题、无边框的Dialog，只显示setContentView给定的内容
 *
 */
public class DialogNoBox extends Dialog {

	public DialogNoBox(Context context, int theme) {
		super(context, theme);
		// requestWindowFeature has to run before content is set, which is why it sits in the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background removes the theme's frame behind the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
