// Stand-in for Fast Android Networking (com.androidnetworking.common.ANRequest), not served here.
// getAsJSONObject() makes the real HTTP call with HttpURLConnection on a background thread (GET with
// the query parameters, or POST with the body parameters form-encoded) and hands the reply, parsed
// as a JSONObject, to the listener on the main looper; an error status, an I/O failure or a reply
// that is not a JSON object reaches onError.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest {
    private final String url;
    private final String body;

    ANRequest(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                JSONObject response = new JSONObject(fetch());
                main.post(() -> listener.onResponse(response));
            } catch (ANError e) {
                main.post(() -> listener.onError(e));
            } catch (IOException | JSONException e) {
                main.post(() -> listener.onError(new ANError(e)));
            }
        }).start();
    }

    private String fetch() throws IOException, ANError {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(bytes);
            }
        }
        String text = bytes.toString(StandardCharsets.UTF_8);
        if (code >= 400) throw new ANError(text);
        return text;
    }

    static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    public static class GetRequestBuilder {
        private final String url;
        private final Map<String, String> query = new LinkedHashMap<>();

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            query.put(key, value);
            return this;
        }

        public GetRequestBuilder setTag(Object tag) {
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            String q = encode(query);
            return new ANRequest(q.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + q, null);
        }
    }

    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> form = new LinkedHashMap<>();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.put(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, encode(form));
        }
    }
}
