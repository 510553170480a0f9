/*
 * Parses the comma-separated list stored under selected_languages into locales and tracks which
 * one is in use. load must run before getLocale, because the list starts empty. nextLanguage steps
 * through the list and wraps around.
 */
package com.solmeria;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The keyboard languages chosen in InputLanguageSelection ("en,iw,ru" or "en,fr,"), and the one in
 * use. With none chosen, the keyboard is English.
 */
class LanguageHelper {
    private final List<Locale> locales = new ArrayList<>();
    private String languages = "";
    private int current = 0;

    LanguageHelper(Context context) { }

    void load(SharedPreferences preferences) {
        // This is read before the list is cleared. Say "en,iw,ru" is loaded with iw in use:
        // reloading "ru,iw" keeps iw, now at index 1. A locale that is gone gives indexOf -1, so
        // index 0 is used.
        Locale previous = locales.isEmpty() ? null : getLocale();
        languages = preferences.getString("selected_languages", "");
        locales.clear();
        for (String language : languages.split(",")) {
            if (language.isEmpty())
                continue;
            // An item is "xx" or "xx_YY".
            String[] parts = language.split("_");
            locales.add(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
        }
        // The fallback keeps the list non-empty, so getLocale and the modulo in nextLanguage never
        // fail after load.
        if (locales.isEmpty())
            locales.add(Locale.ENGLISH);
        // The language in use stays while it is still chosen.
        current = Math.max(0, locales.indexOf(previous));
    }

    Locale getLocale() {
        return locales.get(current);
    }

    int getLanguageCount() {
        return locales.size();
    }

    String getLanguages() {
        return languages;
    }

    void nextLanguage() {
        current = (current + 1) % locales.size();
    }
}
