/*
 * Checks RESTClient's request building and response reading against an in-process
 * com.sun.net.httpserver server. Its one handler answers every path with JSON describing the
 * request: method, raw URI, token header and body. The path's ending picks the answer's form:
 * "array" wraps the echo in a JSON array, "plain" sends text that isn't JSON, and "gzip"
 * compresses it and sets Content-Encoding. Every answer also carries fixed Location and Expires
 * headers. Raw ServerSockets cover a body that breaks off and a port where nothing listens.
 */
package com.evvodor.cohesivesdk.rest.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The REST client against a small server that echoes each request back as JSON. */
@RunWith(RobolectricTestRunner.class)
public class RESTClientTest {
    /**
     * A whole number of seconds, so the value survives the second-precision HTTP date format and
     * compares equal after parsing.
     */
    private static final Date EXPIRES = new Date(1700000000000L);
    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 leaves the queue length to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            String path = exchange.getRequestURI().getPath();
            // A request without a token header gives null from getFirst, which is written into the
            // echo as the text "null". The body goes through JSONObject.quote so that quotes in it
            // keep the JSON valid.
            String echo = "{\"method\":\"" + exchange.getRequestMethod() + "\",\"uri\":\"" + exchange.getRequestURI()
                    + "\",\"token\":\"" + exchange.getRequestHeaders().getFirst("token")
                    + "\",\"body\":" + JSONObject.quote(body.toString("UTF-8")) + "}";
            // Any other path, such as "echo" or "text", gets the plain echo object.
            byte[] answer = (path.endsWith("array") ? "[" + echo + "]" : path.endsWith("plain") ? "not json"
                    : echo).getBytes(StandardCharsets.UTF_8);
            if (path.endsWith("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(answer);
                }
                answer = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.getResponseHeaders().set("Location", "/moved");
            exchange.getResponseHeaders().set("Expires", Utils.getHttpDateFormat().format(EXPIRES));
            // The length sent is that of the final bytes, after any gzip step.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static JSONObject echo(Response response) {
        assertEquals(200, response.getHttpStatus());
        return (JSONObject) response.getEntity();
    }

    @Test
    public void eachVerbSendsItsQueryInTheUrlOrTheBody() throws Exception {
        // For GET the queries go into the URL, and the space in "x y" is encoded as "+".
        JSONObject get = echo(RESTClient.create(base).path("echo").query("a", 1).query("b", "x y")
                .header("token", "t1").get());
        assertEquals("GET", get.getString("method"));
        assertEquals("/echo?a=1&b=x+y", get.getString("uri"));
        assertEquals("t1", get.getString("token"));

        // POST sends the same queries as a form body and leaves the URL bare.
        JSONObject post = echo(RESTClient.create(base).path("echo").query("a", 1).query("b", "x y").post());
        assertEquals("/echo", post.getString("uri"));
        assertEquals("a=1&b=x+y", post.getString("body"));

        JSONObject put = echo(RESTClient.create(base).path("echo").query("a", 1)
                .setRequestEntity(new RequestEntityImplJSON()).put());
        assertEquals("PUT", put.getString("method"));
        assertEquals(1, new JSONObject(put.getString("body")).getInt("a"));

        // DELETE keeps its queries in the URL, as GET does.
        JSONObject delete = echo(RESTClient.create(base).path("echo").query("id", 7).delete());
        assertEquals("DELETE", delete.getString("method"));
        assertEquals("/echo?id=7", delete.getString("uri"));
    }

    @Test
    public void readersGiveJsonArrayTextAndGunzippedJson() throws Exception {
        Response array = RESTClient.create(base).path("array").setEntityReader(new EntityReaderImplJSONArray()).get();
        assertEquals("GET", ((JSONArray) array.getEntity()).getJSONObject(0).getString("method"));

        Response text = RESTClient.create(base).path("text").setEntityReader(new EntityReaderImplString()).get();
        assertEquals("GET", new JSONObject((String) text.getEntity()).getString("method"));

        // com.sun.net.httpserver normalizes header names to an initial capital followed by lower
        // case, so the header arrives as "Content-encoding". The echo parsing as JSON shows the
        // body was gunzipped before it was read.
        Response gzip = RESTClient.create(base).path("gzip").acceptEncoding("gzip").get();
        assertEquals("gzip", gzip.getHeaderMetadata().getFirst("Content-encoding"));
        assertEquals("/gzip", echo(gzip).getString("uri"));
    }

    @Test
    public void aBodyThatIsNotJsonOrBreaksOffGivesAnErrorCode() throws Exception {
        // The default reader expects a JSON object. "not json" gives ERROR_CLIENT_UNKNOWN and no
        // entity.
        Response json = RESTClient.create(base).path("plain").get();
        assertEquals(Response.ERROR_CLIENT_UNKNOWN, json.getErrorCode());
        assertNull(json.getEntity());

        Response array = RESTClient.create(base).path("plain").setEntityReader(new EntityReaderImplJSONArray()).get();
        assertEquals(Response.ERROR_CLIENT_UNKNOWN, array.getErrorCode());

        Response text;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket connection = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    // Reads the request headers up to the blank line before answering.
                    while (!request.readLine().isEmpty()) {
                    }
                    // The chunk size 100 is hex for 256 bytes, but only 10 are sent before the
                    // socket closes. Reading the body therefore ends early.
                    connection.getOutputStream().write(
                            "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n100\r\nbreaks off".getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
            text = RESTClient.create("http://127.0.0.1:" + socket.getLocalPort()).path("text")
                    .setEntityReader(new EntityReaderImplString()).get();
        }
        // A body cut short gives ERROR_CLIENT_IO, while a body that doesn't parse gives
        // ERROR_CLIENT_UNKNOWN, so the two causes stay apart.
        assertEquals(Response.ERROR_CLIENT_IO, text.getErrorCode());
        assertNull(text.getEntity());
    }

    @Test
    public void responseHeadersAreReadBack() {
        // The cast is needed because getLocation, getExpires, getETag and toDate are called
        // through ResponseImpl.
        ResponseImpl response = (ResponseImpl) RESTClient.create(base).path("echo").get();
        assertEquals("/moved", response.getLocation());
        // The Expires text is parsed back into the same instant the server formatted.
        assertEquals(EXPIRES, response.toDate(response.getExpires()));
        // The server sends no ETag, and the call answers "" rather than null.
        assertEquals("", response.getETag());
    }

    @Test
    public void aPortWhereNothingListensGivesAnIoError() throws Exception {
        int port;
        // Closing the socket frees the port, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Response response = RESTClient.create("http://127.0.0.1:" + port).path("echo").get();
        assertEquals(Response.ERROR_CLIENT_IO, response.getErrorCode());
        // With no response at all, the status stays 0.
        assertEquals(0, response.getHttpStatus());
        assertNull(response.getEntity());
    }
}
