/*
 * Static helpers for obtaining parsers and converting strings. getDataParser looks a type up in a
 * class-to-factory map whose only entry is Object. For any type without a factory of its own,
 * including Object, it builds a new AutoParser reflectively, passing the requested type as the
 * constructor argument. The remaining methods parse loose boolean strings and convert between JSON
 * and objects with Gson.
 */
package com.daltaro.parsers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.sileria.android.ReflectiveObject;
import com.sileria.util.DataParser;
import com.sileria.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class Parsers {

    /**
     * Keys are requested types and values are reflective factories; the static block puts in only
     * Object, and nothing here adds more.
     */
    private static final Map<Class<?>, ReflectiveObject<DataParser<?, ?>>> map;
    private static final ReflectiveObject<DataParser<?, ?>> DEFAULT_PARSER;

    static {
        map = new HashMap<>();
		DEFAULT_PARSER = new ReflectiveObject<>(AutoParser.class.getName());
        map.put(Object.class, DEFAULT_PARSER);
        // Matches the AutoParser(Class) constructor, so newInstance(type) below passes the
        // requested type as the model class.
        DEFAULT_PARSER.setParameterTypes(Class.class);
    }

    private Parsers() {}

    @SuppressWarnings("unchecked")
    public static synchronized <T, V> DataParser<T, V> getDataParser(Class<?> type) {
        ReflectiveObject<DataParser<?, ?>> obj = map.get(type);
        if (obj == null) obj = DEFAULT_PARSER;
        return (DataParser<T, V>) ((obj == DEFAULT_PARSER) ? DEFAULT_PARSER.newInstance(type) : obj.get());
    }

    public static Boolean parseBoolean(String bool) {
        // "true"/"yes"/"1" give TRUE, while "false"/"no"/"0"/"" give FALSE, with the first two
        // pairs matched case-insensitively; any other text, such as "maybe", gives FALSE. A null
        // argument reaches bool.length() and throws NullPointerException.
        return "true".equalsIgnoreCase(bool) ? Boolean.TRUE : ("false".equalsIgnoreCase(bool) || bool.length() == 0 ? Boolean.FALSE : ("no".equalsIgnoreCase(bool) ? Boolean.FALSE : ("yes".equalsIgnoreCase(bool) ? Boolean.TRUE : ("0".equals(bool) ? Boolean.FALSE : "1".equals(bool) ? Boolean.TRUE : Boolean.FALSE))));
    }

    public static <T> T parseObject(Class<T> clazz, String jsonStr) throws IOException {
        T obj = null;
        // A null or empty string returns null without calling Gson; a new Gson instance is created
        // on every call.
        if (!Utils.isEmpty(jsonStr)) {
            obj = new Gson().fromJson( jsonStr, clazz);
        }
        return obj;
    }

    public static <T> T parseSocketData(Class<T> clazz, String jsonStr) throws JsonSyntaxException {
        // Only null is short-circuited; malformed JSON surfaces as JsonSyntaxException from Gson.
        return (jsonStr == null) ? null : new GsonBuilder().create().fromJson(jsonStr, clazz);
    }

    public static <T> String convertToJson(T socketEvent) {
        // A null event returns a null reference rather than the JSON text "null".
        return (socketEvent == null) ? null : new GsonBuilder().create().toJson(socketEvent);
    }
}
