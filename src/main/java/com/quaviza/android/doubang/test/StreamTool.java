package com.quaviza.android.doubang.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PushbackInputStream;

/**
 * Reads the text lines of the video upload's line protocol from a socket stream.
 */
public class StreamTool {

    /**
     * Reads one line ended by "\r\n", "\n" or "\r" (a byte read past a lone "\r" is pushed back),
     * as UTF-8 text without its end; null when the stream ends before any byte.
     */
    public static String readLine(PushbackInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c == '\r') {
                int next = in.read();
                if (next != '\n' && next != -1) {
                    in.unread(next);
                }
                break;
            }
            line.write(c);
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), "UTF-8");
    }
}
