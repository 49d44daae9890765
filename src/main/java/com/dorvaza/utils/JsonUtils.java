/*
 * Posts request bodies through one shared OkHttp client and returns the response text.
 */
package com.dorvaza.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class JsonUtils {

    /**
     * One client for all calls reuses its connection pool. Every request passes through
     * ApiRedirectInterceptor and fails after 15 s without connecting or reading.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(new ApiRedirectInterceptor())
            .build();

    /**
     * Synchronous POST; call it off the main thread. Returns the response text ("" without a
     * body) and throws on a network failure.
     */
    public static String okhttpPost(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            // The status code is not checked, so an error response's body is returned like a
            // success; the try closes the response in every case.
            return responseBody == null ? "" : responseBody.string();
        }
    }
}
