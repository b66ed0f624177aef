/*
 * Stand-in for the ad-settings server, JDK only. Answers POST /adsid (form field app_id) with
 * {"adsid":[...]}: the rows of ads.tsv beside this file for that app_id, none for an unknown one.
 * Run: java stubs/adserver/AdServer.java [port]   (default 8765, the port of R.string.base_url)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class AdServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Path.of(System.getProperty("ads", "stubs/adserver/ads.tsv"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/adsid", exchange -> {
            String appId = "";
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals("app_id")) {
                    appId = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
            List<String> ads = new ArrayList<>();
            for (String line : Files.readAllLines(data)) {
                String[] f = line.split("\t");
                if (!line.startsWith("#") && f.length == 5 && f[0].equals(appId)) {
                    ads.add(String.format("{\"ads_type\":%s,\"ads_size\":%s,\"account_type\":%s,\"ads_id\":%s}",
                            quote(f[1]), quote(f[2]), quote(f[3]), quote(f[4])));
                }
            }
            int status = exchange.getRequestMethod().equals("POST") ? 200 : 405;
            byte[] body = ("{\"adsid\":[" + String.join(",", ads) + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("ad-settings stand-in on http://127.0.0.1:" + port + "/adsid, data " + data);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
