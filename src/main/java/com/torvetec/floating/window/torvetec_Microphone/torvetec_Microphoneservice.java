/*
 * A floating window that records microphone audio into files under external storage
 * AudioRecord/Audio, plays a chosen file back, and lists, deletes or shares saved recordings.
 * createAndAttachView inflates the layout, wires the record and play buttons, and sets the storage
 * folder. The list is filled by loadRecordings, which runs from the Load menu entry and after a
 * delete. The record and play clicks flip their flags and then start or stop the work. The stop
 * methods release the recorder or player, clear both flags and restore the buttons. currentPath is
 * shared: recording sets it to the new file, a list tap sets it to the chosen file, and playback
 * reads it.
 */
package com.torvetec.floating.window.torvetec_Microphone;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;
import com.torvetec.floating.window.torvetec_Paint.PaintImageItem;

import windowbase.FloatingWindowBase;
import windowflags.WindowFlags;
import windowui.FragmentHost;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class torvetec_Microphoneservice extends FloatingWindowBase {
	File recordDirectory;
	/**
	 * Set by initStoragePaths to the Audio folder; startRecording builds file names from it, so
	 * initStoragePaths must run first, as createAndAttachView does.
	 */
	private static String recordDir = null;
	/**
	 * Null until ReloadTask creates it, so loadRecordings must not run before that; loadRecordings
	 * appends, so callers empty it first.
	 */
	private ArrayList<PaintImageItem> items;
	private File[] files;
	/**
	 * Parallel to the sorted files array and, because items are added in the same order, to list
	 * positions; the click handlers use a list position to index filePaths.
	 */
	private String[] filePaths,fileNames;
	long lastUpdate = 0;
	RecordListAdapter adapter;
	ListView recordList;
	private MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener();
	/**
	 * Toggled by the button handlers before setPlaying or setRecording is called; resetState
	 * clears both.
	 */
	private boolean playing = false;
	private boolean recording = false;
	private MediaPlayer player = null;
	private Button playButton = null;
	private Button recordButton = null;
	private MediaRecorder recorder = null;
	/**
	 * Path of the file to play back: the last recording, or the file a list tap chose. Each
	 * recording gets a new path when it starts.
	 */
	private static String currentPath = null;
	LinearLayout buttonBar;
	RelativeLayout listLayout, deleteShareLayout;
	ImageView deleteButton,shareButton;
	Context context;
	private static Long timestamp;
	@Override
	public String getAppName() {
		return "Microphone";
	}

	@Override
	public int getFlags(int windowId) {
		return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE
				| WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
	}

	@Override
	public Animation getShowAnimation(int windowId) {
		if (isExistingId(windowId))
			return AnimationUtils.loadAnimation(this,
					android.R.anim.slide_in_left);
		else
			return super.getShowAnimation(windowId);

	}

	@Override
	public Animation getHideAnimation(final int windowId) {
		return AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_add;
	}
	@Override
	public String getTitle(int windowId) {
		return getAppName() + " ";
	}

	@Override
	public PageInfo getParams(int windowId, FragmentHost host) {
		// When the favourites screen's launched flag is 1, its static sizes are used; otherwise
		// the category screen's. Position is automatic in both cases.
		if(torvetec_FavouriteActivity.launched== 1) {
			return new PageInfo(windowId, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight, AUTO_POSITION,
					AUTO_POSITION, torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);

		}
		return new PageInfo(windowId, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight, AUTO_POSITION,
				AUTO_POSITION, torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);

	}
	/**
	 * Receives the flag after the click handler has already toggled it: true starts, false stops.
	 */
	private void setRecording(boolean record) {
		if (record) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	private void setPlaying(boolean play) {
		if (play) {
			startPlayback();
		} else {
			stopPlayback();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Both stop methods check for null, so they do nothing when the window closes while idle.
		super.onDestroy();
		stopRecording();
		stopPlayback();
	}

	/**
	 * Builds <external storage>/AudioRecord/Audio one level at a time, because mkdir creates only
	 * the last folder of a path.
	 */
	private void initStoragePaths() {
		recordDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		File recordRoot = new File(recordDir, "AudioRecord");

		if (recordRoot.exists() == false) {
			recordRoot.mkdir();
		}

		File audioDir = new File(recordRoot.getAbsolutePath(), "Audio");
		if (audioDir.exists() == false) {
			audioDir.mkdir();
		}

		recordDir = audioDir.getAbsolutePath();
	}

	/**
	 * A new player is created for every start. If opening or preparing the file throws
	 * IOException, the trace is printed and playback stops again, so the buttons are restored.
	 */
	private void startPlayback() {
		// Start and configure the media player.
		player = new MediaPlayer();
		try {
			player.setDataSource(currentPath);
			player.setOnCompletionListener(completionListener);
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
			// Releases the player that failed and restores the buttons through onPlaybackStopped.
			stopPlayback();
		}
	}

	/**
	 * Records 44.1 kHz AAC-ELD in an MPEG-4 container at 96 kbit/s, writing to a new file named by
	 * the start time, which becomes currentPath. The settings must come before prepare(), and the
	 * output format before the encoder. If prepare fails, the recording stops again.
	 */
	private void startRecording() {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);
		recorder.setAudioSamplingRate(44100);
		recorder.setAudioEncodingBitRate(96000);
		currentPath = recordDir + "/" + Calendar.getInstance().getTimeInMillis() + "audio.mp4";
		recorder.setOutputFile(currentPath);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			stopRecording();
		}

	}

	/**
	 * Stops the recorder, which finishes the MPEG-4 file, then releases it and drops the
	 * reference, so a later call does nothing. A recorder that took no audio cannot stop; its
	 * unfinished file is deleted.
	 */
	private void stopRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				new File(currentPath).delete();
			}
			recorder.release();
			recorder = null;
			// Shows the play button, so the file just written at currentPath can be played.
			onRecordingStopped();
		}

	}

	private void stopPlayback() {
		if (player != null) {
			// Releases the player, since every start creates a new one; the stop callback then
			// restores the play button.
			player.release();
			player = null;
			onPlaybackStopped();
		}
	}

	@Override
	public void createAndAttachView(int windowId, FrameLayout container) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view=	inflater.inflate(R.layout.torvetec_microphone, container, true);
		context=this;
		deleteButton = (ImageView)view.findViewById(R.id.deletemusic);
		shareButton = (ImageView)view.findViewById(R.id.sharemusic);
		buttonBar = (LinearLayout)view.findViewById(R.id.buttomid);
		listLayout = (RelativeLayout) view.findViewById(R.id.rellistmusic);
		deleteShareLayout = (RelativeLayout) view.findViewById(R.id.delsharemusic);
		recordList = (ListView) view.findViewById(R.id.recordlist);
		recordButton = (Button) view.findViewById(R.id.record_button);
		playButton = (Button) view.findViewById(R.id.play_button);
		playButton.setVisibility(View.GONE);
		recordButton.setOnClickListener(new RecordClickListener());
		playButton.setOnClickListener(new PlayClickListener());
		initStoragePaths();
		// File names start with the creation time in milliseconds, for example
		// 1700000000000audio.mp4; each recording makes its own name when it starts.
		timestamp = Calendar.getInstance().getTimeInMillis();
		currentPath = recordDir + "/" + timestamp + "audio.mp4";
	}
	/**
	 * Shows a toast and returns, leaving the list as it was, when external storage is not mounted.
	 * Otherwise it appends one item per file and installs a new adapter and new listeners on every
	 * call.
	 */
	private void loadRecordings() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// Same folder as initStoragePaths, but mkdirs creates any missing parent levels in one
			// call.
			recordDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/AudioRecord"+"/Audio");
			recordDirectory.mkdirs();
		} else {
			Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG)
					.show();
			return;
		}

		if (recordDirectory.isDirectory()) {
			files = recordDirectory.listFiles();
			// A folder that cannot be listed shows as empty.
			if (files == null) {
				files = new File[0];
			}
			// Newest lastModified first: files stamped 200 and 100 end up in the order 200, 100.
			Arrays.sort(files, new FileDateComparator());
			filePaths = new String[files.length];
			fileNames = new String[files.length];
			// newest recordings first
			for (int i = 0; i < files.length; i++) {
				filePaths[i] = files[i].getAbsolutePath();
				fileNames[i] = files[i].getName();
			}
		}
		// Each path becomes one PaintImageItem titled with its file name, so list position i
		// matches filePaths[i].
		int len = filePaths.length;
		for (int i = 0; i < len; i++) {
			PaintImageItem imageItem = new PaintImageItem();
			imageItem.setPath(filePaths[i]);
			imageItem.setTitle(fileNames[i]);
            items.add(imageItem);
		}
		adapter = new RecordListAdapter(torvetec_Microphoneservice.this, items);
		recordList.setAdapter(adapter);
		recordList.setOnItemClickListener(new ItemClickListener());
		recordList.setOnItemLongClickListener(new ItemLongClickListener());
	}

	/**
	 * Puts the record button back to its start image and makes play visible and usable again.
	 */
	private void onRecordingStopped() {
		resetState();
		recordButton
				.setBackgroundResource(R.drawable.start_recording_btn);
		playButton.setBackgroundResource(R.drawable.start_playing_btn);
		playButton.setEnabled(true);
		playButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Re-enables recording, which a play click or list tap disabled while playback ran.
	 */
	private void onPlaybackStopped() {
		resetState();

		playButton.setBackgroundResource(R.drawable.start_playing_btn);
		recordButton.setEnabled(true);
	}

	/**
	 * With both flags false, the next click on either button toggles it to true and so starts.
	 */
	private void resetState() {
		recording = false;
		playing = false;
	}

	/**
	 * Compares the two times instead of subtracting them, because a long difference cast to int
	 * could overflow and flip the sign.
	 */
	class FileDateComparator implements Comparator<File> {
		@Override
		public int compare(File file1, File file2) {
			long time1 = file1.lastModified();
			long time2 = file2.lastModified();
			if (time1 > time2)
				return -1;
			else if (time1 < time2)
				return 1;
			else
				return 0;
		}
	}

	/**
	 * Hides the buttons and the list and shows the delete/share bar. Both buttons get new
	 * listeners that capture this position, so they act on filePaths[position].
	 */
	class ItemLongClickListener implements
			android.widget.AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View itemView,
				final int position, long id) {
			buttonBar.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
			deleteShareLayout.setVisibility(View.VISIBLE);

			deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					File file = new File(filePaths[position]);
					file.delete();
					// Emptied before reloading because loadRecordings appends to items.
					items.clear();
					loadRecordings();
					listLayout.setVisibility(View.VISIBLE);
					deleteShareLayout.setVisibility(View.GONE);
				}
			});
			shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					// The recordings are MPEG-4 audio, so they are shared as audio/mp4.
					intent.setType("audio/mp4");
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(filePaths[position])));
					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
					// service rather than an activity.
					startActivity(Intent.createChooser(intent, "Share image using").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

					listLayout.setVisibility(View.VISIBLE);
					deleteShareLayout.setVisibility(View.GONE);
				}
			});

			return true;
		}
	}

	class ItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {

			buttonBar.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			deleteShareLayout.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			// The tapped file becomes currentPath, so playback uses it; a new recording still
			// takes a path of its own.
			currentPath =	filePaths[position];
			playButton
			.setBackgroundResource(R.drawable.stop_playing_btn);
			// When nothing is playing, the flag becomes true and startPlayback opens the tapped
			// file, while recording is disabled.
			playing = !playing;
			setPlaying(playing);
			recordButton.setEnabled(!playing);
		}

	}

	/**
	 * Replaces the list and resets the path arrays before loading, then shows the list with the
	 * button bar hidden.
	 */
	class ReloadTask implements Runnable {
		@Override
		public void run() {
			items=new ArrayList<>();
			recordDirectory= null;
			filePaths= new String[0];
			files= null;
			items.clear();
			loadRecordings();

			buttonBar.setVisibility(View.GONE);
			 listLayout.setVisibility(View.VISIBLE);
			deleteShareLayout.setVisibility(View.GONE);
		}
	}

	class FavouriteAddTask implements Runnable {
		@Override
		public void run() {
			FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_Microphoneservice.this);
			String appName = 	getAppName();
			// Checked first, so the name is inserted only once.
			Boolean isFavourite = db.isFavorite(appName);
			if(isFavourite)
			{
				Toast.makeText(torvetec_Microphoneservice.this, " Already in Favourite." , Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(torvetec_Microphoneservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
				db.insertFavorite(appName);
			}
		}
	}

	class FavouriteRemoveTask implements Runnable {
		@Override
		public void run() {
			FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_Microphoneservice.this);
			db.deleteFavorite(getAppName());
			Toast.makeText(torvetec_Microphoneservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
			// Stops the service, whose onDestroy stops any recording or playback, and
			// refreshes the favourites screen.
			stopSelf();
			// Uses the context saved in createAndAttachView.
			torvetec_FavouriteActivity.refreshFavourites(context);
		}
	}

	/**
	 * Rebuilt on every request, so the favourite entry offers add or remove according to the
	 * current database state.
	 */
	@Override
	public List<MenuEntry> getDropDownItems(final int windowId) {
		List<MenuEntry> menuItems = new ArrayList<MenuEntry>();


		menuItems.add(new MenuEntry(R.drawable.load, "Load", new ReloadTask()));
		final FloatingDatabaseHelper db = new FloatingDatabaseHelper(torvetec_Microphoneservice.this);
		if (db.isFavorite(getAppName()))
			menuItems.add(new MenuEntry(R.drawable.unfav, "Remove From Favourite", new FavouriteRemoveTask()));
		else menuItems.add(new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new FavouriteAddTask()));
		return menuItems;
	}

	@Override
	public void onReceiveData(int windowId, int requestCode, Bundle data,
			Class<? extends FloatingWindowBase> callbackWindow, int callbackId) {
		// This window accepts no data from other windows; anything received is only logged.
		Log.d("torvetec_MultiWindow", "Unexpected data received.");
	}

	class PlaybackCompletionListener implements
			MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
		// Releases the finished player and restores the play button, so the next click starts
		// afresh.
		stopPlayback();
		}
	}

	class PlayClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			playButton
					.setBackgroundResource(R.drawable.stop_playing_btn);
			// First click: false becomes true, playback starts and recording is disabled. Second
			// click: true becomes false, stopPlayback runs and onPlaybackStopped restores the
			// start image and re-enables record.
			playing = !playing;
			setPlaying(playing);
			recordButton.setEnabled(!playing);
		}
	}

	class RecordClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			recordButton
					.setBackgroundResource(R.drawable.stop_recording_btn);
			playButton.setVisibility(View.GONE);
			// First click: recording becomes true and recording starts, with play hidden and
			// disabled. Second click: stopRecording runs and onRecordingStopped replaces the stop
			// image set above and shows play.
			recording = !recording;
			setRecording(recording);
			playButton.setEnabled(!recording);
		}
	}

}
