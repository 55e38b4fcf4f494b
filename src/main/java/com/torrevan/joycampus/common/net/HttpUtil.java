/*
 * Blocking HTTP helpers on one shared OkHttp client with fixed timeouts. Each public method
 * validates the URL, builds a Request and runs it through execute, which turns any non-2xx reply
 * into an IOException. The body is then returned as text, as bytes, or as an object parsed by
 * fromJson.
 */
package com.torrevan.joycampus.common.net;

import com.google.gson.JsonParseException;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.util.CommonUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求(okhttp), 都是同步请求, 不能在主线程中调用
 * 请求失败(连接失败、服务器返回非 2xx、地址为空或无效)时抛出 IOException;
 * 返回的 json 用 GlobalParams.mGson 转换成指定的类, 内容不是该类的 json 时返回 null
 */
public class HttpUtil {

    /**
     * Shared by every call so connections are pooled and reused; the static block configures it
     * once, at class load.
     */
    private static final OkHttpClient client = new OkHttpClient();

    static {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
    }

    private HttpUtil() {
    }

    /**
     * get 请求, 返回响应的内容
     */
    public static String run(String url) throws IOException {
        Request request = new Request.Builder().url(checkUrl(url)).build();
        // body().string() reads the whole body and closes it.
        return execute(request).body().string();
    }

    /**
     * get 请求, 参数为 reqEvent 的 public 字段(见 CommonUtil.ObjectToGetReqParams), 返回的 json 转换成 cls
     */
    public static <T> T sendRequest(Object reqEvent, String url, Class<T> cls) throws IOException {
        // Rejects a null or blank url before parameters are appended; otherwise a blank url plus
        // "p=1" would become "?p=1".
        if (url == null || url.trim().length() == 0) {
            throw new IOException("url is empty");
        }
        String fullUrl = url.trim();
        StringBuilder params = CommonUtil.ObjectToGetReqParams(reqEvent);
        if (params != null && params.length() > 0) {
            fullUrl += (fullUrl.contains("?") ? "&" : "?") + params;
        }
        return fromJson(run(fullUrl), cls);
    }

    /**
     * post 请求, 返回的 json 转换成 cls
     */
    public static <T> T sendRequestByPost(RequestBody body, String url, Class<T> cls) throws IOException {
        Request request = new Request.Builder().url(checkUrl(url)).post(body).build();
        return fromJson(execute(request).body().string(), cls);
    }

    /**
     * 下载, 返回下载的数据
     */
    public static byte[] download(String url) throws IOException {
        Request request = new Request.Builder().url(checkUrl(url)).build();
        // The whole body is loaded into memory at once.
        return execute(request).body().bytes();
    }

    private static Response execute(Request request) throws IOException {
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            // The body is closed before throwing, so the connection is released even though
            // nothing reads the error body.
            response.body().close();
            throw new IOException("Unexpected code " + response.code() + " for " + request.urlString());
        }
        return response;
    }

    /**
     * 地址为空或不是 http/https 地址时抛出 IOException
     */
    private static HttpUrl checkUrl(String url) throws IOException {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url.trim());
        if (httpUrl == null) {
            throw new IOException("bad url: " + url);
        }
        return httpUrl;
    }

    private static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Parse errors are logged and turned into null, so callers must null-check the result
            // as well as catch IOException.
            return GlobalParams.mGson.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
