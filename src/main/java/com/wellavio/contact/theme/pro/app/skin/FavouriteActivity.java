/*
 * Lets the user pick contacts to add as favourites, using two adapters that take turns on one
 * ListView. On start the list shows a CursorAdapter fed by a loader over phone rows of contacts
 * that are not starred. Typing in the filter box swaps in an ArrayAdapter: empty text shows cached
 * contacts whose names are not in AppState.names, and other text shows
 * ContactHelper.filterContacts' result over the whole cache. Ticks in the cursor list go into the
 * parallel lists checkedPositions and favouriteContacts, and ticks in the array list go into
 * selectedEntries or stay as flags after select-all. The OK button merges these in saveFavourites,
 * hands them to ContactHelper.saveContacts and closes the screen.
 */
package com.wellavio.contact.theme.pro.app.skin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellavio.contact.theme.contacts.ContactItem;
import com.wellavio.contact.theme.model.FavouriteContact;
import com.wellavio.contact.theme.shared.AppState;
import com.wellavio.contact.theme.ui.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The loader callbacks are raw-typed, so onLoadFinished and onLoaderReset take a Loader and an
 * Object and cast down; loader id 0, started at the end of onCreate, is the only one.
 */
@SuppressLint("NewApi")
public class FavouriteActivity extends Activity implements LoaderManager.LoaderCallbacks
{
	/**
	 * Static, so it outlives an activity instance, but onCreate replaces it with a new empty list;
	 * it stays aligned with checkedPositions, so entry i is the contact of the row at
	 * checkedPositions.get(i).
	 */
	public static ArrayList<FavouriteContact>	favouriteContacts	= null;

	/**
	 * Contacts ticked in the array-list view, added and removed by the row checkbox listener;
	 * emptied after saving and in onStop.
	 */
	private Vector<ContactItem>	selectedEntries	= new Vector<ContactItem>();

	private ListView			listView		= null;
	private ImageView			btnok			=null;
	private ImageView			btnSelectall	=null;
	
	private ImageView			btncancel		= null;

	private FavouriteArrayAdapter listAdapter = null;
	
	/**
	 * Read from AppState when the activity object is built, before onCreate; the array adapter
	 * inflates rows and builds its ImageLoader with this context rather than with the activity.
	 */
	private Context				appContext		= AppState.appContext;

	/**
	 * The list the current FavouriteArrayAdapter wraps; getView reads this field while the adapter
	 * counts its own copy of the reference, so a new adapter must be built right after each
	 * reassignment.
	 */
	private Vector<ContactItem>	visibleEntries	= null;

	/**
	 * Replaced by every new FavouriteArrayAdapter; onPause clears its cache.
	 */
	private ImageLoader			photoLoader		= null;

	/**
	 * Maps a header letter, or "#", to the one position that shows that section's header; reset
	 * with each new array adapter.
	 */
	private HashMap<String, Integer>	sectionPositions;

	private Typeface			typeface		= null;

	/**
	 * Toggled by the select-all button and read by saveFavourites to choose which collection to
	 * save.
	 */
	private boolean				allSelected		= false;
    private CursorLoader cursorLoader;
    /**
     * Cursor positions of ticked rows in the order they were ticked; see favouriteContacts for the
     * pairing.
     */
    private ArrayList<Integer> checkedPositions;
	
	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
        // Passes the loaded cursor to the cursor adapter; the casts follow from the raw
        // LoaderCallbacks type.
        updateCursor((Loader<Cursor>) loader, (Cursor) data);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// The layout has to be set before any findViewById below, or those calls find nothing.
		setContentView(R.layout.favourite_layout);
		checkedPositions = new ArrayList<Integer>();

		// Keeps the keyboard hidden on entry even though the filter EditText is on screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		listView = (ListView) findViewById(R.id.favouritelistview);
		
