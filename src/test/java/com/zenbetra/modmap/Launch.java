/*
 * A smoke run that boots the app's launcher activity under Robolectric and prints what its main
 * screen shows, asserting nothing. The launcher is found by resolving a MAIN/LAUNCHER intent
 * against the package manager, so the manifest, not a hard-coded class, decides which activity
 * starts.
 */
package com.zenbetra.modmap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does, with Robolectric as its host: the launcher activity is
 * looked up in the manifest and started, then what it shows is printed.
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        // setPackage limits resolution to this app's own package.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        intent.setClassName(launcher.packageName, launcher.name);
        // asSubclass throws at once if the manifest names a class that is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), intent)
                .setup().get();

        System.out.println("Started " + launcher.name + ": " + activity.getTitle());
        ListView list = activity.findViewById(R.id.list);
        System.out.println("Devices: " + list.getCount());
        // getChildCount counts only the rows laid out, which can be fewer than getCount when the
        // list outgrows the screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The main text is trimmed because it ends in a line break.
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.listmaintext)).getText().toString().trim()
                    + " | " + ((TextView) list.getChildAt(i).findViewById(R.id.listsubtext)).getText()
                    + " | " + ((TextView) list.getChildAt(i).findViewById(R.id.listpolltext)).getText());
        }
        System.out.println("Button: " + ((Button) activity.findViewById(R.id.imagebtnadd)).getText());
    }
}
