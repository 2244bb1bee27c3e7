/*
 * Runs the HTTP helpers end to end against an in-process JDK HttpServer on a loopback port. One
 * server is started before all tests and stopped after them. Its single handler echoes the method,
 * raw path, query, selected headers and body as JSON, and a few path prefixes switch to error,
 * array, form-text or auth-challenge replies. Each test builds clients on the shared base URL and
 * checks what the server saw, how error statuses come back as exceptions, and how a
 * StreamInterceptor can watch or cancel a download.
 */
package com.landatro.javase.http;

import com.landatro.javase.json.HttpJsonClient;
import com.landatro.javase.rest.RestUtil;
import com.landatro.javase.util.StreamInterceptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.DELETE;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The HTTP client, URLUtil, HttpJsonClient and RestUtil against a loopback JDK server that
 * echoes each request as JSON (a path with "/fail" answers 404, "/array" a JSON array, "/kv" form text,
 * "/auth" asks for basic credentials).
 */
public class HttpJobsTest {
    /**
     * Shared by every test and started once in startServer, so tests must not stop it or depend on
     * order.
     */
    private static HttpServer server;
    /**
     * Ends with a slash, while the tests pass paths that start with "/"; the REST test cuts the
     * slash off before using it.
     */
    private static String base;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the OS choose a free port, so the real port must be read back from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at the root sends every path to handle, including "/rest/..." and
        // "/upload/...".
        server.createContext("/", HttpJobsTest::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        // The body is read fully before replying. ISO-8859-1 maps each byte to one char, so
        // body.length() is the byte count and multipart bytes come back unchanged in the echo.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        // The raw path keeps its percent-encoding and '+' signs, so the tests see exactly what the
        // client put on the wire, such as "/items/1/x+y".
        String path = ex.getRequestURI().getRawPath();
        int status = 200;
        String reply;
        try {
            // This is a contains check, so "/fail/x", "/rest/fail" and "/fail" all get a 404. The
            // other branches match by prefix.
            if (path.contains("/fail")) {
                status = 404;
                reply = "missing " + path;
            } else if (path.startsWith("/array")) {
                reply = new JSONArray().put(ex.getRequestMethod()).put(body).toString();
            } else if (path.startsWith("/kv")) {
                reply = "ok=yes+please&size=" + body.length();
            } else if (path.startsWith("/auth") && ex.getRequestHeaders().getFirst("Authorization") == null) {
                status = 401;
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"lib\"");
                reply = "who";
            } else {
                // String.valueOf turns a missing query or header into the text "null", so every
                // key is present and getString never throws for absent values.
                reply = new JSONObject().put("method", ex.getRequestMethod()).put("path", path)
                        .put("query", String.valueOf(ex.getRequestURI().getRawQuery()))
                        .put("type", String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")))
                        .put("cookie", String.valueOf(ex.getRequestHeaders().getFirst("Cookie")))
                        .put("auth", String.valueOf(ex.getRequestHeaders().getFirst("Authorization")))
                        .put("token", String.valueOf(ex.getRequestHeaders().getFirst("X-Token")))
                        .put("body", body).toString();
            }
        } catch (JSONException e) {
            // The handler may only throw IOException, so JSON build errors are wrapped in one.
            throw new IOException(e);
        }
        byte[] out = reply.getBytes(StandardCharsets.ISO_8859_1);
        // With the exact length given, the reply is sent with a fixed Content-Length. This must
        // happen before getResponseBody is written.
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        // Closing ends the exchange. Without it the client would keep waiting for the reply to
        // finish.
        ex.close();
    }

    private static JSONObject json(String text) throws JSONException {
        return new JSONObject(text);
    }

