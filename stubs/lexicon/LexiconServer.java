// Stand-in for the lexicon server at http://client.lexicon.example/, on a free localhost port; reach it by
// pointing the JVM's http.proxyHost/http.proxyPort at getPort(). It prints every request it serves.
package lexicon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** 词典服务器的替身 */
public class LexiconServer {
    /** 最新版本 */
    private final String latestVersion;
    private final HttpServer server;
    /** 发出的CID */
    public final List<String> cids = new CopyOnWriteArrayList<String>();
    /** 收到的检测升级 */
    public final List<String> updateChecks = new CopyOnWriteArrayList<String>();
    /** 收到的统计：key和cid */
    public final List<String> stats = new CopyOnWriteArrayList<String>();
    /** 收到的意见反馈：content和contact */
    public final List<String> feedbacks = new CopyOnWriteArrayList<String>();

    public LexiconServer(String latestVersion) throws IOException {
        this.latestVersion = latestVersion;
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        System.out.println("lexicon server: " + uri);
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String body;
        switch (uri.getPath()) {
            case "/getcid.php":
                String cid = UUID.randomUUID().toString();
                cids.add(cid);
                body = "<cid>" + cid + "</cid>";
                break;
            case "/update.php":
                updateChecks.add(uri.getRawQuery());
                body = "<version>" + latestVersion + "</version>";
                break;
            case "/stat.php":
                stats.add(query.get("key") + " " + query.get("cid"));
                body = "<status>OK</status>";
                break;
            case "/feedback.php":
                String content = query.getOrDefault("content", "");
                feedbacks.add(content + " " + query.get("contact"));
                body = "<status>" + (content.isEmpty() ? "FAIL" : "OK") + "</status>";
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
