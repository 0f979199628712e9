package com.calvimex.japrijex.adapter.mylist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.japrijex.model.Component;
import com.calvimex.japrijex.model.Item;
import com.calvimex.japrijex.widget.dialog.SelectComponentDialog;

import java.util.ArrayList;

// SKELETON: filled by the pickers issue
public class SelectComponentAdapter extends RecyclerView.Adapter<SelectComponentAdapter.ViewHolder> {
    public SelectComponentAdapter(Context context, ArrayList<Component> components, Item item, com.calvimex.japrijex.fragment.mylist.MyListFormFragment fragment, SelectComponentDialog dialog) {
    }
    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) { return new ViewHolder(new View(parent.getContext())); }
    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) { }
    @Override public int getItemCount() { return 0; }
    public static class ViewHolder extends RecyclerView.ViewHolder { public ViewHolder(View v) { super(v); } }
}
