// Stand-in for the support library's action bar, which can't be had here: a small working
// replacement over the framework's own ActionBar.
package androidx.appcompat.app;

import android.app.ActionBar;

public class b {
    private final ActionBar actionBar;

    b(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Sets the title. */
    public void t(int resId) {
        actionBar.setTitle(resId);
    }

    /** Shows the up arrow. */
    public void r(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
