/*
 * Stand-in for the app's stream server (the real one is not rebuilt here), for loopback use only.
 * It serves the logos and pages in stubs/www that res/raw/channels.json names, and answers the
 * POST to a channel's "stream_url" by finding the stream address in the posted "source" field:
 * the address goes back as plain text, or a 404 when the source holds none.
 */
package streamserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StreamServer {

    private static final Path WWW = Paths.get("stubs", "www");
    /** A quoted src="..." address of a .m3u8 or .mp4 stream. */
    private static final Pattern STREAM = Pattern.compile("src\\s*=\\s*[\"']([^\"']+\\.(?:m3u8|mp4)[^\"']*)[\"']");

    private StreamServer() {
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StreamServer::serveFile);
        server.createContext("/resolve", StreamServer::resolve);
        server.start();
        return server;
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        Path file = WWW.resolve(exchange.getRequestURI().getPath().substring(1));
        if (Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void resolve(HttpExchange exchange) throws IOException {
        String source = "";
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2 && URLDecoder.decode(field[0], StandardCharsets.UTF_8).equals("source")) {
                source = URLDecoder.decode(field[1], StandardCharsets.UTF_8);
            }
        }
        Matcher matcher = STREAM.matcher(source);
        if (!matcher.find()) {
            send(exchange, 404, "no stream address in source".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String address = matcher.group(1);
        if (address.startsWith("/")) {
            address = "http://" + exchange.getRequestHeaders().getFirst("Host") + address;
        }
        send(exchange, 200, address.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
