// Stand-in for the guide's server, which can't be had here. It serves, on 127.0.0.1:
//   .../TVProgram/getProgram    the programme JSON array read from DATA at each request
//   .../Version/getVersions...  {"CurrentVer": CURRENT_VER, "ApkUrl": this server's /app.apk}
//   /app.apk                    the bytes of APK
// Run: java stubs/StubServer.java PORT DATA CURRENT_VER APK
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StubServer implements HttpHandler {

    public final int port;
    private final String data;
    private final int currentVer;
    private final String apk;

    public StubServer(int port, String data, int currentVer, String apk) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        this.port = server.getAddress().getPort();
        this.data = data;
        this.currentVer = currentVer;
        this.apk = apk;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        try {
            if (path.endsWith("/TVProgram/getProgram"))
                body = Files.readAllBytes(Paths.get(data));
            else if (path.contains("/Version/getVersions"))
                body = ("{\"CurrentVer\": " + currentVer + ", \"ApkUrl\": \"http://127.0.0.1:" + port + "/app.apk\"}").getBytes("UTF-8");
            else if (path.equals("/app.apk"))
                body = Files.readAllBytes(Paths.get(apk));
            else
                throw new IOException(path);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (IOException e) {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("serving on port " + new StubServer(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]), args[3]).port);
    }
}
