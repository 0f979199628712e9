/*
 * Lists the seller's forms fetched from the server and hands the rows, with valueText, to an
 * adapter. onCreateView starts the load only when online and logged in; the reply fills the
 * ListView, and any failure leaves it empty. url() and adapter() are the points a subclass
 * overrides to reuse the same loading with another endpoint and row type, and onDestroyView
 * cancels a pending load.
 */
package com.calvimex.japrijex.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.adapter.admin.product.SelectMyFormAdapter;
import com.calvimex.japrijex.helper.AppController;
import com.calvimex.japrijex.helper.Log;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantsTag;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.helper.utility.FunctionsGlobal;
import com.calvimex.japrijex.model.Form;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog listing the seller's forms; the picked one is written into the caller's TextView.
 * init must be called before it is shown.
 */
public class SelectMyFormDialog extends DialogFragment {
    private static final String TAG = SelectMyFormDialog.class.getSimpleName();
    private static final String TAG_FORM = "form";
    private static final String TAG_LOAD_LIST = "load_list";

    /**
     * Supplied by init rather than created here; its null state marks a dialog that init never
     * reached.
     */
    private PrefManager prefManager;
    // receives the pick
    protected TextView valueText;
    /**
     * The inflated layout root is itself the ListView; the response listener sets its adapter.
     */
    private ListView listView;

    public void init(PrefManager prefManager, TextView valueText) {
        this.prefManager = prefManager;
        this.valueText = valueText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system, init has not run and the screen it served is gone, so it closes.
        if (prefManager == null) {
            dismiss();
            // Returning null gives the dismissed fragment no view.
            return null;
        }

        listView = (ListView) inflater.inflate(R.layout.dialog_select_name, container, false);

        // Offline or logged out, the dialog still shows, with an empty list and a toast.
        if (FunctionsGlobal.isOnline(getActivity())) {
            if (prefManager.isLoggedIn()) {
                loadListOnline();
            }
            else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }

        return listView;
    }

    @Override
    public void onDestroyView() {
        // A reply after this would build its adapter without a context.
        AppController.getInstance().getRequestQueue().cancelAll(TAG_LOAD_LIST);

        super.onDestroyView();
    }

    private void loadListOnline() {
        // The URL comes from url(), so a subclass's endpoint is used with the same body and
        // callbacks.
        StringRequest strReq = new StringRequest(Request.Method.POST, url(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST, ConstantsTag.TAG_LOG_RESPONSE, response));

                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    // A false error flag means the body holds the array that adapter() reads.
                    if (!jsonResponse.getBoolean(ConstantsTag.TAG_ERROR)) {
                        listView.setAdapter(adapter(jsonResponse));
                    }
                    else {
                        // Error replies are logged and toasted; the list stays without an adapter.
                        String error_message = jsonResponse.getString(ConstantsTag.TAG_ERROR_MESSAGE);

                        Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST, ConstantsTag.TAG_LOG_ERROR, error_message));
                        Toast.makeText(getContext(), error_message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Malformed JSON, or a missing key read by adapter(), only prints the trace
                    // and leaves the list empty.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, with no toast.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Authenticates by the user token and language as form fields, not by header.
                params.put(ConstantsTag.TAG_TOKEN, prefManager.getUserToken());
                params.put(ConstantsTag.TAG_HL, prefManager.getLanguage());

                return params;
            }
        };

        // Tagged so that onDestroyView can cancel it by the same tag.
        AppController.getInstance().addToRequestQueue(strReq, TAG_LOAD_LIST);
    }

    protected String url() {
        return ConstantsUrl.URL_MY_FORM_LIST;
    }

    /**
     * The rows of a successful response.
     */
    protected ListAdapter adapter(JSONObject response) throws JSONException {
        // Reads the form array under the key form; a missing key throws and lands in the
        // listener's catch.
        return new SelectMyFormAdapter(getContext(), R.layout.list_select_name, Form.fromJson(response.getJSONArray(TAG_FORM)), valueText, this);
    }
}
