/*
 * Shows one of two stored phone-number lists and lets the user delete entries from it. onCreate
 * reads an int "position" extra from the launching intent. A value of 0 loads the white list and 1
 * the black list from DbController, and the same value later chooses which table a delete goes to.
 * The loaded List<ListData> is handed to CustomAdapter, which uses it as its backing data.
 * Removing a row through the adapter therefore also changes the list that later clicks index into.
 * A full-screen ad is requested on creation and shown as soon as it loads, and a banner ad is
 * loaded alongside it.
 */
package com.bradarel.donotdisturb.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradarel.donotdisturb.R;
import com.bradarel.donotdisturb.dbfactory.DbController;
import com.bradarel.donotdisturb.entities.ListData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class BlackWhiteList extends AppCompatActivity {


    private DbController dbController;
    private List<ListData> listData;
    private CustomAdapter adapter;
    private ListView listViewBlackWhiteList;
    /**
     * Starts at -1 and is replaced only by an intent extra; just 0 (white list) and 1 (black list)
     * load data and route deletes.
     */
    private int listPosition = -1;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_white_list);

        // admob code Start
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        // The listener shows the ad from onAdLoaded, so the full-screen ad appears over this
        // screen as soon as it is ready, without any user action.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
        // Load ads into Banner Ads
        AdView adView = (AdView) findViewById(R.id.adViewBlackWhiteList);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // admob code end

        dbController = new DbController(this);
        listViewBlackWhiteList = (ListView) findViewById(R.id.listViewBlackWhiteList);
        // When the adapter has no rows, the ListView shows the emptyElement view instead.
        listViewBlackWhiteList.setEmptyView(findViewById(R.id.emptyElement));

        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            // Bundle.getInt returns 0 when the key is absent, so extras without "position" open
            // the white list.
            listPosition= extras.getInt("position");
        }

        // Values other than 0 and 1 match no case, so no list is loaded.
        switch (listPosition){
            case 0:
                initializeWhiteList();
                break;
            case 1:
                initializeBlackList();
                break;
        }

        // The click handler reads listData and adapter only when a row is tapped, not at
        // registration time.
        onListItemClickListener();
    }
    // Advertising Start
    private InterstitialAd newInterstitialAd() {
        // Built on the application context rather than on the activity.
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

    private void initializeWhiteList(){
        // Rows come straight from the white-list table. The same list object is given to the
        // adapter, so both see the same rows.
        listData = dbController.getNamesAndNumbersFromWhiteList();
        adapter = new CustomAdapter(this, R.mipmap.ic_launcher, listData);
        listViewBlackWhiteList.setAdapter(adapter);
    }


    /**
     * Same as initializeWhiteList but reads the black-list table; deletes for this screen then go
     * to the black list.
     */
    private void initializeBlackList(){
        listData = dbController.getNamesAndNumbersFromBlackList();
        adapter = new CustomAdapter(this, R.mipmap.ic_launcher, listData);
        listViewBlackWhiteList.setAdapter(adapter);
    }

    public void onListItemClickListener(){
        listViewBlackWhiteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A field of the listener object, overwritten on every click and read later by the Yes
            // handler, so the dialog acts on the row tapped last.
            int listItemPosition = 0;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listItemPosition=position;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BlackWhiteList.this);

                // set title
                alertDialogBuilder.setTitle("DELETE !!!");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Do u want to delete it?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {

                                // Deletes by cell number from the table that matches listPosition,
                                // so the database row and the displayed row are matched through
                                // getCellNumber.
                                switch (listPosition){
                                    case 0:
                                        dbController.deleteNumberFromWhiteList(listData.get(listItemPosition).getCellNumber());
                                        break;
                                    case 1:
                                        dbController.deleteNumberFromBlackList(listData.get(listItemPosition).getCellNumber());
                                        break;
                                }

                                // get runs before remove, so the element passed is the one still
                                // at listItemPosition. Because the adapter shares listData, the
                                // row also leaves listData and later rows shift down; deleting
                                // index 2 of 5 leaves 4 rows, with the former index 3 now at 2.
                                adapter.remove(listData.get(listItemPosition));

                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        });

    }

    /**
     * Binds each ListData to the single_row layout, showing a fixed image, the full name and the
     * cell number.
     */
    class CustomAdapter extends ArrayAdapter<ListData> {

        Context ctx;
        int image;
        List<ListData> listRecord;

        CustomAdapter(Context ctx, int image, List<ListData> listRecord) {
            // The superclass is given textViewNumber as its text view id, but getView is
            // overridden and fills all three views itself.
            super(ctx, R.layout.single_row, R.id.textViewNumber, listRecord);
            this.ctx = ctx;
            this.image = image;
            this.listRecord = listRecord;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row from the ListView is reused, so findViewById runs only once per
            // inflated row; later calls take the holder from the row's tag.
            View row = convertView;
            MyViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // attachToRoot is false because the ListView adds the row itself.
                row = inflater.inflate(R.layout.single_row, parent, false);
                holder = new MyViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (MyViewHolder) row.getTag();
            }

            // Reads from listRecord, the same list the superclass holds, so position stays within
            // the adapter's count.
            ListData data = listRecord.get(position);

            // Every row shows the image resource passed at construction.
            holder.imageViewList.setImageResource(image);
            holder.textViewName.setText(data.getFullName());
            holder.textViewNumber.setText(data.getCellNumber());

            return row;

        }

        /**
         * Caches the three child views of one row so that rebinding needs no lookups.
         */
        class MyViewHolder {
            ImageView imageViewList;
            TextView textViewName, textViewNumber;

            MyViewHolder(View v) {
                imageViewList = (ImageView) v.findViewById(R.id.imageViewList);
                textViewName = (TextView) v.findViewById(R.id.textViewName);
                textViewNumber = (TextView) v.findViewById(R.id.textViewNumber);
            }
        }
    }


}
