// Stand-in for the guide's server: serves the programmes in DATA, {"CurrentVer": CURRENT_VER, "ApkUrl"}
// and APK. Run: java stubs/StubServer.java PORT DATA CURRENT_VER APK
package stubs;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;

public class StubServer implements HttpHandler {

    public final int port;
    private final String data;
    private final String version;
    private final String apk;

    public StubServer(int port, String data, int currentVer, String apk) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        this.port = server.getAddress().getPort();
        this.data = data;
        this.version = "{\"CurrentVer\": " + currentVer + ", \"ApkUrl\": \"http://127.0.0.1:" + this.port + "/app.apk\"}";
        this.apk = apk;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] body = path.endsWith("/getProgram") ? Files.readAllBytes(Paths.get(data))
                    : path.contains("/getVersions") ? version.getBytes() : Files.readAllBytes(Paths.get(apk));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (IOException e) {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new StubServer(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]), args[3]);
    }
}
