// Stand-in for the support library's activity base, which can't be had here: a small working
// replacement on the framework's own Activity and ActionBar.
package androidx.appcompat.app;

import android.app.Activity;
import android.app.ActionBar;
import android.view.MenuItem;

public class d_2 extends Activity {
    /** The action bar, or null when the theme has none. */
    public b G() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new b(actionBar);
    }

    /** Up navigation; true when handled. */
    public boolean M() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && M())
            return true;
        return super.onOptionsItemSelected(item);
    }
}
