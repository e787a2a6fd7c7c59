package com.allerel.car.utils;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends a GET request on OkHttp's own threads; the callback gets the response or the failure.
 */
public class HttpUtil {

    /**
     * Builds a new client for every call. The request is enqueued, so this returns before any
     * answer comes.
     */
    public static void sendOkHttpRequest(String address, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(address).build();
        client.newCall(request).enqueue(callback);
    }
}
