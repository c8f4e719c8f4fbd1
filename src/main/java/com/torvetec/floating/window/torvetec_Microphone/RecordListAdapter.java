/*
 * Feeds a ListView with one row per PaintImageItem, showing only each item's title in the
 * torvetec_my_music_row layout. getView reuses recycled rows through a holder kept in each row's
 * tag, so the view lookups run only when a row is first inflated.
 */
package com.torvetec.floating.window.torvetec_Microphone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_Paint.PaintImageItem;

import java.util.ArrayList;

public class RecordListAdapter extends BaseAdapter {

	Context context;
	ArrayList<PaintImageItem> items=new ArrayList<>();
	/**
	 * Static, so it is shared by every adapter instance and each constructor call replaces it.
	 */
	static LayoutInflater inflater;

	public RecordListAdapter(torvetec_Microphoneservice context, ArrayList<PaintImageItem> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public PaintImageItem getItemAt(int pos) {
		return items.get(pos);
	}

	/**
	 * Holds a row's child views so a recycled row needs no further findViewById calls.
	 */
	static class RecordViewHolder {
		RelativeLayout mainLayout;
		TextView nameView;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final RecordViewHolder holder;
		// A null convertView means there is no recycled row to reuse; false keeps the row
		// unattached because the ListView adds it itself.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.torvetec_my_music_row, parent, false);
			holder = new RecordViewHolder();
			holder.mainLayout = (RelativeLayout) rowView.findViewById(R.id.mywork_row_main_layout);
			holder.nameView = (TextView) rowView
					.findViewById(R.id.name);
			rowView.setTag(holder);
		} else {
			holder = (RecordViewHolder) rowView.getTag();

		}
		// Runs for new and recycled rows alike, so a reused row shows this position's title
		// instead of the one it held before.
		holder.nameView.setText(items.get(position).getTitle());


		return rowView;
	}

}
