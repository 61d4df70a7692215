package app.main.dialogs;

import android.app.ActionBar;
import android.preference.PreferenceActivity;

/**
 * Preference screen base that hands out the screen's action bar.
 */
public class PreferenceBaseActivity extends PreferenceActivity {

    public SupportActionBar getSupportActionBar() {
        return new SupportActionBar(getActionBar());
    }

    public static class SupportActionBar {

        public final ActionBar actionBar;

        public SupportActionBar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        // Shows or hides the Up arrow.
        public void c(boolean showUp) {
            actionBar.setDisplayHomeAsUpEnabled(showUp);
        }
    }
}
