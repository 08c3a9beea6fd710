package com.zaltetia.gamecenter.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltetia.library_base.http.callback.AbsBaseCallback;
import com.zaltetia.library_base.utils.LogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the backend's answer {"code": "200", "msg": "...", "data": ...}: code "200" hands data,
 * made into the subclass's type argument T, to onSuccess; any other code, and a failed request,
 * go to onFailure with a message for the user.
 */
public abstract class HttpCommonCallback<T> extends AbsBaseCallback {
    private static final String SUCCESS = "200";
    private static final Gson GSON = new Gson();

    public abstract void onSuccess(T data);

    public abstract void onFailure(String code, String message);

    @Override
    public void onResponse(String body) {
        String code;
        String message;
        T data;
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            code = json.get("code").getAsString();
            message = json.has("msg") ? json.get("msg").getAsString() : "";
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            data = SUCCESS.equals(code) ? GSON.<T>fromJson(json.get("data"), type) : null;
        } catch (RuntimeException e) {
            onError(e);
            return;
        }
        if (SUCCESS.equals(code)) {
            onSuccess(data);
        } else {
            onFailure(code, message);
        }
    }

    @Override
    public void onError(Exception e) {
        LogUtils.e("请求失败: " + e);
        onFailure("-1", "网络通讯异常，请稍后再试");
    }
}
