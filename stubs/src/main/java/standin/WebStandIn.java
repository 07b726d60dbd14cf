// Stand-in for the web services the plug-in calls: the plug-in site's version address and a
// chat webhook. Started as: java -cp server.jar standin.WebStandIn <port> <published version>
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

public class WebStandIn {
    /** The body of each webhook POST received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    /** Answers a POST by printing its body and 204, any other request with the version as plain text. */
    public WebStandIn(int port, String version) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", exchange -> {
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                received.add(body);
                System.out.println("webhook: " + body);
                exchange.sendResponseHeaders(204, -1);
            } else {
                byte[] reply = version.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
            exchange.close();
        });
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        WebStandIn web = new WebStandIn(Integer.parseInt(args[0]), args[1]);
        System.out.println("Publishing version " + args[1] + " at http://localhost:" + web.getPort()
                + "/update?resource= and taking webhook POSTs at http://localhost:" + web.getPort() + "/webhook");
    }
}
