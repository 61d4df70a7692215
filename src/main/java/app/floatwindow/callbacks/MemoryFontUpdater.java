/*
 * Runnable that, when run, rebuilds the memory float window's layout inside the held frame, sized
 * by the font size setting read at that moment.
 */
package app.floatwindow.callbacks;

import calravia.monitorfree.floating.MemoryFloatWindow;

import android.widget.FrameLayout;

/**
 * Memory font updater runnable
 */

public class MemoryFontUpdater implements Runnable {

    public final MemoryFloatWindow window;
    public final FrameLayout layout;

    public MemoryFontUpdater(MemoryFloatWindow window, FrameLayout frameLayout) {
        this.window = window;
        this.layout = frameLayout;
    }

    @Override
    public void run() {
        // Integer.parseInt throws NumberFormatException if the stored font size is not a whole
        // number.
        MemoryFloatWindow.initLayout(window, Integer.parseInt(MemoryFloatWindow.getSettings(window)
                .getSetting("key_font_size")), layout);
    }
}
