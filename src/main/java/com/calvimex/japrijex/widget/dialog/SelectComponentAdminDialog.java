/*
 * Shows a bottom-anchored list of components fetched from the server and lets the user narrow it
 * by name, for a host form fragment and an item passed in through init. init must run before the
 * dialog is shown, because onCreateView closes the dialog when prefManager is still null.
 * onCreateView starts the fetch, and only when the device is online and the user is logged in. The
 * fetch sends a Volley POST whose reply fills components and binds an adapter that carries the
 * item, the fragment and this dialog. Each change to the search text rebuilds the adapter from the
 * full list or a filtered copy of it. onDestroyView cancels the request that is still pending.
 */
package com.calvimex.japrijex.widget.dialog;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.adapter.mylist.SelectComponentAdminAdapter;
import com.calvimex.japrijex.fragment.admin.product.MyListFormFragment;
import com.calvimex.japrijex.helper.AppController;
import com.calvimex.japrijex.helper.Log;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantsTag;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.helper.utility.FunctionsGlobal;
import com.calvimex.japrijex.model.Component;
import com.calvimex.japrijex.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectComponentAdminDialog extends DialogFragment {
    private static final String TAG = SelectComponentAdminDialog.class.getSimpleName();
    /**
     * Key of the JSON array in the server reply that holds the components.
     */
    private static final String TAG_COMPONENT = "component";
    /**
     * Used both as the label in log lines and as the tag the request is queued under.
     */
    private static final String TAG_LOAD_LIST_COMPONENT = "load_list_component";

    // component
    private ViewHolder viewHolder;

    /**
     * Also serves as the marker that init has run, which onCreateView checks first.
     */
    private PrefManager prefManager;
    private MyListFormFragment fragment;
    /**
     * The reference given to init is replaced by the request built in loadListComponentOnline, and
     * that request is the one cancelled in onDestroyView.
     */
    private StringRequest strReq;

    // other
    private Item item;
    /**
     * Stays null until a successful reply carries a non-null component array, and while it is null
     * loadMenu binds nothing.
     */
    private ArrayList<Component> components;
    /**
     * Latest search text; null or empty means the whole list is shown.
     */
    private String query;

    /**
     * Only stores the references it is given; it must be called before the dialog is shown.
     */
    public void init(StringRequest strReq, PrefManager prefManager, Item item, MyListFormFragment fragment){
        this.strReq = strReq;
        this.prefManager = prefManager;
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public void onResume() {
        // Widens the window to the full screen width with height fitted to content, and does this
        // on every resume; the check skips this when there is no dialog or window.
        if(getDialog() != null && getDialog().getWindow() != null){
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system, init has not run and the screen it served is gone, so it closes.
        if (prefManager == null) {
            // Leaves before any view or request is created, so nothing here touches the null
            // preferences.
            dismiss();
            return null;
        }

        // inflate view
        View rootView = inflater.inflate(R.layout.dialog_select_component_admin, container);
        // handle view holder
        viewHolder = new ViewHolder(rootView);
        // set tag
        rootView.setTag(viewHolder);

        // initial gravity to bottom
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // initial background transparant
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // close dialog on touch outside
        getDialog().setCanceledOnTouchOutside(true);

        // load list component
        loadListComponent();

        // searchview to search keyword
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The searchable info is taken from the host activity's component name.
        SearchView searchView = viewHolder.searchView;
        // initial search config
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // initial search view
        // focusable only for initial load
        searchView.setFocusable(false);
        // show / display search view
        searchView.setIconifiedByDefault(false);
        // clear focused searchview
        searchView.clearFocus();

        // Filtering follows each text change, not submit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchQuery) {
                // Returning false leaves submit to the search view's default action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newQuery) {
                // Clearing the box gives an empty query, which makes loadMenu show the full list
                // again.
                query = newQuery;
                // Typing before the reply arrives has no effect on the list, because components is
                // still null.
                loadMenu();
                return false;
            }
        });

        return rootView;
    }

    // load list component
    private void loadListComponent(){
        // Either failed check only shows a toast and sends no request, so the list stays empty and
        // search has nothing to filter.
        if (FunctionsGlobal.isOnline(getActivity())) {
            // check is login
            if(prefManager.isLoggedIn()){
                // load list component online
                loadListComponentOnline();
            }
            else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method untuk load component online for product
     */
    private void loadListComponentOnline(){
        // Volley delivers the reply on the main thread, so the listener can rebind the
        // RecyclerView directly.
        strReq = new StringRequest(Request.Method.POST, ConstantsUrl.URL_PARTNER_VIEW_COMPONENT_PRODUCT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Logs the raw reply body.
                Log.d(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST_COMPONENT, ConstantsTag.TAG_LOG_RESPONSE, response));

                // A reply that is not JSON or has no error flag throws here; the catch only prints
                // the trace and the shown list is left unchanged.
                try {
                    // convert response to json object
                    JSONObject jsonResponse = new JSONObject(response);

                    // check for error status
                    boolean is_error = jsonResponse.getBoolean(ConstantsTag.TAG_ERROR);

                    // A reply without error but with a null component array changes nothing.
                    if(!is_error){

                        // check data is not null
                        if(!jsonResponse.isNull(TAG_COMPONENT)) {

                            // load component list
                            components = Component.fromJsonPartnerProductView(jsonResponse.getJSONArray(TAG_COMPONENT));

                            // update tampilan component jika ada perubahan
                            loadComponent();
                        }
                    }
                    else {
                        // get error message
                        String error_message = jsonResponse.getString(ConstantsTag.TAG_ERROR_MESSAGE);

                        // The server's message only goes to the log; the user sees no notice.
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST_COMPONENT, ConstantsTag.TAG_LOG_ERROR, error_message));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged, and a null message is printed as
                // "null".
                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_LIST_COMPONENT, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
            }
        }) {
            // Volley calls this when the request is sent, so the token and language are read at
            // that point.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to url
                Map<String, String> params = new HashMap<>();
                params.put(ConstantsTag.TAG_TOKEN, prefManager.getUserToken());
                params.put(ConstantsTag.TAG_HL, prefManager.getLanguage());
                // getString needs the fragment to still be attached when the request goes out.
                params.put(ConstantsTag.TAG_APPUID, getString(R.string.app_view_uid));

                return params;
            }
        };

        // add request to queue
        AppController.getInstance().addToRequestQueue(strReq, TAG_LOAD_LIST_COMPONENT);

    }

    @Override
    public void onDestroyView() {
        // A reply after this would bind an adapter to views that are gone.
        if (strReq != null) {
            // After cancel Volley no longer delivers the reply, so loadComponent cannot run on
            // views that are gone.
            strReq.cancel();
        }

        super.onDestroyView();
    }

    // filter item by keyword and update list
    private void loadMenu(){
        // filter item
        ArrayList<Component> filterComponents = components;

        // With a query, e.g. "cab", only names containing it in any case, such as "Cable" or
        // "subcable", are kept.
        if(query != null && query.length() > 0){
            // filter component name
            filterComponents = searchMenu(filterComponents);
        }

        // update tampilan component admin jika ada perubahan
        if(components != null){
            // start load component
            SelectComponentAdminAdapter adapter = new SelectComponentAdminAdapter(getActivity(), filterComponents, item, fragment, this);
            // A new adapter is built each time; the layout manager set in loadComponent stays in
            // place.
            viewHolder.componentList.setAdapter(adapter);
        }
    }

    /**
     * Returns a new list, which is empty when the input is null or empty or when no name matches;
     * items with a null name are skipped.
     */
    private ArrayList<Component> searchMenu(ArrayList<Component> list){
        ArrayList<Component> returnList = new ArrayList<>();
        // check is null
        if(list != null && list.size() > 0){
            for(Component item : list){
                // Only called when query is non-empty, so query.toLowerCase cannot fail here.
                if(item.name != null && item.name.toLowerCase().contains(query.toLowerCase())){
                    // add to list
                    returnList.add(item);
                }
            }
        }

        return returnList;
    }

    // load component ke tampilan layar dan adapter
    private void loadComponent(){
        // inflate component
        if(components != null){

            // start load component
            SelectComponentAdminAdapter adapter = new SelectComponentAdminAdapter(getContext(), components, item, fragment, this);
            // Used for the first bind after a reply, and also sets the vertical layout manager
            // that later binds in loadMenu rely on.
            viewHolder.componentList.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            viewHolder.componentList.setLayoutManager(llm);
        }
    }

    // class holder untuk menampung view component di dialog
    public static class ViewHolder {
        // recycler view
        public final RecyclerView componentList;
        public final SearchView searchView;

        public ViewHolder(View view){
            // Views come from the dialog_select_component_admin layout; a missing id gives null
            // here.
            componentList = view.findViewById(R.id.component_list);
            searchView = view.findViewById(R.id.search_menu);
        }
    }
}
