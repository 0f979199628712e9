package com.calvimex.japrijex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PPOB (Bearer, success/message/data): purchase and bill confirmations, bill regions and payment
 * from the user's balance. State under "ppob"; a paid bill is no longer open.
 */
final class PpobEndpoints {
    private static final String NO_BILL = "No open bill for this customer number";

    private final StubServer server;

    private PpobEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        PpobEndpoints ppob = new PpobEndpoints(server);
        server.route("/api/v1/ppob/confirm", ppob::confirm);
        server.route("/api/v1/ppob/region_bill", ppob::regions);
        server.route("/api/v1/ppob/confirm_bill", ppob::confirmBill);
        server.route("/api/v1/ppob/pay", ppob::pay);
    }

    private JSONObject ppob() throws JSONException {
        return server.data.getJSONObject("ppob");
    }

    /** A copy of the record with the disclaimer added. */
    private JSONObject answer(JSONObject record) throws JSONException {
        return new JSONObject(record.toString())
                .put("disclaimer_header", ppob().getString("disclaimer_header"))
                .put("disclaimer_message", ppob().getString("disclaimer_message"));
    }

    private JSONObject confirm(StubServer.Call call) throws JSONException {
        JSONObject user = server.userByBearer(call);
        if (user == null) {
            return StubServer.failure("Please log in");
        }
        JSONObject product = StubServer.find(ppob().getJSONArray("products"), "product_code", call.param("product_code"));
        if (product == null || !product.getString("code").equals(call.param("code"))) {
            return StubServer.failure("Unknown product");
        }
        return StubServer.success(answer(product)
                .put("num", ppob().getJSONObject("phones").optString(user.getString("email")))
                .put("total_price", product.getInt("price") + product.getInt("service_charge")));
    }

    private JSONObject regions(StubServer.Call call) throws JSONException {
        if (server.userByBearer(call) == null) {
            return StubServer.failure("Please log in");
        }
        JSONArray billers = ppob().getJSONArray("billers");
        JSONArray regions = new JSONArray();
        for (int i = 0; i < billers.length(); i++) {
            JSONObject biller = billers.getJSONObject(i);
            if (biller.getString("code").equals(call.param("code"))) {
                regions.put(new JSONObject().put("code", biller.getString("code_ppob")).put("name", biller.getString("name")));
            }
        }
        return StubServer.success(regions);
    }

    private JSONObject openBill(String codePpob, String customerNo) throws JSONException {
        JSONArray bills = ppob().getJSONArray("bills");
        for (int i = 0; i < bills.length(); i++) {
            JSONObject bill = bills.getJSONObject(i);
            if (bill.getString("code_ppob").equals(codePpob) && bill.getString("customer_no").equals(customerNo) && !bill.optBoolean("paid")) {
                return bill;
            }
        }
        return null;
    }

    private JSONObject biller(JSONObject bill) throws JSONException {
        return StubServer.find(ppob().getJSONArray("billers"), "code_ppob", bill.getString("code_ppob"));
    }

    /** The sum of every period's amount, fine and other costs. */
    private static int nominal(JSONObject bill) throws JSONException {
        JSONArray detail = bill.getJSONArray("detail");
        int sum = 0;
        for (int i = 0; i < detail.length(); i++) {
            JSONObject period = detail.getJSONObject(i);
            sum += (int) (Double.parseDouble(period.getString("nilai_tagihan")) + Double.parseDouble(period.getString("denda"))
                    + Double.parseDouble(period.getString("biaya_lain")));
        }
        return sum;
    }

    private JSONObject confirmBill(StubServer.Call call) throws JSONException {
        if (server.userByBearer(call) == null) {
            return StubServer.failure("Please log in");
        }
        JSONObject bill = openBill(call.param("code_ppob"), call.param("customer_no"));
        if (bill == null) {
            return StubServer.failure(NO_BILL);
        }
        JSONObject biller = biller(bill);
        int nominal = nominal(bill);
        return StubServer.success(answer(bill)
                .put("product_name", biller.getString("name"))
                .put("logo", biller.getString("logo"))
                .put("nominal_before", nominal)
                .put("pay_admin", biller.getInt("admin"))
                .put("total_price", nominal + biller.getInt("admin")));
    }

    /** Mode 0 buys the product "code", mode 1 pays the open bill of "code" and "customer_no". */
    private JSONObject pay(StubServer.Call call) throws JSONException {
        JSONObject user = server.userByBearer(call);
        if (user == null) {
            return StubServer.failure("Please log in");
        }
        JSONObject bill = null;
        int amount;
        if (call.param("mode").equals("1")) {
            bill = openBill(call.param("code"), call.param("customer_no"));
            if (bill == null) {
                return StubServer.failure(NO_BILL);
            }
            amount = nominal(bill) + biller(bill).getInt("admin");
        } else {
            JSONObject product = StubServer.find(ppob().getJSONArray("products"), "product_code", call.param("code"));
            if (product == null) {
                return StubServer.failure("Unknown product");
            }
            amount = product.getInt("price") + product.getInt("service_charge");
        }
        int balance = user.getInt("balance") - amount;
        if (balance < 0) {
            return StubServer.failure("Your balance is not enough");
        }
        user.put("balance", balance);
        if (bill != null) {
            bill.put("paid", true);
        }
        return StubServer.success(new JSONObject().put("balance", balance))
                .put("message", String.format("Paid %d to %s, balance %d", amount, call.param("customer_no"), balance));
    }
}
