/*
 * Wraps HttpURLConnection for blocking GETs, url-encoded form posts, raw text posts and hand-built
 * multipart uploads. Every request goes through open, which escapes the URL and sets the timeouts,
 * and then through readReply, which buffers the whole 200 body in memory before the connection is
 * closed. Callers therefore get a detached string or byte stream. The many public names are
 * aliases that funnel into doGet, doPostForm, doPost or postMultipart, and they differ only in how
 * a failure is reported. The class keeps no per-request state, and the static methods work without
 * the instance.
 */
package com.tornerio.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * Synchronous HTTP layer under HttpManager, DataLoader, ShareManager and HttpPostFormService.
 * Every call blocks, so it must run off the main thread.
 *
 * Failures: the stream getters return null, the text getters return null, and the form posts that
 * return text give "404" (callers test for that sentinel as well as for an empty reply).
 * Only HTTP 200 counts as success. Bodies are read whole as UTF-8, unchanged.
 */
public class HttpUtils {

    /**
     * Connecting may take up to 30 s (30 * 1000 ms), and each read may wait up to 15 s for data.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 15 * 1000;
    /**
     * Returned as the reply text by the text form posts and by the multipart posts when the
     * request throws or the status is not 200.
     */
    private static final String FAILED = "404";
    /**
     * Multipart header lines and part ends use CRLF, as the multipart format requires.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Marked volatile so that the double-checked getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile HttpUtils instance;

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    // ---- GET -----------------------------------------------------------------------------

    /** GET; the body as a stream, or null when the request fails. */
    public InputStream fetchStream(String url) {
        // The body has already been read in full and the connection closed, so the returned stream
        // needs no network.
        byte[] body = doGet(url);
        return body == null ? null : new ByteArrayInputStream(body);
    }

    /** GET; the body as a stream, or null when the request fails. */
    public InputStream getInputStream(String url) {
        return fetchStream(url);
    }

    /** GET; the body text, or null when the request fails. */
    public String getInfo(String url) {
        return getText(url);
    }

    /** GET; the body text, or null when the request fails. */
    public String getStatus(String url) {
        return getText(url);
    }

    /** GET; the body text, or null when the request fails. */
    public String getContent(String url) {
        return getText(url);
    }

    /** GET; the body text, or null when the request fails. */
    public String getResponse(String url) {
        return getText(url);
    }

    /** GET; the body text, or null when the request fails. */
    public String getCheckResult(String url) {
        return getText(url);
    }

    /**
     * Shared by all the text getters: it returns null on failure, and otherwise the body decoded
     * as UTF-8 whatever charset the server declares.
     */
    private String getText(String url) {
        byte[] body = doGet(url);
        return body == null ? null : toText(body);
    }

