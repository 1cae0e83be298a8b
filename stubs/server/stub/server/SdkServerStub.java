/*
 * Stand-in for the SDK's server (a sign-in and billing service that cannot be had here): a small
 * HTTP server on this machine, at the address that meta-data zx_sdk_host names. It makes and
 * "sends" SMS codes by printing them, logs phones in, verifies tokens, opens orders and answers
 * order queries. No order is ever paid here unless a test marks it paid.
 * Every answer is JSON {"code": 1 ok / 0 refused, "message": ..., "data": {...}}.
 */
package stub.server;

import com.bribeno.newonesdk.crypto.ApiUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public final class SdkServerStub {

    private static final String PHONE_PATTERN = "^(\\+86|86)?1[3-9]\\d{9}$";

    private final String baseUrl;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger sequence = new AtomicInteger();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> uidsByPhone = new ConcurrentHashMap<>();
    private final Map<String, String> uidsByToken = new ConcurrentHashMap<>();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    /** Each order's request, by order id. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Each record sent to /sdk/log. */
    public final List<JSONObject> logs = new CopyOnWriteArrayList<>();
    private volatile String lastCode;

    public SdkServerStub(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The last SMS code made, for whoever plays the user. */
    public String lastCode() {
        return lastCode;
    }

    /** Marks an order paid, as the payment provider would after a real payment. */
    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/pay/wechat")) {
                // the order's pay page sends the browser on to WeChat
                String orderId = exchange.getRequestURI().getQuery().replace("orderId=", "");
                exchange.getResponseHeaders().add("Location", "weixin://wap/pay?prepayid=" + orderId);
                exchange.sendResponseHeaders(302, -1);
                return;
            }
            JSONObject request = readJson(exchange);
            JSONObject data = new JSONObject();
            String refusal;
            switch (path) {
                case "/sdk/code":
                    refusal = sendCode(request.optString("phoneNumber"));
                    break;
                case "/sdk/login":
                    refusal = login(request.optString("phoneNumber"), request.optString("verifyCode"), data);
                    break;
                case "/sdk/verify":
                    String uid = request.optString("uid");
                    String token = request.optString("token");
                    data.put("uid", uid).put("token", token).put("expired", !uid.equals(uidsByToken.get(token)));
                    refusal = null;
                    break;
                case "/sdk/order":
                    refusal = openOrder(request, data);
                    break;
                case "/sdk/query":
                    String orderId = request.optString("orderId");
                    refusal = orders.containsKey(orderId) ? null : "订单不存在";
                    boolean paid = paidOrders.contains(orderId);
                    data.put("resultCode", paid ? 1 : 0).put("resultMsg", paid ? "已支付" : "未支付");
                    break;
                case "/sdk/log":
                    logs.add(request);
                    refusal = null;
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
            JSONObject answer = new JSONObject()
                    .put("code", refusal == null ? 1 : 0)
                    .put("message", refusal == null ? "ok" : refusal)
                    .put("data", data);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private String sendCode(String phone) {
        if (!phone.matches(PHONE_PATTERN)) {
            return "手机号格式不正确";
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        lastCode = code;
        System.out.println("[sdk-server] SMS code for " + phone + ": " + code);
        return null;
    }

    private String login(String phone, String code, JSONObject data) throws Exception {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return "验证码错误";
        }
        codes.remove(phone);
        String uid = uidsByPhone.computeIfAbsent(phone, p -> String.valueOf(100000 + sequence.incrementAndGet()));
        String token = newId();
        uidsByToken.put(token, uid);
        data.put("uid", uid).put("token", token);
        return null;
    }

    private String openOrder(JSONObject request, JSONObject data) throws Exception {
        int amount = request.optInt("amount");
        String payType = request.optString("payType");
        if (amount <= 0) {
            return "金额有误";
        }
        String orderId = "ZX" + newId().substring(0, 16);
        String orderInfo;
        if (payType.equals("ALIPAY")) {
            orderInfo = "out_trade_no=" + orderId
                    + "&total_amount=" + BigDecimal.valueOf(amount, 2).toPlainString()
                    + "&subject=" + URLEncoder.encode(request.optString("productName"), "UTF-8");
        } else if (payType.equals("WECHAT")) {
            orderInfo = baseUrl + "/pay/wechat?orderId=" + orderId;
        } else {
            return "不支持的支付方式";
        }
        orders.put(orderId, request);
        data.put("orderId", orderId).put("orderInfo", orderInfo);
        return null;
    }

    private String newId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02x", b));
        }
        return id.toString();
    }

    /** The body is plain JSON, or ApiUrls' encrypted text of it; it may come gzip-compressed. */
    private static JSONObject readJson(HttpExchange exchange) throws Exception {
        byte[] bytes;
        try (InputStream in = exchange.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        if (bytes.length > 1 && bytes[0] == (byte) 0x1f && bytes[1] == (byte) 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                bytes = in.readAllBytes();
            }
        }
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JSONObject();
        }
        return new JSONObject(text.startsWith("{") ? text : ApiUrls.decrypt(text));
    }
}
