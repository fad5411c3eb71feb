/*
 * Converts between JSON text and plain Java maps. decode and ArrayDecode.decode call each other,
 * so nested objects become HashMaps and nested arrays become ArrayLists all the way down.
 * jsonToParamsContainer applies the same conversion to the top level of a ParamsContainer. The
 * encode methods go the other way by handing a map to the JSONObject constructor. The Void
 * parameters carry no data and are only forwarded.
 */
package com.fenneto.plugin.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectCoder {
    /**
     * Returns null when jsonString is not a JSON object. A JSON null value stays JSONObject.NULL
     * rather than becoming Java null.
     */
    public static Map<String, ?> decode(String jsonString, Void v) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            HashMap map = new HashMap();
            Iterator it = jsonObject.keys();

            while (it.hasNext()) {
                String key = (String)it.next();
                Object value = jsonObject.get(key);
                if (value instanceof JSONObject) {
                    value = decode(value.toString(), v);
                } else if (value instanceof JSONArray) {
                    value = ArrayDecode.decode(value.toString(), v);
                }
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encode(Map<String, ?> data, Void v) {
        JSONObject jsonObject = new JSONObject(data);
        return jsonObject.toString();
    }
    /**
     * Unlike decode, a parse failure does not return null: the container is returned empty
     * instead.
     */
    public static ParamsContainer jsonToParamsContainer(String data, Void v) {
        ParamsContainer dataMap = new ParamsContainer();

        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator it = jsonObject.keys();

            for (;it.hasNext();) {
                String key = (String)it.next();
                Object value = jsonObject.get(key);
                if (value instanceof JSONObject) {
                    value = decode(value.toString(), v);
                } else if (value instanceof JSONArray) {
                    value = ArrayDecode.decode(value.toString(), v);
                }
                dataMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataMap;
    }

    public static String paramsContainerToJson(ParamsContainer containerParams) {
        JSONObject jsonObject = new JSONObject(containerParams);
        return jsonObject.toString();
    }
}
