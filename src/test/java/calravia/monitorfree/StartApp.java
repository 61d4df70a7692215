/*
 * Launches the package's launcher activity under Robolectric, with the overlay permission taken
 * from a system property. It then prints the title and either the message or the item list of the
 * latest alert dialog.
 */
package calravia.monitorfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

/**
 * Starts the app as a launcher does and prints the dialog that shows. Not a test: run it with
 * `mvn -B -q test -Dtest=StartApp`, adding -Dgrant=true to grant the overlay permission first, as
 * the system's settings screen would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property "grant"; when it is absent the result is
        // false, so the permission dialog shows.
        ShadowSettings.setCanDrawOverlays(Boolean.getBoolean("grant"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start and resume, which is when the activity shows its dialog.
        Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch)
                .setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog: " + shadowOf(dialog).getTitle());
        CharSequence message = shadowOf(dialog).getMessage();
        // The permission dialog has a message and the menu has only items, so whichever is present
        // is printed.
        System.out.println(!TextUtils.isEmpty(message) ? message : Arrays.toString(shadowOf(dialog).getItems()));
    }
}
