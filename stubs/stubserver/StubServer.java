// Stand-in for the app's backend, which can't be had: one account (profile and address book) and a set
// of known users, seeded from a JSON file and kept in memory; every reply is computed from that state.
// Start: java stubserver.StubServer <seed.json> [port], by default port 8080.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer {
    public JsonObject profile;
    public JsonArray addressBook;
    private JsonArray users;
    private final File resDir;
    private final HttpServer http;

    public StubServer(String seedFile, int port) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(seedFile).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        profile = seed.getAsJsonObject("profile");
        addressBook = seed.getAsJsonArray("addressBook");
        users = seed.getAsJsonArray("users");
        resDir = Files.createTempDirectory("quaner-res").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                JsonObject error = new JsonObject();
                error.addProperty("code", 1);
                error.addProperty("message", e.getMessage());
                send(exchange, 400, error.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new StubServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8080);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        JsonArray info = new JsonArray();
        if (path.startsWith("/res/")) {
            File file = new File(resDir, path.substring(5));
            if (!file.isFile()) {
                throw new IllegalArgumentException("找不到文件: " + path);
            }
            send(exchange, 200, Files.readAllBytes(file.toPath()));
            return;
        } else if (path.equals("/upload")) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n") + 4;
            int end = text.indexOf(boundary, start);
            if (start < 4 || end < 0) {
                throw new IllegalArgumentException("缺少文件");
            }
            String name = System.nanoTime() + ".jpg";
            Files.write(new File(resDir, name).toPath(), text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
            JsonObject upload = new JsonObject();
            upload.addProperty("url", name);
            info.add(upload);
        } else {
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String action = need(request, "action").getAsString();
            JsonElement params = need(request, "info");
            if (action.equals("getAddressList")) {
                info = addressBook;
            } else if (action.equals("uploadAddressList")) {
                for (JsonElement element : params.getAsJsonArray()) {
                    JsonObject entry = new JsonObject();
                    entry.add("name", need(element.getAsJsonObject(), "name"));
                    entry.add("mobile", need(element.getAsJsonObject(), "mobile"));
                    entry.addProperty("id", "");
                    entry.addProperty("hxUsername", "");
                    for (JsonElement user : users) {
                        if (user.getAsJsonObject().get("mobile").equals(entry.get("mobile"))) {
                            entry.add("id", user.getAsJsonObject().get("id"));
                            entry.add("hxUsername", user.getAsJsonObject().get("hxUsername"));
                        }
                    }
                    addressBook.add(entry);
                }
                info = addressBook;
            } else if (action.equals("delAddressList")) {
                JsonElement mobile = need(params.getAsJsonObject(), "mobile");
                for (int i = addressBook.size() - 1; i >= 0; i--) {
                    if (addressBook.get(i).getAsJsonObject().get("mobile").equals(mobile)) {
                        addressBook.remove(i);
                    }
                }
            } else if (action.equals("getUserByIds")) {
                JsonArray ids = need(params.getAsJsonObject(), "ids").getAsJsonArray();
                for (JsonElement user : users) {
                    if (ids.contains(user.getAsJsonObject().get("hxUsername"))) {
                        info.add(user);
                    }
                }
            } else if (action.equals("getUserInfo")) {
                info.add(profile);
            } else if (action.equals("updateUserInfo")) {
                if (params.getAsJsonObject().size() == 0) {
                    throw new IllegalArgumentException("缺少字段");
                }
                for (String key : params.getAsJsonObject().keySet()) {
                    need(profile, key);
                }
                for (String key : params.getAsJsonObject().keySet()) {
                    profile.add(key, params.getAsJsonObject().get(key));
                }
            } else {
                throw new IllegalArgumentException("未知的请求: " + action);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("info", info);
        send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonElement need(JsonObject object, String key) {
        if (object.get(key) == null || object.get(key).isJsonNull()) {
            throw new IllegalArgumentException("缺少字段: " + key);
        }
        return object.get(key);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
