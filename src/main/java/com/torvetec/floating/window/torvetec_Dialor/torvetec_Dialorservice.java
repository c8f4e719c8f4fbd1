/*
 * Shows a phone keypad in a floating window and dials the typed number. createAndAttachView
 * inflates the layout, looks up the number field and the keys, and gives each key a listener.
 * Digit, star, hash and delete keys call sendKey, which vibrates for 50 ms and feeds a synthetic
 * key-down into the field. A PhoneNumberFormattingTextWatcher formats the text as it changes, and
 * the dial key passes that text to dialNumber. The drop-down menu adds or removes this window as a
 * favourite in FloatingDatabaseHelper, using getAppName() as the entry name, and getParams takes
 * its sizes from static fields of the activity that opened the window.
 */
package com.torvetec.floating.window.torvetec_Dialor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torvetec.floating.window.FloatingDatabaseHelper;
import com.torvetec.floating.window.R;
import com.torvetec.floating.window.torvetec_CategoryActivity;
import com.torvetec.floating.window.torvetec_FavouriteActivity;

import windowflags.WindowFlags;
import windowui.FragmentHost;
import windowbase.FloatingWindowBase;

import java.util.ArrayList;
import java.util.List;

public class torvetec_Dialorservice extends FloatingWindowBase {

	/**
	 * Set to this service in createAndAttachView; the remove-favourite action passes it to
	 * refreshFavourites, so it is null until a view has been created.
	 */
	Context context;
	private Button zeroButton;
    private Button oneButton;
    private Button twoButton;
    private Button threeButton;
    private Button fourButton;
    private Button fiveButton;
    private Button sixButton;
    private Button sevenButton;
    private Button eightButton;
    private Button nineButton;
    private Button asteriskButton;
    private Button hashButton;
    private Button dialButton;
    private Button deleteButton;

    /**
     * The only holder of the typed number: every key writes into it and dialNumber reads from it.
     */
    private EditText phoneNumberView;
    private Vibrator vibrator;
	
	@Override
	public String getAppName() {
		// This same string is passed to isFavorite, insertFavorite and deleteFavorite, so it acts
		// as this window's name in the favourites store as well as its title.
		return "Dialer";
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_add;
		
	}

	@Override
	public String getTitle(int id) 
	{
			// The id is ignored, so every window of this class gets the name plus a trailing
			// space.
			return getAppName() + " ";
	}
	

	@Override
	public int getFlags(int id)
	{
		// The same flag set is used for every window of this class, whatever id is passed.
		return WindowFlags.FLAG_DECORATION_SYSTEM | WindowFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE | WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE | WindowFlags.FLAG_WINDOW_HIDE_ENABLE | WindowFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP;
	
	}
	
	@Override
	public Animation getShowAnimation(int id) 
	{
		// Ids for which isExistingId is true slide in from the left; any other id gets the base
		// class's show animation.
		if (isExistingId(id)) {
            return AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        }
		return super.getShowAnimation(id);
	}

