/*
 * Runs the main tabbed screen, which shows the dialpad, contacts, call log and favourites
 * fragments one at a time in R.id.fragment_container. Four image buttons switch between them and
 * swap their highlight images. onCreate sends a first-time user to LoginActivity and starts a
 * background task that maps phone numbers to contact ids in the static phoneContactIds. It then
 * loads contacts into AppState, builds the tabs and keeps the text after the first colon of the
 * launch data in the static intentData. Dialpad clicks after the first, and Back on the dialpad
 * tab, call the Loadable given to setSlideListener, so it must be set before those happen.
 */
package com.wellavio.contact.theme.pro.app.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.wellavio.contact.theme.contacts.CallLogFragment;
import com.wellavio.contact.theme.contacts.ContactListFragment;
import com.wellavio.contact.theme.contacts.DialpadFragment;
import com.wellavio.contact.theme.contacts.FavouritesFragment;
import com.wellavio.contact.theme.contacts.LogUtil;
import com.wellavio.contact.theme.shared.AppState;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ContactMainScreen extends FragmentActivity
{
	/**
	 * Recreated empty in each onCreate and filled on a worker thread, so it can be empty or
	 * partial just after onCreate; when a number appears in several rows, the contact id of the
	 * last row read wins.
	 */
	public static Map<String, String> phoneContactIds;
	public static boolean contactsLoaded = false;
	public static boolean dialerVisible = false;
	public static boolean syncEnabled = false;
	public static boolean callLogLoaded = false;
    public static boolean showAds = true;
    /**
     * Holds the text after the first colon of the launch intent's data, or null when there is no
     * data.
     */
    public static String intentData;
	
	private ContactListFragment contactsFragment = null;
	private CallLogFragment callLogFragment = null;
	private DialpadFragment numpadFragment = null;
	private FavouritesFragment favouritesFragment = null;
	/**
	 * Read in onCreate from the "rate_app" preference, which defaults to false.
	 */
	private boolean rateApp = true;
	private BroadcastReceiver receiver = null;

    public Handler handler = new Handler();
    public SharedPreferences preferences;

	/**
	 * Null until setSlideListener is called; it is used by every dialpad click after the first and
	 * by Back while currentTab is 1.
	 */
	private Loadable slideListener;
    protected boolean firstVisit = true;
	/**
	 * Tab codes are 1 for dialpad, 2 for contacts, 3 for call log and 4 for favourites. The value
	 * starts at 2 even though setupTabs shows the dialpad first, so Back on the first screen
	 * closes it.
	 */
	public int currentTab = 2;
	
	public boolean isPaused = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Maps each phone number to the id of the contact it belongs to
    class LoadContactsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DATA1,
            };

            Cursor cursor = getApplicationContext().getContentResolver().
                    query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, null, null, null);

            LogUtil.logWithTag("MyLog", "insideAsynctask");
            // A null cursor skips the loop and leaves the map empty.
            while (cursor != null && cursor.moveToNext()) {
                LogUtil.logWithTag("MyLog", "while");
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));


                LogUtil.logWithTag("NMaP", " number = " + number + " contactId = " + contactId);

                // put overwrites, so a later row for the same number replaces the earlier contact
                // id.
                phoneContactIds.put(number, contactId);


            }
            if (cursor != null)
                cursor.close();
            return null;
        }
    }


    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.contactmainscreen);

        phoneContactIds = new HashMap<String, String>();
		rateApp = getSharedPreferences(AppState.prefsName, Context.MODE_APPEND).getBoolean("rate_app", false);

        AppState.appContext =getApplicationContext();

        preferences  = getSharedPreferences(  AppState.prefsName,Context.MODE_PRIVATE);
        Boolean firstAdd = preferences.getBoolean("onetimeadd",false);


        // The flag is stored before starting LoginActivity, so the login screen opens only once.
        // finish() only schedules the close, so the rest of onCreate still runs.
        if(!firstAdd) {

            preferences.edit().putBoolean("onetimeadd",true).commit();

            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();

        }

        // The map was just recreated, so it is always empty here and the task runs on every
        // onCreate.
        if (phoneContactIds.isEmpty()) {

            new LoadContactsTask().execute();

        }
		// This result is taken over by setupTabs, which therefore has to come after this call.
		AppState.loadedContacts = ContactHelper.loadContacts(this);
		setupTabs();

        // Set Intent data
        intentData = getIntent().getDataString();
        // Keeps the text after the first colon, e.g. "tel:5551234" gives "5551234" and "tel:"
        // gives ""; text after a second colon is dropped.
        if(intentData!=null) {
            String[] split =  intentData.split(":", -1);
            Log.i("TESTING", "intent " + split.length);
            Log.i("TESTING", "intent " + split[0] +"  intent2 - "+split[1] );
            intentData =split[1];
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		
    }

    /**
     * Moves the loaded contacts into the cache, adds the dialpad as the first fragment and wires
     * the four tab buttons.
     */
    public void setupTabs()
    {
    	
    	
	    // The contacts loaded in onCreate become the cache once and are then cleared, so a later
	    // call starts with an empty Vector.
	    if(AppState.loadedContacts != null)
	    {
		AppState.contactCache = AppState.loadedContacts;
		AppState.loadedContacts = null;
	    }
	    else
	    {
		AppState.contactCache = new Vector<>();
	    }
	    
	    
	    // The dialpad is added rather than replaced and is not put on the back stack, so it is the
	    // base under later tab changes. The launch extras become its arguments.
	    if (findViewById(R.id.fragment_container) != null) 
	    {				
		if(numpadFragment == null) 
		{
		    numpadFragment = new DialpadFragment();
		    
		    ImageButton numberpadImageButton = (ImageButton)findViewById(R.id.btnNumpad);
		    numberpadImageButton.setImageResource(R.drawable.dialpad_onclick);
		}
		
		numpadFragment.setArguments(getIntent().getExtras());
		
		android.support.v4.app.FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
		fragTrans.add(R.id.fragment_container, numpadFragment);
		fragTrans.commit();
	   }
	    
		final ImageButton contactsButton = (ImageButton)findViewById(R.id.btnContacts);
		contactsButton.setImageResource(R.drawable.contacts_normal);
		
		final ImageButton callLogButton = (ImageButton)findViewById(R.id.btnCallLog);
		
		final ImageButton numpadButton = (ImageButton)findViewById(R.id.btnNumpad);
		
		final ImageButton favouritesButton = (ImageButton)findViewById(R.id.btnFavourites);
		// Each tab click highlights its own button and resets the other three. It creates its
		// fragment only once and reuses it, then replaces the container contents and adds to the
		// back stack. onBackPressed never calls super, so Back does not pop these entries.
		contactsButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View paramView) 
				{			    
					currentTab = 2;
					contactsButton.setImageResource(R.drawable.contacts_onclick);
					callLogButton.setImageResource(R.drawable.logs_normal);
					numpadButton.setImageResource(R.drawable.dialpad_normal);	
					favouritesButton.setImageResource(R.drawable.favorites_normal);	
					
					if(contactsFragment == null )
					{
						contactsFragment = new ContactListFragment();
					}
					
					android.support.v4.app.FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
					
					fragTrans.replace(R.id.fragment_container, contactsFragment);
					fragTrans.addToBackStack(null);
					fragTrans.commit();
					
				}
			});
		callLogButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramView) 
			{
				currentTab = 3;
				contactsButton.setImageResource(R.drawable.contacts_normal);
				callLogButton.setImageResource(R.drawable.logs_onclick);
				numpadButton.setImageResource(R.drawable.dialpad_normal);	
				favouritesButton.setImageResource(R.drawable.favorites_normal);	
				

                if(callLogFragment==null)
                    callLogFragment = new CallLogFragment();
				
				android.support.v4.app.FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
				
				fragTrans.replace(R.id.fragment_container, callLogFragment);
				fragTrans.addToBackStack(null);
				fragTrans.commit();

			}
		});
		numpadButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramView) 
			{
				// The dialpad tab is the only one on which Back asks slideListener before closing
				// the screen.
				currentTab = 1;
				contactsButton.setImageResource(R.drawable.contacts_normal);
				callLogButton.setImageResource(R.drawable.logs_normal);
				numpadButton.setImageResource(R.drawable.dialpad_onclick);
				favouritesButton.setImageResource(R.drawable.favorites_normal);	
				
				if(numpadFragment == null)
				{
					LogUtil.logWithTag("check", "check");
					
					numpadFragment = new DialpadFragment();
				}
				
				android.support.v4.app.FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
				
				fragTrans.replace(R.id.fragment_container, numpadFragment);
				fragTrans.addToBackStack(null);
				fragTrans.commit();
				
				// The first dialpad click skips slideToggle; later clicks need setSlideListener to
				// have been called already.
				if(!firstVisit)
					slideListener.slideToggle();
				firstVisit = false;
				
			}
		});
		
		favouritesButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramView) 
			{							    
				currentTab = 4;
				contactsButton.setImageResource(R.drawable.contacts_normal);
				callLogButton.setImageResource(R.drawable.logs_normal);
				numpadButton.setImageResource(R.drawable.dialpad_normal);	
				favouritesButton.setImageResource(R.drawable.favorites_onclick);	
				
				if(favouritesFragment == null )
				{
					favouritesFragment = new FavouritesFragment();
				}
				
				android.support.v4.app.FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
				
				fragTrans.replace(R.id.fragment_container, favouritesFragment);
				fragTrans.addToBackStack(null);
				fragTrans.commit();
				
			}
		});
				
    }
	
    /**
     * Back closes the screen except on the dialpad tab while the keypad is shown, where it slides
     * the keypad down.
     */
    public void onBackPressed()
    {
	    // On any tab other than 1 the screen closes. On tab 1 it closes only when slideDown
	    // returns false, and stays open when it returns true.
	    if(currentTab != 1)
	    {
		    finish();
	    }
	    else if(!slideListener.slideDown())
	    {
		    finish();
	    }
	    else
	    {
	    	LogUtil.logWithTag("backpress","Slidedown call here");
	    }
    }
    
    /**
     * The stored Loadable is called by later dialpad clicks and by Back on tab 1; calling this
     * again redirects both.
     */
    public void setSlideListener(Loadable listener)
    {
    	LogUtil.logWithTag("check", "listener set");
    	slideListener = listener;
    }
}
