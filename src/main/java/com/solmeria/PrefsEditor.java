/*
 * Saves an editor's changes synchronously through commit, so they are written once the call
 * returns.
 */
package com.solmeria;

import android.content.SharedPreferences;

final class PrefsEditor {
    static void commit(SharedPreferences.Editor editor) {
        editor.commit();
    }

    private PrefsEditor() { }
}