    @Test
    public void httpClientCallsEachMethod() throws Exception {
        HttpClient client = HttpUtil.getHttpClient(base);
        HttpParams params = new HttpParams();
        params.put("q", "a b&c");
        params.put("ids", new int[]{1, 2});
        // Parameters go into the query string for GET.
        JSONObject get = json(client.getText("/items", params));
        assertEquals("GET", get.getString("method"));
        // A space is encoded as '+', '&' as %26, and an array value is repeated once per element
        // under the same name.
        assertEquals("q=a+b%26c&ids=1&ids=2", get.getString("query"));

        HttpParams form = new HttpParams();
        form.put("name", "x y");
        form.put("n", 3);
        // For POST, the same parameters form an urlencoded body with a matching Content-Type.
        JSONObject post = json(client.postGetText("/items", form));
        assertEquals("name=x+y&n=3", post.getString("body"));
        assertTrue(post.getString("type").startsWith("application/x-www-form-urlencoded"));

        JSONObject body = json(client.postGetText("/raw", "{\"k\":1}", "text/json"));
        assertEquals("{\"k\":1}", body.getString("body"));

        File upload = tmp.newFile("up.txt");
        Files.write(upload.toPath(), "file-content".getBytes(StandardCharsets.US_ASCII));
        HttpParams parts = new HttpParams();
        parts.put("id", "7");
        parts.put("doc", upload);
        // The "{id}" placeholder in the path is filled from the "id" parameter, and the File
        // parameter is sent as a file part that keeps its file name.
        JSONObject multi = json(client.multipartPostGetText("/upload/{id}", parts));
        assertEquals("/upload/7", multi.getString("path"));
        assertTrue(multi.getString("type").startsWith("multipart/form-data"));
        assertTrue(multi.getString("body").contains("filename=\"up.txt\""));
        assertTrue(multi.getString("body").contains("file-content"));
        // The form-text reply "ok=yes+please&size=N" is decoded into a map, turning '+' into a
        // space.
        Map<String, String> kv = client.multipartPostGetMap("/kv", parts);
        assertEquals("yes please", kv.get("ok"));

        HttpParams segments = new HttpParams();
        segments.put("a", 1);
        segments.put("b", "x y");
        // Each parameter value is added as a path segment in insertion order: 1 then "x y", which
        // is encoded as "x+y".
        JSONObject put = json(client.putGetText("/items", segments, null, "v=2", "text/plain", "UTF-8"));
        assertEquals("PUT", put.getString("method"));
        assertEquals("/items/1/x+y", put.getString("path"));
        assertEquals("v=2", put.getString("body"));

        assertEquals("DELETE", json(client.deleteGetText("/items/1")).getString("method"));

        File saved = tmp.newFile("saved.json");
        final List<Long> progress = new ArrayList<Long>();
        // begin stores the total size as a negative number so it cannot be mistaken for a read
        // count.
        StreamInterceptor counter = new StreamInterceptor() {
            public boolean begin(long streamSize) {
                progress.add(-streamSize);
                return true;
            }

            public boolean accept(long readBytes) {
                progress.add(readBytes);
                return true;
            }
        };
        assertTrue(client.saveStream("/file", saved, counter));
        JSONObject file = json(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1));
        assertEquals("/file", file.getString("path"));
        assertEquals(Long.valueOf(-saved.length()), progress.get(0));
        // The last count equals the file length, so accept receives the running total of bytes
        // read, not the size of each chunk.
        assertEquals(Long.valueOf(saved.length()), progress.get(progress.size() - 1));
    }

    @Test
    public void httpErrorsCarryTheStatus() throws Exception {
        HttpClient client = HttpUtil.getHttpClient(base);
        try {
            client.getText("/fail/x");
            fail();
        } catch (HttpException e) {
            assertEquals(404, e.getStatusCode());
            // A 404 becomes an HttpException carrying the status, with the reply body as its
            // message.
            assertEquals("missing /fail/x", e.getMessage());
        }
        try {
            client.getStream("/fail/y");
            fail();
        } catch (HttpException e) {
            assertEquals(404, e.getStatusCode());
        }
        // The client still works after error replies.
        assertEquals("/items", json(client.getText("/items")).getString("path"));
        try {
            // Nothing listens on port 1, so the connection fails. The failure is reported with
            // status -1 because no HTTP status was received.
            HttpUtil.getHttpClient("http://127.0.0.1:1/").getText("/");
            fail();
        } catch (HttpException e) {
            assertEquals(-1, e.getStatusCode());
        }
        // A base that cannot be parsed as a URL gives null rather than an exception.
        assertNull(HttpUtil.getHttpClient("no url"));
    }

    @Test
    public void sessionQueryAndCredentialsRules() throws Exception {
        // The second argument is sent as a JSESSIONID cookie on each request.
        HttpClient session = HttpUtil.getHttpClient(base + "s", "abc123");
        JSONObject r = json(session.getText("/items?x=1", newParams("y", "2")));
        // A query already in the path is kept, and the extra parameters are added after it with
        // '&'.
        assertEquals("x=1&y=2", r.getString("query"));
        assertEquals("JSESSIONID=abc123", r.getString("cookie"));

        HttpClient auth = HttpUtil.getHttpClient(base);
        auth.setUserNamePassword("ann", "pw");
        // The expected header is built separately here: "Basic " followed by the Base64 of
        // "user:password".
        String expected = "Basic " + java.util.Base64.getEncoder().encodeToString("ann:pw".getBytes(StandardCharsets.US_ASCII));
        // The first request gets the 401 challenge, and the client retries with the stored
        // credentials.
        assertEquals(expected, json(auth.getText("/auth")).getString("auth"));

        StreamInterceptor veto = new StreamInterceptor() {
            public boolean begin(long streamSize) {
                return false;
            }

            public boolean accept(long readBytes) {
                return true;
            }
        };
        HttpClient vetoed = HttpUtil.getHttpClient(base);
        // When begin returns false, the download is cancelled and getStream returns null instead
        // of a stream.
        assertNull(vetoed.getStream("/x", (HttpParams) null, veto));
        // A cancelled download does not break the client for later requests.
        assertEquals("/items", json(vetoed.getText("/items")).getString("path"));
    }

    private static HttpParams newParams(String k, Object v) {
        HttpParams p = new HttpParams();
        p.put(k, v);
        return p;
    }

    @Test
    public void urlUtilFetchesAndSaves() throws Exception {
        assertEquals("/page", json(URLUtil.getTextContent(base + "page")).getString("path"));
        File dest = tmp.newFile("page.json");
        int n = URLUtil.saveContent(base + "page", dest);
        assertEquals(dest.length(), n);
        assertEquals("/page", json(new String(Files.readAllBytes(dest.toPath()), StandardCharsets.ISO_8859_1)).getString("path"));

        // For a 404, getStreamContent returns null while getTextContent throws IOException, and
        // text that is not a URL gives null.
        assertNull(URLUtil.getStreamContent(base + "fail"));
        assertNull(URLUtil.getTextContent("nourl"));
        try {
            URLUtil.getTextContent(base + "fail");
            fail();
        } catch (IOException expected) {
        }
        StreamInterceptor veto = new StreamInterceptor() {
            public boolean begin(long streamSize) {
                // Allows only streams shorter than 10 bytes. The echoed JSON is always longer, so
                // the save is always vetoed here.
                return streamSize < 10;
            }

            public boolean accept(long readBytes) {
                return true;
            }
        };
        // A vetoed save returns -1 and leaves the file from the earlier save, n bytes long, as it
        // was.
        assertEquals(-1, URLUtil.saveContent(base + "page", dest, veto));
        assertEquals(n, dest.length());
    }

    @Test
    public void jsonOverHttp() throws Exception {
        HttpJsonClient client = HttpJsonClient.getJsonClient(base);
        assertEquals("q=1", client.getJsonObject("/j", newParams("q", 1)).getString("query"));
        JSONObject sent = new JSONObject().put("colour", "red");
        JSONObject posted = client.postGetJsonObject("/j", sent);
        // JSON bodies are sent as text/json with an explicit UTF-8 charset.
        assertEquals("text/json; charset=UTF-8", posted.getString("type"));
        assertEquals("red", new JSONObject(posted.getString("body")).getString("colour"));
        assertEquals("PUT", client.putGetJsonObject("/j", sent).getString("method"));
        JSONArray arr = client.postGetJsonArray("/array", new JSONArray().put(1));
        assertEquals("POST", arr.getString(0));
        // The "/array" reply holds the method and the raw body, so the JSONArray was sent as its
        // text "[1]".
        assertEquals("[1]", arr.getString(1));
        try {
            // The array reply cannot be read as an object, so the parse error comes out as a
            // JSONException.
            client.getJsonObject("/array");
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof JSONException);
        }
        try {
            client.getJsonArray("/fail");
            // The HTTP status is checked before parsing, so a 404 throws HttpException rather than
            // a JSON error.
            fail();
        } catch (HttpException e) {
            assertEquals(404, e.getStatusCode());
        }
    }

    /**
     * Describes a REST interface whose methods RestUtil turns into HTTP calls. The class-level
     * "/rest" is joined to each method path, whether or not that path starts with a slash.
     */
    @Path("/rest")
    public interface ItemApi {
        @GET
        @Path("items/{id}")
        JSONObject get(@PathParam("id") int id, @QueryParam("q") String q, @HeaderParam("X-Token") String token);

        @POST
        @Path("/items")
        JSONObject create(@FormParam("name") String name);

        @PUT
        @Path("/items")
        JSONObject replace(@Context JSONObject item);

        @DELETE
        @Path("/items/{id}")
        String delete(@PathParam("id") int id);

        @GET
        @Path("/fail")
        String broken();
    }

    @Test
    public void restProxyClient() throws Exception {
        // The base is passed without its trailing slash, and "tok" becomes the JSESSIONID cookie.
        ItemApi api = RestUtil.getClient(ItemApi.class, base.substring(0, base.length() - 1), "tok");
        // The three arguments go into the path, the query string and the X-Token header, as their
        // annotations say.
        JSONObject got = api.get(5, "red", "t1");
        assertEquals("/rest/items/5", got.getString("path"));
        assertEquals("q=red", got.getString("query"));
        assertEquals("t1", got.getString("token"));
        assertEquals("JSESSIONID=tok", got.getString("cookie"));
        // A FormParam argument becomes an urlencoded body.
        assertEquals("name=box", api.create("box").getString("body"));
        JSONObject put = api.replace(new JSONObject().put("name", "lid"));
        // A JSONObject marked @Context is sent as the request body in its JSON text form.
        assertEquals("{\"name\":\"lid\"}", put.getString("body"));
        assertEquals("DELETE", json(api.delete(5)).getString("method"));
        try {
            // A 404 from a proxied method comes back as WebApplicationException, with the status
            // and reply body in its Response.
            api.broken();
            fail();
        } catch (WebApplicationException e) {
            assertEquals(404, e.getResponse().getStatus());
            assertEquals("missing /rest/fail", e.getResponse().getEntity());
        }
    }
}
