/*
 * Runs HttpRequest against a JDK HttpServer on a free loopback port, whose handlers echo the
 * request, return 404, return non-JSON text or answer slowly. send posts a one-field form and
 * stores whichever callback fires into result or failure. It then waits until one of them is set,
 * and each test checks which field was filled and what the failure text starts with.
 */
package com.evvinex.playparksdk.internal.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvinex.playparksdk.internal.TestSupport;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private JsonObject result;
    private String failure;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and send reads the real one back from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool gives handlers their own threads, so the sleeping /slow handler does not run on
        // the server's dispatch thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The body is placed into the JSON without escaping, which works because the encoded
            // form, command=CMD+1, has no quotes or backslashes.
            respond(exchange, 200, "{\"method\":\"" + exchange.getRequestMethod() + "\",\"body\":\"" + body + "\"}");
        });
        server.createContext("/missing", exchange -> respond(exchange, 404, "{}"));
        server.createContext("/text", exchange -> respond(exchange, 200, "<html>not json"));
        server.createContext("/slow", exchange -> {
            try {
                // 3000 ms is far beyond the 300 ms timeout passed by timeoutAbortsTheRequest, so
                // the client gives up before this handler answers.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            respond(exchange, 200, "{}");
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the character count, so it matches what is
        // written below.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void send(String path, int timeout) throws InterruptedException {
        HttpRequest request = new HttpRequest(false);
        request.setTimeout(timeout);
        // The space in the value checks form encoding: the echo test expects it to arrive as a
        // plus sign.
        List<NameValuePair> form = Collections.singletonList(new BasicNameValuePair("command", "CMD 1"));
        request.sendRequest("http://127.0.0.1:" + server.getAddress().getPort() + path, form,
                new HttpRequest.HttpRequestCallback() {
                    @Override
                    public void onSuccess(JsonObject json) {
                        result = json;
                    }

                    @Override
                    public void onFailure(String message) {
                        failure = message;
                    }
                });
        // JUnit builds a new instance for each test, so both fields start null and the wait ends
        // at the first callback.
        TestSupport.idleUntil(() -> result != null || failure != null);
    }

    @Test
    public void postsTheFormAndHandsBackJson() throws Exception {
        send("/echo", 0);
        assertNull(failure);
        assertEquals("POST", result.get("method").getAsString());
        assertEquals("command=CMD+1", result.get("body").getAsString());
    }

    @Test
    public void errorStatusAndBadJsonFail() throws Exception {
        send("/missing", 0);
        // The failure text is passed as the assertion message, so a wrong code is shown when the
        // check fails.
        assertTrue(failure, failure.startsWith("{code:-501,"));

        // Without this reset, the wait in the second send would end at once on the previous 404
        // failure.
        failure = null;
        send("/text", 0);
        assertNull(result);
        assertTrue(failure, failure.startsWith("{code:-300,"));
    }

    @Test
    public void timeoutAbortsTheRequest() throws Exception {
        send("/slow", 300);
        assertNull(result);
        assertEquals("{code:-502,description:'Http request is abort'}", failure);
    }
}
