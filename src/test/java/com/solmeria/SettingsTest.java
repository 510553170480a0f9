/*
 * Robolectric tests of the settings screens: SettingsActivity's preference fragment, the colour
 * dialog of ImageListPreference, and InputLanguageSelection. They drive the screens with simulated
 * row clicks and lifecycle calls. They then check what ends up in the default shared preferences,
 * which is also where the screens read their stored values.
 */
package com.solmeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The settings fragment is the one placed in android.R.id.content, so this cast fails if the
     * activity hosts its preferences elsewhere.
     */
    private static PreferenceFragment fragment(SettingsActivity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void settingsScreenShowsItsEntriesAndUpClosesIt() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceFragment settings = fragment(activity);
        for (String key : new String[] {"fontSize", "color", "keyboardHeightPortrait", "keyboardHeightLandscape",
                "vibrationDuration", "playSounds", "alphabeticalOrder"})
            assertNotNull(key, settings.findPreference(key));
        // With nothing in the catalogue the price is empty, which leaves the trailing space.
        assertEquals("Upgrade to the premium version ", settings.findPreference("buy_premium_upgrade").getSummary());
        assertEquals("Keyboard settings", activity.getActionBar().getTitle());

        // Simulates the Up arrow, and the activity must finish in response.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colourDialogShowsARowPerColourAndStoresTheChoice() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceFragment settings = fragment(activity);
        ListView list = settings.getView().findViewById(android.R.id.list);
        PreferenceScreen screen = settings.getPreferenceScreen();
        int position = 0;
        // Finds the colour row's position in the list adapter. The loop runs past the end and
        // throws if no preference has the key "color".
        while (!"color".equals(((android.preference.Preference) list.getAdapter().getItem(position)).getKey()))
            position++;
        // Calling the screen's onItemClick is how a tapped row reaches the preference, which then
        // opens its dialog.
        screen.onItemClick(list, null, position, position);

        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter adapter = rows.getAdapter();
        // There is one row per colour entry. Row 5 is Blue and is checked because no colour has
        // been stored yet.
        assertEquals(6, adapter.getCount());
        View blue = adapter.getView(5, null, rows);
        assertEquals("Blue", ((TextView) blue.findViewById(R.id.imagelistpreference_text)).getText().toString());
        ImageView swatch = blue.findViewById(R.id.imagelistpreference_image);
        assertEquals(R.drawable.swatch_blue, shadowOf(swatch.getDrawable()).getCreatedFromResId());
        // Without a background key the swatch keeps its own colours, so no tint filter is set.
        assertEquals(null, swatch.getColorFilter());
        assertTrue(((RadioButton) blue.findViewById(R.id.imagelistpreference_radio)).isChecked());
        assertFalse(((RadioButton) adapter.getView(0, null, rows).findViewById(R.id.imagelistpreference_radio)).isChecked());

        rows.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().dismiss(); // as the framework's posted dismissal does
        // Runs the work posted to the main looper, so the stored choice of row 0 is in place
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pink", prefs.getString("color", null));

        // A background colour kept under its own setting key, with the icons tinted on top of it.
        prefs.edit().putInt("rowColor", Color.YELLOW).commit();
        // ilpBackgroundColorKey names a preference that holds an int colour. The row background is
        // read from it, and the icons get a colour filter.
        ImageListPreference tinted = new ImageListPreference(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.entries, "@array/color_entries")
                .addAttribute(android.R.attr.entryValues, "@array/color_values")
                .addAttribute(R.attr.ilpImages, "@array/color_images")
                .addAttribute(R.attr.ilpBackgroundColorKey, "rowColor").build());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        tinted.onPrepareDialogBuilder(builder);
        rows = builder.show().getListView();
        View row = rows.getAdapter().getView(0, null, rows);
        swatch = row.findViewById(R.id.imagelistpreference_image);
        assertEquals(Color.YELLOW, ((ColorDrawable) swatch.getBackground()).getColor());
        assertNotNull(swatch.getColorFilter());
        assertEquals(R.drawable.swatch_pink, shadowOf(swatch.getDrawable()).getCreatedFromResId());
        // Passing the old row as convertView reuses it, so the same swatch reference now shows row
        // 1's green image.
        rows.getAdapter().getView(1, row, rows);
        assertEquals(R.drawable.swatch_green, shadowOf(swatch.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void languageScreenChecksStoredLanguagesAndStoresTheChecked() {
        // en_US is stored with a country and a trailing comma, yet it still checks the plain
        // English box.
        prefs.edit().putString("selected_languages", "en_US,iw,ru,").commit();
        ActivityController<InputLanguageSelection> controller = Robolectric.buildActivity(InputLanguageSelection.class).setup();
        PreferenceScreen screen = controller.get().getPreferenceScreen();
        // The screen holds only CheckBoxPreference rows, 13 in all, and the casts below depend on
        // that.
        assertEquals(13, screen.getPreferenceCount());
        StringBuilder checked = new StringBuilder();
        CheckBoxPreference hebrew = null;
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            CheckBoxPreference box = (CheckBoxPreference) screen.getPreference(i);
            if (box.isChecked())
                checked.append(box.getTitle()).append(';');
            if (box.getTitle().toString().endsWith("[iw]"))
                hebrew = box;
        }
        assertEquals("English [en];עברית [iw];Русский [ru];", checked.toString());
        assertTrue(hebrew.getSummary().toString().contains("לחיצה כפולה"));

        hebrew.setChecked(false);
        // Pausing writes the checked boxes back as codes, each followed by a comma. en_US comes
        // back as plain en, and Hebrew drops out.
        controller.pause();
        assertEquals("en,ru,", prefs.getString("selected_languages", null));

        for (int i = 0; i < screen.getPreferenceCount(); i++)
            ((CheckBoxPreference) screen.getPreference(i)).setChecked(false);
        // Resuming and then pausing saves again. With nothing checked, the key is removed rather
        // than stored empty.
        controller.resume().pause();
        assertFalse(prefs.contains("selected_languages"));
    }
}
