/*
 * Tests start a loopback HttpServer before each test that records the raw query, Content-Type and
 * body of the last request and answers "ok". They then send through HttpManager and HttpUtils and
 * decode what arrived, checking the bytes on the wire rather than the client's own view. The later
 * tests call the app's ApiUrls routes instead and check how raw callbacks receive the reply: as a
 * String, a bean or a List, or as onError for a reply that is not 200. Replies arrive
 * asynchronously, so results are put into one-element arrays that AppHost.await polls.
 */
package com.tornerio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvanix.ichat.bean.Friend;
import com.sun.net.httpserver.HttpServer;
import com.tornerio.bean.CommonAutoBean;
import com.tornerio.ui.AppHost;
import com.tornerio.ui.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules under every request of the app: what HttpUtils/HttpManager send (UTF-8 forms, multipart
 * with files, raw Chinese in a GET query) as a server receives it, and raw callbacks
 * ({@code new ResponseCallback() {...}}) getting the reply as the type they cast it to, or onError.
 */
public class HttpRulesTest extends AppTest {

    /** A local server that records the last request and answers "ok". */
    private HttpServer recorder;
    private String base;
    /**
     * These fields are volatile because the handler writes them on a server thread while the test
     * thread reads them.
     */
    private volatile String query;
    private volatile String contentType;
    private volatile byte[] body;

