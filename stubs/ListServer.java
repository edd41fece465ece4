/*
 * STAND-IN for the newsletter list server (a mailing list), for runs on this machine only.
 *
 * The app's newsletter card POSTs {"email_address":..., ...} to <base>/lists/<list id>/members with HTTP
 * Basic auth (the API key as password). This server keeps the addresses it is sent, in memory: a new one is
 * answered with 200, a second sign-up of the same address (case ignored) with 400 and the title
 * "Member Exists", a wrong key with 401. Each error body is JSON with the "title" the app reads.
 *
 * Run (JDK 17, no build step):  java stubs/ListServer.java PORT LIST_ID API_KEY
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListServer {

    private static final Pattern EMAIL = Pattern.compile("\"email_address\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        String listId = args[1];
        Set<String> members = new HashSet<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/3.0/lists/" + listId + "/members", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !checkKey(authorization, args[2])) {
                reply(exchange, 401, "{\"title\":\"API Key Invalid\"}");
                return;
            }
            Matcher email = EMAIL.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            email.find();
            if (!members.add(email.group(1).toLowerCase(Locale.ROOT))) {
                reply(exchange, 400, "{\"title\":\"Member Exists\"}");
            } else {
                System.out.println("subscribed " + email.group(1));
                reply(exchange, 200, "{\"email_address\":\"" + email.group(1) + "\",\"status\":\"subscribed\"}");
            }
        });
        server.start();
        System.out.println("list server stand-in on http://127.0.0.1:" + args[0] + "/3.0/lists/" + listId + "/members");
    }

    /** HTTP Basic auth with any user name and the API key as password. */
    private static boolean checkKey(String authorization, String apiKey) {
        if (!authorization.startsWith("Basic ")) {
            return false;
        }
        String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        return decoded.substring(decoded.indexOf(':') + 1).equals(apiKey);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
