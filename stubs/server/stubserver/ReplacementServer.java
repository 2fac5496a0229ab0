/*
 * Replacement for the app's own PHP server (the API under /beiqi/app/index.php/...), which can't be had here.
 * A small working HTTP server on 127.0.0.1 that answers the actions the app calls from the data in
 * stubs/server/data.json (loaded at start, changed in memory by the writes), plus a SOCKS5 listener on 127.0.0.1
 * that hands every connection to it: while the server runs, the JVM's socksProxyHost/socksProxyPort point at that
 * listener, so the fixed addresses in the app's code reach this machine and no packet goes to them.
 * Compiled with the tests; the tests and the Launch class start it.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {

    private static final Pattern PATH_ACTION = Pattern.compile("/app/index\\.php/Admin/([A-Za-z_]+)/([A-Za-z_]+)");
    private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(png|jpe?g|gif|bmp|webp)$");

    private static ReplacementServer running;
    private static String oldHost, oldPort;

    private final HttpServer http;
    private final ServerSocket socks;
    private final Api api;
    private final byte[] placeholder;

    private ReplacementServer(JsonObject data) throws IOException {
        api = new Api(data);
        placeholder = placeholderImage();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        socks = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptSocks, "socks5");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the server with the data of stubs/server/data.json and points the JVM's sockets at it. */
    public static synchronized ReplacementServer start() throws IOException {
        stop();
        File file = new File(System.getProperty("user.dir"), "stubs/server/data.json");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        running = new ReplacementServer(data);
        oldHost = System.getProperty("socksProxyHost");
        oldPort = System.getProperty("socksProxyPort");
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(running.socks.getLocalPort()));
        return running;
    }

    public static synchronized void stop() {
        if (running == null) return;
        restore("socksProxyHost", oldHost);
        restore("socksProxyPort", oldPort);
        running.http.stop(0);
        try {
            running.socks.close();
        } catch (IOException ignored) {
        }
        running = null;
    }

    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    /** The data the server answers from; a test may change it before the app calls. */
    public JsonObject data() {
        return api.data;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, params);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String action = params.get("a");
        Matcher m = PATH_ACTION.matcher(path);
        if (m.find()) action = m.group(2);
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        int code = 200;
        if ("down".equals(action)) {
            out = "replacement package".getBytes(StandardCharsets.UTF_8);
            contentType = "application/vnd.android.package-archive";
        } else if (IMAGE.matcher(path).matches()) {
            out = placeholder;
            contentType = "image/png";
        } else {
            String answer = action == null ? null : api.answer(action, params);
            if (answer == null) {
                code = 404;
                answer = "{\"status\":\"0\",\"info\":\"unknown action\"}";
            }
            out = answer.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException ignored) {
            }
        }
    }

    /** Text fields of a multipart body; a file part is kept as its file name. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> into) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String value = file.find() ? file.group(1) : part.substring(headEnd + 4).replaceAll("\r\n$", "");
            into.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] placeholderImage() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF5, 0x71, 0x19));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- SOCKS5: every CONNECT, whatever its address, is joined to the HTTP server ----

    private void acceptSocks() {
        while (!socks.isClosed()) {
            try {
                Socket client = socks.accept();
                Thread t = new Thread(() -> serveSocks(client), "socks5-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveSocks(Socket client) {
        try (Socket c = client; Socket target = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            in.read(); // version 5
            int methods = in.read();
            for (int i = 0; i < methods; i++) in.read();
            // The reply picks "no authentication" without looking at the methods the client
            // offered; a standard SOCKS5 proxy chooses from that list and answers method 0xFF when
            // none is acceptable.
            out.write(new byte[]{5, 0});
            in.read(); // version
            in.read(); // CONNECT
            in.read(); // reserved
            int atyp = in.read();
            // An address type other than 1 (IPv4) or 4 (IPv6) is read as a domain name with a
            // length byte, whereas a standard SOCKS5 proxy rejects unknown address types with
            // reply code 8.
            int len = atyp == 1 ? 4 : atyp == 4 ? 16 : in.read();
            for (int i = 0; i < len + 2; i++) in.read(); // address and port
            out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            out.flush();
            Thread up = new Thread(() -> pipe(in, target));
            up.setDaemon(true);
            up.start();
            pipe(target.getInputStream(), c);
            up.join(1000);
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = from.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }
}
