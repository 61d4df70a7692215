/*
 * Gives preference screens a getSupportActionBar() that returns the platform action bar from
 * getActionBar().
 */
package app.main.dialogs;

import android.app.ActionBar;
import android.preference.PreferenceActivity;

/**
 * Preference screen base that hands out the screen's action bar.
 */
public class PreferenceBaseActivity extends PreferenceActivity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
