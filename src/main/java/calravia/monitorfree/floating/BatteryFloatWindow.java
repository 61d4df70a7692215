/*
 * Sets up a battery overlay on top of d_2. First a() reads the compact and font size settings and
 * picks the window width. The content method then inflates the layout, posts a font update and
 * registers a BatteryReceiver for ACTION_BATTERY_CHANGED. The receiver and font updater reach the
 * shared fields settings, compact, status and views through the static accessors below. h()
 * unregisters the receiver when the window closes, so later broadcasts no longer reach the views.
 * e() and d() reread the notification settings on every call.
 */
package calravia.monitorfree.floating;

import calravia.monitorfree.R;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.floatwindow.callbacks.BatteryFontUpdater;
import app.floatwindow.callbacks.BatteryReceiver;
import app.settings.prefs.PrefsHelper;

import e.a.a.a.e_2;
import e.a.a.d_2;

import java.text.DecimalFormat;

/**
 * Floating window showing the battery's status, voltage, temperature and percent, updated from
 * the system's battery broadcasts.
 */
public class BatteryFloatWindow extends d_2 {

    public interface DisplayListener {

        interface UpdateCallback {
        }
    }

    /**
     * d_2.notification() replaces a 0 here with the app's own icon.
     */
    @Override
    public int c() {
        // Compact mode returns 0 instead of the battery icon resource.
        return compact ? 0 : R.drawable.ic_battery_icon;
    }

    @Override
    public String b() {
        return "Battery";
    }

    public static class BatteryViews {

        public TextView statusText, voltageText, temperatureText, percentText;

    }

    /**
     * The text fields stay null until the content method inflates the layout and looks them up.
     */
    public final BatteryViews views = new BatteryViews();

    /**
     * Created while the service is built, so it posts to the main thread; it is used to run the
     * font update after the content is in place.
     */
    public final Handler handler = new Handler();

    public BatteryReceiver receiver;

    public PrefsHelper settings;

    public boolean compact;

    // The status of the last battery broadcast.
    public int status;


    /**
     * Returns 1 when notification_type is 0, otherwise 2 or 3 for notification_action 0 or 1, and
     * 0 for any other action. This mapping must stay in step with the texts in d().
     */
    @Override
    public int e(){
        // The setting is parsed as an int on every call; a non-numeric value makes parseInt throw.
        if (Integer.parseInt(settings.getSetting("notification_type")) == 0) {
            return 1;
        } else {
            // Example: type 1 with action 1 gives 3, which d_2.click() turns into opening the
            // settings; action 2 falls through to 0, close all windows.
            switch (Integer.parseInt(settings.getSetting("notification_action"))) {
                case 0:
                    return 2;
                case 1:
                    return 3;
            }
        }
        return 0;
    }

    @Override
    public String d(final int windowId){

        // Type 0 pairs with e() returning 1, so the text matches a click that closes only this
        // window.
        if (Integer.parseInt(settings.getSetting("notification_type")) == 0) return ("Click to close the Battery Window");
        else
        {
            switch (Integer.parseInt(settings.getSetting("notification_action"))) {
                case 0:
                    return getString(R.string.open_menu_text);
                case 1:
                    return getString(R.string.open_settings_text);
            }

            // Reached for any action other than 0 or 1, matching the 0 that e() returns for them.
            return getString(R.string.close_all_windows_text);
        }

    }


    @Override
    public void h() {
        // Called from d_2.close() after the view is removed; once unregistered, broadcasts no
        // longer change the views.
        unregisterReceiver(receiver);
    }


    @Override
    public Intent c(final int windowId) {
        // The intent carries ACTION_CLICK and the window id, so onStartCommand routes the
        // notification click to click().
        return a(this, BatteryFloatWindow.class, windowId);
    }


