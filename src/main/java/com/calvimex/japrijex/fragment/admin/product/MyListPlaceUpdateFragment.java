/*
 * Shows the items of one place in a RecyclerView, laid out the way the server's reply says.
 * onCreate takes the place id from the arguments, and onCreateView builds the view holder and the
 * PrefManager before calling loadPlace. loadPlace sends the POST only when the device is online
 * and a user token is stored. On success the reply's unique_id replaces component_unique_id, its
 * name becomes the toolbar title, and showItems picks the layout manager and adapter from layout
 * and col_num. onActivityResult runs the same load again after an update screen returns RESULT_OK.
 */
package com.calvimex.japrijex.fragment.admin.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.adapter.admin.product.MyListPlaceListDetailAdapter;
import com.calvimex.japrijex.adapter.admin.product.MyListPlaceListGridInfoAdapter;
import com.calvimex.japrijex.adapter.admin.product.MyListPlaceListGridSpaceAdapter;
import com.calvimex.japrijex.adapter.admin.product.MyListPlaceListListAdapter;
import com.calvimex.japrijex.helper.AppController;
import com.calvimex.japrijex.helper.Log;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantRequests;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;
import com.calvimex.japrijex.helper.utility.ConstantsTag;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.helper.utility.FunctionsGlobal;
import com.calvimex.japrijex.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The items of a place in the layout kind and column count the server keeps for it. The place is
 * the one EXTRA_SELECTED_COMPONENT_ID names in the arguments, or the seller's own without it.
 */
public class MyListPlaceUpdateFragment extends Fragment {

    /**
     * Log tag, the class's simple name.
     */
    private static final String TAG = MyListPlaceUpdateFragment.class.getSimpleName();

    // tag for volley request
    private static final String TAG_LOAD_MY_LIST_PLACE = "load_my_list_place";

    // tag used in the request params and the response
    private static final String TAG_COMPONENT_UNIQUE_ID = "component_unique_id";
    private static final String TAG_UNIQUE_ID = "unique_id";
    private static final String TAG_NAME = "name";
    /**
     * The layout value picks the adapter in showItems: "detail", "grid_info" and "grid_space" by
     * name, and any other string gets the plain list.
     */
    private static final String TAG_LAYOUT = "layout";
    /**
     * Column count; only the two grid layouts use it.
     */
    private static final String TAG_COL_NUM = "col_num";
    private static final String TAG_LIST = "list";

    /**
     * Made in onCreateView before loadPlace runs, since loadPlace and getParams read the login
     * state, the token and the language from it.
     */
    private PrefManager prefManager;

    /**
     * Starts as the argument value or null, and is replaced by the server's unique_id after each
     * successful load. A reload from onActivityResult therefore sends the id the server named, and
     * every adapter gets the current value.
     */
    private String component_unique_id;

    public static class ViewHolder {

        /**
         * The toolbar title belongs to the host activity's layout, so it is found through the
         * activity, while the list is found in the fragment's own view.
         */
        public ViewHolder(View view, Activity activity) {
            toolbarText = activity.findViewById(R.id.toolbar_title);
            listView = view.findViewById(R.id.list);
        }

        public final TextView toolbarText;
        public final RecyclerView listView;
    }
    private ViewHolder viewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null without the extra: the server then answers with the seller's own place.
        if (getArguments() != null) {
            component_unique_id = getArguments().getString(ConstantsExtras.EXTRA_SELECTED_COMPONENT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_list_place_update, container, false);
        viewHolder = new ViewHolder(view, getActivity());
        // Keeps the holder on the root view so it can be read back from the view later.
        view.setTag(viewHolder);

        prefManager = new PrefManager(getActivity());

        // Every new view starts its own load, so a recreated view fetches the place again.
        loadPlace();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An item was saved in MyListUpdateActivity, so its row is loaded again.
        if (requestCode == ConstantRequests.REQUEST_MY_LIST_UPDATE && resultCode == Activity.RESULT_OK) {
            loadPlace();
        }
    }

