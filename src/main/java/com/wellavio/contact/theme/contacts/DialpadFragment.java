/*
 * A dialpad screen fragment with a keypad that builds a number, a list of matching contacts or
 * recent calls, and buttons to call, message or delete. Keypad buttons edit the text field, and
 * every edit stores the text in searchText and restarts loader 0. onCreateLoader then builds a
 * contacts phone query when there is text, or a call log query when there is none. onLoadFinished
 * swaps the result into the list adapter, and tapping a row calls that row's number. The activity
 * holds this fragment as its slide listener and calls slideToggle and slideDown to show or hide
 * the keypad layout.
 */
package com.wellavio.contact.theme.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.wellavio.contact.theme.pro.app.skin.ContactMainScreen;
import com.wellavio.contact.theme.pro.app.skin.Loadable;
import com.wellavio.contact.theme.pro.app.skin.R;
import com.wellavio.contact.theme.shared.AppState;
import com.wellavio.contact.theme.ui.NumpadCursorAdapter;
import com.wellavio.contact.theme.ui.VersionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DialpadFragment extends android.support.v4.app.Fragment implements LoaderManager.LoaderCallbacks<Cursor>,Loadable {
	private LinearLayout mainLayout;
	public ProgressBar progressBar;
	/**
	 * Static prefix for the call log TYPE column, matched with LIKE; for example "2" becomes the
	 * pattern "2%". Other code can set it before the loader restarts.
	 */
	public static String typeFilter ="";
	EditText dialNumberInput;
	ListView callLogList;
	public List<String> nameList= new ArrayList<String>();
	public List<String> numberList= new ArrayList<String>();
	private Vector<ContactItem> contactItems;
	private NumpadCursorAdapter adapter;
	private CursorLoader cursorLoader;
	/**
	 * The text of the last edit, read by onCreateLoader to choose between the contacts search and
	 * the call log query.
	 */
	public CharSequence searchText = "";

	/**
	 * Runs only when the view is GONE. The view is made VISIBLE, since a gone view is not drawn
	 * and its animation may never run, and slides up from 500 px below its place over 300 ms.
	 */
	public void slideInView(final View view) {

		if (view.getVisibility() == View.GONE) {
			TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 500.0f, 0.0f);
			// Fill before and after keep the view at the 500 px offset before the start and at its
			// final place after the end, so it does not jump.
			animation.setFillAfter(true);
			animation.setDuration(300);
			animation.setFillBefore(true);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					// The finished animation is removed so later layout changes act on the view
					// directly.
					view.clearAnimation();
					view.setVisibility(View.VISIBLE);
					view.setEnabled(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationStart(Animation animation) {}
			});
			view.setVisibility(View.VISIBLE);
			view.startAnimation(animation);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The activity must be a ContactMainScreen, or the cast below throws; it is registered
		// before the container check, so even a fragment without a view receives slide calls.
		LogUtil.logWithTag("check", "oncreate");
		((ContactMainScreen) getActivity()).setSlideListener(this);
		
        
		// With no container the fragment shows no view, so nothing is inflated and no listeners or
		// loader are set up.
		if (container == null) {
			return null;
		}
		LogUtil.logWithTag("check", "oncreate");
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.dialpad, container, false);
		mainLayout = (LinearLayout) relativeLayout.findViewById(R.id.mainlinearlayout);
		
		Typeface typeFace = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "DroidSans.ttf");
		
		progressBar= (ProgressBar) relativeLayout.findViewById(R.id.numpadProgressBar);
		
		dialNumberInput= (EditText) relativeLayout.findViewById(R.id.edittxtDialNumber);
		dialNumberInput.setTypeface(typeFace);
		dialNumberInput.setLongClickable(true);
		// Not focusable, so a tap gives the field no focus; text arrives through setText from the
		// keypad buttons, and a tap instead slides the keypad in.
		dialNumberInput.setFocusable(false);
		// Text passed in by the activity is shown at once. The text watcher is only added further
		// down, so this text does not restart the loader.
		if(ContactMainScreen.intentData!=null){
			dialNumberInput.setText(ContactMainScreen.intentData);
		}
		
		callLogList= (ListView) relativeLayout.findViewById(R.id.numbadListView);
		
		// set up the cursor adapter
		contactItems= copyContactItems(AppState.contactCache);

		// The loader starts before the adapter exists; a result delivered at once is handled by
		// the null check in setCallLogCursor.
		getLoaderManager().initLoader(0, null, this);
		adapter= new NumpadCursorAdapter(getActivity());
		callLogList.setAdapter(adapter);
		
		// Any change in scroll state hides the keypad, which gives the list more room while it is
		// scrolled.
		callLogList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mainLayout.getVisibility() == View.VISIBLE) {
					mainLayout.setVisibility(View.GONE);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		});
		
		callLogList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is also the cursor row, since the adapter shows one row per
				// cursor row.
				Cursor cursor = adapter.getCursor();
				cursor.moveToPosition(position);

				String num;
				// The adapter's cursor holds contact phone columns while searching and call log
				// columns otherwise. Until a restarted loader delivers, it is still the previous
				// query's, so the branch follows the cursor's own columns.
				if (cursor.getColumnIndex(Phone.NUMBER) >= 0) {
					num=cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
				} else {
					num=cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
				}

				// Rows with a null or empty number only log, so no intent is sent with an empty
				// tel: URI.
				if ((num != null) && (!num.equals(""))) {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					// The activity is started from the application context, which is not an
					// activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LogUtil.logCheck("calling : " + num);
					callIntent.setData(Uri.parse("tel:" +num));
					getActivity().getApplicationContext().startActivity(callIntent);
					// Clearing the field restarts the loader through the text watcher, so the list
					// goes back to the call log.
					dialNumberInput.setText("");

				} else {
					LogUtil.logCheck("cannot call : " + num + " null aya sayad ");
				}
			}
		});

		dialNumberInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mainLayout.getVisibility() == View.GONE) {
					slideInView(mainLayout);
				}
			}
		});
		
		
		dialNumberInput.addTextChangedListener(new TextWatcher() {
			Vector<ContactItem> items= copyContactItems(AppState.contactCache);
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				searchText = s;
				// Each keystroke discards the running query and creates a new one for the new
				// text. For example, typing "5" then "2" makes two restarts, and only the last
				// result is shown.
				getLoaderManager().restartLoader(0, null, DialpadFragment.this);
			}
		});

		ImageView imgCall = (ImageView) relativeLayout.findViewById(R.id.imgbtnCall);
		ImageView imgDelText = (ImageView) relativeLayout.findViewById(R.id.imgbtnDelText);
		ImageView imgMesg = (ImageView) relativeLayout.findViewById(R.id.imgbtnMesg);
		ImageView imgOne = (ImageView) relativeLayout.findViewById(R.id.imgbtnOne);
		ImageView imgTwo = (ImageView) relativeLayout.findViewById(R.id.imgbtnTwo);
		ImageView imgThree = (ImageView) relativeLayout.findViewById(R.id.imgbtnThree);
		ImageView imgFour = (ImageView) relativeLayout.findViewById(R.id.imgbtnFour);
		ImageView imgFive = (ImageView) relativeLayout.findViewById(R.id.imgbtnFive);
		ImageView imgSix = (ImageView) relativeLayout.findViewById(R.id.imgbtnSix);
		ImageView imgSeven = (ImageView) relativeLayout.findViewById(R.id.imgbtnSeven);
		ImageView imgEight = (ImageView) relativeLayout.findViewById(R.id.imgbtnEight);
		ImageView imgNine = (ImageView) relativeLayout.findViewById(R.id.imgbtnNine);
		ImageView imgAstr = (ImageView) relativeLayout.findViewById(R.id.imgbtnAstr);
		ImageView imgZero = (ImageView) relativeLayout.findViewById(R.id.imgbtnZero);
		ImageView imgHash = (ImageView) relativeLayout.findViewById(R.id.imgbtnHash);
		
		imgCall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials the raw text as a tel: URI and does nothing when the field is empty.
				String num=dialNumberInput.getText().toString();
				if(num.length() > 0){
					Intent phoneIntent= new Intent(Intent.ACTION_CALL);
					phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					phoneIntent.setData(Uri.parse("tel:"+ num));
					startActivity(phoneIntent);
				}	
			}
		});

		imgDelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String num=dialNumberInput.getText().toString();
				if(num.length() > 0){
					// Removes one trailing character, for example "5521" becomes "552", and puts
					// the caret at the end; setText fires the watcher and a new search.
					num= num.substring(0,(num.length())-1);
					dialNumberInput.setText(num);
					dialNumberInput.setSelection(num.length());
				}	
			}
		});
		
		imgDelText.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String num=dialNumberInput.getText().toString();
				if(num.length() > 0)
					dialNumberInput.setText("");
				// Returning false leaves the long press unconsumed, so the click may still run
				// afterwards; it then finds the field empty and does nothing.
				return false;
			}
		});

		imgMesg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String num=dialNumberInput.getText().toString();
				// Opens an sms: URI for the typed number through ACTION_VIEW, so the system picks
				// the messaging app.
				if(num.length() > 0){
					Intent sendIntent= new Intent(Intent.ACTION_VIEW);
					sendIntent.setData(Uri.parse("sms:"+ num));
					startActivity(sendIntent);
				}	
			}

		});

		imgOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each keypad button appends one character and moves the caret to the end; setText
				// fires the text watcher, so every press reruns the search.
				String dialNum=dialNumberInput.getText().toString();
				dialNum+="1";
				dialNumberInput.setText(dialNum);
				dialNumberInput.setSelection(dialNum.length());

			}
		});
		imgTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dialNum=dialNumberInput.getText().toString();
				dialNum+="2";
				dialNumberInput.setText(dialNum);
				dialNumberInput.setSelection(dialNum.length());
			}
		});

		imgThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dialNum=dialNumberInput.getText().toString();
				dialNum+="3";
				dialNumberInput.setText(dialNum);
				dialNumberInput.setSelection(dialNum.length());
			}
		});

		imgFour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dialNum=dialNumberInput.getText().toString();
				dialNum+="4";
				dialNumberInput.setText(dialNum);
				dialNumberInput.setSelection(dialNum.length());
			}
		});

		imgFive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dialNum=dialNumberInput.getText().toString();
				dialNum+="5";
				dialNumberInput.setText(dialNum);
				dialNumberInput.setSelection(dialNum.length());
			}
		});

		imgSix.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dialNum=dialNumberInput.getText().toString();
				dialNum+="6";
				dialNumberInput.setText(dialNum);
				dialNumberInput.setSelection(dialNum.length());
			}
		});

		imgSeven.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dialNum=dialNumberInput.getText().toString();
				dialNum+="7";
				dialNumberInput.setText(dialNum);
				dialNumberInput.setSelection(dialNum.length());
			}
		});

		imgEight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dialNum=dialNumberInput.getText().toString();
				dialNum+="8";
				dialNumberInput.setText(dialNum);
				dialNumberInput.setSelection(dialNum.length());
			}
		});

		imgNine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dialNum=dialNumberInput.getText().toString();
				dialNum+="9";
				dialNumberInput.setText(dialNum);
				dialNumberInput.setSelection(dialNum.length());
			}
		});

		imgAstr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String dialNum=dialNumberInput.getText().toString();
				dialNum+="*";
				dialNumberInput.setText(dialNum);
				dialNumberInput.setSelection(dialNum.length());

			}
		});

		imgZero.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dialNum=dialNumberInput.getText().toString();
				dialNum+="0";
				dialNumberInput.setText(dialNum);
				dialNumberInput.setSelection(dialNum.length());
			}
		});

		imgHash.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dialNum=dialNumberInput.getText().toString();
				dialNum+="#";
				dialNumberInput.setText(dialNum);
				dialNumberInput.setSelection(dialNum.length());
			}
		});
		return relativeLayout;
	}

	/**
	 * Copies the element references into a new Vector; the ContactItem objects themselves are
	 * shared. An empty source gives an empty vector.
	 */
	public Vector<ContactItem> copyContactItems(Vector<ContactItem> contactItems) {
		Vector<ContactItem> tempContactItems= new Vector<ContactItem>();
		int size= contactItems.size();
		for (int i= 0; i < size; i++) {
			tempContactItems.add(contactItems.get(i));
		}
		return tempContactItems;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Non-empty text chooses the contacts search (dial mode 2); null or empty text falls
		// through to the call log query (dial mode 1).
		if((searchText!=null) &&(searchText.length()!=0)){
			NumpadCursorAdapter.setDialMode(2);
			LogUtil.logWithTag("cursor", "search with String");
			String[] t9Array= getResources().getStringArray(R.array.t9lookup);
			StringBuilder numericSubfilter= new StringBuilder();
			String filterString=searchText.toString();
			int filterStringLength=filterString.length();
			// digits become their T9 letter group, '+' stays, anything else matches in either case
			for (int i= 0; i < filterStringLength; i++) {
				char c= filterString.charAt(i);
				// Character codes 48 to 57 are '0' to '9', so each digit picks the t9lookup entry
				// at its own index; for example '4' (52) picks index 4. Code 43 is '+'.
				if ((c >= 48) && (c <= 57)) {
					numericSubfilter.append(t9Array[c - 48]);
				} else if (c == 43) {
					numericSubfilter.append(c);
				} else {
					// SQLite GLOB is case sensitive, so a letter becomes a class with both cases;
					// for example 'a' becomes "[aA]".
					numericSubfilter.append("[" + Character.toLowerCase(c)+Character.toUpperCase(c) + "]");
				}
			}

			Uri uri=ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			// The trailing "*" makes the GLOB a prefix match on the display name. The second
			// argument wraps the raw text in "%" for a substring LIKE on the number; for example
			// "4a" gives "%4a%".
			String filters= "" + numericSubfilter.toString() + "*";
			String[] selectionArgs=new String[] {
					filters,
					"%" + filterString + "%" };
		
			LogUtil.logWithTag("String", "val ::: "+ filterString);
			
			final StringBuilder sb= new StringBuilder();
			// Contacts reached most often come first, then the most recently contacted, then the
			// rest by name.
			sb.append(Contacts.TIMES_CONTACTED).append(" DESC,").append(Contacts.LAST_TIME_CONTACTED).append(" DESC, ").append(Contacts.DISPLAY_NAME);
            String sortOrder = sb.toString();
            // The second column is the photo thumbnail URI where Honeycomb or newer is present and
            // _ID otherwise, so the projection keeps six columns in the same order on every
            // version.
            final String[] phoneProjection = new String[] {
					Phone._ID,
					(VersionUtils.isHoneycombOrNewer() ? Phone.PHOTO_THUMBNAIL_URI
							: Phone._ID),
					Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
					Phone.CONTACT_ID };
            // A row matches when its display name fits the T9 pattern or its number contains the
            // typed text.
            cursorLoader= new CursorLoader(getActivity(), uri,
            		phoneProjection, "(" + Contacts.DISPLAY_NAME + " GLOB ?) OR ("+ Phone.NUMBER+" LIKE ?)",
            		selectionArgs, sortOrder);
            return cursorLoader;
		}	
		LogUtil.logWithTag("cursor", "search without anything");
		
		// The adapter's dial mode is static, so it is set here before the loader delivers the call
		// log cursor it describes.
		NumpadCursorAdapter.setDialMode(1);
		final String[] CALL_LOG_PROJECTION= new String[] { CallLog.Calls._ID,
				CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE,CallLog.Calls.DURATION,
				CallLog.Calls.TYPE };
		
		Uri uri= CallLog.Calls.CONTENT_URI;
		// Call log rows are filtered by the TYPE prefix in typeFilter and sorted by the provider's
		// default order.
		cursorLoader= new CursorLoader(getActivity(), uri, CALL_LOG_PROJECTION,
				CallLog.Calls.TYPE+ " LIKE ?", new String[]{typeFilter+ "%"},
				CallLog.Calls.DEFAULT_SORT_ORDER);
		return cursorLoader;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader,
			Cursor cursor) {
		setCallLogCursor(loader, cursor);
	}
	
	public void setCallLogCursor(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor hands the old cursor back without closing it, since the loader owns and
		// closes its cursors. A null cursor leaves the current list in place.
		if (adapter != null && cursor != null) {
			adapter.swapCursor(cursor);
		} else {
			Log.v("Anand", "OnLoadFinished: mAdapter is null");
		}
		
		// The progress bar is hidden when the first result arrives; progressBar is only set once
		// onCreateView has inflated the layout.
		if(progressBar.isShown())progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		try {
			if (adapter != null) {
				// The adapter drops the cursor here, before the loader closes it, so the list
				// never reads from a closed cursor.
				adapter.swapCursor(null);
			} else {
				Log.v("Anand", "OnLoadFinished: mAdapter is null");
			}
		} catch (Exception e) {
			Log.v("Anand", "OnLoadFinished ::" + e);
		}
	}

	@Override
	public void slideToggle() {
		// Hiding is instant, while showing uses the slide-in animation, which only runs when the
		// layout is GONE, not INVISIBLE.
		if(mainLayout.getVisibility()==View.VISIBLE)mainLayout.setVisibility(View.GONE);
		else slideInView(mainLayout);
		
	}
	@Override
	public boolean slideDown() {
		// Returns true only when this call hid a visible keypad, so the caller can tell whether
		// anything changed.
		if(mainLayout.getVisibility()==View.VISIBLE){
			mainLayout.setVisibility(View.GONE);
			return true;
		}else
			return false;
	}
}
