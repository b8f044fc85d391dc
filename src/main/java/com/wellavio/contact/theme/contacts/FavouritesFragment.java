/*
 * Shows the starred contacts in a grid, with their count and an ad. onCreateView inflates the
 * views and opens the detail activity for a tapped contact. onCreateView must run first, because
 * onStart uses the grid. onStart replaces the static list and the adapter, then runs
 * StarredContactsTask. That task reads starred phone rows in the background, keeping one row per
 * contact. Back on the UI thread it sets the count, appends the rows and an add tile to the list,
 * refreshes the grid and hides the progress views.
 */
package com.wellavio.contact.theme.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.wellavio.contact.theme.pro.app.skin.AdManager;
import com.wellavio.contact.theme.pro.app.skin.NewcontactdetailActivity;
import com.wellavio.contact.theme.pro.app.skin.R;

import java.util.ArrayList;
import java.util.HashSet;

public class FavouritesFragment extends Fragment {

	private GridView grid;
	private FavouritesAdapter adapter;
	private FavouritesFragment.StarredContactsTask loadTask;
	/**
	 * Static, and passed to FavouritesAdapter, which stores it in its own static field, so both
	 * classes work on the same list.
	 */
	public static ArrayList<ContactItem> favourites = null;
	private TextView countView;
	private AdManager adManager;
	public RelativeLayout progressLayout;
	private Typeface typeface;
	/**
	 * Static; it holds the number of distinct contacts found by the last completed background
	 * read.
	 */
	public static int count = 0;
	public ProgressBar progressBar;

	boolean selectionGrid[][] = new boolean[10][10];

	public FavouritesFragment() {
		super();
	}

