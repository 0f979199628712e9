/*
 * Shows a bill confirmation screen for one customer. On the first view creation it reads its
 * arguments and sends one authenticated GET with code_ppob, customer_no and view_uid. It parses
 * the reply into a ComponentPPOB and fills the views from it. The callback, loadData and the
 * lifecycle methods all share the componentPPOB field; loadData is only reached once that field is
 * set. onStop cancels the pending request, and onStart sends it again while no data has arrived.
 * The confirm button opens a ConfirmPPOBDialog with the total and the same three request values.
 */
package com.calvimex.japrijex.fragment.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.helper.AppController;
import com.calvimex.japrijex.helper.Log;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantsTag;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.helper.utility.CustomColor;
import com.calvimex.japrijex.helper.utility.FunctionsGlobal;
import com.calvimex.japrijex.model.ComponentPPOB;
import com.calvimex.japrijex.widget.dialog.ConfirmPPOBDialog;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentPPOBConfirmBillFragment extends Fragment {
    private static final String TAG = ComponentPPOBConfirmBillFragment.class.getSimpleName();
    /**
     * The code_ppob, customer_no and view_uid keys are both Bundle argument keys and query
     * parameter names in viewDataOnline; code and name are only read from the arguments.
     */
    private static final String TAG_CODE_PPOB = "code_ppob";
    private static final String TAG_CUSTOMER_NO = "customer_no";
    private static final String TAG_VIEW_UID = "view_uid";
    private static final String TAG_CODE = "code";
    private static final String TAG_NAME = "name";

    // Button Confirm
    private static final String TAG_BUTTON_CONFIRM = "button_confirm";

    // View Data
    private static final String TAG_VIEW_DATA = "view_data";
    /**
     * Holds the last request sent, so onStop can cancel it and onStart can see that it was
     * cancelled; it stays null until viewDataOnline runs.
     */
    private StringRequest strReq;

    /**
     * These are refilled from the arguments on every onCreateView. code picks the bill label and
     * decides whether the region row shows, and name fills the product name.
     */
    private String code_ppob;
    private String customer_no;
    private String view_uid;
    private String code;
    private String name;

    /**
     * Created only in viewData, just before the request is queued. getHeaders reads it when Volley
     * asks for headers.
     */
    private PrefManager prefManager;

    /**
     * Replaced on every onCreateView, so loadData writes into the views of the latest inflation.
     */
    private ViewHolder viewHolder;

    /**
     * Stays null until a reply with success true and non-null data. onCreateView and onStart test
     * it to choose between filling the view and sending the request again.
     */
    private ComponentPPOB componentPPOB;

    /**
     * This is an instance field, not saved state. If onCreateView runs again on the same fragment
     * instance, the request is skipped and the new view is filled from the loaded data.
     */
    private boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_ppob_confirm_bill, container, false);
        viewHolder = new ViewHolder(v);
        v.setTag(viewHolder);

        // Arguments are read on each view creation, not only the first, so a rebuilt view that
        // goes straight to loadData still has code and name set.
        Bundle data = getArguments();
        if (data != null) {
            view_uid = data.getString(TAG_VIEW_UID);
            code_ppob = data.getString(TAG_CODE_PPOB);
            customer_no = data.getString(TAG_CUSTOMER_NO);
            code = data.getString(TAG_CODE);
            name = data.getString(TAG_NAME);
        }

        // Runs for every inflation, because the styling applies to the views just created.
        init();

        if (isFirst) {
            isFirst = false;

            viewData();
        } else if (componentPPOB != null) {
            // A view built again from the back stack is filled from the data already loaded.
            loadData();
        }

        return v;
    }

    /**
     * Queues the request only when online and logged in. Otherwise it shows a short toast and
     * leaves strReq unchanged.
     */
    private void viewData() {
        if (FunctionsGlobal.isOnline(getActivity())) {
            // getHeaders dereferences this field, so it has to be assigned before viewDataOnline
            // queues the request.
            prefManager = new PrefManager(getActivity());

            if (prefManager.isLoggedIn()) {
                viewDataOnline();
            } else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void viewDataOnline() {
        // Builds the URL as base?code_ppob=…&customer_no=…&view_uid=… by inserting the argument
        // values with String.format, so a null value is sent as the text "null".
        strReq = new StringRequest(Request.Method.GET, String.format("%s?%s=%s&%s=%s&%s=%s",
                ConstantsUrl.URL_CONFIRM_PPOB_BILL,
                TAG_CODE_PPOB, code_ppob,
                TAG_CUSTOMER_NO, customer_no,
                TAG_VIEW_UID, view_uid), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_VIEW_DATA, ConstantsTag.TAG_LOG_RESPONSE, response));

                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing success key throws JSONException, which shows a general message.
                    // If success is true but data is null, nothing is shown and no message appears.
                    if (obj.getBoolean(ConstantsTag.TAG_SUCCESS)) {
                        // JSONObject.isNull is true both for a missing data key and for an
                        // explicit JSON null.
                        if (!obj.isNull(ConstantsTag.TAG_DATA)) {
                            JSONObject objData = obj.getJSONObject(ConstantsTag.TAG_DATA);

                            // The field is set before loadData because loadData reads every value
                            // from it. A non-null value also stops onStart from sending the
                            // request again.
                            componentPPOB = new ComponentPPOB(objData, ComponentPPOB.TYPE_CONFIRM_BILL);

                            loadData();
                        }
                    } else {
                        // A failure without a message key shows a general one.
                        String message = obj.optString(ConstantsTag.TAG_MESSAGE, getString(R.string.server_reply_error));
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_DATA, ConstantsTag.TAG_LOG_ERROR, message));
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Text that is not JSON, or a success value that is missing or not boolean,
                    // ends here.
                    Toast.makeText(getContext(), R.string.server_reply_error, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged; no message is shown and the screen
                // stays unfilled.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_DATA, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for these headers when it sends the request, so the token and
                // language are read from preferences at send time.
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", String.format("Bearer %s", prefManager.getBearerToken()));
                params.put("Accept-Language", prefManager.getLanguage());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_VIEW_DATA);
    }

    /**
     * Requires componentPPOB to be non-null. Each detail row sets the visibility and text of the
     * period, bill, fine and additional-cost rows in turn, so with several rows the last one
     * decides. Example: with two rows where only the first has a fine, the fine row ends hidden.
     */
    private void loadData() {
        viewHolder.productName.setText(name);

        // The logo value is appended to the image base URL as it stands.
        String url = ConstantsUrl.URL_ITEM_IMAGE + componentPPOB.logo;
        // Glide loads the image at 600 by 200 pixels, and fitCenter scales it to fit within that
        // size while keeping its aspect ratio.
        Glide.with(getContext()).load(url).override(600, 200).fitCenter().into(viewHolder.iconBill);

        viewHolder.noCustomer.setText(componentPPOB.customer_no);
        viewHolder.nameCustomer.setText(componentPPOB.customer_name);

        // Only GASN, PD and PL set the label; any other code leaves the label text from the
        // layout.
        switch (code) {
            case "GASN":
                viewHolder.billLabel.setText(getString(R.string.fragment_confirm_bill_gasn_label));
                break;
            case "PD":
                viewHolder.billLabel.setText(getString(R.string.fragment_confirm_bill_pdam_label));
                break;
            case "PL":
                viewHolder.billLabel.setText(getString(R.string.fragment_confirm_bill_pln_label));
                break;
        }

        // PD is the only code that shows the region row, and that row takes its text from
        // product_name.
        if (code.equals("PD")) {
            viewHolder.regionLayout.setVisibility(View.VISIBLE);

            viewHolder.regionValue.setText(componentPPOB.product_name);
        } else {
            viewHolder.regionLayout.setVisibility(View.GONE);
        }

        for (int i = 0; i < componentPPOB.detail.size(); i++) {
            // Only null hides a row. An empty periode still shows the row with empty text.
            if (componentPPOB.detail.get(i).periode != null) {
                viewHolder.periodLayout.setVisibility(View.VISIBLE);

                viewHolder.periodValue.setText(componentPPOB.detail.get(i).periode);
            } else {
                viewHolder.periodLayout.setVisibility(View.GONE);
            }

            // An amount string that Double.parseDouble cannot read throws NumberFormatException,
            // and nothing in this method catches it.
            if (componentPPOB.detail.get(i).nilai_tagihan != null) {
                viewHolder.billLayout.setVisibility(View.VISIBLE);

                // These amounts arrive as strings and may carry a decimal part. Example: "150000"
                // or "150000.00" shows "Rp 150.000" under an Indonesian locale or "Rp 150,000"
                // under US English.
                viewHolder.billValue.setText(String.format(Locale.getDefault(), "Rp %s", NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(componentPPOB.detail.get(i).nilai_tagihan))));
            } else {
                viewHolder.billLayout.setVisibility(View.GONE);
            }

            if (componentPPOB.detail.get(i).denda != null) {
                viewHolder.fineLayout.setVisibility(View.VISIBLE);

                viewHolder.fineValue.setText(String.format(Locale.getDefault(), "Rp %s", NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(componentPPOB.detail.get(i).denda))));
            } else {
                viewHolder.fineLayout.setVisibility(View.GONE);
            }

            if (componentPPOB.detail.get(i).biaya_lain != null) {
                viewHolder.additionalCostLayout.setVisibility(View.VISIBLE);

                viewHolder.additionalCost.setText(String.format(Locale.getDefault(), "Rp %s", NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(componentPPOB.detail.get(i).biaya_lain))));
            } else {
                viewHolder.additionalCostLayout.setVisibility(View.GONE);
            }
        }

        // Unlike the detail amounts, these three values go to NumberFormat as they are, without
        // string parsing, and use the same "Rp" prefix.
        viewHolder.totalPayment.setText(String.format(Locale.getDefault(), "Rp %s", NumberFormat.getNumberInstance(Locale.getDefault()).format(componentPPOB.nominal_before)));
        viewHolder.adminFee.setText(String.format(Locale.getDefault(), "Rp %s", NumberFormat.getNumberInstance(Locale.getDefault()).format(componentPPOB.pay_admin)));
        viewHolder.totalBill.setText(String.format(Locale.getDefault(), "Rp %s", NumberFormat.getNumberInstance(Locale.getDefault()).format(componentPPOB.total_price)));

        // The disclaimer texts come from the reply. init has already styled their box.
        viewHolder.disclaimerHeaderView.setText(componentPPOB.disclaimer_header);
        viewHolder.disclaimerMessageView.setText(componentPPOB.disclaimer_message);

        // Button Confirm Payment
        viewHolder.confirmPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets code_ppob, customer_no and view_uid from the arguments, not the
                // customer number from the reply. The last argument is 1, while the other confirm
                // screen passes 0.
                ConfirmPPOBDialog dialog = new ConfirmPPOBDialog();
                dialog.init(componentPPOB.total_price, code_ppob, customer_no, view_uid, 1);
                dialog.show(getActivity().getSupportFragmentManager(), TAG_BUTTON_CONFIRM);
            }
        });
    }

    private void init() {
        // Applies the custom background to the button with 15 and to the disclaimer box with 10.
        CustomColor.changeBackgroundColorCustomCircle(getContext(), viewHolder.confirmPaymentButton, 15);

        CustomColor.changeBackgroundColorCustomCircle(getContext(), viewHolder.disclaimerLayout, 10);
    }

    @Override
    public void onStart() {
        // The componentPPOB check matters because onStop cancels strReq even after a successful
        // reply. Without that check, each return to the screen would fetch again.
        super.onStart();

        // A request that onStop cancelled before its reply came is sent again.
        if (strReq != null && strReq.isCanceled() && componentPPOB == null) {
            viewData();
        }
    }

    @Override
    public void onStop() {
        // Cancelling stops Volley from delivering the callbacks, so loadData cannot touch the view
        // after the fragment stops. onStart sends it again if no data had come.
        if (strReq != null) {
            strReq.cancel();
        }

        super.onStop();
    }

    /**
     * Looks up the views of one inflated fragment_ppob_confirm_bill layout so init and loadData
     * can reach them directly. A new holder is built for each inflation.
     */
    public static class ViewHolder {
        public final ImageView iconBill;

        public final TextView productName;

        public final LinearLayout noCustomerLayout;
        public final TextView noCustomer;

        public final LinearLayout regionLayout;
        public final TextView regionValue;

        public final LinearLayout nameCustomerLayout;
        public final TextView nameCustomer;

        public final LinearLayout periodLayout;
        public final TextView periodValue;

        public final LinearLayout billLayout;
        public final TextView billLabel;
        public final TextView billValue;

        public final LinearLayout fineLayout;
        public final TextView fineValue;

        public final LinearLayout additionalCostLayout;
        public final TextView additionalCost;

        public final TextView totalPayment;
        public final TextView adminFee;
        public final TextView totalBill;

        public final Button confirmPaymentButton;

        public final TextView disclaimerHeaderView;
        public final TextView disclaimerMessageView;
        public final LinearLayout disclaimerLayout;

        public ViewHolder(View view) {
            iconBill = view.findViewById(R.id.icon_bill);
            productName = view.findViewById(R.id.product_name);
            noCustomerLayout = view.findViewById(R.id.no_customer_layout);
            noCustomer = view.findViewById(R.id.no_customer);
            regionLayout = view.findViewById(R.id.region_layout);
            regionValue = view.findViewById(R.id.region_value);
            nameCustomerLayout = view.findViewById(R.id.name_customer_layout);
            nameCustomer = view.findViewById(R.id.name_customer);
            periodLayout = view.findViewById(R.id.period_layout);
            periodValue = view.findViewById(R.id.period_value);
            billLayout = view.findViewById(R.id.bill_layout);
            billLabel = view.findViewById(R.id.bill_label);
            billValue = view.findViewById(R.id.bill_value);
            fineLayout = view.findViewById(R.id.fine_layout);
            fineValue = view.findViewById(R.id.fine_value);
            additionalCostLayout = view.findViewById(R.id.additional_cost_layout);
            additionalCost = view.findViewById(R.id.additional_cost);
            totalPayment = view.findViewById(R.id.total_payment);
            adminFee = view.findViewById(R.id.admin_fee);
            totalBill = view.findViewById(R.id.total_bill);
            confirmPaymentButton = view.findViewById(R.id.button_confirm_payment);
            disclaimerHeaderView = view.findViewById(R.id.disclaimer_header);
            disclaimerMessageView = view.findViewById(R.id.disclaimer_message);
            disclaimerLayout = view.findViewById(R.id.disclaimer_layout);
        }
    }
}
