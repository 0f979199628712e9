package com.calvimex.japrijex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/** Courier price tiers of an item of a place (its "courrier_prices" array): create, update, delete. */
final class CourierEndpoints {

    private CourierEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/api/my_list/courrier_price/create", call -> tier(server, call, "create"));
        server.route("/api/my_list/courrier_price/update", call -> tier(server, call, "update"));
        server.route("/api/my_list/courrier_price/delete", call -> tier(server, call, "delete"));
    }

    private static JSONObject tier(StubServer server, StubServer.Call call, String action) throws JSONException {
        if (server.userByToken(call) == null) {
            return StubServer.error("Please log in again");
        }
        JSONObject list = server.placeItem("unique_id", call.param("list_unique_id"));
        if (list == null) {
            return StubServer.error("Unknown list");
        }
        if (!list.has("courrier_prices")) {
            list.put("courrier_prices", new JSONArray());
        }
        JSONArray tiers = list.getJSONArray("courrier_prices");
        JSONObject tier = action.equals("create") ? new JSONObject().put("unique_id", UUID.randomUUID().toString())
                : StubServer.find(tiers, "unique_id", call.param("unique_id"));
        if (tier == null) {
            return StubServer.error("Unknown courier price");
        }
        if (action.equals("delete")) {
            for (int i = tiers.length() - 1; i >= 0; i--) {
                if (tiers.getJSONObject(i) == tier) {
                    tiers.remove(i);
                }
            }
            return StubServer.ok();
        }
        int greaterThan;
        int price;
        try {
            greaterThan = Integer.parseInt(call.param("greater_than"));
            price = Integer.parseInt(call.param("price"));
        } catch (NumberFormatException e) {
            return StubServer.error("Greater than and price must be numbers");
        }
        tier.put("price", price).put("greater_than", greaterThan);
        if (action.equals("create")) {
            tiers.put(tier);
        }
        return StubServer.ok();
    }
}
