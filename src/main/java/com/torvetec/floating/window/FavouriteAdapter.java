/*
 * Binds stored favourites to grid cells, reusing the category grid's cell layout and its
 * ViewHolder. The name of each favourite is the key to its icon. That name is looked up in
 * torvetec_CategoryActivity.labels, and the index found picks the entry in
 * torvetec_FavouriteActivity.iconResIds, so both arrays must keep the same order.
 */
package com.torvetec.floating.window;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

/**
 * The favourites grid: one cell per favourite tool, its icon above its name. A tool's icon is the
 * one at its name's place in the category labels, which follow the favourites' icon order.
 */
public class FavouriteAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<FavouriteItem> items;
    private AdapterItemClickListener clickListener;

    public FavouriteAdapter(Context context, List<FavouriteItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public IconAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconAdapter.ViewHolder(inflater.inflate(R.layout.torvetec_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(IconAdapter.ViewHolder holder, int position) {
        String name = items.get(position).itemName;
        // indexOf scans the labels linearly and returns -1 when the name is absent. For example, a
        // name that is the third label gives index 2 and so iconResIds[2].
        int index = Arrays.asList(torvetec_CategoryActivity.labels).indexOf(name);
        // A name missing from labels leaves the cell's icon untouched; only the label is set.
        if (index >= 0) {
            holder.icon.setImageResource(torvetec_FavouriteActivity.iconResIds[index]);
        }
        holder.label.setText(name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the favourite's name at the position, not the FavouriteItem.
     */
    public String getItem(int position) {
        return items.get(position).itemName;
    }

    public void setClickListener(AdapterItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface AdapterItemClickListener {
        void onItemClick(View view, int position);
    }
}
