/*
 * Binds each item of a list component into a detailed row with its first image, title, price,
 * content, partner name, struck-through earlier price and cart area. Every value is set on each
 * bind, and hidden fields are explicitly set to GONE, so recycled rows do not show data from the
 * previous item. Tapping a row opens MyListUpdateActivity through the fragment with a fixed
 * request code, so the result comes back to that fragment.
 */
package com.calvimex.japrijex.adapter.admin.product;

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

public class MyListPlaceListDetailAdapter extends RecyclerView.Adapter<MyListPlaceListDetailAdapter.ViewHolder> {

        private final Context context;
        /**
         * Held by reference, not copied, so changes made to the caller's list show up in
         * getItemCount and binding.
         */
        private final ArrayList<Item> items;
        /**
         * Sent unchanged in every row's update intent, since all rows belong to the same
         * component.
         */
        private final String component_unique_id;
        private final MyListPlaceUpdateFragment fragment;

    public MyListPlaceListDetailAdapter(Context context,
                                        ArrayList<Item> items,
                                        String component_unique_id,
                                        MyListPlaceUpdateFragment fragment) {
        this.context = context;
        this.items = items;
        this.component_unique_id = component_unique_id;
        this.fragment = fragment;
        }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.list_my_component_list_list_detail,
                parent,
                false);

        return new ViewHolder(view);
        }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Item item = items.get(position);

        // Only the first image is used, so every item needs a non-null images array with at least
        // one entry, or an exception is thrown here.
        final String image_url = ConstantsUrl.URL_ITEM_IMAGE + item.images[0];
        Glide.with(context)
                .load(image_url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                .into(holder.image);
        holder.titleText.setText(item.title);
        // The price shows only when positive and the type is not 3; with currency "USD" and price
        // 1500 in an English default locale it reads "USD 1,500".
        if (item.price > 0) {
            if (item.type == 3) {
                holder.detailText.setText("");
            } else {
                holder.detailText.setText(String.format(Locale.getDefault(),
                        "%s %s",
                        item.currency,
                        NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price)));
            }
        } else {
            holder.detailText.setText("");
        }

        if (item.content != null) {
            holder.contentText.setText(item.content);
        } else {
            // With no content, the row shows the content hint string instead.
            holder.contentText.setText(context.getString(R.string.my_component_cta_form_content_hint));
        }

        if (item.partner_name != null) {
            holder.partnerNameText.setVisibility(View.VISIBLE);
            holder.partnerNameText.setText(item.partner_name);
        } else {
            holder.partnerNameText.setVisibility(View.GONE);
        }

        // The earlier price shows only when positive, in the same "currency number" format as the
        // price.
        if (item.price_before_discount > 0) {
            holder.priceBeforeDiscount.setVisibility(View.VISIBLE);
            holder.priceBeforeDiscount.setText(String.format(Locale.getDefault(),
                    "%s %s",
                    item.currency,
                    NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price_before_discount)));
            // OR-ing in the strike-through flag keeps any paint flags the view already has.
            holder.priceBeforeDiscount.setPaintFlags(holder.priceBeforeDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.priceBeforeDiscount.setVisibility(View.GONE);
            holder.priceBeforeDiscount.setText("");
        }

        // The cart area appears only for purchasable items of type 0.
        if (item.purchasable && item.type == 0) {
            holder.cartLayout.setVisibility(View.VISIBLE);
        } else {
            holder.cartLayout.setVisibility(View.GONE);
        }

        // The quantity is reset to "0" on every bind, so a recycled row never keeps an earlier
        // count.
        holder.quantityView.setText("0");

        // The listener is set on each bind and captures this row's item, so a recycled view opens
        // the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Intent intent = new Intent(context, MyListUpdateActivity.class);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_ID, component_unique_id);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID, item.unique_id);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_TYPE, item.type);
                // Started through the fragment rather than the context so the result goes to the
                // fragment with REQUEST_MY_LIST_UPDATE.
                fragment.startActivityForResult(intent, ConstantRequests.REQUEST_MY_LIST_UPDATE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the eight view lookups of one row so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView titleText;
        public final TextView detailText;
        public final TextView contentText;
        public final TextView partnerNameText;
        public final TextView priceBeforeDiscount;
        public final TextView quantityView;
        public final RelativeLayout cartLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            titleText = itemView.findViewById(R.id.title);
            detailText = itemView.findViewById(R.id.detail);
            contentText = itemView.findViewById(R.id.content);
            partnerNameText = itemView.findViewById(R.id.partner_name);
            priceBeforeDiscount = itemView.findViewById(R.id.price_before_discount);
            quantityView = itemView.findViewById(R.id.quantity);
            cartLayout = itemView.findViewById(R.id.cart_layout);
        }
    }
}
