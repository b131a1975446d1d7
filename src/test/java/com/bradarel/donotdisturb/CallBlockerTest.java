/*
 * Drives the app's call blocking by broadcasting PHONE_STATE intents, then checks the call log,
 * the SMS log, the ringer mode and how many calls were ended. The custom runner keeps ITelephony
 * out of the sandbox's instrumented class loading, and the EndCall shadow swaps
 * TelephonyManager.getITelephony for a counting stub. setUp resets the stub's static counters
 * before every test. Each test picks a blocking mode by writing the "mode" key of the "callmode"
 * preferences; when nothing is written, the black-list rules apply.
 */
package com.bradarel.donotdisturb;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.providers.contacts.ContactsProvider;
import com.bradarel.donotdisturb.dbfactory.DbController;
import com.bradarel.donotdisturb.entities.ListData;
import com.bradarel.donotdisturb.entities.ListDataLogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Incoming calls through the manifest's PHONE_STATE receiver, one test per blocking mode, on a
 * device whose hidden ITelephony can end calls (Android 9 and older): the app's ITelephony, which
 * has endCall, is loaded in place of android-all 15's, and getITelephony hands out one that counts.
 */
@RunWith(CallBlockerTest.Device.class)
@Config(shadows = CallBlockerTest.EndCall.class)
public class CallBlockerTest {
    /**
     * Changes only the class-loading setup and otherwise runs tests exactly as
     * RobolectricTestRunner does.
     */
    public static class Device extends RobolectricTestRunner {
        public Device(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // doNotAcquireClass keeps the sandbox from instrumenting ITelephony, so the interface
            // the app compiled against, the one with endCall, is the one the shadow returns.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(ITelephony.class).build();
        }
    }

    /**
     * The counters are static because Robolectric creates the shadow instances itself, so tests
     * can reach them only through the class; without the reset in setUp, counts would carry from
     * one test into the next.
     */
    @Implements(TelephonyManager.class)
    public static class EndCall extends ShadowTelephonyManager {
        static int ended;
        static boolean unavailable;

        @Implementation
        protected static ITelephony getITelephony() {
            // Returns a new stub on every call, but all stubs add to the same static counter; with
            // unavailable set it returns null instead, so the receiver has nothing it can use to
            // end the call.
            return unavailable ? null : new ITelephony() {
                @Override
                public boolean endCall() {
                    ended++;
                    return true;
                }
            };
        }
    }

