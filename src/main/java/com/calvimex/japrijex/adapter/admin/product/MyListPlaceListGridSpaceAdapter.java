/*
 * Binds a list of Item objects into RecyclerView grid cells, each showing the title, a formatted
 * price, an optional partner name and the first image loaded with Glide. Text shrinks as the
 * column count grows. The column count, component id and fragment are fixed at construction and
 * read on every bind. A tap on a cell opens MyListUpdateActivity through the supplied fragment's
 * startActivityForResult, so the result comes back to that fragment under REQUEST_MY_LIST_UPDATE.
 */
package com.calvimex.japrijex.adapter.admin.product;

import android.annotation.SuppressLint;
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

public class MyListPlaceListGridSpaceAdapter extends RecyclerView.Adapter<MyListPlaceListGridSpaceAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Item> items;
    /**
     * Grid column count. A value of 4 or more selects smaller text sizes in onBindViewHolder.
     */
    private final int col_num;
    private final MyListPlaceUpdateFragment fragment;
    /**
     * Sent as EXTRA_SELECTED_COMPONENT_ID on every cell click, and it is the same for all rows.
     */
    private final String component_unique_id;

    public MyListPlaceListGridSpaceAdapter(Context context,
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

    /**
     * Caches the four child views, looked up once per inflated cell, so binding needs no further
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imageView;
        public final TextView titleText;
        public final TextView priceText;
        public final TextView partnerNameText;

        public ViewHolder(View view) {

            super(view);
            imageView = view.findViewById(R.id.image);
            titleText = view.findViewById(R.id.title);
            priceText = view.findViewById(R.id.price);
            partnerNameText = view.findViewById(R.id.partner_name);

        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_my_component_list_grid_space, parent, false);
        return new ViewHolder(view);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final Item item = items.get(position);

        // Title
        holder.titleText.setText(item.title);

        // Price
        if (item.price > 0) {

            // Type 3 fills the courrier_price_per_km string resource with the currency and then
            // the locale-formatted price. Other types print "currency amount": currency "USD" with
            // price 1500 in an English locale gives "USD 1,500".
            if (item.type == 3) {

                String pricePerKm = String.format(Locale.getDefault(), context.getString(R.string.courrier_price_per_km), item.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price));
                holder.priceText.setText(pricePerKm);

            } else {

                holder.priceText.setText(String.format(Locale.getDefault(), "%s %s", item.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(item.price)));

            }

            holder.priceText.setVisibility(View.VISIBLE);

        } else {

            // A price of zero or less hides the field. The text is cleared as well so a recycled
            // cell does not keep an old price.
            holder.priceText.setText("");
            holder.priceText.setVisibility(View.GONE);

        }

        // Partner name
        if (item.partner_name != null) {

            holder.partnerNameText.setVisibility(View.VISIBLE);
            holder.partnerNameText.setText(item.partner_name);

        } else {

            // Visibility is set in both branches because holders are recycled and may still carry
            // a previous row's state.
            holder.partnerNameText.setVisibility(View.GONE);

        }

        // Image
        String list_image_path = ConstantsUrl.URL_ITEM_IMAGE + item.images[0];
        // Requires item.images to hold at least one entry. Only the first is shown, with 10-pixel
        // rounded corners applied as a bitmap transform.
        Glide.with(context).load(list_image_path).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.imageView);

        // Columns number
        if (col_num == 4) {

            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_very_small));
            holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_very_small));

        } else if (col_num > 4) {

            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_xvery_small));
            holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_xvery_small));
            holder.partnerNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_xvery_small));

        }

        // The listener is replaced on each bind and captures this row's item, so a recycled cell
        // opens the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MyListUpdateActivity.class);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_COMPONENT_ID, component_unique_id);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID, item.unique_id);
                intent.putExtra(ConstantsExtras.EXTRA_SELECTED_TYPE, item.type);
                // Launched from the fragment rather than the context so the result is delivered to
                // that fragment's onActivityResult.
                fragment.startActivityForResult(intent, ConstantRequests.REQUEST_MY_LIST_UPDATE);

            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
