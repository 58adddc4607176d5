// Stand-in for OkGo (com.lzy.okgo.request.PostRequest): a POST with a form or multipart body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Parameters go as an application/x-www-form-urlencoded body, or as multipart/form-data once
 * files are added.
 */
public class PostRequest<T> extends Request<T, PostRequest> {

    private final Map<String, List<File>> fileParams = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    // The params methods return the raw PostRequest so that chains keep their type when callers cast
    // to, or assign to, a PostRequest of another body type.

    public PostRequest params(String key, String value, boolean... isReplace) {
        addParam(key, value, isReplace);
        return this;
    }

    public PostRequest params(String key, int value, boolean... isReplace) {
        addParam(key, String.valueOf(value), isReplace);
        return this;
    }

    public PostRequest params(String key, long value, boolean... isReplace) {
        addParam(key, String.valueOf(value), isReplace);
        return this;
    }

    public PostRequest params(String key, float value, boolean... isReplace) {
        addParam(key, String.valueOf(value), isReplace);
        return this;
    }

    public PostRequest params(String key, double value, boolean... isReplace) {
        addParam(key, String.valueOf(value), isReplace);
        return this;
    }

    public PostRequest params(String key, boolean value, boolean... isReplace) {
        addParam(key, String.valueOf(value), isReplace);
        return this;
    }

    /** Adds one file under the field name; the body becomes multipart. */
    public PostRequest params(String key, File file) {
        List<File> one = new ArrayList<>();
        one.add(file);
        return addFileParams(key, one);
    }

    /** Adds the files under one field name, each as its own part. */
    public PostRequest addFileParams(String key, List<File> files) {
        if (key != null && files != null) {
            List<File> list = fileParams.get(key);
            if (list == null) {
                list = new ArrayList<>();
                fileParams.put(key, list);
            }
            for (File file : files) {
                if (file != null) {
                    list.add(file);
                }
            }
        }
        return this;
    }

    private RequestBody generateRequestBody() {
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : urlParams.entrySet()) {
                for (String value : e.getValue()) {
                    form.add(e.getKey(), value);
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> e : urlParams.entrySet()) {
            for (String value : e.getValue()) {
                multipart.addFormDataPart(e.getKey(), value);
            }
        }
        for (Map.Entry<String, List<File>> e : fileParams.entrySet()) {
            for (File file : e.getValue()) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
        }
        return multipart.build();
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder().url(url).tag(tag).post(generateRequestBody()).build();
    }
}
