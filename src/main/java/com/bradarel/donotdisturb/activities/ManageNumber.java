/*
 * Adds a phone number, typed in or picked from contacts, to either the white list or the black
 * list through DbController. A number is added to one list only if it is not already in the other
 * list, is not a duplicate, and has more than two characters after whitespace is removed.
 * Black-list entries also carry a permanent/temporary flag and an end time chosen with a date-time
 * picker. Both values live in fields that the radio group and the picker listener set and that the
 * Black List button reads. The shared result flag links the contact picker to the text watcher, so
 * a picked number does not overwrite the picked name. A full-screen ad is shown as soon as it
 * loads, and a banner ad is loaded alongside it.
 */
package com.bradarel.donotdisturb.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bradarel.donotdisturb.R;
import com.bradarel.donotdisturb.dbfactory.DbController;
import com.bradarel.donotdisturb.entities.ListData;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ManageNumber extends AppCompatActivity{

    private EditText txtMobileNumber;
    private Button buttonWhiteList, buttonBlackList;
    /**
     * Does double duty: it is true right after a contact pick or a successful insert. This makes
     * the next text change skip copying the number into the name view, and the text watcher then
     * resets it to false.
     */
    private Boolean result=false;
    /**
     * Request code that onActivityResult matches to route the contact picker's reply.
     */
    private final int PICK_CONTACT = 0;
    private TextView textViewContactName;
    private DbController dbController;
    private String cellNumber;
    /**
     * Read when a black-list entry is saved; it is true unless the Temporary radio button is
     * chosen.
     */
    private Boolean permanentBlock = true;
    private RadioGroup radioBlockGroup;
    private RadioButton radioButtonPermanent;
    private InterstitialAd mInterstitialAd;


    //SetDate and Time Variable
    SimpleDateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * End time passed with black-list entries. It starts as the moment the screen opened and is
     * replaced only by a picked time more than ten minutes ahead.
     */
    private String dateAndTimeLabel;

    Calendar dateAndTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_number);

        // admob code Start
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
        // Load ads into Banner Ads
        AdView adView = (AdView) findViewById(R.id.adViewManageNumber);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // admob code end


        castingView();
        onButtonsClick();

        dateAndTimeLabel = fmtDateAndTime.format(new Date());


        // Created after the listeners are attached, but it is first used only from click handlers,
        // which run after onCreate returns.
        dbController = new DbController(this);
    }

    // Advertising Start
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getApplication());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id_add_number));
        return interstitialAd;
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    // Advertising End

    public void castingView(){
        dateAndTime=Calendar.getInstance();
        textViewContactName=(TextView)findViewById(R.id.textViewContactName);
        txtMobileNumber = (EditText)findViewById(R.id.txtMobileNumber);
        radioBlockGroup = (RadioGroup) findViewById(R.id.radioBlockGroup);
        radioButtonPermanent = (RadioButton) findViewById(R.id.radioButtonPermanent);
        buttonWhiteList = (Button)findViewById(R.id.buttonWhiteList);
        buttonBlackList = (Button)findViewById(R.id.buttonBlackList);
    }

    public void pickContact(View view){
        // Set before launching the picker, so the number that contactPicked writes into the text
        // field does not also replace the display name.
        result =true;
        // Picks from phone-number rows, so the returned URI points at one phone entry that has
        // both name and number columns.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactPickerIntent, PICK_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick does not match RESULT_OK, so the fields stay as they were.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case PICK_CONTACT:
                    contactPicked(data);
                    break;
            }
        }
    }

    private void contactPicked(Intent data){
        Cursor cursor = null;
        try{
            Uri uri = data.getData();
            // A null projection returns all columns; only the first row is read.
            cursor = getContentResolver().query(uri,null,null,null,null);

            if(cursor.moveToNext()){
                // The name is set first. Setting the number next fires the text watcher, which
                // sees result as true and keeps this name.
                textViewContactName.setText(cursor.getString(cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                txtMobileNumber.setText(cursor.getString(cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }else{
                Toast.makeText(this, "Please Select Valid Number!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            // Failures such as a null URI or cursor are only logged; the finally block still
            // closes any open cursor.
            e.printStackTrace();
        }finally{
            if(cursor!=null){cursor.close();}
        }
    }

    public void onButtonsClick(){

        radioBlockGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing Temporary opens a picker that cannot go before now. Its listener either
                // stores the chosen time or switches the selection back to Permanent.
                switch (checkedId) {
                    case R.id.radioButtonTemporary:
                        permanentBlock = false;
                        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                                .setListener(listener)
                                .setMinDate(new Date())
                                .setInitialDate(new Date())
                                .build()
                                .show();
                        break;
                    case R.id.radioButtonPermanent:
                        // Going back to Permanent keeps the last dateAndTimeLabel; only the flag
                        // marks the entry as permanent.
                        permanentBlock = true;
                        break;

                    default:
                        break;
                }
            }
        });


        txtMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies typed text into the name view, so a hand-entered number with no contact
                // is saved with the number as its name. After a pick or an insert, result makes
                // this step skip once.
                if (!result){
                    textViewContactName.setText(s);
                }
                result = false;
                // Clearing the field restores the placeholder name.
                if (s.length()==0){
                    textViewContactName.setText("Full Name");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        buttonWhiteList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cellNumber = txtMobileNumber.getText().toString();
                // Strips all whitespace, so "555 123 4567" is checked and saved as "5551234567".
                cellNumber = cellNumber.replaceAll("\\s+","");

                // Check if number exist in Black list.
                // If n not then enter n the List regardless of permanent or temporary
                if (!dbController.isNumberInBlackList(cellNumber) && cellNumber.length()>2) {
                    // Check for duplication
                    if (!dbController.isNumberInWhiteList(cellNumber)) {

                        // The name comes from the label, which holds the contact name, the typed
                        // number or "Full Name". On success, the setText("") below reaches the
                        // watcher while result is true, so it skips copying once and then shows
                        // the placeholder.
                        result = dbController.insertNumberToWhiteList(textViewContactName.getText().toString(), cellNumber);
                        if (result) {
                            Toast.makeText(getApplicationContext(), "Number Added!", Toast.LENGTH_SHORT).show();
                            textViewContactName.setText("Full Name");
                            txtMobileNumber.setText("");
                        } else {
                            Toast.makeText(getApplicationContext(), "Number not Add try again!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Number already exists", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after any attempt that passed validation. Checking Permanent fires the
                    // radio listener when the selection changes, which sets permanentBlock back to
                    // true.
                    radioButtonPermanent.setChecked(true);
                } else{

                    // Show information dialog to user
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ManageNumber.this);
                    // One branch covers two cases. Two characters or fewer, such as "12", gives
                    // the invalid-number message; otherwise the number failed because it is in the
                    // black list.
                    builder1.setMessage(cellNumber.length()>2 ? "Number Exist in Black List! \n Delete from there first" : "Please Enter Valid Number!");
                    builder1.setCancelable(true);
                    builder1.setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();


                }

            }
        });


        buttonBlackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cellNumber = txtMobileNumber.getText().toString();
                cellNumber=cellNumber.replaceAll("\\s+","");

                // Mirrors the white-list rule: a number already in the white list, or one with two
                // characters or fewer, is refused.
                if (!dbController.isNumberInWhiteList(cellNumber) && cellNumber.length()>2) {
                    // Check for duplication
                    if (!dbController.isNumberInBlackList(cellNumber)) {
                        try {
                            // The entry bundles the name, number, permanentBlock and the current
                            // dateAndTimeLabel. For a permanent block the label is still passed,
                            // holding either the screen-open time or the last accepted pick.
                            result = dbController.insertNumberToBlackList(new ListData(textViewContactName.getText().toString(), cellNumber, permanentBlock, dateAndTimeLabel));
                            if (result) {
                                Toast.makeText(getApplicationContext(), "Number Added!", Toast.LENGTH_SHORT).show();
                                textViewContactName.setText("Full Name");
                                txtMobileNumber.setText("");
                            } else {
                                Toast.makeText(getApplicationContext(), "Number not Add Please Remove from Black List!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // An exception from the insert shows a retry message instead of ending
                            // the activity.
                            Toast.makeText(getApplicationContext(), "Number not Add try again!", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Number already exists", Toast.LENGTH_SHORT).show();
                    }
                    radioButtonPermanent.setChecked(true);
                }else{

                    // Show information dialog to user
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ManageNumber.this);
                    builder1.setMessage(cellNumber.length()>2 ? "Number Exist in White List! \n Delete from there first" : "Please Enter Valid Number!");
                    builder1.setCancelable(true);
                    builder1.setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();


                }
            }


        });


    }

    private SlideDateTimeListener listener = new  SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // Seconds are zeroed on both sides, so the comparison works in whole minutes.
            date.setSeconds(0);
            // A temporary block must end more than 10 minutes from now
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.MINUTE,10);
            instance.set(Calendar.SECOND,0);
            // The pick must be strictly after now plus ten minutes. At 14:00:40 the limit is
            // 14:10:00, so 14:10 is refused and 14:11 is accepted.
            if (date.after(instance.getTime())){
                dateAndTimeLabel = fmtDateAndTime.format(date);
            }else{
                // A refused time switches back to Permanent, which sets permanentBlock to true
                // through the radio listener; dateAndTimeLabel keeps its previous value.
                radioButtonPermanent.setChecked(true);
                Toast.makeText(ManageNumber.this, "Please Select Future Time", Toast.LENGTH_SHORT).show();
            }
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {
            // Cancelling the picker also falls back to a permanent block.
            radioButtonPermanent.setChecked(true);
        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation opens MainActivity as a new activity and then finishes this one, instead
        // of only returning to the previous screen.
        startActivity(new Intent(ManageNumber.this, MainActivity.class));
        finish();

    }
}