    private Application app;
    private DbController db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DbController(app);
        EndCall.ended = 0;
        EndCall.unavailable = false;
    }

    private void mode(String mode) {
        // commit writes synchronously, so the mode is stored before the next broadcast is sent.
        app.getSharedPreferences("callmode", Context.MODE_PRIVATE).edit().putString("mode", mode).commit();
    }

    /**
     * Static and package-visible so ManageNumberTest can reuse it; the callers register the
     * contacts provider first, because the insert goes through Phone.CONTENT_URI.
     */
    static void contact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    private void call(String state, String number) {
        // "state" and "incoming_number" are the platform's PHONE_STATE extra keys; a null number
        // leaves the extra out entirely.
        Intent intent = new Intent("android.intent.action.PHONE_STATE").putExtra("state", state);
        if (number != null) {
            intent.putExtra("incoming_number", number);
        }
        app.sendBroadcast(intent);
        Ui.idle();
    }

    /** The call log as "name/number" entries, sorted, since calls in one second share a time. */
    private String callLog() {
        List<String> log = new ArrayList<>();
        for (ListDataLogs entry : db.getAllCallLogs()) {
            log.add(entry.getFullName() + "/" + entry.getCellNumber());
        }
        // Sorting makes the result independent of insertion order: "Alice/5551234" and "777/777"
        // come out as "777/777 Alice/5551234" because digits sort before letters.
        Collections.sort(log);
        return String.join(" ", log);
    }

    private static String at(long offsetMillis) {
        // Gives a black-list time in local "yyyy-MM-dd HH:mm:ss" form, shifted from now:
        // at(3600000) is one hour ahead and at(-60000) is one minute ago.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    @Test
    public void blackListIsTheDefaultAndBlocksListedNumbersUntilTimeTo() {
        // Registers ContactsProvider under the contacts authority, so the contact inserted next
        // can be found by the app's lookup.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        contact("Alice", "5551234");
        // A permanent entry whose time is already now; the expected log shows it is still blocked.
        db.insertNumberToBlackList(new ListData("Alice", "5551234", true, at(0)));
        db.insertNumberToBlackList(new ListData("Soon", "777", false, at(3600000)));
        db.insertNumberToBlackList(new ListData("Past", "888", false, at(-60000)));

        // The caller's number has a space but still matches the stored "5551234", and the log
        // entry carries the contact name; the IDLE state that follows adds nothing to the log.
        call("RINGING", "555 1234");
        call("IDLE", "555 1234");
        // 999 is not listed and passes, 777's block runs for another hour and is ended, and 888's
        // time ran out a minute ago so it passes: two log entries and two endCall calls.
        call("RINGING", "999");
        call("RINGING", "777");
        call("RINGING", "888");

        assertEquals("777/777 Alice/5551234", callLog());
        assertEquals(2, EndCall.ended);

        // Where the call can't be ended, as on Android 10 and later, it is not logged as blocked.
        EndCall.unavailable = true;
        call("RINGING", "777");
        assertEquals("777/777 Alice/5551234", callLog());
    }

    @Test
    public void whiteListBlocksUnlistedNumbers() {
        mode("white_list");
        // Only 111 is white-listed, so 222 is the one call ended; a caller who is not a contact is
        // logged with the number as the name too.
        db.insertNumberToWhiteList("Friend", "111");

        call("RINGING", "111");
        call("RINGING", "222");
        call("IDLE", "222");

        assertEquals("222/222", callLog());
    }

    @Test
    public void contactListBlocksNumbersNotInContacts() {
        mode("contact_list");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        // Bob is the only contact, so 444 is the only call blocked and IDLE adds no entry.
        contact("Bob", "333");

        call("RINGING", "333");
        call("RINGING", "444");
        call("IDLE", "444");

        assertEquals("444/444", callLog());
    }

    @Test
    public void busySilencesThenRepliesBySmsButBlocksBlackListedCallers() {
        mode("busy");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Busy mode silences the ringer when the phone rings and restores it when the call is
        // answered or ends; over both rings only one SMS goes out and is logged, and nothing is
        // written to the call log.
        call("RINGING", "5550000");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        call("OFFHOOK", "5550000");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        call("RINGING", "5550000");
        call("IDLE", "5550000");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        List<ListDataLogs> sms = db.getAllSmsLogs();
        assertEquals(1, sms.size());
        assertEquals("5550000", sms.get(0).getCellNumber());
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550000", sent.getDestinationAddress());
        assertEquals("auto reply by Do Not Disturb: Please Call Me later, I'm busy now.", sent.getText());
        // Clearing the last sent message makes the assertNull below show that the black-listed
        // caller got no reply.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        assertEquals("", callLog());

        // Even in busy mode a black-listed number is ended and logged rather than answered by SMS.
        db.insertNumberToBlackList(new ListData("Spam", "666", true, at(0)));
        call("RINGING", "666");
        call("IDLE", "666");
        assertEquals("666/666", callLog());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void cancelAndCallsWithoutNumberDoNothing() {
        // A ring with no number, under the default mode, leaves no trace; cancel mode then lets
        // even a black-listed caller through without logging anything.
        call("RINGING", null);
        mode("cancel");
        db.insertNumberToBlackList(new ListData("Spam", "666", true, at(0)));
        call("RINGING", "666");
        call("IDLE", "666");

        assertEquals("", callLog());
        assertEquals(0, db.getAllSmsLogs().size());
    }
}
