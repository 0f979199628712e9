/*
 * Confirmation dialog for a payment: it shows the given total and, on confirm, checks connectivity
 * and login, then posts code, customer number, view_uid and mode with the bearer token. init must
 * run before the dialog is shown, since both the view and the request read the fields it sets. The
 * server's JSON message is always toasted, and its success flag decides between closing the dialog
 * and letting the user retry.
 */
package com.calvimex.japrijex.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.helper.AppController;
import com.calvimex.japrijex.helper.Log;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantsTag;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.helper.utility.CustomColor;
import com.calvimex.japrijex.helper.utility.FunctionsGlobal;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the total and pays it through URL_PAY_PPOB: mode 0 a purchase, mode 1 a bill. Closes once
 * the server accepts the payment.
 */
public class ConfirmPPOBDialog extends DialogFragment {
    private static final String TAG = ConfirmPPOBDialog.class.getSimpleName();
    /**
     * Used both as the log label and as the Volley queue tag of the payment request.
     */
    private static final String TAG_PAY = "pay";
    private static final String TAG_CODE = "code";
    private static final String TAG_CUSTOMER_NO = "customer_no";
    private static final String TAG_VIEW_UID = "view_uid";
    private static final String TAG_MODE = "mode";

    /**
     * Set only by init; read when the view is built and again when the request body is made.
     */
    private int total;
    private String code;
    private String customer_no;
    private String view_uid;
    private int mode;

    private PrefManager prefManager;

    /**
     * Call before showing; the values live in plain fields rather than fragment arguments, so a
     * dialog rebuilt by the system starts with 0 and nulls.
     */
    public void init(int total, String code, String customerNo, String viewUid, int mode) {
        this.total = total;
        this.code = code;
        this.customer_no = customerNo;
        this.view_uid = viewUid;
        this.mode = mode;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_confirm_ppob, container, false);

        // Created here, so pay and the request headers read login state and tokens only after the
        // view exists.
        prefManager = new PrefManager(getContext());

        TextView totalView = rootView.findViewById(R.id.total_price);
        // Formats with the device locale's grouping, e.g. total 150000 gives "Rp 150,000" under an
        // English locale and "Rp 150.000" under an Indonesian one.
        totalView.setText(String.format(Locale.getDefault(), "Rp %s", NumberFormat.getNumberInstance(Locale.getDefault()).format(total)));

        final Button confirmButton = rootView.findViewById(R.id.button_confirm);
        CustomColor.changeBackgroundColorCustomCircle(getContext(), confirmButton, 10);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay(confirmButton);
            }
        });

        return rootView;
    }

    /**
     * The button stays disabled while the payment request runs, so a second tap pays nothing;
     * every outcome but a success enables it again.
     */
    private void pay(final Button confirmButton) {
        // Connectivity is checked before login, and either failure only toasts, leaving the button
        // enabled.
        if (FunctionsGlobal.isOnline(getActivity())) {
            if (prefManager.isLoggedIn()) {
                confirmButton.setEnabled(false);
                payOnline(confirmButton);
            } else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void payOnline(final Button confirmButton) {
        StringRequest strReq = new StringRequest(Request.Method.POST, ConstantsUrl.URL_PAY_PPOB, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_PAY, ConstantsTag.TAG_LOG_RESPONSE, response));

                try {
                    JSONObject obj = new JSONObject(response);
                    // The message is shown before success is read; if either key is missing, the
                    // JSONException path re-enables the button.
                    Toast.makeText(getContext(), obj.getString(ConstantsTag.TAG_MESSAGE), Toast.LENGTH_LONG).show();
                    if (obj.getBoolean(ConstantsTag.TAG_SUCCESS)) {
                        dismiss();
                    } else {
                        confirmButton.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    confirmButton.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only log and re-enable the button; the user sees no
                // toast.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_PAY, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
                confirmButton.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form body of the POST; mode is sent as its decimal text, e.g. "1".
                Map<String, String> params = new HashMap<>();
                params.put(TAG_CODE, code);
                params.put(TAG_CUSTOMER_NO, customer_no);
                params.put(TAG_VIEW_UID, view_uid);
                params.put(TAG_MODE, String.valueOf(mode));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                // Authenticates with the stored bearer token in a header, not with a token
                // parameter as the list dialogs do.
                params.put("Authorization", String.format("Bearer %s", prefManager.getBearerToken()));
                params.put("Accept-Language", prefManager.getLanguage());
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_PAY);
    }
}
