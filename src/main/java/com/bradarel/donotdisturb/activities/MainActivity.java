/*
 * Builds the launcher screen in a fixed order: it first asks DbController to drop temporary
 * black-list entries whose time has passed, then fills the ViewPager with three fragment pages,
 * then sends taps on the manage button to ManageNumber. The cleanup runs before any page is built,
 * so every page reads an already pruned black list. The pager's count and page titles both come
 * from PAGE_TITLES, while getItem maps each position to a fragment.
 */
package com.bradarel.donotdisturb.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bradarel.donotdisturb.R;
import com.bradarel.donotdisturb.dbfactory.DbController;
import com.bradarel.donotdisturb.fragments.LogCallFragment;
import com.bradarel.donotdisturb.fragments.LogModeFragment;
import com.bradarel.donotdisturb.fragments.LogSmsFragment;

/**
 * The launcher screen: three pages (mode, call logs, SMS logs) and a button that opens
 * ManageNumber. Temporary blocks whose time has passed are cleared each time it opens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * getCount and getPageTitle both read this array, so its order must match the cases in
     * getItem; any extra title would be served by the default branch.
     */
    private static final String[] PAGE_TITLES = {"Mode", "Call Logs", "SMS Logs"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs on every onCreate, so expired temporary blocks are removed whenever this screen is
        // created.
        new DbController(this).deleteExpiredNumberFromBlackList();

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new LogModeFragment();
                    case 1:
                        return new LogCallFragment();
                    // Every position from 2 upward falls through to here, so with three titles
                    // position 2 is the SMS log page.
                    default:
                        return new LogSmsFragment();
                }
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGE_TITLES[position];
            }
        });

        findViewById(R.id.buttonManageNumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ManageNumber.class));
            }
        });
    }
}
