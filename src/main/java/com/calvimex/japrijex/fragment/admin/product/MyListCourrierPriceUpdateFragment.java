/*
 * Shows the form for one existing courier price entry, prefilled from intent extras, and lets the
 * user post changes to it or delete it. init reads the list id, the entry id, the threshold and
 * the price from the host activity's intent, and the first view creation copies the threshold and
 * price into the fields. The check action validates the fields and, when online and logged in,
 * queues an update POST from savePriceOnline. The delete action asks for confirmation and queues a
 * delete POST from deletePriceOnline. Both replies are handled alike: an error flag of false sets
 * RESULT_OK and finishes the activity, otherwise the tapped action is enabled again. strReq holds
 * whichever request was queued last, and onStop cancels that one.
 */
package com.calvimex.japrijex.fragment.admin.product;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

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

public class MyListCourrierPriceUpdateFragment extends Fragment {

    private static final String TAG = MyListCourrierPriceUpdateFragment.class.getSimpleName();

    // tag for volley request
    private static final String TAG_UPDATE_MY_LIST_COURRIER_PRICE_UPDATE = "my_list_courrier_price_update";
    private static final String TAG_UPDATE_MY_LIST_COURRIER_PRICE_DELETE = "my_list_courrier_price_delete";

    // tag used in the request params
    private static final String TAG_GREATER_THAN = "greater_than";
    private static final String TAG_PRICE = "price";
    private static final String TAG_UNIQUE_ID = "unique_id";
    private static final String TAG_LIST_UNIQUE_ID = "list_unique_id";

    // object used to load or save object
    private StringRequest strReq;
    /**
     * Created in init. It supplies the login check before either request and the token and
     * language posted with both.
     */
    private PrefManager prefManager;
    
    /**
     * Filled from an int extra in init. It is -1 when the extra is missing, and loadPrice then
     * shows "-1" in the threshold field.
     */
    private int init_greater_than;
    /**
     * Same rule for the price: a missing extra gives -1, which loadPrice shows as "-1".
     */
    private int init_price;
    /**
     * Read from the intent and posted by both the update and the delete. It is null if the extra
     * is absent.
     */
    private String list_unique_id;
    /**
     * The entry's own id, posted next to the list id by both the update and the delete. It is null
     * if the intent lacks it.
     */
    private String unique_id;

    /**
     * Same lookup as on the create screen, against the same form layout. The toolbar title is
     * found in the activity's layout.
     */
    public static class ViewHolder{

        public ViewHolder(View view, Activity activity){
            toolbarText = activity.findViewById(R.id.toolbar_title);
            greaterThanText = view.findViewById(R.id.button_greater_than);
            greaterThanLayout = view.findViewById(R.id.button_greater_than_layout);
            priceText = view.findViewById(R.id.button_price);
            priceLayout = view.findViewById(R.id.button_price_layout);
        }

        public final TextView toolbarText;
        public final AppCompatEditText greaterThanText;
        public final TextInputLayout greaterThanLayout;
        public final AppCompatEditText priceText;
        public final TextInputLayout priceLayout;
    }
    /**
     * Replaced on each onCreateView. The watchers and validation read this field when they run, so
     * they see the latest view.
     */
    private ViewHolder viewHolder;

    // no-argument constructor
    public MyListCourrierPriceUpdateFragment() {
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called, so both the check
        // and delete actions depend on it.
        setHasOptionsMenu(true);
    }

    /**
     * Reset in onCreate and cleared by the first onCreateView. loadPrice, which overwrites both
     * fields with the intent values, therefore runs once per fragment instance, and a later view
     * creation does not reset the fields from the extras.
     */
    private boolean isFirst = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isFirst = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // init view
        View view = inflater.inflate(R.layout.fragment_my_list_courrier_price_form, container, false);
        viewHolder = new ViewHolder(view, getActivity());
        view.setTag(viewHolder);

        // Runs on every view creation because the watchers must attach to the new EditTexts. It
        // also re-reads the intent extras each time.
        init();

        if (isFirst){
            isFirst = false;

            //load datas
            loadPrice();
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This menu must hold both R.id.check and R.id.delete, the two ids handled below.
        inflater.inflate(R.menu.check_del, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.check){
            FunctionsGlobal.HideSoftKeyboard(getActivity());
            savePrice(item);
        }
        else if (id == R.id.delete){
            FunctionsGlobal.HideSoftKeyboard(getActivity());
            deletePrice(item);
        }

        // Fragment's default returns false, so the tap is reported as not consumed after either
        // action has run.
        return super.onOptionsItemSelected(item);
    }

