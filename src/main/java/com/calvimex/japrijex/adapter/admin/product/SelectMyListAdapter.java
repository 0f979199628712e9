/*
 * Supplies rows for a list-picker dialog, each showing an Item's title. Tapping a row puts the
 * title and view_uid into the caller's TextView and then dismisses the dialog. The ArrayAdapter
 * superclass gets no data, so the row count and row views come from the adapter's own list.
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
import com.calvimex.japrijex.model.Item;
import com.calvimex.japrijex.widget.dialog.SelectMyListDialog;

import java.util.ArrayList;

@SuppressWarnings("CanBeFinal")
public class SelectMyListAdapter extends ArrayAdapter<Item> {

    private static final String TAG = "SelectMyListAdapter";

    private final Context context;
    private final int resource;
    private final ArrayList<Item> items;
    private final TextView valueText;
    private final SelectMyListDialog selectMyListDialog;

    public SelectMyListAdapter(Context context,
                               int resource,
                               ArrayList<Item> items,
                               TextView valueText,
                               SelectMyListDialog selectMyListDialog) {

        super(context, resource);

        this.context = context;
        this.resource = resource;
        this.items = items;
        this.valueText = valueText;
        this.selectMyListDialog = selectMyListDialog;

    }

    @Override
    public int getCount() {

        // A null list counts as empty, so getView is never asked for a row.
        if (items != null) {

            return items.size();

        } else {

            return 0;

        }

    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        final Item item = items.get(position);

        // Inflates the constructor's layout only when no recycled row is offered.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(resource, parent, false);

        }

        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);

        holder.nameText.setText(item.title);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stored as the title, a tilde, then view_uid: title "Menu" with view_uid "a7"
                // gives "Menu~a7". The dialog is dismissed right after, so the value is set before
                // it closes.
                valueText.setText(item.title + "~" + item.view_uid);
                selectMyListDialog.dismiss();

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
