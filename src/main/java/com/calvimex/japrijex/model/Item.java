/*
 * Maps one JSON list item onto public mutable fields, either blank with a given number of image
 * slots or parsed from the server's object, and parses arrays of them. The image strings and their
 * Uri slots always share one length, and variants come from ListProductVariant.fromJson.
 */
package com.calvimex.japrijex.model;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An item of the seller's list: a product, a service or a courier price, with its image slots and
 * variants.
 */
public class Item {

    public String[] images;
    public Uri[] imagesUri;
    public String unique_id;
    public String view_uid;
    public String component_unique_id;
    public String title;
    public String content;
    public String currency;
    public String partner_name;
    public int price;
    public int price_before_discount;
    public int type;
    public boolean purchasable;
    public int app_use_quantity;
    public ArrayList<ListProductVariant> variants = new ArrayList<>();

    /**
     * An unsaved item with empty image slots.
     */
    public Item(int slots) {
        images = new String[slots];
        imagesUri = new Uri[slots];
    }

    public Item(JSONObject obj) throws JSONException {
        JSONArray imageArray = obj.optJSONArray("images");
        // A missing images array gives zero slots, so both arrays are empty rather than null.
        int slots = imageArray != null ? imageArray.length() : 0;
        images = new String[slots];
        // Parsing fills only the image strings; every Uri slot starts null.
        imagesUri = new Uri[slots];
        for (int i = 0; i < slots; i++) {
            // A JSON null entry stays a null slot instead of becoming text, keeping later entries
            // at their index.
            images[i] = imageArray.isNull(i) ? null : imageArray.getString(i);
        }
        unique_id = JsonValue.string(obj, "unique_id");
        view_uid = JsonValue.string(obj, "view_uid");
        component_unique_id = JsonValue.string(obj, "component_unique_id");
        title = JsonValue.string(obj, "title");
        content = JsonValue.string(obj, "content");
        currency = JsonValue.string(obj, "currency");
        partner_name = JsonValue.string(obj, "partner_name");
        // Absent numeric fields read as 0, and an absent purchasable reads as false.
        price = obj.optInt("price");
        price_before_discount = obj.optInt("price_before_discount");
        type = obj.optInt("type");
        purchasable = obj.optBoolean("purchasable");
        app_use_quantity = obj.optInt("app_use_quantity");
        // Replaces the initializer's empty list; a missing variants array still yields an empty
        // list, never null.
        variants = ListProductVariant.fromJson(obj.optJSONArray("variants"));
    }

    public static ArrayList<Item> fromJson(JSONArray array) throws JSONException {
        ArrayList<Item> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new Item(array.getJSONObject(i)));
        }
        return list;
    }
}