    private void init(){
        Intent intent = getActivity().getIntent();

        list_unique_id = intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID);
        unique_id = intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_PRICE_ID);
        // Both extras are read as ints with -1 as the default, so a missing extra is
        // indistinguishable from a stored -1.
        init_greater_than = intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_PRICE_GREATER_THAN, -1);
        init_price = intent.getIntExtra(ConstantsExtras.EXTRA_SELECTED_LIST_COURRIER_PRICE_PRICE, -1);

        prefManager = new PrefManager(getActivity());

        viewHolder.greaterThanText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the threshold error set by validatePriceCustom on any change to its text.
                // This also fires when loadPrice fills the field.
                viewHolder.greaterThanLayout.setErrorEnabled(false);
            }
        });

        viewHolder.priceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same for the price field: editing it removes its error.
                viewHolder.priceLayout.setErrorEnabled(false);
            }
        });
    }

    private void loadPrice(){
        // The title differs from the create screen, which shares this layout.
        viewHolder.toolbarText.setText(getString(R.string.my_list_courrier_price_update_title));

        // String.valueOf turns the stored ints into text, for example 250 becomes "250", so the
        // form opens showing the current values.
        viewHolder.greaterThanText.setText(String.valueOf(init_greater_than));
        viewHolder.priceText.setText(String.valueOf(init_price));
    }

    private void savePrice(final MenuItem item){
        // Disabled before the checks to block double submits. Each path that sends nothing
        // re-enables it, and once a request is sent its listeners do, or onStop's rebuilt menu.
        item.setEnabled(false);

        // Validation runs first, so emptied fields are flagged even when offline or logged out.
        if(validatePriceCustom()) {
            if (FunctionsGlobal.isOnline(getActivity())){

                if (prefManager.isLoggedIn()){
                    // Values are sent as typed. Unedited prefilled values are sent unchanged, and
                    // validatePriceCustom rejects only empty text.
                    String greaterThan = viewHolder.greaterThanText.getText().toString();
                    String price = viewHolder.priceText.getText().toString();

                    savePriceOnline(item, greaterThan, price);
                }
                else{
                    Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
                    item.setEnabled(true);
                }
            }
            else {
                Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
                item.setEnabled(true);
            }
        }
        else
            item.setEnabled(true);
    }

    private void savePriceOnline(final MenuItem item, final String greaterThan, final String price) {

        strReq = new StringRequest(
                Request.Method.POST,
                ConstantsUrl.URL_MY_LIST_COURRIER_PRICE_UPDATE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_UPDATE_MY_LIST_COURRIER_PRICE_UPDATE, ConstantsTag.TAG_LOG_RESPONSE, response));

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // getBoolean throws JSONException if the flag is missing or not a
                            // boolean. The catch below then re-enables the action.
                            boolean error = jObj.getBoolean(ConstantsTag.TAG_ERROR);

                            if (!error){
                                // Success ends this screen with RESULT_OK, so the action stays
                                // disabled while the activity finishes.
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            } // Check for error node in json
                            else{
                                // The server's message is shown directly. A missing message key
                                // throws and falls into the catch.
                                String errorMsg = jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_UPDATE_MY_LIST_COURRIER_PRICE_UPDATE, ConstantsTag.TAG_LOG_ERROR, errorMsg));
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                                item.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            // An unreadable body is only printed as a stack trace, with no toast.
                            // Re-enabling the action lets the user retry.
                            e.printStackTrace();
                            item.setEnabled(true);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are logged but not shown to the user. The re-enabled
                // action allows another attempt.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_UPDATE_MY_LIST_COURRIER_PRICE_UPDATE, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
                item.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params to update url
                Map<String, String> params = new HashMap<>();
                // Same fields as the create request plus the entry id. greaterThan and price are
                // the values captured when savePrice ran, while the token and language are read
                // when Volley builds the body.
                params.put(ConstantsTag.TAG_TOKEN, prefManager.getUserToken());
                params.put(ConstantsTag.TAG_HL, prefManager.getLanguage());
                params.put(TAG_LIST_UNIQUE_ID, list_unique_id);
                params.put(TAG_UNIQUE_ID, unique_id);
                params.put(TAG_GREATER_THAN, greaterThan);
                params.put(TAG_PRICE, price);

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, TAG_UPDATE_MY_LIST_COURRIER_PRICE_UPDATE);
    }

    private void deletePrice(final MenuItem item){
        // Disabled before any check. Each branch that shows no dialog re-enables it, and when the
        // dialog shows, the action stays off until the user answers.
        item.setEnabled(false);

        if (FunctionsGlobal.isOnline(getActivity())){

            if (prefManager.isLoggedIn()){

                // Yes queues the delete and leaves the action disabled until the reply. Cancel
                // re-enables it through the negative button, and dismissing with back or an
                // outside tap re-enables it through the cancel listener, so exactly one of the two
                // runs.
                AlertDialog alert = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.my_list_courrier_price_confirmation_title))
                        .setMessage(getString(R.string.my_list_courrier_price_confirmation_message))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                deletePriceOnline(item);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), (dialog, whichButton) -> item.setEnabled(true))
                        .setOnCancelListener(dialog -> item.setEnabled(true))
                        .create();
                alert.setOnShowListener(FunctionsGlobal.getDefaultOnShowListener(getContext(), alert));

                alert.show();
            }
            else{
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
                item.setEnabled(true);
            }
        }
        else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
            item.setEnabled(true);
        }
    }

    /**
     * Queues the delete POST. It replaces strReq, so a still-pending update is no longer the
     * request onStop cancels.
     */
    private void deletePriceOnline(final MenuItem item) {

        strReq = new StringRequest(
                Request.Method.POST,
                ConstantsUrl.URL_MY_LIST_COURRIER_PRICE_DELETE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_UPDATE_MY_LIST_COURRIER_PRICE_DELETE, ConstantsTag.TAG_LOG_RESPONSE, response));

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Same reply handling as the update: a missing or non-boolean flag
                            // throws and re-enables the action in the catch.
                            boolean error = jObj.getBoolean(ConstantsTag.TAG_ERROR);

                            if (!error){
                                // A successful delete also ends the screen with RESULT_OK.
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            } // Check for error node in json
                            else{
                                // The server's refusal is shown to the user, and the delete action
                                // becomes available again.
                                String errorMsg = jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_UPDATE_MY_LIST_COURRIER_PRICE_DELETE, ConstantsTag.TAG_LOG_ERROR, errorMsg));
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                                item.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            item.setEnabled(true);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged. The delete action is enabled again for another try.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_UPDATE_MY_LIST_COURRIER_PRICE_DELETE, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
                item.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params to delete url
                Map<String, String> params = new HashMap<>();
                // Only the token, language and the two ids are sent. The field values play no part
                // in a delete.
                params.put(ConstantsTag.TAG_TOKEN, prefManager.getUserToken());
                params.put(ConstantsTag.TAG_HL, prefManager.getLanguage());
                params.put(TAG_LIST_UNIQUE_ID, list_unique_id);
                params.put(TAG_UNIQUE_ID, unique_id);

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, TAG_UPDATE_MY_LIST_COURRIER_PRICE_DELETE);
    }

    /**
     * Checks both fields without stopping at the first failure, so an emptied threshold and an
     * emptied price both show errors and the result is false. The error text is form_error_empty
     * formatted with the field's display name.
     */
    private Boolean validatePriceCustom() {

        String base = getString(R.string.form_error_empty);
        boolean state = true;

        String name = getString(R.string.my_list_courrier_greater_than_name);
        if (viewHolder.greaterThanText.length() == 0) {
            viewHolder.greaterThanLayout.setError(String.format(base, name));
            state = false;
        }

        name = getString(R.string.my_list_courrier_price_name);
        if (viewHolder.priceText.length() == 0) {
            viewHolder.priceLayout.setError(String.format(base, name));
            state = false;
        }

        return state;
    }

    @Override
    public void onStop() {
        // strReq holds the last update or delete request even after it has answered, so after any
        // submit this branch runs on every stop.
        if(strReq != null) {
            strReq.cancel();
            // A cancelled request calls neither listener, so the menu is built again with its
            // actions enabled for when the user comes back.
            getActivity().invalidateOptionsMenu();
        }

        super.onStop();
    }
}
