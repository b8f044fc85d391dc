/*
 * Shows the device's phone rows in an indexable list, filtered by a name prefix typed into a
 * search box. onCreateView builds the views and the ad, then starts loader 0. Each time
 * onCreateLoader runs, it builds a CursorLoader query from the static searchText. onLoadFinished
 * hands the cursor to onCursorLoaded, which swaps it into the ContactsCursorAdapter and hides the
 * progress bar, and onLoaderReset swaps in null. A tap opens the detail activity for the row's
 * contact id. A long press offers call, text, delete and view actions for that row's number and
 * name. onCreate sets up an image worker with a loading image and a cache.
 */
package com.wellavio.contact.theme.contacts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.wellavio.contact.theme.pro.app.skin.AdManager;
import com.wellavio.contact.theme.pro.app.skin.ContactHelper;
import com.wellavio.contact.theme.pro.app.skin.NewcontactdetailActivity;
import com.wellavio.contact.theme.pro.app.skin.R;
import com.wellavio.contact.theme.shared.AppState;
import com.wellavio.contact.theme.ui.ContactsCursorAdapter;
import com.wellavio.contact.theme.ui.ImageWorker;
import com.wellavio.contact.theme.ui.VersionUtils;
import com.wellavio.contact.theme.widget.IndexableListView;

