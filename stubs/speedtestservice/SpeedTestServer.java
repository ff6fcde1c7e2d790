/*
 * Loopback stand-in for the public speed-test service (www.speedtest.net), which cannot be
 * reached from the build and test machines.
 *
 * Runs reach it by setting the JVM's standard proxy properties
 *     -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<its port>
 * (or System.setProperty(...) before the first request), so the app's plain-http requests for
 * the service's real addresses (http://www.speedtest.net/speedtest-config.php and
 * http://www.speedtest.net/speedtest-servers-static.php) land here. The server list it returns
 * names only itself (127.0.0.1:<port>), so the download, upload and ping phases stay on loopback.
 * With the default port 8080 the app pings "127.0.0.1", as it strips ":8080" from the host.
 *
 * Start it:
 *     javac -d /tmp/sts stubs/speedtestservice/SpeedTestServer.java
 *     java -cp /tmp/sts speedtestservice.SpeedTestServer [port [lat lon]]
 * or from a test: new SpeedTestServer(8080, 0.0, 0.0).start(); ... stop();
 *
 * Answers (only the path of the request is looked at, so proxy-style absolute URIs such as
 * "GET http://www.speedtest.net/speedtest-config.php HTTP/1.1" and plain paths both work):
 *     /speedtest-config.php          the client settings, with this server's lat/lon as the
 *                                    client's position
 *     /speedtest-servers-static.php  a server list holding one server: this one
 *     /speedtest/randomNxN.jpg       N*N bytes of random data (N up to 4000); other names 404
 *     POST /speedtest/upload.php     reads the whole body, answers "size=<bytes read>"
 */
package speedtestservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeedTestServer {

    private static final Pattern RANDOM_FILE = Pattern.compile("/speedtest/random(\\d+)x(\\d+)\\.jpg");
    private static final int MAX_SIDE = 4000;

    private final int requestedPort;
    private final double lat;
    private final double lon;
    private final byte[] block = new byte[64 * 1024];

    private HttpServer server;
    private ExecutorService executor;

    public SpeedTestServer(int port, double lat, double lon) {
        this.requestedPort = port;
        this.lat = lat;
        this.lon = lon;
        new Random(1).nextBytes(block);
    }

    /** Binds 127.0.0.1:port and serves on a daemon thread pool. */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SpeedTestServer");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 50);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The bound port (the actual one when started with port 0), else the requested one. */
    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            // For "GET http://host/path" the URI is absolute; getPath() gives "/path" either way.
            String path = exchange.getRequestURI().getPath();
            if (path == null) {
                path = "";
            }
            Matcher random = RANDOM_FILE.matcher(path);
            if (path.equals("/speedtest-config.php")) {
                sendText(exchange, 200, "text/xml", configXml());
            } else if (path.equals("/speedtest-servers-static.php")) {
                sendText(exchange, 200, "text/xml", serversXml());
            } else if (path.equals("/speedtest/upload.php") && method.equals("POST")) {
                long size = drain(exchange.getRequestBody());
                sendText(exchange, 200, "text/plain", "size=" + size);
            } else if (random.matches() && random.group(1).equals(random.group(2))
                    && (method.equals("GET") || method.equals("HEAD"))) {
                int side = parseSide(random.group(1));
                if (side < 1 || side > MAX_SIDE) {
                    sendText(exchange, 404, "text/plain", "Not Found");
                } else {
                    sendData(exchange, (long) side * side, method.equals("HEAD"));
                }
            } else {
                sendText(exchange, 404, "text/plain", "Not Found");
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("SpeedTestServer: " + exchange.getRequestURI() + ": " + e);
            throw e;
        } finally {
            exchange.close();
        }
    }

    private String configXml() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n"
                + "<client ip=\"127.0.0.1\" lat=\"" + lat + "\" lon=\"" + lon + "\" isp=\"loopback\"/>\n"
                + "</settings>\n";
    }

    private String serversXml() {
        int port = getPort();
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n<servers>\n"
                + "<server url=\"http://127.0.0.1:" + port + "/speedtest/upload.php\" lat=\"" + lat
                + "\" lon=\"" + lon + "\" name=\"Loopback\" country=\"Local\" cc=\"LO\""
                + " sponsor=\"SpeedTestServer\" id=\"1\" host=\"127.0.0.1:" + port + "\"/>\n"
                + "</servers>\n</settings>\n";
    }

    private static int parseSide(String digits) {
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long drain(InputStream in) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long total = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            total += count;
        }
        return total;
    }

    private static void sendText(HttpExchange exchange, int code, String type, String body) throws IOException {
        drain(exchange.getRequestBody());
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void sendData(HttpExchange exchange, long length, boolean headOnly) throws IOException {
        drain(exchange.getRequestBody());
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        if (headOnly) {
            exchange.getResponseHeaders().set("Content-Length", Long.toString(length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, length);
        try (OutputStream out = exchange.getResponseBody()) {
            long left = length;
            while (left > 0) {
                int count = (int) Math.min(block.length, left);
                out.write(block, 0, count);
                left -= count;
            }
        }
    }

    /** Usage: java speedtestservice.SpeedTestServer [port [lat lon]]; serves until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        double lat = args.length > 2 ? Double.parseDouble(args[1]) : 0.0;
        double lon = args.length > 2 ? Double.parseDouble(args[2]) : 0.0;
        SpeedTestServer server = new SpeedTestServer(port, lat, lon);
        server.start();
        int bound = server.getPort();
        System.out.println("SpeedTestServer listening on 127.0.0.1:" + bound);
        System.out.println("Use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + bound);
        System.out.println("  (curl: curl -x http://127.0.0.1:" + bound
                + " http://www.speedtest.net/speedtest-config.php)");
        // The pool threads are daemons; keep the JVM alive until the process is killed.
        Thread.currentThread().join();
    }
}
