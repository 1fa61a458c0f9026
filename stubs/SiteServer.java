/*
 * A stand-in for the review site, which can't be had here: it serves the made-up pages and
 * placeholder images under stubs/ at each request's path, or 404. The app reaches it through the
 * JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so it gets absolute URIs.
 * Run it from the project's folder: java stubs/SiteServer.java PORT
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SiteServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Path file = Paths.get("stubs", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Serving stubs/ on 127.0.0.1:" + args[0]);
    }
}
