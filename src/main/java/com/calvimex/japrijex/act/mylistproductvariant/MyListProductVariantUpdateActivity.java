/*
 * Edits one variant of a list item and posts it to the variant update URL. onCreate reads the item
 * id, the variant id and the starting values from the launching intent. ViewHolder binds and
 * checks the form. saveVariant sends the post only after validation, connectivity and a stored
 * login all pass, and saveVariantOnline sends it with the user token and language. Only a reply
 * whose error flag is false sets RESULT_OK and finishes; the request is kept in strReq so onStop
 * can cancel it.
 */
package com.calvimex.japrijex.act.mylistproductvariant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.helper.AppController;
import com.calvimex.japrijex.helper.Log;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;
import com.calvimex.japrijex.helper.utility.ConstantsTag;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.helper.utility.FunctionsGlobal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one product variant: name, price and, when the item uses quantities, the quantity.
 * Ends with RESULT_OK once the server saved it.
 */
public class MyListProductVariantUpdateActivity extends AppCompatActivity {

    private static final String TAG = MyListProductVariantUpdateActivity.class.getSimpleName();

    // tag for volley request
    private static final String TAG_MY_LIST_PRODUCT_VARIANT_UPDATE = "my_list_product_variant_update";

    // tag used in the request params
    private static final String TAG_LIST_UNIQUE_ID = "list_unique_id";
    /**
     * The variant's id goes under this key, next to the item id under TAG_LIST_UNIQUE_ID; name,
     * price and quantity carry the form's text as typed.
     */
    private static final String TAG_UNIQUE_ID = "unique_id";
    private static final String TAG_NAME = "name";
    private static final String TAG_PRICE = "price";
    private static final String TAG_QUANTITY = "quantity";

    /**
     * Held so onStop can cancel a pending save.
     */
    private StringRequest strReq;
    private PrefManager prefManager;
    /**
     * Item and variant ids from the intent, sent back unchanged with every save.
     */
    private String list_unique_id;
    private String unique_id;

    /**
     * The variant form, also used by MyListServiceVariantUpdateDialog: the quantity shows, and must
     * be filled, only when the item uses quantities.
     */
    public static class ViewHolder {

        /**
         * An appUseQuantity of exactly 1 shows the quantity field. Any other value hides it,
         * including the 0 used when the extra is missing.
         */
        public ViewHolder(View view, int appUseQuantity) {
            nameText = view.findViewById(R.id.name);
            nameLayout = view.findViewById(R.id.name_layout);
            priceText = view.findViewById(R.id.price);
            priceLayout = view.findViewById(R.id.price_layout);
            quantityText = view.findViewById(R.id.quantity);
            quantityLayout = view.findViewById(R.id.quantity_layout);
            saveButton = view.findViewById(R.id.button_save);
            app_use_quantity = appUseQuantity;
            quantityLayout.setVisibility(app_use_quantity == 1 ? View.VISIBLE : View.GONE);
        }

        public final EditText nameText;
        public final TextInputLayout nameLayout;
        public final EditText priceText;
        public final TextInputLayout priceLayout;
        public final EditText quantityText;
        public final TextInputLayout quantityLayout;
        public final Button saveButton;
        /**
         * Kept so validate checks the quantity only when its field is shown.
         */
        private final int app_use_quantity;

        /**
         * Price and quantity are ints shown as decimal text; the quantity is filled even when its
         * field is hidden.
         */
        public void fill(String name, int price, int quantity) {
            nameText.setText(name);
            priceText.setText(String.valueOf(price));
            quantityText.setText(String.valueOf(quantity));
        }

