/*
 * Drives the Set screen: version, cache size and cleaning, the about texts, and the app update
 * dialog. It covers a failed download, an interrupted chunked download and a download of a file
 * that fails the package check. It also covers the member rules reached from Home's mine tab, and
 * the forced update offered once Home has the server config and has loaded a store. About texts
 * are compared with the ShopServer documents as "title:content" after the WebViewActivity fills
 * its content.
 */
package com.rensafen.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rensafen.base.IApplication;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.about.Products;
import com.rensafen.sy.activity.about.WebViewActivity;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.sy.activity.user.Set;
import com.rensafen.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import shopserver.ShopServer;

/** Settings and about (job 26), the app update (job 5) and crash handling (job 28). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ScreenTest {

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private Set openSet() {
        return open(Set.class, new Intent(RuntimeEnvironment.getApplication(), Set.class));
    }

    /** The document a WebViewActivity shows once the server answered, with the screen's title. */
    private static String document(WebViewActivity web) {
        // The content arrives from the server later, so the test polls until it is non-empty.
        waitFor(() -> text(web, R.id.public_text_content).length() > 0);
        LinearLayout head = web.findViewById(R.id.top_view_body_layout);
        // The screen's title is the first child of the top bar's body layout.
        return ((TextView) head.getChildAt(0)).getText() + ":" + text(web, R.id.public_text_content);
    }

    private static String doc(String name) {
        return ShopServer.state().getAsJsonObject("documents").get(name).getAsString();
    }

    @Test
    public void settingsShowVersionCleanCacheAndOpenAboutTexts() throws Exception {
        File cached = new File(FileUtil.xshImagePath, "cached.png");
        // 2048 bytes are shown as 2048 / 1024 = 2.00KB.
        Files.write(cached.toPath(), new byte[2048]);
        Set set = openSet();
        assertEquals("2.1", text(set, R.id.version));
        assertEquals("2.00KB", text(set, R.id.kb));

        click(set, R.id.clear);
        waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0b", text(set, R.id.kb));
        assertFalse(cached.exists());
        // Cleaning removes the files but keeps the image directory itself.
        assertTrue(new File(FileUtil.xshImagePath).isDirectory());
        click(set, R.id.clear);
        assertEquals("没有可清理的缓存", ShadowToast.getTextOfLatestToast());

        click(set, R.id.relevant);
        Products about = follow(set, Products.class);
        click(about, R.id.introduction);
        assertEquals(set.getString(R.string.set_description) + ":" + doc("introduce"), document(follow(about, WebViewActivity.class)));
        click(about, R.id.agreement);
        assertEquals(set.getString(R.string.set_agreement) + ":" + doc("agreement"), document(follow(about, WebViewActivity.class)));
    }

    @Test
    public void memberRulesFromTheMineTab() {
        // Opening Home with a null Intent is enough to reach the mine tab.
        Home home = open(Home.class, null);
        click(home, R.id.my_page_layout);
        click(home, R.id.user_integral);
        assertEquals("会员规则:" + doc("memberAndPointsDoc"), document(follow(home, WebViewActivity.class)));
    }

    @Test
    public void updateRowOffersNewerVersionRetriesAndDeletesForeignDownload() throws Exception {
        IApplication app = IApplication.getIApplication();
        app.setAndroidApkUrl("/download/xsh.apk");
        // The same version as the app's means there is nothing to offer, so no dialog opens.
        app.setAndroidVersion("2.1");
        Set set = openSet();
        click(set, R.id.updata);
        assertNull(ShadowDialog.getLatestDialog());

        app.setAndroidVersion("2.10"); // compared part by part: above 2.1
        click(set, R.id.updata);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检查有新的版本请及时更新", text(dialog, R.id.title_text));
        // Without a forced update, the dialog offers a no button, and the progress area stays
        // hidden until a download starts.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.user_code_no).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.public_relativelayout).getVisibility());

        // no file on the server yet: the download fails, resets its progress and can be started again
        dialog.findViewById(R.id.user_code_yes).performClick();
        waitFor(() -> "请求网络超时，请重新下载".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress is reset to 0 and the dialog stays open for another try.
        assertEquals(0, ((ProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("/100", text(dialog, R.id.progress_txt));
        assertTrue(dialog.isShowing());

        // the file is no APK signed like the app: downloaded with progress, then deleted, no installer
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), new byte[5000]);
        ShopServer.setApk(apk);
        try {
            ShopServer.chunkApk(true, true); // sent with no length and cut off halfway: a failure, no file kept
            dialog.findViewById(R.id.user_code_yes).performClick();
            waitFor(() -> "请求连接失败，请重新下载".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(new File(FileUtil.xshOtherPath, "xsh.apk").exists());
            ShopServer.chunkApk(false, false);
            dialog.findViewById(R.id.user_code_yes).performClick();
            // A running download switches the title and shows the progress area.
            assertEquals("正在更新中请稍后..", text(dialog, R.id.title_text));
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.public_relativelayout).getVisibility());
            waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Resets the server's file so that a failure above leaves no APK for other tests.
            ShopServer.setApk(null);
        }
        // The download ran to 100 % before the check failed, then the dialog closed, the file was
        // deleted and no installer was started.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("已更新完成", text(dialog, R.id.title_text));
        assertFalse(dialog.isShowing());
        assertFalse(new File(FileUtil.xshOtherPath, "xsh.apk").exists());
        assertNull(shadowOf(set).getNextStartedActivity());

        ShopServer.setApk(apk);
        ShopServer.chunkApk(true, false); // the whole file with no length: complete all the same
        click(set, R.id.updata);
        Dialog whole = ShadowDialog.getLatestDialog();
        whole.findViewById(R.id.user_code_yes).performClick();
        // The dialog closing marks the end of a download the client took as complete.
        waitFor(() -> !whole.isShowing());
    }

    @Test
    public void forcedUpdateFromTheHomeEventHasNoNoButton() {
        JsonObject config = ShopServer.state().getAsJsonObject("config");
        // A newer version with the force flag set in the server config makes Home offer an update
        // that cannot be declined.
        config.addProperty("androidVersion", "2.2");
        config.addProperty("androidForceUpdate", 1);
        Home home = open(Home.class, null);
        sendConnectivity();
        waitFor(() -> "2.2".equals(IApplication.getIApplication().getAndroidVersion()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13)); // no location fix: the first store
        ListView categories = home.findViewById(R.id.xsh_ListView);
        // More than two items mean the store's list loaded past its extra rows.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 2); // the store loaded
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检查有新的版本升级后方可使用", text(dialog, R.id.title_text));
        // A forced update hides the no button.
        assertEquals(View.GONE, dialog.findViewById(R.id.user_code_no).getVisibility());
    }
}
