/*
 * Sends HTTP requests with OkHttp and turns the reply into a JSONObject for a Completion callback.
 * The per-method helpers all funnel into request, which picks the headers and encodes the
 * BodyValue pairs by method: as a query string, form body, JSON body or multipart body. It then
 * enqueues the call. Successful replies are parsed and delivered on the main thread through
 * mHandler, and network errors are posted there too, while non-2xx replies call onFailure directly
 * on OkHttp's callback thread. When the body is a JSON array, only its first element reaches
 * onSuccess.
 */
package com.app.homepage.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPHelper {

    private static String QUESTION_MARK = "?";
    private static String EQUALS = "=";
    private static String AMPERSAND = "&";
    /**
     * Message of the exception given for a 2xx reply whose body is exactly "[]", so callers can
     * compare against it.
     */
    public static String NOT_FOUND = "Not found.";

    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread whatever
     * thread built the helper.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    public void getRequest(String url, Header[] headers, BodyValue[] values, Completion completion){
        request("GET", url, headers, values, null, completion);
    }

    public void headRequest(String url, Completion completion){
        // Always sends view_as=subscriber as a query parameter and no extra headers.
        request("HEAD", url, new Header[0], new BodyValue[]{new BodyValue("view_as", "subscriber")}, null, completion);
    }

    public void putRequest(String url, Header[] headers, BodyValue[] values, Completion completion){
        request("PUT", url, headers, values, null, completion);
    }

    public void deleteRequest(String url, Header[] headers, BodyValue[] values, Completion completion){
        request("DELETE", url, headers, values, null, completion);
    }

    public void postRequest(String url, Header[] headers, BodyValue[] values, Completion completion){
        request("POST", url, headers, values, null, completion);
    }

    public void postRequest(String url, Header[] headers, JSONObject object, Completion completion){
        request("POST", url, headers, new BodyValue[0], object, completion);
    }

    public void request(final String method, String url, Header[] headers, BodyValue[] values, JSONObject jsonObject, final Completion completion) {

        try {
            // A new client is built for each request, with 10 s to connect, 10 s per write and 30
            // s per read.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Request.Builder request = new Request.Builder();
            for (Header header : headers) {
                request.header(header.key, header.value);
            }
            // header() replaces any value with the same name, so for non-PUT requests these
            // override a caller's Accept or Content-Type. PUT only gets a JSON content type. The
            // form content type is set even for GET and HEAD, which carry no body.
            if(!method.equals("PUT")){
                request.header("Accept", "application/json");
                if (jsonObject == null) {
                    request.header("Cache-Control", "no-cache");
                    request.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                } else {
                    request.header("Content-Type", "application/json");
                }
            }
            else{
                request.header("content-type", "application/json");
            }


            // Values go into the query string as given, without URL encoding. For example a=1 and
            // b=2 give url?a=1&b=2, and no values leave the URL unchanged. HEAD carries no body.
            if (method.equals("GET") || method.equals("HEAD")) {
                String query = "";
                for (BodyValue value : values) {
                    if (!query.isEmpty()) {
                        query += AMPERSAND;
                    }
                    query += value.key + EQUALS + value.value;
                }
                request.url(url + (!query.isEmpty() ? QUESTION_MARK + query : ""));
                request.method(method, null);
            }
            else if(method.equals("POST") || method.equals("DELETE")){
                if(jsonObject == null){
                    FormBody.Builder builder = new FormBody.Builder();
                    for (BodyValue value : values) {
                        builder.add(value.key, value.value);
                    }

                    RequestBody body = builder.build();
                    request.method(method, body);
                }
                else{
                    // request.post() sets the method to POST, so this branch sends POST whatever
                    // method was passed.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),  jsonObject.toString());
                    request.post(body);
                }
                request.url(url);
            }
            else {
                // PUT, and any other method name, goes out as a multipart form with one text part
                // per BodyValue.
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (BodyValue value : values) {
                    builder.addFormDataPart(value.key, value.value);
                }
                request.method(method, builder.build());
                request.url(url);
            }

            Call call = client.newCall(request.build());

            // Returns at once; the outcome comes back through one of the two callbacks below.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            completion.onFailure(e);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() >= 200 && response.code() < 300) {
                        // The body is read here on OkHttp's thread and only parsed on the main
                        // thread.
                        final String body = response.body().string();

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject json = null;
                                    // An empty body gives onSuccess(null), and a body of exactly
                                    // "[]" gives a NOT_FOUND failure. A HEAD reply with a body
                                    // yields an empty object without parsing. Any other body must
                                    // parse as a JSON object.
                                    if (body.length() > 0) {
                                        if (body.equals("[]")) {
                                            completion.onFailure(new Exception(NOT_FOUND));
                                            return;
                                        }

                                        json = method.equals("HEAD") ? new JSONObject():new JSONObject(body);
                                    }
                                    completion.onSuccess(json);
                                } catch (Exception ex) {
                                    try {
                                        // Fallback when the body is not a JSON object: an array
                                        // such as [{"id":1},{"id":2}] yields {"id":1}. If that
                                        // also fails, the first parse error is reported.
                                        JSONArray jsonArray = new JSONArray(body);
                                        JSONObject json = jsonArray.getJSONObject(0);
                                        completion.onSuccess(json);
                                    }
                                    catch (Exception ex1){
                                        ex.printStackTrace();
                                        completion.onFailure(ex);
                                    }
                                }
                            }
                        });
                    } else {
                        try{
                            // For a non-2xx reply the raw body becomes the exception message, so a
                            // 404 with body "Not here" gives Exception("Not here"). This runs on
                            // OkHttp's thread, not through mHandler.
                            final String body = response.body().string();
                            Exception ex = new Exception(body);
                            ex.printStackTrace();
                            completion.onFailure(ex);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            completion.onFailure(ex);
                            return;
                        }
                    }
                }

            });
        } catch (Exception ex) {
            // Errors while building the request, such as a malformed URL, are reported
            // synchronously on the caller's thread before request returns.
            completion.onFailure(ex);
        }
    }

    /**
     * Added to the request before the method-specific headers, which may replace a header with the
     * same name.
     */
    public static class Header {
        public String key;
        public String value;

        public Header(String key, String value){
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Sent as a query parameter, a form field or a multipart part, depending on the method.
     */
    public static class BodyValue {
        public String key;
        public String value;

        public BodyValue(String key, String value){
            this.key = key;
            this.value = value;
        }
    }

    public interface Completion {
        void onSuccess(JSONObject json);
        void onFailure(Exception ex);
    }
}
