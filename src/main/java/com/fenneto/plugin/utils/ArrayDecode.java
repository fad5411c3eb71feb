/*
 * Turns a JSON array string into an ArrayList. Nested objects are decoded into maps through
 * JsonObjectCoder.decode, and nested arrays are decoded recursively into lists. Malformed input
 * prints the stack trace and yields null.
 */
package com.fenneto.plugin.utils;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrayDecode {
    public ArrayDecode() {}
    /**
     * The Void argument is only passed along to the recursive calls. Primitives, strings and
     * JSONObject.NULL are added unchanged.
     */
    public static Collection<?> decode(String jsonArray, Void v) {
        try {
            JSONArray array = new JSONArray(jsonArray);
            ArrayList list = new ArrayList();
            for (int i = 0; i < array.length(); i ++) {
                Object item = array.get(i);
                if (item instanceof JSONObject) {
                    item = JsonObjectCoder.decode(item.toString(), v);
                }else if (item instanceof JSONArray) {
                    item = decode(item.toString(), v);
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
