package customtabs.aidl;

import android.os.IInterface;

/**
 * Binder interface of a custom tabs client's callback; its binder is handed to the service when a
 * session starts.
 */
public interface CustomTabsCallback extends IInterface {
}
