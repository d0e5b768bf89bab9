package com.branofen.production;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.branofen.production.DataInfo.UserProfile;
import com.branofen.production.Utils.AppURL;
import com.branofen.production.Utils.Cookie;
import com.branofen.production.Utils.global;
import com.branofen.production.stub.BackendServer;
import com.squareup.picasso.PicassoProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/** Base of the app's tests: the backend stand-in runs on a free port of this machine and the app is pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    protected Context context;

    /** The phone's contacts: Suda (id 1) with one number, Niran (id 2) with two. */
    protected static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPathSegments().get(0).equals("contacts")) {
                String id = uri.getLastPathSegment();
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[]{id, id.equals("1") ? "Suda" : "Niran", "1"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            if (selection.endsWith("= 1")) {
                c.addRow(new Object[]{"0898765432"});
            } else {
                c.addRow(new Object[]{"0811111111"});
                c.addRow(new Object[]{"0861112222"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        System.setProperty("branofen.server", "http://127.0.0.1:" + server.port());
        context = RuntimeEnvironment.getApplication();
        AppURL.GetURL(context);
        // The system starts the manifest's providers with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
        // MainActivity, the screen every other one is reached from, leaves this set when the app comes to the foreground.
        global.statusAppToGoMain = false;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Signs in as the seeded member 1001 (Somchai, 0812345678), as OTP does after a good code. */
    protected void signIn() {
        Cookie.SaveUserProfile(context, new UserProfile(1001, "Somchai", "Jaidee", "0812345678"));
    }

    /** Gives the phone the contacts above, as the system's contacts provider would. */
    protected void setupContacts() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Runs the main looper until the condition holds: the app's server calls answer on other threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Lets the server's answers arrive and runs what they post to the main thread. */
    protected void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
