/*
 * Runnable that, when run, rebuilds the battery float window's layout inside the held frame, sized
 * by the font size setting read at that moment.
 */
package app.floatwindow.callbacks;

import calravia.monitorfree.floating.BatteryFloatWindow;

import android.widget.FrameLayout;

/**
 * Battery font updater runnable class
 */

public class BatteryFontUpdater implements Runnable {

    public final BatteryFloatWindow window;
    public final FrameLayout layout;

    public BatteryFontUpdater(BatteryFloatWindow window, FrameLayout layout) {
        this.window = window;
        this.layout = layout;
    }

    @Override
    public void run() {
        // Integer.parseInt throws NumberFormatException if the stored font size is not a whole
        // number.
        BatteryFloatWindow.initLayout(window, Integer.parseInt(BatteryFloatWindow.getSettings(window)
                .getSetting("key_font_size")), layout);
    }
}