    @Override
    public a_2 a(final int windowId, final e_2 window) {

        // settings and compact are only assigned here. e(), d(), c(), the receiver and the content
        // setup read them, so this has to run first.
        settings = new PrefsHelper(getApplicationContext());

        compact = Boolean.parseBoolean(settings.getSetting("key_compact_design"));

        // Example: key_font_size "0" with compact true gives window_size_battery_compact_small;
        // "1" without compact gives window_size_battery_mid.
        final int settingsSizeCode = Integer.parseInt(settings.getSetting("key_font_size"));

        // Font size code 0 picks the small dimensions; any other value picks mid.
        final int width;
        if (settingsSizeCode == 0)
            width = compact ? R.dimen.window_size_battery_compact_small : R.dimen.window_size_battery_small;
        else
            width = compact ? R.dimen.window_size_battery_compact_mid : R.dimen.window_size_battery_mid;

        // Height wraps the content; x Integer.MAX_VALUE and y Integer.MIN_VALUE put the window at
        // the right edge, centred vertically.
        return new a_2(windowId, (int) this.getResources().getDimension(width),
                ViewGroup.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE, Integer.MIN_VALUE);
    }


    @Override
    public void a(int windowId, FrameLayout contentView) {

        // init layout views properties
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot true adds the inflated layout to contentView, so the lookups below search
        // inside it.
        inflater.inflate(R.layout.battery_float_window, contentView, true);

        views.statusText = contentView.findViewById(R.id.status);
        views.voltageText = contentView.findViewById(R.id.voltage);
        views.temperatureText = contentView.findViewById(R.id.temperature);
        views.percentText = contentView.findViewById(R.id.percent);

        // Posted rather than run now, so it runs after show() has added the window to the
        // WindowManager.
        handler.post(new BatteryFontUpdater(this, contentView));

        // load window content: the battery broadcast is sticky, so the last one arrives at once
        receiver = new BatteryReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // From API 33 registerReceiver takes an export flag; the receiver is registered as not
        // exported there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter);
    }


    /**
     * These static accessors give the receiver and font updater classes in other packages read and
     * write access to this window's state.
     */
    public static PrefsHelper getSettings(BatteryFloatWindow window) {
        return window.settings;
    }

    public static boolean isCompact(BatteryFloatWindow window) {
        return window.compact;
    }

    public static int getStatus(BatteryFloatWindow window) {
        return window.status;
    }

    public static void setStatus(BatteryFloatWindow window, int status) {
        window.status = status;
    }

    public static BatteryViews getViewHolder(BatteryFloatWindow window) {
        return window.views;
    }

    /**
     * The device's design capacity in mAh, from the platform's power profile; 0 when it can't be
     * read.
     */
    public static double getBatteryCapacity(BatteryFloatWindow window, Context context) {
        try {
            Class<?> powerProfile = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = powerProfile.getConstructor(Context.class).newInstance(context);
            // Any failure lands in the catch and yields 0: a missing class or method, or a null
            // result that fails to unbox.
            return (Double) powerProfile.getMethod("getAveragePower", String.class)
                    .invoke(profile, "battery.capacity");
        } catch (Exception e) {
            return 0;
        }
    }

    // The value with its unit, e.g. "4.123 V"; compact mode keeps the bare value.
    public static String formatValue(BatteryFloatWindow window, String value, boolean compact, String unit) {
        return compact ? value : value + " " + unit;
    }

    // One decimal, in °C or, when asked, in °F; compact mode keeps the bare number.
    public static String formatTemperature(BatteryFloatWindow window, double celsius, boolean fahrenheit,
                                           boolean compact) {
        // Example: 28.5 °C with fahrenheit gives 28.5 * 9 / 5 + 32 = 83.3, shown as "83.3" in
        // compact mode and "83.3 °F" otherwise.
        String value = new DecimalFormat("0.0").format(fahrenheit ? celsius * 9 / 5 + 32 : celsius);
        return formatValue(window, value, compact, fahrenheit ? "°F" : "°C");
    }
}
