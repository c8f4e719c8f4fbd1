/*
 * Runs the notes floating window: it builds the layout, lists the notes from
 * FloatingDatabaseHelper in the reverse of getNotes' order, and switches between a list layout and
 * an edit layout. Save, delete and back read the static NotesAdapter.editMode and selectedId to
 * choose between update, insert or nothing, then reset both to 0 and rebuild the list. The static
 * widget fields let NotesAdapter fill the editor from a row tap, so createAndAttachView must run
 * before any click or refresh. The drop-down menu adds or removes this app's name as a favourite,
 * and the window size comes from the favourites or the category activity.
 */
package com.torvetec.floating.window.torvetec_Notes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.Note;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

public class torvetec_Notesservice extends FloatingWindowBase {
	/**
	 * These widgets are static so NotesAdapter can write into them; they are null until
	 * createAndAttachView assigns them.
	 */
	public static RelativeLayout editLayout;
	public static EditText bodyText;
	public static TextView dateText;
	public static String selectedBody = "";
	public static RelativeLayout listLayout;
	public static EditText titleEdit;
	/**
	 * Set once in createAndAttachView; adding a note puts this date back into the editor.
	 */
	public static String currentDate = "";
	Animation buttonAnim;
	Context context;
	Button backButton;
	ImageView addButton;
	Typeface fontTypeface;
	Button deleteButton;
	Button saveButton;
	TextView emptyText;
	FloatingDatabaseHelper noteStore;
	ListView notesList;
	Typeface textTypeface;
	private NotesDbAdapter dbAdapter;
	private Cursor cursor;
	private Long noteId;
	private int mode = 1;
	ArrayList<Note> notes = new ArrayList<Note>();
	/**
	 * These parallel lists are refilled in place by refreshNoteList. NotesAdapter keeps references
	 * to the same list objects, not copies.
	 */
	List<String> titles = new ArrayList<String>();
	List<String> bodies = new ArrayList<String>();
	List<String> dates = new ArrayList<String>();
	List<String> ids = new ArrayList<String>();

	class SaveClickListener implements View.OnClickListener {

		public void onClick(View v) {
			v.startAnimation(buttonAnim);
			saveNote();
		}
	}
	
	class DeleteClickListener implements View.OnClickListener{

		public void onClick(View v) {
			v.startAnimation(buttonAnim);
			deleteNote();
		}

	}

	class BackClickListener implements View.OnClickListener {


		public void onClick(View v) {

			v.startAnimation(buttonAnim);
			editLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			// Reset so that a later save inserts a new note instead of overwriting the one last
			// selected.
			NotesAdapter.selectedId = 0;
			NotesAdapter.editMode = 0;
			refreshNoteList();

		}
	}

	class AddNoteClickListener implements View.OnClickListener {


