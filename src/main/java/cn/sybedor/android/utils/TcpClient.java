/*
 * Both public calls build a POST connection through open, write a body whose length is known in
 * advance, then hand the connection to finish. finish checks the status, drains the answer and
 * disconnects. send writes a JSON string; upload wraps a file's bytes between a multipart header
 * and a closing boundary. No state is shared between calls.
 */
package cn.sybedor.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends reports and uploads files to the report servers over HTTP. Every failure, a status other
 * than 2xx included, is thrown.
 */
public final class TcpClient {

    /**
     * Used for both the connect and the read timeout, so each may take up to 30 seconds.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    private TcpClient() {
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        return conn;
    }

    /**
     * Reads the answer away and throws unless it is 2xx.
     */
    private static void finish(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            // Integer division groups the status by its first digit: 204 / 100 is 2 and passes,
            // 304 / 100 is 3 and throws.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + conn.getURL());
            }
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[1024];
            while (in.read(buffer) >= 0) {
                // The body is not used.
            }
            in.close();
        } finally {
            // Runs in finally, so the connection is released when the status check throws as well.
            conn.disconnect();
        }
    }

    /**
     * POSTs body (UTF-8 JSON) to url with the given User-Agent.
     */
    public static void send(String url, String body, String userAgent) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = open(url);
        conn.setRequestProperty("User-Agent", userAgent);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The declared length is the count of UTF-8 bytes, not of chars; "é" is one char but two
        // bytes.
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(data);
        } finally {
            out.close();
        }
        finish(conn);
    }

    /**
     * POSTs the file as multipart/form-data, in the part fieldName under the file's name.
     */
    public static void upload(String url, String fieldName, File file) throws IOException {
        // The boundary is hex of the current nanoTime, so it differs from call to call.
        String boundary = "----" + Long.toHexString(System.nanoTime());
        byte[] head = ("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\""
                + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);

        HttpURLConnection conn = open(url);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The declared length is the sum of the three parts, so the file must keep its size
        // between this line and the copy below.
        conn.setFixedLengthStreamingMode(head.length + file.length() + tail.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(head);
            InputStream in = new FileInputStream(file);
            try {
                FileUtils.copy(in, out);
            } finally {
                in.close();
            }
            // The tail's leading CRLF ends the file part; the boundary followed by "--" closes the
            // whole body.
            out.write(tail);
        } finally {
            out.close();
        }
        finish(conn);
    }

}
