package com.calvimex.japrijex.widget.dialog.admin;

import androidx.fragment.app.DialogFragment;

import com.calvimex.japrijex.fragment.admin.product.MyListServiceUpdateFragment;

// SKELETON: filled by the images and variants issue
public class MyListServiceVariantUpdateDialog extends DialogFragment {
    public void init(String listViewUid, String viewUid, String name, int price, int quantity, int a, int appUseQuantity, int b, MyListServiceUpdateFragment fragment) {
    }
}
