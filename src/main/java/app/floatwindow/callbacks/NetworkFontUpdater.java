/*
 * Runnable that, when run, rebuilds the network float window's layout inside the held frame, sized
 * by the font size setting read at that moment.
 */
package app.floatwindow.callbacks;

import calravia.monitorfree.floating.NetworkFloatWindow;

import android.widget.FrameLayout;

/**
 * Network font updater runnable
 */

public class NetworkFontUpdater implements Runnable {

    public final NetworkFloatWindow window;
    public final FrameLayout layout;

    public NetworkFontUpdater(NetworkFloatWindow window, FrameLayout frameLayout) {
        this.window = window;
        this.layout = frameLayout;
    }

    @Override
    public void run() {
        // Integer.parseInt throws NumberFormatException if the stored font size is not a whole
        // number.
        NetworkFloatWindow.initLayout(window, Integer.parseInt(NetworkFloatWindow.getSettings(window)
                .getSetting("key_font_size")), layout);
    }
}
