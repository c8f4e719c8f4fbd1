/*
 * Binds two parallel arrays to grid cells: position n shows icons[n] above labels[n]. The item
 * count comes from labels alone, so icons must be at least as long, or binding throws
 * ArrayIndexOutOfBoundsException. The nested ViewHolder is also used by FavouriteAdapter with the
 * same layout.
 */
package com.torvetec.floating.window;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The category grid: one cell per tool, its icon above its name.
 */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final String[] labels;
    private final int[] icons;

    public IconAdapter(Context context, String[] labels, int[] icons) {
        this.inflater = LayoutInflater.from(context);
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        return new ViewHolder(inflater.inflate(R.layout.torvetec_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.icon.setImageResource(icons[position]);
        holder.label.setText(labels[position]);
    }

    @Override
    public int getItemCount() {
        // The count is taken from labels only.
        return labels.length;
    }

    /**
     * Maps a tapped adapter position back to the tool's name.
     */
    public String getLabel(int position) {
        return labels[position];
    }

    /**
     * Looks up the icon and label views once per inflated cell, so binding does no findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.grid_icon);
            label = (TextView) itemView.findViewById(R.id.grid_label);
        }
    }
}
