/*
 * Sends the app's HTTP requests and folds each outcome into an HttpConfig: the status code goes in
 * timeoutMs, the body in token, an error text in userAgent, success in retry and Last-Modified in
 * baseUrl. get and sendWithParams go through the OkHttp-based HttpClient2, while getWithFallback
 * and postWithProgress use HttpURLConnection built by openConnection, which adds the stored user
 * id and token as headers. On a 489, handleLoginRetry logs in again with the saved credentials and
 * stores the new token, and the request is sent once more. Instance fields carry timeouts,
 * encoding switches and, during a POST, the pending params and multipart boundary.
 */
package com.dorrerel.superphone.common.api;

import android.os.Build;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.config.AppSettings;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.user.login.LoginApi;
import com.dorrerel.superphone.user.model.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * postWithProgress keeps its params and boundary in fields, so a second POST started on the same
 * instance replaces them.
 */
public class HttpHelper {

    public static int defaultTimeout = 20000;
    /**
     * Used to URL-encode POST values, to turn the form into bytes, and as readStream's default;
     * being static, a change affects every instance.
     */
    public static String charset = "UTF-8";
    private static final byte[] HEX_DIGITS = "0123456789ABCDEF".getBytes();
    /**
     * One shared verifier, set on every HTTPS connection createConnection opens; it defers to the
     * platform default.
     */
    static final HostnameVerifier HOSTNAME_VERIFIER = new SystemHostnameVerifier();

    /**
     * Set by setTimeouts; once true, getWithFallback and postWithProgress keep the current
     * timeouts instead of applying their own defaults.
     */
    boolean customTimeout = false;
    /**
     * Base timeouts in milliseconds; openConnection scales them when gzipEnabled is set, and
     * createHttpParams hands them to the Apache client.
     */
    int connectTimeout = 20000;

    int readTimeout = 20000;

    /**
     * When false, parseResponse checks only for status 200 and never reads the body into token.
     */
    public boolean readBody = true;
    /**
     * Read only by the Apache fallback in getWithFallback.
     */
    public boolean stripLineBreaks = true;
    public boolean jsonStyle = false;
    /**
     * Requests gzip or deflate responses; getResponseStream decodes either.
     */
    public boolean acceptGzip = false;
    /**
     * Compresses POST bodies in writeBody, marks them with a content-encoding header and enlarges
     * the timeouts in openConnection.
     */
    public boolean gzipEnabled = false;

    /**
     * Set by postWithProgress and read by writeBody; it has to stay set until the login retry has
     * rewritten the body.
     */
    RequestParams pendingParams = null;
    /**
     * Must match between the Content-Type header createConnection sets and the body multipartBody
     * builds.
     */
    String boundary = "";
    String newline = "\r\n";

    /**
     * Defaults are 20000 ms for GETs (fast) and 25000 ms for POSTs. Because this goes through
     * setTimeouts, the first call also sets customTimeout, so a later request on the same instance
     * keeps these values; a POST after a GET stays at 20000 ms.
     */
    void applyTimeouts(boolean fast) {
        if (fast) {
            setTimeouts(20000, 20000);
        } else {
            setTimeouts(25000, 25000);
        }
    }

    /**
     * Values in milliseconds; from now on they replace the per-method defaults on this instance.
     */
    public void setTimeouts(int connect, int read) {
        this.connectTimeout = connect;
        this.readTimeout = read;
        this.customTimeout = true;
    }

    /**
     * Records a failed call as code 500 with the exception message as error text. Only an
     * exception whose class is exactly SocketTimeoutException gets the timeout message; subclasses
     * and every other exception get the server message. A null message is replaced with a fixed
     * English text.
     */
    private void handleError(Exception e, HttpConfig result) {
        result.timeoutMs = HttpStatus.SC_INTERNAL_SERVER_ERROR;
        result.retry = false;
        result.userAgent = e.getMessage();
        if (e.getClass().equals(SocketTimeoutException.class)) {
            result.token = "网络异常";
            if (result.userAgent == null) {
                result.userAgent = "socket timeout";
            }
        } else {
            result.token = "服务器异常";
            if (result.userAgent == null) {
                result.userAgent = "unknow error";
            }
        }
        AppLogs.logStackTrace(e);
    }

