/*
 * Builds MainActivity in Robolectric and drives its pages with simulated item clicks, then checks
 * the results in DbController, in the "callmode" preferences and in the intents that were started.
 * tap clicks a row on the mode page and returns the activity intent it started, or null when the
 * click opened a dialog instead; tapRow clicks a row in any list. The log-page test inserts rows
 * straight into the log tables, so their names and times are known in advance.
 */
package com.bradarel.donotdisturb;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradarel.donotdisturb.activities.BlackWhiteList;
import com.bradarel.donotdisturb.activities.MainActivity;
import com.bradarel.donotdisturb.activities.ScheduleSms;
import com.bradarel.donotdisturb.dbfactory.DbController;
import com.bradarel.donotdisturb.entities.ListData;
import com.bradarel.donotdisturb.entities.ListDataLogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lists, the blocking mode, the reply message and the log pages, reached from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final DbController db = new DbController(RuntimeEnvironment.getApplication());

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * On the mode page, position 0 opens the white list, 1 opens the black list, and 2 opens the
     * blocking-mode dialog instead of an activity, as the tests below show.
     */
    private static Intent tap(MainActivity main, int modeItem) {
        ((ListView) main.findViewById(R.id.listViewTabMode)).performItemClick(null, modeItem, modeItem);
        Ui.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void tapRow(ListView list, int row) {
        list.performItemClick(null, row, row);
        Ui.idle();
    }

    @Test
    public void modePageOpensEachListAndYesDeletesTheTappedNumber() {
        db.insertNumberToWhiteList("Friend", "111");
        // A permanent entry with a long-past time, so the expiry cleanup in MainActivity.onCreate
        // leaves it in place.
        db.insertNumberToBlackList(new ListData("Spam", "666", true, "2000-01-01 00:00:00"));
        MainActivity main = main();
        for (int position = 0; position < 2; position++) {
            Intent open = tap(main, position);
            assertEquals(BlackWhiteList.class.getName(), open.getComponent().getClassName());
            ListView list = (ListView) Robolectric.buildActivity(BlackWhiteList.class, open).setup().get().findViewById(R.id.listViewBlackWhiteList);
            assertEquals(position == 0 ? "111" : "666", ((ListData) list.getAdapter().getItem(0)).getCellNumber());

            // The negative button keeps the row and the positive one deletes it; one loop covers
            // both lists because the tapped position picks which list opens.
            tapRow(list, 0);
            Ui.press(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(1, list.getAdapter().getCount());
            tapRow(list, 0);
            Ui.press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(0, list.getAdapter().getCount());
        }
        assertFalse(db.isNumberInWhiteList("111"));
        assertFalse(db.isNumberInBlackList("666"));
    }

    @Test
    public void blockingModeIsSavedAndBusyOpensScheduleSms() {
        RuntimeEnvironment.getApplication().getSharedPreferences("callmode", Context.MODE_PRIVATE).edit().putString("mode", "contact_list").commit();
        MainActivity main = main();
        String[] modes = {"white_list", "black_list", "contact_list", "busy", "cancel"};
        // Starts at 2 to match the contact_list mode written above, then follows each choice, so
        // every reopened dialog is checked to show the last saved mode.
        int saved = 2;
        // Each value is both the dialog row chosen and the index into modes; the order ends on 3,
        // busy, which is the choice that starts ScheduleSms.
        for (int which : new int[]{0, 1, 4, 2, 3}) {
            assertNull(tap(main, 2));
            assertEquals(saved, Ui.dialog().getListView().getCheckedItemPosition());
            Ui.choose(which);
            assertEquals(modes[which], main.getSharedPreferences("callmode", Context.MODE_PRIVATE).getString("mode", null));
            saved = which;
        }
        assertEquals(ScheduleSms.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens ScheduleSms, checks the text shown in the message box, saves new text and checks that
     * DbController now holds it trimmed, so "  Back at five  " is stored as "Back at five".
     */
    private TextView saveReply(String shown, String typed) {
        ScheduleSms screen = Robolectric.buildActivity(ScheduleSms.class).setup().get();
        TextView body = (TextView) screen.findViewById(R.id.editTextSmsBody);
        assertEquals(shown, body.getText().toString());
        body.setText(typed);
        screen.findViewById(R.id.buttonSaveMessage).performClick();
        assertEquals(typed.trim(), db.getMessage());
        return body;
    }

    @Test
    public void scheduleSmsShowsUpdatesAndInsertsTheReply() {
        TextView body = saveReply("Please Call Me later, I'm busy now.", "  Back at five  ");
        assertEquals("Successfully Saved: Back at five", ShadowToast.getTextOfLatestToast());
        assertFalse(body.isEnabled());

        // Emptying user_msg shows the no-message path: the box opens empty and saving inserts a
        // new reply.
        db.getWritableDatabase().delete("user_msg", null, null);
        saveReply("", "Call tomorrow");
    }

    private List<ListDataLogs> logs(int page) {
        return page == 0 ? db.getAllCallLogs() : db.getAllSmsLogs();
    }

    @Test
    public void logPagesShowNewestFirstAndDeleteANumberOrAll() {
        String[] tables = {"logs_call", "logs_sms"};
        int[] lists = {R.id.listViewTabCallLogs, R.id.listViewTabSmsLogs};
        // Bob has two rows, and the later one must be shown first; its 24-hour time 21:30:05
        // appears as 09:30:05 PM on the page.
        String[][] rows = {{"Alice", "1", "2026-01-05 09:00:00"}, {"Bob", "2", "2026-03-01 21:30:05"}, {"Bob", "2", "2026-02-01 08:00:00"}};
        for (String table : tables) {
            for (String[] row : rows) {
                ContentValues values = new ContentValues();
                values.put("full_name", row[0]);
                values.put("number", row[1]);
                values.put("time", row[2]);
                db.getWritableDatabase().insert(table, null, values);
            }
        }
        MainActivity main = main();
        for (int page = 0; page < 2; page++) {
            ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(page + 1);
            Ui.idle();
            ListView list = (ListView) main.findViewById(lists[page]);
            // Passing a null convertView builds a fresh row view straight from the adapter,
            // without laying out the list.
            View first = list.getAdapter().getView(0, null, list);
            assertEquals("Bob", ((TextView) first.findViewById(R.id.textViewName)).getText().toString());
            assertEquals("Mar 01, 2026 09:30:05 PM", ((TextView) first.findViewById(R.id.textViewNumber)).getText().toString());

            // In the row dialog, choice 0 removes every entry for the tapped number (both Bob
            // rows, leaving Alice), and choice 1 clears the whole log.
            tapRow(list, 0);
            Ui.choose(0);
            List<ListDataLogs> left = logs(page);
            assertEquals(1, left.size());
            assertEquals("Alice", left.get(0).getFullName());
            tapRow(list, 0);
            Ui.choose(1);
            assertEquals(0, list.getAdapter().getCount());
            assertTrue(logs(page).isEmpty());
        }
    }
}
