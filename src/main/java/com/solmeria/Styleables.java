/*
 * Holds one shared attribute-id array, and the class has no instances.
 */
package com.solmeria;

/**
 * Attribute sets that custom views read with obtainStyledAttributes. A view reads each attribute by
 * its position here, and the ids stand in ascending order, as obtainStyledAttributes requires.
 */
final class Styleables {
    /**
     * There are eight ids, read at indices 0 to 7, with ilpBackgroundColor first and ilpCardStyle
     * last. Inserting an id shifts every index after it.
     */
    static final int[] imageListPreference = {
            R.attr.ilpBackgroundColor,
            R.attr.ilpBackgroundColorKey,
            R.attr.ilpImages,
            R.attr.ilpDefaultIcon,
            R.attr.ilpItemLayout,
            R.attr.ilpIconColor,
            R.attr.ilpIconColorKey,
            R.attr.ilpCardStyle };

    private Styleables() { }
}
