// Stand-in for the public agents API, which this machine cannot reach. Runs as it is:
//   java stubs/AgentsApi.java [port] [data file]
// On 127.0.0.1 it answers a GET of .../agents with {"status":200,"data":[...]}, the data file's array of
// agent records, and any other path with the file of that name beside the data file (the images that the
// records point at); what is not there gets 404.
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class AgentsApi {
    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the path is read, so the isPlayableCharacter filter is ignored and the file's
            // records are served as they are, whereas the public API filters by it.
            Path file = path.endsWith("/agents") ? dataFile : dataFile.resolveSibling(path.substring(1));
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (body != null && file == dataFile) {
                String data = new String(body, StandardCharsets.UTF_8);
                body = ("{\"status\":200,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/agents.json").toAbsolutePath();
        start(port, dataFile);
        System.out.println("Agents API stand-in on http://127.0.0.1:" + port + "/ serving " + dataFile);
    }
}