        public boolean validate() {
            Context context = nameText.getContext();
            String base = context.getString(R.string.form_error_empty);
            boolean state = true;

            // All three errors are cleared first, so a field fixed since the last attempt loses
            // its message.
            nameLayout.setError(null);
            priceLayout.setError(null);
            quantityLayout.setError(null);
            // Each check runs whatever the earlier ones found, so every empty field is flagged in
            // one pass. For example, an empty name and price with the quantity hidden give two
            // errors and false.
            if (nameText.length() == 0) {
                nameLayout.setError(String.format(base, context.getString(R.string.ly_name)));
                state = false;
            }
            if (priceText.length() == 0) {
                priceLayout.setError(String.format(base, context.getString(R.string.ly_price)));
                state = false;
            }
            // A hidden quantity field is never required, whatever it holds.
            if (app_use_quantity == 1 && quantityText.length() == 0) {
                quantityLayout.setError(String.format(base, context.getString(R.string.ly_quantity)));
                state = false;
            }

            return state;
        }
    }
    private ViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_my_list_variant);

        prefManager = new PrefManager(this);

        Intent intent = getIntent();
        // Either id is null when its extra is missing; the value is posted as read.
        list_unique_id = intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID);
        unique_id = intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_PRODUCT_VARIANT_ID);
        // android.R.id.content is the root holding the inflated form, so the ViewHolder finds its
        // views there.
        viewHolder = new ViewHolder(findViewById(android.R.id.content), intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_APP_USE_QUANTITY, 0));

        // On recreation the EditTexts restore their own text; filling them again would overwrite
        // what the user typed.
        if (savedInstanceState == null) {
            // A missing price or quantity extra shows as 0, and a missing name leaves the field
            // empty.
            viewHolder.fill(intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_PRODUCT_VARIANT_NAME),
                    intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_LIST_PRODUCT_VARIANT_PRICE, 0),
                    intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_LIST_PRODUCT_VARIANT_QUANTITY, 0));
        }

        viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunctionsGlobal.HideSoftKeyboard(MyListProductVariantUpdateActivity.this);
                saveVariant();
            }
        });
    }

    private void saveVariant() {
        // The order of checks is form errors, then connectivity, then the stored login. Each
        // failure ends with a field error or a toast and sends no request.
        if (viewHolder.validate()) {
            if (FunctionsGlobal.isOnline(this)) {
                if (prefManager.isLoggedIn()) {
                    // The quantity text is sent even when its field is hidden, holding whatever
                    // fill put there.
                    saveVariantOnline(viewHolder.nameText.getText().toString(), viewHolder.priceText.getText().toString(), viewHolder.quantityText.getText().toString());
                } else {
                    Toast.makeText(this, R.string.not_login_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void saveVariantOnline(final String name, final String price, final String quantity) {
        // Stays disabled until one of the two listeners runs, so a second tap cannot send a
        // duplicate save.
        viewHolder.saveButton.setEnabled(false);
        strReq = new StringRequest(Request.Method.POST,
                ConstantsUrl.URL_MY_LIST_PRODUCT_VARIANT_UPDATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_MY_LIST_PRODUCT_VARIANT_UPDATE, ConstantsTag.TAG_LOG_RESPONSE, response));
                        // Re-enabled before parsing, so the button works again after a server
                        // error or an unreadable reply.
                        viewHolder.saveButton.setEnabled(true);

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean(ConstantsTag.TAG_ERROR);

                            if (!error) {
                                // The caller sees RESULT_OK only after the server confirmed the
                                // save.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                String errorMsg = jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_MY_LIST_PRODUCT_VARIANT_UPDATE, ConstantsTag.TAG_LOG_ERROR, errorMsg));
                                Toast.makeText(MyListProductVariantUpdateActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_MY_LIST_PRODUCT_VARIANT_UPDATE, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
                        viewHolder.saveButton.setEnabled(true);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley builds the body from this map when it sends the request; token and
                // language are read from PrefManager at that moment.
                Map<String, String> params = new HashMap<>();
                params.put(ConstantsTag.TAG_TOKEN, prefManager.getUserToken());
                params.put(ConstantsTag.TAG_HL, prefManager.getLanguage());
                params.put(TAG_LIST_UNIQUE_ID, list_unique_id);
                params.put(TAG_UNIQUE_ID, unique_id);
                params.put(TAG_NAME, name);
                params.put(TAG_PRICE, price);
                params.put(TAG_QUANTITY, quantity);

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, TAG_MY_LIST_PRODUCT_VARIANT_UPDATE);
    }


    @Override
    protected void onStop() {
        // Cancelling stops Volley from delivering the response, so neither listener touches this
        // activity after it is stopped.
        if (strReq != null)
            strReq.cancel();

        super.onStop();
    }
}
