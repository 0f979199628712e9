/*
 * Shows a purchase confirmation for one product. On the first view creation it reads the title,
 * product code, view_uid, code and user_games from its arguments, then sends one authenticated GET
 * with code, product_code and view_uid. It parses the reply into a ComponentPPOB and fills the
 * views from it. The callback, loadData and the lifecycle methods share componentPPOB: onStop
 * cancels the request, and onStart sends it again only while that field is null. The value of code
 * chooses between a game icon and a number row, and decides which identifier the confirm dialog
 * receives.
 */
package com.calvimex.japrijex.fragment.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class ComponentPPOBConfirmFragment extends Fragment {
    private static final String TAG = ComponentPPOBConfirmFragment.class.getSimpleName();
    /**
     * The code, product_code and view_uid keys also serve as query parameter names; title and
     * user_games are only read from the arguments.
     */
    private static final String TAG_TITLE = "title";
    private static final String TAG_PRODUCT_CODE = "product_code";
    private static final String TAG_VIEW_UID = "view_uid";
    private static final String TAG_CODE = "code";
    private static final String TAG_USER_GAMES = "user_games";

    // Button Confirm
    private static final String TAG_BUTTON_CONFIRM = "button_confirm";

    // View Data
    private static final String TAG_VIEW_DATA = "view_data";
    /**
     * Holds the last request sent, so onStop can cancel it and onStart can check whether it was
     * cancelled.
     */
    private StringRequest strReq;

    private String title;
    private String product_code;
    private String view_uid;
    private String code;
    private String user_games;

    /**
     * Set in init on every view creation, so it exists before viewData and getHeaders use it.
     */
    private PrefManager prefManager;

    private ViewHolder viewHolder;

    /**
     * Stays null until a reply with success true and non-null data; onCreateView and onStart test
     * it.
     */
    private ComponentPPOB componentPPOB;

    /**
     * This is an instance field, so recreating the view on the same instance does not repeat the
     * request; the new view is filled from the loaded data.
     */
    private boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_ppob_confirm, container, false);
        viewHolder = new ViewHolder(v);
        v.setTag(viewHolder);

        // Read on each view creation, so a view rebuilt from loaded data still has title and code
        // for loadData.
        Bundle data = getArguments();
        if (data != null) {
            title = data.getString(TAG_TITLE);
            product_code = data.getString(TAG_PRODUCT_CODE);
            view_uid = data.getString(TAG_VIEW_UID);
            code = data.getString(TAG_CODE);
            user_games = data.getString(TAG_USER_GAMES);
        }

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
     * Must run before viewData, because viewData calls prefManager.isLoggedIn and getHeaders reads
     * the token and language from it.
     */
    private void init() {
        viewHolder.titleView.setText(title);

        prefManager = new PrefManager(getContext());
    }

    /**
     * Queues the request only when online and logged in; otherwise it shows a short toast and
     * sends nothing.
     */
    private void viewData() {
        if (FunctionsGlobal.isOnline(getActivity())) {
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
        // Builds base?code=…&product_code=…&view_uid=… with String.format from the argument values
        // as they stand.
        strReq = new StringRequest(Request.Method.GET, String.format("%s?%s=%s&%s=%s&%s=%s",
                ConstantsUrl.URL_CONFIRM_PPOB,
                TAG_CODE, code,
                TAG_PRODUCT_CODE, product_code,
                TAG_VIEW_UID, view_uid), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_VIEW_DATA, ConstantsTag.TAG_LOG_RESPONSE, response));

                try {
                    JSONObject obj = new JSONObject(response);
                    // A success value that is missing or not boolean throws JSONException and
                    // shows the general reply error. Success with null data shows nothing.
                    if (obj.getBoolean(ConstantsTag.TAG_SUCCESS)) {
                        if (!obj.isNull(ConstantsTag.TAG_DATA)) {
                            JSONObject objData = obj.getJSONObject(ConstantsTag.TAG_DATA);

                            // Set before loadData, which reads all its values from this object; a
                            // non-null value also ends the retries in onStart.
                            componentPPOB = new ComponentPPOB(objData, ComponentPPOB.TYPE_CONFIRM);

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
                    Toast.makeText(getContext(), R.string.server_reply_error, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; no message is shown and the screen stays unfilled.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_VIEW_DATA, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Built when Volley sends the request, so the token and language come from
                // preferences at that moment.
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
     * Requires componentPPOB to be non-null. The same logo URL is loaded into both logoView and
     * iconGames, but only iconGames changes visibility with code.
     */
    private void loadData() {
        viewHolder.numView.setText(componentPPOB.num);

        String url = ConstantsUrl.URL_ITEM_IMAGE + componentPPOB.logo;
        Glide.with(getContext()).load(url).into(viewHolder.logoView);
        Glide.with(getContext()).load(url).into(viewHolder.iconGames);

        // A code of exactly "1" shows the game icon and hides the number row; any other code does
        // the reverse.
        if (code.equals("1")) {
            viewHolder.iconGames.setVisibility(View.VISIBLE);

            viewHolder.numLayout.setVisibility(View.GONE);
        } else {
            viewHolder.iconGames.setVisibility(View.GONE);

            viewHolder.numLayout.setVisibility(View.VISIBLE);
        }

        // Compares the title argument with the localized credit title, so the match depends on the
        // current language. On a match, the nominal value fills the credit template; otherwise
        // product_name is shown.
        if (title.equals(getString(R.string.component_ppob_credit_title))) {
            viewHolder.productNameView.setText(String.format(Locale.getDefault(), getString(R.string.component_ppob_confirm_product_name_credit), componentPPOB.nominal));
        } else {
            viewHolder.productNameView.setText(componentPPOB.product_name);
        }

        viewHolder.nominalView.setText(String.format(Locale.getDefault(), "Rp %s", NumberFormat.getNumberInstance(Locale.getDefault()).format(componentPPOB.price)));

        // Only a service charge of exactly 0 hides its row; any other value shows it formatted
        // with the "Rp" prefix.
        if (componentPPOB.service_charge != 0) {
            viewHolder.serviceChargeLayout.setVisibility(View.VISIBLE);

            viewHolder.serviceChargeView.setText(String.format(Locale.getDefault(), "Rp %s", NumberFormat.getNumberInstance(Locale.getDefault()).format(componentPPOB.service_charge)));
        } else {
            viewHolder.serviceChargeLayout.setVisibility(View.GONE);
        }

        viewHolder.totalPriceView.setText(String.format(Locale.getDefault(), "Rp %s", NumberFormat.getNumberInstance(Locale.getDefault()).format(componentPPOB.total_price)));

        viewHolder.disclaimerHeaderView.setText(componentPPOB.disclaimer_header);
        viewHolder.disclaimerMessageView.setText(componentPPOB.disclaimer_message);

        // Button Confirm Payment
        viewHolder.confirmPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With code "1" the dialog gets user_games from the arguments as the target.
                // Otherwise it gets num from the reply. Both branches pass 0 as the last argument.
                if (getActivity() != null && code.equals("1")){
                    ConfirmPPOBDialog dialog = new ConfirmPPOBDialog();
                    dialog.init(componentPPOB.total_price, product_code, user_games, view_uid, 0);
                    dialog.show(getActivity().getSupportFragmentManager(), TAG_BUTTON_CONFIRM);
                }
                else {
                    ConfirmPPOBDialog dialog = new ConfirmPPOBDialog();
                    dialog.init(componentPPOB.total_price, product_code, componentPPOB.num, view_uid, 0);
                    dialog.show(getActivity().getSupportFragmentManager(), TAG_BUTTON_CONFIRM);
                }
            }
        });

        // This styling runs only after data arrives, so a view rebuilt without loaded data keeps
        // the layout's default look.
        CustomColor.changeBackgroundColorCustomCircle(getContext(), viewHolder.disclaimerLayout, 15);
        CustomColor.changeBackgroundColorCustomCircle(getContext(), viewHolder.confirmPaymentButton, 10);

        CustomColor.changeTextColorFont(getContext(), viewHolder.disclaimerHeaderView);
        CustomColor.changeTextColorFont(getContext(), viewHolder.disclaimerMessageView);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A request that onStop cancelled before its reply came is sent again.
        if (strReq != null && strReq.isCanceled() && componentPPOB == null) {
            viewData();
        }
    }

    @Override
    public void onStop() {
        // Cancelling keeps Volley from calling back into a stopped fragment; onStart sends the
        // request again if no data has arrived.
        if (strReq != null) {
            strReq.cancel();
        }

        super.onStop();
    }

    /**
     * Looks up the views of one inflated fragment_ppob_confirm layout for init and loadData. A new
     * holder is built for each inflation.
     */
    public static class ViewHolder {
        public final TextView titleView;

        public final TextView numView;

        public final ImageView logoView;

        public final TextView productNameView;

        public final TextView nominalView;

        public final RelativeLayout serviceChargeLayout;
        public final TextView serviceChargeView;

        public final TextView totalPriceView;

        public final LinearLayout disclaimerLayout;
        public final TextView disclaimerHeaderView;
        public final TextView disclaimerMessageView;

        public final Button confirmPaymentButton;

        public final ImageView iconGames;
        public final LinearLayout numLayout;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.title);
            numView = view.findViewById(R.id.num);
            logoView = view.findViewById(R.id.logo);
            productNameView = view.findViewById(R.id.product_name);
            nominalView = view.findViewById(R.id.nominal);
            serviceChargeLayout = view.findViewById(R.id.service_charge_layout);
            serviceChargeView = view.findViewById(R.id.service_charge);
            totalPriceView = view.findViewById(R.id.total_price);
            disclaimerLayout = view.findViewById(R.id.disclaimer_layout);
            disclaimerHeaderView = view.findViewById(R.id.disclaimer_header);
            disclaimerMessageView = view.findViewById(R.id.disclaimer_message);
            confirmPaymentButton = view.findViewById(R.id.button_confirm_payment);
            iconGames = view.findViewById(R.id.icon_games);
            numLayout = view.findViewById(R.id.num_layout);
        }
    }
}
