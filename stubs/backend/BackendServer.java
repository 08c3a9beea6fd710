/*
 * Stand-in for the game center's backend and its captcha provider, servers that can't be had
 * here. JDK only, everything kept in memory. Start it with
 *     java stubs/backend/BackendServer.java [port]
 * It listens on the loopback address, port 8686 unless given: the port of the app's setting
 * R.string.yx_base_url. Tests start the same class in-process.
 *   GET  /api/txCaptcha      issues a captcha ticket; data.js is the address of its script
 *   GET  /captcha.js         the script: a check button that hands the ticket to captcha.onTicket
 *   POST /api/sendCode       mobile, action, phrase (an issued, unused ticket): sends a 6-digit
 *                            code for that action; the "SMS" is a line on this console
 *   POST /api/login          type 1: account and password; type 2: account and the latest code
 *                            sent with action 4, registering a phone it does not know; data.token
 *   POST /api/resetPassword  mobile, mobile_code (the latest code sent with action 2), password
 *                            equal to password_check
 *   GET  /agreement.html     the user agreement page
 * Every answer is {"code":"200","msg":...,"data":...}; a refusal has code "400" and a message.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> tickets = ConcurrentHashMap.newKeySet();
    /** phone + "/" + action -> the latest code sent */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** phone -> password, "" for an account registered by code that has set none */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        new BackendServer(port);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + port);
    }

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The phone's inbox: the latest code sent to it for action, or null.
     */
    public String lastCode(String phone, int action) {
        return codes.get(phone + "/" + action);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        String body;
        switch (path) {
            case "/api/txCaptcha":
                String ticket = newSecret(16);
                tickets.add(ticket);
                String js = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/captcha.js?ticket=" + ticket;
                body = answer("200", "ok", "{\"js\":" + quote(js) + "}");
                break;
            case "/api/sendCode":
                body = sendCode(params);
                break;
            case "/api/login":
                body = login(params);
                break;
            case "/api/resetPassword":
                body = resetPassword(params);
                break;
            case "/captcha.js":
                if (!tickets.contains(params.getOrDefault("ticket", ""))) {
                    send(exchange, 404, "text/plain", "unknown ticket");
                    return;
                }
                type = "application/javascript; charset=utf-8";
                body = "var check = document.createElement('button');\n"
                        + "check.textContent = '点击完成验证';\n"
                        + "check.onclick = function () { captcha.onTicket('" + params.get("ticket") + "'); };\n"
                        + "document.body.appendChild(check);\n";
                break;
            case "/agreement.html":
                type = "text/html; charset=utf-8";
                body = "<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h1>用户协议</h1>"
                        + "<p>欢迎使用游戏中心。注册或登录即表示您同意本协议。</p></body></html>";
                break;
            default:
                send(exchange, 404, "text/plain", "not found");
                return;
        }
        send(exchange, 200, type, body);
    }

    private String sendCode(Map<String, String> params) {
        String phone = params.getOrDefault("mobile", "");
        if (!PHONE.matcher(phone).matches()) {
            return answer("400", "手机号码格式不正确", "null");
        }
        if (!tickets.remove(params.getOrDefault("phrase", ""))) {
            return answer("400", "图形验证失败，请重新验证", "null");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String action = params.getOrDefault("action", "");
        codes.put(phone + "/" + action, code);
        System.out.println("SMS to " + phone + " (action " + action + "): 验证码 " + code);
        return answer("200", "ok", "null");
    }

    private String login(Map<String, String> params) {
        String account = params.getOrDefault("account", "");
        String secret = params.getOrDefault("password", "");
        switch (params.getOrDefault("type", "")) {
            case "1":
                String password = passwords.get(account);
                if (password == null || password.isEmpty() || !password.equals(secret)) {
                    return answer("400", "账号或密码错误", "null");
                }
                break;
            case "2":
                if (!useCode(account, "4", secret)) {
                    return answer("400", "验证码错误", "null");
                }
                passwords.putIfAbsent(account, "");
                break;
            default:
                return answer("400", "不支持的登录方式", "null");
        }
        return answer("200", "ok", "{\"token\":" + quote(newSecret(16)) + "}");
    }

    private String resetPassword(Map<String, String> params) {
        String password = params.getOrDefault("password", "");
        if (!password.equals(params.get("password_check"))) {
            return answer("400", "两次输入的密码不一致", "null");
        }
        String phone = params.getOrDefault("mobile", "");
        if (!useCode(phone, "2", params.getOrDefault("mobile_code", ""))) {
            return answer("400", "验证码错误", "null");
        }
        passwords.put(phone, password);
        return answer("200", "ok", "null");
    }

    /** A code is good once: the latest sent to phone for action. */
    private boolean useCode(String phone, String action, String code) {
        return !code.isEmpty() && codes.remove(phone + "/" + action, code);
    }

    private String newSecret(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", random.nextInt(256)));
        }
        return hex.toString();
    }

    private static String answer(String code, String msg, String data) {
        return "{\"code\":" + quote(code) + ",\"msg\":" + quote(msg) + ",\"data\":" + data + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The form fields of a POST body, or the query of a GET. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String raw = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
