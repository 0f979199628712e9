package com.calvimex.japrijex.adapter.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.japrijex.model.ComponentPPOB;
import com.calvimex.japrijex.widget.dialog.RegionBillDialog;

import java.util.ArrayList;

// SKELETON: filled by the PPOB issue
public class ComponentPPOBRegionBillAdapter extends RecyclerView.Adapter<ComponentPPOBRegionBillAdapter.ViewHolder> {
    public ComponentPPOBRegionBillAdapter(Context context, ArrayList<ComponentPPOB> list, RegionBillDialog dialog) {
    }
    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) { return new ViewHolder(new View(parent.getContext())); }
    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) { }
    @Override public int getItemCount() { return 0; }
    public static class ViewHolder extends RecyclerView.ViewHolder { public ViewHolder(View v) { super(v); } }
}
