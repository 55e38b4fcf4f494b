/*
 * Wraps one private SharedPreferences file in a single shared instance. put chooses the editor
 * method from the runtime type of the value. get chooses the reader from the runtime type of the
 * default, so values must be read with a default of the matching kind. Types that
 * SharedPreferences lacks are stored as text, either through String.valueOf or as JSON from
 * GlobalParams.mGson.
 */
package com.torrevan.joycampus.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * SharedPreferences 的封装, 所有数据都存在同一个文件 FILE_NAME 中
 * <p>
 * put: String、int、boolean、float、long 按原类型保存(byte、short 按 int, double、char 按 String);
 * 其他对象用 GlobalParams.mGson 转成 json 串保存, 读取时以 String 取回(自己再 fromJson);
 * put 一个 null 值等于删除这个 key
 * <p>
 * get 的返回值类型由默认值的类型决定: 默认值为 String 返回 String, 为 Boolean 返回 Boolean ...
 * 若保存的值类型与默认值的类型不同, 会抛出 ClassCastException(同 SharedPreferences);
 * 默认值是一个 Class 时, 读取保存的 json 串并转换成这个类的对象, 没有保存时返回 null;
 * 默认值为 null 时返回保存的原始值(没有时为 null)
 */
public class SPUtil {
    /**
     * 保存数据的文件名
     */
    public static final String FILE_NAME = "share_data";

    /**
     * Replaced when getInstance sees a different application context, so sp belongs to the last
     * application context passed in.
     */
    private static SPUtil instance;

    private final Context appContext;
    private final SharedPreferences sp;

    private SPUtil(Context appContext) {
        this.appContext = appContext;
        this.sp = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 同一个 Application 共用一个实例
     */
    public static synchronized SPUtil getInstance(Context context) {
        // The application context is kept rather than the caller's, so the static instance does
        // not hold on to a short-lived Activity.
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (instance == null || instance.appContext != app) {
            instance = new SPUtil(app);
        }
        return instance;
    }

    /**
     * 保存数据
     */
    public void put(String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer || object instanceof Short || object instanceof Byte) {
            // Short and Byte are widened to int; get with a Short or Byte default returns them as
            // Integer.
            editor.putInt(key, ((Number) object).intValue());
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Double || object instanceof Character) {
            // Double and Character are stored as text, e.g. 2.5 becomes "2.5"; a Double default
            // parses it back, while a Character default goes through the last, JSON branch.
            editor.putString(key, String.valueOf(object));
        } else {
            editor.putString(key, GlobalParams.mGson.toJson(object));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.apply();
    }

    /**
     * 读取数据, 返回值的类型由默认值决定(见类说明)
     */
    public Object get(String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Short || defaultObject instanceof Byte) {
            return sp.getInt(key, ((Number) defaultObject).intValue());
        } else if (defaultObject instanceof Double) {
            String value = sp.getString(key, null);
            return value == null ? defaultObject : Double.valueOf(value);
        } else if (defaultObject instanceof Class) {
            Class<?> clazz = (Class<?>) defaultObject;
            String json = sp.getString(key, null);
            // A Class default names the type to read, not a fallback. String.class returns the raw
            // text, any other class is parsed from JSON, and a missing key gives null.
            if (json == null || clazz == String.class) {
                return json;
            }
            return GlobalParams.mGson.fromJson(json, clazz);
        } else if (defaultObject == null) {
            // Returns whatever is stored, with its stored type, for example Integer or Boolean.
            return sp.getAll().get(key);
        } else {
            // 其他对象: 按 json 读取成与默认值相同的类型
            String json = sp.getString(key, null);
            // Any other default object supplies the JSON type and is itself returned when the key
            // is absent.
            return json == null ? defaultObject : GlobalParams.mGson.fromJson(json, defaultObject.getClass());
        }
    }

    /**
     * 删除某个 key
     */
    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * 是否保存了某个 key
     */
    public boolean contains(String key) {
        return sp.contains(key);
    }
}