	@Override
	public void onStart() {
		Log.i("TESTING", "onstart");

		// A new empty list is created on every start, so the load task runs on every onStart. A load
		// still running from the last start is cancelled, so it adds nothing to the new list.
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		// The task queries through the activity's content resolver.
		loadTask  = new FavouritesFragment.StarredContactsTask(getActivity());
		favourites = new ArrayList<ContactItem>();
		if (favourites.isEmpty()) {
			// Runs the task with an empty Void array, which doInBackground casts back to Void[].
			loadTask.execute(new Void[0]);
		}
		
		typeface = Typeface.createFromAsset(getActivity()
				.getApplicationContext().getAssets(), "DroidSans.ttf");
		// The adapter is rebuilt around the new, still empty list; showCount fills it later.
		adapter = new FavouritesAdapter(getActivity().getApplicationContext(),
				R.layout.favourites_frag_gridview_item, favourites);
		grid.setAdapter(adapter);

		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adManager.destroy();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle mSavedState) {

		Log.i("TESTING", "oncreateview");
		LinearLayout contactBook = null;

		if (null == container) {
			return null;
		}
		
		contactBook = (LinearLayout) inflater.inflate(
				R.layout.favourites_frag_layout, container, false);

		progressBar = (ProgressBar) contactBook
				.findViewById(R.id.favProgressBar);
		progressLayout = (RelativeLayout) contactBook
				.findViewById(R.id.relativeprog);
		grid = (GridView) contactBook.findViewById(R.id.gridAddFavourites);
		countView = (TextView) contactBook
				.findViewById(R.id.txtcontactcount);
		// Loaded here too, since the first view is made before onStart loads it.
		typeface = Typeface.createFromAsset(getActivity()
				.getApplicationContext().getAssets(), "DroidSans.ttf");
		countView.setTypeface(typeface);
		grid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				LogUtil.logCheck("grid item focus change : " + hasFocus);

			}
		});

		
		adManager = new AdManager(getActivity());
		adManager.loadAd((AdView) contactBook.findViewById(R.id.adView));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View favContact,
					int position, long id) {

				// Opens the detail activity for the tapped contact's id, the same way the contact
				// list does.
				ContactItem contact = adapter.getItem(position);
				Bundle bundle = new Bundle();
				String contactId = contact.getId();
				bundle.putString("Unique_id", contactId);
				Intent intent = new Intent(getActivity()
						.getApplicationContext(),
						NewcontactdetailActivity.class);
				intent.putExtra("id_bundle", bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivityForResult(intent, 2);

				Log.i("Log", "unique id : " + contactId);
			}
		});

		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		
		return contactBook;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Redraws the grid with the current contents of the shared list.
		adapter.notifyDataSetChanged();
		Log.i("TESTING","onResume");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		Log.i("TESTING","onPause");
	}

	/**
	 * Raw AsyncTask. Work is done off the UI thread in loadStarredContacts, and the result is
	 * applied on the UI thread in showCount.
	 */
	class StarredContactsTask extends AsyncTask {

		Context context;

		@Override
		protected Object doInBackground(Object... params) {
			return loadStarredContacts((Void[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result){
			showCount((Void)result);
		}

		/**
		 * A new item is made on each row and is kept only if its contact id is new.
		 */
		private ContactItem contact;

		/** Rows read in the background, handed to the grid's list on the UI thread. */
		private final ArrayList<ContactItem> loaded = new ArrayList<ContactItem>();

		/** The contact ids already in loaded. */
		private final HashSet<String> loadedIds = new HashSet<String>();

		StarredContactsTask(Context c) {
			context = c;
		}

		protected Void loadStarredContacts(Void... params) {

			Cursor cursor = null;
			Uri CONTENT_URI = Phone.CONTENT_URI;
			String PROJECTION[] = new String[] { Phone.CONTACT_ID,
					Phone.DISPLAY_NAME, Phone.DATA1, Phone.STARRED };
			// Selects starred rows. There is one row per phone number, so a starred contact with
			// two numbers comes twice and is added once.
			String SELECTION = Phone.STARRED + "='1'";

			final ContentResolver contentResolver = context
					.getContentResolver();
			// No sort order is given, so rows come in the provider's order.
			cursor = contentResolver.query(CONTENT_URI, PROJECTION, SELECTION,
					null, null);

			// A null cursor ends the read early; showCount still runs and adds only the add tile.
			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				contact = new ContactItem();
				LogUtil.logWithTag("cursor : ", "" + cursor.getPosition());
				String name = cursor.getString(cursor
						.getColumnIndex(Phone.DISPLAY_NAME));

				String contactId = cursor.getString(cursor
						.getColumnIndex(Phone.CONTACT_ID));
				// Set.add returns false for a repeated id. For example, when contact 7 has two
				// starred numbers, only the first row's number is kept.
				if (!loadedIds.add(contactId)) {
					continue;
				}
				String num = cursor.getString(cursor
						.getColumnIndex(Phone.DATA1));

				LogUtil.logWithTag("cursor : ", "" + num);

				LogUtil.logWithTag("CursorFromData  :::: ", "name : " + name
						+ " :ids : " + contactId + "  number :: " + num);
				contact.setId(contactId);
				contact.setName(name);
				contact.setNumber(num);
				

				loaded.add(contact);

			}
			// This counts contacts, not phone rows.
			count = loaded.size();
			cursor.close();
			return null;
		}
		
		/**
		 * Runs on the UI thread. The background thread wrote only into loaded, so the shared list
		 * that the adapter reads changes here and nowhere else.
		 */
		protected void showCount(Void result){
			countView.setText("(" + count + ")");
			// The loaded rows, then the tile that opens the favourites picker.
			favourites.addAll(loaded);
			ContactItem addTile = new ContactItem();
			addTile.setName("addFavsorry");
			// The add tile has only a name, with no id or number; the adapter recognises it by
			// that name.
			favourites.add(addTile);
			adapter.notifyDataSetChanged();
			// The progress views are hidden after the first completed load.
			if(progressBar.isShown()){
				progressBar.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

	}
	
}
