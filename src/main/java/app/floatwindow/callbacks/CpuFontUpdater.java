/*
 * Runnable that, when run, rebuilds the CPU float window's layout inside the held frame, sized by
 * the font size setting read at that moment.
 */
package app.floatwindow.callbacks;

import calravia.monitorfree.floating.CpuFloatWindow;

import android.widget.FrameLayout;

/**
 * CPU font updater runnable class
 */

public class CpuFontUpdater implements Runnable {

    public final CpuFloatWindow window;
    public final FrameLayout layout;

    public CpuFontUpdater(CpuFloatWindow window, FrameLayout frameLayout) {
        this.window = window;
        this.layout = frameLayout;
    }

    @Override
    public void run() {
        // Integer.parseInt throws NumberFormatException if the stored font size is not a whole
        // number.
        CpuFloatWindow.initLayout(window, Integer.parseInt(CpuFloatWindow.getSettings(window)
                .getSetting("key_font_size")), layout);
    }
}
