package com.calvimex.japrijex.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.adapter.component.ComponentPPOBRegionBillAdapter;
import com.calvimex.japrijex.fragment.component.ComponentPPOBBillFragment;
import com.calvimex.japrijex.helper.utility.CustomColor;
import com.calvimex.japrijex.model.ComponentPPOB;

import java.util.ArrayList;

/**
 * Dialog untuk wilayah tagihan PLN
 */
public class RegionBillDialog extends BottomSheetDialogFragment {
    // tag log
    private static final String TAG = RegionBillDialog.class.getSimpleName();

    // declare object
    private ComponentPPOBBillFragment fragment;
    private ViewHolder viewHolder;
    private ArrayList<ComponentPPOB> list;
    private String query;
    /**
     * Set by productCode and productName when a list item is tapped; the apply button proceeds
     * only once product_code is non-null.
     */
    private String product_code;
    private String product_name;

    /**
     * Method untuk send data initial
     * @param _list List wilayah tagihan PLN
     * @param _fragment Fragment pemanggil dialog
     */
    public void init(ArrayList<ComponentPPOB> _list, ComponentPPOBBillFragment _fragment){
        // Stored as given, not copied. Filtering builds new lists and leaves this one unchanged.
        // Must be called before the dialog is shown, because _init builds the first adapter from
        // it.
        list = _list;
        // Receives the chosen code and name when apply is pressed with a selection.
        fragment = _fragment;
    }

    /**
     * viewHolder must be assigned before _init runs, because _init reads every view from it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system, init has not run and the screen it served is gone, so it closes.
        if (fragment == null) {
            dismiss();
            return null;
        }

        // inflate view
        View rootView = inflater.inflate(R.layout.dialog_region_bill, container, false);
        // handle view holder
        viewHolder = new ViewHolder(rootView);
        // set tag
        rootView.setTag(viewHolder);

        // call init method
        _init();

        return rootView;
    }

    /**
     * Initial method, untuk initial component
     */
    private void _init(){
        // searchview to search keyword
        SearchView searchRegion = viewHolder.searchRegion;
        // initial search view
        // focusable only for initial load
        searchRegion.setFocusable(false);
        // show / display search view
        searchRegion.setIconifiedByDefault(false);
        // clear focused searchview
        searchRegion.clearFocus();

        // handle active search view
        searchRegion.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchQuery) {
                // Filtering runs only on submit. Returning false keeps the SearchView's default
                // submit handling.
                query = searchQuery;
                // load wilayah tagihan PLN
                loadListRegion();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newQuery) {
                // Typing alone does not filter. Clearing the box reloads the full list, because an
                // empty query skips the filter.
                if (newQuery == null || newQuery.length() == 0) {
                    query = newQuery;
                    // load wilayah tagihan PLN
                    loadListRegion();
                }

                return false;
            }
        });

        // handle click button exit dialog
        viewHolder.closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss dialog
                dismiss();
            }
        });

        // show list wilayah tagihan PLN
        ComponentPPOBRegionBillAdapter adapter = new ComponentPPOBRegionBillAdapter(getActivity(), list, RegionBillDialog.this);
        viewHolder.listRegion.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        viewHolder.listRegion.setLayoutManager(llm);

        // handle button apply
        viewHolder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check product apakah sudah dipilih
                if(product_code != null){
                    // send data to fragment to process
                    fragment.sendData(product_code, product_name);

                    // dismiss dialog
                    dismiss();
                }
                // tampilkan toast untuk peringatan
                else {
                    // show toast warning
                    Toast.makeText(getContext(), R.string.dialog_region_bill_warning, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // ubah warna button apply
        CustomColor.changeBackgroundColorCustomCircle(getContext(), viewHolder.applyButton, 15);
    }

    /**
     * Method untuk menampilkan wilayah tagihan PLN
     */
    private void loadListRegion(){
        // check search keyword
        ArrayList<ComponentPPOB> regionBill = list;
        // A null or empty query shows the whole list.
        if(query != null && query.length() > 0){
            regionBill = searchRegionList(list);
        }

        // Skipped when no list was given or the dialog is no longer attached to an activity.
        if(list != null && getActivity() != null) {
            // A new adapter is built on each load; the layout manager set in _init stays on the
            // RecyclerView.
            ComponentPPOBRegionBillAdapter adapter = new ComponentPPOBRegionBillAdapter(getActivity(), regionBill, RegionBillDialog.this);
            viewHolder.listRegion.setAdapter(adapter);
        }
    }

    /**
     * Method untuk search wilayah tagihan PLN
     * @param regionBill ArrayList wilayah tagihan PLN
     * @return ArrayList wilayah tagihan PLN sudah tersearch
     */
    private ArrayList<ComponentPPOB> searchRegionList(ArrayList<ComponentPPOB> regionBill){
        // This local shadows the field. The result is always a new list, empty for a null or empty
        // input or when nothing matches.
        ArrayList<ComponentPPOB> list = new ArrayList<>();
        // check is null
        if(regionBill != null && regionBill.size() > 0){
            for(ComponentPPOB item : regionBill){
                // Case-insensitive substring match, so items with a null name never match.
                // Example: query "ta" keeps "Kota" and "TAMAN".
                if(item.name != null && item.name.toLowerCase().contains(query.toLowerCase())){
                    // add to list
                    list.add(item);
                }
            }
        }

        return list;
    }

    /**
     * Method untuk handle click item product region
     * @param code Kode product region
     * @return Kode product region
     */
    public String productCode(String code){
        // The last tapped item wins; apply checks only this value.
        product_code = code;

        return code;
    }

    /**
     * method untuk handle click item product region
     * @param name Name product region
     * @return Name product region
     */
    public String productName(String name){
        // Kept apart from the code, so apply sends a null name if only productCode was called.
        product_name = name;

        return name;
    }

    /**
     * Class ViewHolder untuk menyimpan component dialog
     */
    public static class ViewHolder {
        // other
        public final ImageView closeDialog;
        // search
        public final SearchView searchRegion;
        // list
        public final RecyclerView listRegion;
        // button
        public final Button applyButton;

        /**
         * Each view is looked up once; a field stays null if the layout lacks its id.
         */
        public ViewHolder(View rootView){
            // other
            closeDialog = rootView.findViewById(R.id.close_dialog);
            // list
            listRegion = rootView.findViewById(R.id.list_region);
            // search box
            searchRegion = rootView.findViewById(R.id.search_region);
            // button
            applyButton = rootView.findViewById(R.id.button_apply);
        }
    }
}