    /**
     * Returns 0 when the status is not 489 or the new login yields no data, and 1 when it logged
     * in again and saved a fresh token, so the caller should resend. It returns 2 when no resend
     * should follow: either this was already the second 489, which also sets code 489 and a
     * message, or the login data held no token. Login runs synchronously on the caller's thread
     * with the saved user name, country code and password.
     */
    int handleLoginRetry(HttpConfig result, int statusCode, boolean hasRetried) {
        if (statusCode == 489) {
            if (hasRetried) {
                result.timeoutMs = 489;
                result.token = "用户认证失败";
                return 2;
            } else {
                PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());
                LoginApi loginService = new LoginApi();
                final Map<String, Object> dataMap = loginService.login(prefs.getString("username"), prefs.getString("countryCode"), prefs.getString("password"));
                // A null or empty map falls through to 0, so the caller treats the 489 like any
                // other failure.
                if (dataMap != null && dataMap.size() > 0) {
                    AppLogs.logDefault("489执行重新登录成功");
                    final UserInfo userInfo = (UserInfo) dataMap.get("usinfo");
                    if (userInfo != null && !StringUtils.isEmpty(userInfo.getUserToken())) {
                        AppLogs.logDefault("489重新登录成功后写文件成功");
                        // addAuthHeaders reads this key, so connections opened after this point
                        // carry the new token.
                        prefs.putString2("token", userInfo.getUserToken());
                        return 1;
                    } else {
                        return 2;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Without network it returns an untouched HttpConfig. Only a 489 that led to a fresh login
     * triggers exactly one resend, and the resend's result is taken as it is, with no second login
     * check. An IOException only clears retry.
     */
    public HttpConfig get(String url) {

        HttpConfig result = new HttpConfig();

        if (NetworkUtil.isNetworkAvailable()) {

            try {
                Response response = HttpClient2.get(url);
                result.timeoutMs = response.code();

                if (response.isSuccessful()) {

                    result.retry = true;
                    // OkHttp's string() reads the whole body and closes it.
                    result.token = response.body().string();

                } else {

                    result.retry = false;
                    // Closed before the login, so the failed response does not stay open during
                    // the resend.
                    response.close();

                    int retLoginResult = handleLoginRetry(result, result.timeoutMs, false);

                    if (retLoginResult >= 1) {
                        if (retLoginResult == 1) {
                            response = HttpClient2.get(url);

                            result.timeoutMs = response.code();

                            if (response.isSuccessful()) {

                                result.retry = true;
                                result.token = response.body().string();

                            } else {
                                result.retry = false;
                                response.close();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                result.retry = false;
            }
        }

        return result;
    }

    /**
     * A second path through the Apache HttpClient runs only when the first attempt ended with
     * neither 200 nor -1, left retry false, and NetworkUtil.networkType equals 4.
     */
    public HttpConfig getWithFallback(String url) {

        HttpConfig result = new HttpConfig();

        if (NetworkUtil.isNetworkAvailable()) {

            try {

                if (!customTimeout) {
                    applyTimeouts(true);
                }

                // parseResponse returns 489 without reading anything, leaving the login decision
                // to handleLoginRetry.
                int statusCode = parseResponse(result, openConnection(url, false, false));

                int retLoginResult = handleLoginRetry(result, statusCode, false);

                if (retLoginResult == 1) {

                    statusCode = parseResponse(result, openConnection(url, false, false));

                    // Passing true here makes another 489 end with code 489 set instead of
                    // starting another login.
                    retLoginResult = handleLoginRetry(result, statusCode, true);

                    if (retLoginResult != 0) {
                        return result;
                    }

                } else if (retLoginResult == 2) {
                    return result;
                }

                // -1 means parseResponse already recorded a connection failure or exception, so
                // that case never reaches the fallback.
                if ((statusCode == -1 || statusCode == HttpStatus.SC_OK) || result.retry) {
                    return result;
                }

                // Any other network type stops here with the first attempt's result.
                if (NetworkUtil.networkType != 4) {
                    return result;
                }

                HttpParams basicParams = createHttpParams();
                // Pre-decrement gives two attempts: 3 to 2 and 2 to 1 run the body, 1 to 0 ends
                // the loop.
                int triesLeft = 3;
                HttpClient httpClient = null;
                while (--triesLeft > 0) {

                    try {

                        // Each retry gets a fresh client, and the previous attempt's client is
                        // shut down first.
                        if (httpClient != null) {
                            httpClient.getConnectionManager().shutdown();
                        }
                        httpClient = new DefaultHttpClient(basicParams);
                        HttpRequestBase httpRequest = new HttpGet(url);

                        // Sets fixed 20000 ms timeouts and the user agent on the request; no auth
                        // headers are added on this path.
                        applyDefaults(httpRequest, false);

                        HttpResponse httpResponse = httpClient.execute(httpRequest);
                        statusCode = httpResponse.getStatusLine().getStatusCode();

                        if (statusCode == HttpStatus.SC_OK) {

                            if (readBody) {
                                // Decoded as UTF-8 whatever the charset field says.
                                result.token = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                                if (stripLineBreaks) {
                                    if (result.token.indexOf("<br/>") >= 0) {
                                        result.token = result.token.replaceAll("<br/>", "");
                                    }
                                    if (result.token.indexOf("<br />") >= 0) {
                                        result.token = result.token.replaceAll("<br />", "");
                                    }
                                    // Run after the tag removal, this joins all lines into one.
                                    result.token = result.token.replace("\r\n", "").replace("\n", "");
                                }
                            }

                            result.retry = true;
                            break;

                        } else if (statusCode == 489) {

                            // A fresh login (1) or no login data (0) both lead to another attempt;
                            // 2 records the 489 failure and falls through to the break.
                            retLoginResult = handleLoginRetry(result, 489, false);
                            if (retLoginResult == 2) {

                                handleLoginRetry(result, 489, true);

                            } else {
                                continue;
                            }

                        } else {
                            // Any other status tries again while attempts remain; after the last
                            // one, result keeps the first attempt's fields.
                            continue;
                        }
                    } catch (Exception e) {
                        // The break below then ends the loop, so an exception is never retried.
                        handleError(e, result);
                    }

                    break;
                }

                // The client of the last attempt is shut down here; earlier ones at the top of the loop
                if (null != httpClient) {

                    try {
                        httpClient.getConnectionManager().shutdown();
                    } catch (Exception ignored) {

                    }
                }

            } catch (Exception e) {
                // Any exception not caught inside, including one from the login in
                // handleLoginRetry, ends as a failed result.
                handleError(e, result);
            }
        }

        return result;
    }

    /**
     * Mirrors get: one resend after a fresh login on 489. Only IOException is caught; other
     * exceptions reach the caller.
     */
    public HttpConfig sendWithParams(String url, RequestParams params) {

        HttpConfig result = new HttpConfig();

        if (NetworkUtil.isNetworkAvailable()) {
            Response response = null;
            try {

                // Without files the params go out as JSON; with files they go as multipart. The
                // login retry below resends the same way.
                boolean hasFile = params.hasFile;

                if (!hasFile) {
                    response = HttpClient2.postJson(url, params);
                } else {

                    ArrayList<RequestParam> paramsList = params.getParams();

                    if (paramsList != null && paramsList.size() > 0) {
                        response = HttpClient2.postMultipart(url, paramsList);
                    }
                }

                result.timeoutMs = response.code();

                if (response.isSuccessful()) {

                    result.retry = true;
                    result.token = response.body().string();

                } else {

                    result.retry = false;
                    response.close();

                    int retLoginResult = handleLoginRetry(result, result.timeoutMs, false);

                    if (retLoginResult >= 1) {

                        if (retLoginResult == 1) {

                            response = hasFile ? HttpClient2.postMultipart(url, params.getParams()) : HttpClient2.postJson(url, params);

                            result.timeoutMs = response.code();

                            if (response.isSuccessful()) {

                                result.retry = true;
                                result.token = response.body().string();

                            } else {
                                result.retry = false;
                                response.close();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                result.retry = false;
            }
        }

        return result;
    }

    /**
     * The boundary is built from the current time in milliseconds, so 1234 would give
     * "------1234", and both attempts use it. Errors while writing the body are swallowed so the
     * response is still read. An exception after that disconnects and becomes a network-error
     * result through the String form of parseResponse.
     */
    public HttpConfig postWithProgress(String url, RequestParams params, OnProgressListener onProgress) {

        HttpConfig resp;
        HttpURLConnection connection;
        int statusCode;

        resp = new HttpConfig();
        connection = null;
        pendingParams = params;
        boundary = "------" + (new Date()).getTime();

        if (!customTimeout) {
            applyTimeouts(false);
        }

        connection = openConnection(
                url,
                params == null ? false : params.hasFile,
                true
        );

        // With null params no body is written at all.
        if (connection != null && params != null) {
            try {
                OutputStream out = connection.getOutputStream();
                writeBody(out, onProgress);
            } catch (Exception e) {

            }
        }

        try {

            statusCode = parseResponse(resp, connection);

            // A 304 means the stored Last-Modified is still current, so it is not overwritten.
            if (statusCode != HttpStatus.SC_NOT_MODIFIED) {
                // Last-Modified is stored under the part before ".php", or under the whole url
                // when it has none.
                saveCache(cacheKey(url), resp.baseUrl);
            }

            // The resend needs pendingParams, which is why it is cleared only after this block.
            if (handleLoginRetry(resp, statusCode, false) == 1) {

                connection = openConnection(
                        url,
                        params != null ? params.hasFile : false,
                        true
                );

                if (connection != null && params != null) {
                    // Unlike the first write, an exception from this one goes to the outer catch.
                    OutputStream retryOut = connection.getOutputStream();
                    writeBody(retryOut, onProgress);
                }

                statusCode = parseResponse(resp, connection);

                if (handleLoginRetry(resp, statusCode, true) != 0) {
                    pendingParams = null;
                    return resp;
                }
            }

            pendingParams = null;

            return resp;

        } catch (Exception e) {

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    AppLogs.logStackTrace(ex);
                }
            }
            AppLogs.logStackTrace(e);

            // Passing the message as a String takes parseResponse's failure branch, which sets the
            // network-error text and keeps the message as error detail.
            parseResponse(resp, e.getMessage());
        }

        return resp;
    }

    /**
     * Writes pendingParams as "name=value&" pairs with a trailing '&', or as a multipart form when
     * they hold a file. Names are not encoded, values are URL-encoded and null values become empty.
     * The stream is always closed. Returns
     * the bytes written, 0 when nothing is pending.
     */
    private int writeBody(OutputStream out, OnProgressListener onProgress) {

        if (pendingParams == null) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            return 0;
        }

        int written = 0;

        try {

            // The encoded pairs are built even for multipart, where they only decide below whether
            // anything is sent.
            StringBuilder buffer = new StringBuilder();
            ArrayList<RequestParam> values = pendingParams.getParams();

            for (RequestParam onePair : values) {

                if (onePair == null) {
                    continue;
                }

                // Name "a" with value "x y" and name "b" with a null value give "a=x+y&b=&".
                buffer.append(onePair.name).append("=");

                if (onePair.value == null) {
                    buffer.append("");
                } else {
                    buffer.append(URLEncoder.encode(onePair.value.toString(), charset));
                }

                buffer.append("&");
            }

            // Params that are empty or all null leave the buffer empty, so nothing is written and
            // 0 is returned.
            if (buffer.length() > 0) {

                // With files the body is the multipart form that the content type announces.
                byte[] postBytes2 = pendingParams.hasFile ? multipartBody(values) : buffer.toString().getBytes(charset);

                // The whole body is compressed first, so the progress below counts compressed
                // bytes.
                if (gzipEnabled && postBytes2.length > 0) {
                    postBytes2 = gzip(postBytes2);
                }

                ByteArrayInputStream inputStream = new ByteArrayInputStream(postBytes2);
                byte[] buffer2 = new byte[2048];

                int size2;
                while (-1 != (size2 = inputStream.read(buffer2))) {
                    out.write(buffer2, 0, size2);
                    written += size2;

                    if (onProgress != null) {
                        // Percentage of the body written so far, in 2048-byte chunks: a 5000-byte
                        // body reports 40, 81 and 100.
                        int proc = (int) (written * 100.0F / postBytes2.length);
                        onProgress.onProgress(proc);
                    }
                }

                inputStream.close();
                buffer.setLength(0);
            }

        } catch (Exception e) {
            // On failure the count of bytes already written is returned.
            AppLogs.logStackTrace(e);
        } finally {

            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

        return written;
    }

    /**
     * The params as a multipart form under this request's boundary. A file param (urlEncode set)
     * sends the file its value names.
     */
    private byte[] multipartBody(ArrayList<RequestParam> values) throws IOException {
        // Same boundary field that createConnection put in the Content-Type header.
        MultipartBody.Builder form = new MultipartBody.Builder(boundary).setType(MultipartBody.FORM);
        for (RequestParam onePair : values) {
            if (onePair == null) {
                continue;
            }
            if (Boolean.TRUE.equals(onePair.urlEncode)) {
                String filePath = (String) onePair.value;
                form.addFormDataPart(onePair.name, filePath, RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
            } else {
                form.addFormDataPart(onePair.name, onePair.value == null ? "" : onePair.value.toString());
            }
        }
        // Rendering into an okio Buffer turns the form into bytes so writeBody can gzip it and
        // stream it with progress.
        Buffer body = new Buffer();
        form.build().writeTo(body);
        return body.readByteArray();
    }

    /**
     * Returns the status, or -1 when there was no connection or reading failed. Status 489 returns
     * at once and leaves resp untouched for handleLoginRetry. Whenever the argument was a
     * connection, the finally block disconnects it, including on the 489 return.
     */
    public int parseResponse(HttpConfig resp, Object connectionObj) {

        HttpURLConnection connection = null;

        int statusCode = -1;

        // A string stands for the message of a failed request
        if (connectionObj == null || connectionObj.getClass() == String.class) {

            resp.retry = false;
            resp.token = "网络异常";
            resp.userAgent = String.valueOf(connectionObj);

            return statusCode;
        }

        try {

            connection = (HttpURLConnection) connectionObj;
            statusCode = connection.getResponseCode();

            if (statusCode == 489) {
                return 489;
            }

            if (readBody) {

                // Starts as a failure; only a 200 with a readable body sets it to true.
                resp.retry = false;

                InputStream errorStream = connection.getErrorStream();

                // Success needs both a 200 and no error stream.
                if (errorStream == null && statusCode == HttpURLConnection.HTTP_OK) {

                    InputStream stream = getResponseStream(connection);

                    if (stream != null) {

                        resp.timeoutMs = HttpURLConnection.HTTP_OK;
                        resp.token = readStream(stream, null);
                        resp.baseUrl = getLastModified(connection);

                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }

                        // readStream returns null when reading or decoding fails, which leaves
                        // retry false.
                        resp.retry = resp.token != null;

                    } else {

                        resp.retry = false;
                        resp.token = "网络异常";
                        resp.userAgent = "NetWork Request Entity is empty!";
                    }

                } else if (errorStream == null) {

                    // The status here is never 200, so timeoutMs gets it unchanged; 404 gives
                    // "Http Error Code is :404".
                    resp.timeoutMs = statusCode == HttpURLConnection.HTTP_OK ? HttpURLConnection.HTTP_INTERNAL_ERROR : statusCode;
                    resp.token = "网络异常";
                    resp.userAgent = "Http Error Code is :" + resp.timeoutMs;

                } else {

                    // With an error stream present, even a 200 is recorded as 500, and the
                    // server's error body becomes the error text.
                    resp.timeoutMs = statusCode == HttpURLConnection.HTTP_OK ? HttpURLConnection.HTTP_INTERNAL_ERROR : statusCode;
                    resp.token = "网络异常";
                    resp.userAgent = readStream(errorStream, null);

                    try {
                        errorStream.close();
                    } catch (IOException ignored) {
                    }
                }

            } else {

                // Without body reading only 200 counts as success, and token stays as it was.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    resp.timeoutMs = HttpURLConnection.HTTP_OK;
                    resp.retry = true;
                } else {
                    resp.retry = false;
                    resp.token = "网络异常";
                }
            }

        } catch (Exception e) {

            handleError(e, resp);
            // -1 tells callers such as getWithFallback that the failure is already recorded.
            statusCode = -1;
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    AppLogs.logStackTrace(e);
                }
            }
        }

        return statusCode;
    }

    /**
     * Reads to the end and decodes, falling back to charset when the name is null or empty.
     * Returns null for a null stream or on any read or decoding error, and an empty string for an
     * empty stream. The input stream is left open for the caller to close.
     */
    public static String readStream(InputStream inputStream, String streamCharset) {

        byte[] bufferBytes = null;
        String result = null;

        if (inputStream != null) {

            if (streamCharset == null || streamCharset.equals("")) {
                streamCharset = HttpHelper.charset;
            }

            ByteArrayOutputStream outputStream = null;

            try {
                outputStream = new ByteArrayOutputStream();
                byte[] buffer2 = new byte[1024];

                int size;
                while (-1 != (size = inputStream.read(buffer2))) {
                    outputStream.write(buffer2, 0, size);
                }

                bufferBytes = outputStream.toByteArray();
                result = new String(bufferBytes, streamCharset);

            } catch (Exception ignored) {
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns null if anything fails while opening or configuring. The boundary is passed only for
     * POST, where createConnection puts it in a multipart Content-Type.
     */
    HttpURLConnection openConnection(String url, Boolean hasFile, boolean usePost) {

        HttpURLConnection connection = null;
        String boundountString2 = null;

        try {

            if (usePost) {
                boundountString2 = boundary;
            }

            // Unless gzip is on, the matchfriends call gets a fixed 30000 ms read timeout instead
            // of readTimeout.
            if (!StringUtils.isEmpty(url) && url.contains("contacts/matchfriends")) {
                connection = openConnectionWithTimeouts(
                        url,
                        hasFile,
                        usePost,
                        boundountString2,
                        this.gzipEnabled ? connectTimeout * 2 : connectTimeout,
                        this.gzipEnabled ? readTimeout * 8 : 30000
                );
            } else {
                // With gzip on, both branches double the connect timeout and multiply the read
                // timeout by eight: 20000 ms becomes 40000 and 160000.
                connection = openConnectionWithTimeouts(
                        url,
                        hasFile,
                        usePost,
                        boundountString2,
                        this.gzipEnabled ? connectTimeout * 2 : connectTimeout,
                        this.gzipEnabled ? readTimeout * 8 : readTimeout
                );
            }

            if (connection != null) {

                if (jsonStyle) {
                    setJsonStyle(connection, true);
                }

                if (acceptGzip) {
                    setAcceptEncoding(connection, true);
                }

                if (this.gzipEnabled) {
                    AppLogs.logWarning("tester", "已设置content-encoding为gzip");
                    setGzipContentEncoding(connection);
                }

                // Request properties have to be set before the connection connects, which
                // parseResponse or writeBody trigger later.
                addAuthHeaders(connection);
                // The header is added only when a value was cached for this url under the current
                // version name.
                setIfModifiedSince(connection, loadCache(url));
            }

        } catch (Exception e) {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    AppLogs.logStackTrace(ex);
                }
            }
            connection = null;
        }

        return connection;
    }

    /**
     * Turns off HTTP keep-alive process-wide on SDK 8 or lower; an SDK string that does not parse
     * leaves it unchanged.
     */
    private static void disableKeepAliveOnOldSdk() {

        try {
            int sdkInt2 = Integer.parseInt(Build.VERSION.SDK);

            if (sdkInt2 <= 8) {
                System.setProperty("http.keepAlive", "false");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Client settings for the Apache fallback, built from this instance's timeouts, with redirects
     * followed.
     */
    private HttpParams createHttpParams() {
        HttpParams basicParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(basicParams, connectTimeout);
        HttpConnectionParams.setSoTimeout(basicParams, readTimeout);
        HttpClientParams.setRedirecting(basicParams, true);
        return basicParams;
    }

    /**
     * Replaces the default socket factory of every later HttpsURLConnection in the process with
     * one from a new TLS context, and runs for each HTTPS connection. On failure it logs, and the
     * previous default stays.
     */
    private static void installDefaultSslFactory() {

        try {
            SSLContext sslContext2 = SSLContext.getInstance("TLS");

            // Default trust managers, so server certificates are checked
            sslContext2.init(null, null, new SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext2.getSocketFactory());

        } catch (Exception e) {
            AppLogs.logStackTrace(e);
        }
    }

    /**
     * Rebuilt on every call from SDK level, device info, app version name, screen size and the
     * configured label.
     */
    public static String getUserAgent() {

        String ua = "Mozilla/5.0 (Android; OS/"
                + android.os.Build.VERSION.SDK + "; zh-cn; Branchs "
                + AppUtils.getDeviceInfo() + ") Version/"
                + AppUtils.getAppVersionName() + " Device/"
                + AppState.getScreenWidth() + "x" + AppState.getScreenHeight() + " Ca/"
                + AppSettings.label;

        return ua;
    }

    /**
     * A null or empty date adds no header, so the first request for a URL is unconditional.
     */
    public static HttpURLConnection setIfModifiedSince(HttpURLConnection connection, String lastModified) {

        if (lastModified != null && !"".equals(lastModified)) {
            connection.setRequestProperty("If-Modified-Since", lastModified);
        }

        return connection;
    }

    /**
     * Null when the header is missing or reading it fails.
     */
    public static String getLastModified(HttpURLConnection connection) {
        String lastModified = null;

        try {
            lastModified = connection.getHeaderField("Last-Modified");
        } catch (Exception ex) {
            AppLogs.logStackTrace(ex);
        }

        return lastModified;
    }

    /**
     * Works on the request's own params, creating them when it has none; the timeouts are a fixed
     * 20000 ms, not the instance's.
     */
    public static void applyDefaults(HttpRequestBase httpRequest, boolean useGzip) {

        HttpParams basicParams = httpRequest.getParams();

        if (basicParams == null) {
            basicParams = new BasicHttpParams();
        }

        HttpConnectionParams.setConnectionTimeout(basicParams, 20000);
        HttpConnectionParams.setSoTimeout(basicParams, 20000);
        HttpClientParams.setRedirecting(basicParams, true);

        httpRequest.setParams(basicParams);

        try {
            httpRequest.setHeader("User-Agent", getUserAgent());
        } catch (Exception ignored) {
        }
    }

    /**
     * With false the header is sent with an empty value rather than left out.
     */
    public static HttpURLConnection setAcceptEncoding(HttpURLConnection connection, boolean acceptGzip) {

        if (acceptGzip) {
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
        } else {
            connection.setRequestProperty("Accept-Encoding", "");
        }

        return connection;
    }

    public static HttpURLConnection setJsonStyle(HttpURLConnection connection, boolean json) {

        connection.setRequestProperty("x-api-style", "json");

        return connection;
    }

    /**
     * Reads user id and token from preferences on each call, so a token saved by handleLoginRetry
     * applies to the next connection.
     */
    public static HttpURLConnection addAuthHeaders(HttpURLConnection connection) {

        String userId = null;
        String userToken = null;

        PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());

        userId = prefs.getString("userid");
        userToken = prefs.getString("token");

        return setAuthHeaders(connection, userId, userToken);
    }

    /**
     * A null token is sent as an empty string, the user id is passed on as read, and the user
     * agent also goes in X-API-UA.
     */
    public static HttpURLConnection setAuthHeaders(HttpURLConnection connection, String userId, String userToken) {

        connection.setRequestProperty("X-API-USERID", userId);
        connection.setRequestProperty("X-API-TOKEN", userToken == null ? "" : userToken);
        connection.setRequestProperty("X-API-UA", getUserAgent());

        return connection;
    }

    /**
     * Announces the gzip body that writeBody sends when gzipEnabled is set.
     */
    public static HttpURLConnection setGzipContentEncoding(HttpURLConnection connection) {

        connection.setRequestProperty("content-encoding", "gzip");

        return connection;
    }

    /**
     * Chooses the decoder by exact, case-sensitive Content-Encoding: gzip and deflate are
     * unpacked, anything else is read raw. Any exception, such as getInputStream failing, returns
     * null, which parseResponse reports as an empty entity.
     */
    public static InputStream getResponseStream(HttpURLConnection connection) {

        InputStream stream = null;

        try {

            String contentEncoding = connection.getContentEncoding();

            if (contentEncoding != null && "gzip".equals(contentEncoding)) {
                stream = new GZIPInputStream(connection.getInputStream());
            } else if (contentEncoding != null && "deflate".equals(contentEncoding)) {
                stream = new InflaterInputStream(connection.getInputStream());
            } else {
                stream = connection.getInputStream();
            }

        } catch (Exception ex) {

        }

        return stream;
    }

    /**
     * Creates the connection with the User-Agent header, then sets both timeouts in milliseconds.
     */
    public static HttpURLConnection openConnectionWithTimeouts(
            String url,
            Boolean hasFile,
            boolean usePost,
            String boundary,
            int connectTimeout,
            int readTimeout) {

        HttpURLConnection connection = null;

        connection = createConnection(
                url,
                hasFile,
                usePost,
                boundary,
                true
        );

        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);

        return connection;
    }

    /**
     * Builds a GET or POST connection without connecting it, returning null if the URL is
     * malformed or opening fails. Keep-alive is turned off process-wide and every request asks the
     * server to close. POSTs are multipart with the given boundary when hasFile is true,
     * form-urlencoded otherwise.
     */
    static HttpURLConnection createConnection(
            String url,
            Boolean hasFile,
            boolean usePost,
            String boundary,
            boolean needUserAgent) {

        HttpURLConnection connection = null;

        try {
            disableKeepAliveOnOldSdk();

            URL uRL = new URL(url);

            if ("https".equals(uRL.getProtocol())) {

                // Installed before the connection is opened, so the new connection picks up that
                // default factory.
                installDefaultSslFactory();
                HttpsURLConnection https = (HttpsURLConnection) uRL.openConnection();

                https.setHostnameVerifier(HOSTNAME_VERIFIER);

                connection = https;

            } else {
                connection = (HttpURLConnection) uRL.openConnection();
            }

            connection.setDoInput(true);
            connection.setInstanceFollowRedirects(true);

            if (needUserAgent) {
                try {
                    connection.setRequestProperty("User-Agent", getUserAgent());
                } catch (Exception ignored) {
                }
            }

            System.setProperty("http.keepAlive", "false");
            connection.setRequestProperty("Connection", "Close");
            connection.setRequestProperty("Charset", "UTF-8");

            if (usePost) {

                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setUseCaches(true);
                connection.setRequestProperty(
                        "Content-Type",
                        hasFile.booleanValue() ? "multipart/form-data;boundary=" + boundary : "application/x-www-form-urlencoded"
                );

            } else {

                connection.setRequestMethod("GET");
                connection.setUseCaches(true);
            }

        } catch (Exception e) {

            if (connection != null) {
                try {
                    connection.disconnect();
                    connection = null;
                } catch (Exception ex) {
                    AppLogs.logStackTrace(ex);
                }
            }
        }

        return connection;
    }

    /**
     * Compresses the whole array in memory; returns null if that fails.
     */
    public static byte[] gzip(byte[] data) {

        byte[] b = null;

        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            gzip.finish();
            gzip.close();

            b = bos.toByteArray();
            bos.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return b;
    }

    /**
     * The key gets "_" and the current app version name appended, so entries saved under another
     * version name are not found.
     */
    public static void saveCache(String key, String value) {

        PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());

        prefs.putString2(key + "_" + AppUtils.getAppVersionName(), value);
    }

    /**
     * Looks up the same versioned key that saveCache writes.
     */
    public static String loadCache(String key) {

        PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());

        return prefs.getString(key + "_" + AppUtils.getAppVersionName());
    }

    private static String cacheKey(String url) {
        int end = url.indexOf(".php");
        return end >= 0 ? url.substring(0, end) : url;
    }
}
