/*
 * Update callback for the battery float window's display listener that holds a battery receiver
 * and a settings helper; the window passed to the constructor is accepted but not kept.
 */
package app.floatwindow.callbacks;

import calravia.monitorfree.floating.BatteryFloatWindow;
import app.settings.prefs.PrefsHelper;

/**
 * Battery status listener
 */

public class BatteryStatusListener implements BatteryFloatWindow.DisplayListener.UpdateCallback {

    public final BatteryReceiver receiver;
    public final PrefsHelper prefs;

    public BatteryStatusListener(BatteryReceiver receiver, BatteryFloatWindow window, PrefsHelper prefs) {
        this.receiver = receiver;
        this.prefs = prefs;
    }
}
