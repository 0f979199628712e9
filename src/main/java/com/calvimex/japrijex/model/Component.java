package com.calvimex.japrijex.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A component of the app, such as a shop or a menu, that list items belong to.
 */
public class Component {

    public final String unique_id;
    public final String view_uid;
    public final String name;

    public Component(JSONObject obj) {
        unique_id = JsonValue.string(obj, "unique_id");
        view_uid = JsonValue.string(obj, "view_uid");
        name = JsonValue.string(obj, "name");
    }

    public static ArrayList<Component> fromJsonPartnerProductView(JSONArray array) throws JSONException {
        ArrayList<Component> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new Component(array.getJSONObject(i)));
        }
        return list;
    }
}
