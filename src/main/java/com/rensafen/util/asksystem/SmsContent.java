/*
 * A ContentObserver whose onChange reads the newest inbox message and writes the first standalone
 * 4-6 digit run into the given EditText, then moves the text cursor to its end. It acts only after
 * a caller registers it and a change is reported. onChange is delivered through the Handler given
 * to the constructor.
 */
package com.rensafen.util.asksystem;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.rensafen.util.TextUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信监听: 收件箱变化时读取最新一条短信, 把其中的验证码(4-6 位数字)填进给定的输入框
 */
public class SmsContent extends ContentObserver {

	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	/**
	 * The lookarounds reject digits inside a longer number, e.g. in "code 123456, ref 98765432"
	 * only 123456 matches.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private Activity activity;
	private EditText verifyText;

	public SmsContent(Handler handler, Activity activity, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			// Only the body column is fetched, sorted newest first, so moveToFirst lands on the
			// latest message.
			cursor = activity.getContentResolver().query(SMS_INBOX, new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				// A null body is matched as an empty string and fills nothing.
				Matcher matcher = CODE.matcher(body == null ? "" : body);
				if (matcher.find()) {
					verifyText.setText(matcher.group());
					TextUtil.setEditTextIndexEnd(verifyText);
				}
			}
		} catch (SecurityException e) {
			// 没有读短信权限时不自动填写
		} finally {
			// The cursor is closed on every path, including the missing-permission case.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
