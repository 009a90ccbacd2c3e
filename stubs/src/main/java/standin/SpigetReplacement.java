// Replacement for the Spiget API on 127.0.0.1: GET /v2/resources/<id>/versions/latest answers
// {"name": <the version it was started with for that id>}, or 404 for other ids.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpigetReplacement {
    private static final Pattern LATEST = Pattern.compile("/v2/resources/([^/]+)/versions/latest");

    // Port 0 takes any free one.
    public static HttpServer start(int port, Map<String, String> versions) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            Matcher matcher = LATEST.matcher(exchange.getRequestURI().getPath());
            String version = matcher.matches() ? versions.get(matcher.group(1)) : null;
            // Only the name field is sent, while Spiget's version object carries more fields.
            byte[] body = (version == null ? "" : new Gson().toJson(Map.of("name", version)))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        return http;
    }

    // Arguments: the port, then id=version for each resource.
    public static void main(String[] args) throws IOException {
        Map<String, String> versions = new HashMap<>();
        for (int i = 1; i < args.length; i++) versions.put(args[i].split("=")[0], args[i].split("=")[1]);
        System.out.println("Spiget replacement on port " + start(Integer.parseInt(args[0]), versions).getAddress().getPort());
    }
}
