/*
 * Checks the core layers against the stub server that ServerTestBase provides as `server`.
 * Requests are read back through `last(...)` and `server.state()`, and asynchronous results are
 * polled with `waitFor`. One test registers a device user and checks the request's field names.
 * Another writes and reads a channel row through the app's ContentResolver. A third drives
 * RxHttp's failure callback, first from a server refusal and then from a success handler that
 * throws. The last checks NetUtils URL building and an IOUtils round trip.
 */
package com.lordenor.wxrd;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.IOUtils;
import com.lordenor.wxrd.util.UserServerUtils;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The core layers as the app joins them: config-driven requests, the provider, the error path. */
public class CoreTest extends ServerTestBase {

    @Test
    public void registerUserStoresTheUidTheServerGave() {
        // initUserId returns before the server answers, so the uid shows up later and has to be
        // polled for; reading App.getUid at once would race the registration.
        UserServerUtils.initUserId();
        waitFor(() -> !TextUtils.isEmpty(App.getUid()));
        String uid = App.getUid();
        assertTrue(server.state().users.containsKey(uid));
        // The server record's device id must match the value the app keeps under preference key
        // 60, so the request sent the stored value rather than a fresh one.
        assertEquals(server.state().users.get(uid).deviceId, PrefernceUtils.getString2(60));
        // the values go out under the names of the request config, in the call's order
        assertEquals(((int) App.sWidth) + "x" + ((int) App.sHeight), last("register_user").get("resolution"));
    }

    @Test
    public void providerStoresAndReturnsAChannelRow() {
        // getContentValues turns these public fields into the row that is inserted; the id 1007 is
        // the key the query below selects on.
        ChannelItem item = new ChannelItem();
        item.id = 1007;
        item.name = "科技";
        item.is_use = 1;
        ContentResolver resolver = App.getAppResolver();
        assertNotNull(resolver.insert(MyTable.URI_COLUMN, item.getContentValues()));
        // Selection arguments are strings, so the numeric id is passed as "1007" and bound to the
        // `id=?` placeholder.
        Cursor cursor = resolver.query(MyTable.URI_COLUMN, null, "id=?", new String[]{"1007"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("科技", cursor.getString(cursor.getColumnIndex("name")));
        cursor.close();
    }

    @Test
    public void aFailedAnswerReachesTheFailBranch() {
        // The callbacks run off the test thread, so results are handed back through
        // AtomicReferences that the polling lambda can read.
        AtomicReference<Object> ok = new AtomicReference<>();
        AtomicReference<HttpException> failed = new AtomicReference<>();
        // This number has no phone user created for it here, so the server refuses it. The refusal
        // text arrives as HttpException.message, the success callback never runs, and the app
        // stays logged out.
        RxHttp.call("phone_login", response -> ok.set(response), (noNetwork, e) -> failed.set(e),
                "13900000000", "secret1");
        waitFor(() -> failed.get() != null);
        assertNull(ok.get());
        assertEquals("手机号未注册", failed.get().message);
        assertFalse(App.isLogin());

        // a success whose handling fails reaches it too, as an internal failure
        AccountTest.phoneUser("13900000050", "secret1");
        AtomicReference<HttpException> broken = new AtomicReference<>();
        RxHttp.call("phone_login", response -> {
            throw new IllegalStateException("unreadable");
        }, (noNetwork, e) -> broken.set(e), "13900000050", "secret1");
        waitFor(() -> broken.get() != null);
        // The exception thrown inside the success handler is caught by RxHttp and sent to the fail
        // callback with code INTERNAL_FAIL, not with a server code.
        assertEquals(HttpException.INTERNAL_FAIL, broken.get().code);
    }

    @Test
    public void urlsAndStoredObjectsKeepTheirForm() {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("channel", "web"));
        params.add(new Pair<>("uid", "7"));
        // a url that has its own query gets the parameters after an ampersand
        assertEquals("http://h/p?id=3&channel=web&uid=7", NetUtils.appendParams("http://h/p?id=3", params));
        // A URL without a query gets "?" before the first parameter, and the rest are joined with
        // "&" in list order.
        assertEquals("http://h/p?channel=web&uid=7", NetUtils.appendParams("http://h/p", params));
        // Only the prefix is checked: the signed form keeps the same parameters and order, with
        // `sign=` appended last, and its value is left unasserted.
        assertTrue(NetUtils.appendSignedParams("http://h/p?id=3", params).startsWith("http://h/p?id=3&channel=web&uid=7&sign="));
        // the shared file gives back the string stored there and loads no other class
        IOUtils.writeObject("core_test.dat", "token");
        assertEquals("token", IOUtils.readObject("core_test.dat"));
        // An object that is not a String is written to the same file; reading it back yields null
        // instead of the list.
        IOUtils.writeObject("core_test.dat", new ArrayList<String>());
        assertNull(IOUtils.readObject("core_test.dat"));
    }
}
