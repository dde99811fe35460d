package com.quaviza.android.doubang.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quaviza.android.doubang.QuaviZaApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Posts requests on a background thread and hands the reply body to a BaseCallBack on the main
 * thread. The system property "doubang.server", when set, replaces the scheme, host and port of
 * every URL, and gives the host of the video upload socket (uploadSocket). Each reply's Date
 * header is kept as the server time that TimeUtil reads.
 */
public class HttpUtils {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts json as the request body.
     */
    public void postForBody(String url, String json, BaseCallBack callBack) {
        send(url, "application/json; charset=utf-8", json.getBytes(HttpUtils2.UTF8), callBack);
    }

    /**
     * Posts the text parameters as an url-encoded form.
     */
    public void post(String url, Params params, BaseCallBack callBack) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.getStrParam().entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        send(url, "application/x-www-form-urlencoded; charset=utf-8", form.toString().getBytes(HttpUtils2.UTF8), callBack);
    }

    private void send(final String url, final String contentType, final byte[] body, final BaseCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result;
                boolean ok = false;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) HttpUtils2.resolve(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestProperty("Content-Type", contentType);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    int code = conn.getResponseCode();
                    saveServerTime(conn.getHeaderFieldDate("Date", 0));
                    if (code >= 200 && code < 300) {
                        result = HttpUtils2.read(conn.getInputStream());
                        ok = true;
                    } else {
                        result = "HTTP " + code;
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    result = e.toString();
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final String text = result;
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callBack.onResponse(text);
                        } else {
                            callBack.onFail(text);
                        }
                    }
                });
            }
        });
    }

    /**
     * A socket to the video upload server written as host and port: with "doubang.server" set, to
     * its host instead, and to the port of its "upload" query parameter when it has one.
     */
    public static Socket uploadSocket(String host, int port) throws IOException {
        String server = System.getProperty("doubang.server");
        if (server == null || server.isEmpty()) {
            return new Socket(host, port);
        }
        URL base = new URL(server);
        String query = base.getQuery();
        if (query != null && query.startsWith("upload=")) {
            port = Integer.parseInt(query.substring("upload=".length()));
        }
        return new Socket(base.getHost(), port);
    }

    private static void saveServerTime(long date) {
        if (date > 0) {
            QuaviZaApplication.getInstance().getSharedPreferences("service_time", Context.MODE_PRIVATE)
                    .edit().putString("time", String.valueOf(date)).apply();
        }
    }
}
