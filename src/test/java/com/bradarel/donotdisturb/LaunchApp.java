/*
 * Finds the launcher activity through the package manager, builds it through its whole lifecycle,
 * then steps the ViewPager through each page and prints the page's title, row count and rows. The
 * output reflects whatever data the app holds when it first starts, since the test adds nothing
 * itself.
 */
package com.bradarel.donotdisturb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): launches the manifest's launcher activity in Robolectric, with
 * the manifest's Application, and prints what the first screen shows. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest's launch intent, so this follows whichever
        // activity is declared as the launcher rather than naming one.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        Ui.idle();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Started: " + activity.getClass().getName() + ", title \"" + activity.getTitle() + "\"");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Indexed by page position, so it must list the pages' list views in the pager's order and
        // have at least as many entries as the adapter has pages.
        int[] lists = {R.id.listViewTabMode, R.id.listViewTabCallLogs, R.id.listViewTabSmsLogs};
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page is selected before its list is looked up, because FragmentPagerAdapter
            // only creates the fragments for the current page and its neighbours, so a far page's
            // views may not exist yet.
            pager.setCurrentItem(i);
            Ui.idle();
            ListView list = (ListView) activity.findViewById(lists[i]);
            System.out.println("Page " + i + ": " + pager.getAdapter().getPageTitle(i) + " (" + list.getAdapter().getCount() + " rows)");
            for (int row = 0; row < list.getAdapter().getCount(); row++) {
                // Each row prints through the adapter item's toString.
                System.out.println("  - " + list.getAdapter().getItem(row));
            }
        }
    }
}
