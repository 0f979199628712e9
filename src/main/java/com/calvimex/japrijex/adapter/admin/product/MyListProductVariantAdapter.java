/*
 * Binds the product variants of one Item into admin rows, each with a formatted description and an
 * update button. The host fragment decides both the text and the edit route. A
 * MyListServiceUpdateFragment host gets the service description and opens
 * MyListServiceVariantUpdateDialog as a child dialog. Any other fragment gets the product
 * description and starts MyListProductVariantUpdateActivity for a result. The parent item's
 * app_use_quantity flag decides whether the stored quantity appears in the text.
 */
package com.calvimex.japrijex.adapter.admin.product;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.act.mylistproductvariant.MyListProductVariantUpdateActivity;
import com.calvimex.japrijex.fragment.admin.product.MyListServiceUpdateFragment;
import com.calvimex.japrijex.helper.utility.ConstantRequests;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;
import com.calvimex.japrijex.helper.utility.CustomColor;
import com.calvimex.japrijex.model.Item;
import com.calvimex.japrijex.model.ListProductVariant;
import com.calvimex.japrijex.widget.dialog.admin.MyListServiceVariantUpdateDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MyListProductVariantAdapter extends RecyclerView.Adapter<MyListProductVariantAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<ListProductVariant> productVariants;
    /**
     * Parent item shared by all rows. Its app_use_quantity and ids are read on each bind and each
     * click.
     */
    private final Item item;
    /**
     * Checked with instanceof on each bind and each click to choose between service and product
     * behaviour.
     */
    private final Fragment fragment;

    public MyListProductVariantAdapter(Context context,
                                       ArrayList<ListProductVariant> productVariants,
                                       Item item,
                                       Fragment fragment) {

        this.context = context;
        this.productVariants = productVariants;
        this.item = item;
        this.fragment = fragment;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView descriptionText;
        public final TextView updateButton;

        public ViewHolder(View view) {

            super(view);
            descriptionText = view.findViewById(R.id.description);
            updateButton = view.findViewById(R.id.update_button);

        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_my_list_product_variant_admin, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final ListProductVariant listProductVariant = productVariants.get(position);

        // An app_use_quantity of 1 picks a resource that takes the name, the formatted price and
        // the quantity. Any other value uses the no_stock resource with only the name and price:
        // name "Large" with price 1200 in an English locale fills it with "Large" and "1,200".
        if (item.app_use_quantity == 1) {

            // Service and product text differ only in the resource used; the arguments are the
            // same.
            if (fragment instanceof MyListServiceUpdateFragment) {

                holder.descriptionText.setText(String.format(Locale.getDefault(), context.getString(R.string.my_list_service_variant_description),
                        listProductVariant.name,
                        NumberFormat.getNumberInstance(Locale.getDefault()).format(listProductVariant.price),
                        listProductVariant.quantity));

            } else {

                holder.descriptionText.setText(String.format(Locale.getDefault(), context.getString(R.string.my_list_product_variant_description),
                        listProductVariant.name,
                        NumberFormat.getNumberInstance(Locale.getDefault()).format(listProductVariant.price),
                        listProductVariant.quantity));

            }

        } else {

            holder.descriptionText.setText(String.format(Locale.getDefault(), context.getString(R.string.my_list_product_variant_description_no_stock),
                    listProductVariant.name,
                    NumberFormat.getNumberInstance(Locale.getDefault()).format(listProductVariant.price)));

        }

        // Rebound on each bind so the click acts on this row's variant.
        holder.updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (fragment instanceof MyListServiceUpdateFragment) {

                    // Service
                    MyListServiceVariantUpdateDialog myListServiceVariantUpdateDialog = new MyListServiceVariantUpdateDialog();
                    // Arguments are passed by position, including two fixed values of 1. The
                    // fragment is cast to MyListServiceUpdateFragment, the type the instanceof
                    // check above has confirmed.
                    myListServiceVariantUpdateDialog.init(item.view_uid,
                            listProductVariant.view_uid,
                            listProductVariant.name,
                            listProductVariant.price,
                            listProductVariant.quantity,
                            1,
                            item.app_use_quantity,
                            1,
                            (MyListServiceUpdateFragment) fragment);

                    // Shown on the fragment's child fragment manager, tagged with the request code
                    // as a string.
                    myListServiceVariantUpdateDialog.show(fragment.getChildFragmentManager(), String.valueOf(ConstantRequests.REQUEST_MY_LIST_PRODUCT_VARIANT_UPDATE));
                    myListServiceVariantUpdateDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogSlideAnim);

                } else {

                    // Product
                    Intent intent = new Intent(context, MyListProductVariantUpdateActivity.class);
                    // The parent item id and the variant id identify the record. The variant's
                    // current name, price and quantity and the parent's app_use_quantity travel
                    // alongside them as extras.
                    intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID, item.unique_id);
                    intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_PRODUCT_VARIANT_ID, listProductVariant.unique_id);
                    intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_PRODUCT_VARIANT_NAME, listProductVariant.name);
                    intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_PRODUCT_VARIANT_PRICE, listProductVariant.price);
                    intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_PRODUCT_VARIANT_QUANTITY, listProductVariant.quantity);
                    intent.putExtra(ConstantsExtras.EXTRA_SELECTED_APP_USE_QUANTITY, item.app_use_quantity);
                    // Called on the fragment so its onActivityResult receives
                    // REQUEST_MY_LIST_PRODUCT_VARIANT_UPDATE.
                    fragment.startActivityForResult(intent, ConstantRequests.REQUEST_MY_LIST_PRODUCT_VARIANT_UPDATE);

                }


            }
        });

        // Applied on every bind to the update button only, after the text and listener are set.
        CustomColor.changeTextColor(context, holder.updateButton);

    }

    @Override
    public int getItemCount() {

        // A null variant list is treated as empty, so no rows are bound.
        if (productVariants != null) {

            return productVariants.size();

        } else {

            return 0;

        }

    }

}
