// Stand-in for the app's HTTP library (not served by any registry): real HTTP on a background
// thread; the server's {"code","msg","data"} answer is read with fastjson and handed to the handler
// on the main thread, a non-zero code (or no answer, as -1) to the failure listener, and onFinish
// runs after every outcome.
package platform.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import platform.http.responsehandler.AbstractResponseHandler;

public class HttpRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface FailureListener {
        void onFailure(int code, String msg);
    }

    /** GET url with query as its query string. */
    public static void get(String url, Map<String, String> query, AbstractResponseHandler handler, FailureListener listener) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        request("GET", builder.build().toString(), null, null, handler, listener);
    }

    /** Sends method to url with headers, and body's bytes when body is not null. */
    public static void request(final String method, final String url, final Map<String, String> headers, final File body,
                               final AbstractResponseHandler handler, final FailureListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    text = send(method, url, headers, body);
                } catch (Exception ignored) {
                    // no answer: reported below as code -1
                }
                final String answerText = text;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(answerText, handler, listener);
                    }
                });
            }
        });
    }

    private static String send(String method, String url, Map<String, String> headers, File body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (InputStream in = new FileInputStream(body); OutputStream out = connection.getOutputStream()) {
                copy(in, out);
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
            connection.disconnect();
        }
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    private static void deliver(String text, AbstractResponseHandler handler, FailureListener listener) {
        try {
            JSONObject answer = null;
            try {
                answer = text == null ? null : JSON.parseObject(text);
            } catch (RuntimeException ignored) {
                // not JSON: reported below as code -1
            }
            if (answer == null) {
                listener.onFailure(-1, "网络错误");
            } else if (answer.getIntValue("code") != 0) {
                listener.onFailure(answer.getIntValue("code"), answer.getString("msg"));
            } else {
                handler.onAnswer(answer);
            }
        } finally {
            handler.onFinish();
        }
    }
}
