/*
 * Turns any object into JSON through one shared Gson instance.
 */
package com.brabevel;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
