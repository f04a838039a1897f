/*
 * Shared helpers of the settings tests on top of AppTest: reading text views, typing, clicking,
 * and opening the screen another screen asked for. click and idle run the main looper's pending
 * work so results are visible at once, while type only sets the text.
 */
package com.rensafen.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.rensafen.AppTest;

/** Helpers of these tests: texts of views, typing, clicks, and following the screen a screen started. */
abstract class ScreenTest extends AppTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling lets work posted by the click handler run before the caller asserts.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen the last one started, with the Intent it built. */
    <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next started Intent, checks that it targets the expected class, then opens
        // that class with the same Intent so its extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }
}
