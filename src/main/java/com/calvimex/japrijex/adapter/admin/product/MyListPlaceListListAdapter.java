/*
 * Binds Item objects into full-width RecyclerView rows. Each row shows the first image with
 * rounded corners, the title, a price line, an optional partner name and a struck-through
 * pre-discount price, plus a cart block only for purchasable type-0 items. The context, item list,
 * component id and fragment are fixed at construction and read on every bind. A tap on a row opens
 * MyListUpdateActivity through the fragment's startActivityForResult, passing the component id,
 * the item's unique_id and its type, and the result returns under REQUEST_MY_LIST_UPDATE.
 */
package com.calvimex.japrijex.adapter.admin.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.act.admin.product.MyListUpdateActivity;
import com.calvimex.japrijex.fragment.admin.product.MyListPlaceUpdateFragment;
import com.calvimex.japrijex.helper.utility.ConstantRequests;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.model.Item;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MyListPlaceListListAdapter extends RecyclerView.Adapter<MyListPlaceListListAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Item> items;
    private final String component_unique_id;
    private final MyListPlaceUpdateFragment fragment;

    public MyListPlaceListListAdapter(Context context,
                                      ArrayList<Item> items,
                                      String component_unique_id,
                                      MyListPlaceUpdateFragment fragment) {

        this.context = context;
        this.items = items;
        this.component_unique_id = component_unique_id;
        this.fragment = fragment;

    }

    /**
     * Holds the row's child views, looked up once per inflated layout and reused on every later
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final TextView titleText;
        public final TextView detailText;
        public final TextView partnerNameText;
        public final TextView priceBeforeDiscount;
        public final TextView quantityView;
        public final RelativeLayout cartLayout;

        public ViewHolder(View view) {

            super(view);
            image = view.findViewById(R.id.image);
            titleText = view.findViewById(R.id.title);
            detailText = view.findViewById(R.id.detail);
            partnerNameText = view.findViewById(R.id.partner_name);
            priceBeforeDiscount = view.findViewById(R.id.price_before_discount);
            quantityView = view.findViewById(R.id.quantity);
            cartLayout = view.findViewById(R.id.cart_layout);

        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_my_component_list_list, parent, false);
        return new ViewHolder(view);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final Item item = items.get(position);

        // Requires at least one entry in item.images. Only the first is loaded, with 15-pixel
        // rounded corners.
        String item_image_path = ConstantsUrl.URL_ITEM_IMAGE + item.images[0];
        Glide.with(context).load(item_image_path).apply(RequestOptions.bitmapTransform(new RoundedCorners(15))).into(holder.image);

        holder.titleText.setText(item.title);

        // Price
        if (item.price > 0) {

            // Type 3 fills the courrier_price_per_km resource with the currency and the formatted
            // price. Other types read "currency amount": "USD" with 2500.5 in an English locale
            // gives "USD 2,500.5".
            if (item.type == 3) {

                String pricePerKm = String.format(Locale.getDefault(), context.getString(R.string.courrier_price_per_km), item.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price));
                holder.detailText.setText(pricePerKm);

            } else {

                holder.detailText.setText(String.format(Locale.getDefault(), "%s %s", item.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price)));

            }

        } else {

            // The detail view stays visible here; only its text is cleared when the price is zero
            // or less.
            holder.detailText.setText("");

        }

        // Partner name
        if (item.partner_name != null) {

            holder.partnerNameText.setVisibility(View.VISIBLE);
            holder.partnerNameText.setText(item.partner_name);

        } else {

            // Set in both branches because recycled rows carry the previous row's visibility.
            holder.partnerNameText.setVisibility(View.GONE);

        }

        // Promotion price
        if (item.price_before_discount > 0) {

            holder.priceBeforeDiscount.setVisibility(View.VISIBLE);
            holder.priceBeforeDiscount.setText(String.format(Locale.getDefault(), "%s %s", item.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price_before_discount)));
            // ORing keeps the view's other paint flags and adds strike-through. The flag stays set
            // when the row is reused, but the else branch hides the view, so it is not seen.
            holder.priceBeforeDiscount.setPaintFlags(holder.priceBeforeDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {

            holder.priceBeforeDiscount.setVisibility(View.GONE);
            holder.priceBeforeDiscount.setText("");

        }

        // Cart
        if (item.purchasable && item.type == 0) {

            holder.cartLayout.setVisibility(View.VISIBLE);

        } else {

            holder.cartLayout.setVisibility(View.GONE);

        }

        // Reset on every bind so a recycled row never shows a count from another item.
        holder.quantityView.setText("0");

        // The listener is replaced on each bind and captures this row's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MyListUpdateActivity.class);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_ID, component_unique_id);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID, item.unique_id);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_TYPE, item.type);
                // Started from the fragment so its onActivityResult receives the update result.
                fragment.startActivityForResult(intent, ConstantRequests.REQUEST_MY_LIST_UPDATE);

            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
