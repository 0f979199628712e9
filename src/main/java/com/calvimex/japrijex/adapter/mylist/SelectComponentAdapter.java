/*
 * Shows component names in a dialog and applies the one the user taps. The tap writes the
 * component's unique id into the shared Item and passes its name to
 * MyListFormFragment.setComponentName. It then dismisses the dialog. The Item the form holds is
 * changed in place, and no value is returned to the caller.
 */
package com.calvimex.japrijex.adapter.mylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.fragment.mylist.MyListFormFragment;
import com.calvimex.japrijex.model.Component;
import com.calvimex.japrijex.model.Item;

import java.util.ArrayList;

/**
 * Component names in a component dialog. A tap makes the row the item's component, shows its name
 * on the form and closes the dialog.
 */
public class SelectComponentAdapter extends RecyclerView.Adapter<SelectComponentAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Component> components;
    /**
     * The same Item the form edits; a tap writes into it directly.
     */
    private final Item item;
    private final MyListFormFragment fragment;
    private final DialogFragment dialog;

    public SelectComponentAdapter(Context context,
                                  ArrayList<Component> components,
                                  Item item,
                                  MyListFormFragment fragment,
                                  DialogFragment dialog) {

        this.context = context;
        this.components = components;
        this.item = item;
        this.fragment = fragment;
        this.dialog = dialog;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;

        public ViewHolder(View view) {

            super(view);
            nameText = view.findViewById(R.id.name);

        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.list_select_name, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Captured as final so each row's listener applies the component it was bound to.
        final Component component = components.get(position);

        holder.nameText.setText(component.name);

        // The whole row takes the tap, not only its text.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The id is set first, then the visible name, then the dialog closes. The form
                // shows the name, and the id travels with the item.
                item.component_unique_id = component.unique_id;
                fragment.setComponentName(component.name);
                dialog.dismiss();

            }
        });

    }

    @Override
    public int getItemCount() {
        return components.size();
    }

}
