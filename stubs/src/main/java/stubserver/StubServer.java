/*
 * Stand-in: the stub server. It plays the account server and the CK server on this machine (loopback
 * only) for the tests and the example; the manifest meta-data YYH_SERVER_URL and the developer config's
 * CK_SERVER_URL point here. Every request is a form-encoded POST to /account/<call> or
 * /ck/<call>; every reply is JSON. Codes it makes are printed on its console.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    public static final int PORT = 18080;
    private static StubServer running;
    private final HttpServer server;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/account/", new AccountService());
        server.createContext("/ck/", new CkService());
        server.start();
    }

    /** Starts the server once on 127.0.0.1:PORT; later calls return the one already running. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(PORT);
        }
        return running;
    }

    /** The form body of a request, decoded. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The last part of the request path: the call's name. */
    static String call(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
