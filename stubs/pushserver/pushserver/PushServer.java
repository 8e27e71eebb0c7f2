/*
 * Stand-in for the push vendor's REST server (not the real one): a small working replacement,
 * written from the three requests that the SDK sends (SIM_Docker: registerDevice, setTags,
 * updateAppStats). It listens on the loopback address only and prints each request it takes.
 * Run alone: java -cp <classes>:<android-all jar> pushserver.PushServer [port]
 */
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Answers POSTs under /RestApi/ by endpoint name. answer checks each request's fields, stores the
 * device, tag rows or figures per channel under the object lock, and returns a JSON status. handle
 * turns a non-POST into 405, bad JSON into 400 and an unknown endpoint into 404; a failed field
 * check still gets 200 with an ERROR body. Each answered body is queued per endpoint for next, so
 * a caller can wait for a request and then read device, tag or stats. setTags and updateAppStats
 * refuse channels that registerDevice has not stored.
 */
public class PushServer {
    private final HttpServer server;
    /** Registered devices by channel ID. */
    private final Map<String, JSONObject> devices = new HashMap<>();
    /** Each channel's tags: name to the row [name, type code, value...]. */
    private final Map<String, Map<String, JSONArray>> tags = new HashMap<>();
    /** The last figures each channel sent. */
    private final Map<String, JSONObject> stats = new HashMap<>();
    private final Map<String, BlockingQueue<JSONObject>> received = new HashMap<>();

    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/RestApi/", this::handle);
        server.start();
    }

    /** The base path that SIM_Constants.SERVER_PATH takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/RestApi/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The next request body taken at an endpoint, or null when none comes in time. */
    public JSONObject next(String endpoint, long timeoutMs) throws InterruptedException {
        return queue(endpoint).poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public synchronized JSONObject device(String channelID) {
        return devices.get(channelID);
    }

    public synchronized JSONArray tag(String channelID, String name) {
        Map<String, JSONArray> rows = tags.get(channelID);
        return rows == null ? null : rows.get(name);
    }

    public synchronized JSONObject stats(String channelID) {
        return stats.get(channelID);
    }

    private synchronized BlockingQueue<JSONObject> queue(String endpoint) {
        return received.computeIfAbsent(endpoint, k -> new LinkedBlockingQueue<>());
    }

    private void handle(HttpExchange ex) throws IOException {
        String endpoint = ex.getRequestURI().getPath().substring("/RestApi/".length());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("push server: " + ex.getRequestMethod() + " " + endpoint + " " + body);
        int code = 200;
        String answer;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                code = 405;
                answer = error("POST only");
            } else {
                JSONObject req = new JSONObject(body);
                answer = answer(endpoint, req);
                if (answer == null) {
                    code = 404;
                    answer = error("unknown request " + endpoint);
                } else {
                    queue(endpoint).add(req);
                }
            }
        } catch (JSONException e) {
            code = 400;
            answer = error(e.getMessage());
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String answer(String endpoint, JSONObject req) throws JSONException {
        switch (endpoint) {
            case "registerDevice":
                for (String key : new String[]{"prirebexAppKey", "devToken", "channelID"}) {
                    if (req.optString(key).isEmpty()) {
                        return error("missing " + key);
                    }
                }
                devices.put(req.getString("channelID"), req);
                return "{\"status\":\"OK\",\"channelID\":" + JSONObject.quote(req.getString("channelID")) + "}";
            case "setTags": {
                String channel = req.optString("ChannelID");
                if (!devices.containsKey(channel)) {
                    return error("unknown channel " + channel);
                }
                if (req.optString("prirebexAppKey").isEmpty() || !req.has("Tags")) {
                    return error("missing prirebexAppKey or Tags");
                }
                JSONArray rows = req.getJSONArray("Tags");
                Map<String, JSONArray> mine = tags.computeIfAbsent(channel, k -> new HashMap<>());
                for (int i = 0; i < rows.length(); i++) {
                    JSONArray row = rows.getJSONArray(i);
                    if (row.length() < 2) {
                        return error("tag row needs a name and a type");
                    }
                    mine.put(row.getString(0), row);
                }
                return "{\"status\":\"OK\"}";
            }
            case "updateAppStats": {
                String channel = req.optString("channelID");
                if (!devices.containsKey(channel)) {
                    return error("unknown channel " + channel);
                }
                stats.put(channel, req);
                return "{\"status\":\"OK\"}";
            }
            default:
                return null;
        }
    }

    private static String error(String why) {
        return "{\"status\":\"ERROR\",\"reason\":" + JSONObject.quote(why) + "}";
    }

    public static void main(String[] args) throws IOException {
        PushServer s = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("push server: listening at " + s.url());
    }
}
