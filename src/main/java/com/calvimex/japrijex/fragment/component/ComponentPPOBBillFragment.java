/*
 * Collects a bill's customer number and, for a PD code, its region, then hands them on as the next
 * screen's arguments. onCreateView reads code, name, view_uid and product_code from the arguments,
 * shows the title and wires the region row and the check button. Tapping the region row fetches
 * the regions of the code with a GET and shows them in RegionBillDialog, which hands the choice
 * back through sendData into region_code. check validates both fields before building the bundle.
 * strReq holds the latest region request so that onStop can cancel it.
 */
package com.calvimex.japrijex.fragment.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.act.MainActivity;
import com.calvimex.japrijex.helper.AppController;
import com.calvimex.japrijex.helper.Log;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantsTag;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.helper.utility.CustomColor;
import com.calvimex.japrijex.helper.utility.FunctionsGlobal;
import com.calvimex.japrijex.model.ComponentPPOB;
import com.calvimex.japrijex.widget.dialog.RegionBillDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bill entry (code GASN, PD or PL): the customer number and, for PD, the region picked in
 * RegionBillDialog. Check opens ComponentPPOBConfirmBillFragment in the same activity.
 */
public class ComponentPPOBBillFragment extends Fragment {
    private static final String TAG = ComponentPPOBBillFragment.class.getSimpleName();
    /**
     * These keys name both the incoming arguments and the bundle check builds; "code" is also the
     * query parameter of the region request.
     */
    private static final String TAG_CODE = "code";
    private static final String TAG_NAME = "name";
    private static final String TAG_VIEW_UID = "view_uid";
    private static final String TAG_PRODUCT_CODE = "product_code";
    private static final String TAG_CODE_PPOB = "code_ppob";
    private static final String TAG_CUSTOMER_NO = "customer_no";
    /**
     * Always compared as CODE_PDAM.equals(code), so a missing code counts as not PD.
     */
    private static final String CODE_PDAM = "PD";

    // Region
    private static final String TAG_REGION_BILL = "region_bill";
    /**
     * Only the region request is kept here; it stays null until the first region load and is
     * replaced by each later one.
     */
    private StringRequest strReq;

    private String code;
    private String name;
    private String view_uid;
    private String product_code;
    /**
     * Null until sendData runs; check reads null as no region picked.
     */
    private String region_code;

    private PrefManager prefManager;

    private ViewHolder viewHolder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_ppob_bill, container, false);
        viewHolder = new ViewHolder(v);
        v.setTag(viewHolder);

        // Without arguments every field stays null and the title shows empty.
        Bundle data = getArguments();
        if (data != null) {
            code = data.getString(TAG_CODE);
            name = data.getString(TAG_NAME);
            view_uid = data.getString(TAG_VIEW_UID);
            product_code = data.getString(TAG_PRODUCT_CODE);
        }

        prefManager = new PrefManager(getContext());

        viewHolder.titleView.setText(name);

        // Only PD bills need a region.
        viewHolder.regionView.setVisibility(CODE_PDAM.equals(code) ? View.VISIBLE : View.GONE);
        viewHolder.regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRegion();
            }
        });

        viewHolder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check();
            }
        });

        // Corner radius of 15 dp, which CustomColor scales to pixels.
        CustomColor.changeBackgroundColorCustomCircle(getContext(), viewHolder.checkButton, 15);

        return v;
    }

    private void loadRegion() {
        // Offline or logged out, a toast shows instead of the region list.
        if (FunctionsGlobal.isOnline(getActivity())) {
            if (prefManager.isLoggedIn()) {
                loadRegionOnline();
            } else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the regions of this bill code and shows them in RegionBillDialog.
     */
    private void loadRegionOnline() {
        // The code goes into the query as it is; for code "PD" the address is the region URL
        // followed by "?code=PD".
        strReq = new StringRequest(Request.Method.GET, String.format("%s?%s=%s", ConstantsUrl.URL_PPOB_REGION_BILL, TAG_CODE, code), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_REGION_BILL, ConstantsTag.TAG_LOG_RESPONSE, response));

                try {
                    JSONObject obj = new JSONObject(response);
                    // This endpoint reports with a success flag and a message key, not the error
                    // flag the place endpoint uses.
                    if (obj.getBoolean(ConstantsTag.TAG_SUCCESS)) {
                        RegionBillDialog dialog = new RegionBillDialog();
                        // The dialog gets this fragment so it can call sendData with the chosen
                        // region.
                        dialog.init(ComponentPPOB.fromJsonRegionBill(obj.getJSONArray(ConstantsTag.TAG_DATA)), ComponentPPOBBillFragment.this);
                        dialog.show(getActivity().getSupportFragmentManager(), TAG_REGION_BILL);
                    } else {
                        String message = obj.getString(ConstantsTag.TAG_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_REGION_BILL, ConstantsTag.TAG_LOG_ERROR, message));
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, and no dialog opens.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_REGION_BILL, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", String.format("Bearer %s", prefManager.getBearerToken()));
                params.put("Accept-Language", prefManager.getLanguage());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_REGION_BILL);
    }

    /**
     * The region chosen in RegionBillDialog.
     */
    public void sendData(String code, String name) {
        // A later pick replaces the earlier one.
        region_code = code;

        viewHolder.regionView.setText(name);
        // Clears the warning that check sets on the region row once a region is chosen.
        viewHolder.regionView.setError(null);
    }

    private void check() {
        boolean valid = true;
        // The old customer number error is cleared first, so a field corrected since the last tap
        // loses it; the region warning is cleared only by sendData.
        viewHolder.customerNoLayout.setError(null);
        // Only an empty field fails: a space alone passes.
        if (viewHolder.customerNoText.length() == 0) {
            viewHolder.customerNoLayout.setError(String.format(getString(R.string.form_error_empty), getString(R.string.ly_customer_no)));
            valid = false;
        }
        // Both checks run before returning, so both warnings can show from one tap.
        if (CODE_PDAM.equals(code) && region_code == null) {
            viewHolder.regionView.setError(getString(R.string.dialog_region_bill_warning));
            valid = false;
        }
        if (!valid) {
            return;
        }

        // A PD bill is looked up by its region's code, the others by the product code.
        Bundle data = new Bundle();
        data.putString(TAG_CODE_PPOB, CODE_PDAM.equals(code) ? region_code : product_code);
        data.putString(TAG_CUSTOMER_NO, viewHolder.customerNoText.getText().toString());
        data.putString(TAG_VIEW_UID, view_uid);
        data.putString(TAG_CODE, code);
        data.putString(TAG_NAME, name);

        // The host activity must be a MainActivity, since the cast below is needed to call
        // openFragment.
        Fragment fragment = new ComponentPPOBConfirmBillFragment();
        fragment.setArguments(data);
        ((MainActivity) getActivity()).openFragment(fragment);
    }

    @Override
    public void onStop() {
        // Cancelling stops Volley from delivering a reply to a fragment that is no longer shown.
        if (strReq != null) {
            strReq.cancel();
        }

        super.onStop();
    }

    public static class ViewHolder {
        public final TextView titleView;

        public final TextInputLayout customerNoLayout;
        public final EditText customerNoText;

        public final TextView regionView;

        public final Button checkButton;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.title);
            customerNoLayout = view.findViewById(R.id.customer_no_layout);
            customerNoText = view.findViewById(R.id.customer_no);
            regionView = view.findViewById(R.id.region);
            checkButton = view.findViewById(R.id.button_check);
        }
    }
}
