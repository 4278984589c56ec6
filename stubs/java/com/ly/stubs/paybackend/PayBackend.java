/*
 * Stand-in for the game's pay backend, which makes prepay orders for OppoPayAgent: a small HTTP
 * server on 127.0.0.1. POST /api/pay/oppo takes the agent's JSON request and answers
 * {"code":0,"data":{"orderNum","oppoOrderNum","oppoCallbackUrl"}}, or {"code":1,"msg":...} when
 * the request names no product, no positive price or no positive count.
 * Start it with `java com.ly.stubs.paybackend.PayBackend [port]` (default port 8087).
 */
package com.ly.stubs.paybackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class PayBackend {
    public static final String PATH = "/api/pay/oppo";

    private final HttpServer server;
    private final AtomicInteger lastOrder = new AtomicInteger();

    /**
     * Starts serving on 127.0.0.1 at port (0 picks a free one).
     */
    public PayBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /**
     * The prepay URL, for the setting Oppo_payDebugUrl.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = makeOrder(new JSONObject(read(exchange.getRequestBody()))).toString();
        } catch (JSONException e) {
            answer = "{\"code\":1,\"msg\":\"bad request\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject makeOrder(JSONObject request) throws JSONException {
        if (request.optString("productId").isEmpty() || request.optDouble("price", 0) <= 0
                || request.optInt("count", 0) <= 0) {
            return new JSONObject().put("code", 1).put("msg", "param error");
        }
        int number = lastOrder.incrementAndGet();
        JSONObject order = new JSONObject()
                .put("orderNum", "G" + System.currentTimeMillis() + "-" + number)
                .put("oppoOrderNum", "O" + System.currentTimeMillis() + "-" + number)
                .put("oppoCallbackUrl", "http://127.0.0.1:" + server.getAddress().getPort() + PATH + "/notify");
        return new JSONObject().put("code", 0).put("data", order);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        PayBackend backend = new PayBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8087);
        System.out.println("pay backend at " + backend.getUrl());
    }
}
