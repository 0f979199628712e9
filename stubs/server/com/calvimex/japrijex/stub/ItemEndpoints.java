package com.calvimex.japrijex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of a place in "my_list_places": its view, deleting one of its images, updating its product or
 * service variants. POST family, checked by the token param.
 */
final class ItemEndpoints {

    static void register(StubServer server) {
        server.route("/api/my_list/view", call -> {
            if (server.userByToken(call) == null) {
                return StubServer.error("Invalid token");
            }
            JSONObject item = item(server, call);
            return item == null ? StubServer.error("Item not found")
                    : StubServer.ok().put("item", item.put("component_unique_id", call.param("component_unique_id")));
        });
        server.route("/api/my_list/image/delete", call -> {
            if (server.userByToken(call) == null) {
                return StubServer.error("Invalid token");
            }
            JSONObject item = item(server, call);
            if (item == null) {
                return StubServer.error("Item not found");
            }
            int position = Integer.parseInt(call.param("position"));
            if (position == 0) {
                return StubServer.error("The first image cannot be deleted");
            }
            item.getJSONArray("images").put(position, JSONObject.NULL);
            return StubServer.ok();
        });
        server.route("/api/my_list/product_variant/update", call -> updateVariant(server, call, false));
        server.route("/api/my_list/service_variant/update", call -> updateVariant(server, call, true));
    }

    private static JSONObject item(StubServer server, StubServer.Call call) throws JSONException {
        JSONObject place = StubServer.find(server.data.getJSONArray("my_list_places"), "unique_id", call.param("component_unique_id"));
        return place == null ? null : StubServer.find(place.getJSONArray("items"), "unique_id", call.param("unique_id"));
    }

    /**
     * Product variants are named by unique ids, service variants by view uids; a service update
     * also stores the variant's status and the item's use_variant flag.
     */
    private static JSONObject updateVariant(StubServer server, StubServer.Call call, boolean service) throws JSONException {
        if (server.userByToken(call) == null) {
            return StubServer.error("Invalid token");
        }
        String key = service ? "view_uid" : "unique_id";
        JSONObject item = server.placeItem(key, call.param("list_" + key));
        JSONObject variant = item == null ? null : StubServer.find(item.getJSONArray("variants"), key, call.param(key));
        if (variant == null) {
            return StubServer.error("Variant not found");
        }
        if (call.param("name").isEmpty()) {
            return StubServer.error("Name must not be empty");
        }
        if (!call.param("price").matches("[0-9]+")) {
            return StubServer.error("Price must be a number");
        }
        variant.put("name", call.param("name"))
                .put("price", Integer.parseInt(call.param("price")))
                .put("quantity", Integer.parseInt(call.param("quantity")));
        if (service) {
            variant.put("status", Integer.parseInt(call.param("status")));
            item.put("use_variant", Integer.parseInt(call.param("use_variant")));
        }
        return StubServer.ok();
    }
}
