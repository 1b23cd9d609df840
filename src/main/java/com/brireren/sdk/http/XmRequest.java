/*
 * Singleton HTTP client that turns a parameter map into a JSON object, passes it through
 * DesTool.encrypt with RequestHelper.U_KEY, and posts it. post does this encryption on the calling
 * thread, schedules onHttpStart on the main looper, and runs the blocking request on a cached
 * thread pool. The outcome is posted back to the main looper as onHttpEnd, followed by exactly one
 * of onHttpSuccess or onHttpError. Response cookies are stored through CookieUtil, using the given
 * Activity or, when it is null, the application context from AppUtils.
 */
package com.brireren.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.DesTool;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：参数转 JSON 后用 u_key 加密提交，返回 {"code":0,"msg":"","data":...} 的密文。
 * 请求在子线程执行，回调全部切回主线程。
 */
public class XmRequest {

    /**
     * In milliseconds, applied separately to connecting and to reading, so a stalled request can
     * hold its worker thread for up to both limits.
     */
    private static final int TIME_OUT = 15000;

    /**
     * The cached pool creates threads on demand, so concurrent posts run in parallel rather than
     * waiting in a queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private XmRequest() {
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and
     * class initialization makes that thread-safe.
     */
    private static class Instance {
        private static XmRequest mInstance = new XmRequest();
    }

    public static XmRequest getInstance() {
        return Instance.mInstance;
    }

    /**
     * @param activity 可为空，为空时用 Application 保存 Cookie
     * @param callback 可为空，为空时只发送不回调
     */
    public void post(final Activity activity, final String url, final Map<String, Object> params, final HttpCallback callback) {
        // The body is built and encrypted on the caller's thread before anything is scheduled, so
        // the worker only sends bytes that are already prepared.
        final String body = DesTool.encrypt(RequestHelper.U_KEY, new JSONObject(params).toString());
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onHttpStart();
                }
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // There are three outcomes: an exception gives a network error; a null return from
                // request, meaning the reply could not be decrypted, gives a parse error;
                // otherwise answer holds the plaintext and error stays null.
                String answer = null;
                String error;
                try {
                    answer = request(activity, url, body);
                    error = answer == null ? "服务器数据解析失败" : null;
                } catch (Exception e) {
                    LogUtils.e("request error: " + url + " " + e);
                    // Any exception ends up here, including the one request throws for a status
                    // other than 200, and it is reported with this one generic message.
                    error = "网络连接失败，请检查网络后重试";
                }
                final String finalAnswer = answer;
                final String finalError = error;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        callback.onHttpEnd();
                        if (finalError != null) {
                            callback.onHttpError(finalError);
                        } else if (JsonUtils.getIntValue(finalAnswer, "code") == 0) {
                            // Business code 0 means success, and only the data field is passed on,
                            // not the whole reply.
                            String data = JsonUtils.getStringValue(finalAnswer, "data");
                            callback.onHttpSuccess(data);
                        } else {
                            // A nonzero code uses the server's msg, or a fixed fallback when it is
                            // empty; e.g. {"code":3,"msg":""} becomes onHttpError("请求失败").
                            String msg = JsonUtils.getStringValue(finalAnswer, "msg");
                            callback.onHttpError(TextUtils.isEmpty(msg) ? "请求失败" : msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 返回解密后的应答，无法解密返回 null
     */
    private String request(Activity activity, String url, String body) throws Exception {
        LogUtils.i("request: " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            int code = connection.getResponseCode();
            // For status 400 and above the error stream is read instead. That stream can be null,
            // so the body is drained only when a stream exists.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] bytes = new byte[1024];
                int len;
                while ((len = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, len);
                }
                in.close();
            }
            // Cookies are saved before the status check, so responses that end up throwing still
            // update them.
            Context context = activity != null ? activity : AppUtils.getContext();
            CookieUtil.setCookie(context, connection);
            // Only status 200 is accepted; any other 2xx or 3xx code also throws and becomes a
            // network error in post.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("http " + code);
            }
            String answer = DesTool.decrypt(RequestHelper.U_KEY, buffer.toString("UTF-8"));
            LogUtils.i("response: " + url + " " + code);
            return answer;
        } finally {
            // Runs both on success and on every thrown path, so each connection is released.
            connection.disconnect();
        }
    }

    /**
     * Always posts rather than running inline, so even when post is called on the main thread,
     * onHttpStart runs on a later loop turn, before any result callback.
     */
    private void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