		public void onClick(View v) {
			v.startAnimation(buttonAnim);
			editLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			// These are the same lists the current NotesAdapter holds, so its data is emptied
			// while the list is hidden; back, save or delete refill them through refreshNoteList.
			titles.clear();
			dates.clear();
			bodies.clear();
			ids.clear();
			titleEdit.setText("");
			bodyText.setText("");
			dateText.setText("" + currentDate);
		}

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {


		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			editLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);

		}

	}

	private void loadNote() {

		// noteId is only read here; when it is null the editor keeps whatever text it already has.
		if (this.noteId != null) {
			this.cursor = this.dbAdapter.fetchNote(noteId);
			titleEdit.setText(this.cursor.getString(this.cursor
					.getColumnIndexOrThrow("title")));
			bodyText.setText(this.cursor.getString(this.cursor
					.getColumnIndexOrThrow("body")));
			selectedBody = this.cursor.getString(this.cursor
					.getColumnIndexOrThrow("body"));
		}
	}

	private void saveNote() {
		String titleEtxt = titleEdit.getText().toString();
		String bodyEtxt = bodyText.getText().toString();
		String dateTxt = dateText.getText().toString();

		// editMode 1 means the editor was opened from a row, so selectedId names the row to
		// update; any other value inserts a new note.
		if (NotesAdapter.editMode == 1) {
			noteStore = new FloatingDatabaseHelper(this);
			noteStore.updateNote(NotesAdapter.selectedId, titleEtxt, bodyEtxt,
					dateTxt);
		} else {
			noteStore = new FloatingDatabaseHelper(this);
			noteStore.insertNote(titleEtxt, bodyEtxt, dateTxt);
		}
		NotesAdapter.selectedId = 0;
		NotesAdapter.editMode = 0;
		editLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
		refreshNoteList();
	}
	
	private void deleteNote() {

		// A new note that was never saved (editMode 0) has nothing stored, so delete just throws
		// away the editor contents.
		if (NotesAdapter.editMode == 1) {
			noteStore = new FloatingDatabaseHelper(this);
			noteStore.deleteNote(NotesAdapter.selectedId);
		}
		NotesAdapter.selectedId = 0;
		NotesAdapter.editMode = 0;
		editLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
		refreshNoteList();
	}

	private void refreshNoteList() {

		titles.clear();
		dates.clear();
		bodies.clear();
		ids.clear();
		noteStore = new FloatingDatabaseHelper(getApplicationContext());
		notes.clear();
		// The cast assumes getNotes returns an ArrayList. Reversing it puts the last-returned note
		// at the top of the list.
		notes = (ArrayList<Note>) noteStore.getNotes();
		Collections.reverse(notes);

		for (int i = 0; i < notes.size(); i++) {
			// toString is called on each field, so a null title, date, body or id throws
			// NullPointerException.
			titles.add(notes.get(i).title.toString());
			dates.add(notes.get(i).date.toString());
			bodies.add(notes.get(i).body.toString());
			ids.add(notes.get(i).noteId.toString());
		}

		// The "no notes" text shows only when the database returned nothing.
		if (titles.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
		}
		// Each refresh makes a new adapter over the refilled lists, which also drops the old row
		// click handlers.
		notesList.setAdapter(new NotesAdapter(this, titles, bodies, dates, ids));

	}

	@Override
	public PageInfo getParams(int windowType, FragmentHost instance) {

		// launched == 1 takes the size and minimum size from the favourites activity; any other
		// value uses the category activity's values.
		if (torvetec_FavouriteActivity.launched == 1) {

			return new PageInfo(windowType, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight,
					AUTO_POSITION, AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth , torvetec_FavouriteActivity.minWindowHeight);

		}
		return new PageInfo(windowType, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION, AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth , torvetec_CategoryActivity.minWindowHeight);

	}

	@Override
	public String getAppName() {

		return "Notes";
	}

	@Override
	public String getTitle(int windowType) {
		// The window title is the app name with a trailing space, "Notes ".
		return getAppName() + " ";
	}

	@Override
	public void onReceiveData(int windowType, int requestCode, Bundle data,
			Class<? extends FloatingWindowBase> fromCls, int fromId) {
		Log.d("torvetec_MultiWindow", "Unexpected data received.");
	}

	@Override
	public void createAndAttachView(int windowType, FrameLayout wrapper) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.torvetec_note, wrapper, true);
		this.context = this;
		buttonAnim = AnimationUtils.loadAnimation(this,R.anim.button_push);
		dbAdapter = new NotesDbAdapter(this);
		// The database is opened before loadNote, which reads through dbAdapter.
		dbAdapter.open();

		textTypeface = Typeface.createFromAsset(getAssets(), "lato.ttf");
		fontTypeface = Typeface.createFromAsset(getAssets(), "lato.ttf");
		titleEdit = (EditText) layout.findViewById(R.id.title);
		titleEdit.setTypeface(textTypeface);
		bodyText = (EditText) layout.findViewById(R.id.notepadeview);

		saveButton = (Button) layout.findViewById(R.id.savebtn);
		backButton = (Button) layout.findViewById(R.id.backbtn);
		deleteButton = (Button) layout.findViewById(R.id.deletebtn);
		notesList = (ListView) layout.findViewById(R.id.list);
		listLayout = (RelativeLayout) layout.findViewById(R.id.listrel);
		editLayout = (RelativeLayout) layout.findViewById(R.id.edittxtrel);
		emptyText = (TextView) layout.findViewById(R.id.nonote);

		bodyText.setTypeface(textTypeface);

		/** Getting current date */
		dateText = (TextView) layout.findViewById(R.id.notelist_date);
		dateText.setTypeface(textTypeface);
		// The pattern gives the day and month without zero padding and the full year, separated by
		// slashes.
		currentDate = new SimpleDateFormat("d'/'M'/'y").format(new Date(System
				.currentTimeMillis()));
		dateText.setText("" + currentDate);

		this.loadNote();

		dbAdapter = new NotesDbAdapter(this);
		dbAdapter.open();

		addButton = (ImageView) layout.findViewById(R.id.addnotebutton);
		ListView notesList = (ListView) layout.findViewById(R.id.list);
		// Fills the list when the window opens, after emptyText and the field notesList are
		// assigned, since refreshNoteList uses both.
		refreshNoteList();

		addButton.setOnClickListener(new AddNoteClickListener());
		backButton.setOnClickListener(new BackClickListener());
		saveButton.setOnClickListener(new SaveClickListener());
		deleteButton.setOnClickListener(new DeleteClickListener());
		notesList.setOnItemClickListener(new ItemClickListener());

	}

	@Override
	public int getAppIcon() {

		return android.R.drawable.ic_menu_add;
	}

	@Override
	public int getFlags(int windowType) {
		// Flags are combined with bitwise OR: system decoration, move by body, hide, bring to
		// front on tap, edge limits and pinch resize.
		return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
	}

	@Override
	public Animation getShowAnimation(int windowType) {
		// Windows with an existing id slide in from the left; otherwise the base class picks the
		// animation.
		return isExistingId(windowType) ? AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left) : super.getShowAnimation(windowType);
	}

	@Override
	public Animation getHideAnimation(int windowType) {

		return AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
	}

	class AddFavouriteTask implements Runnable {

		public void run() {


			FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_Notesservice.this);
			String appName = torvetec_Notesservice.this.getAppName();

			// Favourites are keyed by the app name "Notes", so every Notes window shares one
			// favourite entry.
			Boolean isFavourite = db.isFavorite(appName);
			if (isFavourite) {
				Toast.makeText(torvetec_Notesservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(torvetec_Notesservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
				db.insertFavorite(appName);

			}
		}
	}

	class RemoveFavouriteTask implements Runnable {


		public void run() {

			FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_Notesservice.this);
			db.deleteFavorite(torvetec_Notesservice.this.getAppName());

			Toast.makeText(torvetec_Notesservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
			// Stops the service after removal, which closes this window, then rebuilds the favourites view.
			torvetec_Notesservice.this.stopSelf();
			torvetec_FavouriteActivity.refreshFavourites(torvetec_Notesservice.this.context);
		}
	}

	@Override
	public List<MenuEntry> getDropDownItems(int windowType) {
		List<MenuEntry> entries = new ArrayList<MenuEntry>();


		FloatingDatabaseHelper db = new FloatingDatabaseHelper(this);
		String appName = getAppName();
		Boolean isFavourite = db.isFavorite(appName);
		// The menu holds a single entry, either Add or Remove, depending on the current favourite
		// state.
		if (isFavourite)
			entries.add(new MenuEntry(R.drawable.unfav, "Remove From Favourite", new RemoveFavouriteTask()));
		else
			entries.add(new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new AddFavouriteTask()));



		return entries;
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@SuppressLint("AppCompatCustomView")
	public static class LineEditText extends EditText {

		private Paint paint;
		private Rect r;

		public LineEditText(Context context, AttributeSet attrs) {
			super(context, attrs);


			paint = new Paint();
			r = new Rect();
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setColor(getResources().getColor(R.color.notepad_color));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Lines to draw: as many as fit in the view height, or more when the text is longer.
			// For example, height 300 and line height 30 gives 10 lines, and 14 text lines raises
			// that to 14.
			int count = getHeight() / getLineHeight();
			if (getLineCount() > count)
				count = getLineCount();
			Rect r = this.r;
			Paint paint = this.paint;
			// getLineBounds returns the first line's baseline. Each rule is drawn 1 pixel below a
			// baseline, and the baseline then moves down one line height.
			int baseline = getLineBounds(0, r);
			for (int i = 0; i < count; i++) {

				canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1,
						paint);
				baseline += getLineHeight();

				super.onDraw(canvas);
			}
		}
	}



}
