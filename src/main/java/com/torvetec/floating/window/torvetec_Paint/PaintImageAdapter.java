/*
 * Shows a list of PaintImageItem bitmaps in an adapter view, one image per row. The constructor
 * keeps the caller's list and an inflater for its context. getView inflates a row only when no
 * recycled view is passed in and caches the row's image and layout in a ViewHolder stored as the
 * view's tag. It then sets the bitmap of the item at that position.
 */
package com.torvetec.floating.window.torvetec_Paint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvetec.floating.window.R;

import java.util.ArrayList;

public class PaintImageAdapter extends BaseAdapter {

    /*
     * Variables
     */
    ArrayList<PaintImageItem> items = new ArrayList<PaintImageItem>();

    Context context;
    /**
     * Each adapter keeps the inflater of its own context.
     */
    LayoutInflater inflater;

    /*
     * Constructor
     */
    public PaintImageAdapter(torvetec_PaintView context, ArrayList<PaintImageItem> items) {
        super();
        this.context = context;
        // Replaces the empty default with the caller's own list, which getCount and getView read
        // directly.
        this.items = items;
        // Resolved once from the given context, which the Context field type shows is a Context
        // subclass.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PaintImageItem getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.torvetec_mywork_images_row, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.mywork_row_main_layout);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.mywork_row_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every call, for new and recycled rows alike, so a reused row never keeps the
        // previous item's image. An item whose bitmap is still null shows no image.
        viewHolder.image.setImageBitmap(items.get(position).bitmap);
        return convertView;
    }

    /**
     * Per-row cache of found views, attached as the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView image;
        RelativeLayout layout;
    }


}