		typeface = Typeface.createFromAsset(getAssets(), "DroidSans.ttf");
		// Computed before the array adapter is built, because that adapter takes this vector as
		// its backing data.
		visibleEntries = getFilteredContacts();
                // A fresh list per creation, so ticks left from an earlier visit to this screen
                // are not saved again.
                favouriteContacts=new ArrayList<FavouriteContact>();
		// Built but not attached here; the cursor adapter is shown first, and the filter listener
		// swaps in array adapters later.
		listAdapter = new FavouriteArrayAdapter(R.layout.favourites_listview_row);
                cursorAdapter = new FavouriteCursorAdapter(this, R.layout.favourites_listview_row);
		listView.setAdapter(cursorAdapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@SuppressLint("DefaultLocale")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Looked up on every scroll event; the header text shows the first letter of the
				// top visible row.
				TextView textView = (TextView) findViewById(R.id.favheaderTextSegment);

				// An empty list leaves the header text as it was.
				if (totalItemCount > 0)
				{
					// The first visible row of the list shown: a cursor row, one a phone number, or
					// a contact of the filtered list.
					Object row = view.getItemAtPosition(firstVisibleItem);
					String name = row instanceof Cursor ? ((Cursor) row).getString(((Cursor) row)
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
							: ((ContactItem) row).getName();
					if (name != null)
					{
						char c = name.isEmpty() ? '#' : name.toLowerCase().charAt(0);
						// 97..122 is 'a'..'z' after lowercasing; anything else shows "#". Example:
						// "Émile" starts with 'é' (233), so it shows "#", as an empty name does.
						if (c >= 97 && c <= 122)
						{
							textView.setText(String.valueOf(c).toUpperCase());
						}
						else
						{
							textView.setText("#");
						}
					}
				}
			}
		});

		EditText filterText = (EditText) findViewById(R.id.editText1);
		filterText.setTypeface(typeface);

		// Each edit rebuilds the array adapter over a new visibleEntries, reusing the previous
		// filter result as a base when the new text only extends the old.
		filterText.addTextChangedListener(new TextWatcher()
		{
			// Last filter result, handed back to ContactHelper.filterContacts; set to null when
			// the new text cannot narrow it further.
			private Vector<ContactItem>	filtered	= null;

			// Text the last filter result was built for; it is not reset when the box is emptied.
			private String				previousText = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Empty text goes back to the full list of contacts not yet in AppState.names.
				if (s != null && s.toString().length() <= 0)
				{
					visibleEntries = getFilteredContacts();

					listAdapter = new FavouriteArrayAdapter(R.layout.favourites_listview_row);
					listView.setAdapter(listAdapter);
				}
				else
				{					
					// Deleting a character, for example going from "ann" to "an", makes the old
					// result too narrow, so it is dropped and filtering starts from the whole
					// cache.
					if (s.toString().length() < previousText.length())
					{
						filtered.clear();
						filtered = null;
					}
					else
					{
						// Typing on at the end, for example "an" to "ann", keeps the old result;
						// any other edit with a different prefix, for example "an" to "bn", drops
						// it.
						if (!previousText.equals(s.toString().substring(0, previousText.length())))
						{
							filtered.clear();
							filtered = null;
						}
					}
					
					filtered = ContactHelper.filterContacts(s.toString(), AppState.contactCache, filtered);
					// The new text and result become the base for the next edit.
					previousText = s.toString();
					visibleEntries = filtered;

					// A new adapter is needed because an ArrayAdapter keeps the list it was built
					// with; this also resets sectionPositions and photoLoader.
					listAdapter = new FavouriteArrayAdapter(R.layout.favourites_listview_row);
					listView.setAdapter(listAdapter);
				}

			}
		});

		btnok = (ImageView) findViewById(R.id.btnok);

		// Created once and reused by every OK press; the user cannot cancel it.
		final ProgressDialog progressDialog = new ProgressDialog(FavouriteActivity.this);
		progressDialog.setMessage("Wait Adding To Favorites...");
		progressDialog.setCancelable(false);
		btnok.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				AppState.initialized = true;
				progressDialog.show();
				// Saving runs on the calling thread, so dismiss follows only after it returns; the
				// boolean result is not used.
				saveFavourites();
				progressDialog.dismiss();
				// favouriteContacts is not cleared here; the next onCreate replaces it.
				selectedEntries.clear();
				FavouriteActivity.this.finish();
				
			}
		});

		btnSelectall = (ImageView) findViewById(R.id.btnSelectAll);

		btnSelectall.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each press flips the flag: the first ticks every entry of visibleEntries, the
				// next unticks them all, both through listAdapter.
				if (allSelected)
				{
					listAdapter.deselectAll();
					allSelected = false;
				}
				else
				{
					listAdapter.selectAll();
					allSelected = true;
				}
				
			}
		});

		btncancel = (ImageView) findViewById(R.id.btncancel);

		btncancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				FavouriteActivity.this.finish();

			}
		});
                 // Starts loader 0 with this activity as callbacks, which leads to onCreateLoader
                 // and then onLoadFinished.
                 getLoaderManager().initLoader(0, null, FavouriteActivity.this);

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// A selection made in the array list does not survive leaving the screen.
		selectedEntries.clear();
	}

	private boolean saveFavourites()
	{
		Vector<ContactItem> output = null;
		boolean status = false;

		// Select-all does not fill selectedEntries, so the flag decides which collection is saved:
		// then the visible entries that are still ticked.
		if (allSelected)
		{
			output = new Vector<ContactItem>();
			for (ContactItem contact : visibleEntries)
			{
				if (contact.isSelected())
				{
					output.add(contact);
				}
			}
		}
		else
		{
			output = selectedEntries;
		}

		// Copied into a new vector so adding the cursor-list contacts does not grow
		// selectedEntries itself.
		output = new Vector<ContactItem>(output);
		// Ticks in the cursor list are saved too.
		output.addAll(favouriteContacts);
		// The result is whatever ContactHelper.saveContacts reports.
		status = ContactHelper.saveContacts(getApplicationContext(), output);

		return status;
	}

	// Contacts whose names are not yet in the favourites name list
	public Vector<ContactItem> getFilteredContacts()
	{
		// This local shadows the field of the same name; the field is not changed here.
		Vector<ContactItem> visibleEntries = AppState.contactCache;
		ArrayList<String> listContactName = AppState.names;
                
		Vector<ContactItem> temp = new Vector<ContactItem>();

		int size = visibleEntries.size();
		for (int i = 0; i < size; i++)
		{
			ContactItem entry = visibleEntries.get(i);

			// Matching is by exact name through ArrayList.contains, a linear scan per contact: for
			// a cache of A, B and C with names [B], the result is [A, C]; every contact sharing a
			// listed name is left out, and an empty cache gives an empty vector.
			if (!(listContactName.contains(entry.getName())))
			{
				temp.add(entry);
			}
		}

		return temp;
	}	

	@Override
	public void onPause()
	{
		super.onPause();
		if (photoLoader != null)
		{
			// Frees cached photos when the screen leaves the foreground.
			photoLoader.clearCache();
		}
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Both keys finish the activity, and the event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.finish();
		}
		else if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows visibleEntries with tick boxes, alternating row colours and a letter header over the
	 * first row of each section.
	 */
	private class FavouriteArrayAdapter extends ArrayAdapter<ContactItem>
	{
		int	layoutResId;

		public FavouriteArrayAdapter(final int layoutResourceId)
		{
			super(appContext, layoutResourceId, visibleEntries);

			this.layoutResId = layoutResourceId;

			// Each adapter replaces the shared photoLoader and section map, so headers are worked
			// out afresh for the new list.
			photoLoader = new ImageLoader(appContext, (byte) 2);
			sectionPositions = new HashMap<String, Integer>();
		}

		/**
		 * Sets the flag on each visible entry, then redraws so bound checkboxes pick up the new
		 * flags.
		 */
		public void selectAll()
		{
			for (ContactItem contact : visibleEntries)
			{
				contact.setSelected(true);
			}

			notifyDataSetChanged();
		}
		
		public void deselectAll()
		{
			for (ContactItem contact : visibleEntries)
			{
				contact.setSelected(false);
			}

			notifyDataSetChanged();
		}

		/**
		 * New views get a holder and a listener, recycled ones get their tag and tick rebound;
		 * both then get colour, header, photo, name and number.
		 */
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			View view = convertView;
			if (visibleEntries != null)
			{
				ContactRowHolder holder = null;

				if (convertView == null)
				{
					LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(layoutResId, parent, false);

					holder = new ContactRowHolder();
					holder.photo = (ImageView) view.findViewById(R.id.ImgfavContactimg);
					holder.name = (TextView) view.findViewById(R.id.txtfavContactName);
					holder.number = (TextView) view.findViewById(R.id.txtfavContactNumber);
					holder.checkBox = (CheckBox) view.findViewById(R.id.chkfavContacts);
					holder.header = (TextView) view.findViewById(R.id.favheaderSegment);
					holder.header.setTypeface(typeface);
					holder.name.setTypeface(typeface);
					holder.number.setTypeface(typeface);
					holder.checkBox.setClickable(true);
					// A new row shows its contact's tick before the listener is set, as a recycled
					// one does.
					holder.checkBox.setChecked(visibleEntries.get(position).isSelected());

					final ContactRowHolder finalHolder = holder;

					// Reads the contact from the checkbox tag rather than from a position, because
					// a recycled row is rebound to other contacts.
					holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							Log.v("skinapp", "Check state changed");
							ContactItem contact = (ContactItem) finalHolder.checkBox.getTag();
							contact.setSelected(isChecked);

							if (isChecked)
							{
								Log.v("skinapp", "status checked adding in fav list");
								selectedEntries.add(contact);
							}
							else
							{
								Log.v("skinapp", "status unchecked remove from fav list");
								selectedEntries.remove(contact);
							}
						}
					});

					view.setTag(holder);
					holder.checkBox.setTag(visibleEntries.get(position));
				}
				else
				{
					holder = (ContactRowHolder) convertView.getTag();
					ContactItem contact = visibleEntries.get(position);
					// The tag moves to this row's contact before setChecked, since a change of
					// state fires the listener, which reads the tag.
					holder.checkBox.setTag(contact);

					if (contact.isSelected())
					{
						holder.checkBox.setChecked(true);
					}
					else
					{
						holder.checkBox.setChecked(false);
					}
				}

				try
				{
					// Even positions get one colour and odd ones the other, set on every call
					// since a recycled row changes position.
					if ((position % 2) == 0)
					{
						view.setBackgroundColor(Color.parseColor("#fadee8"));
					}
					else
					{
						view.setBackgroundColor(Color.parseColor("#e0bfcb"));
					}

					String name = visibleEntries.get(position).getName().toLowerCase();
					// header view on fav list

					System.out.println("Name : " + name);
					// An empty name gets the "#" header.
					char aChar = name.isEmpty() ? '#' : name.charAt(0);
					System.out.println("aasceii code : " + (int) aChar);
					String headerText = "#";
					// For example "anna" gives 'a' (97) and the header "A", while "3 Star" gives
					// '3' and the header "#".
					if (aChar >= 97 && aChar <= 122)
					{
						headerText = visibleEntries.get(position).getName().substring(0, 1).toUpperCase();
					}

					// The first position bound with a letter is recorded as its section start and
					// shows the header; later rows with that letter hide it, and the recorded row
					// shows it again when rebound, so the header sits on the first such row that
					// was drawn.
					if (!sectionPositions.containsKey(headerText))
					{
						sectionPositions.put(headerText, position);
						holder.header.setVisibility(View.VISIBLE);
						holder.header.setText(headerText);
					}
					else
					{
						if (sectionPositions.get(headerText) == position)
						{
							holder.header.setVisibility(View.VISIBLE);
							holder.header.setText(headerText);
						}
						else
						{
							holder.header.setVisibility(View.GONE);
						}
					}

					// The view's tag holds the holder in both branches above.
					holder = (ContactRowHolder) view.getTag();
					ContactItem contact = visibleEntries.get(position);
					photoLoader.display(contact, holder.photo);
					holder.name.setText(contact.getName());

					// Contacts without a phone object show an empty number and are logged.
					if (contact.getPhone() != null)
					{
						holder.number.setText(contact.getPhone().getNumber());
					}
					else
					{
						holder.number.setText("");
						Log.w("skinapp warning : ", "no number obj in FavouriteListAdapter " + contact.getName());
					}
				}
				catch (IndexOutOfBoundsException ex)
				{
					ex.printStackTrace();
				}
			}

			return view;
		}
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	static class ContactRowHolder
	{
		TextView	header;
		ImageView	photo;
		TextView	number;
		TextView	name;
		CheckBox	checkBox;
	}
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Before Honeycomb the thumbnail URI column does not exist, so _ID takes its slot and the
        // projection keeps five columns in the same order.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                               VersionUtils.isHoneycombOrNewer() ?
                                   ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI :
                                   ContactsContract.CommonDataKinds.Phone._ID,
                               ContactsContract.CommonDataKinds.Phone._ID,
                               ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                               ContactsContract.CommonDataKinds.Phone.NUMBER
        };

         // Only phone rows whose contact has STARRED equal to 0, sorted by display name with the
         // device locale's collation.
         cursorLoader = new CursorLoader(this, ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                , projection, ContactsContract.CommonDataKinds.Phone.STARRED + "='0'", null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        return cursorLoader;
    }

    public void updateCursor(Loader<Cursor> loader, Cursor data) {
        // A null cursor is ignored here; onLoaderReset is where the adapter is given null.
        if(cursorAdapter!=null&&data!=null){
            cursorAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

        try {
            if(cursorAdapter !=null){
                // Detaches the cursor the loader is about to release; swapCursor does not close
                // the old one itself.
                cursorAdapter.swapCursor(null);
            }else{
                Log.v("devlog", "OnLoadFinished: mAdapter is null");
            }
        } catch (Exception ex) {
            Log.v("devlog", "OnLoadFinished ::"+ex);
        }
    }

    FavouriteCursorAdapter cursorAdapter;


    /**
     * Binds the loader's cursor rows, showing the name and a tick box; ticks are kept by cursor
     * position in checkedPositions.
     */
    class FavouriteCursorAdapter extends CursorAdapter {

        private Context context;
        int	            layoutResId;



        public FavouriteCursorAdapter(final Context context, final int layoutResourceId) {

            // Starts with no cursor and flags 0, so it shows nothing until updateCursor swaps one
            // in and does no requery of its own.
            super(context, null, 0);
            this.context=context;
            this.layoutResId = layoutResourceId;
            Typeface.createFromAsset(context.getAssets(), "DroidSans.ttf");

        }



        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {

            CursorRowHolder holder = (CursorRowHolder) view.getTag();
            // Set on every bind, since a recycled row moves to another position.
            if((cursor.getPosition()%2)==0){
                view.setBackgroundColor(Color.parseColor("#fadee8"));
            }else{
                view.setBackgroundColor(Color.parseColor("#e0bfcb"));
            }
            // The checkbox carries its row's position, which its listener reads.
            holder.checkBox.setTag(cursor.getPosition());
            // setChecked here fires the listener only on a change, and the listener's index checks
            // keep both lists free of duplicates.
            if(checkedPositions.contains(cursor.getPosition())){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setClickable(true);

            try {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract
                        .CommonDataKinds
                        .Phone.DISPLAY_NAME)).toLowerCase();

                System.out.println("Name : " + name);
                cursor.getPosition();
                char aChar = name.isEmpty() ? '#' : name.charAt(0);
                System.out.println("aasceii code : " + (int) aChar);
                // The row shows the display name only; the number, photo and header views keep
                // what the layout gives them.
                holder.name.setText(cursor.getString(cursor.getColumnIndex(ContactsContract
                        .CommonDataKinds
                        .Phone.DISPLAY_NAME)));


            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {


            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(layoutResId, parent,false);
            CursorRowHolder holder = new CursorRowHolder();

            View view = inflater.inflate(layoutResId, parent, false);

            holder.photo = (ImageView) view.findViewById(R.id.ImgfavContactimg);
            holder.name = (TextView) view.findViewById(R.id.txtfavContactName);
            holder.number = (TextView) view.findViewById(R.id.txtfavContactNumber);
            holder.checkBox = (CheckBox) view.findViewById(R.id.chkfavContacts);
            holder.header = (TextView) view.findViewById(R.id.favheaderSegment);

            // Set once per new row; it reads the row's position from the checkbox tag, which
            // bindView sets before calling setChecked.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = (Integer) buttonView.getTag();
                    // Moves the cursor that was handed to newView to the ticked row, so the three
                    // reads below come from that row.
                    cursor.moveToPosition(position);
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract
                            .CommonDataKinds
                            .Phone.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                    Log.v("skinapp", "Check state changed");
                    FavouriteContact contact = new FavouriteContact();
                    contact.setName(name);
                    contact.setNumber(number);
                    contact.setId(id);


                    // favouriteContacts holds the ticked rows' contacts in checkedPositions' order.
                    int index = checkedPositions.indexOf(position);
                    if (isChecked && index < 0)
                    {
                        Log.v("Mylogchec", "status checked adding in fav list");
                        checkedPositions.add(position);
                        favouriteContacts.add(contact);
                    }
                    else if (!isChecked && index >= 0)
                    {
                        Log.v("Mylogchec", "status unchecked remove from fav list");
                        // remove(int) on an ArrayList<Integer> removes by index, which keeps both
                        // lists aligned; passing the boxed position would remove by value instead.
                        checkedPositions.remove(index);
                        favouriteContacts.remove(index);
                    }
                }
            });

            view.setTag(holder);



            return view;
        }

        @Override
        public Cursor swapCursor(Cursor newCursor) {
           // Logs the display-name column index, -1 for a null cursor, before handing the swap to
           // CursorAdapter.
           int index = newCursor != null ? newCursor.getColumnIndex(ContactsContract
                    .CommonDataKinds
                    .Phone.DISPLAY_NAME) : -1;

            Log.i("devlog", "swapcursor" + index);
            return super.swapCursor(newCursor);

        }

        /**
         * Same child views as ContactRowHolder, kept in each cursor row's tag.
         */
        class	CursorRowHolder
        {
            TextView	header;
            ImageView	photo;
            TextView	number;
            TextView	name;
            CheckBox checkBox;
        }
    }

}
