/*
 * Replacement for the app's outside HTTP servers (update check, apk download, pay orders), written
 * for this project. It is a small HTTP server and proxy on 127.0.0.1 that answers for these hosts
 * itself (see Routes for what each answers):
 *   https://update.example/sysupdate.php?type=49       (also http://update.example/...)
 *   http://www.vendor.example/sysupdate.php?type=49
 *   http://pay.example/v1.0/app/service/alipay/orders.php and .../seriesOrder.php (also /appDebug/)
 *   http://school.example/v1.0/campus/service/order.php
 *   http://127.0.0.1:<port>/files/<name>               (the apk named by the update answer)
 *   http://127.0.0.1:<port>/__example-server__/ping and /orders (for start() and orders())
 * Any other host gets 502: nothing is forwarded anywhere.
 *
 * The app is pointed at it by settings, not by code: the JVM proxy properties http.proxyHost /
 * http.proxyPort and https.proxyHost / https.proxyPort = 127.0.0.1 and the server's port, which
 * okhttp follows through the JVM ProxySelector. Proxied http requests arrive in absolute form;
 * https arrives as CONNECT host:443, after which the server speaks TLS itself with the certificate
 * in the keystore made at build time (pom.xml, keytool) for update.example, www.vendor.example,
 * pay.example and school.example; the run trusts it through javax.net.ssl.trustStore. The apk url of
 * the update answer names the server's own address (Apache's DefaultHttpClient ignores the proxy
 * properties), built when it answers.
 *
 * Settings (system properties):
 *   example.server.port              fixed port (default 18089)
 *   example.server.data              the data file (default stubs/example-server/example-server.json);
 *                                    read again at every request, so a test may edit it or point
 *                                    the property at another file
 *   example.server.keystore          PKCS12 keystore with the server key (default
 *                                    target/example-server-keystore.p12)
 *   example.server.keystorePassword  its password (default changeit)
 *
 * start() is static and idempotent; it is called by the tests and by the start launcher in their
 * own JVM, and all threads are daemons. When the port is already held by this server from another
 * class loader of the same JVM (Robolectric sandboxes) or another JVM, start() uses that one.
 */
