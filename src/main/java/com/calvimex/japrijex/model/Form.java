/*
 * Holds one form's name and view_uid read from a JSON object, and turns a JSON array of such
 * objects into a list in array order; absent or JSON-null fields become null.
 */
package com.calvimex.japrijex.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One of the seller's forms.
 */
public class Form {

    public final String name;
    public final String view_uid;

    public Form(JSONObject obj) {
        name = JsonValue.string(obj, "name");
        view_uid = JsonValue.string(obj, "view_uid");
    }

    public static ArrayList<Form> fromJson(JSONArray array) throws JSONException {
        ArrayList<Form> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new Form(array.getJSONObject(i)));
        }
        return list;
    }
}
