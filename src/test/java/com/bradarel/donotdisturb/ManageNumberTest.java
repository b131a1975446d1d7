/*
 * Exercises the ManageNumber screen, which setUp builds fresh before every test: the helpers type
 * a number and press a list button, read the contact-name label, and answer the temporary-block
 * date/time dialog. blackListRow reads permanent_state and time_to straight from the black_list
 * table, since the tests check those stored values. The tests cover white-list adds, permanent and
 * temporary black-list adds, and filling the form from a picked contact.
 */
package com.bradarel.donotdisturb;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.providers.contacts.ContactsProvider;
import com.bradarel.donotdisturb.activities.MainActivity;
import com.bradarel.donotdisturb.activities.ManageNumber;
import com.bradarel.donotdisturb.dbfactory.DbController;
import com.bradarel.donotdisturb.entities.ListData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding numbers to the white and black lists on the ManageNumber screen. */
@RunWith(RobolectricTestRunner.class)
public class ManageNumberTest {
    private final DbController db = new DbController(RuntimeEnvironment.getApplication());
    private ManageNumber screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(ManageNumber.class).setup().get();
    }

    private void add(String number, int button) {
        ((EditText) screen.findViewById(R.id.txtMobileNumber)).setText(number);
        screen.findViewById(button).performClick();
        Ui.idle();
    }

    private String label() {
        return ((TextView) screen.findViewById(R.id.textViewContactName)).getText().toString();
    }

    private String blackListRow(String number) {
        // Returns the first matching row as "permanent_state time_to", or null when the number is
        // absent; the cursor is closed before returning either way.
        Cursor row = db.getReadableDatabase().rawQuery("SELECT permanent_state, time_to FROM black_list WHERE number=?", new String[]{number});
        String found = row.moveToFirst() ? row.getString(0) + " " + row.getString(1) : null;
        row.close();
        return found;
    }

    /** Checks Temporary and answers the picker with the given time, or cancels it for null. */
    private void pickTemporary(Calendar when) {
        screen.findViewById(R.id.radioButtonTemporary).performClick();
        if (when == null) {
            Ui.press(DialogInterface.BUTTON_NEGATIVE);
            return;
        }
        // The date and time pickers are found by type inside the dialog's view tree, and the
        // positive button confirms the chosen time.
        View picker = Ui.dialog().getWindow().getDecorView();
        DatePicker date = Ui.find(picker, DatePicker.class);
        TimePicker time = Ui.find(picker, TimePicker.class);
        // Calendar.MONTH is zero-based, as DatePicker expects, so the value is passed through
        // unchanged.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        time.setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(when.get(Calendar.MINUTE));
        Ui.press(DialogInterface.BUTTON_POSITIVE);
    }

    private static Calendar minutesAhead(int minutes) {
        // Now plus the given minutes; the seconds are kept from the current time.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MINUTE, minutes);
        return when;
    }

    @Test
    public void whiteListStoresTypedNumberWithoutSpacesAndRefusesBadOnes() {
        ((EditText) screen.findViewById(R.id.txtMobileNumber)).setText("12 34 5");
        // The label shows the typed number until a contact name is known, and it goes back to
        // "Full Name" after a successful add.
        assertEquals("12 34 5", label());
        screen.findViewById(R.id.buttonWhiteList).performClick();
        assertEquals("Number Added!", ShadowToast.getTextOfLatestToast());
        assertEquals("Full Name", label());
        // The name keeps the typed spaces while the number is stored without them, so "12 34 5"
        // becomes "12345".
        assertEquals("12 34 5", db.getNamesAndNumbersFromWhiteList().get(0).getFullName());
        assertEquals("12345", db.getNamesAndNumbersFromWhiteList().get(0).getCellNumber());

        // "12345" matches the number already stored from "12 34 5", so it is refused as a
        // duplicate.
        add("12345", R.id.buttonWhiteList);
        assertEquals("Number already exists", ShadowToast.getTextOfLatestToast());

        db.insertNumberToBlackList(new ListData("Spam", "999", true, "2000-01-01 00:00:00"));
        add("999", R.id.buttonWhiteList);
        assertEquals("Number Exist in Black List! \n Delete from there first", Ui.message());
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        // A two-digit number adds no row and leaves a dialog showing.
        add("12", R.id.buttonWhiteList);
        assertTrue(Ui.dialog().isShowing());
        assertEquals(1, db.getNamesAndNumbersFromWhiteList().size());

        // Back on this screen starts MainActivity rather than only finishing.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blackListStoresPermanentNumbersAndRefusesWhiteListedOnes() {
        // Without Temporary being picked, a black-list add is stored as permanent, so
        // permanent_state begins with "true".
        add("555 1234", R.id.buttonBlackList);
        assertEquals("Number Added!", ShadowToast.getTextOfLatestToast());
        assertTrue(blackListRow("5551234").startsWith("true "));

        db.insertNumberToWhiteList("Friend", "111");
        add("111", R.id.buttonBlackList);
        assertEquals("Number Exist in White List! \n Delete from there first", Ui.message());
        assertNull(blackListRow("111"));
    }

    @Test
    public void temporaryBlockTakesATimeMoreThanTenMinutesAhead() {
        Calendar later = minutesAhead(20);
        pickTemporary(later);
        add("777", R.id.buttonBlackList);
        // The pickers set hours and minutes only, so the stored time has zero seconds; the
        // expected value zeroes them to match.
        later.set(Calendar.SECOND, 0);
        assertEquals("false " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(later.getTime()), blackListRow("777"));
        assertTrue(db.isNumberInBlackList("777"));

        RadioButton permanent = (RadioButton) screen.findViewById(R.id.radioButtonPermanent);
        // Five minutes ahead is inside the ten-minute minimum, so it is refused with a toast and
        // the radio group returns to Permanent.
        pickTemporary(minutesAhead(5));
        assertEquals("Please Select Future Time", ShadowToast.getTextOfLatestToast());
        assertTrue(permanent.isChecked());

        // Cancelling the picker also falls back to Permanent, so the next add is stored as
        // permanent.
        pickTemporary(null);
        assertTrue(permanent.isChecked());
        add("778", R.id.buttonBlackList);
        assertTrue(blackListRow("778").startsWith("true "));
    }

    @Test
    public void pickedContactFillsNameAndNumber() {
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        CallBlockerTest.contact("Carol", "555 7777");
        screen.findViewById(R.id.buttonPickContact).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The result URI ends in a contact data row id: 1 resolves to Carol, the one contact
        // inserted, and 9 matches no row, which brings the invalid-number toast.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
        assertEquals("Carol", label());
        assertEquals("555 7777", ((EditText) screen.findViewById(R.id.txtMobileNumber)).getText().toString());

        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "9")));
        assertEquals("Please Select Valid Number!", ShadowToast.getTextOfLatestToast());
    }
}