@SuppressLint("InlinedApi")
public class ContactListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private IndexableListView listView;
	public Context context;
	private EditText searchBox;
	/**
	 * Holds the last CursorLoader that onCreateLoader built.
	 */
	private CursorLoader loader;
	/**
	 * Static, so every instance of this fragment reads and writes the same filter text;
	 * onCreateLoader reads it each time the loader is created or restarted.
	 */
	public static String searchText = "";
	private Typeface typeface;
	private ContactsCursorAdapter adapter;
	private ProgressBar progressBar;
	private AdManager adManager;
	private TextView contactCountView;
	private ImageView addButton;
	public ImageWorker imageLoader;
	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		onCursorLoaded(cursorLoader, cursor);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		
		// The worker is given the theme's preferred list item height, converted to pixels by
		// getListItemHeight.
		imageLoader = new ImageWorker(getActivity(), getListItemHeight()) {

			@Override
			protected Bitmap processBitmap(Object... data) {
				return null;
			}
		};
		imageLoader.setLoadingImage(R.drawable.caller_avtar);
		imageLoader.addImageCache(getActivity().getSupportFragmentManager(), .1f);
	}
	
	 /**
	  * Resolves the theme's listPreferredItemHeight and converts it to pixels with the display
	  * metrics. For example, a 48dp height on a display of density 1.5 gives 72.0, and the cast
	  * returns 72.
	  */
	 private int getListItemHeight() {
	     final TypedValue typedValue = new TypedValue();
	     getActivity().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight,
	             typedValue, true);
	     final DisplayMetrics metrics = new DisplayMetrics();
	     getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
	     return (int) typedValue.getDimension(metrics);
	 }

	@Override
	public void onDestroy() {

		super.onDestroy();
		adManager.destroy();

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		LinearLayout contactList = null;

		// With no container there is nowhere to show a view, so none of the fields below are set.
		if (null == container) {
			return null;
		}
		// Keeps the soft keyboard hidden when the screen opens, even though the search box is
		// present.
		getActivity().getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		typeface = Typeface.createFromAsset(getActivity()
				.getApplicationContext().getAssets(), "DroidSans.ttf");
		contactList = (LinearLayout) inflater.inflate(
				R.layout.contactlist_frag_layout, container, false);
		progressBar = (ProgressBar) contactList
				.findViewById(R.id.progressBar1);
		// The list view sits inside the listcontroller view, so it is found through that view.
		listView = (IndexableListView) contactList.findViewById(R.id.listcontroller).findViewById(R.id.contactlistView);
		searchBox = (EditText) contactList.findViewById(R.id.editText1);

		searchBox.setTypeface(typeface);
		adManager = new AdManager(getActivity());
		adManager.loadAd((AdView) contactList.findViewById(R.id.adView));
		

		// Starts loader 0. The text watcher restarts that same loader with the query that
		// onCreateLoader builds from searchText, so a change in the contacts reloads the filter shown.
		getLoaderManager().initLoader(0, null, this);
		// The adapter is created after initLoader; if a cursor arrives while it is still null,
		// onCursorLoaded logs and does not show it.
		adapter = new ContactsCursorAdapter(getActivity());
		listView.setCacheColorHint(getResources().getColor(R.color.transparentcolor));
		listView.setScrollingCacheEnabled(false);
		listView.getDrawingCache(false);
		listView.requestLayout();
		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		listView.setFastScrollEnabled(true);
		contactCountView = (TextView) contactList
				.findViewById(R.id.txtcontactcount);
		contactCountView.setTypeface(typeface);
		Log.i("contact_cache_size",""+AppState.contactCache.size());
		// The count comes from the size of AppState.contactCache, not from the loaded cursor.
		contactCountView.setText("(" + AppState.contactCache.size() + ")");
		addButton = (ImageView) contactList
				.findViewById(R.id.imgbtnaddcontact);
		// Focusing the add button keeps the initial focus off the search box.
		addButton.setFocusable(true);
		addButton.requestFocus();
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing the box runs the text watcher, which restarts loader 0 with an empty
				// prefix.
				searchBox.setText("");
				Intent intent = new Intent(Intent.ACTION_INSERT);
				intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				intent.putExtra(ContactsContract.Intents.Insert.NAME,
						"Enter Contact Name");
				// ACTION_INSERT with the Contacts content type opens a contact editor with the
				// name prefilled. The call is made through the activity, so request code 100 comes
				// back to the activity's onActivityResult and not to this fragment.
				getActivity().startActivityForResult(intent, 100);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads the clicked row straight from the adapter's cursor. CONTACT_ID names the
				// whole contact, so tapping any of a contact's numbers opens the same detail
				// screen.
				Cursor cursor = adapter.getCursor();
				cursor.moveToPosition(position);
				String contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
				Bundle bundle = new Bundle();
				// The detail activity receives the id as "Unique_id" inside the "id_bundle" extra,
				// with request code 2.
				bundle.putString("Unique_id", contactId);
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), NewcontactdetailActivity.class);
				intent.putExtra("id_bundle", bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivityForResult(intent, 2);
				Log.i("Log", "unique id : " + contactId);
			}
		});

		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Cursor cursor = adapter.getCursor();
				cursor.moveToPosition(position);
				Log.v("check", "item long clicked index : " + position);
				// These are copied into finals so the option listener and the delete dialog below
				// can use them after the cursor moves.
				final String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
				final String number = cursor.getString(cursor.getColumnIndex(Phone.DATA1));
				final String contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID)); 
				Log.v("check", "item long clicked index : " + position);
				final Dialog dialog = new Dialog(getActivity());
				dialog.setCanceledOnTouchOutside(true);
				LinearLayout linearLayout = (LinearLayout) inflater
						.inflate(R.layout.general_list_layout, container, false);
				ListView generalListView = (ListView) linearLayout
						.findViewById(R.id.generallistview);
				// Positions 0 to 3 in this array match cases 0 to 3 of the switch below.
				String requiredItems[] = { "Call"+"  ", "Send text Message",
						"Delete Contact","See contact" };
				generalListView.setAdapter(new ArrayAdapter<String>(
						getActivity().getApplicationContext(),
						android.R.layout.simple_list_item_1, requiredItems));
				generalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> optionsList, View optionView,
							int option, long optionId) {
						switch (option) {
						case 0:

							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							// A call is placed only for a non-empty number. ACTION_CALL dials at
							// once and needs the CALL_PHONE permission.
							if (number != null && !number.equals("")) {
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								LogUtil.logCheck("calling : " + number);
								intent.setData(Uri.parse("tel:" + number));
								// The call starts from the application context, which is not an
								// activity, so the intent must carry FLAG_ACTIVITY_NEW_TASK.
								getActivity().getApplicationContext()
										.startActivity(intent);
							} else {
								LogUtil.logCheck("cannot call : " + number
										+ " null aya sayad ");
							}
							break;
						case 1:
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							Log.i("dialog","Send Message ");
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							if (number != null && !number.equals("")) {
								// An ACTION_VIEW with an sms: URI opens a messaging app with this
								// number as the recipient.
								Intent smsIntent = new Intent(Intent.ACTION_VIEW);
								smsIntent.setData(Uri.parse("sms:"+number));
								startActivity(smsIntent);
							} else {
								LogUtil.logCheck("cannot msg : " + number
										+ " null aya sayad ");
							}
							break;
						case 2:
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							// Deletion runs only when the user confirms.
							// ContactHelper.deleteContact is given the number and the name, not
							// the contact id.
							AlertDialog.Builder delete_dialog = new AlertDialog.Builder(getActivity());
							delete_dialog.setCancelable(true);
							delete_dialog.setMessage("Are you sure you want to delete this contact.");
							delete_dialog.setTitle("Delete");
							delete_dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									ContactHelper.deleteContact(getActivity()
											.getApplicationContext(), number,name);
									if(dialog.isShowing()){
										dialog.dismiss();
									}
									dialogInterface.dismiss();
								}
							});
							delete_dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									dialogInterface.dismiss();
								}
							});
							delete_dialog.show();
							break;
						case 3:
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							// Does the same as a plain tap on the row.
							Bundle bundle = new Bundle();
							bundle.putString("Unique_id", contactId);
							Intent intent = new Intent(getActivity()
									.getApplicationContext(), NewcontactdetailActivity.class);
							intent.putExtra("id_bundle", bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivity().startActivityForResult(intent, 2);
							Log.i("Log", "unique id : " + contactId);
							Log.i("Log", "num id : " + number);
						}
					}
				});
				dialog.setCancelable(true);
				Log.i("TESTING", "name : " +name);
				// The dialog is titled with the contact's name, and its content is the options
				// list built above.
				dialog.setTitle(name);
				dialog.setContentView(linearLayout);
				dialog.show();
				return true;
			}
		});

		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Storing the text before the restart matters, because onCreateLoader reads
				// searchText. For example, typing "Jo" gives the argument "Jo%", which matches
				// names starting with Jo; SQLite's LIKE ignores ASCII case.
				searchText = s.toString();

				// Restarting discards loader 0's current query and calls onCreateLoader again with
				// the new text.
				getLoaderManager().restartLoader(0, null, ContactListFragment.this);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		return contactList;
	}

	@Override
	public void onPause(){
		super.onPause();
		imageLoader.setPauseWork(false);
	}
	


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		// Both branches keep the projection at five columns. Before Honeycomb, _ID takes the place
		// of the thumbnail URI column, so the columns after it stay at the same positions.
		String[] PROJECTION = { Phone._ID,VersionUtils.isHoneycombOrNewer() ? Phone.PHOTO_THUMBNAIL_URI
				: Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME,
				Phone.DATA1 };
		String selection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Phone.DISPLAY_NAME
				+ " LIKE ?"
				: Phone.DISPLAY_NAME + " LIKE ?";
		// Phone.CONTENT_URI has one row per phone number, so a contact with two numbers is listed
		// twice. Rows are sorted by display name using localized collation.
		loader = new CursorLoader(getActivity(),Phone.CONTENT_URI, 
				PROJECTION, selection, new String[] { searchText + "%"},
				Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		return loader;
	

	}

	/**
	 * Swaps in the new cursor only when both the adapter and the cursor exist; otherwise it logs
	 * and the list keeps its old rows. The progress bar is hidden in either case.
	 */
	public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor cursor) {
		// Swap the new cursor in. (The framework will take care of closing the
		// old cursor once we return.)
		if (adapter != null && cursor!=null) {
			adapter.swapCursor(cursor);
		} else {
			Log.v("Jordan", "OnLoadFinished: mAdapter is null");
		}
		
		if (progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResume() {
		// Clearing the box runs the text watcher, so on every resume loader 0 restarts and shows
		// all contacts.
		searchBox.setText("");
		super.onResume();
	}


	@Override
	public void onLoaderReset(Loader cursorLoader) {
		try {
			if (adapter != null) {
				adapter.swapCursor(null);
			} else {
				Log.v("Jordan", "OnLoadFinished: mAdapter is null");
			}
		} catch (Exception e) {
			Log.v("Jordan", "OnLoadFinished ::" + e);
		}
	}

}
