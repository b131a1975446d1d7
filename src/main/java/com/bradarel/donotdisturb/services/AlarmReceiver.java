/*
 * Posts a rotating notification each time the alarm fires, taking the current slot from the
 * "donotdisturb" preferences. onReceive reads the slot, and setData fills the title and text
 * fields, picks the tap intent for that slot and stores the next slot. onReceive then builds the
 * notification from those fields, so setData must run before the builder. Tapping opens the named
 * app's launch intent when that package is installed, and a Play Store search otherwise. An
 * exception anywhere stops the notification and shows a toast instead.
 */
package com.bradarel.donotdisturb.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.bradarel.donotdisturb.R;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Assigned on each onReceive; setData writes the next slot through editor, so both must be set
     * before it runs.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Filled by setData and read by the builder in onReceive, so they hold whatever the last slot
     * chose.
     */
    private String contentTitle;
    private String contentText;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            sharedpreferences = context.getSharedPreferences("donotdisturb", Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();

            // A missing DayOfMonth key counts as slot 0.
            Intent resultIntent = setData(sharedpreferences.getInt("DayOfMonth", 0), context);

            Bitmap image = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(contentTitle)
                    .setLargeIcon(image)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                    .setContentText(contentText)
                    .setTicker("New Message Received From " + contentTitle)
                    .setAutoCancel(true);

            // With FLAG_UPDATE_CURRENT, if a matching PendingIntent already exists, its extras are
            // replaced by this intent's.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            // A fixed id means each new notification replaces the one shown before instead of
            // adding another.
            int mNotificationId = 1;
            // Gets an instance of the NotificationManager service
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Builds the notification and issues it.
            mNotifyMgr.notify(mNotificationId, mBuilder.build());

        } catch (Exception e) {

            // Reached on any exception, including one from setData, and no notification is posted
            // then; the slot may already have been advanced and saved.
            Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }




    }

    /**
     * Slots 0 to 2 each name one app and its package; any other value takes the default, which
     * always links to the store search.
     */
    private Intent setData(int slot, Context context) {
        Intent resultIntent;
        switch (slot) {
            case 0:
                contentTitle = "Do Not Disturb - Call Blocker";
                contentText = "Call Blocker is prevent from unwanted calls\nauto-reply to user when Do Not Disturb mode is active\nSet Do Not Disturb mode, time schedule as you need";
                // The launch intent is used only when the package is found on the device.
                if (appInstalledOrNot("com.examplepublisher.donotdisturb", context)) {
                    resultIntent = context.getPackageManager().getLaunchIntentForPackage("com.examplepublisher.donotdisturb");
                } else {
                    resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=examplepublisher"));
                }
                break;

            case 1:
                contentTitle = "Bollywood";
                contentText = "Bollywood app provides full coverage of Bollywood events, songs and movies.";
                if (appInstalledOrNot("com.examplepublisher.bollywood", context)) {
                    resultIntent = context.getPackageManager().getLaunchIntentForPackage("com.examplepublisher.bollywood");
                } else {
                    resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=examplepublisher"));
                }
                break;

            case 2:
                contentTitle = "Fail Hilarious";
                contentText = "Fail Hilarious app provides full coverage of Hilarious Videos. Click here to see latest videos";
                if (appInstalledOrNot("com.examplepublisher.failhilarious", context)) {
                    resultIntent = context.getPackageManager().getLaunchIntentForPackage("com.examplepublisher.failhilarious");
                } else {
                    resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=examplepublisher"));
                }
                break;

            default:
                contentTitle = "Fail Hilarious";
                contentText = "Fail Hilarious app provides full coverage of Hilarious Videos. Click here to see our more apps";
                resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=examplepublisher"));
                break;

        }

        // Worked through: slot 0 stores 1, 1 stores 2, 2 stores 3, and 3 takes the default and
        // becomes 4, which is over 3 and resets to 0. The rotation is therefore 0, 1, 2, 3, 0. A
        // negative slot such as -1 takes the default and stores 0.
        slot++;

        if (slot > 3) {
            editor.putInt("DayOfMonth", 0);
        } else {
            editor.putInt("DayOfMonth", slot);
        }



        // commit writes synchronously, so the next alarm sees the advanced slot even if building
        // the notification fails afterwards.
        editor.commit();

        return resultIntent;
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is turned into false; the returned info itself is discarded.
     */
    private boolean appInstalledOrNot(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
