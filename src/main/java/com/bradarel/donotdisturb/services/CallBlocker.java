/*
 * Reacts to phone-state broadcasts and, according to the mode saved in the "callmode" preferences,
 * ends, silences or sends an auto-reply to incoming calls. onReceive reads the mode, strips spaces
 * from the incoming number and, on the RINGING state, ends calls that the mode rejects through
 * blockCall. It logs those calls to the call logs only when ending them succeeds. In "busy" mode,
 * a number not on the black list is silenced while ringing and the ringer is set back to normal on
 * OFFHOOK or IDLE. On IDLE that number is also written to the SMS logs and sent an auto-reply made
 * of a fixed prefix plus the stored message. The mode "cancel" turns all of this off.
 */
package com.bradarel.donotdisturb.services;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.bradarel.donotdisturb.dbfactory.DbController;

import java.lang.reflect.Method;

public class CallBlocker extends BroadcastReceiver{


    private Context ctx;
    /**
     * Set in onReceive and read later by sendSmsByManager as the reply target, so the send must
     * follow the assignment.
     */
    private String incommingNumber;
    private String userName;
    private SharedPreferences myPreferences;
    private DbController dbController;
    /**
     * Prefix of each auto-reply; in busy mode onReceive appends the stored message to it before
     * sending.
     */
    private String smsBody = "auto reply by Do Not Disturb: ";
    private String blockingMode = "black_list";



