/*
 * Drives each floating window service through Robolectric the way the app does. A menu item click
 * records a service start, and the test builds that service from the recorded intent and runs its
 * start command. It then reads texts from the e_2 views held by the shadow WindowManager. Settings
 * go into the default shared preferences before a window opens, and the main looper is advanced by
 * hand to run refreshes and deliver battery broadcasts. Notification clicks are replayed by
 * sending the foreground notification's PendingIntent back into onStartCommand.
 */
package calravia.monitorfree.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.floatwindow.callbacks.CpuFileFilter;

import calravia.monitorfree.R;
import calravia.monitorfree.view.MainActivity;
import calravia.monitorfree.view.SettingsActivity;

import e.a.a.a.e_2;
import e.a.a.d_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * commit() writes synchronously, so a window opened next sees the value; any value that is not
     * a Boolean must be a String or the cast fails.
     */
    private void set(String key, Object value) {
        if (value instanceof Boolean)
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        else
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock and runs every task due within ms; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Picks the menu item, then runs the window service with the intent that the menu sent. */
    private <T extends d_2> T open(Class<T> cls, int item) {
        // The overlay permission is granted first so MainActivity shows the menu instead of the
        // permission dialog.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // getNextStartedService takes the intent the menu item started; startCommand(0, 1)
        // delivers it with flags 0 and start id 1, which shows window 0.
        T window = Robolectric.buildService(cls, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1).get();
        // Runs the tasks the window posted while showing, such as its font update.
        idle(0);
        return window;
    }

    /** The floating windows shown, beside the menu's own windows. */
    private List<View> shown() {
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) shadowOf(app.getSystemService(
                WindowManager.class))).getViews());
        // The other views are the menu's own windows; keeping only e_2 leaves the floating windows
        // in the order they were added.
        views.removeIf(view -> !(view instanceof e_2));
        return views;
    }

    private String text(int id) {
        // Reads from the first floating window, so tests that have two windows use shown()
        // directly.
        return ((TextView) shown().get(0).findViewById(id)).getText().toString();
    }

    /** Sends the intent of the window's notification back to it, as a click on it does. */
    private void click(d_2 window) throws Exception {
        // Robolectric records the sent service PendingIntent as a started service; that intent,
        // with the click action and id, is then passed to onStartCommand by hand.
        shadowOf(window).getLastForegroundNotification().contentIntent.send();
        window.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
    }

    @Test
    public void cpuWindowListsCoresAndRefreshesUntilClosedFromItsNotification() throws Exception {
        set("key_update_time", "500");
        // An update time of 500 means one refresh per 500 ms of looper time.
        CpuFloatWindow window = open(CpuFloatWindow.class, 0);
        int cores = Runtime.getRuntime().availableProcessors();
        // The window lists one line per core, as many as the runtime reports.
        assertEquals(cores, text(R.id.list_cores).split("\n").length);
        assertTrue(text(R.id.list_cores).startsWith("cpu0"));
        String[] frequencies = text(R.id.list_frequencies).split("\n");
        assertEquals(cores, frequencies.length);
        for (String frequency : frequencies)
            assertTrue(frequency, frequency.matches("offline|\\d+ Mhz|[\\d.]+ Ghz"));

        Notification notification = shadowOf(window).getLastForegroundNotification();
        assertEquals("CPU", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Click to close the CPU Window", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_cpu_icon, notification.getSmallIcon().getResId());

        TextView frequencyView = shown().get(0).findViewById(R.id.list_frequencies);
        frequencyView.setText("x");
        // The next refresh replaces the overwritten text, restoring the first frequency line.
        idle(500);
        assertEquals(frequencies[0], frequencyView.getText().toString().split("\n")[0]);

        // Default settings give the close action, so the click removes the window and the service
        // stops itself.
        click(window);
        assertTrue(shown().isEmpty());
        assertTrue(shadowOf(window).isStoppedBySelf());
        frequencyView.setText("x");
        // No refresh runs after the close, so the overwritten text stays.
        idle(1000);
        assertEquals("x", frequencyView.getText().toString());
    }

    @Test
    public void cpuFileFilterTakesOnlyTheCoreEntries() {
        // The constructor gets null here; accept() looks only at the file name.
        assertTrue(new CpuFileFilter(null).accept(new File("/sys/devices/system/cpu/cpu12")));
        assertFalse(new CpuFileFilter(null).accept(new File("/sys/devices/system/cpu/cpufreq")));
    }

    @Test
    public void notificationClickFollowsTheChosenAction() throws Exception {
        set("notification_type", "1");
        set("notification_action", "0");
        // Type 1 with action 0 gives the open-menu text, and a click starts MainActivity.
        MemoryFloatWindow window = open(MemoryFloatWindow.class, 2);
        assertEquals("Click to open the menu", shadowOf(window).getLastForegroundNotification().extras
                .getString(Notification.EXTRA_TEXT));
        click(window);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        set("notification_action", "1");
        // The action is read again on this click, so the same window now opens the settings.
        click(window);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        set("notification_action", "2");
        // Action 2 maps to close all, and the four window services are stopped in this order.
        click(window);
        for (Class<?> cls : new Class<?>[] {CpuFloatWindow.class, NetworkFloatWindow.class,
                MemoryFloatWindow.class, BatteryFloatWindow.class})
            assertEquals(cls.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The service was built by Robolectric rather than started, so the recorded stop does not
        // destroy it and its window remains.
        assertEquals(1, shown().size());
    }

    @Test
    public void networkWindowShowsRatesAndTotals() {
        // 3 MiB received and 2048 bytes sent before the window takes its first reading.
        ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 1024);
        ShadowTrafficStats.setTotalTxBytes(2048);
        open(NetworkFloatWindow.class, 1);
        // Rx grows by 5 * 1024 + 256 = 5376 bytes within the next second, expected as "5 KB/s"; tx
        // does not change, so "0 B/s".
        ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 1024 + 5 * 1024 + 256);
        idle(1000);
        assertEquals("5 KB/s", text(R.id.rx));
        assertEquals("0 B/s", text(R.id.tx));
        // The totals are 3 MiB, shown as "3.0 MB", and 2048 bytes, shown as "2 KB".
        assertEquals("3.0 MB", text(R.id.totalRx));
        assertEquals("2 KB", text(R.id.totalTx));
    }

    @Test
    public void compactNetworkWindowRelabelsRatesAndHidesTotals() {
        set("key_compact_design", true);
        ShadowTrafficStats.setTotalRxBytes(0);
        ShadowTrafficStats.setTotalTxBytes(0);
        NetworkFloatWindow window = open(NetworkFloatWindow.class, 1);
        // 4096 bytes sent in one second show in compact form as the bare "4".
        ShadowTrafficStats.setTotalTxBytes(4096);
        idle(1000);
        assertEquals("Rx:", text(R.id.text_label_down));
        assertEquals("4", text(R.id.tx));
        assertEquals(View.GONE, shown().get(0).findViewById(R.id.totalRx).getVisibility());
        assertEquals(View.GONE, shown().get(0).findViewById(R.id.text_label_total_tx).getVisibility());
        // Compact mode expects the app icon, the fallback notification() uses when c() returns 0.
        assertEquals(R.drawable.ic_launcher, shadowOf(window).getLastForegroundNotification().getSmallIcon().getResId());
    }

    @Test
    public void networkWindowWithoutCountersSaysNoSupport() {
        // With the traffic counters left unset, the window shows the no-support texts.
        open(NetworkFloatWindow.class, 1);
        assertEquals("No", text(R.id.rx));
        assertEquals("Support", text(R.id.tx));
        assertEquals("No", text(R.id.totalRx));
    }

    @Test
    public void memoryWindowShowsTotalUsedAndFree() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4 GiB total and 3 << 29 = 1.5 GiB available, so 2.5 GiB is used.
        info.totalMem = 4L << 30;
        info.availMem = 3L << 29;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
        MemoryFloatWindow window = open(MemoryFloatWindow.class, 2);
        assertEquals("4.00 GB", text(R.id.totalMem));
        assertEquals("2.50 GB", text(R.id.usedMem));
        assertEquals("1.50 GB", text(R.id.freeMem));

        set("key_compact_design", true);
        // Closing the first window makes the reopened one first in shown(); compact mode expects
        // bare MiB values, 4096 and 2560.
        window.onDestroy();
        open(MemoryFloatWindow.class, 2);
        assertEquals("4096", text(R.id.totalMem));
        assertEquals("2560", text(R.id.usedMem));
    }

    @Test
    public void fontSizeAndCompactPickWindowAndTextSize() {
        set("key_font_size", "1");
        // Font size "1" picks the mid window width and the mid text size.
        open(MemoryFloatWindow.class, 2);
        View view = shown().get(0);
        assertEquals((int) app.getResources().getDimension(R.dimen.window_size_memory_mid),
                view.getLayoutParams().width);
        assertEquals(app.getResources().getDimension(R.dimen.text_size_mid),
                ((TextView) view.findViewById(R.id.freeMem)).getTextSize(), 0.01);

        set("key_font_size", "0");
        set("key_compact_design", true);
        open(CpuFloatWindow.class, 0);
        // The memory window is still shown, so the CPU window is the second e_2.
        view = shown().get(1);
        assertEquals((int) app.getResources().getDimension(R.dimen.window_size_cpu_compact_small),
                view.getLayoutParams().width);
        assertEquals(app.getResources().getDimension(R.dimen.text_size_small),
                ((TextView) view.findViewById(R.id.list_cores)).getTextSize(), 0.01);
    }

    private void battery(int status) {
        // Sticky, so a receiver registered later still gets it at once; level 57 of 100, voltage
        // 4123, temperature 285.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57)
                .putExtra("scale", 100).putExtra("status", status).putExtra("voltage", 4123)
                .putExtra("temperature", 285));
        // Delivers the broadcast to receivers that are already registered.
        idle(0);
    }

    @Test
    public void batteryWindowShowsTheLastBroadcast() {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The broadcast was sent before the window opened, so the first values come from the
        // sticky broadcast at registration.
        BatteryFloatWindow window = open(BatteryFloatWindow.class, 3);
        assertEquals("570 mAh", text(R.id.status));
        assertEquals("4.123 V", text(R.id.voltage));
        assertEquals("28.5 °C", text(R.id.temperature));
        assertEquals("57 %", text(R.id.percent));
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("Charging", text(R.id.status));
        battery(BatteryManager.BATTERY_STATUS_FULL);
        assertEquals("Full", text(R.id.status));

        // After onDestroy the receiver is unregistered, so the later broadcast leaves the old view
        // at "Full".
        window.onDestroy();
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("Full", window.views.statusText.getText().toString());
    }

    @Test
    public void compactBatteryWindowInFahrenheitShowsShortForms() {
        set("key_compact_design", true);
        set("key_temperature_fahrenheit", true);
        // The expected 83.3 is 28.5 °C converted to Fahrenheit, with the units dropped in compact
        // mode.
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        open(BatteryFloatWindow.class, 3);
        assertEquals("Chg", text(R.id.status));
        assertEquals("4.123", text(R.id.voltage));
        assertEquals("83.3", text(R.id.temperature));
        assertEquals("57", text(R.id.percent));
    }
}
