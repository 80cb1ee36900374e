/*
 * start parses the pairs as a form body into a package-to-key map and parses each request body the
 * same way; the HTTP status is always 200, the verdict only in return_code.
 */
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

// Stand-in for the ad platform's key verification server, which can't be had here. JDK only; start it with a port
// and the registered package=key pairs: java stubs/standin/KeyServer.java 18765 org.cocos2dx.javascript=YOUR_APP_KEY
// It reads the form body of each POST and answers {"return_code":200} when mpg_cm_key is the key registered for
// mpg_cm_pkg, {"return_code":403} otherwise.
public final class KeyServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("key server on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, String... pairs) throws IOException {
        Map<String, String> keys = form(String.join("&", pairs));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> posted = form(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            String key = keys.get(posted.get("mpg_cm_pkg"));
            int code = key != null && key.equals(posted.get("mpg_cm_key")) ? 200 : 403;
            byte[] body = ("{\"return_code\":" + code + "}").getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            fields.put(URLDecoder.decode(pair[0], UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], UTF_8) : "");
        }
        return fields;
    }
}
