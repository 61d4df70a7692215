/*
 * Robolectric tests for the settings screen, reached the way a user gets there: open() builds
 * MainActivity, picks an item from its latest dialog and starts SettingsActivity with the
 * resulting intent. The helpers pref and change then reach into the PreferenceFragment to read
 * summaries and offer values to listeners directly. Results are checked through the shared default
 * preferences, toasts and the intents the activity starts, with restarted screens rebuilt from
 * those intents.
 */
package calravia.monitorfree.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import calravia.monitorfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The default store of the application context; tests write to it and read it back to see what
     * the screen stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
            RuntimeEnvironment.getApplication());

    /**
     * Set only by open(), so pref and change need open() to have run first.
     */
    private SettingsActivity activity;

    /** Opens the settings as the menu's Settings item does. */
    private SettingsActivity open() {
        // Overlay drawing is reported as allowed before MainActivity is built.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicks the fifth item (index 4) of the latest alert dialog.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * Looks up the PreferenceFragment placed in android.R.id.content and asks it for the
     * preference with this key.
     */
    private Preference pref(String key) {
        return ((PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference(key);
    }

    /** Offers a new value to the setting's listener, as the screen does when it is edited. */
    private boolean change(String key, Object value) {
        // Calls the listener without the framework, so the returned flag shows whether the value
        // was accepted; a preference with no listener would throw here.
        return pref(key).getOnPreferenceChangeListener().onPreferenceChange(pref(key), value);
    }

    @Test
    public void listSummariesAndNotificationTypeEnablingTheAction() {
        open();
        assertEquals("Close this window", pref("notification_type").getSummary());
        assertEquals("Open the menu", pref("notification_action").getSummary());
        assertFalse(pref("notification_action").isEnabled());

        // Choosing "1" must be accepted, change the type summary and enable the action preference.
        assertTrue(change("notification_type", "1"));
        assertEquals("Chosen action", pref("notification_type").getSummary());
        assertTrue(pref("notification_action").isEnabled());
        assertEquals("1.0.4", pref("key_version").getSummary());
    }

    @Test
    public void updateTimeMustBeOneToFiveThousand() {
        open();
        // 5000 is the top value still accepted, and 0 falls below the range.
        assertTrue(change("key_update_time", "5000"));
        assertFalse(change("key_update_time", "0"));
        assertEquals("The update time must be at least 1 ms", ShadowToast.getTextOfLatestToast());
        for (String tooLong : new String[] {"5001", "10000"}) {
            // Clears earlier toasts so each check sees only the toast from this change.
            ShadowToast.reset();
            assertFalse(change("key_update_time", tooLong));
            assertEquals("The update time can be 5000 ms at most", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // An empty value is refused without any toast, so the latest toast stays null after the
        // reset.
        assertFalse(change("key_update_time", ""));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeSwitchRestartsTheScreenInTheOtherTheme() {
        open();
        // The value is offered and also committed to the store; only after both does the test
        // expect the screen to be finishing.
        change("key_theme", false);
        prefs.edit().putBoolean("key_theme", false).commit();
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        // Building a screen from the restart intent with key_theme false must give AppThemeLight.
        SettingsActivity light = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertEquals(R.style.AppThemeLight, (int) shadowOf(light).callGetThemeResId());
    }

    @Test
    public void resetWritesTheDefaultsBackAndRestarts() {
        open();
        // Non-default values, so the reset has something to undo.
        prefs.edit().putString("key_update_time", "42").putBoolean("key_compact_design", true).commit();
        Preference reset = pref("reset_to_default");
        reset.getOnPreferenceClickListener().onPreferenceClick(reset);
        assertEquals("Settings reset to default", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        // The restarted screen is set up before the defaults are read back: "1000" and false.
        Robolectric.buildActivity(SettingsActivity.class, restart).setup();
        assertEquals("1000", prefs.getString("key_update_time", null));
        assertFalse(prefs.getBoolean("key_compact_design", true));
    }

    @Test
    public void upOpensTheMenuAndFinishes() {
        open();
        // The action bar's display options must include DISPLAY_HOME_AS_UP.
        assertTrue((activity.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // A menu item with android.R.id.home stands for pressing up.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