    @Before
    public void startRecorder() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base
        // address.
        recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        recorder.createContext("/", ex -> {
            // The raw query is kept undecoded, so the test sees exactly what was sent.
            query = ex.getRequestURI().getRawQuery();
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            body = readAll(ex.getRequestBody());
            byte[] reply = "ok".getBytes(StandardCharsets.UTF_8);
            // The declared length matches the reply's bytes, so the client reads exactly "ok".
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(reply);
            }
        });
        recorder.start();
        base = "http://localhost:" + recorder.getAddress().getPort();
    }

    @After
    public void stopRecorder() {
        // Stops without delay; each test gets a new recorder from startRecorder.
        recorder.stop(0);
    }

    @Test
    public void formPostAndRawChineseQueryArriveAsUtf8() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // The value holds a space, '&' and '=', which must be escaped or the form would split into
        // extra pairs.
        params.put("Content", "质量很好 & 价格=优惠");
        // A one-element array lets the anonymous callback store the reply; the await waits for it
        // to become non-null.
        final Object[] got = new Object[1];
        HttpManager.getInstance().postForm(base + "/feedback", params, RuntimeEnvironment.getApplication(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        got[0] = (String) obj;
                    }

                    @Override
                    public void onError() {
                        got[0] = "error";
                    }
                });
        assertTrue(AppHost.await(() -> got[0] != null));
        assertEquals("ok", got[0]);
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        // The body is read as ASCII, because a URL-encoded form is ASCII; form() then decodes the
        // percent escapes as UTF-8 to restore the Chinese text.
        assertEquals("质量很好 & 价格=优惠", form(new String(body, StandardCharsets.US_ASCII)).get("Content"));

        // Search screens append the typed words to the query as they are.
        got[0] = null;
        HttpManager.getInstance().get(base + "/search?KeyWord=钢材 板&PageIndex=1", new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                got[0] = (String) obj;
            }

            @Override
            public void onError() {
                got[0] = "error";
            }
        });
        assertTrue(AppHost.await(() -> got[0] != null));
        assertEquals("ok", got[0]);
        // The raw Chinese and space in the URL must arrive encoded, so that decoding as UTF-8
        // gives back "钢材 板".
        assertEquals("钢材 板", form(query).get("KeyWord"));
        assertEquals("1", form(query).get("PageIndex"));
    }

    @Test
    public void multipartCarriesChineseFieldsAndTheFileBytes() throws Exception {
        File file = File.createTempFile("photo", ".png");
        // The bytes include 0xff and a zero, so only a byte-exact copy of the file passes.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("Title", "钢板报价");
        Map<String, String> files = new HashMap<String, String>();
        files.put("img1", file.getPath());
        // An empty path, which the part count below shows adds no part to the body.
        files.put("img2", "");

        assertEquals("ok", HttpUtils.getInstance().postForm(base + "/upload", fields, files));

        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        // Adding 9 skips the length of "boundary=".
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        // ISO-8859-1 maps each byte to one char, so the binary file survives split() and can be
        // turned back into bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = text.split("--" + boundary);
        assertEquals("--\r\n", parts[parts.length - 1]);
        // Four pieces: the empty preamble, Title, img1 and the closing "--\r\n"; so img2, with its
        // empty path, was left out.
        assertEquals(4, parts.length);
        // The field's bytes are re-read as UTF-8 to check the Chinese value.
        String title = new String(parts[1].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        assertTrue(title.contains("name=\"Title\""));
        // The headers end in a blank line, and the value is followed by CRLF before the next
        // boundary.
        assertTrue(title.endsWith("\r\n\r\n钢板报价\r\n"));
        assertTrue(parts[2].contains("name=\"img1\"; filename=\"" + file.getName() + "\""));
        assertTrue(parts[2].contains("Content-Type: image/png"));
        assertTrue(parts[2].endsWith("\r\n\r\n" + new String(bytes, StandardCharsets.ISO_8859_1) + "\r\n"));
        file.delete();
    }

    @Test
    public void anImageUploadedByItsPathIsServedAtTheAddressTheReplyNames() throws Exception {
        // As the crop screen uploads: the local path as the text, the image's address as the reply.
        File file = File.createTempFile("crop", null);
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 0x10, 'J', 'F', 'I', 'F', 0, (byte) 0xd9};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        final String[] got = new String[1];
        HttpManager.getInstance().postText(ApiUrls.uploadImageUrl, file.getPath(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                got[0] = (String) response;
            }

            @Override
            public void onError() {
                got[0] = "error";
            }
        });
        assertTrue(AppHost.await(() -> got[0] != null));
        // The reply must be an address under ApiUrls.BASE plus "/files/"; the message shows the
        // actual reply on failure.
        assertTrue(got[0], got[0].startsWith(ApiUrls.BASE + "/files/"));
        // The reply is trimmed before fetching, so that whitespace around the address does not
        // break the request.
        InputStream in = HttpUtils.getInstance().fetchStream(got[0].trim());
        assertTrue(java.util.Arrays.equals(bytes, readAll(in)));
        file.delete();
    }

    @Test
    public void rawCallbacksGetTheReplyAsTheTypeTheyCastTo() {
        // Three slots, one per concurrent request; a single await then waits for all of them.
        final Object[] got = new Object[3];
        // LoginManager's person-auth check casts the reply to its bean.
        HttpManager.getInstance().get(ApiUrls.PERSON_AUTH_URL + "Method=getpersonauthrst&UserCustomerId=1001",
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        CommonAutoBean bean = (CommonAutoBean) obj;
                        // If the reply were not a CommonAutoBean, the cast would throw before
                        // got[0] is set and the await would fail.
                        got[0] = bean.isIsSuccess();
                    }

                    @Override
                    public void onError() {
                        got[0] = "error";
                    }
                });
        // The friend list casts it to a List of Friend.
        HttpManager.getInstance().get(ApiUrls.FRIEND_LIST_URL + "1002", new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The List cast is unchecked; the element's type is only checked when get(0) is
                // assigned to a Friend.
                List<Friend> friends = (List<Friend>) obj;
                Friend first = friends.get(0);
                got[1] = first.UserCustomerName;
            }

            @Override
            public void onError() {
                got[1] = "error";
            }
        });
        // A reply other than 200 is an error, for a GET and for a form post.
        HttpManager.getInstance().get(ApiUrls.BASE + "/api/NO_SUCH_ROUTE", new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                got[2] = (CommonAutoBean) obj;
            }

            @Override
            public void onError() {
                got[2] = "error";
            }
        });
        assertTrue(AppHost.await(() -> got[0] != null && got[1] != null && got[2] != null));
        assertEquals(Boolean.TRUE, got[0]);
        assertEquals("13800000001", got[1]);
        assertEquals("error", got[2]);

        final Object[] posted = new Object[1];
        // Same rule for a post: empty parameters to a route that is not there must reach onError.
        HttpManager.getInstance().postForm(ApiUrls.BASE + "/api/NO_SUCH_ROUTE", new HashMap<String, String>(), null,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        posted[0] = (CommonAutoBean) obj;
                    }

                    @Override
                    public void onError() {
                        posted[0] = "error";
                    }
                });
        assertTrue(AppHost.await(() -> posted[0] != null));
        assertEquals("error", posted[0]);
    }

    /**
     * Splits on '&' and each pair at its first '=', so "a=b=c" gives key a and value "b=c"; every
     * pair must contain '='.
     */
    private static Map<String, String> form(String encoded) throws Exception {
        Map<String, String> out = new HashMap<String, String>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        // Stops at end of stream, when read returns -1, and returns everything read so far.
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
