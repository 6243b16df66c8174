/*
 * Robolectric tests that launch MainActivity with the JVM's HTTP proxy pointed at a local
 * LexiconServer, so requests to the app's fixed host arrive there. They check the tabs, CID
 * activation, update checks, tab switching and feedback through what the server recorded and what
 * the UI shows. Replies come back on background threads, so await polls, idling the main looper,
 * until a condition holds. Each test starts its own server through serve, and the @After hook
 * stops it.
 */
package cn.soldedor.dialect.gdh.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.soldedor.dialect.gdh.app.AppConfig;
import cn.soldedor.dialect.gdh.app.DictApplication;
import cn.soldedor.dialect.gdh.d.StreamUtil;

import com.qomkig.qom.R.string;
import com.shgiaf.zsyy.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import lexicon.LexiconServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs MainActivity against the lexicon server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every test must call serve first, otherwise stopServer throws on a null server.
     */
    private LexiconServer server;

    /** Starts the stand-in and points the JVM's proxy at it. */
    private void serve(String latestVersion) throws Exception {
        // Stopping the previous server lets a test switch the offered version partway through, as
        // the menu update test does with 9.9.
        if (server != null) {
            server.stop();
        }
        server = new LexiconServer(latestVersion);
        // HttpURLConnection honours http.proxyHost and http.proxyPort for plain http URLs, so the
        // app reaches this server without any change to its addresses.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    private static MainActivity launch() {
        // setup runs create, start, resume and visible, so the returned activity is on screen.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Idles the main looper until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 500 rounds of 10 ms, about five seconds, idling the main looper each
        // time so that callbacks posted from background threads run. A final idle and the assert
        // fail the test if done never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startShowsTabsAndBackLeaves() throws Exception {
        serve("1.0");
        MainActivity activity = launch();
        // Tags and content activities pair by index; the content intent of each tab spec names the
        // class that tab opens.
        String[] tags = {"tab_tag_daily", "tab_tag_dialog", "tab_tag_vocabulary", "tab_tag_collect"};
        Class<?>[] contents = {DailyActivity.class, DialogActivity.class, VocabularyActivity.class, CollectActivity.class};
        for (int i = 0; i < 4; i++) {
            Intent intent = shadowOf(shadowOf(activity.tabHost).getSpecByTag(tags[i])).getContentAsIntent();
            assertEquals(contents[i].getName(), intent.getComponent().getClassName());
        }
        // The view with id string.tt_permission_denied, which the menu test uses as the loading
        // view, starts invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(string.tt_permission_denied).getVisibility());
        assertNotNull(activity.findViewById(string.tt_app_name).findViewWithTag("first"));
        // activities is private, so reflection is used to check that exactly this one activity was
        // registered.
        Field activities = DictApplication.class.getDeclaredField("activities");
        activities.setAccessible(true);
        assertEquals(List.of(activity), activities.get(DictApplication.getInstance()));
        // Stats are stored as key, a space, then cid, so this prefix matches whatever cid was
        // sent, including an empty one.
        await(() -> server.stats.contains("D/PHONE/AND/GDH/START "));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A full BACK press, down then up, is expected to finish the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunFetchesCidAndActivatesLaterStartFetchesNone() throws Exception {
        serve("1.0");
        launch();
        // Waits for both the fetched CID and the ACTIVATE stat that carries it, so cids.get(0) is
        // never read before a CID exists.
        await(() -> !server.cids.isEmpty() && server.stats.contains("D/PHONE/AND/GDH/ACTIVATE " + server.cids.get(0)));
        String cid = server.cids.get(0);
        assertEquals(cid, AppConfig.getInstance().getSavedCid());

        // A second launch must reuse the saved CID: START carries it and cids still has one entry,
        // so no second fetch took place.
        launch();
        await(() -> server.stats.contains("D/PHONE/AND/GDH/START " + cid));
        assertEquals(1, server.cids.size());
    }

    @Test
    public void newerVersionOpensUpdateDialogWhoseOkOpensDownloadPage() throws Exception {
        serve("1.10");
        // Makes the app's package report versionName 1.9. Against the server's 1.10,
        // AppVersion.compare finds 10 > 9, whereas a plain string comparison would put "1.10"
        // first.
        shadowOf(DictApplication.getInstance().getPackageManager()).getInternalMutablePackageInfo("com.shgiaf.zsyy").versionName = "1.9";
        MainActivity activity = launch();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.update_content), shadowOf(dialog).getTitle());
        // The expected message is the update.txt asset with @version replaced by 1.9.
        String text = StreamUtil.readString(activity.getAssets().open("update.txt")).replace("@version", "1.9");
        assertEquals(text, ((TextView) dialog.findViewById(string.tt_request_permission_descript_location)).getText().toString());

        // OK must start a VIEW intent for the download page, as UpdateDialogClickListener does.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://client.lexicon.example/download.php?type=gdh", intent.getDataString());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        serve("1.0");
        MainActivity activity = launch();
        // Waits until exactly one update check has reached the server and netTask is cleared. With
        // the server also offering 1.0, neither a dialog nor a toast may appear.
        await(() -> server.updateChecks.size() == 1 && activity.netTask == null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void automaticCheckWaitsTwelveHoursOfNetwork() throws Exception {
        serve("1.0");
        // A check 11 hours ago is too recent, so launching must not call update.php; waiting for
        // START gives startup time to send one if it were going to.
        AppConfig.getInstance().setLastUpdateCheckTime(System.currentTimeMillis() - 11 * 3600000L);
        launch();
        await(() -> server.stats.contains("D/PHONE/AND/GDH/START "));
        assertEquals(0, server.updateChecks.size());

        // At 13 hours the wait has passed, so this second launch makes exactly one check.
        AppConfig.getInstance().setLastUpdateCheckTime(System.currentTimeMillis() - 13 * 3600000L);
        launch();
        await(() -> server.updateChecks.size() == 1);
    }

    @Test
    public void noServerStillStartsQuietly() throws Exception {
        serve("9.9");
        // Serving and then stopping sets the proxy to a closed port, so every request fails. The
        // activity must still start, save no CID and show no dialog.
        server.stop();
        MainActivity activity = launch();
        await(() -> activity.netTask == null);
        assertNull(AppConfig.getInstance().getSavedCid());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tapOnIconSlidesIndicatorAndShowsTab() throws Exception {
        serve("1.0");
        MainActivity activity = launch();
        // Idling the looper lets the slide finish, and TabMoveListener then switches the tab.
        activity.vocabularyTabIcon.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("tab_tag_vocabulary", activity.tabHost.getCurrentTabTag());
        View move = activity.findViewById(string.tt_ad).findViewWithTag("move");
        assertNotNull(move);

        activity.collectTabIcon.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("tab_tag_collect", activity.tabHost.getCurrentTabTag());
        // A second tap on the tab already shown must not start a new slide, so the animation
        // object stays the same.
        Object slide = move.getAnimation();
        activity.collectTabIcon.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("tab_tag_collect", activity.tabHost.getCurrentTabTag());
        assertSame(slide, move.getAnimation());
    }

    @Test
    public void menuCheckUpdateShowsLoadingThenToastOrDialog() throws Exception {
        serve("1.0");
        // A check time of now keeps the automatic check from running, so only the menu's check is
        // observed.
        AppConfig.getInstance().setLastUpdateCheckTime(System.currentTimeMillis());
        MainActivity activity = launch();
        View loading = activity.findViewById(string.tt_permission_denied);
        TextView loadingText = activity.findViewById(string.tt_request_permission_descript_external_storage);
        // Menu item 1 runs the update check; the loading view shows the checking text until
        // netTask is cleared.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(activity.getString(R.string.checking_update), loadingText.getText().toString());
        await(() -> activity.netTask == null);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertEquals(activity.getString(R.string.system_no_update), ShadowToast.getTextOfLatestToast());

        serve("9.9");
        shadowOf(activity).clickMenuItem(1);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    /** Fills the feedback dialog from the menu, presses OK and waits for the answer. */
    private void sendFeedback(MainActivity activity, String content, String contact) throws Exception {
        // Menu item 2 opens the feedback dialog whose two fields FeedbackClickListener reads.
        shadowOf(activity).clickMenuItem(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.feedback_content)).setText(content);
        ((TextView) dialog.findViewById(R.id.feedback_contact)).setText(contact);
        shadowOf(getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs a single queued main-thread task, so the sending text can be checked before await
        // lets the reply through.
        shadowOf(getMainLooper()).runOneTask();
        TextView loadingText = activity.findViewById(string.tt_request_permission_descript_external_storage);
        assertEquals(activity.getString(R.string.send_feedback_ing), loadingText.getText().toString());
        await(() -> activity.netTask == null);
    }

    @Test
    public void feedbackIsSentAndAnswered() throws Exception {
        serve("1.0");
        AppConfig.getInstance().setLastUpdateCheckTime(System.currentTimeMillis());
        MainActivity activity = launch();
        // The server URL-decodes both fields and joins them with a space, so the Chinese text and
        // its inner space must arrive unchanged.
        sendFeedback(activity, "词汇 太少", "a@b.cn");
        assertEquals(List.of("词汇 太少 a@b.cn"), server.feedbacks);
        assertEquals(activity.getString(R.string.send_feedback_success), ShadowToast.getTextOfLatestToast());

        // Empty content makes the server answer FAIL, which the app must show as the failure
        // toast.
        sendFeedback(activity, "", "a@b.cn");
        assertEquals(activity.getString(R.string.send_feedback_fail), ShadowToast.getTextOfLatestToast());
    }
}
