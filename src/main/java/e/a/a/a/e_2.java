/*
 * A plain FrameLayout with only a context constructor; d_2 keeps one per window id in its windows
 * array.
 */
package e.a.a.a;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A floating window's own view: the one that e.a.a.d_2 adds to the WindowManager and that holds
 * the window's content.
 */
public class e_2 extends FrameLayout {

    public e_2(Context context) {
        super(context);
    }
}
