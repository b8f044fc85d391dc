/*
 * Fills call-log list rows from a cursor with a call-type icon, the name or number, a relative
 * date, a formatted duration and the contact photo. newView inflates a row once and keeps its
 * child views in a ViewHolder tag, and bindView reuses that holder for whichever cursor row the
 * view is recycled for. Columns are read by fixed index, so the query's projection order is part
 * of the contract. The adapter starts with no cursor and gets one through swapCursor.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.contact.theme.pro.app.skin.ContactHelper;
import com.wellavio.contact.theme.pro.app.skin.ContactMainScreen;
import com.wellavio.contact.theme.pro.app.skin.R;

import java.io.IOException;

public class CallLogCursorAdapter extends CursorAdapter {

	private Context context;

	public CallLogCursorAdapter(Context context) {

		// Flags 0 register no content observer and turn off auto-requery, so data arrives only
		// through swapCursor.
		super(context, null, 0);
		this.context = context;
		Typeface droidSans = Typeface.createFromAsset(context.getAssets(),
				"DroidSans.ttf");

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		final ViewHolder holder = (ViewHolder) view.getTag(); // recyle

		try {
			// Even and odd positions alternate between two background colours, so rows 0, 2 and 4
			// share one colour.
			if ((cursor.getPosition() % 2) == 0) {
				view.setBackgroundColor(Color.parseColor("#fadee8"));
			} else {
				view.setBackgroundColor(Color.parseColor("#e0bfcb"));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Column 5 holds the call type as text, and a null or non-numeric value makes parseInt
		// throw out of bindView. Types other than missed and incoming show the outgoing icon.
		int callType = Integer.parseInt(cursor.getString(5));

		if (callType == CallLog.Calls.MISSED_TYPE) {
			holder.callIconView.setImageResource(R.drawable.missedcall_icon);
		} else if (callType == CallLog.Calls.INCOMING_TYPE) {
			holder.callIconView.setImageResource(R.drawable.incomingcall_icon);

		} else
			holder.callIconView.setImageResource(R.drawable.outgoingcall_icon);

		// getting Name
		if (cursor.getString(2) == null || cursor.getString(2).equals("")) {

			holder.nameView.setText(cursor.getString(1));
		} else {

			holder.nameView.setText(cursor.getString(2));
		}

		// getting date
		String relativeDate = DateUtils.getRelativeDateTimeString(this.context,
				Long.parseLong(cursor.getString(3)),
				DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS,
				DateUtils.FORMAT_SHOW_TIME).toString();
		// Column 3 is the call time in epoch milliseconds, formatted with minute resolution and as
		// an absolute date beyond a week. Every comma in the result is removed.
		holder.dayView.setText(relativeDate.replace(",", ""));

		// getting Duration
		int callDuration = (Integer.parseInt(cursor.getString(4)));
		String durationInFormat = ContactHelper.formatDuration(callDuration);
		holder.durationView.setText(durationInFormat);

		try {
			// The number in column 1 is mapped to a contact id through
			// ContactMainScreen.phoneContactIds. On IOException the trace is printed and the
			// avatar keeps the image the recycled view last had.
			Bitmap bitmap = ContactHelper.loadContactPhoto(ContactMainScreen.phoneContactIds
					.get(cursor.getString(1)));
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

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(R.layout.calllog_list_view_item_row,
				parent, false);

		final ViewHolder holder = new ViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.txtlogContactName);
		holder.durationView = (TextView) view
				.findViewById(R.id.txtlogContactDuration);
		holder.dayView = (TextView) view.findViewById(R.id.txtlogContactDay);
		holder.timeView = (TextView) view.findViewById(R.id.txtlogContactTime);
		holder.avatarView = (ImageView) view.findViewById(R.id.ImgContactimg);
		holder.callIconView = (ImageView) view.findViewById(R.id.ImgCallLog);

		Typeface droidSans = Typeface.createFromAsset(context.getAssets(),
				"DroidSans.ttf");
		holder.nameView.setTypeface(droidSans);
		holder.durationView.setTypeface(droidSans);
		holder.dayView.setTypeface(droidSans);
		holder.timeView.setTypeface(droidSans);

		view.setTag(holder);

		return view;
	}

	@Override
	public Cursor swapCursor(Cursor cursor) {

		return super.swapCursor(cursor);

	}

	@Override
	public int getCount() {
		// Reports zero rows while no cursor is set.
		return (getCursor() == null) ? 0 : super.getCount();
	}

	static class ViewHolder {

		TextView nameView;
		TextView durationView;
		TextView dayView;
		TextView timeView;
		ImageView avatarView;
		ImageView callIconView;

	}

}
