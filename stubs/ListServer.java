/*
 * STAND-IN for the newsletter list server (a Mailchimp-style mailing list), for runs on this machine only.
 *
 * The app's newsletter card POSTs {"email_address":..., "interests":{...}, "status":"subscribed"} to
 * <base>/lists/<list id>/members with HTTP Basic auth (any user name, the API key as password). This server
 * does the list's work: it keeps the members it is sent (in memory, and in a file when one is given), answers
 * a new address with 200 and the member, a second sign-up of the same address (case ignored) with 400 and
 * {"title":"Member Exists"}, a wrong key with 401, an unknown list with 404 and a body without a valid
 * email_address with 400. GET on the same path lists the members.
 *
 * Run (JDK 11+, no build step):  java stubs/ListServer.java PORT [LIST_ID [API_KEY [MEMBERS_FILE]]]
 * The defaults for LIST_ID and API_KEY are the ones in src/main/resources/newsletter.properties.
 * Stops on Ctrl-C / SIGTERM.
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class ListServer {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final String listId;
    private final String apiKey;
    private final Path membersFile;
    /** Members by lower-case address, in sign-up order. */
    private final Map<String, Map<String, Object>> members = new LinkedHashMap<>();

    ListServer(String listId, String apiKey, Path membersFile) throws IOException {
        this.listId = listId;
        this.apiKey = apiKey;
        this.membersFile = membersFile;
        if (membersFile != null && Files.exists(membersFile)) {
            for (String line : Files.readAllLines(membersFile, StandardCharsets.UTF_8)) {
                if (!line.isBlank()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> member = (Map<String, Object>) new Json(line).value();
                    members.put(((String) member.get("email_address")).toLowerCase(Locale.ROOT), member);
                }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/ListServer.java PORT [LIST_ID [API_KEY [MEMBERS_FILE]]]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        String listId = args.length > 1 ? args[1] : "local-list";
        String apiKey = args.length > 2 ? args[2] : "local-key";
        Path file = args.length > 3 ? Paths.get(args[3]) : null;
        ListServer server = new ListServer(listId, apiKey, file);
        try (ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("list server stand-in on http://127.0.0.1:" + socket.getLocalPort()
                    + "/3.0/lists/" + listId + "/members");
            System.out.flush();
            while (true) {
                Socket client = socket.accept();
                Thread thread = new Thread(() -> server.serve(client));
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    private void serve(Socket client) {
        try (client) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    return;
                }
                String[] parts = requestLine.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
                byte[] body = in.readNBytes(length);
                String[] reply = parts.length < 2
                        ? error(400, "Bad Request", "The request line is malformed.")
                        : handle(parts[0], parts[1], headers.get("authorization"), new String(body, StandardCharsets.UTF_8));
                byte[] payload = reply[1].getBytes(StandardCharsets.UTF_8);
                String head = "HTTP/1.1 " + reply[0] + "\r\n"
                        + "Content-Type: application/json; charset=utf-8\r\n"
                        + "Content-Length: " + payload.length + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.US_ASCII));
                out.write(payload);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("connection dropped: " + e);
        }
    }

    /** Returns {status line, JSON body}. */
    synchronized String[] handle(String method, String path, String authorization, String body) {
        if (!authorized(authorization)) {
            return error(401, "API Key Invalid", "Your API key may be invalid, or you've attempted to access the wrong datacenter.");
        }
        String membersPath = "/3.0/lists/" + listId + "/members";
        if (!path.equals(membersPath) && !path.equals(membersPath + "/")) {
            return error(404, "Resource Not Found", "The requested resource could not be found.");
        }
        if (method.equals("GET")) {
            List<Object> list = new ArrayList<>(members.values());
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("members", list);
            page.put("list_id", listId);
            page.put("total_items", list.size());
            return new String[] {"200 OK", Json.write(page)};
        }
        if (!method.equals("POST")) {
            return error(405, "Method Not Allowed", "The requested method and resource are not compatible.");
        }
        Object parsed;
        try {
            parsed = new Json(body).value();
        } catch (RuntimeException e) {
            return error(400, "Invalid Resource", "The resource submitted could not be validated: " + e.getMessage());
        }
        Object email = parsed instanceof Map ? ((Map<?, ?>) parsed).get("email_address") : null;
        if (!(email instanceof String) || !EMAIL.matcher((String) email).matches()) {
            return error(400, "Invalid Resource", "Please provide a valid email address.");
        }
        String key = ((String) email).toLowerCase(Locale.ROOT);
        if (members.containsKey(key)) {
            return error(400, "Member Exists", email + " is already a list member.");
        }
        Map<?, ?> request = (Map<?, ?>) parsed;
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("id", md5(key));
        member.put("email_address", email);
        member.put("status", request.get("status") instanceof String ? request.get("status") : "subscribed");
        member.put("interests", request.get("interests") instanceof Map ? request.get("interests") : new LinkedHashMap<>());
        member.put("list_id", listId);
        members.put(key, member);
        if (membersFile != null) {
            try {
                Files.writeString(membersFile, Json.write(member) + "\n", StandardCharsets.UTF_8,
                        java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            } catch (IOException e) {
                System.err.println("could not store member: " + e);
            }
        }
        System.out.println("subscribed " + email);
        return new String[] {"200 OK", Json.write(member)};
    }

    private boolean authorized(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int colon = decoded.indexOf(':');
        return colon >= 0 && decoded.substring(colon + 1).equals(apiKey);
    }

    private static String[] error(int status, String title, String detail) {
        Map<String, Object> problem = new LinkedHashMap<>();
        problem.put("type", "about:blank");
        problem.put("title", title);
        problem.put("status", status);
        problem.put("detail", detail);
        String reason = status == 200 ? "OK" : status == 401 ? "Unauthorized" : status == 404 ? "Not Found"
                : status == 405 ? "Method Not Allowed" : "Bad Request";
        return new String[] {status + " " + reason, Json.write(problem)};
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.US_ASCII);
    }

    /** Minimal JSON reader/writer: objects, arrays, strings, numbers, booleans, null. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            Object v = read();
            skip();
            if (i != s.length()) {
                throw new IllegalArgumentException("trailing data at " + i);
            }
            return v;
        }

        private Object read() {
            skip();
            if (i >= s.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (peek('}')) {
                    return map;
                }
                do {
                    skip();
                    Object key = read();
                    if (!(key instanceof String)) {
                        throw new IllegalArgumentException("object key at " + i);
                    }
                    skip();
                    expect(':');
                    map.put((String) key, read());
                    skip();
                } while (peek(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (peek(']')) {
                    return list;
                }
                do {
                    list.add(read());
                    skip();
                } while (peek(','));
                expect(']');
                return list;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                i++;
                while (true) {
                    char ch = s.charAt(i++);
                    if (ch == '"') {
                        return out.toString();
                    }
                    if (ch == '\\') {
                        char e = s.charAt(i++);
                        switch (e) {
                            case 'n': out.append('\n'); break;
                            case 't': out.append('\t'); break;
                            case 'r': out.append('\r'); break;
                            case 'b': out.append('\b'); break;
                            case 'f': out.append('\f'); break;
                            case 'u': out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                            default: out.append(e);
                        }
                    } else {
                        out.append(ch);
                    }
                }
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            if (start == i) {
                throw new IllegalArgumentException("unexpected '" + c + "' at " + i);
            }
            return Double.valueOf(s.substring(start, i));
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) {
                throw new IllegalArgumentException("expected '" + c + "' at " + i);
            }
        }

        static String write(Object v) {
            if (v == null) {
                return "null";
            }
            if (v instanceof Map) {
                StringBuilder out = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (out.length() > 1) {
                        out.append(',');
                    }
                    out.append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                }
                return out.append('}').toString();
            }
            if (v instanceof List) {
                StringBuilder out = new StringBuilder("[");
                for (Object o : (List<?>) v) {
                    if (out.length() > 1) {
                        out.append(',');
                    }
                    out.append(write(o));
                }
                return out.append(']').toString();
            }
            if (v instanceof String) {
                StringBuilder out = new StringBuilder("\"");
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                return out.append('"').toString();
            }
            if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
                return String.valueOf(((Double) v).longValue());
            }
            return String.valueOf(v);
        }
    }
}
