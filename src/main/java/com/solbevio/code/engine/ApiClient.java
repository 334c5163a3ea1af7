/*
 * Talks to the app's server over HttpURLConnection and turns each answer into a JsonCommonInfo.
 * Every request except downloadBitmap passes through open, which joins the server address to the
 * path and adds timeouts and the session cookie. Request bodies go out through write, and readInfo
 * reads the status, stores any new cookie and parses the reply. initSession must run before any
 * request: it sets the server address, without which URLs cannot be built, and the preferences
 * that new cookies are saved into. The cookie and the last status code are shared by all calls on
 * the single instance.
 */
package com.solbevio.code.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.mode.ImageFile;
import com.solbevio.mode.JsonCommonInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTP client of the app's server. The server address is the string resource server_url; the
 * session cookie the server sets (on login or register) is stored and sent on every later request
 * until logout clears it (SettingsManager.setHeadInfo).
 */
public class ApiClient {

    public interface Callback {
        void onResult(Object result);

        void onStatus(String msg, int code);
    }

    /** Base address of the server, read from R.string.server_url the first time a context is given. */
    static String serverUrl;
    private static ApiClient instance;

    private SharedPreferences prefs;
    /**
     * volatile, so a cookie stored from one thread's response is seen by the next request on
     * another thread.
     */
    private volatile String cookie;
    /**
     * Holds the status of whichever request last got an answer, from any thread.
     */
    private volatile int responseCode;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Only the first context matters; later calls return the cached value.
     */
    public static String getServerUrl(Context context) {
        if (serverUrl == null) {
            serverUrl = context.getString(R.string.server_url);
        }
        return serverUrl;
    }

    /** The explicit port of the server address, 0 when it has none. */
    public static int getApiPort() {
        try {
            return serverUrl == null ? 0 : Math.max(new URL(serverUrl).getPort(), 0);
        } catch (MalformedURLException e) {
            return 0;
        }
    }

    public void initSession(Context context) {
        getServerUrl(context);
        // Preferences are loaded once; later calls only reload the stored cookie, replacing the
        // one in memory.
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("solbevio", Context.MODE_PRIVATE);
        }
        cookie = prefs.getString("session_cookie", null);
    }

    public void prepareHttps() {
        try {
            // init with nulls uses the default key and trust managers. The resulting factory
            // becomes the default for every HttpsURLConnection opened afterwards in the process. A
            // failure is only printed, which leaves the previous default in place.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public JsonCommonInfo request(String path, String method) {
        try {
            // An IOException, including the one caused by an unset server address, is printed and
            // turned into null, so callers must check for null as well as the code.
            return readInfo(open(path, method, null));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JsonCommonInfo postJson(String path, Map<String, Object> params, String method) {
        try {
            HttpURLConnection conn = open(path, method, "application/json; charset=utf-8");
            // params is serialized as one JSON object in UTF-8, matching the charset named in the
            // content type.
            write(conn, JsonUtil.toJson(params).getBytes("UTF-8"));
            return readInfo(conn);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JsonCommonInfo postMultipart(String path, String method, ImageFile[] files, HashMap<Object, Object> params) {
        // The boundary includes the current time, so it differs between requests.
        String boundary = "----solbevio" + System.currentTimeMillis();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (params != null) {
                for (Map.Entry<Object, Object> entry : params.entrySet()) {
                    // Parameters with a null value are left out entirely rather than sent empty.
                    if (entry.getValue() != null) {
                        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                }
            }
            if (files != null) {
                for (ImageFile file : files) {
                    // A file without a content type is sent as application/octet-stream.
                    String type = file.getContentType() == null ? "application/octet-stream" : file.getContentType();
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getFormName()
                            + "\"; filename=\"" + file.getFile().getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
                    body.write(file.getData());
                    body.write("\r\n".getBytes("UTF-8"));
                }
            }
            // The closing boundary carries two trailing dashes, which ends the multipart body.
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            // The whole body is built in memory first, so write can announce its exact length.
            HttpURLConnection conn = open(path, method, "multipart/form-data; boundary=" + boundary);
            write(conn, body.toByteArray());
            return readInfo(conn);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the other request methods, this one throws SolbevioIOException with the path on
     * failure instead of returning null.
     */
    public JsonCommonInfo uploadFile(String path, File file, String method, String contentType) throws SolbevioIOException {
        try {
            HttpURLConnection conn = open(path, method, contentType);
            InputStream in = new FileInputStream(file);
            try {
                // The whole file is read into memory before sending, because write needs its
                // length up front.
                write(conn, readAll(in));
            } finally {
                in.close();
            }
            return readInfo(conn);
        } catch (IOException e) {
            throw new SolbevioIOException("upload failed: " + path, e);
        }
    }

    /** Returns null when the server answers with anything but an image. */
    public Bitmap downloadBitmap(String path, boolean withSession) {
        try {
            // Built without open: a plain GET with no content type, carrying the cookie only when
            // withSession is true.
            HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
            if (withSession && cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            // Records the status like the other requests, so getResponseCode reflects this
            // download too.
            responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream can also give null when the bytes are not a decodable image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Headers are set here, before write or readInfo connects, because they can no longer change
     * once the connection is open.
     */
    private HttpURLConnection open(String path, String method, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        conn.setRequestMethod(method);
        // Timeouts are in milliseconds: 10 seconds to connect and 20 to read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        if (contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
        }
        return conn;
    }

    private void write(HttpURLConnection conn, byte[] body) throws IOException {
        conn.setDoOutput(true);
        // Fixed-length mode sends Content-Length and streams the body instead of buffering it. It
        // must be set before getOutputStream is called.
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    /** An answer that is no JSON is reported with the HTTP status as its code. */
    private JsonCommonInfo readInfo(HttpURLConnection conn) throws IOException {
        responseCode = conn.getResponseCode();
        // Only one Set-Cookie value is read.
        String setCookie = conn.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            // Keeps name=value and drops the attributes, so "sid=abc; Path=/" becomes "sid=abc".
            cookie = setCookie.split(";", 2)[0];
            if (prefs != null) {
                // Without initSession, prefs is null and the new cookie lives only in memory until
                // the process ends.
                prefs.edit().putString("session_cookie", cookie).apply();
            }
        }
        // A status of 400 or above switches to the error stream, because getInputStream throws for
        // those codes. The error stream can be null when there is no body.
        InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
        String body = in == null ? "" : new String(readAll(in), "UTF-8");
        if (in != null) {
            in.close();
        }
        // An empty body skips parsing; an empty 204 answer, for example, yields an info with code
        // 204.
        JsonCommonInfo info = body.isEmpty() ? null : JsonUtil.jsonToClass(body, JsonCommonInfo.class);
        if (info == null) {
            info = new JsonCommonInfo();
            info.setCode(responseCode);
        }
        return info;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks until -1 marks the end of the stream. The stream is left open for
        // the caller to close.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
