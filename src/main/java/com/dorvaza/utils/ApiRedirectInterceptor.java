/*
 * Rewrites the destination of matching API requests inside the OkHttp chain, reading the override
 * again for every request.
 */
package com.dorvaza.utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests for the app's API hosts to the server named by the system property
 * {@code vk.api.base} (for example {@code http://127.0.0.1:18931}), path and query kept.
 * Unset, requests go out unchanged.
 */
public final class ApiRedirectInterceptor implements Interceptor {

    private static final List<String> HOSTS = Arrays.asList("api.vk.com", "api.vk.ru", "oauth.vk.com", "api.songs.example");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String base = System.getProperty("vk.api.base");
        // HttpUrl.parse returns null for text that is not an http or https URL, so a malformed
        // value behaves like an unset one.
        HttpUrl target = base == null || base.isEmpty() ? null : HttpUrl.parse(base);
        // Hosts are compared exactly, so a subdomain of a listed host is not redirected.
        if (target == null || !HOSTS.contains(request.url().host())) return chain.proceed(request);
        // Only scheme, host and port come from the override; any path in the override URL is
        // ignored.
        HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
