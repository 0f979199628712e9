/*
 * Binds each item of a list component into a grid cell with its title, price, partner name and
 * first image. Text sizes shrink as the column count grows. Tapping a cell opens
 * MyListUpdateActivity through the fragment with a fixed request code, carrying the component id,
 * the item id and the item type.
 */
package com.calvimex.japrijex.adapter.admin.product;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.act.admin.product.MyListUpdateActivity;
import com.calvimex.japrijex.fragment.admin.product.MyListPlaceUpdateFragment;
import com.calvimex.japrijex.helper.utility.ConstantRequests;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.helper.utility.FunctionsGlobal;
import com.calvimex.japrijex.model.Item;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MyListPlaceListGridInfoAdapter extends RecyclerView.Adapter<MyListPlaceListGridInfoAdapter.ViewHolder> {

        private final Context context;
        private final ArrayList<Item> items;
        /**
         * The number of grid columns; it only decides which smaller text sizes binding applies.
         */
        private final int col_num;
        private final MyListPlaceUpdateFragment fragment;
        /**
         * Sent unchanged in every cell's update intent.
         */
        private final String component_unique_id;

        public MyListPlaceListGridInfoAdapter(Context context,
                                            ArrayList<Item> items,
                                            int col_num,
                                            MyListPlaceUpdateFragment fragment,
                                            String component_unique_id) {
        this.context = context;
        this.items = items;
        this.col_num = col_num;
        this.fragment = fragment;
        this.component_unique_id = component_unique_id;
        }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.list_my_component_list_grid_info,
                                            parent,
                                            false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Item item = items.get(position);
        holder.topText.setText(item.title);
        // With no positive price, the bottom line is hidden and its text cleared so a recycled
        // cell shows no earlier price.
        if (item.price > 0) {
            holder.bottomText.setVisibility(View.VISIBLE);
            // Type 3 formats the price through the per-kilometre string resource with currency and
            // number as its two arguments; other types read "currency number", e.g. "USD 1,500"
            // for price 1500 in an English default locale.
            if (item.type == 3) {
                holder.bottomText.setText(String.format(Locale.getDefault(),
                        context.getString(R.string.courrier_price_per_km),
                        item.currency,
                        NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price)));
            } else {
                holder.bottomText.setText(String.format(Locale.getDefault(),
                        "%s %s",
                        item.currency,
                        NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price)));
            }
        } else {
            holder.bottomText.setVisibility(View.GONE);
            holder.bottomText.setText("");
        }

        if (item.partner_name != null) {
            holder.partnerNameText.setVisibility(View.VISIBLE);
            holder.partnerNameText.setText(item.partner_name);
        } else {
            holder.partnerNameText.setVisibility(View.GONE);
        }

        // Only the first image is loaded, so every item needs a non-null images array with at
        // least one entry; FunctionsGlobal's shared default options are applied.
        final String image_url = ConstantsUrl.URL_ITEM_IMAGE + item.images[0];
        Glide.with(context)
                .load(image_url)
                .apply(FunctionsGlobal.defaultRequestOptions())
                .into(holder.imageView);

        // Four columns shrink the title and price; more than four shrink them further and also the
        // partner name; fewer than four keep the layout's sizes. getDimension returns pixels,
        // hence COMPLEX_UNIT_PX, which avoids scaling the size a second time.
        if (col_num == 4) {
            holder.topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_very_small));
            holder.bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_very_small));
        } else if (col_num > 4) {
            holder.topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_xvery_small));
            holder.bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_xvery_small));
            holder.partnerNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_xvery_small));
        }

        // The listener is set on each bind and captures this cell's item, so a recycled view opens
        // the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Intent intent = new Intent(context, MyListUpdateActivity.class);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_ID, component_unique_id);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID, item.unique_id);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_TYPE, item.type);
                // Started through the fragment so the result goes to it with
                // REQUEST_MY_LIST_UPDATE.
                fragment.startActivityForResult(intent, ConstantRequests.REQUEST_MY_LIST_UPDATE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list as it stands now, since the adapter holds it by reference.
        return items.size();
    }

    /**
     * Caches the image, title, price and partner views of one cell.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView topText;
        public final TextView bottomText;
        public final TextView partnerNameText;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            topText = itemView.findViewById(R.id.top_text);
            bottomText = itemView.findViewById(R.id.bottom_text);
            partnerNameText = itemView.findViewById(R.id.partner_name);
        }
    }
}
