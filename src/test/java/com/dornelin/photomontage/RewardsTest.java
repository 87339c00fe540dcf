/*
 * Drives the rewards screens in Robolectric against a local MockWebServer: each test queues JSON
 * replies, opens an activity, and then checks three things, which are the request the activity
 * sent, the views it filled and the next activity it started. The @Before step points the app at
 * the server through the rewards.url system property, and the @After step clears that property.
 * The UserSession built on the test application reads the same stored login the screens use, so
 * createLogin here logs the screens in and isLoggedIn reflects their logouts. Replies are served
 * in queue order, so each reply is queued just before the screen that consumes it opens.
 */
package com.dornelin.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.dornelin.photomontage.activity.DashboardActivity;
import com.dornelin.photomontage.manphoto.activity.BonusTask;
import com.dornelin.photomontage.manphoto.activity.ElevationAct;
import com.dornelin.photomontage.manphoto.activity.GroupActivity;
import com.dornelin.photomontage.manphoto.activity.HistoryActivity;
import com.dornelin.photomontage.manphoto.activity.LoginActivity;
import com.dornelin.photomontage.manphoto.activity.NotificationAct;
import com.dornelin.photomontage.manphoto.activity.WalletActivity;
import com.dornelin.photomontage.manphoto.helper.AppConfig;
import com.dornelin.photomontage.manphoto.helper.UserSession;
import java.net.InetAddress;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    /**
     * One server per test instance; it is started on loopback with port 0, so the OS picks a free
     * port each time.
     */
    private final MockWebServer server = new MockWebServer();
    private UserSession session;

    @Before
    public void pointTheAppAtATestServer() throws Exception {
        // Retrofit picks the main-thread callbacks it uses on a device by the VM's name; the JVM has another
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Passing true runs Platform's static initializer now, while the property reads Dalvik; if
        // the class were already initialized in this loader, the swap would change nothing.
        Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        // Restores the real name at once so later code that reads java.vm.name sees the JVM.
        System.setProperty("java.vm.name", vm);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // url("/") gives the base with a trailing slash, so the paths the app requests, such as
        // /notifications, show up unchanged in takeRequest().getPath().
        System.setProperty("rewards.url", server.url("/").toString());
        session = new UserSession(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopTheServer() throws Exception {
        // Undoes the @Before steps in reverse order.
        System.clearProperty("rewards.url");
        server.shutdown();
    }

    private void reply(String json) {
        // Each call serves one request with status 200, in the order the calls were made.
        server.enqueue(new MockResponse().setBody(json));
    }

    private <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume, so its views exist and any
        // request made in onCreate has been sent when this returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app-wide ConnectivityManager report no connection for
        // the rest of the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private String started(Activity from) {
        // Each call removes one intent from the shadow's queue, so successive calls check
        // successive launches; it returns null once the queue is empty.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void moreOpensSignInWhichRefusesAnEmptyFieldAndKeepsTheReply() throws Exception {
        DashboardActivity dashboard = open(DashboardActivity.class);
        dashboard.findViewById(R.id.txt_more).performClick();
        LoginActivity login = Flow.next(dashboard, LoginActivity.class);
        // The first click has the mobile field still empty, so it must be refused with a toast.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());

        reply("{\"userId\": \"7\", \"referralCode\": \"PM7\", \"secret\": \"k\"}");
        ((EditText) login.findViewById(R.id.et_mobile)).setText("5550100");
        login.findViewById(R.id.btn_login).performClick();
        Flow.await(login::isFinishing);
        // Form-encoded body exactly as the app sends it, trailing ampersand included.
        assertEquals("mobile=5550100&", server.takeRequest().getBody().readUtf8());
        assertEquals("PM7", session.getReferralCode());
        assertEquals(NotificationAct.class.getName(), started(login));

        // With the login now stored, opening sign-in again finishes at once and forwards, which
        // shows the reply was kept.
        LoginActivity again = open(LoginActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(NotificationAct.class.getName(), started(again));
    }

    @Test
    public void notificationsAreListedFromTheServer() throws Exception {
        reply("{\"notificationlists\": [{\"title\": \"Welcome\", \"message\": \"Hi\"}, {\"title\": \"Tasks\", \"message\": \"New\"}]}");
        NotificationAct notifications = open(NotificationAct.class);
        ListView list = notifications.findViewById(R.id.list_news);
        // Both conditions are needed, because rows are laid out only after the adapter is set.
        Flow.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("/notifications", server.takeRequest().getPath());
        assertEquals("Tasks", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void anErrorAnEndedSessionOrNoNetworkStopsTheNotifications() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        NotificationAct failed = open(NotificationAct.class);
        // A 500 reply should close the progress dialog and leave the screen open.
        Flow.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(failed.isFinishing());

        session.createLogin("7", "PM7", "k");
        // A reply carrying "ex" of "01" should end the session and send the user back to sign-in.
        reply("{\"ex\": \"01\"}");
        NotificationAct notifications = open(NotificationAct.class);
        Flow.await(notifications::isFinishing);
        assertFalse(session.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), started(notifications));

        goOffline();
        NotificationAct offline = open(NotificationAct.class);
        assertEquals("no internet conncetion", ShadowToast.getTextOfLatestToast());
        // Offline, no request is made: the count stays at 2, one for the 500 and one for the "ex"
        // reply.
        assertEquals(2, server.getRequestCount());
        // The buttons still work offline.
        offline.findViewById(R.id.wallet).performClick();
        assertEquals(WalletActivity.class.getName(), started(offline));
    }

    @Test
    public void notificationButtonsOpenTheirScreensAndLogoutAsksFirst() {
        reply("{\"notificationlists\": []}");
        session.createLogin("7", "PM7", "k");
        NotificationAct notifications = open(NotificationAct.class);
        // The buttons and screens arrays are paired by index.
        int[] buttons = {R.id.wallet, R.id.task, R.id.group, R.id.history};
        Class<?>[] screens = {WalletActivity.class, BonusTask.class, GroupActivity.class, HistoryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            notifications.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(notifications));
        }
        notifications.findViewById(R.id.img_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Pressing "no" keeps the session; only "yes" clears it and goes to sign-in.
        dialog.findViewById(R.id.btnno).performClick();
        assertTrue(session.isLoggedIn());
        notifications.findViewById(R.id.img_logout).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertFalse(session.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), started(notifications));

        notifications.findViewById(R.id.img_back).performClick();
        assertEquals(DashboardActivity.class.getName(), started(notifications));
    }

    /**
     * Builds one task object where only four fields vary; taskName is "Task " plus adType, so
     * task("Visit", "None", …) yields "Task None".
     */
    private static String task(String adsTask, String adType, String isDone, String isPerform) {
        return "{\"adsTask\": \"" + adsTask + "\", \"levelNo\": \"2\", \"seconds\": \"5\", \"taskOn\": \"1\", \"taskName\": \"Task "
                + adType + "\", \"url\": \"https://example.com/\", \"isDone\": \"" + isDone + "\", \"adType\": \"" + adType
                + "\", \"taskString\": \"Do it\", \"isPerform\": \"" + isPerform + "\"}";
    }

    @Test
    public void tasksAreGatedByIsPerformAndImpressionsGoThroughTheirAd() throws Exception {
        session.createLogin("7", "PM7", "k");
        // Five cells in this order: done FB impression, pending AdMob impression, rejected visit,
        // visit with isPerform 0, done impression of another type.
        reply("{\"appSize\": \"5\", \"taskList\": [" + task("Impression", "FB", "true", "1") + ","
                + task("Impression", "ADMob", "false", "1") + "," + task("Visit", "None", "reject", "1") + ","
                + task("Visit", "None", "other", "0") + "," + task("Impression", "Other", "true", "1") + "]}");
        BonusTask tasks = open(BonusTask.class);
        GridView grid = tasks.findViewById(R.id.bonus_task_data);
        Flow.await(() -> grid.getChildCount() == 5);
        RecordedRequest request = server.takeRequest();
        assertEquals("/tasks", request.getPath());
        // uid comes from the stored user id, and the body's precise value comes from the secret
        // given to createLogin.
        assertEquals("7", request.getHeader("uid"));
        assertEquals("0", request.getHeader("alterkey"));
        assertEquals("precise=k&", request.getBody().readUtf8());

        // isDone "true", "false" and "reject" map to donea, pending and reject for the first three
        // cells.
        int[] icons = {R.drawable.donea, R.drawable.pending, R.drawable.reject};
        for (int i = 0; i < 3; i++) {
            ViewGroup cell = (ViewGroup) grid.getChildAt(i);
            assertEquals(icons[i], shadowOf(((android.widget.ImageView) cell.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId());
        }
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).performClick();
            // Each of these three cells starts an alias named ElevationAct followed by its
            // position: ElevationAct0, 1 and 2.
            assertEquals(ElevationAct.class.getPackage().getName() + ".ElevationAct" + i, started(tasks));
        }
        // The last tapped task, cell 2 with adType None, is the one kept in the global AppConfig.
        assertEquals("Task None", AppConfig.INSTANCE.getTask().getTaskName());
        goOffline();
        grid.getChildAt(1).performClick();
        // Offline, the AdMob cell shows no dialog and still starts its alias.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ElevationAct.class.getName() + "1", started(tasks));
        grid.getChildAt(4).performClick();
        // A task whose adType is neither FB, AdMob nor None starts nothing.
        assertNull(started(tasks));
        grid.getChildAt(3).performClick();
        // isPerform "0" blocks the task with a toast.
        assertEquals("Please perform one by one task", ShadowToast.getTextOfLatestToast());
        assertNull(started(tasks));

        ((ViewGroup) tasks.findViewById(R.id.titel_web_news).getParent()).getChildAt(0).performClick();
        // Back goes to the notifications and closes the task list.
        assertEquals(NotificationAct.class.getName(), started(tasks));
        assertTrue(tasks.isFinishing());
    }

    @Test
    public void taskScreenShowsTheChosenTaskAndCountsDown() {
        // AppConfig is global state and must be filled before the activity reads it during setup.
        AppConfig.INSTANCE.setTaskName("Visit a page");
        AppConfig.INSTANCE.setLevelNo("2");
        AppConfig.INSTANCE.setTaskString("Keep it open");
        AppConfig.INSTANCE.setUrl("https://example.com/");
        AppConfig.INSTANCE.setSeconds("5");
        // Builds ElevationAct under the alias name ElevationAct3, the way the task grid launches
        // it.
        Intent alias = new Intent().setClassName("com.dornelin.photomontage", "com.dornelin.photomontage.manphoto.activity.ElevationAct3");
        ElevationAct screen = Robolectric.buildActivity(ElevationAct.class, alias).setup().get();
        assertEquals("Visit a page", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Level 2", ((TextView) screen.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("Keep it open", ((TextView) screen.findViewById(R.id.tv_task)).getText().toString());
        assertEquals("https://example.com/", shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        Flow.idle(2000);
        // With 5 seconds set, 2000 ms in leaves 5 − 2 = 3 s.
        assertEquals("3 s", ((TextView) screen.findViewById(R.id.tv_timer)).getText().toString());
        Flow.idle(4000);
        // Another 4000 ms brings the total to 6 s, past 5 s, so the timer reads Done.
        assertEquals("Done", ((TextView) screen.findViewById(R.id.tv_timer)).getText().toString());
    }

    @Test
    public void walletHistoryAndTeamShowTheUsersOwn() throws Exception {
        session.createLogin("7", "PM7", "k");
        reply("{\"balance\": \"120\"}");
        WalletActivity wallet = open(WalletActivity.class);
        TextView balance = wallet.findViewById(R.id.tv_balance);
        Flow.await(() -> balance.getText().length() > 0);
        // The balance is formatted as "Balance: <balance> points".
        assertEquals("Balance: 120 points", balance.getText().toString());
        assertEquals("7", server.takeRequest().getHeader("uid"));
        wallet.findViewById(R.id.img_back).performClick();
        assertEquals(NotificationAct.class.getName(), started(wallet));

        reply("{\"history\": [{\"taskName\": \"Watch\", \"levelNo\": \"1\", \"isDone\": \"true\"}]}");
        HistoryActivity history = open(HistoryActivity.class);
        ListView rows = history.findViewById(R.id.list_view);
        Flow.await(() -> rows.getChildCount() == 1);
        // History rows read "taskName - Level levelNo - isDone".
        assertEquals("Watch - Level 1 - true", ((TextView) rows.getChildAt(0)).getText().toString());

        reply("{\"team\": [{\"name\": \"Asha\", \"points\": \"40\"}, {\"name\": \"Ravi\", \"points\": \"25\"}]}");
        GroupActivity team = open(GroupActivity.class);
        ListView members = team.findViewById(R.id.list_view);
        Flow.await(() -> members.getChildCount() == 2);
        assertEquals("Team", ((TextView) team.findViewById(R.id.tv_name)).getText().toString());
        // Team rows read "name - points points"; the second entry gives "Ravi - 25 points".
        assertEquals("Ravi - 25 points", ((TextView) members.getChildAt(1)).getText().toString());
    }
}