    private void loadPlace() {
        // Offline or logged out, only a short toast shows and no request is sent; the list keeps
        // what it had.
        if (FunctionsGlobal.isOnline(getActivity())) {
            if (prefManager.isLoggedIn()) {
                loadPlaceOnline();
            } else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadPlaceOnline() {
        // Volley calls the listeners on the main thread, so the callbacks below may touch views
        // directly.
        StringRequest strReq = new StringRequest(Request.Method.POST, ConstantsUrl.URL_MY_LIST_PLACE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_LOAD_MY_LIST_PLACE, ConstantsTag.TAG_LOG_RESPONSE, response));

                try {
                    JSONObject jObj = new JSONObject(response);

                    // The place endpoint marks failure with the error flag and explains it under
                    // the error message key.
                    if (!jObj.getBoolean(ConstantsTag.TAG_ERROR)) {
                        // The adapters send this id with every tapped item.
                        component_unique_id = jObj.getString(TAG_UNIQUE_ID);
                        viewHolder.toolbarText.setText(jObj.getString(TAG_NAME));
                        // getString, getInt and getJSONArray throw JSONException when their key is
                        // missing. A reply without col_num, for example, stops here before
                        // showItems, and the screen keeps its old list.
                        showItems(jObj.getString(TAG_LAYOUT), jObj.getInt(TAG_COL_NUM), Item.fromJson(jObj.getJSONArray(TAG_LIST)));
                    } else {
                        String errorMsg = jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_MY_LIST_PLACE, ConstantsTag.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or lacks a key ends here with only a stack
                    // trace: no toast and no change on screen.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged; Log.e writes "null" when the error
                // carries no message.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_MY_LIST_PLACE, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // getUserToken falls back to an empty string, but loadPlace sends nothing without
                // a stored token.
                params.put(ConstantsTag.TAG_TOKEN, prefManager.getUserToken());
                params.put(ConstantsTag.TAG_HL, prefManager.getLanguage());
                // Volley refuses null values, so no id is sent for the seller's own place.
                if (component_unique_id != null) {
                    params.put(TAG_COMPONENT_UNIQUE_ID, component_unique_id);
                }

                return params;
            }
        };

        // AppController sets this tag on the request and uses its own tag only when the one given
        // is empty.
        AppController.getInstance().addToRequestQueue(strReq, TAG_LOAD_MY_LIST_PLACE);
    }

    // the two list kinds take a linear layout manager, the two grid kinds one of col_num columns
    private void showItems(String layout, int col_num, ArrayList<Item> items) {
        // For example, layout "grid_space" with col_num 2 gives a two-column grid with the grid
        // space adapter, while "list" or any unknown value reaches the default branch and a single
        // column.
        switch (layout) {
            case "detail":
                viewHolder.listView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // The list adapters take the place id before the fragment, while the grid adapters
                // take col_num first and the id last; keep this order when changing a call.
                viewHolder.listView.setAdapter(new MyListPlaceListDetailAdapter(getActivity(), items, component_unique_id, this));
                break;
            case "grid_info":
                // GridLayoutManager rejects a span count below 1, so col_num must be at least 1
                // for either grid kind.
                viewHolder.listView.setLayoutManager(new GridLayoutManager(getActivity(), col_num));
                viewHolder.listView.setAdapter(new MyListPlaceListGridInfoAdapter(getActivity(), items, col_num, this, component_unique_id));
                break;
            case "grid_space":
                viewHolder.listView.setLayoutManager(new GridLayoutManager(getActivity(), col_num));
                viewHolder.listView.setAdapter(new MyListPlaceListGridSpaceAdapter(getActivity(), items, col_num, this, component_unique_id));
                break;
            default:
                viewHolder.listView.setLayoutManager(new LinearLayoutManager(getActivity()));
                viewHolder.listView.setAdapter(new MyListPlaceListListAdapter(getActivity(), items, component_unique_id, this));
        }
    }
}
