/*
 * Binds contact rows from a cursor into a list with letter headers and fast-scroll sections.
 * swapCursor gives the new cursor to an AlphabetIndexer and records, for each header letter, the
 * first row that carries it. bindView then shows the header only on that row, highlights the
 * search prefix in the name, sets the number and loads the photo. The SectionIndexer methods
 * delegate to the indexer, and getPositionForSection and getSectionForPosition answer 0 while no
 * cursor is set.
 */
package com.wellavio.contact.theme.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.wellavio.contact.theme.contacts.ContactListFragment;
import com.wellavio.contact.theme.contacts.LogUtil;
import com.wellavio.contact.theme.pro.app.skin.ContactHelper;
import com.wellavio.contact.theme.pro.app.skin.R;
import com.wellavio.contact.theme.shared.AppState;

import java.io.IOException;
import java.util.HashMap;

public class ContactsCursorAdapter extends CursorAdapter implements SectionIndexer {

	private LayoutInflater inflater;

	public static int positionOffset;

	/**
	 * Maps a header letter, or "#", to the cursor position of its first row. swapCursor rebuilds
	 * it and bindView reads it.
	 */
	private HashMap<String, Integer> sectionStarts = new HashMap<String, Integer>();

	private TextAppearanceSpan highlightSpan;

	private Context context;

	/**
	 * The indexer works on cursor column 3, so the cursor must be sorted on that column. Its
	 * sections are the 27 characters of the alphabet string: a space followed by A to Z.
	 */
	private AlphabetIndexer indexer = new AlphabetIndexer(null, 3,
			" ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	private int[] sectionPositions;
	private class ViewHolder {
		TextView nameView;
		TextView headerView;
		TextView numberView;
		ImageView photoView;

	}

	public ContactsCursorAdapter(Context context) {
		super(context, null, 0);

		inflater = LayoutInflater.from(context);

		highlightSpan = new TextAppearanceSpan(context,
				R.style.searchTextHiglight);

		this.context = context;

	}

	@SuppressLint({ "InlinedApi", "DefaultLocale" })
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		final ViewHolder holder = (ViewHolder) view.getTag();

		int currentPos = cursor.getPosition();

		// The display name must be non-null, or this line throws. Only a to z after lowercasing get
		// a letter header. For example "bob" gives "B" and "émile", "1st" or "" gives "#".
		String lowerName = cursor.getString(
				cursor.getColumnIndex(Contacts.DISPLAY_NAME)).toLowerCase();
		char ascii = lowerName.isEmpty() ? '#' : lowerName.charAt(0);
		LogUtil.logCheck("ascii :" + (int) ascii);
		String headerText = "#";
		// 97 and 122 are the character codes of 'a' and 'z'.
		if (ascii >= 97 && ascii <= 122) {

			headerText = (cursor.getString(
					cursor.getColumnIndex(Contacts.DISPLAY_NAME)).substring(0,
					1).toUpperCase());

		}

		// Only the first row of each letter shows the section header
		if (!sectionStarts.containsKey(headerText)) {
			// Reached only when the letter has no entry yet, so this row becomes its section
			// start.
			sectionStarts.put(headerText, currentPos);
			holder.headerView.setVisibility(View.VISIBLE);
			holder.headerView.setText(headerText);

		} else if (sectionStarts.get(headerText) == currentPos) {

			holder.headerView.setVisibility(View.VISIBLE);
			holder.headerView.setText(headerText);

		} else {
			holder.headerView.setVisibility(View.GONE);
		}

		SpannableString ss = new SpannableString(cursor.getString(cursor
				.getColumnIndex(Contacts.DISPLAY_NAME)));
		// The span covers as many leading characters as ContactListFragment.searchText holds, so
		// that text must be no longer than the name or setSpan throws.
		ss.setSpan(highlightSpan, 0,
				ContactListFragment.searchText.length(),
				0);

		holder.nameView.setText(ss);
		holder.numberView.setText(cursor.getString(cursor
				.getColumnIndex(CommonDataKinds.Phone.NUMBER)));

		try {
			// Column 2 is used as the contact id for the photo. On IOException the message is
			// logged and the view keeps its previous image.
			Bitmap bitmap = loadContactPhoto(cursor.getString(2));
			if (bitmap == null) {
				holder.photoView.setImageResource(R.drawable.caller_avtar);
			} else {
				Log.i("TESTING", "Bitmap null ara");
				holder.photoView.setImageBitmap(bitmap);
			}

		} catch (IOException e) {
			Log.i("TESTING", "" + e);

		}

	}

	public Bitmap loadContactPhoto(String contactId) throws IOException {
		return ContactHelper.loadPhoto(AppState.appContext, contactId);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View rowView = inflater.inflate(R.layout.contacts_listview_item, parent,
				false);

		final ViewHolder holder = new ViewHolder();

		holder.nameView = (TextView) rowView.findViewById(R.id.txtContactName);
		holder.numberView = (TextView) rowView
				.findViewById(R.id.txtContactNumber);
		holder.photoView = (ImageView) rowView.findViewById(R.id.ImgContactimg);
		holder.headerView = (TextView) rowView.findViewById(R.id.headerSegment);

		rowView.setTag(holder);
		return rowView;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {

		if (getCursor() == null) {
			Log.i("Kiran", "getPsitionForSection : cursor null aaya");
			return 0;
		}
		Log.i("Kiran", "getPsitionForSection : " + sectionIndex);
		return indexer.getPositionForSection(sectionIndex);
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		if (newCursor != null) {
			Log.i("Kiran", "swapcursor"
					+ newCursor.getColumnIndex(Contacts.DISPLAY_NAME));
		}
		// The indexer gets the new cursor, or null, before the superclass swaps it in.
		indexer.setCursor(newCursor);
		sectionPositions = (newCursor == null) ? null
				: new int[newCursor.getCount()];
		// Each letter's section starts at its first row in the new cursor, whichever row binds
		// first; the letter is found as bindView finds it.
		sectionStarts.clear();
		// The scan walks every row, stops when moveToPosition fails past the end, and leaves the
		// cursor there. CursorAdapter moves to each row itself before binding.
		for (int i = 0; newCursor != null && newCursor.moveToPosition(i); i++) {
			String name = newCursor.getString(newCursor.getColumnIndex(Contacts.DISPLAY_NAME));
			char ascii = name.isEmpty() ? '#' : name.toLowerCase().charAt(0);
			String headerText = (ascii >= 97 && ascii <= 122) ? name.substring(0, 1).toUpperCase() : "#";
			if (!sectionStarts.containsKey(headerText)) {
				sectionStarts.put(headerText, i);
			}
		}

		return super.swapCursor(newCursor);
	}

	@Override
	public int getSectionForPosition(int position) {

		return (getCursor() == null) ? 0 : indexer
				.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		// Returns the indexer's section characters for the fast-scroll overlay.
		Log.i("kiranraj", "getSections" + indexer.getSections().length);
		return indexer.getSections();
	}

	@Override
	public int getCount() {
		return (getCursor() == null) ? 0 : super.getCount();
	}

}
