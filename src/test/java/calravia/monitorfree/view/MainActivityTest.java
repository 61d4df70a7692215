/*
 * Checks MainActivity's dialogs under Robolectric: the overlay permission dialog with its round
 * trip through the system settings screen, and the eight-item menu. Each test starts a fresh
 * activity with the permission set as needed and clicks in the latest alert dialog. It then
 * inspects the service starts and stops, activity starts and toasts that Robolectric records.
 * started() and stopped() drain the recorded queues, so each call sees only what happened since
 * the previous call.
 */
package calravia.monitorfree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import calravia.monitorfree.floating.BatteryFloatWindow;
import calravia.monitorfree.floating.CpuFloatWindow;
import calravia.monitorfree.floating.MemoryFloatWindow;
import calravia.monitorfree.floating.NetworkFloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Ordered like the first four menu items: CPU, Network, Memory, Battery.
     */
    private static final Class<?>[] WINDOWS = {CpuFloatWindow.class, NetworkFloatWindow.class,
            MemoryFloatWindow.class, BatteryFloatWindow.class};

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start(boolean permission) {
        ShadowSettings.setCanDrawOverlays(permission);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Set<String> started() {
        Set<String> names = new HashSet<>();
        // Pulls intents until the queue is empty; the set ignores order and repeats.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            names.add(i.getComponent().getClassName());
        return names;
    }

    private Set<String> stopped() {
        Set<String> names = new HashSet<>();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; )
            names.add(i.getComponent().getClassName());
        return names;
    }

    private static Set<String> names(Class<?>... classes) {
        Set<String> names = new HashSet<>();
        for (Class<?> c : classes)
            names.add(c.getName());
        return names;
    }

    @Test
    public void permissionDialogOpensSystemScreenAndShowsMenuOnceGranted() {
        MainActivity activity = start(false);
        // Starting the activity stores a default update time of "1000".
        assertEquals("1000", PreferenceManager.getDefaultSharedPreferences(app).getString("key_update_time", null));
        assertEquals("Permission required", shadowOf(dialog()).getTitle());

        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button requests the overlay permission screen for this package, with
        // request code 1.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:calravia.monitorfree", request.intent.getDataString());
        assertEquals(1, request.requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        // With the permission now granted, the result brings up the eight-item menu and the
        // activity stays open.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(8, shadowOf(dialog()).getItems().length);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutPermissionReturningOrCancellingFinishes() {
        MainActivity activity = start(false);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A result without the permission finishes the activity, and so does cancelling the
        // dialog.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());

        activity = start(false);
        dialog().cancel();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuListsItemsAndCancelFinishes() {
        MainActivity activity = start(true);
        assertEquals("System Monitor Float by Sample Studio", shadowOf(dialog()).getTitle());
        assertEquals(Arrays.asList("CPU", "Network", "Memory", "Battery", "Settings", "Bugs?", "Open All",
                "Close All"), Arrays.asList(shadowOf(dialog()).getItems()));
        dialog().cancel();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachWindowItemStartsItsWindowAndFinishes() {
        // A fresh activity for each item; started() drains the queue, so each round sees only its
        // own window.
        for (int item = 0; item < 4; item++) {
            MainActivity activity = start(true);
            shadowOf(dialog()).clickOnItem(item);
            assertEquals(names(WINDOWS[item]), started());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void openAllAndCloseAllStartAndStopEveryWindow() {
        start(true);
        // Item 6, Open All, starts all four services; item 7, Close All, stops them.
        shadowOf(dialog()).clickOnItem(6);
        assertEquals(names(WINDOWS), started());

        start(true);
        shadowOf(dialog()).clickOnItem(7);
        assertEquals(names(WINDOWS), stopped());
    }

    @Test
    public void settingsStopsEveryWindowThenOpensSettings() {
        MainActivity activity = start(true);
        // Item 4 stops every window before it opens the settings screen.
        shadowOf(dialog()).clickOnItem(4);
        assertEquals(names(WINDOWS), stopped());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bugReportWithoutMailAppShowsToastAndMenuAgain() {
        MainActivity activity = start(true);
        AlertDialog menu = dialog();
        // Without a mail app a toast shows, and a new menu dialog replaces the clicked one while
        // the activity stays open.
        shadowOf(menu).clickOnItem(5);
        assertEquals("No email app is installed", ShadowToast.getTextOfLatestToast());
        assertNotSame(menu, dialog());
        assertTrue(dialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bugReportOpensMailChooserWithDeviceDetails() throws Exception {
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        // Registers an activity that handles SENDTO with the mailto scheme, so the bug report
        // finds a mail app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);

        MainActivity activity = start(true);
        shadowOf(dialog()).clickOnItem(5);
        // The mail intent is wrapped in a chooser, and its text ends with the device details
        // block.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mailIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[Bug Report][System Monitor Float Free]", mailIntent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mailIntent.getStringExtra(Intent.EXTRA_TEXT).endsWith("--------------------------\n"
                + "Please don't remove the information below\n" + Build.MANUFACTURER.toUpperCase() + "\n"
                + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE + "\nApp Version: 1.0.4"));
        assertTrue(activity.isFinishing());
    }
}
