/*
 * Lists bill regions by name for RegionBillDialog and tracks one chosen row. A tap passes the
 * row's code and name to the dialog and stores the row's position in selected. The list is then
 * redrawn, so the highlight moves to the tapped row.
 */
package com.calvimex.japrijex.adapter.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.helper.utility.CustomColor;
import com.calvimex.japrijex.model.ComponentPPOB;
import com.calvimex.japrijex.widget.dialog.RegionBillDialog;

import java.util.ArrayList;

/**
 * Bill regions of RegionBillDialog. A tapped row hands its code and name to the dialog and is
 * marked as the chosen one.
 */
public class ComponentPPOBRegionBillAdapter extends RecyclerView.Adapter<ComponentPPOBRegionBillAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<ComponentPPOB> list;
    private final RegionBillDialog dialog;
    /**
     * Position of the highlighted row; it is NO_POSITION until the first tap, so no row starts
     * highlighted.
     */
    private int selected = RecyclerView.NO_POSITION;

    public ComponentPPOBRegionBillAdapter(Context context, ArrayList<ComponentPPOB> list, RegionBillDialog dialog) {
        this.context = context;
        this.list = list;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_select_name, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ComponentPPOB item = list.get(position);

        holder.nameView.setText(item.name);

        // Recycled views keep their old background, so the else branch clears it on every row that
        // is not the chosen one.
        if (position == selected) {
            CustomColor.changeBackgroundColorCustomCircle(context, holder.nameView, 10);
        } else {
            holder.nameView.setBackground(null);
        }

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.productCode(item.code);
                dialog.productName(item.name);

                // The holder's position is read when the tap happens, not the position captured at
                // bind time, which can differ after later changes to the adapter.
                selected = holder.getAdapterPosition();
                // A full redraw rebinds both the old and the new chosen row. This removes one
                // highlight and draws the other.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
        }
    }
}