    /**
     * Any exception, such as a timeout or a malformed URL, is logged and turned into null, and a
     * status other than 200 also gives null through readReply.
     */
    private static byte[] doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setRequestMethod("GET");
            return readReply(conn);
        } catch (Exception e) {
            Logger.error("net", "GET failed: " + url + " " + e);
            return null;
        } finally {
            // disconnect runs on success too, which is possible here because readReply has already
            // copied the whole body.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // ---- url-encoded form posts -------------------------------------------------------------

    /** POST form (url-encoded in the given charset); the reply text, or "404" on failure. */
    public static String postForm(String url, Map<String, String> params, String encoding, Context context) {
        // Both an exception and a status other than 200 give "404", while a 200 with an empty body
        // gives "", so callers have to test for both.
        byte[] body = doPostForm(url, params, encoding);
        return body == null ? FAILED : toText(body);
    }

    /** Same as {@link #postForm(String, Map, String, Context)}; "UTF8" is taken as UTF-8. */
    public static String request(String url, Map<String, String> params, String encoding, Context context) {
        return postForm(url, params, encoding, context);
    }

    /** Same as {@link #postForm(String, Map, String, Context)}. */
    public String post(String url, Map<String, String> params, String encoding, Context context) {
        return postForm(url, params, encoding, context);
    }

    /** POST form; the reply as a stream, or null on failure. */
    public InputStream postForm(String url, Map<String, String> params, String encoding) {
        // Unlike the text form of postForm, this one reports failure as null, not "404".
        byte[] body = doPostForm(url, params, encoding);
        return body == null ? null : new ByteArrayInputStream(body);
    }

    /**
     * POST of a text. When the text names an existing local file (the image upload sends a path)
     * the file goes up as the multipart part "file"; otherwise the text is the UTF-8 body. The
     * reply text, or "" on failure (the upload caller treats an empty reply as failed).
     */
    public static String postText(String url, String text) {
        // Any non-empty text for which File.isFile holds is sent as a file. For example, an
        // existing "a.jpg" path goes up as multipart, while "hello" goes up as the body.
        if (text != null && text.length() > 0 && new File(text).isFile()) {
            java.util.HashMap<String, String> files = new java.util.HashMap<String, String>();
            files.put("file", text);
            String reply = getInstance().postMultipart(url, null, files);
            // postMultipart reports failure as "404", which is turned into "" here so that both
            // branches of postText fail the same way.
            return FAILED.equals(reply) ? "" : reply;
        }
        byte[] body = doPost(url, "text/plain; charset=UTF-8",
                text == null ? new byte[0] : utf8(text));
        return body == null ? "" : toText(body);
    }

    private static byte[] doPostForm(String url, Map<String, String> params, String encoding) {
        try {
            // After URL-encoding the body is pure ASCII, so the US-ASCII bytes lose nothing. The
            // charset only decides how non-ASCII characters are percent-encoded; under UTF-8, for
            // example, "é" becomes %C3%A9.
            return doPost(url, "application/x-www-form-urlencoded; charset=UTF-8",
                    encodeForm(params, charset(encoding)).getBytes("US-ASCII"));
        } catch (Exception e) {
            // Catches failures from building the form, such as an encoding exception; doPost
            // catches its own network failures.
            Logger.error("net", "POST failed: " + url + " " + e);
            return null;
        }
    }

    private static byte[] doPost(String url, String contentType, byte[] content) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            // Fixed-length streaming sends a Content-Length of content.length instead of buffering
            // or chunking, so the bytes written must match that length exactly.
            conn.setFixedLengthStreamingMode(content.length);
            OutputStream out = conn.getOutputStream();
            out.write(content);
            out.flush();
            out.close();
            // The reply is read only after the request body has been written in full and the
            // stream closed.
            return readReply(conn);
        } catch (Exception e) {
            Logger.error("net", "POST failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // ---- form posts with files (HttpPostFormService) -------------------------------------

    /**
     * POST with text fields and file parts (field name to local path). Multipart when at least
     * one file exists, url-encoded otherwise. The reply text, or "404" on failure.
     */
    public String postForm(String url, Map<String, String> formParams, Map<String, String> fileParams) {
        // When every path is null, empty or not a file, this falls back to a url-encoded post, so
        // a form without its picture still goes through. The encoding here is fixed at UTF-8.
        if (!hasFiles(fileParams)) {
            byte[] body = doPostForm(url, formParams, "UTF-8");
            return body == null ? FAILED : toText(body);
        }
        return postMultipart(url, formParams, fileParams);
    }

    /** Same as {@link #postForm(String, Map, Map)}. */
    public String submitForm(String url, Map<String, String> formParams, Map<String, String> fileParams) {
        return postForm(url, formParams, fileParams);
    }

    /** Uploads a file with its form fields, always as multipart. */
    public String uploadFile(String url, Map<String, String> formParams, Map<String, String> fileParams) {
        return postMultipart(url, formParams, fileParams);
    }

    /** Uploads an image with its form fields, always as multipart. */
    public String uploadImage(String url, Map<String, String> formParams, Map<String, String> fileParams) {
        return postMultipart(url, formParams, fileParams);
    }

    /**
     * multipart/form-data POST, built by hand like HttpPostFormService.postMultipartForm: text
     * parts first, then one part per existing file, then the closing boundary. Text is UTF-8.
     * Null, empty or missing paths are left out. The reply text, or "404" on failure.
     */
    public String postMultipart(String url, Map<String, String> formParams, Map<String, String> fileParams) {
        // A random UUID boundary of 36 hex digits and hyphens is very unlikely to appear inside
        // the field values or the file bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            // The whole body, files included, is built in memory first so that its exact length is
            // known for fixed-length streaming. Each file therefore costs its full size in heap.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(buffer);
            if (formParams != null) {
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("--").append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                    sb.append("Content-Transfer-Encoding: 8bit").append(LINE_END);
                    sb.append(LINE_END);
                    // A null field value is sent as an empty part, not skipped.
                    sb.append(entry.getValue() == null ? "" : entry.getValue());
                    sb.append(LINE_END);
                    dos.write(utf8(sb.toString()));
                }
            }
            if (fileParams != null) {
                for (Map.Entry<String, String> entry : fileParams.entrySet()) {
                    String path = entry.getValue();
                    // These entries are skipped without any error, so the body may hold only text
                    // parts. uploadFile and uploadImage still send it as multipart in that case.
                    if (path == null || path.length() == 0 || !new File(path).isFile()) {
                        continue;
                    }
                    File file = new File(path);
                    StringBuilder sb = new StringBuilder();
                    sb.append("--").append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                            .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
                    // The part type is chosen from the file name alone, through contentTypeOf.
                    sb.append("Content-Type: ").append(contentTypeOf(file.getName())).append(LINE_END);
                    sb.append(LINE_END);
                    dos.write(utf8(sb.toString()));
                    FileInputStream in = new FileInputStream(file);
                    try {
                        byte[] bytes = new byte[8192];
                        int n;
                        while ((n = in.read(bytes)) != -1) {
                            dos.write(bytes, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    // This CRLF after the file bytes ends the part, so the next boundary line
                    // starts on its own line.
                    dos.write(utf8(LINE_END));
                }
            }
            // The closing boundary carries a trailing "--", which marks the end of the form in the
            // multipart format.
            dos.write(utf8("--" + boundary + "--" + LINE_END));
            dos.flush();
            byte[] content = buffer.toByteArray();

            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(content.length);
            OutputStream out = conn.getOutputStream();
            out.write(content);
            out.flush();
            out.close();
            byte[] body = readReply(conn);
            return body == null ? FAILED : toText(body);
        } catch (Exception e) {
            Logger.error("net", "multipart POST failed: " + url + " " + e);
            // Any exception here gives "404", including one from reading a file that vanished
            // after the isFile check.
            return FAILED;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // ---- helpers --------------------------------------------------------------------------

    private static HttpURLConnection open(String url) throws Exception {
        // The URL is escaped before it is parsed, so a caller's raw spaces or Chinese text reach
        // the server percent-encoded.
        HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        // With caching off, every call reaches the server instead of any response cache.
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setRequestProperty("Accept-Charset", "UTF-8");
        return conn;
    }

    /**
     * Callers build queries by concatenation, often with raw text (Chinese, spaces). Characters
     * that may not stand in a URL are percent-encoded as UTF-8; everything else, "%xx" escapes
     * included, is left as it is.
     */
    private static String escape(String url) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Kept as they are: the printable ASCII characters from '!' to '~', except the nine
            // listed here. A space, control characters and all non-ASCII characters are encoded.
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                sb.append(c);
            } else {
                // A high surrogate takes its low partner along, so a character outside the BMP
                // becomes one four-byte UTF-8 sequence. For example, a space gives %20 and "é"
                // gives %C3%A9.
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                for (byte b : url.substring(i, end).getBytes("UTF-8")) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
                // Steps past the characters just consumed; the loop's i++ then adds the last one.
                i = end - 1;
            }
        }
        return sb.toString();
    }

    /** The whole body for HTTP 200, null for any other status. */
    private static byte[] readReply(HttpURLConnection conn) throws Exception {
        int code = conn.getResponseCode();
        // Only exactly 200 succeeds, so 201, 204, or a redirect the connection did not follow
        // itself, all count as failures.
        if (code != HttpURLConnection.HTTP_OK) {
            Logger.error("net", "HTTP " + code + " for " + conn.getURL());
            return null;
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = new byte[8192];
            int n;
            while ((n = in.read(bytes)) != -1) {
                out.write(bytes, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Pairs are joined with '&' in the map's iteration order, and URLEncoder turns a space into
     * '+'. For example, a=1 2 followed by b=null gives "a=1+2&b=".
     */
    private static String encodeForm(Map<String, String> params, String charset) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), charset));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
            }
        }
        return sb.toString();
    }

    /**
     * Uses the same test as the skip in postMultipart, so postForm picks multipart exactly when at
     * least one file part would really be written.
     */
    private static boolean hasFiles(Map<String, String> fileParams) {
        if (fileParams == null) {
            return false;
        }
        for (String path : fileParams.values()) {
            if (path != null && path.length() > 0 && new File(path).isFile()) {
                return true;
            }
        }
        return false;
    }

    /** Callers pass "UTF-8" or "UTF8"; anything unknown falls back to UTF-8. */
    private static String charset(String encoding) {
        if (encoding == null) {
            return "UTF-8";
        }
        try {
            // Charset.forName accepts aliases, so "UTF8" resolves to the canonical name "UTF-8".
            // An unknown or illegal name throws and lands on the fallback.
            return java.nio.charset.Charset.forName(encoding).name();
        } catch (Exception e) {
            return "UTF-8";
        }
    }

    private static String contentTypeOf(String name) {
        // The test runs on the lower-cased name, so "PHOTO.PNG" is sent as image/png.
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        // The listed audio extensions are all sent as generic binary rather than as an audio type.
        if (lower.endsWith(".amr") || lower.endsWith(".mp3") || lower.endsWith(".aac")) {
            return "application/octet-stream";
        }
        // Images are compressed to cache files without an extension; they are JPEG.
        return "image/jpeg";
    }

    private static byte[] utf8(String s) {
        try {
            // UTF-8 is a required charset on every Java platform, so the platform-default fallback
            // below is not expected to run.
            return s.getBytes("UTF-8");
        } catch (Exception e) {
            return s.getBytes();
        }
    }

    private static String toText(byte[] body) {
        try {
            // Decodes strictly as UTF-8, whatever charset the reply declares.
            return new String(body, "UTF-8");
        } catch (Exception e) {
            return new String(body);
        }
    }
}
