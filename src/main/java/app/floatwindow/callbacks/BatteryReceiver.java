/*
 * Turns battery broadcast intents into display text for a battery float window. Each onReceive
 * reads the level, scale, status, voltage and temperature extras and stores the status on the
 * window. It then writes status, voltage, temperature and percent strings into the window's view
 * holder. The window's compact flag chooses between the compact and full wording.
 */
package app.floatwindow.callbacks;

import calravia.monitorfree.R;
import calravia.monitorfree.floating.BatteryFloatWindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.text.DecimalFormat;

/**
 * Battery receiver callback
 */

public class BatteryReceiver extends BroadcastReceiver {

    public final BatteryFloatWindow window;

    public BatteryReceiver(BatteryFloatWindow window) {
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int rawlevel = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        BatteryFloatWindow.setStatus(window, intent.getIntExtra("status", -1));
        double voltage = intent.getIntExtra("voltage", -1);
        double temp = intent.getIntExtra("temperature", -1);
        // Divided as doubles so 45 of 100 gives 0.45 rather than truncating to 0. Missing extras
        // read as -1, so both missing gives 1.0, and a scale of 0 yields Infinity or NaN instead
        // of throwing.
        double level = rawlevel / (double) scale;
        // Estimated charge left, for example a capacity of 3000 at 0.45 gives 1350 mAh once the
        // int cast drops any fraction.
        int remainingMilliAmp = (int) (BatteryFloatWindow.getBatteryCapacity(window, window.getApplicationContext()) * level);
        // Apply different text formatting depending
        // upon whether the battery is charging or not
        if (BatteryFloatWindow.getStatus(window) == BatteryManager.BATTERY_STATUS_CHARGING) {
            // Charging shows a fixed label instead of mAh, full shows its own label, and every
            // other status, including -1 when the extra is missing, shows the mAh estimate.
            if (!BatteryFloatWindow.isCompact(window))
                BatteryFloatWindow.getViewHolder(window).statusText
                        .setText(window.getString(R.string.text_charging));
            else BatteryFloatWindow.getViewHolder(window).statusText
                    .setText(window.getString(R.string.text_charging_compact));
        } else if (BatteryFloatWindow.getStatus(window) != BatteryManager.BATTERY_STATUS_FULL) {
            BatteryFloatWindow.getViewHolder(window).statusText.setText(BatteryFloatWindow.formatValue(window,
                    String.valueOf(remainingMilliAmp), BatteryFloatWindow.isCompact(window), "mAh"));
        } else BatteryFloatWindow.getViewHolder(window).statusText.setText(window
                .getString(R.string.text_full));

        // Set formatted display strings
        DecimalFormat decimalFormatter = new DecimalFormat("#.###");
        // The voltage extra is treated as millivolts, so 4123 becomes "4.123"; the #.### pattern
        // keeps at most three decimals and drops trailing zeros.
        BatteryFloatWindow.getViewHolder(window).voltageText.setText(BatteryFloatWindow.formatValue(window,
                decimalFormatter.format(voltage / 1000), BatteryFloatWindow.isCompact(window), "V"));
        // The temperature extra is treated as tenths of a degree, so 285 becomes 28.5; the setting
        // string counts as Fahrenheit only when it parses as "true".
        BatteryFloatWindow.getViewHolder(window).temperatureText
                .setText(BatteryFloatWindow.formatTemperature(window, temp / 10,
                        Boolean.parseBoolean(BatteryFloatWindow.getSettings(window)
                                .getSetting("key_temperature_fahrenheit")),
                        BatteryFloatWindow.isCompact(window)));
        // Truncated, not rounded: 2 of 3 gives 66.
        BatteryFloatWindow.getViewHolder(window).percentText
                .setText(BatteryFloatWindow.formatValue(window, String.valueOf((int) (rawlevel * 100.0 / scale)),
                        BatteryFloatWindow.isCompact(window), "%"));

    }
}
