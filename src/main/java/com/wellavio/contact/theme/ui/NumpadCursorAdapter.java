/*
 * Fills dial-pad result rows from a cursor whose layout depends on a mode shared by all instances.
 * In dial mode, rows are call-log rows: call-type icon, name, relative day and time, number, and a
 * photo looked up by number. Otherwise rows are contact rows: name, number and a photo by contact
 * id, with the call fields blanked. setDialMode must match the cursor before rows bind, since
 * columns are read by fixed index.
 */
package com.wellavio.contact.theme.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.CallLog;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.contact.theme.contacts.LogUtil;
import com.wellavio.contact.theme.pro.app.skin.ContactHelper;
import com.wellavio.contact.theme.pro.app.skin.ContactMainScreen;
import com.wellavio.contact.theme.pro.app.skin.R;

import java.io.IOException;

public class NumpadCursorAdapter extends CursorAdapter {

	private Context context;
	private TextAppearanceSpan highlightSpan;
	private Typeface typeface;
	
	/**
	 * Static, so setDialMode changes how every instance binds its rows.
	 */
	private static boolean dialModeEnabled = false;
	public NumpadCursorAdapter(Context context) {

		super(context, null, 0);
		this.context = context;
		
		 highlightSpan = new TextAppearanceSpan(context,
				R.style.searchTextHiglight);
		 typeface = Typeface.createFromAsset(context.getAssets(),
					"DroidSans.ttf");

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		final ViewHolder holder = (ViewHolder) view.getTag(); // recyle

		try {
			if ((cursor.getPosition() % 2) == 0) {
				view.setBackgroundColor(Color.parseColor("#fadee8"));
			} else {
				view.setBackgroundColor(Color.parseColor("#e0bfcb"));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (dialModeEnabled) {

			// Call-log mode columns are 1 number, 2 name, 3 time in epoch milliseconds, 4 duration
			// and 5 call type as text. A non-numeric value in 3, 4 or 5 makes parsing throw.
			int callType = Integer.parseInt(cursor.getString(5));

			if (callType == CallLog.Calls.MISSED_TYPE) {
				holder.callIconView.setImageResource(R.drawable.missedcall_icon);
			} else if (callType == CallLog.Calls.INCOMING_TYPE) {
				holder.callIconView.setImageResource(R.drawable.incomingcall_icon);

			} else
				holder.callIconView.setImageResource(R.drawable.outgoingcall_icon);

			// getting Name
			
			if (cursor.getString(2) == null || cursor.getString(2).equals("")) {
				
				// A null or empty name shows the literal "UNKNOWN" rather than the number.
				holder.nameView.setText("UNKNOWN");
			} else {
				
				holder.nameView.setText(cursor.getString(2));
			}

			// getting date

			LogUtil.logWithTag("Date", "" + Long.parseLong(cursor.getString(3)));

			String relativeDate = (String) DateUtils
					.getRelativeTimeSpanString(this.context,
							Long.parseLong(cursor.getString(3)), true);

			// Measured against the current clock with minute resolution, so a call 30 seconds ago
			// is reported in minutes, not seconds.
			String time = (String) DateUtils.getRelativeTimeSpanString(
					Long.parseLong(cursor.getString(3)),
					System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);

			holder.dayView.setText(relativeDate);

			holder.timeView.setText(time);

			// getting Duration
			int callDuration = (Integer.parseInt(cursor.getString(4)));
			String durationInFormat = ContactHelper.formatDuration(callDuration);
			// The number goes to its own view, while the name view holds the name or UNKNOWN.
			holder.numberView.setText(cursor.getString(1));

			try {
				// The contact id for the photo comes from ContactMainScreen.phoneContactIds, keyed
				// by the number in column 1. On IOException the avatar keeps its previous image.
				Bitmap bitmap = ContactHelper
						.loadContactPhoto(ContactMainScreen.phoneContactIds.get(cursor
										.getString(1)));
				if (bitmap == null) {
					holder.avatarView.setImageResource(R.drawable.caller_avtar);
					Log.i("TESTING", "Bitmap null ara");
				} else {
					Log.i("TESTING", "Bitmap dikha kya");
					holder.avatarView.setImageBitmap(bitmap);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {

			LogUtil.logWithTag("cursor", "val :: " + cursor.getCount());
			// Contact mode columns are 3 name, 4 number and 5 contact id for the photo.
			holder.numberView.setText(cursor.getString(4));
			holder.nameView.setText(cursor.getString(3));

			// Day, time and the call icon are cleared because a recycled row may still show values
			// from an earlier call-log bind.
			holder.dayView.setText("");
			holder.timeView.setText("");
			holder.callIconView.setImageResource(android.R.color.transparent);

			try {
				Bitmap bitmap = ContactHelper.loadContactPhoto(cursor.getString(5));
				if (bitmap == null) {
					holder.avatarView.setImageResource(R.drawable.caller_avtar);
					Log.i("TESTING", "Bitmap null ara");
				} else {
					Log.i("TESTING", "Bitmap dikha kya");
					holder.avatarView.setImageBitmap(bitmap);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(R.layout.numpad_listview_item_row, parent,
				false);

		final ViewHolder holder = new ViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.txtlogContactName);
		holder.numberView = (TextView) view
				.findViewById(R.id.txtlogContactNumber);

		holder.dayView = (TextView) view.findViewById(R.id.txtlogContactDay);
		holder.timeView = (TextView) view.findViewById(R.id.txtlogContactTime);
		holder.avatarView = (ImageView) view.findViewById(R.id.ImgContactimg);
		holder.callIconView = (ImageView) view.findViewById(R.id.ImgCallLog);

		Typeface droidSans = Typeface.createFromAsset(context.getAssets(),
				"DroidSans.ttf");
		holder.nameView.setTypeface(droidSans);
		holder.numberView.setTypeface(droidSans);
		holder.dayView.setTypeface(droidSans);
		holder.timeView.setTypeface(droidSans);

		view.setTag(holder);

		return view;
	}

	@Override
	public Cursor swapCursor(Cursor cursor) {

		return super.swapCursor(cursor);

	}

	static class ViewHolder {

		TextView nameView;
		TextView numberView;
		TextView dayView;
		TextView timeView;
		ImageView avatarView;
		ImageView callIconView;

	}
	
	/**
	 * Only 1 turns dial mode on; any other value, such as 0 or 2, turns it off.
	 */
	public static void setDialMode(int mode){
		
		if(mode==1){
			
			dialModeEnabled = true;
		}else{
			
			dialModeEnabled = false;
		}
	}

	@Override
	public int getCount() {
		// Reports zero rows while no cursor is set.
		return (getCursor() == null) ? 0 : super
				.getCount();
	}

}
