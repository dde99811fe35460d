/*
 * Posts two logins through HttpUtils.postForBody, one with a good password and one with a bad one,
 * and each callback fills its own slot of the shared replies and onMain arrays. Once
 * TestServer.await sees both replies, the test checks the good login's status, user id and token,
 * the bad login's non-200 status, that both callbacks ran on the main looper, and that a service
 * time was saved.
 */
package com.quaviza.android.doubang.http;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @After
    public void quiesce() throws Exception {
        TestServer.quiesce();
    }

    /**
     * Slot 0 belongs to the good login and slot 1 to the bad one; a null reply means that login's
     * callback has not run yet.
     */
    private final String[] replies = new String[2];
    private final boolean[] onMain = new boolean[2];

    @Test
    public void postForBodyReachesTheStandInServerAndAnswersOnTheMainThread() throws Exception {
        TestServer.get();
        login(0, "farmer123");
        login(1, "wrong-password");
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return replies[0] != null && replies[1] != null;
            }
        });

        JsonObject ok = JsonParser.parseString(replies[0]).getAsJsonObject();
        assertEquals("200", ok.get("statusCode").getAsString());
        assertEquals("1001", ok.getAsJsonObject("userInfo").get("id").getAsString());
        assertNotNull(ok.get("token"));
        // A reply built by onFail also passes here, because its status begins with "fail: " and so
        // is never "200".
        assertNotEquals("200", JsonParser.parseString(replies[1]).getAsJsonObject().get("statusCode").getAsString());
        assertTrue(onMain[0] && onMain[1]);
        // the reply's Date header is kept as the server's time
        assertNotNull(QuaviZaApplication.getInstance().getSharedPreferences("service_time", Context.MODE_PRIVATE).getString("time", null));
    }

    private void login(final int i, String password) {
        JsonObject req = new JsonObject();
        req.addProperty("userName", "13800000001");
        req.addProperty("password", password);
        req.addProperty("phoneType", "0");
        new HttpUtils().postForBody("https://api.server.example/Login/login", req.toString(), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                // This is set before the reply, because the wait checks only replies; once a
                // slot's reply shows, its onMain flag has already been written.
                onMain[i] = Looper.myLooper() == Looper.getMainLooper();
                replies[i] = result;
            }

            @Override
            public void onFail(String result) {
                onMain[i] = Looper.myLooper() == Looper.getMainLooper();
                // The failure text is wrapped as JSON so the parses above still work, and a failed
                // good login shows its cause in the "200" assertion.
                replies[i] = "{\"statusCode\":\"fail: " + result + "\"}";
            }
        });
    }
}
