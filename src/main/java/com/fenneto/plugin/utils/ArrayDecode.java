package com.fenneto.plugin.utils;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrayDecode {
    public ArrayDecode() {}
    /**
     * Parses JSON array text into an ArrayList, turning nested objects into Maps and nested arrays
     * into lists recursively; returns null when the text does not parse.
     */
    public static Collection<?> decode(String jsonArray, Void v) {
        try {
            JSONArray jsonObject = new JSONArray(jsonArray);
            ArrayList list = new ArrayList();
            for (int i = 0; i < jsonObject.length(); i ++) {
                Object item = jsonObject.get(i);
                if (item instanceof JSONObject) {
                    item = (Object)JsonObjectCoder.decode(item.toString(), v);
                }else if (item instanceof JSONArray) {
                    item = (Object)decode(item.toString(), v);
                }
                list.add(item);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
