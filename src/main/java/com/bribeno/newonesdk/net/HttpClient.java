/*
 * Sends the SDK's HTTP requests through HttpURLConnection and downloads files with an MD5 check.
 * There are two request paths. postMap builds a query-style string, encrypts it with ApiUrls,
 * sends it gzip-compressed through request and returns the decrypted text. post and postAsync go
 * through requestWithCallback, which sends the data as given and hands the raw response to a
 * RequestCallback. Callback results are wrapped in SuccessNotifyTask or ErrorNotifyTask and posted
 * to the main looper, while postAsync runs its request as a PostTask on the executor taken from
 * PayManager. Both request methods are synchronized on the single instance, so only one request
 * runs at a time.
 */
package com.bribeno.newonesdk.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bribeno.newonesdk.crypto.ApiUrls;
import com.bribeno.newonesdk.crypto.Md5Util;
import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.pay.PayManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class HttpClient {

    private static final HttpClient instance = new HttpClient();
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread,
     * whichever thread made the request.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public Executor executor;
    /**
     * Shared by all downloadFile calls; it is reset at the start of each download and counts that
     * download's MD5 retries.
     */
    private static int retryCount = 0;

    public static HttpClient getInstance() {
        return instance;
    }

    /**
     * The instance is built in a static initializer, so PayManager and its executor must be usable
     * before HttpClient is first touched.
     */
    private HttpClient() {
        executor = PayManager.getInstance().executor.getExecutor();
    }

    /**
     * Synchronous request used by postMap. It encrypts the payload, sends it and returns the
     * decrypted body, or an empty string on a non-200 status, an empty body or any failure. Every
     * notifyError call here passes a null callback, so failures are only logged.
     */
    private synchronized String request(String url, String data, String method) {
        SdkLog.logDebugWithTag("host", "url = " + url + "\tdata = " + data);
        try {
            // If encryption throws, the exception is logged and the original text is sent as it
            // was.
            data = ApiUrls.encrypt(data);
        } catch (Exception e) {
            SdkLog.logException(e);
        }
        StringBuffer sb = new StringBuffer();
        String result = "";
        BufferedWriter wd = null;
        BufferedReader in = null;
        HttpURLConnection httpConn = null;
        InputStreamReader isr = null;
        try {
            // For GET the payload becomes the query string; for POST it is written as the body
            // after connecting.
            if ("GET".equals(method) && data != null && !"".equals(data)) {
                url += "?" + data;
            }

            // The setup below applies a 6 s connect timeout and a 30 s read timeout (10 * 3 * 1000
            // ms).
            httpConn = (HttpURLConnection) new URL(url).openConnection();
            //设置请求方式
            httpConn.setRequestMethod(method);
            //设置连接超时
            httpConn.setConnectTimeout(6 * 1000);
            //设置读取超时
            httpConn.setReadTimeout(10 * 3 * 1000);
            //设置请求头部
            httpConn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            httpConn.setRequestProperty("Accept", "*/*");
            //设置请求实体部分
            if ("POST".equals(method)) {

                // POST方法
                httpConn.setRequestProperty("Accept-Encoding", "gzip");
                // Marks the body as gzip to match the GZIPOutputStream used below; doOutput has to
                // be set before connect() for getOutputStream to work later.
                httpConn.setRequestProperty("Content-Encoding", "gzip");
                httpConn.setDoOutput(true);
            }

            httpConn.setDoInput(true);
            //请求参数
            httpConn.connect();
            if ("POST".equals(method) && data != null && !"".equals(data)) {
                // Closing the writer finishes the gzip stream and writes its trailer; wd is then
                // nulled so the finally block does not close it a second time.
                OutputStream out = new GZIPOutputStream(httpConn.getOutputStream());
                wd = new BufferedWriter(new OutputStreamWriter(out));
                wd.write(data);
                wd.flush();
                wd.close();
                wd = null;
            }

            // Reading the status code completes the send and waits for the server's reply.
            int responseCode = httpConn.getResponseCode();

            SdkLog.logDebugWithTag("host", "responseCode = " + responseCode + "\turl = " + url);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                notifyError(null, "responseCode = " + responseCode + "\nresponseMessage = " + httpConn.getResponseMessage());
                return result;
            } else {
                // The body is unzipped only when the server reports gzip content encoding;
                // otherwise it is read as UTF-8.
                if (httpConn.getContentEncoding() != null && httpConn.getContentEncoding().contains("gzip")) {
                    isr = new InputStreamReader(new GZIPInputStream(httpConn.getInputStream()));
                } else {
                    isr = new InputStreamReader(httpConn.getInputStream(), "UTF-8");
                }
                in = new BufferedReader(isr);
                String str;
                // readLine drops line breaks, so each line gets the system separator back and the
                // trim removes the last one, e.g. lines "a" and "b" give "a" + separator + "b".
                while ((str = in.readLine()) != null) {
                    sb.append(str);
                    sb.append(System.getProperty("line.separator"));
                }
                String response = sb.toString().trim();
                if (TextUtils.isEmpty(response)) {
                    SdkLog.logInfoWithTag("host", "there is nothing in response body");
                } else {
                    try {
                        // 对返回数据进行解密
                        result = ApiUrls.decrypt(response);
                        SdkLog.logDebugWithTag("host", result);
                    } catch (Exception e) {
                        notifyError(null, e.toString());
                        SdkLog.logErrorWithTag("host", "decrypt data error: " + e);
                    }
                }
            }
        } catch (Throwable e) {
            // Catching Throwable means even errors end in an empty result instead of propagating
            // to the caller.
            SdkLog.logException(e);
            notifyError(null, e.toString());
        } finally {
            // Close failures are logged but do not change the returned value.
            try {
                if (wd != null) {
                    wd.close();
                }
                if (in != null) {
                    in.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            } catch (Exception ex) {
                notifyError(null, url + "\n" + ex.toString());
                SdkLog.logErrorWithThrowable(url, ex);
            }
        }
        return result;
    }

    /**
     * Sends data unchanged, with no encryption, and returns the trimmed response text, which can
     * be empty, or null on a non-200 status or an exception. With a callback, the outcome is
     * posted as onSuccess or onFailure on the main thread, and a close error in finally posts a
     * further onFailure.
     */
    final synchronized String requestWithCallback(String url, String data, String method, RequestCallback callback) {
        SdkLog.logDebug("url = " + url + "\tdata = " + data);
        StringBuffer sb = new StringBuffer();
        String result = null;

        BufferedWriter wd = null;
        BufferedReader in = null;
        HttpURLConnection httpConn = null;
        InputStreamReader isr = null;
        try {
            if ("GET".equals(method) && data != null && !"".equals(data)) {
                url += "?" + data;
            }

            httpConn = (HttpURLConnection) new URL(url).openConnection();
            //设置请求方式
            httpConn.setRequestMethod(method);
            //设置连接超时
            httpConn.setConnectTimeout(6 * 1000);
            //设置读取超时
            httpConn.setReadTimeout(10 * 3 * 1000);
            //设置请求头部
            httpConn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            httpConn.setRequestProperty("Accept", "*/*");
            //设置请求实体部分
            if ("POST".equals(method)) {

                // POST方法
                httpConn.setRequestProperty("Accept-Encoding", "gzip");
                httpConn.setRequestProperty("Content-Encoding", "gzip");
                httpConn.setDoOutput(true);
            }

            httpConn.setDoInput(true);
            //请求参数
            httpConn.connect();
            if ("POST".equals(method) && data != null && !"".equals(data)) {
                // The body goes out through the connection's plain output stream; closing the
                // writer also closes that stream, and wd is nulled so finally skips it.
                OutputStream out = httpConn.getOutputStream();
                wd = new BufferedWriter(new OutputStreamWriter(out));
                wd.write(data);
                wd.flush();
                wd.close();
                wd = null;
            }

            int responseCode = httpConn.getResponseCode();

            SdkLog.logDebug("responseCode = " + responseCode + "\turl = " + url);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                notifyError(callback, "responseCode = " + responseCode + "\nresponseMessage = " + httpConn.getResponseMessage());
                // Returns null rather than the empty string that request returns, so callers of
                // post must handle null.
                return null;
            } else {
                if (httpConn.getContentEncoding() != null && httpConn.getContentEncoding().contains("gzip")) {
                    isr = new InputStreamReader(new GZIPInputStream(httpConn.getInputStream()));
                } else {
                    isr = new InputStreamReader(httpConn.getInputStream(), "UTF-8");
                }
                in = new BufferedReader(isr);
                String str;
                while ((str = in.readLine()) != null) {
                    sb.append(str);
                    sb.append(System.getProperty("line.separator"));
                }
                String response = sb.toString().trim();
                // The raw response is returned as it came; nothing is decrypted on this path.
                result = response;
                if (TextUtils.isEmpty(response)) {
                    SdkLog.logWarning("there is nothing in response body");
                }

                if (callback != null) {
                    SdkLog.logDebug("response params : " + response);
                    // The callback runs on the main thread, while synchronous callers such as post
                    // still get the same text as the return value.
                    mainHandler.post(new SuccessNotifyTask(this, callback, response));
                }
            }
        } catch (Exception e) {
            SdkLog.logException(e);
            notifyError(callback, e.toString());
        } finally {
            try {
                if (wd != null) {
                    wd.close();
                }
                if (in != null) {
                    in.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            } catch (Exception ex) {
                notifyError(callback, url + "\n" + ex.toString());
                SdkLog.logWarningWithThrowable(url, ex);
            }
        }
        return result;
    }

    /**
     * 拼接字符串
     */
    private static String buildQuery(HashMap<String, String> params) {
        // Joins non-empty pairs as name=value separated by &, URL-encoding values in UTF-8 but not
        // names, in HashMap iteration order. E.g. {a: "x y", b: ""} gives "a=x+y", and a null or
        // empty map gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (params != null && !params.isEmpty()) {
            try {
                boolean firstPair = true;
                for (String name : params.keySet()) {
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    String value = params.get(name);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    // firstPair is cleared only when a pair is appended, so skipped entries never
                    // leave a leading or doubled &.
                    if (!firstPair) {
                        sb.append("&");
                    }

                    value = URLEncoder.encode(value, "UTF-8");
                    sb.append(name).append("=").append(value);
                    firstPair = false;
                }
            } catch (Exception e) {
                // An encoding failure stops the loop, and the pairs built so far are returned.
                SdkLog.logException(e);
            }
        }
        return sb.toString().trim();
    }

    /**
     * Posts only when a callback is given; with null, nothing is reported.
     */
    private void notifyError(RequestCallback callback, String errorMsg) {
        if (callback != null) {
            mainHandler.post(new ErrorNotifyTask(this, callback, errorMsg));
        }
    }

    /**
     * Blocking POST with no callback; it returns the raw response or null.
     */
    public final String post(String url, String data) {
        return requestWithCallback(url, data, "POST", null);
    }

    /**
     * Goes through request, so the map is query-encoded, encrypted and sent gzipped, and any
     * failure yields an empty string.
     */
    public final String postMap(String url, HashMap<String, String> data) {
        return request(url, buildQuery(data), "POST");
    }

    /**
     * Downloads url into target, overwriting it on each attempt, then compares the file's MD5 with
     * md5, ignoring case. A mismatch triggers another download, for at most three attempts:
     * retryCount goes 0, 1, 2, and the third mismatch breaks out and throws RuntimeException.
     * Connection and read errors propagate as IOException with no retry.
     */
    public static void downloadFile(final String url, final String md5, final File target) throws IOException {
        retryCount = 0;
        boolean md5Matched;
        // 1. 创建URL地址
        for (; ; ) {
            // 2. 建立链接
            final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Only a 5 s connect timeout is set here; no read timeout is given.
            conn.setConnectTimeout(5000);
            final InputStream is = conn.getInputStream();
            FileOutputStream fos = null;
            try {
                // 3. 将文件转换为字节数组
                byte[] fileData = readAll(is);
                // 4. 将字节数组保存至本地
                fos = new FileOutputStream(target);
                // The whole file is held in memory before it is written in one go.
                fos.write(fileData);
            } finally {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                conn.disconnect();
            }
            //校验md5是否匹配
            String localMd5 = Md5Util.fileMd5(target);
            md5Matched = localMd5.equalsIgnoreCase(md5);
            // Stops on a match or once two retries have been made.
            if (md5Matched ||
                    retryCount >= 2) {
                break;
            }
            retryCount += 1;
            SdkLog.logInfo("\u6587\u4ef6" + target.getName() + "md5\u4e0d\u540c\uff0c\u5f00\u59cb\u91cd\u8bd5,\u91cd\u8bd5\u6b21\u6570\uff1a" + retryCount);
        }

        if (!md5Matched) {
            throw new RuntimeException("\u6587\u4ef6" + target.getName() + "md5\u4e0d\u6b63\u786e\uff1a" + url);
        }

        SdkLog.logInfo("\u4e0b\u8f7d\u6210\u529f\uff1a" + url);
    }


    /**
     * Reads the stream to its end in 1 KB chunks, e.g. 2500 bytes arrive as 1024, 1024 and 452
     * before read returns -1; the caller closes the stream.
     */
    private static byte[] readAll(InputStream inputStream) throws IOException {
        byte[] buf = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while (true) {
            int n = inputStream.read(buf);
            if (n == -1) {
                break;  // 读取完毕
            }
            bos.write(buf, 0, n);
        }
        bos.close();  // 一般可省略这步代码
        return bos.toByteArray();  // 返回字节数组
    }

    /**
     * Returns at once; the request runs as a PostTask on the executor, and the outcome reaches
     * callback on the main thread.
     */
    public final void postAsync(String url, String data, RequestCallback callback) {
        executor.execute(new PostTask(this, url, data, callback));
    }
}