	@Override
	public Animation getHideAnimation(int id) 
	{
		// Hiding always slides out to the right, whatever the id.
		return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void createAndAttachView(int id, FrameLayout contentSlot) {
		
		LayoutInflater inflater =(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate adds the layout to contentSlot and returns contentSlot
		// itself, so the lookups below search the whole slot.
		View view = inflater.inflate(R.layout.torvetec_dialor, contentSlot, true);
		
	    context = this;
	    
	    
        phoneNumberView = (EditText) view.findViewById(R.id.phone_number);
        // TYPE_NULL keeps the soft keyboard away, so text changes only through the on-screen keys
        // and sendKey.
        phoneNumberView.setInputType(InputType.TYPE_NULL);
        oneButton = (Button) view.findViewById(R.id.one);
        twoButton = (Button) view.findViewById(R.id.two);
        threeButton = (Button) view.findViewById(R.id.three);
        fourButton = (Button) view.findViewById(R.id.four);
        fiveButton = (Button) view.findViewById(R.id.five);
        sixButton = (Button) view.findViewById(R.id.six);
        sevenButton = (Button) view.findViewById(R.id.seven);
        eightButton = (Button) view.findViewById(R.id.eight);
        nineButton = (Button) view.findViewById(R.id.nine);
        zeroButton = (Button) view.findViewById(R.id.zero);
        asteriskButton = (Button) view.findViewById(R.id.asterisk);
        hashButton = (Button) view.findViewById(R.id.hash);
        dialButton = (Button) view.findViewById(R.id.dialButton);
        deleteButton = (Button) view.findViewById(R.id.deleteButton);
        // sendKey uses this on every press, so it must be set before any listener is attached.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Setup the dial-pad input
        setupInput();
        
    	// Zero has two listeners: a tap sends 0 and a long press sends plus.
    	zeroButton.setOnClickListener(new ZeroClickListener());
        // Long Press (+)
    	zeroButton.setOnLongClickListener(new ZeroLongClickListener());
    	
        oneButton.setOnClickListener(new OneClickListener());
        twoButton.setOnClickListener(new TwoClickListener());
        threeButton.setOnClickListener(new ThreeClickListener());
        fourButton.setOnClickListener(new FourClickListener());
        fiveButton.setOnClickListener(new FiveClickListener());
        sixButton.setOnClickListener(new SixClickListener());
        sevenButton.setOnClickListener(new SevenClickListener());
        
        // Setup the additional buttons
        eightButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
                // Each remaining key maps to one key code; the field turns the key-down into a
                // character, or, for delete, removes one.
                sendKey(KeyEvent.KEYCODE_8);
            }
        });
        nineButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
                sendKey(KeyEvent.KEYCODE_9);
            }
        });
        asteriskButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
                sendKey(KeyEvent.KEYCODE_STAR);
            }
        });
        hashButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
                sendKey(KeyEvent.KEYCODE_POUND);
            }
        });
        dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
                dialNumber();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
                sendKey(KeyEvent.KEYCODE_DEL);
            }
        });
        // Add support for long-delete (hold to clear)
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
			public boolean onLongClick(View view) {
                // Empties the whole field at once. Returning false leaves the long press
                // unconsumed, so releasing the key may also run the click listener and send a
                // delete to the now empty field.
                phoneNumberView.getText().clear();
                return false;
            }
        });
	   
	}
	/**
	 * Listener classes for 0 to 7; each sends a single key code through sendKey and so also
	 * vibrates.
	 */
	class ZeroClickListener implements Button.OnClickListener {
        @Override
		public void onClick(View view) {
            
        	sendKey(KeyEvent.KEYCODE_0);
        }
    }
    // (+) Button Long Press Listener
 class ZeroLongClickListener implements Button.OnLongClickListener {
        @Override
		public boolean onLongClick(View view) {
            sendKey(KeyEvent.KEYCODE_PLUS);
            // Returning true consumes the long press, so releasing the key does not also run the
            // tap listener and add a 0 after the plus.
            return true;
        }
    }
    class OneClickListener implements Button.OnClickListener {
        @Override
		public void onClick(View view) {
            sendKey(KeyEvent.KEYCODE_1);
        }
    }
    class TwoClickListener implements Button.OnClickListener {
        @Override
		public void onClick(View view) {
            sendKey(KeyEvent.KEYCODE_2);
        }
    }
    class ThreeClickListener implements Button.OnClickListener {
        @Override
		public void onClick(View view) {
            sendKey(KeyEvent.KEYCODE_3);
        }
    }
    class FourClickListener implements Button.OnClickListener {
        @Override
		public void onClick(View view) {
            sendKey(KeyEvent.KEYCODE_4);
        }
    }
    class FiveClickListener implements Button.OnClickListener {
        @Override
		public void onClick(View view) {
            sendKey(KeyEvent.KEYCODE_5);
        }
    }
    class SixClickListener implements Button.OnClickListener {
        @Override
		public void onClick(View view) {
        	
        	sendKey(KeyEvent.KEYCODE_6);
        }
    }
    class SevenClickListener implements Button.OnClickListener {
        @Override
		public void onClick(View view) {
            sendKey(KeyEvent.KEYCODE_7);
        }
    }
	@Override
	public List<MenuEntry> getDropDownItems(int id) {
		// The menu is rebuilt on each call and reads the database at that moment, so it offers
		// removal or addition according to the current state.
		List<MenuEntry> entries = new ArrayList<MenuEntry>();
		FloatingDatabaseHelper fs = new FloatingDatabaseHelper(torvetec_Dialorservice.this);
		if(fs.isFavorite(getAppName())==true)
		{
			// Removing the favourite also stops this service, so the window closes along with its
			// entry.
			entries.add(new MenuEntry(R.drawable.unfav, "Remove From Favourite", new Runnable() {
			
				
				public void run() {
					FloatingDatabaseHelper fs = new FloatingDatabaseHelper(torvetec_Dialorservice.this);
					fs.deleteFavorite(getAppName());
					Toast.makeText(torvetec_Dialorservice.this, "Remove From Favourite.", Toast.LENGTH_SHORT).show();
					// stopSelf is called directly after removal, then the favourites list is
					// refreshed with the context saved in createAndAttachView.
					stopSelf();
					torvetec_FavouriteActivity.refreshFavourites(context);
				}
			}));
		}
		else
		{
		// Adding keeps the window open; the list of favourites is not refreshed here.
		entries.add(new MenuEntry(R.drawable.favouritebtn, "Add to Favourite", new Runnable() {
			
			
			public void run() {
				FloatingDatabaseHelper fs = new FloatingDatabaseHelper(torvetec_Dialorservice.this);
				String name = getAppName();
				// Checked again at tap time, because the entry may have been added since the menu
				// was built; a duplicate insert is avoided and a toast is shown instead.
				if(fs.isFavorite(name)==true)
					Toast.makeText(torvetec_Dialorservice.this, " Already in Favourite.", Toast.LENGTH_SHORT).show();
				else
				{
					Toast.makeText(torvetec_Dialorservice.this, " Add to Favourite.", Toast.LENGTH_SHORT).show();
					fs.insertFavorite(name);
				}
			}
		}));
		}
		return entries;
	}
	private void setupInput() {
        // The watcher reformats the number after each change, adding the separators of the
        // device's locale.
        phoneNumberView.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }

    /**
     * Dial the number in the input edit text
     */
    private void dialNumber() {
        // The text may hold separators added by the formatter. Uri.encode escapes characters
        // outside its unreserved set, so "+1 555" becomes "%2B1%20555" and a "#" becomes "%23"
        // rather than starting a URI fragment.
        String phoneNumber = phoneNumberView.getText().toString();
        // An empty field places no call; any other text is URI-encoded and sent with ACTION_CALL,
        // which dials without asking the user, or, without the call permission, with ACTION_DIAL,
        // which shows the number in the phone's dialer.
        if (phoneNumber.length() > 0) {
        	// The permission is checked on every dial, so granting or revoking it while the window
        	// is open takes effect on the next press.
        	String action = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        	Intent intent = new Intent(action, Uri.parse("tel:" + Uri.encode(phoneNumber) ));
        	// A service has no task of its own, so the call screen needs a new one.
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Send an artificial key event to the phone number input
     *
     * @param keycode Keycode to send to the input
     */
    private void sendKey(int keycode) {
        // Vibrate first
        vibrator.vibrate(50);
        // Send keyevent
        phoneNumberView.onKeyDown(keycode, new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
    }
	@Override
	public void onReceiveData(int id, int requestCode, Bundle data,
			Class<? extends FloatingWindowBase> fromClass, int fromId) {
		// This window takes no data from other windows; anything sent to it is only logged.
		Log.d("torvetec_MultiWindow", "Unexpected data received.");
	}

	/**
	 * Sizes are read from static fields when the window asks for its parameters; launched equal to
	 * 1 picks the favourites screen's values, and any other value picks the category screen's.
	 */
	@Override
	public PageInfo getParams(int id, FragmentHost fragmentHost) {
		// The window takes its size from whichever screen opened it.
		if(torvetec_FavouriteActivity.launched==1)
			return new PageInfo(id, torvetec_FavouriteActivity.windowWidth, torvetec_FavouriteActivity.windowHeight,
					AUTO_POSITION, AUTO_POSITION,
					torvetec_FavouriteActivity.minWindowWidth, torvetec_FavouriteActivity.minWindowHeight);
		else
			return new PageInfo(id, torvetec_CategoryActivity.windowWidth, torvetec_CategoryActivity.windowHeight,
					 AUTO_POSITION, AUTO_POSITION,
					 torvetec_CategoryActivity.minWindowWidth, torvetec_CategoryActivity.minWindowHeight);
	}
	
}
