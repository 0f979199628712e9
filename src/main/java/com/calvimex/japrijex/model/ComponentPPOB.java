/*
 * Reads one payment record from a JSON object, with the fields read depending on the type passed
 * to the constructor. The region type fills only code and name. The two confirmation types fill
 * the shared fields and then their own, and the fields another type would use keep their Java
 * defaults. fromJsonRegionBill turns a region array into the list the bill screen's dialog shows.
 */
package com.calvimex.japrijex.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A payment (PPOB) record. The type says which answer it is read from, and each type reads its
 * own keys: TYPE_CONFIRM a purchase confirmation, TYPE_CONFIRM_BILL a bill confirmation,
 * TYPE_REGION_BILL a bill region.
 */
public class ComponentPPOB {

    public static final int TYPE_CONFIRM = 5;
    public static final int TYPE_CONFIRM_BILL = 6;
    public static final int TYPE_REGION_BILL = 7;

    // purchase confirmation
    public String num;
    public String nominal;
    public int price;
    public int service_charge;

    // bill confirmation
    public String customer_no;
    public String customer_name;
    /**
     * Starts empty and only a bill confirmation adds to it, so other types leave an empty list
     * rather than null.
     */
    public ArrayList<Detail> detail = new ArrayList<>();
    public int nominal_before;
    public int pay_admin;

    // both confirmations
    public String logo;
    public String product_name;
    public int total_price;
    public String disclaimer_header;
    public String disclaimer_message;

    // bill region
    public String code;
    public String name;

    /**
     * getInt throws JSONException when a key is missing or not a number, so total_price, price and
     * nominal_before are required; optInt gives 0 for a missing service_charge or pay_admin.
     */
    public ComponentPPOB(JSONObject obj, int type) throws JSONException {
        // Returns early, so a region carries none of the confirmation fields.
        if (type == TYPE_REGION_BILL) {
            code = JsonValue.string(obj, "code");
            name = JsonValue.string(obj, "name");
            return;
        }
        logo = JsonValue.string(obj, "logo");
        product_name = JsonValue.string(obj, "product_name");
        total_price = obj.getInt("total_price");
        disclaimer_header = JsonValue.string(obj, "disclaimer_header");
        disclaimer_message = JsonValue.string(obj, "disclaimer_message");
        // A type other than the three constants reads only the shared fields above.
        if (type == TYPE_CONFIRM) {
            num = JsonValue.string(obj, "num");
            nominal = JsonValue.string(obj, "nominal");
            price = obj.getInt("price");
            service_charge = obj.optInt("service_charge");
        } else if (type == TYPE_CONFIRM_BILL) {
            customer_no = JsonValue.string(obj, "customer_no");
            customer_name = JsonValue.string(obj, "customer_name");
            nominal_before = obj.getInt("nominal_before");
            pay_admin = obj.optInt("pay_admin");
            // A missing detail array is skipped and leaves the list empty.
            JSONArray details = obj.optJSONArray("detail");
            for (int i = 0; details != null && i < details.length(); i++) {
                detail.add(new Detail(details.getJSONObject(i)));
            }
        }
    }

    /**
     * Each element must be an object, since getJSONObject throws otherwise; an empty array gives
     * an empty list.
     */
    public static ArrayList<ComponentPPOB> fromJsonRegionBill(JSONArray array) throws JSONException {
        ArrayList<ComponentPPOB> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new ComponentPPOB(array.getJSONObject(i), TYPE_REGION_BILL));
        }
        return list;
    }

    /**
     * One period of a bill; the amounts come as strings.
     */
    public static class Detail {
        public final String periode;
        public final String nilai_tagihan;
        public final String denda;
        public final String biaya_lain;

        public Detail(JSONObject obj) {
            periode = JsonValue.string(obj, "periode");
            nilai_tagihan = JsonValue.string(obj, "nilai_tagihan");
            denda = JsonValue.string(obj, "denda");
            biaya_lain = JsonValue.string(obj, "biaya_lain");
        }
    }
}
