/*
 * Reads one variant's ids, name, price and quantity from JSON, absent strings as null and absent
 * numbers as 0, and converts a variant array into a list.
 */
package com.calvimex.japrijex.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One variant of an item: a product's size or colour, or a service's option.
 */
public class ListProductVariant {

    public final String unique_id;
    public final String view_uid;
    public final String name;
    public final int price;
    public final int quantity;

    public ListProductVariant(JSONObject obj) {
        unique_id = JsonValue.string(obj, "unique_id");
        view_uid = JsonValue.string(obj, "view_uid");
        name = JsonValue.string(obj, "name");
        price = obj.optInt("price");
        quantity = obj.optInt("quantity");
    }

    public static ArrayList<ListProductVariant> fromJson(JSONArray array) throws JSONException {
        ArrayList<ListProductVariant> list = new ArrayList<>();
        // The null test sits in the loop condition, so a null array, as for an item without
        // variants, returns an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new ListProductVariant(array.getJSONObject(i)));
        }
        return list;
    }
}
