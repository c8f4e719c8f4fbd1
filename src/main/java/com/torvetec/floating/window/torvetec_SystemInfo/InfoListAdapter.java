/*
 * Adapter that shows one row per label. Each row pairs labels.get(i) with values.get(i). It keeps
 * the two lists it is given by reference, so later changes to those list objects show up the next
 * time rows are drawn.
 */
package com.torvetec.floating.window.torvetec_SystemInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvetec.floating.window.R;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends BaseAdapter
{
    /**
     * These default lists are replaced in the constructor. Values must be at least as long as
     * labels, because getView reads values at every position below labels.size().
     */
    List<String> values = new ArrayList<>();
    List<String> labels = new ArrayList<>();


    public class ViewHolder
    {
        TextView titleView;
        TextView valueView;
    }


    /**
     * Static, so every adapter instance shares it, and each constructor call overwrites it from
     * its owner's context.
     */
    private static LayoutInflater inflater = null;
    Context context;


    public InfoListAdapter(torvetec_Systeminformation owner, List<String> infoLabels,
            List<String> infoValues)
    {
        labels = infoLabels;
        context = owner;
        values = infoValues;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // Only labels decides the row count; extra entries in values are never shown.
        return labels.size();
    }

    @Override
    public Object getItem(int position)
    {
        // The boxed position is returned, not the row's strings, so getItem cannot be used to read
        // the label or value.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        InfoListAdapter.ViewHolder holder = new InfoListAdapter.ViewHolder();
        // Each call inflates a fresh row. It ignores convertView and attaches no holder to the
        // row, so every visible row is built from scratch.
        View row = inflater.inflate(R.layout.torvetec_infolist, null);
        holder.titleView = row.findViewById(R.id.text1ti);
        holder.valueView = row.findViewById(R.id.textView1);

        holder.titleView.setText(labels.get(position));
        holder.valueView.setText(values.get(position));
        return row;
    }
}
