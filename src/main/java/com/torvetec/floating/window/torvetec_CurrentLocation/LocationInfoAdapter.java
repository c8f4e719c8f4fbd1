/*
 * Supplies ListView rows, each pairing a title with a detail string taken from the same index of
 * two parallel lists built by the location window.
 */
package com.torvetec.floating.window.torvetec_CurrentLocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvetec.floating.window.R;

import java.util.ArrayList;
import java.util.List;

public class LocationInfoAdapter extends BaseAdapter {
    Context context;
    List<String> details = new ArrayList<String>();
    List<String> titles = new ArrayList<String>();
    /**
     * The inflater is static and reassigned by every constructor, so it holds the inflater from
     * the context of the most recently built adapter.
     */
    private static LayoutInflater inflater = null;

    public LocationInfoAdapter(torvetec_Currentlocation service, List<String> details, List<String> titles) {
        this.details = details;
        context = service;
        this.titles=titles;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The row count follows details, so titles must be at least as long, or titles.get in
        // getView throws IndexOutOfBoundsException.
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView titleView;
        TextView detailView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from torvetec_infolist and fills its two TextViews.
        Holder holder=new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.torvetec_infolist, null);
        holder.titleView = (TextView) rowView.findViewById(R.id.text1ti);
        holder.detailView = (TextView) rowView.findViewById(R.id.textView1);
        holder.titleView.setText(titles.get(position));
        // A null detail, as when a Geocoder field was not found, shows as empty text.
        holder.detailView.setText(details.get(position));

        return rowView;
    }
}
