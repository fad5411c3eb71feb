/*
 * Converts between org.json objects and the SDK's maps and bean classes through reflection.
 * toBRMap copies the non-null top-level values of a JSON text into a BRHashMap. toBean fills a
 * bean's declared fields from keys of the same name, recursing into nested objects, and toJson
 * writes a bean's declared fields back out as JSON text.
 */
package com.quatavan.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * org.json to and from the SDK's maps and beans; bean fields map by name.
 */
public class BRJson {

    /**
     * Values are put as org.json returns them, so a nested object or array arrives as a JSONObject
     * or JSONArray. Malformed text throws IllegalArgumentException wrapping the JSONException.
     */
    public static void toBRMap(String json, BRHashMap map) {
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Keys holding JSON null are skipped, so they never reach the map at all.
                if (!object.isNull(key))
                    map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Fills the bean's fields from the keys of the same name; a nested object fills a new bean
     * of the field's type.
     */
    public static <T> T toBean(JSONObject json, T bean) throws Exception {
        for (Field field : bean.getClass().getDeclaredFields()) {
            String name = field.getName();
            // Static and synthetic fields are not bean data. A key that is missing or null leaves
            // the field's current value as it is.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || json.isNull(name))
                continue;
            Class<?> type = field.getType();
            Object value;
            // Only boolean and String fields are read directly. Any other field type must appear
            // as a nested object under its key and have a no-argument constructor; a new instance
            // of it is filled recursively.
            if (type == boolean.class)
                value = json.optBoolean(name);
            else if (type == String.class)
                value = json.optString(name);
            else
                value = toBean(json.getJSONObject(name), type.getDeclaredConstructor().newInstance());
            // Bean fields are usually private; without this, set throws IllegalAccessException,
            // which toBean passes on to its caller.
            field.setAccessible(true);
            field.set(bean, value);
        }
        return bean;
    }

    public static String toJson(Object bean) {
        if (bean == null)
            return "null";
        JSONObject json = new JSONObject();
        try {
            for (Field field : bean.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
                    continue;
                field.setAccessible(true);
                Object value = field.get(bean);
                // Enums are written by their constant name. A null field value leaves the key out,
                // because JSONObject.put with null removes the key.
                json.put(field.getName(), value instanceof Enum ? ((Enum<?>) value).name() : value);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
