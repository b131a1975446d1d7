package com.bradarel.donotdisturb.services;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bradarel.donotdisturb.dbfactory.DbController;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * On first start it stores the default reply message, schedules the notification alarm and
 * subscribes to the messaging topic.
 */
public class AppController extends Application {
    private DbController dbController;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;


    @Override
    public void onCreate() {

        // An exception in this setup is only printed, and the later steps are left undone.
        try {
        super.onCreate();

        sharedpreferences= getSharedPreferences("donotdisturb", Context.MODE_PRIVATE);
        boolean isInsert = sharedpreferences.getBoolean("donotdisturb",false);

            // The "donotdisturb" flag only becomes true after the topic subscription. The message,
            // DayOfMonth and the alarm are set up only while DayOfMonth is missing, so after a start
            // with no connection the next start only retries the subscription.
            if(!isInsert){
                if(!sharedpreferences.contains("DayOfMonth")){
                    dbController = new DbController(this);

                    dbController.insertMessage("Please Call Me later, I'm busy now.");

                    editor= sharedpreferences.edit();

                    // clear() removes every key in this preference file before DayOfMonth is seeded
                    // with 1.
                    editor.clear();
                    editor.putInt("DayOfMonth", 1);

                    editor.commit();

                    // Used only as the PendingIntent request code. The int cast keeps the low 32 bits
                    // of the millisecond clock, so the value differs between starts.
                    int currentTime = (int) System.currentTimeMillis();
                    Calendar firstTimeNotification = Calendar.getInstance();
                    // The first trigger is 4 January at 21:00:00 of the current year. If that time has
                    // passed, the alarm fires at once and then every 8 days.
                    firstTimeNotification.set(Calendar.DAY_OF_MONTH, 4);
                    firstTimeNotification.set(Calendar.MONTH, Calendar.JANUARY);
                    firstTimeNotification.set(Calendar.HOUR_OF_DAY, 21);
                    firstTimeNotification.set(Calendar.MINUTE, 0);
                    firstTimeNotification.set(Calendar.SECOND, 0);


                    Intent intent = new Intent(this, AlarmReceiver.class);
                    PendingIntent pintent = PendingIntent.getBroadcast(this, currentTime, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                    // repeats every eight days
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTimeNotification.getTimeInMillis(), TimeUnit.DAYS.toMillis(8), pintent);
                }


                SharedPreferences.Editor editor = sharedpreferences.edit();


                ConnectivityManager connectivityManager =
                        (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                // A device with no mobile radio or no Wi-Fi has no NetworkInfo for that type.
                NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Subscribes only when the mobile or Wi-Fi network reports CONNECTED.
                if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED ||

                        wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED ) {

                    FirebaseMessaging.getInstance().subscribeToTopic("donotdisturb");
                    editor.putBoolean("donotdisturb",true);
                }else{
                    editor.putBoolean("donotdisturb",false);
                }
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
