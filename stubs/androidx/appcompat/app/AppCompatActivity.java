// Stand-in for the support library's activity base, which can't be had here: a small working
// replacement on the framework's own Activity and ActionBar.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.MenuItem;

public class AppCompatActivity extends Activity {
    /** The action bar, or null when the theme has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }

    /** Up navigation; true when handled. */
    public boolean onSupportNavigateUp() {
        // This is always false here, while AppCompatActivity navigates to a declared parent
        // activity and returns true.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && onSupportNavigateUp())
            return true;
        return super.onOptionsItemSelected(item);
    }
}
