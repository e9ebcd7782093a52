/*
 * Stand-in for the in-house library's report and log servers, which can't be had here:
 * - info.analysis.cloudbox.example:8080 (UDP), which takes event datagrams from LogController;
 * - info.exampleapp.example:80 (HTTP), which takes reports POSTed by ReportSendThread;
 * - kinfo.cloudbox.example:8080 (HTTP), which takes log zips uploaded by LogController to
 *   /klive/checkup.do as the multipart part "Filedata".
 * It listens on 127.0.0.1 only; stubs/hosts points those names here (-Djdk.net.hosts.file).
 * Whatever arrives is kept in the queues below (and printed when run from main), and every HTTP
 * request is answered 200.
 */
package cn.sybedor.android.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands everything the library sends to a test through three queues, which the UDP reader thread
 * and the two HTTP servers fill as data arrives, so a test can poll or take from them. start must
 * come before stop, which closes the socket and both servers; closing the socket makes the blocked
 * receive throw, which ends the reader loop. The event and upload ports share 8080 without
 * clashing, because one is UDP and the other TCP. An upload body is scanned as raw bytes for its
 * boundary markers, and only the first part that carries a filename is kept: the bytes between the
 * blank line after its headers and the next boundary.
 */
public class ReportServer {

    public static final int EVENT_PORT = 8080;
    public static final int REPORT_PORT = 80;
    public static final int UPLOAD_PORT = 8080;

    /** A POST to the report server. */
    public static class Request {
        public final String path;
        public final String userAgent;
        public final String body;

        Request(String path, String userAgent, String body) {
            this.path = path;
            this.userAgent = userAgent;
            this.body = body;
        }
    }

    /** A file part of an upload. */
    public static class Upload {
        public final String query;
        public final String fieldName;
        public final String fileName;
        public final byte[] content;

        Upload(String query, String fieldName, String fileName, byte[] content) {
            this.query = query;
            this.fieldName = fieldName;
            this.fileName = fileName;
            this.content = content;
        }
    }

    public final BlockingQueue<String> datagrams = new LinkedBlockingQueue<String>();
    public final BlockingQueue<Request> reports = new LinkedBlockingQueue<Request>();
    public final BlockingQueue<Upload> uploads = new LinkedBlockingQueue<Upload>();

    private final boolean print;
    private DatagramSocket udp;
    private HttpServer reportServer;
    private HttpServer uploadServer;

    public ReportServer(boolean print) {
        this.print = print;
    }

    public static void main(String[] args) throws IOException {
        new ReportServer(true).start();
        System.out.println("Report stand-in on 127.0.0.1: UDP " + EVENT_PORT + ", HTTP "
                + REPORT_PORT + " and " + UPLOAD_PORT);
    }

    public ReportServer start() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        udp = new DatagramSocket(new InetSocketAddress(local, EVENT_PORT));
        Thread receiver = new Thread(this::receive, "report-stub-udp");
        receiver.setDaemon(true);
        receiver.start();

        reportServer = HttpServer.create(new InetSocketAddress(local, REPORT_PORT), 0);
        reportServer.createContext("/", this::onReport);
        reportServer.start();

        uploadServer = HttpServer.create(new InetSocketAddress(local, UPLOAD_PORT), 0);
        uploadServer.createContext("/klive/checkup.do", this::onUpload);
        uploadServer.start();
        return this;
    }

    public void stop() {
        udp.close();
        reportServer.stop(0);
        uploadServer.stop(0);
    }

    private void receive() {
        byte[] buffer = new byte[64 * 1024];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(),
                    StandardCharsets.UTF_8);
            log("UDP event: " + text);
            datagrams.add(text);
        }
    }

    private void onReport(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestURI().getPath(),
                exchange.getRequestHeaders().getFirst("User-Agent"), body);
        log(exchange.getRequestMethod() + " " + request.path + " (" + request.userAgent + "): "
                + body);
        reports.add(request);
        answer(exchange);
    }

    /**
     * Keeps the first file part of the multipart/form-data body.
     */
    private void onUpload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = type == null ? null : type.replaceFirst(".*boundary=", "");
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        while (boundary != null && start >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1),
                    headEnd);
            if (next < 0) {
                break;
            }
            String fileName = param(head, "filename");
            if (fileName != null) {
                Upload upload = new Upload(exchange.getRequestURI().getQuery(),
                        param(head, "name"), fileName, Arrays.copyOfRange(body, headEnd + 4, next));
                log("Upload " + upload.fieldName + "=" + fileName + " (" + upload.content.length
                        + " bytes)");
                uploads.add(upload);
                break;
            }
            start = next + 2;
        }
        answer(exchange);
    }

    private static String param(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        byte[] ok = "OK".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, ok.length);
        exchange.getResponseBody().write(ok);
        exchange.close();
    }

    private void log(String text) {
        if (print) {
            System.out.println(text);
        }
    }

}
