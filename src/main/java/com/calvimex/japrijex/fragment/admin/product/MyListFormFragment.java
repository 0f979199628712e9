package com.calvimex.japrijex.fragment.admin.product;

import com.calvimex.japrijex.widget.dialog.SelectComponentAdminDialog;

/**
 * The admin's item form: the same fields, the component picked in the admin's dialog.
 */
public class MyListFormFragment extends com.calvimex.japrijex.fragment.mylist.MyListFormFragment {

    @Override
    protected void openComponentDialog() {
        SelectComponentAdminDialog dialog = new SelectComponentAdminDialog();
        dialog.init(null, prefManager, item, this);
        dialog.show(getActivity().getSupportFragmentManager(), TAG_SELECT_COMPONENT);
    }
}
