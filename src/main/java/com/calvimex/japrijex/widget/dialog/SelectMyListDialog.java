/*
 * Reuses the parent dialog's loading, checks and cancellation, changing only the endpoint and
 * building rows from the Item objects found under the key list.
 */
package com.calvimex.japrijex.widget.dialog;

import android.widget.ListAdapter;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.adapter.admin.product.SelectMyListAdapter;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.model.Item;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog listing the seller's list items; loads and shows them as SelectMyFormDialog does forms.
 */
public class SelectMyListDialog extends SelectMyFormDialog {
    private static final String TAG_LIST = "list";

    @Override
    protected String url() {
        return ConstantsUrl.URL_MY_LIST_LIST;
    }

    @Override
    protected ListAdapter adapter(JSONObject response) throws JSONException {
        // valueText is the parent's protected field, so picks land in the TextView the caller
        // passed to init.
        return new SelectMyListAdapter(getContext(), R.layout.list_select_name, Item.fromJson(response.getJSONArray(TAG_LIST)), valueText, this);
    }
}
