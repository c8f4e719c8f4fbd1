/*
 * Shows notes as list rows, each with a title and a date, taken from four parallel lists of
 * titles, bodies, dates and ids. Tapping a row copies that note into the static edit widgets of
 * torvetec_Notesservice, stores its id in the static selectedId, sets editMode to 1, and swaps the
 * list layout for the edit layout. The service reads selectedId and editMode when saving or
 * deleting, and resets both to 0. The four lists must line up by index, and none may be shorter
 * than titles, because getCount uses only titles.
 */
package com.torvetec.floating.window.torvetec_Notes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvetec.floating.window.R;

import java.util.ArrayList;
import java.util.List;

public class NotesAdapter extends BaseAdapter {


	private static LayoutInflater inflater = null;
	/**
	 * Static and shared with the service; it is parsed from the clicked row's id string, so "7"
	 * becomes 7.
	 */
	public static int selectedId;
	/**
	 * 1 means the editor holds an existing note opened from a row, so a save updates it; 0 means a
	 * save inserts a new note.
	 */
	public static int editMode;
	String selectedBody;
	String selectedDate;
	String selectedTitle;
	List<String> dates = new ArrayList<String>();
	Context context;
	List<String> bodies = new ArrayList<String>();
	List<String> ids = new ArrayList<String>();
	List<String> titles = new ArrayList<String>();


	public NotesAdapter(torvetec_Notesservice service, List<String> titles, List<String> bodies,
			List<String> dates, List<String> ids) {
		this.titles = titles;
		this.context = service;
		this.dates = dates;
		this.bodies = bodies;
		this.ids = ids;
		// The inflater is static, so each new adapter replaces the one held by the last.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return titles.size();
	}

	/**
	 * Returns the position itself, not the note at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {

		NoteViewHolder holder = new NoteViewHolder();
		View rowView = inflater.inflate(R.layout.torvetec_notes_row, null);
		holder.titleView = (TextView) rowView.findViewById(R.id.text1);
		holder.dateView = (TextView) rowView.findViewById(R.id.date_row);

		holder.titleView.setTextColor(Color.BLACK);
		holder.titleView.setText(titles.get(position));
		holder.dateView.setText(dates.get(position));

		rowView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				selectedTitle = titles.get(position);
				selectedDate = dates.get(position);
				selectedBody = bodies.get(position);
				// Integer.parseInt throws NumberFormatException if the stored id is not an integer
				// string.
				selectedId = Integer.parseInt(ids.get(position));
				torvetec_Notesservice.titleEdit.setText(selectedTitle);
				torvetec_Notesservice.dateText.setText(selectedDate);
				torvetec_Notesservice.bodyText.setText(selectedBody);
				editMode = 1;
				torvetec_Notesservice.editLayout.setVisibility(View.VISIBLE);
				torvetec_Notesservice.listLayout.setVisibility(View.GONE);
			}
		});

		return rowView;
	}

	public class NoteViewHolder {
		TextView titleView;
		TextView dateView;
	}



}
