package com.calvimex.japrijex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Function;

/**
 * The pickers' lists: the app's components (by the appuid param), the seller's forms (by owner
 * email) and the items of the seller's places.
 */
final class PickerEndpoints {

    static void register(StubServer server) {
        server.route("/api/partner_view/component_product",
                call -> list(server, call, "picker_components", "app_view_uid", user -> call.param("appuid"), "component"));
        server.route("/api/my_form/list", call -> list(server, call, "picker_forms", "owner", user -> user.optString("email"), "form"));
        server.route("/api/my_list/list", call -> items(server, call));
    }

    /** The items of the places the seller owns, under "list". */
    private static JSONObject items(StubServer server, StubServer.Call call) throws JSONException {
        JSONObject places = list(server, call, "my_list_places", "owner_email", user -> user.optString("email"), "list");
        JSONArray owned = places.optJSONArray("list");
        JSONArray items = new JSONArray();
        for (int i = 0; owned != null && i < owned.length(); i++) {
            JSONArray placeItems = owned.getJSONObject(i).getJSONArray("items");
            for (int j = 0; j < placeItems.length(); j++) {
                items.put(placeItems.getJSONObject(j));
            }
        }
        return owned == null ? places : places.put("list", items);
    }

    /** The entries of data[key] whose field holds the value taken from the caller, under answerKey. */
    private static JSONObject list(StubServer server, StubServer.Call call, String key, String field,
                                   Function<JSONObject, String> value, String answerKey) throws JSONException {
        JSONObject user = server.userByToken(call);
        if (user == null) {
            return StubServer.error("Invalid token");
        }
        String wanted = value.apply(user);
        JSONArray all = server.data.getJSONArray(key);
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(field).equals(wanted)) {
                found.put(all.getJSONObject(i));
            }
        }
        return StubServer.ok().put(answerKey, found);
    }
}
