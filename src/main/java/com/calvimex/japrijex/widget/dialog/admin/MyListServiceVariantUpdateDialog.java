/*
 * Dialog form for one service variant, prefilled from init through the shared variant ViewHolder.
 * Save hides the keyboard, validates, checks connectivity and login, then posts the typed name,
 * price and quantity together with the ids, status and use-variant flag passed to init. On an
 * error-free reply it marks the host activity RESULT_OK, reloads the owning
 * MyListServiceUpdateFragment and dismisses; a pending request is cancelled in onStop. init must
 * be called before showing, as every field the view and request use comes from it.
 */
package com.calvimex.japrijex.widget.dialog.admin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.act.mylistproductvariant.MyListProductVariantUpdateActivity;
import com.calvimex.japrijex.fragment.admin.product.MyListServiceUpdateFragment;
import com.calvimex.japrijex.helper.AppController;
import com.calvimex.japrijex.helper.Log;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantsTag;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.helper.utility.FunctionsGlobal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one service variant: name, price and, when the item uses quantities, the quantity. Once
 * the server saved it, the service form reloads and the dialog closes.
 */
public class MyListServiceVariantUpdateDialog extends DialogFragment {

    private static final String TAG = MyListServiceVariantUpdateDialog.class.getSimpleName();

    // tag for volley request
    private static final String TAG_MY_LIST_SERVICE_VARIANT_UPDATE = "my_list_service_variant_update";

    // tag used in the request params
    private static final String TAG_LIST_VIEW_UID = "list_view_uid";
    private static final String TAG_VIEW_UID = "view_uid";
    private static final String TAG_NAME = "name";
    private static final String TAG_PRICE = "price";
    private static final String TAG_QUANTITY = "quantity";
    private static final String TAG_STATUS = "status";
    private static final String TAG_USE_VARIANT = "use_variant";

    /**
     * Kept so onStop can cancel the request still in flight.
     */
    private StringRequest strReq;
    private PrefManager prefManager;
    private String list_view_uid;
    private String view_uid;
    private String name;
    private int price;
    private int quantity;
    // the variant's status and the item's use-variant flag, sent back as they are
    private int status;
    /**
     * Passed only to the ViewHolder; it is not part of the request.
     */
    private int app_use_quantity;
    private int use_variant;
    /**
     * The service form that owns this dialog; it is told to reload after a successful save.
     */
    private MyListServiceUpdateFragment myListServiceUpdateFragment;

    /**
     * Reuses the product variant screen's holder for this layout; it owns the fields, validation
     * and save button.
     */
    private MyListProductVariantUpdateActivity.ViewHolder viewHolder;

    /**
     * Call before showing; the values live in plain fields, so nothing is restored if the system
     * rebuilds the dialog.
     */
    public void init(String listViewUid, String viewUid, String name, int price, int quantity, int status,
                     int appUseQuantity, int useVariant, MyListServiceUpdateFragment myListServiceUpdateFragment) {
        this.list_view_uid = listViewUid;
        this.view_uid = viewUid;
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.status = status;
        this.app_use_quantity = appUseQuantity;
        this.use_variant = useVariant;
        this.myListServiceUpdateFragment = myListServiceUpdateFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_my_list_variant, container, false);

        prefManager = new PrefManager(getActivity());
        viewHolder = new MyListProductVariantUpdateActivity.ViewHolder(view, app_use_quantity);
        // Fills the fields with the values from init, so the form opens showing the variant as it
        // is now.
        viewHolder.fill(name, price, quantity);

        viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionsGlobal.HideSoftKeyboard(getActivity());
                saveVariant();
            }
        });

        return view;
    }

    private void saveVariant() {
        // Nothing is sent and nothing is toasted here when validate() returns false.
        if (viewHolder.validate()) {
            if (FunctionsGlobal.isOnline(getActivity())) {
                if (prefManager.isLoggedIn()) {
                    // Sends the field texts as typed, so price and quantity reach the server as
                    // strings, not the ints init received.
                    saveVariantOnline(viewHolder.nameText.getText().toString(), viewHolder.priceText.getText().toString(), viewHolder.quantityText.getText().toString());
                } else {
                    Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void saveVariantOnline(final String name, final String price, final String quantity) {
        // Disabled before the request is built, so a second tap cannot post a duplicate while this
        // one runs.
        viewHolder.saveButton.setEnabled(false);
        strReq = new StringRequest(Request.Method.POST,
                ConstantsUrl.URL_MY_LIST_SERVICE_VARIANT_UPDATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_MY_LIST_SERVICE_VARIANT_UPDATE, ConstantsTag.TAG_LOG_RESPONSE, response));
                        // Re-enabled on any reply before parsing, so an error flag or malformed
                        // JSON leaves the form usable for another try.
                        viewHolder.saveButton.setEnabled(true);

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean(ConstantsTag.TAG_ERROR);

                            if (!error) {
                                // Marks the hosting activity's result as OK, then reloads the
                                // service form so it shows the saved variant, and only then
                                // closes.
                                getActivity().setResult(Activity.RESULT_OK);
                                myListServiceUpdateFragment.loadItem();
                                dismiss();
                            } else {
                                // Server-side rejections are logged and toasted with the server's
                                // message; the dialog stays open.
                                String errorMsg = jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_MY_LIST_SERVICE_VARIANT_UPDATE, ConstantsTag.TAG_LOG_ERROR, errorMsg));
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures only log; no toast tells the user, but the button is
                        // usable again.
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_MY_LIST_SERVICE_VARIANT_UPDATE, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
                        viewHolder.saveButton.setEnabled(true);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(ConstantsTag.TAG_TOKEN, prefManager.getUserToken());
                params.put(ConstantsTag.TAG_HL, prefManager.getLanguage());
                // The ids and the status and use-variant values come from init; name, price and
                // quantity come from the form.
                params.put(TAG_LIST_VIEW_UID, list_view_uid);
                params.put(TAG_VIEW_UID, view_uid);
                params.put(TAG_NAME, name);
                params.put(TAG_PRICE, price);
                params.put(TAG_QUANTITY, quantity);
                params.put(TAG_STATUS, String.valueOf(status));
                params.put(TAG_USE_VARIANT, String.valueOf(use_variant));

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, TAG_MY_LIST_SERVICE_VARIANT_UPDATE);
    }


    @Override
    public void onStop() {
        // A cancelled Volley request calls neither listener, so no callback runs against a stopped
        // dialog; strReq is null until the first save.
        if (strReq != null)
            strReq.cancel();

        super.onStop();
    }
}
