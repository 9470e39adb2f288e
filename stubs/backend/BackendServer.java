// Stand-in for the app's backend server, which can't be had here: the JDK's HTTP server serving the four
// calls the app makes, with real state. Run: java backend.BackendServer PORT UPI_ID MIN MAX WHATSAPP
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class BackendServer {
    public final Map<String, Integer> wallets = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    public final List<String> banners = new CopyOnWriteArrayList<>(List.of("/banner.png"));
    private final HttpServer server;

    public BackendServer(int port, String upiId, String minDeposit, String maxDeposit, String whatsapp) throws IOException {
        Map<String, String> settings = new HashMap<>();
        settings.put("googleUpi", upiId);
        settings.put("minDeposite", minDeposit);
        settings.put("maxDeposite", maxDeposit);
        settings.put("whatsappNumber", whatsapp);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/getAppLimitation", exchange -> answer(exchange, result(upiId != null && !upiId.isEmpty(), settings)));
        server.createContext("/getbanner", exchange -> answer(exchange, Map.of("status", true, "result", banners.stream()
                .map(path -> Map.of("image", "http://" + exchange.getRequestHeaders().getFirst("Host") + path)).toList())));
        server.createContext("/banner.png", this::banner);
        server.createContext("/createOrder", exchange -> {
            JsonObject order = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            order.addProperty("id", "order_" + (orders.size() + 1));
            orders.put(order.get("id").getAsString(), order);
            answer(exchange, order);
        });
        server.createContext("/addfund", exchange -> {
            Map<String, String> form = form(exchange);
            int wallet = wallets.merge(form.get("user_id"), Integer.parseInt(form.get("amount")), Integer::sum);
            answer(exchange, Map.of("status", true, "wallet", wallet));
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, Object> result(boolean status, Map<String, String> item) {
        return Map.of("status", status, "result", status ? List.of(item) : List.of());
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    // A plain placeholder banner: one solid colour.
    private void banner(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0x3F51B5));
        graphics.fillRect(0, 0, 320, 120);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void answer(HttpExchange exchange, Object body) throws IOException {
        send(exchange, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4]);
        System.out.println("Backend stand-in on http://localhost:" + server.port() + "/");
    }
}
