/*
 * Shows an item's image pager and variant list inside MyListActivity. onCreateView asks the
 * activity for its state. State 1 loads the item from the view URL by component id and item id.
 * State 0 builds an empty Item with the resource-defined number of image slots. Both paths end in
 * showItem, which stores the item and builds fresh adapters. A crop result fills the slot in
 * imageIndex and rebuilds the pager, while a saved variant marks the activity's result as OK and
 * reloads the item.
 */
package com.calvimex.japrijex.fragment.admin.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canhub.cropper.CropImage;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.act.admin.product.MyListActivity;
import com.calvimex.japrijex.adapter.admin.product.MyListImageAdapter;
import com.calvimex.japrijex.adapter.admin.product.MyListProductVariantAdapter;
import com.calvimex.japrijex.helper.AppController;
import com.calvimex.japrijex.helper.Log;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantRequests;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;
import com.calvimex.japrijex.helper.utility.ConstantsTag;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.helper.utility.FunctionsGlobal;
import com.calvimex.japrijex.model.Item;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item's images and variants. State 1 loads the item from the server, state 0 starts with
 * empty image slots.
 */
public class MyListFragment extends Fragment {

    private static final String TAG = MyListFragment.class.getSimpleName();

    // tag for volley request
    private static final String TAG_MY_LIST_VIEW = "my_list_view";

    // tag used in the request params and the response
    private static final String TAG_COMPONENT_UNIQUE_ID = "component_unique_id";
    private static final String TAG_UNIQUE_ID = "unique_id";
    private static final String TAG_ITEM = "item";

    /**
     * Last request sent, handed to the image adapter and cancelled in onStop; null while nothing
     * has been loaded.
     */
    private StringRequest strReq;
    private PrefManager prefManager;
    /**
     * Null until showItem runs; in state 1 it stays null if the load fails.
     */
    private Item item;
    private String component_unique_id;
    private String unique_id;
    // the image slot the running crop fills
    private int imageIndex;

    public static class ViewHolder {

        public ViewHolder(View view) {
            pager = view.findViewById(R.id.pager);
            variantList = view.findViewById(R.id.variants);
        }

        public final ViewPager pager;
        public final RecyclerView variantList;
    }
    private ViewHolder viewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_list, container, false);
        viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        // The ids come from the host activity's intent, not from fragment arguments.
        Intent intent = getActivity().getIntent();
        component_unique_id = intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_ID);
        unique_id = intent.getStringExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID);
        prefManager = new PrefManager(getActivity());

        // The cast needs a MyListActivity, or a subclass such as MyListUpdateActivity, as the
        // host.
        if (((MyListActivity) getActivity()).getState() == 1) {
            loadItem();
        } else {
            // my_list_image_count sets how many image slots a new item has.
            showItem(new Item(getResources().getInteger(R.integer.my_list_image_count)));
        }

        return view;
    }

    /**
     * Must be set before a crop starts, because onActivityResult stores the crop result in this
     * slot.
     */
    public void setImageIndex(int index) {
        imageIndex = index;
    }

    /**
     * Loads the item again from the server and shows it.
     */
    public void loadItem() {
        // Connectivity is checked before the login. Either failure shows a toast and leaves the
        // shown item as it was.
        if (FunctionsGlobal.isOnline(getActivity())) {
            if (prefManager.isLoggedIn()) {
                loadItemOnline();
            } else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadItemOnline() {
        // No control is disabled here, so a second call while one request is pending replaces
        // strReq and sends another request.
        strReq = new StringRequest(Request.Method.POST,
                ConstantsUrl.URL_MY_LIST_VIEW,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_MY_LIST_VIEW, ConstantsTag.TAG_LOG_RESPONSE, response));

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean(ConstantsTag.TAG_ERROR);

                            if (!error) {
                                // The item comes from the reply's TAG_ITEM object; a missing key
                                // goes to the catch, and nothing is shown.
                                showItem(new Item(jObj.getJSONObject(TAG_ITEM)));
                            } else {
                                String errorMsg = jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_MY_LIST_VIEW, ConstantsTag.TAG_LOG_ERROR, errorMsg));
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
                        // Failures are only logged; the screen stays as it was.
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_MY_LIST_VIEW, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(ConstantsTag.TAG_TOKEN, prefManager.getUserToken());
                params.put(ConstantsTag.TAG_HL, prefManager.getLanguage());
                params.put(TAG_COMPONENT_UNIQUE_ID, component_unique_id);
                // component_unique_id or unique_id is null when its intent extra is missing.
                params.put(TAG_UNIQUE_ID, unique_id);

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, TAG_MY_LIST_VIEW);
    }

    private void showItem(Item item) {
        this.item = item;
        showImages();
        // The variants are read from the item itself, so each reload gives the list a new adapter
        // holding the fresh variants.
        viewHolder.variantList.setAdapter(new MyListProductVariantAdapter(getActivity(), item.variants, item, this));
    }

    /**
     * A new adapter, because the image adapter does not rebuild pages that already exist.
     */
    private void showImages() {
        // Passes strReq as it is at this moment; in state 0 it is still null.
        viewHolder.pager.setAdapter(new MyListImageAdapter(getActivity(), item, this, strReq, prefManager));
        // Returns the pager to the slot last worked on instead of the first page.
        viewHolder.pager.setCurrentItem(imageIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled crop, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The cropped image's Uri goes into the slot chosen before the crop. For
                // imageIndex 2 it replaces imagesUri[2].
                item.imagesUri[imageIndex] = CropImage.getActivityResult(data).getUri();
                showImages();
            } else if (requestCode == ConstantRequests.REQUEST_MY_LIST_PRODUCT_VARIANT_UPDATE) {
                // Marks the whole activity as changed for its own caller, then reloads so the list
                // shows the saved variant.
                getActivity().setResult(Activity.RESULT_OK);
                loadItem();
            }
        }
    }

    @Override
    public void onStop() {
        // Cancelling keeps a late reply from calling showItem after the fragment has stopped.
        if (strReq != null)
            strReq.cancel();

        super.onStop();
    }
}
