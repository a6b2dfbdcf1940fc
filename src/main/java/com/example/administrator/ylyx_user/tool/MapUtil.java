/*
 * Reads a map value as a String, returning null for a null map or a missing key; a non-String
 * value throws ClassCastException.
 */
package com.example.administrator.ylyx_user.tool;

import java.util.HashMap;

public class MapUtil {
    public static String getString(HashMap<String, Object> hashMap, String name) {
        if (hashMap == null) {
            return null;
        }
        return (String) hashMap.get(name);
    }
}
