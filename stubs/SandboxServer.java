/*
 * STAND-IN: a small local replacement for the SDK's sandbox web service (the sign-in and billing
 * server), which can't be had here. JDK only. It answers the payment commands (CMD-3001, CMD-2001)
 * and the web top-up request with values computed from the request, and serves the pages that it
 * hands out. It never confirms a payment: only a payment page's call does that.
 *
 * Run:  java stubs/SandboxServer.java [port]     (port 80 by default: the top-up sandbox URL has none)
 * Point the SDK at it with -Dplayparksdk.test_payment_url=http://127.0.0.1/ewallet_agent_mobile/api/
 * and -Djdk.net.hosts.file=stubs/hosts (the top-up sandbox host is this machine).
 */
package com.evvinex.playparksdk.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class SandboxServer {

    private static final String[] PAYMENT_FIELDS =
            {"merchant_code", "merchant_key", "merchant_transaction_id", "merchant_customer_id"};

    private static final AtomicInteger TOP_UP_TRANSACTIONS = new AtomicInteger();

    private SandboxServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("Sandbox stand-in listening on 127.0.0.1:" + port);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ewallet_agent_mobile/api/", SandboxServer::payment);
        server.createContext("/play/mobile/", SandboxServer::webTopUp);
        server.createContext("/page/", exchange -> respond(exchange, "text/html",
                "<html><body><p>Sandbox stand-in page</p>"
                        + "<button onclick=\"externalcall.closeWebView()\">Cancel</button></body></html>"));
        server.start();
        return server;
    }

    /** CMD-3001 (payment) and CMD-2001 (wallet payment): a token and the payment page. */
    private static void payment(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String command = form.getOrDefault("command", "");
        if (!command.equals("CMD-3001") && !command.equals("CMD-2001")) {
            respondJson(exchange, 2, "unknown command", "", "pgw_url", "");
            return;
        }
        for (String field : PAYMENT_FIELDS) {
            if (form.getOrDefault(field, "").isEmpty()) {
                respondJson(exchange, 1, field + " is required", "", "pgw_url", "");
                return;
            }
        }
        String token = token(form.get("merchant_code"), form.get("merchant_transaction_id"));
        respondJson(exchange, 0, "success", token, "pgw_url", pageUrl(exchange, token));
    }

    /** REQUESTWEBTOPUP, fields in the query: a token, the top-up page and the mode it was sent. */
    private static void webTopUp(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String partnerCode = query.getOrDefault("partner_code", "");
        String mode = "YES".equals(query.get("web_topup_mode")) ? "YES" : "NO";
        if (!"REQUESTWEBTOPUP".equals(query.get("command"))) {
            respondJson(exchange, 2, "unknown command", "", "url", "", "web_topup_mode", mode);
        } else if (partnerCode.isEmpty()) {
            respondJson(exchange, 1, "partner_code is required", "", "url", "", "web_topup_mode", mode);
        } else {
            String token = token(partnerCode, "TOPUP" + TOP_UP_TRANSACTIONS.incrementAndGet());
            respondJson(exchange, 0, "success", token, "url", pageUrl(exchange, token), "web_topup_mode", mode);
        }
    }

    private static String token(String code, String transactionId) {
        return UUID.nameUUIDFromBytes((code + ":" + transactionId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** The page's address as the client reached this server, percent-encoded as the SDK expects. */
    private static String pageUrl(HttpExchange exchange, String token) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return URLEncoder.encode("http://" + host + "/page/?token=" + token, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    /** Values here are this class's own text or percent-encoded: no JSON escaping is needed. */
    private static void respondJson(HttpExchange exchange, int errorCode, String description, String token,
                                    String... namesAndValues) throws IOException {
        StringBuilder json = new StringBuilder("{\"error_code\":" + errorCode + ",\"error_description\":\""
                + description + "\",\"token\":\"" + token + "\"");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            json.append(",\"").append(namesAndValues[i]).append("\":\"").append(namesAndValues[i + 1]).append('"');
        }
        respond(exchange, "application/json", json.append('}').toString());
    }

    private static void respond(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