package example.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class ExampleServer {

    public static final String PORT_PROPERTY = "example.server.port";
    public static final String DATA_PROPERTY = "example.server.data";
    public static final String KEYSTORE_PROPERTY = "example.server.keystore";
    public static final String KEYSTORE_PASSWORD_PROPERTY = "example.server.keystorePassword";

    public static final int DEFAULT_PORT = 18089;
    public static final String DEFAULT_DATA = "stubs/example-server/example-server.json";
    public static final String DEFAULT_KEYSTORE = "target/example-server-keystore.p12";
    public static final String DEFAULT_KEYSTORE_PASSWORD = "changeit";

    static final String PING_PATH = "/__example-server__/ping";
    static final String PING_ANSWER = "example-server";
    static final String ORDERS_PATH = "/__example-server__/orders";

    private static final int MAX_HEADER_BYTES = 64 * 1024;
    private static final int IDLE_TIMEOUT_MS = 30_000;

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "example-server-connection");
        t.setDaemon(true);
        return t;
    });

    private static int port = -1;
    private static SSLSocketFactory tlsFactory;

    private ExampleServer() {
    }

    /**
     * Starts the server on 127.0.0.1 and the port of example.server.port, once; later calls return
     * at once. Returns the port.
     *
     * @throws IllegalStateException when the port is held by something that is not this server
     */
    public static synchronized int start() {
        if (port > 0) {
            return port;
        }
        int p = configuredPort();
        try {
            ServerSocket listener = new ServerSocket();
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), p));
            Thread acceptor = new Thread(() -> acceptLoop(listener), "example-server");
            acceptor.setDaemon(true);
            acceptor.start();
        } catch (BindException e) {
            if (!answersPing(p)) {
                throw new IllegalStateException("port " + p + " is held by something else", e);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the example server on port " + p, e);
        }
        port = p;
        return p;
    }

    /** http://127.0.0.1:&lt;port&gt;, the server's own address (used in the apk url). */
    public static String baseUrl() {
        return "http://127.0.0.1:" + (port > 0 ? port : configuredPort());
    }

    /**
     * The orders the running server created since it started, oldest first, each as its fields
     * (kind = service, series or wechat; out_trade_no; the form fields sent; paid = "false"). For
     * tests to read; payment stays unpaid. Asked of the server over HTTP, so it is the same list
     * whichever class loader or JVM started it.
     */
    public static List<Map<String, String>> orders() {
        try {
            URL url = new URL(baseUrl() + ORDERS_PATH);
            HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            try (InputStream in = c.getInputStream()) {
                String json = new String(readAll(in), StandardCharsets.UTF_8);
                return new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>() {
                }.getType());
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new IllegalStateException("the example server does not answer", e);
        }
    }

    static int configuredPort() {
        return Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
    }

    private static boolean answersPing(int p) {
        try {
            URL url = new URL("http://127.0.0.1:" + p + PING_PATH);
            HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            try (InputStream in = c.getInputStream()) {
                return PING_ANSWER.equals(new String(readAll(in), StandardCharsets.UTF_8).trim());
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    private static void acceptLoop(ServerSocket listener) {
        while (true) {
            try {
                Socket socket = listener.accept();
                WORKERS.execute(() -> serve(socket));
            } catch (IOException e) {
                if (listener.isClosed()) {
                    return;
                }
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(IDLE_TIMEOUT_MS);
            serveRequests(s, s.getInputStream(), s.getOutputStream(), null);
        } catch (IOException | RuntimeException ignored) {
            // the client went away or sent something unreadable: the connection just ends
        }
    }

    /** Serves requests on one connection until it closes; tunnelHost is set inside a CONNECT tunnel. */
    private static void serveRequests(Socket socket, InputStream in, OutputStream out, String tunnelHost)
            throws IOException {
        while (true) {
            Request request = readRequest(in);
            if (request == null) {
                return;
            }
            if (request.method.equals("CONNECT")) {
                if (tunnelHost != null) {
                    write(out, Routes.Answer.text(400, "Bad Request", "CONNECT inside a tunnel"), true);
                    return;
                }
                openTunnel(socket, out, request);
                return;
            }
            Routes.Answer answer = Routes.answer(request, tunnelHost);
            boolean close = request.wantsClose();
            write(out, answer, close);
            if (close) {
                return;
            }
        }
    }

    private static void openTunnel(Socket socket, OutputStream out, Request request) throws IOException {
        String authority = request.target;
        int colon = authority.lastIndexOf(':');
        String host = (colon > 0 ? authority.substring(0, colon) : authority).toLowerCase(Locale.ROOT);
        if (!Routes.isServedHost(host)) {
            write(out, Routes.Answer.text(502, "Bad Gateway", "the example server does not reach " + host), true);
            return;
        }
        SSLSocketFactory factory;
        try {
            factory = tls();
        } catch (Exception e) {
            write(out, Routes.Answer.text(502, "Bad Gateway", "no certificate for " + host + ": " + e), true);
            return;
        }
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        try (SSLSocket tls = (SSLSocket) factory.createSocket(socket, null, socket.getPort(), false)) {
            tls.setUseClientMode(false);
            tls.startHandshake();
            serveRequests(tls, tls.getInputStream(), tls.getOutputStream(), host);
        }
    }

    private static synchronized SSLSocketFactory tls() throws Exception {
        if (tlsFactory == null) {
            String path = System.getProperty(KEYSTORE_PROPERTY, DEFAULT_KEYSTORE);
            char[] password = System.getProperty(KEYSTORE_PASSWORD_PROPERTY, DEFAULT_KEYSTORE_PASSWORD)
                    .toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new java.io.FileInputStream(path)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            // The first provider's TLS, as the app's side uses: under Robolectric that is Conscrypt,
            // and the JDK's own TLS classes then fail to initialise, so they must not be asked for.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            tlsFactory = context.getSocketFactory();
        }
        return tlsFactory;
    }

    // ---- HTTP/1.1 messages ----

    /** One request: method, target as sent (absolute url, path or host:port), headers, body. */
    static final class Request {
        final String method;
        final String target;
        final String version;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];

        Request(String method, String target, String version) {
            this.method = method;
            this.target = target;
            this.version = version;
        }

        String header(String name) {
            return headers.get(name);
        }

        boolean wantsClose() {
            String connection = header("Connection");
            if (connection == null) {
                connection = header("Proxy-Connection");
            }
            if (connection != null && connection.equalsIgnoreCase("close")) {
                return true;
            }
            return version.equals("HTTP/1.0") && (connection == null || !connection.equalsIgnoreCase("keep-alive"));
        }
    }

    /** Reads one request, or null at the end of the stream. Reads no byte past the request. */
    private static Request readRequest(InputStream in) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length != 3) {
            throw new IOException("bad request line: " + line);
        }
        Request request = new Request(parts[0].toUpperCase(Locale.ROOT), parts[1], parts[2]);
        int total = line.length();
        while (true) {
            String header = readLine(in);
            if (header == null) {
                throw new IOException("headers cut short");
            }
            if (header.isEmpty()) {
                break;
            }
            total += header.length();
            if (total > MAX_HEADER_BYTES) {
                throw new IOException("headers too long");
            }
            int colon = header.indexOf(':');
            if (colon > 0) {
                request.headers.put(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
            }
        }
        String encoding = request.header("Transfer-Encoding");
        String length = request.header("Content-Length");
        if (encoding != null && encoding.toLowerCase(Locale.ROOT).contains("chunked")) {
            request.body = readChunked(in);
        } else if (length != null) {
            request.body = readExactly(in, Integer.parseInt(length.trim()));
        }
        return request;
    }

    /** A CRLF (or LF) ended line in ISO-8859-1, or null at the end of the stream before any byte. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (true) {
            int b = in.read();
            if (b < 0) {
                return line.size() == 0 ? null : line.toString("ISO-8859-1");
            }
            if (b == '\n') {
                byte[] bytes = line.toByteArray();
                int n = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
                return new String(bytes, 0, n, StandardCharsets.ISO_8859_1);
            }
            line.write(b);
            if (line.size() > MAX_HEADER_BYTES) {
                throw new IOException("line too long");
            }
        }
    }

    private static byte[] readExactly(InputStream in, int n) throws IOException {
        byte[] bytes = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(bytes, off, n - off);
            if (r < 0) {
                throw new IOException("body cut short");
            }
            off += r;
        }
        return bytes;
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String sizeLine = readLine(in);
            if (sizeLine == null) {
                throw new IOException("chunks cut short");
            }
            int semi = sizeLine.indexOf(';');
            int size = Integer.parseInt((semi >= 0 ? sizeLine.substring(0, semi) : sizeLine).trim(), 16);
            if (size == 0) {
                String trailer;
                do {
                    trailer = readLine(in);
                } while (trailer != null && !trailer.isEmpty());
                return body.toByteArray();
            }
            body.write(readExactly(in, size));
            readLine(in);
        }
    }

    private static void write(OutputStream out, Routes.Answer answer, boolean close) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(answer.code).append(' ').append(answer.reason).append("\r\n");
        head.append("Content-Type: ").append(answer.contentType).append("\r\n");
        head.append("Content-Length: ").append(answer.body.length).append("\r\n");
        head.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n");
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(answer.body);
        out.flush();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            all.write(buffer, 0, n);
        }
        return all.toByteArray();
    }
}
