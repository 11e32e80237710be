// Stand-in for the velvatra and MAS back ends: one small HTTP server on loopback. A request to /<name>?key=<id>
// answers with the file <dir>/<name>/<id>.json when the folder <dir>/<name> exists (404 when that file is missing);
// a request to any other path is a report or tracking event: its body is recorded and answered with {}.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LoopbackBackend {
    private final File dir;
    private final List<String[]> events = new ArrayList<>();
    private HttpServer server;

    public LoopbackBackend(File dir) {
        this.dir = dir;
    }

    /** Starts the server and returns its base address, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Bodies of the events posted to the given path, in order. */
    public synchronized List<String> received(String path) {
        List<String> bodies = new ArrayList<>();
        for (String[] event : events) {
            if (event[0].equals(path)) {
                bodies.add(event[1]);
            }
        }
        return bodies;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        File folder = new File(dir, path.substring(1));
        byte[] reply;
        int status = 200;
        if (path.length() > 1 && folder.isDirectory()) {
            File file = new File(folder, queryValue(exchange.getRequestURI().getRawQuery(), "key") + ".json");
            if (file.isFile()) {
                reply = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                reply = "{\"error\":\"unknown key\"}".getBytes(StandardCharsets.UTF_8);
            }
        } else {
            synchronized (this) {
                events.add(new String[]{path, body});
            }
            reply = "{}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static String queryValue(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
