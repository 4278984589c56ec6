/*
 * Posts a body of Chinese and Latin text through HttpConnection to a loopback server that echoes
 * every request body, then checks the status and the returned bytes.
 */
package com.qq.e.comm.plugin.stream.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class HttpConnectionTest {

    /** A POST body reaches the server as UTF-8, whatever its script; the server echoes it. */
    @Test
    public void postsTheBodyAsUtf8() throws Exception {
        // Port 0 picks a free port, and open builds its URL from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The finally stops the server even when the call or an assertion throws.
        try {
            HttpConnection connection = new HttpConnection();
            connection.setMethod("POST");
            connection.setHeaders(new HashMap<>());
            connection.setBody("广告 ad");
            connection.open("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            Response response = connection.execute();
            connection.close();
            assertEquals(200, response.statusCode);
            // Decoding the echoed bytes as UTF-8 gives back the same text only if they were sent
            // as UTF-8.
            assertEquals("广告 ad", new String(response.body, StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }
}
