package org.sydetix;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.utils.SharedPrefs;
import org.sydetix.stubserver.StubServer;

/**
 * The app as a phone starts it, pointed by settings at the stand-in server on 127.0.0.1: the server's
 * address and public keys go into the app's own settings before SGApplication.onCreate runs.
 * Tests name it with @Config(application = ServerApp.class); each test class runs in its own JVM.
 */
public class ServerApp extends SGApplication {
    public static StubServer server;

    @Override
    public void onCreate() {
        System.setProperty("sydetix.dns.address", "127.0.0.1");
        try {
            if (server == null) {
                server = StubServer.start(0, 0);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The tests read the app in English, as a user who chose it on the language screen (the app's
        // default is simplified Chinese); a test's beforeStart may choose another.
        SharedPrefs.putString(this, "locale.info", "en");
        // A phone's storage (the host reports none, and every main screen would open "Not enough storage space"):
        // mounted, 16 GB with 8 GB free, the app's data directory and the storage that MainActivity's daily check reads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(getDataDir(), 4 << 20, 2 << 20, 2 << 20);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 2 << 20, 2 << 20);
        beforeStart();
        server.pointAppAt(this);
        super.onCreate();
    }

    /** What a test class's own application needs before the app starts (a stored login, ...). */
    protected void beforeStart() {
    }

    /** A group the owner made with these members on the server, for beforeStart. */
    protected static long createGroup(long ownerUid, Long... memberUids) {
        try {
            return server.createGroup(ownerUid, memberUids);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