    @Override
    public void onReceive(Context context, Intent intent)
    {

        myPreferences = context.getSharedPreferences("callmode", Context.MODE_PRIVATE);
        // With no saved mode, black_list is used.
        this.blockingMode = myPreferences.getString("mode", "black_list");

        dbController = new DbController(context);

        if(!this.blockingMode.equals("cancel")) {
            Bundle bundle = intent.getExtras();

            // Only the phone-state action is handled; the receiver ignores other actions.
            if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                incommingNumber = bundle.getString("incoming_number");

                // A broadcast without an incoming_number extra is skipped entirely.
                if(incommingNumber != null)
                {
                    Log.d("custom_message", incommingNumber+this.blockingMode);

                    //if there is space make it normal
                    incommingNumber = incommingNumber.replaceAll("\\s+","");

                    // Calls are blocked and logged once, when they ring, not again on OFFHOOK or IDLE.
                    boolean ringing = "RINGING".equals(bundle.getString("state"));

                    // An unknown mode leaves the call alone.
                    switch (this.blockingMode) {
                        case "busy":
                            // Busy mode splits callers: numbers not on the black list take the
                            // silence and auto-reply path below, while black-listed numbers are
                            // ended on RINGING, as in black_list mode.
                            if (intent.getAction().equals("android.intent.action.PHONE_STATE") && !dbController.isNumberInBlackList(incommingNumber)) {
                                String state = bundle.getString("state");

                                // Example: a caller not on the black list rings (RINGING, so the
                                // ringer is silenced) and then hangs up (IDLE). The ringer is
                                // restored, the number is logged under its contact name, and an
                                // SMS goes back to it.
                                if ("IDLE".equals(state)) {
                                    //int event is created when other person cut call first
                                    this.userName = this.getContactName(incommingNumber, context);
                                    dbController.insertNumberToSmsLogs(userName, incommingNumber);
                                    normalCall(context);
                                    // The stored message goes after the fixed prefix, and the
                                    // result is what sendSmsByManager sends.
                                    this.smsBody = this.smsBody + dbController.getMessage();
                                    sendSmsByManager(context);

                                }
                                if ("OFFHOOK".equals(state)) {

                                    //Receiver is busy talking on the phone, or making another call which is not ended yet.

                                    normalCall(context);
                                }
                                // Silencing changes the device ringer for every call until
                                // normalCall runs on OFFHOOK or IDLE.
                                if (ringing) {
                                    //int event is created, the phone rings
                                    silenceCall(context);
                                }
                            } else if (ringing) {
                                this.userName = this.getContactName(incommingNumber, context);
                                // Logged only when the call was ended, so a failed block leaves no
                                // log entry.
                                if (blockCall(context)) {
                                    dbController.insertNumberToCallLogs(userName, incommingNumber);
                                }
                            }
                            break;

                        // Ends every ringing call whose number is not stored in the white list.
                        case "white_list":
                            //kill the call if the number is not in database
                            if (ringing && !dbController.isNumberInWhiteList(incommingNumber)) {
                                this.userName = this.getContactName(incommingNumber, context);
                                if (blockCall(context)) {
                                    dbController.insertNumberToCallLogs(userName, incommingNumber);
                                }
                            }
                            break;

                        case "black_list":
                            //kill the call if the number is in database
                            if (ringing && dbController.isNumberInBlackList(incommingNumber)) {
                                this.userName = this.getContactName(incommingNumber, context);

                                if (blockCall(context)) {
                                    dbController.insertNumberToCallLogs(userName, incommingNumber);
                                }
                            }
                            break;

                        // Ends ringing calls from numbers that match no contact; getContactName
                        // then falls back to the number itself as the logged name.
                        case "contact_list":
                            //all unknown called
                            if (ringing && !this.contactExists(context, incommingNumber)) {
                                this.userName = this.getContactName(incommingNumber, context);
                                if (blockCall(context)) {
                                    dbController.insertNumberToCallLogs(userName, incommingNumber);
                                }
                            }
                            break;

                        default:
                    }

                }

            }
        }
    }

    /**
     * Looks the number up through PhoneLookup, which matches stored contacts by phone number, and
     * returns true as soon as one row comes back. The finally block closes the cursor whatever the
     * outcome.
     */
    public boolean contactExists(Context context, String number) {
        /// number is the phone number
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
        Cursor cur = context.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
        try {
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;
    }

    /**
     * Ends the current call through the ITelephony interface, which is reached by reflection on
     * TelephonyManager's getITelephony, and tells whether it was ended. Any failure is only logged
     * and gives false, and the call goes on.
     */
    public boolean blockCall(Context ctx) {
        try {

            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // The runtime class of the service object is used because getDeclaredMethod finds only
            // methods declared by that exact class; setAccessible then allows invoking the method
            // even when it is not public.
            Class c1 = Class.forName(telephonyManager.getClass().getName());
            Method m1 = c1.getDeclaredMethod("getITelephony");
            m1.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m1.invoke(telephonyManager);
            return telephonyService.endCall();

        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public void silenceCall(Context ctx) {
        try {
            AudioManager myAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            // This changes the device-wide ringer mode, which stays silent until normalCall is
            // called.
            myAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void normalCall(Context ctx) {
        try {
            AudioManager myAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            myAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the contact's display name for the number, or the number itself when there is no
     * match, the cursor is null or reading fails. For example, an unknown caller is logged with
     * its own number as the name.
     */
    public String getContactName(String phoneNumber, Context context)
    {
        String name = phoneNumber;
        Cursor cursor=null;

        Uri uri=Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        ContentResolver contentResolver=context.getContentResolver();

        cursor=contentResolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

        try {
            if (cursor != null)
            {
                if(cursor.getCount()>0)
                {
                    // With a non-empty cursor, moveToNext from the starting position lands on the
                    // first row, so the first match's name is used.
                    cursor.moveToNext();
                    name =cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(cursor!=null){cursor.close();}
        }

        return name;
    }


    /**
     * Logs call-state changes.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            Log.d("MyPhoneListener",state+"   incoming no:"+incomingNumber);

            // Only the ringing state gets the second, more specific log line.
            if ( state == TelephonyManager.CALL_STATE_RINGING ) {
                String msg = "New Phone Call Event. Incomming Number : "+incomingNumber;
                Log.d("MyPhoneListener",msg);
            }
        }
    }


    /**
     * No sent or delivery intents are passed, so the success toast means only that sendTextMessage
     * returned without throwing, not that the message arrived. userName, set earlier in onReceive,
     * names the recipient in the toast.
     */
    public void sendSmsByManager(Context context) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(this.incommingNumber, null, this.smsBody, null, null);
            Toast.makeText(context, "Your sms has been successfully sent to "+this.userName, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(context,"Your sms has failed...", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }


}
