/*
 * Capitalizes the first character of a name for display.
 */
package com.solmeria;

final class TextFormatter {
    /** Gives the name with its first letter in upper case, as "español" gives "Español". */
    static String formatDisplayName(String name) {
        // An empty name makes charAt(0) throw StringIndexOutOfBoundsException.
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private TextFormatter() { }
}
