package com.calvimex.japrijex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place's items with its layout kind and column count: the place the component id names, or
 * the seller's own place when none is sent.
 */
class PlaceEndpoints {

    static void register(StubServer server) {
        server.route("/api/my_list/place", call -> place(server, call));
    }

    private static JSONObject place(StubServer server, StubServer.Call call) throws JSONException {
        JSONObject user = server.userByToken(call);
        if (user == null) {
            return StubServer.error("Please log in again");
        }
        JSONArray places = server.data.getJSONArray("my_list_places");
        String id = call.param("component_unique_id");
        JSONObject place = id.isEmpty()
                ? StubServer.find(places, "owner_email", user.getString("email"))
                : StubServer.find(places, "unique_id", id);
        if (place == null) {
            return StubServer.error("Place not found");
        }
        return StubServer.ok()
                .put("unique_id", place.getString("unique_id"))
                .put("name", place.getString("name"))
                .put("layout", place.getString("layout"))
                .put("col_num", place.getInt("col_num"))
                .put("list", place.getJSONArray("items"));
    }
}
