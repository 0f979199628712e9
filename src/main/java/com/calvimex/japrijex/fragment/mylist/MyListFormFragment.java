/*
 * Lets the user link an item to a component, a form and a list item through three tappable rows.
 * onCreate makes the PrefManager and a fresh Item, and onCreateView sets each row to open its
 * dialog. The component dialog gets the item and this fragment and reports back through
 * setComponentName. The form and list dialogs get the row's TextView to fill in. The protected
 * members let a subclass reuse the session, the item and the component dialog.
 */
package com.calvimex.japrijex.fragment.mylist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.model.Item;
import com.calvimex.japrijex.widget.dialog.SelectComponentDialog;
import com.calvimex.japrijex.widget.dialog.SelectMyFormDialog;
import com.calvimex.japrijex.widget.dialog.SelectMyListDialog;

/**
 * The item form's link fields: the item's component, a form and a list item, each picked in its
 * dialog and shown in its row.
 */
public class MyListFormFragment extends Fragment {

    /**
     * Protected so a subclass can show the component dialog under the same tag.
     */
    protected static final String TAG_SELECT_COMPONENT = "select_component";
    private static final String TAG_SELECT_FORM = "select_form";
    private static final String TAG_SELECT_LIST = "select_list";

    /**
     * Protected and shared with subclasses; it is passed to each dialog this fragment opens.
     */
    protected PrefManager prefManager;
    // the item being edited
    protected Item item;

    public static class ViewHolder {

        public ViewHolder(View view) {
            componentRow = view.findViewById(R.id.component_row);
            componentText = view.findViewById(R.id.component_text);
            formRow = view.findViewById(R.id.form_row);
            formText = view.findViewById(R.id.form_text);
            listRow = view.findViewById(R.id.list_row);
            listText = view.findViewById(R.id.list_text);
        }

        public final View componentRow;
        public final TextView componentText;
        public final View formRow;
        public final TextView formText;
        public final View listRow;
        public final TextView listText;
    }
    /**
     * Set in onCreateView; setComponentName reads it, so it needs the view to exist.
     */
    private ViewHolder viewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefManager = new PrefManager(getActivity());
        // A new Item for each onCreate; the component dialog receives this same instance.
        item = new Item(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_list_form, container, false);
        viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        viewHolder.componentRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComponentDialog();
            }
        });

        viewHolder.formRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the dialog writes "name~view_uid" of the picked form into formText
                openNameDialog(new SelectMyFormDialog(), viewHolder.formText, TAG_SELECT_FORM);
            }
        });

        viewHolder.listRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the dialog writes "title~view_uid" of the picked item into listText
                openNameDialog(new SelectMyListDialog(), viewHolder.listText, TAG_SELECT_LIST);
            }
        });

        return view;
    }

    /**
     * Shared by the form and list rows. The dialog gets the session and the TextView it should
     * fill, and the tag names it in the activity's fragment manager.
     */
    private void openNameDialog(SelectMyFormDialog dialog, TextView valueText, String tag) {
        dialog.init(prefManager, valueText);
        dialog.show(getActivity().getSupportFragmentManager(), tag);
    }

    protected void openComponentDialog() {
        SelectComponentDialog dialog = new SelectComponentDialog();
        // The first argument is passed as null; the item and this fragment go with it.
        dialog.init(null, prefManager, item, this);
        dialog.show(getActivity().getSupportFragmentManager(), TAG_SELECT_COMPONENT);
    }

    /**
     * Shows the component picked in the component dialog.
     */
    public void setComponentName(String name) {
        viewHolder.componentText.setText(name);
    }
}
