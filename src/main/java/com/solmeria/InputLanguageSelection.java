/*
 * Builds a screen of checkboxes, one per keyboard language, and saves the checked ones as a
 * comma-separated list of locale keys. buildLocaleList turns the fixed LANGUAGES codes into
 * sorted, labeled LocaleItem entries. onCreate reads the saved list under "selected_languages" and
 * checks each box whose key matches, falling back to the bare language code. onPause walks the
 * same screen by position and writes the keys back. The activity field locales is shared by both,
 * so checkbox i on the screen must stay aligned with locales.get(i).
 */
package com.solmeria;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class InputLanguageSelection extends PreferenceActivity {

    // Language codes offered for selection.
    private static final String[] LANGUAGES = {
            "en", "es", "ar", "iw", "fr", "ru",
            "pt", "de", "uk", "it", "vi", "pl", "ro" };

    /**
     * Sorts by label using the default Collator, so ordering follows locale-aware collation rather
     * than raw char codes.
     */
    private static class LocaleItem implements Comparable<Object> {
        static final Collator collator = Collator.getInstance();
        /**
         * Left non-final because buildLocaleList relabels an entry once a second locale with the
         * same language turns up.
         */
        String label;
        final Locale locale;
        public LocaleItem(String label, Locale locale) {
            this.label = label;
            this.locale = locale;
        }
        public int compareTo(Object x) {
            return collator.compare(label, ((LocaleItem)x).label);
        }
        @Override
        public String toString() {
            return label;
        }
    }

    private ArrayList<LocaleItem> locales = new ArrayList<>();



    // Make a string for printing sets.
    private static String joinSet(Set<String> strings) {
        StringBuilder buf = new StringBuilder();
        buf.append("set(");
        String[] sorted = strings.toArray(new String[strings.size()]);
        Arrays.sort(sorted);
        for (int i = 0; i < sorted.length; ++i) {
            if (i > 0) {
                buf.append(", ");
            }
            buf.append(sorted[i]);
        }
        buf.append(")");
        return buf.toString();
    }


    // Return a string key for a given Locale.
    private String localeKey(Locale locale) {
        String countryCode = locale.getCountry();
        String countryName;
        if (TextUtils.isEmpty(countryCode)) {
            countryName = "";
        } else {
            countryName = "_" + countryCode;
        }
        return locale.getLanguage() + countryName;
    }

    /**
     * Fixed labels cover layout variants whose country field is a variant tag rather than a real
     * country. Every Bulgarian locale takes one of two labels: "ST" gives Standard and all others
     * Phonetic. Any other locale falls back to its formatted display name in its own language.
     */
    private static String localeName(Locale locale) {
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        if (lang.equals("en") && country.equals("DV")) {
            return "English (Dvorak)";
        } else if (lang.equals("en") && country.equals("EX")) {
            return "English (4x11)";
        } else if (lang.equals("en") && country.equals("CX")) {
            return "English (Carpalx)";
        } else if (lang.equals("es") && country.equals("LA")) {
            return "Español (Latinoamérica)";
        } else if (lang.equals("cs") && country.equals("QY")) {
            return "Čeština (QWERTY)";
        } else if (lang.equals("de") && country.equals("NE")) {
            return "Deutsch (Neo2)";
        } else if (lang.equals("hu") && country.equals("QY")) {
            return "Magyar (QWERTY)";
        } else if (lang.equals("sk") && country.equals("QY")) {
            return "Slovenčina (QWERTY)";
        } else if (lang.equals("ru") && country.equals("PH")) {
            return "Русский (Phonetic)";
        } else if (lang.equals("bg")) {
            if (country.equals("ST")) {
                return "български език (Standard)";
            } else {
                return "български език (Phonetic)";
            }
        } else {
            return TextFormatter.formatDisplayName(locale.getDisplayName(locale));
        }
    }

    /**
     * Summary under each checkbox is the display name in the device's default locale; Hebrew gets
     * a fixed note appended.
     */
    private static String localeSummary(Locale locale) {
        switch (locale.getLanguage()) {
            case "iw":
                return locale.getDisplayName() + " - לחיצה כפולה לאותיות סופיות ";
            default:
                return locale.getDisplayName();
        }
    }


    // Return a list of locales that the user might want to select from.
    ArrayList<LocaleItem> buildLocaleList() {
        Set<String> localeSet = new HashSet<>();
        Set<String> langSet = new HashSet<>();

        // Build up a set of language and language_country keys.
        for (String language : LANGUAGES) {
            // Skips a bare language already recorded in langSet.
            if (language.length() == 2 && langSet.contains(language)) {
                continue;
            }
            if (language.length() == 6) {
                // Convert a six-character key to language_country form.
                language = language.substring(0, 2) + "_" + language.substring(4, 6);
            }
            localeSet.add(language);
        }

        // langSet is logged alongside localeSet for comparison.
        Log.i("solmeRiaILS", "localeSet=" + joinSet(localeSet));
        Log.i("solmeRiaILS", "langSet=" + joinSet(langSet));

        // Make a sorted array of the distinct combinations found.
        String[] localeKeys = localeSet.toArray(new String[localeSet.size()]);
        Arrays.sort(localeKeys);

        // Generate an entry for each locale.
        ArrayList<LocaleItem> result = new ArrayList<>();
        // Sized for the worst case of one entry per key; entryCount tracks how many slots are
        // filled, and only that prefix is returned.
        LocaleItem[] entries = new LocaleItem[localeKeys.length];
        int entryCount = 0;
        for (String localeKey : localeKeys) {
            int keyLength = localeKey.length();
            if (keyLength != 2 && keyLength != 5 && keyLength != 6) {
                continue;
            }
            String language = localeKey.substring(0, 2);
            Locale locale;
            if (keyLength == 5) {
                String country = localeKey.substring(3, 5);
                locale = new Locale(language, country);
            } else if (keyLength == 6) {
                String country = localeKey.substring(4, 6);
                locale = new Locale(language, country);
            } else {
                locale = new Locale(language);
            }
            // The first entry is labeled straight from its display name, without the localeName
            // special cases.
            if (entryCount == 0) {
                entries[entryCount] = new LocaleItem(TextFormatter.formatDisplayName(locale.getDisplayName(locale)), locale);
                ++entryCount;
            } else if (entries[entryCount - 1].locale.getLanguage().equals(language)) {
                // This is a second or subsequent entry for the same language. In that case, change
                // the base entry's name (which currently does not use the country suffix) to use
                // a name with the country suffix. Then append this locale with the same style of name.
                entries[entryCount - 1].label = localeName(entries[entryCount - 1].locale);
                entries[entryCount] = new LocaleItem(localeName(locale), locale);
                ++entryCount;
            } else if (localeKey.equals("zz_ZZ")) {
                // Placeholder locale - skip
            } else {
                entries[entryCount] = new LocaleItem(localeName(locale), locale);
                ++entryCount;
            }
        }

        result.addAll(Arrays.asList(entries).subList(0, entryCount));
        return result;
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.language_prefs);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String selectedLanguagesStr = prefs.getString("selected_languages", "");
        Log.i("solmeRiaILS", "selected languages: " + selectedLanguagesStr);
        // A saved value of "en,fr_CA," splits into "en" and "fr_CA", because split drops the
        // trailing empty string. An empty saved value yields one empty string, which is skipped
        // below.
        String[] selectedLanguages = selectedLanguagesStr.split(",");

        // Create the list of locale choices, while also building the list of supported languages.
        locales = buildLocaleList();

        // Keys of the offered locales, in the same localeKey form that onPause writes.
        Set<String> availableLanguages = new HashSet<>();
        for (int i = 0; i < locales.size(); ++i) {
            availableLanguages.add(localeKey(locales.get(i).locale));
        }

        Set<String> checkedLanguages = new HashSet<>();

        // For each selected language, find the corresponding item in the list of locales
        for (String selectedLang : selectedLanguages) {
            // The user record might have a language or a locale
            if (!availableLanguages.contains(selectedLang)) {
                // If it is a locale no longer supported, try to find the
                // language by chopping off the country code.
                if (selectedLang.length() <= 2) {
                    continue;
                }
                // Falls back to the bare language, e.g. "fr_CA" to "fr", and checks it only if
                // that language is offered.
                selectedLang = selectedLang.substring(0, 2);
                if (!availableLanguages.contains(selectedLang)) {
                    continue;
                }
            }
            checkedLanguages.add(selectedLang);
        }

        // Put up one checkbox per language, select the ones that th user has already selected.
        PreferenceGroup root = getPreferenceScreen();
        for (int i = 0; i < locales.size(); ++i) {
            CheckBoxPreference buttonPreference = new CheckBoxPreference(this);
            Locale locale = locales.get(i).locale;
            // The title shows the label and the locale's code, e.g. "English [en]".
            buttonPreference.setTitle(locales.get(i).label + " [" + locale.toString() + "]");
            // The checkbox is checked by key, so a saved "fr_CA" that fell back to "fr" checks the
            // "fr" entry.
            buttonPreference.setChecked(checkedLanguages.contains(localeKey(locale)));
            buttonPreference.setSummary(localeSummary(locale));
            root.addPreference(buttonPreference);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceGroup root = getPreferenceScreen();
        // Position i on the screen is mapped back to locales.get(i). The screen must therefore
        // hold only the checkboxes added in onCreate, in the same order.
        int count = root.getPreferenceCount();
        String selected = "";
        for (int i = 0; i < count; ++i) {
            CheckBoxPreference listItem = (CheckBoxPreference) root.getPreference(i);
            if (listItem.isChecked()) {
                // Each checked key is followed by a comma, e.g. "en,fr,", which the split in
                // onCreate tolerates.
                selected += localeKey(locales.get(i).locale) + ",";
            }
        }

        if (selected.length() < 1) {
            // When nothing is checked, null is written instead of an empty string.
            selected = null;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("selected_languages", selected);
        PrefsEditor.commit(prefEditor);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
