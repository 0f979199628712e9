/*
 * Adds no behaviour of its own. It only narrows the constructor to the admin MyListFormFragment
 * and SelectComponentAdminDialog and passes them on, so taps act as in SelectComponentAdapter.
 */
package com.calvimex.japrijex.adapter.mylist;

import android.content.Context;

import com.calvimex.japrijex.fragment.admin.product.MyListFormFragment;
import com.calvimex.japrijex.model.Component;
import com.calvimex.japrijex.model.Item;
import com.calvimex.japrijex.widget.dialog.SelectComponentAdminDialog;

import java.util.ArrayList;

/**
 * The admin dialog's component rows; they act as SelectComponentAdapter's.
 */
public class SelectComponentAdminAdapter extends SelectComponentAdapter {

    public SelectComponentAdminAdapter(Context context,
                                       ArrayList<Component> components,
                                       Item item,
                                       MyListFormFragment fragment,
                                       SelectComponentAdminDialog dialog) {

        // The admin form and dialog are passed on as their base types.
        super(context, components, item, fragment, dialog);

    }

}
