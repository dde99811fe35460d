package com.quaviza.android.doubang;

import com.google.gson.Gson;
import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.request.LoginRequest;
import com.quaviza.android.doubang.response.LoginRespronse;
import com.quaviza.android.doubang.server.StandInServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once and points the "doubang.server" setting at it (its video upload
 * port as the "upload" query parameter); waits for replies that arrive through the main looper.
 */
public final class TestServer {

    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer get() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("doubang.server", "http://127.0.0.1:" + server.getPort() + "/?upload=" + server.getUploadPort());
        }
        return server;
    }

    /**
     * Logs in as the app does after Login/login answers (token kept, QuaviZaApplication.loginIn);
     * returns the reply.
     */
    public static LoginRespronse login(String phone, String password) throws InterruptedException {
        get();
        LoginRequest request = new LoginRequest();
        request.setUserName(phone);
        request.setPassword(password);
        request.setPhoneType("0");
        final String[] reply = new String[1];
        new HttpUtils().postForBody("https://api.server.example/Login/login", new Gson().toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                reply[0] = result;
            }

            @Override
            public void onFail(String result) {
                reply[0] = "{}";
            }
        });
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return reply[0] != null;
            }
        });
        LoginRespronse login = new Gson().fromJson(reply[0], LoginRespronse.class);
        if (!"200".equals(login.getStatusCode())) {
            throw new AssertionError("login failed: " + reply[0]);
        }
        new SharedPreferencesProvider(QuaviZaApplication.getInstance()).setUserTOKEN(login.getToken());
        QuaviZaApplication.loginIn(login.getUserInfo(), null, null, null);
        return login;
    }

    /**
     * Lets every request still on its way answer within this test: waits while an HttpUtils
     * thread is busy and runs the main looper, so that no reply reaches the next test.
     */
    public static void quiesce() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        } while (busy() && System.currentTimeMillis() < end);
        shadowOf(getMainLooper()).idle();
    }

    private static boolean busy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("HttpUtils") && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** The text of the page at url, fetched over HTTP. */
    public static String page(String url) throws IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until condition holds; fails after five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the condition");
            }
            Thread.sleep(10);
        }
    }
}
