package com.quaviza.android.doubang.server;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import static com.quaviza.android.doubang.server.Store.str;

/**
 * Part of the stand-in for the app's backend: the video upload server, speaking the app's line
 * protocol over a plain socket (NetworkDiskAddVideoActivity, UpdateVideoActivity). The app sends a
 * head line of key=value fields joined by ';' and ended by CRLF (Content-Length, filename,
 * sourceid, userId, classifyId, classifyName, title, textIntroduction, videoName, opt save|update,
 * existVideo, id, a); the server answers with one line (sourceid, position, statusCode, message,
 * pointShow, videoId) and then takes the file's bytes from that position on. An upload is kept in
 * the "videoUpload" collection (id = sourceid, videoId, path, length) until its file is whole: a
 * head naming its sourceid resumes it from the bytes already held. The "video" record is made (or,
 * for update, changed) when the head arrives; it gets its file (youkuVideoUrl, the stored path) and
 * shows in the user's list once the upload is whole.
 */
public class VideoUploadServer {

    /** What the add and edit screens send in place of each line break of the text. */
    private static final String LINE_BREAK = "mododata-android-ios-to-java-interface";

    private final Store store;
    private final File uploads;
    private final ServerSocket listener;

    VideoUploadServer(StandInServer server, int port) throws IOException {
        store = server.store;
        uploads = server.uploads;
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!listener.isClosed()) {
                    try {
                        final Socket socket = listener.accept();
                        Thread serve = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "VideoUpload");
                        serve.setDaemon(true);
                        serve.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "VideoUploadAccept");
        accept.setDaemon(true);
        accept.start();
    }

    int getPort() {
        return listener.getLocalPort();
    }

    void stop() {
        try {
            listener.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String line = readHead(in);
            if (line == null) {
                return;
            }
            Map<String, String> head = new HashMap<String, String>();
            for (String field : line.split(";")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    head.put(field.substring(0, eq), field.substring(eq + 1));
                }
            }
            JsonObject upload = null;
            String refusal = null;
            String point = "";
            String videoId = "";
            synchronized (store) {
                JsonObject user = store.find("user", "id", head.get("userId"));
                JsonObject video = null;
                if (user == null) {
                    refusal = "用户不存在";
                } else if ("update".equals(head.get("opt"))) {
                    video = store.find("video", "id", head.get("id"));
                    if (video == null || !str(user, "id").equals(str(video, "userId"))) {
                        refusal = "视频不存在";
                    } else {
                        describe(video, head);
                        if ("true".equals(head.get("existVideo"))) {
                            upload = resumable(head, user, str(video, "id"));
                            if (upload == null) {
                                upload = newUpload(video, head);
                            }
                        }
                    }
                } else {
                    upload = resumable(head, user, null);
                    if (upload == null) {
                        video = new JsonObject();
                        video.addProperty("userId", str(user, "id"));
                        video.addProperty("source", str(user, "userName"));
                        video.addProperty("playCount", "0");
                        video.addProperty("uploadDate", System.currentTimeMillis());
                        describe(video, head);
                        store.add("video", video);
                        upload = newUpload(video, head);
                    }
                }
                if (user != null) {
                    point = str(user, "point") == null ? "0" : str(user, "point");
                }
                if (upload != null) {
                    videoId = str(upload, "videoId");
                } else if (video != null) {
                    videoId = str(video, "id");
                }
            }
            File file = upload == null ? null : new File(str(upload, "path"));
            long position = file == null ? 0 : file.length();
            out.write(("sourceid=" + (upload == null ? "" : str(upload, "id")) + ";position=" + position
                    + ";statusCode=" + (refusal == null ? "200" : "300") + ";message=" + (refusal == null ? "成功" : refusal)
                    + ";pointShow=" + point + ";videoId=" + videoId + "\r\n").getBytes("UTF-8"));
            out.flush();
            if (file != null) {
                receive(in, upload, file);
            }
        } catch (IOException e) {
            // the app went away; what arrived of the file is kept for a resume
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Sets the video's text fields from the head; an edited video is back to "uploaded" (1). */
    private void describe(JsonObject video, Map<String, String> head) {
        video.addProperty("title", head.get("title"));
        String text = head.get("textIntroduction");
        video.addProperty("textIntroduction", text == null ? null : text.replace(LINE_BREAK, "\n"));
        video.addProperty("classifyId", head.get("classifyId"));
        video.addProperty("videoName", head.get("videoName"));
        video.addProperty("releaseStatus", "1");
    }

    /** The user's unfinished upload that the head's sourceid names (of videoId, when given), or null. */
    private JsonObject resumable(Map<String, String> head, JsonObject user, String videoId) {
        JsonObject upload = store.find("videoUpload", "id", head.get("sourceid"));
        if (upload == null || !str(user, "id").equals(str(upload, "userId"))
                || (videoId != null && !videoId.equals(str(upload, "videoId")))) {
            return null;
        }
        return upload;
    }

    private JsonObject newUpload(JsonObject video, Map<String, String> head) throws IOException {
        String name = head.get("filename") == null ? "" : new File(head.get("filename")).getName();
        File file = File.createTempFile("video", "-" + name, uploads);
        file.deleteOnExit();
        JsonObject upload = new JsonObject();
        upload.addProperty("videoId", str(video, "id"));
        upload.addProperty("userId", str(video, "userId"));
        upload.addProperty("path", file.getPath());
        upload.addProperty("length", Long.parseLong(head.get("Content-Length")));
        return store.add("videoUpload", upload);
    }

    /** Appends the bytes that follow to file until it is whole; a whole file becomes the video's. */
    private void receive(InputStream in, JsonObject upload, File file) throws IOException {
        long length = upload.get("length").getAsLong();
        FileOutputStream save = new FileOutputStream(file, true);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while (file.length() < length && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length - file.length()))) != -1) {
                save.write(buffer, 0, n);
            }
        } finally {
            save.close();
        }
        if (file.length() == length) {
            synchronized (store) {
                JsonObject video = store.find("video", "id", str(upload, "videoId"));
                if (video != null) {
                    video.addProperty("youkuVideoUrl", file.getPath());
                }
                store.remove("videoUpload", upload);
            }
        }
    }

    /** The head line, read up to its first line break (CRLF or a bare LF), as test/StreamTool reads lines. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int previous = -1;
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                byte[] bytes = line.toByteArray();
                return new String(bytes, 0, bytes.length - (previous == '\r' ? 1 : 0), "UTF-8");
            }
            line.write(c);
            previous = c;
        }
        return null;
    }
}
