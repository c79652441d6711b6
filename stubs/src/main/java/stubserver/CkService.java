/*
 * Stand-in: the CK server's calls, served by the stub server under /ck/<call> (form parameters in,
 * JSON out):
 *   order            productId, price, extension, paySdk, appId, appKey, channel
 *                    -> {"orderId": a fresh id, "payCode"}; 404 for a product that is not in its
 *                    product table
 *   uploadEvent      events (a JSON array of {"id", "name", "detail", "time"})
 *                    -> {"accepted": [ids of the events it stored]}
 *   getCfgParam      -> the app's config params
 *   getNewestVersion -> {"versionCode", "versionName", "url"} of the app's newest build
 * Every call carries appId; an app that is not in its app table gets 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class CkService implements HttpHandler {
    /** productId -> {pay code, price in fen} */
    private static final Map<String, String[]> PRODUCTS = new HashMap<>();
    static {
        PRODUCTS.put("1", new String[]{"001", "600"});
        PRODUCTS.put("2", new String[]{"002", "1000"});
    }
    /** appId -> {config params, newest versionCode, versionName}: the app of assets/developer_config.properties */
    private static final Map<String, String[]> APPS = new HashMap<>();
    static {
        APPS.put("1005", new String[]{"{\"showMoreGame\":false,\"giftPrice\":600}", "2", "1.1"});
    }
    private final AtomicLong orderSeq = new AtomicLong();
    private final List<JSONObject> events = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> p = StubServer.params(exchange);
            String[] app = APPS.get(p.get("appId"));
            if (app == null) {
                StubServer.reply(exchange, 404, "{\"message\":\"unknown app\"}");
                return;
            }
            switch (StubServer.call(exchange)) {
                case "order":
                    order(exchange, p);
                    break;
                case "uploadEvent":
                    uploadEvent(exchange, new JSONArray(p.get("events")));
                    break;
                case "getCfgParam":
                    StubServer.reply(exchange, 200, app[0]);
                    break;
                case "getNewestVersion":
                    StubServer.reply(exchange, 200, new JSONObject().put("versionCode", Integer.parseInt(app[1])).put("versionName", app[2])
                            .put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/ck/download/game-" + app[2] + ".apk").toString());
                    break;
                default:
                    StubServer.reply(exchange, 404, "{\"message\":\"no such call\"}");
            }
        } catch (Exception e) {
            StubServer.reply(exchange, 400, "{\"message\":\"bad request\"}");
        }
    }

    private void order(HttpExchange exchange, Map<String, String> p) throws Exception {
        String[] product = PRODUCTS.get(p.get("productId"));
        if (product == null) {
            StubServer.reply(exchange, 404, "{\"message\":\"unknown product\"}");
            return;
        }
        String orderId = "CK" + System.currentTimeMillis() + "-" + orderSeq.incrementAndGet();
        System.out.println("[ck] order " + orderId + " product " + p.get("productId") + " price " + product[1]);
        StubServer.reply(exchange, 200, new JSONObject().put("orderId", orderId).put("payCode", product[0]).toString());
    }

    private synchronized void uploadEvent(HttpExchange exchange, JSONArray sent) throws Exception {
        JSONArray accepted = new JSONArray();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject event = sent.getJSONObject(i);
            if (event.has("id") && event.has("name")) {
                events.add(event);
                accepted.put(event.getLong("id"));
            }
        }
        System.out.println("[ck] stored " + accepted.length() + " events, " + events.size() + " in all");
        StubServer.reply(exchange, 200, new JSONObject().put("accepted", accepted).toString());
    }
}
