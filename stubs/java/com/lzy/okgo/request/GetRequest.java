// Stand-in for OkGo (com.lzy.okgo.request.GetRequest): a GET with its parameters in the query.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    // The params methods return the raw GetRequest so that chains keep their type when callers cast
    // to, or assign to, a GetRequest of another body type.

    public GetRequest params(String key, String value, boolean... isReplace) {
        addParam(key, value, isReplace);
        return this;
    }

    public GetRequest params(String key, int value, boolean... isReplace) {
        addParam(key, String.valueOf(value), isReplace);
        return this;
    }

    public GetRequest params(String key, long value, boolean... isReplace) {
        addParam(key, String.valueOf(value), isReplace);
        return this;
    }

    public GetRequest params(String key, float value, boolean... isReplace) {
        addParam(key, String.valueOf(value), isReplace);
        return this;
    }

    public GetRequest params(String key, double value, boolean... isReplace) {
        addParam(key, String.valueOf(value), isReplace);
        return this;
    }

    public GetRequest params(String key, boolean value, boolean... isReplace) {
        addParam(key, String.valueOf(value), isReplace);
        return this;
    }

    @Override
    protected okhttp3.Request generateRequest() {
        HttpUrl base = url == null ? null : HttpUrl.parse(url);
        if (base == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        HttpUrl.Builder builder = base.newBuilder();
        for (Map.Entry<String, List<String>> e : urlParams.entrySet()) {
            for (String value : e.getValue()) {
                builder.addQueryParameter(e.getKey(), value);
            }
        }
        return new okhttp3.Request.Builder().url(builder.build()).tag(tag).get().build();
    }
}
