package com.torvetec.floating.window.torvetec_PDFviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetec.floating.window.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the PDF list rows. It reads from the live files list; fileList is a copy taken at
 * construction and is not used when binding rows.
 */
public class PdfListAdapter extends ArrayAdapter {


    Context context;
    private List<File> fileList = new ArrayList<File>();
    ArrayList<File> files;
    /**
     * Static, so all adapter instances share it; it is reassigned on each getView call.
     */
    static PdfListAdapter.ViewHolder holder;


    public class ViewHolder {
        TextView nameText;
        RelativeLayout rowLayout;
        ImageView thumbnail;
    }

    public PdfListAdapter(Context context, ArrayList<File> files) {
        super(context, R.layout.torvetec_adapter_pdf, files);
        this.context = context;
        this.files = files;
        fileList.addAll(files);
    }

    public File getFile(int position) {
        return files.get(position);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row has the same layout and getView binds all of it, so one view type serves every
     * position; the list reads this count once, and files may grow after that.
     */
    @Override
    public int getViewTypeCount() {
        // One view type for all rows
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.torvetec_adapter_pdf, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.adpterlistrelative);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_image);
            // The icon is set here and again on every bind, so recycled rows always show it.
            holder.thumbnail.setImageResource(R.drawable.pdf_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(files.get(position).getName());
        holder.thumbnail.setImageResource(R.drawable.pdf_icon);
        // Stores the row position on the row layout for later lookup by position, under its own
        // key: the row layout is the row itself, whose plain tag holds the view holder.
        holder.rowLayout.setTag(R.id.adpterlistrelative, position);

        return convertView;
    }
}
