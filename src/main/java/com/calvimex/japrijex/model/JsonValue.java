package com.calvimex.japrijex.model;

import org.json.JSONObject;

/**
 * Reads a string field that may be absent or JSON null as Java null.
 */
class JsonValue {

    static String string(JSONObject obj, String key) {
        return obj.isNull(key) ? null : obj.optString(key);
    }
}
