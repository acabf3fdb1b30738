// Stand-in for the promoted-app list server (the maker's promotion service can't be had here): an
// HTTP server on this machine's loopback address that answers GET on the list's path with the apps
// of a data file, one a line: name, package id and icon address, tab-separated.
package applistserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppListServer {

    public static final String PATH = "/api/all/applist/24";

    private final HttpServer server;

    /** Starts serving the apps of dataFile on a free port. */
    public AppListServer(final File dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                int status = 200;
                try {
                    body = list(dataFile).toString().getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    status = 500;
                    body = e.toString().getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders("GET".equals(exchange.getRequestMethod()) ? status : 405, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** {"d":{"User":"found","result":[{"App_Name","Link","Icon"}...]}}, or "not found" with no apps. */
    static JSONObject list(File dataFile) throws IOException, JSONException {
        JSONArray result = new JSONArray();
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields.length == 3) {
                result.put(new JSONObject().put("App_Name", fields[0]).put("Link", fields[1]).put("Icon", fields[2]));
            }
        }
        JSONObject d = new JSONObject().put("User", result.length() > 0 ? "found" : "not found");
        if (result.length() > 0) {
            d.put("result", result);
        }
        return new JSONObject().put("d", d);
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }
}
