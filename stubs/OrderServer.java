/*
 * Stand-in for the company's order server (code.php), which cannot be had here. It takes the order
 * form that End posts and prints the order as the company's staff would read it.
 * Run: java stubs/OrderServer.java [port]   (default 8080, bound to 127.0.0.1)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class OrderServer {
    static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", OrderServer::handle);
        server.start();
        OUT.println("Order server stand-in on http://127.0.0.1:" + port + "/code.php");
    }

    /** Answers 200 to a POST of /code.php with action=sendinfo, after printing its message; else 400. */
    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals("/code.php")) {
            for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(field.substring(0, eq), UTF_8), URLDecoder.decode(field.substring(eq + 1), UTF_8));
                }
            }
        }
        boolean order = "sendinfo".equals(form.get("action"));
        if (order) {
            OUT.println("New order:\n" + form.get("message") + "\n");
        }
        byte[] reply = (order ? "ok" : "bad request").getBytes(UTF_8);
        exchange.sendResponseHeaders(order ? 200 : 400, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
