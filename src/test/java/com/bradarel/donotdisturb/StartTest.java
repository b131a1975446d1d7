/*
 * Checks what the application's start leaves behind, then the main screen, the alarm's
 * notification and the token refresh. prefs is the "donotdisturb" file, which holds the subscribe
 * flag of the same name and the DayOfMonth value that picks the notification. The first test
 * re-runs AppController.onCreate by hand with the network state changed, to show which start work
 * repeats and which runs only once.
 */
package com.bradarel.donotdisturb;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.bradarel.donotdisturb.activities.MainActivity;
import com.bradarel.donotdisturb.activities.ManageNumber;
import com.bradarel.donotdisturb.dbfactory.DbController;
import com.bradarel.donotdisturb.entities.ListData;
import com.bradarel.donotdisturb.services.AlarmReceiver;
import com.bradarel.donotdisturb.services.AppController;
import com.bradarel.donotdisturb.services.MyFirebaseInstanceIDService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start, the main screen, the periodic notification and the token refresh. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("donotdisturb", Context.MODE_PRIVATE);

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * True when any log entry under the tag has exactly this message.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    private ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private void network(int type, NetworkInfo.State state) {
        // Replaces the network of that type with one whose connection state is the one given.
        connectivity().setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true, state));
    }

    @Test
    public void firstStartSeedsReplyAndAlarmAndSubscribesWhenConnected() {
        // Robolectric's device has mobile data connected when the app starts.
        assertEquals("Please Call Me later, I'm busy now.", new DbController(app).getMessage());
        // A first start leaves DayOfMonth at 1, sets the subscribe flag, and schedules one
        // repeating alarm every eight days that targets AlarmReceiver.
        assertEquals(1, prefs.getInt("DayOfMonth", 0));
        assertTrue(prefs.getBoolean("donotdisturb", false));
        assertTrue(logged("FirebaseMessaging", "Subscribed to topic donotdisturb"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(TimeUnit.DAYS.toMillis(8), alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A fresh install on a device with no mobile radio and Wi-Fi off leaves the flag false, so
        // the next start subscribes, without a second alarm or a reset of DayOfMonth.
        prefs.edit().clear().commit();
        // A null entry removes the mobile network entirely.
        connectivity().setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        ((AppController) app).onCreate();
        assertFalse(prefs.getBoolean("donotdisturb", true));
        // The alarm count after the offline start is the baseline for proving that later starts
        // schedule nothing more.
        int scheduled = alarms().getScheduledAlarms().size();
        // Setting 3 here lets the last assertion show that later starts leave DayOfMonth alone.
        prefs.edit().putInt("DayOfMonth", 3).commit();
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        ((AppController) app).onCreate();
        assertTrue(prefs.getBoolean("donotdisturb", false));

        ((AppController) app).onCreate();
        assertEquals(scheduled, alarms().getScheduledAlarms().size());
        assertEquals(3, prefs.getInt("DayOfMonth", 0));
    }

    @Test
    public void mainScreenShowsThreePagesClearsExpiredBlocksAndOpensManageNumber() {
        DbController db = new DbController(app);
        // Both are temporary: the past one is removed by MainActivity's cleanup and the future one
        // survives.
        db.insertNumberToBlackList(new ListData("Old", "123", false, "2000-01-01 00:00:00"));
        db.insertNumberToBlackList(new ListData("New", "456", false, "2999-01-01 00:00:00"));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        ListView modes = (ListView) main.findViewById(R.id.listViewTabMode);
        // Row 2 of the mode page is the blocking-mode entry.
        assertEquals("Blocking Mode", modes.getAdapter().getItem(2).toString());
        assertEquals(1, db.getNamesAndNumbersFromBlackList().size());
        assertEquals("456", db.getNamesAndNumbersFromBlackList().get(0).getCellNumber());

        main.findViewById(R.id.buttonManageNumber).performClick();
        assertEquals(ManageNumber.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmPostsTheSlotsNotificationAndAdvancesTheSlot() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the scheduled PendingIntent delivers the broadcast to AlarmReceiver at once,
        // without waiting for the alarm time.
        alarms().peekNextScheduledAlarm().operation.send();
        Ui.idle();

        // Both alarms post under id 1, so the second notification replaces the first.
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("Bollywood", posted.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("https://play.google.com/store/search?q=examplepublisher", tap.getDataString());
        // With DayOfMonth at 1 the alarm posts the first title and moves it to 2; set to 3, it
        // posts another title and sets it back to 0.
        assertEquals(2, prefs.getInt("DayOfMonth", 0));

        prefs.edit().putInt("DayOfMonth", 3).commit();
        alarms().peekNextScheduledAlarm().operation.send();
        Ui.idle();
        assertEquals("Fail Hilarious", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, prefs.getInt("DayOfMonth", -1));
    }

    @Test
    public void instanceIdEventLogsTheRefreshedToken() {
        // create followed by startCommand delivers the INSTANCE_ID_EVENT intent, after which the
        // service must have logged the current token under "custom_message".
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        assertTrue(logged("custom_message", "Refreshed token: " + FirebaseInstanceId.getInstance().getToken()));
    }
}
