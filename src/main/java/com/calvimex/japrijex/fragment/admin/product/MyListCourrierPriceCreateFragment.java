/*
 * Shows an empty form for a new courier price entry, with a threshold field and a price field, and
 * posts it to the server for the list whose id comes from the host activity's intent. onCreateView
 * builds the ViewHolder and calls init, which reads that id, creates the PrefManager and attaches
 * watchers that clear field errors. Only the first view creation of an instance sets the toolbar
 * title. The check menu action runs savePrice, which validates the fields, checks connectivity and
 * login, and hands the typed strings to saveListOnline to queue a Volley POST. A reply whose error
 * flag is false sets RESULT_OK and finishes the activity, while an error reply, an unreadable body
 * or a network failure leaves the screen open with the action enabled again.
 */
package com.calvimex.japrijex.fragment.admin.product;

import android.app.Activity;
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

public class MyListCourrierPriceCreateFragment extends Fragment {

    private static final String TAG = MyListCourrierPriceCreateFragment.class.getSimpleName();

    // tag for volley request
    private static final String TAG_CREATE_MY_LIST_COURRIER_PRICE_CREATE = "my_list_courrier_price_create";

    // tag used in the request params
    private static final String TAG_GREATER_THAN = "greater_than";
    private static final String TAG_PRICE = "price";
    private static final String TAG_LIST_UNIQUE_ID = "list_unique_id";

    // object used to load or save object
    private StringRequest strReq;
    /**
     * Created in init. savePrice uses it for the login check, and getParams uses it for the token
     * and language sent with the request.
     */
    private PrefManager prefManager;

    /**
     * Taken from the activity intent in init and posted as the list id. It is null when the intent
     * carries no such extra.
     */
    private String list_unique_id;

    /**
     * Looks up the form widgets of one inflated view. The toolbar title sits in the activity's
     * layout rather than the fragment's, so it is found through the activity, which must already
     * have its content view set.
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
     * Replaced on each onCreateView. The watchers and validatePriceCustom read this field when
     * they run, so they act on the holder of the latest view.
     */
    private ViewHolder viewHolder;

    // no-argument constructor
    public MyListCourrierPriceCreateFragment() {
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, and the check action never appears.
        setHasOptionsMenu(true);
    }

    /**
     * Set back to true in onCreate and cleared by the first onCreateView, so loadPrice runs once
     * per fragment instance even if its view is destroyed and inflated again.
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

        // Runs on every view creation, not only the first, because the watchers must be attached
        // to the newly inflated EditTexts.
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
        // The check menu must contain the item with id R.id.check that onOptionsItemSelected
        // handles.
        inflater.inflate(R.menu.check, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.check){
            FunctionsGlobal.HideSoftKeyboard(getActivity());
            savePrice(item);
        }

        // Fragment's default returns false, so the tap is reported as not consumed even after
        // savePrice has run.
        return super.onOptionsItemSelected(item);
    }

    private void init(){
        Intent intent = getActivity().getIntent();

        list_unique_id = intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID);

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
                // Clears the error that validatePriceCustom set on the threshold field as soon as
                // its text changes, including when the text is deleted.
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
                // Same for the price field, so an error shows only until the user edits that
                // field.
                viewHolder.priceLayout.setErrorEnabled(false);
            }
        });
    }

    private void loadPrice(){
        // A new entry starts from empty fields, so only the toolbar title is set here.
        viewHolder.toolbarText.setText(getString(R.string.my_list_courrier_price_create_title));
    }

    private void savePrice(final MenuItem item){
        // The action is disabled before any check so repeated taps cannot post twice. Every path
        // that sends nothing re-enables it here. Once a request is queued, its listeners
        // re-enable it, or onStop's rebuilt menu does, or the activity finishes.
        item.setEnabled(false);

        // Validation comes before the connectivity and login checks, so empty fields are flagged
        // even while offline or logged out.
        if(validatePriceCustom()) {
            if (FunctionsGlobal.isOnline(getActivity())){

                if (prefManager.isLoggedIn()){
                    // Both values are sent exactly as typed. Nothing here parses or trims them,
                    // and validatePriceCustom rejects only empty text.
                    String greaterThan = viewHolder.greaterThanText.getText().toString();
                    String price = viewHolder.priceText.getText().toString();

                    saveListOnline(item, greaterThan, price);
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

    private void saveListOnline(final MenuItem item, final String greaterThan, final String price) {

        strReq = new StringRequest(
                Request.Method.POST,
                ConstantsUrl.URL_MY_LIST_COURRIER_PRICE_CREATE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_CREATE_MY_LIST_COURRIER_PRICE_CREATE, ConstantsTag.TAG_LOG_RESPONSE, response));

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // getBoolean throws JSONException if the key is missing or not a
                            // boolean. That lands in the catch below, which re-enables the action.
                            boolean error = jObj.getBoolean(ConstantsTag.TAG_ERROR);

                            if (!error){
                                // On success the starting activity receives RESULT_OK, and the
                                // action is not re-enabled because this activity is finishing.
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            } // Check for error node in json
                            else{
                                // The server's message is shown as is. A missing message key
                                // throws and is handled like an unreadable body.
                                String errorMsg = jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_CREATE_MY_LIST_COURRIER_PRICE_CREATE, ConstantsTag.TAG_LOG_ERROR, errorMsg));
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                                item.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            // A body that is not the expected JSON is only printed as a stack
                            // trace. The user sees no toast, only an enabled action to retry.
                            e.printStackTrace();
                            item.setEnabled(true);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are logged but not shown to the user. The action is
                // enabled again so the save can be repeated.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_CREATE_MY_LIST_COURRIER_PRICE_CREATE, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
                item.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params to create url
                Map<String, String> params = new HashMap<>();
                // Volley calls this while building the request body, so the token and language are
                // read at send time. greaterThan and price are the values captured when savePrice
                // ran.
                params.put(ConstantsTag.TAG_TOKEN, prefManager.getUserToken());
                params.put(ConstantsTag.TAG_HL, prefManager.getLanguage());
                params.put(TAG_LIST_UNIQUE_ID, list_unique_id);
                params.put(TAG_GREATER_THAN, greaterThan);
                params.put(TAG_PRICE, price);

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, TAG_CREATE_MY_LIST_COURRIER_PRICE_CREATE);
    }

    /**
     * Checks both fields without stopping at the first failure. For example, with both fields
     * empty, both layouts get an error and the result is false. form_error_empty is used as a
     * format string, with the field's display name filling its placeholder.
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
        // strReq keeps the last request even after it has answered, so once anything has been
        // submitted this branch runs on every stop.
        if(strReq != null) {
            strReq.cancel();
            // A cancelled request calls neither listener, so the menu is built again with its
            // actions enabled for when the user comes back.
            getActivity().invalidateOptionsMenu();
        }

        super.onStop();
    }
}
