/*
 * Lets the user edit and save one stored SMS text. On creation, getMessageBody reads the saved
 * text from DbController into myMessage and the edit field, and setMessageBody then wires up the
 * save button. Saving trims the text, inserts it when myMessage is the "-1" marker and updates it
 * otherwise, then disables the field. Interstitial and banner ads load the same way as on the
 * other screens.
 */
package com.bradarel.donotdisturb.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bradarel.donotdisturb.R;
import com.bradarel.donotdisturb.dbfactory.DbController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ScheduleSms extends AppCompatActivity {


    private DbController dbController;
    private Button buttonSaveMessage;
    private EditText editTextSmsBody;
    private String myMessage;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_sms);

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
        AdView adView = (AdView) findViewById(R.id.adViewSms);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // admob code end

        dbController = new DbController(this);

        editTextSmsBody = (EditText) findViewById(R.id.editTextSmsBody);
        // The order matters because myMessage must be loaded before the save handler reads it to
        // choose between insert and update.
        getMessageBody();
        setMessageBody();


    }

    // Advertising Start
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getApplication());
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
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

    private void getMessageBody(){
        myMessage=dbController.getMessage();

        // "-1" means no message has been saved yet
        if (myMessage.equals("-1")){
            // When nothing has been saved yet, the field stays empty and loses focus.
            editTextSmsBody.clearFocus();
        }else{
            editTextSmsBody.setText(myMessage);
        }
    }

    public void setMessageBody(){
        buttonSaveMessage = (Button) findViewById(R.id.buttonSaveMessage);
        buttonSaveMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice uses the value read when the screen opened: "-1" inserts a first row,
                // and anything else updates the existing one.
                if (myMessage.equals("-1")){
                    dbController.insertMessage(editTextSmsBody.getText().toString().trim());
                }else {
                    dbController.updateMessage(editTextSmsBody.getText().toString().trim());
                }

                // The saved text stays visible but cannot be edited until the screen is opened
                // again.
                editTextSmsBody.setEnabled(false);
                Toast.makeText(ScheduleSms.this, "Successfully Saved: "+editTextSmsBody.getText().toString().trim(), Toast.LENGTH_SHORT).show();

            }
        });
    }

}
