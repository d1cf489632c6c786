// Stand-in for the app's backend: answers the config and policy queries from a properties file.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Properties;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        File data = new File(args.length > 1 ? args[1] : "stubs/backend/backend.properties");
        start(port, data);
        System.out.println("Backend listening on http://localhost:" + port + "/");
    }

    public static HttpServer start(int port, File dataFile) throws IOException {
        Properties data = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(dataFile), UTF_8)) {
            data.load(r);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/queryConfigByKey", ex -> answer(ex, data, "queryConfigByKey", "key"));
        server.createContext("/api/getPolicy", ex -> answer(ex, data, "getPolicy", "umengid"));
        server.start();
        return server;
    }

    private static void answer(HttpExchange ex, Properties data, String api, String field) throws IOException {
        String value = null;
        for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && URLDecoder.decode(pair.substring(0, i), UTF_8).equals(field)) {
                value = URLDecoder.decode(pair.substring(i + 1), UTF_8);
            }
        }
        String json = value == null ? null : data.getProperty(api + "." + value);
        byte[] out = (json != null ? json : "{\"code\":404,\"msg\":\"no such key\"}").getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
