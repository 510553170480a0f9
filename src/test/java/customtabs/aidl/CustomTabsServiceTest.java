/*
 * Tests the CustomTabsService proxy and stub against in-process binders. A recording Binder plays
 * the remote side, so the test can check the codes and arguments the proxy writes and the replies
 * it decodes. It also checks how asInterface treats a local object and null.
 */
package customtabs.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsServiceTest {
    /**
     * The interface descriptor: enforceInterface in the recording binder throws unless the proxy
     * wrote this token first.
     */
    private static final String TOKEN = "android.support.customtabs.ICustomTabsService";

    /** Stands in for a remote custom tabs service: it records what each call sends. */
    private static class ServiceBinder extends Binder {
        final List<Object> received = new ArrayList<>();
        boolean fail;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(TOKEN);
            received.add(code);
            // Code 2 carries a long and every other code a binder. The reply is 1 for code 2 and 0
            // otherwise, so warmup returns true and newSession false.
            received.add(code == 2 ? (Object) data.readLong() : data.readStrongBinder());
            if (fail) {
                // writeException makes the proxy rethrow this exception on the caller's side.
                reply.writeException(new IllegalStateException("refused"));
            } else {
                reply.writeNoException();
                reply.writeInt(code == 2 ? 1 : 0);
            }
            return true;
        }
    }

    @Test
    public void proxyTransactsCallsAndReadsReplies() throws Exception {
        ServiceBinder remote = new ServiceBinder();
        CustomTabsService service = CustomTabsService.Stub.asInterface(remote);
        Binder callbackBinder = new Binder();

        assertTrue(service.warmup(7));
        // CustomTabsCallback declares only asBinder, so a lambda can serve as the callback.
        assertFalse(service.newSession(() -> callbackBinder));
        assertFalse(service.newSession(null));
        // Each call records its code then its argument: warmup is 2 with 7, newSession is 3 with
        // the callback's binder, then 3 with a null binder.
        assertEquals(List.of(2, 7L, 3, callbackBinder, 3), remote.received.subList(0, 5));
        assertNull(remote.received.get(5));
        assertSame(remote, service.asBinder());

        remote.fail = true;
        try {
            service.warmup(0);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("refused", expected.getMessage());
        }
    }

    @Test
    public void localServiceIsReturnedAsItIsAndNullGivesNull() {
        CustomTabsService.Stub local = new CustomTabsService.Stub() {
            @Override
            public boolean newSession(CustomTabsCallback callback) {
                return true;
            }

            @Override
            public boolean warmup(long flags) {
                return true;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        // attachInterface lets queryLocalInterface return the stub, so asInterface hands it back
        // without wrapping it in a proxy.
        local.attachInterface(local, TOKEN);
        assertSame(local, CustomTabsService.Stub.asInterface(local));
        assertNull(CustomTabsService.Stub.asInterface(null));
    }
}
