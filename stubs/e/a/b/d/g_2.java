// Stand-in for an outside suggestion library that can't be had here: it marks each new input
// session, and shows its suggestion, a short toast, once a session.
package e.a.b.d;

import android.content.Context;
import android.widget.Toast;

public class g_2 {
    private final Context context;
    private boolean sessionMarked;

    public g_2(Context context) {
        this.context = context;
    }

    /** A new input session began. */
    public void e() {
        sessionMarked = true;
    }

    /** Whether a suggestion is waiting to be shown in this session. */
    public boolean d() {
        return sessionMarked;
    }

    /** Shows the suggestion. */
    public void f() {
        Toast.makeText(context, "No suggestions yet", Toast.LENGTH_SHORT).show();
        sessionMarked = false;
    }
}
