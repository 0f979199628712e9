/*
 * Supplies rows for a form-picker dialog's list, each showing a Form's name. Tapping a row writes
 * the form's name and view_uid into the caller's TextView and dismisses the dialog. The base
 * ArrayAdapter is given no data, so getCount and getView read the adapter's own list instead.
 */
package com.calvimex.japrijex.adapter.admin.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.model.Form;
import com.calvimex.japrijex.widget.dialog.SelectMyFormDialog;

import java.util.ArrayList;

@SuppressWarnings("CanBeFinal")
public class SelectMyFormAdapter extends ArrayAdapter<Form> {

    private static final String TAG = "SelectMyFormAdapter";

    private final Context context;
    private final int resource;
    private final ArrayList<Form> items;
    private final TextView valueText;
    private final SelectMyFormDialog selectMyFormDialog;

    public SelectMyFormAdapter(Context context,
                               int resource,
                               ArrayList<Form> items,
                               TextView valueText,
                               SelectMyFormDialog selectMyFormDialog) {

        super(context, resource);

        this.context = context;
        this.resource = resource;
        this.items = items;
        this.valueText = valueText;
        this.selectMyFormDialog = selectMyFormDialog;

    }

    @Override
    public int getCount() {
        // The count comes from the private list because the superclass holds no items. The list
        // must therefore be non-null.
        return items.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        final Form item = items.get(position);

        // Reuses the recycled row when one is given and inflates the constructor's layout
        // otherwise.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(resource, parent, false);

        }

        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);

        holder.nameText.setText(item.name);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stored as the name, a tilde, then view_uid: name "Intake" with view_uid "f12"
                // gives "Intake~f12". The dialog is dismissed after the write, so the choice is
                // already in place when it closes.
                valueText.setText(item.name + "~" + item.view_uid);
                selectMyFormDialog.dismiss();

            }
        });

        return convertView;

    }

    public static class ViewHolder {

        public final TextView nameText;

        public ViewHolder(View view) {

            nameText = view.findViewById(R.id.name);

        }

    }

}
