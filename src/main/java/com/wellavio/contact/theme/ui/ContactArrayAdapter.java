/*
 * Builds call-log rows from an in-memory list of CallLogEntry objects rather than a cursor.
 * getView inflates a row only when no recycled view is offered and caches its text and avatar
 * views in a ViewHolder tag. It then fills the row from the entry at that position: alternating
 * background, contact photo looked up by number, call-type icon, name or number, and the
 * preformatted day, duration and time strings.
 */
package com.wellavio.contact.theme.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.contact.theme.pro.app.skin.CallLogEntry;
import com.wellavio.contact.theme.pro.app.skin.ContactHelper;
import com.wellavio.contact.theme.pro.app.skin.ImageLoader;
import com.wellavio.contact.theme.pro.app.skin.R;
import com.wellavio.contact.theme.shared.AppState;

import java.util.List;

public class ContactArrayAdapter extends ArrayAdapter<CallLogEntry> {

	// Context
	Context context;

	// Which layout resource to use
	int layoutResId;

	// Helpers
	ImageLoader imageLoader = null;

	// Data model
	List<CallLogEntry> items = null;

	static boolean debugEnabled = true;

	private static class ViewHolder {
		TextView nameView;
		TextView durationView;
		TextView dayView;
		TextView timeView;
		ImageView avatarView;
	}

	/**
	 * The same list goes to ArrayAdapter and is kept in items, so the superclass count and the
	 * lookups in getView see the same entries.
	 */
	public ContactArrayAdapter(Context context, int layoutResourceId,
			List<CallLogEntry> items) {

		super(context, layoutResourceId, items);

		this.layoutResId = layoutResourceId;

		this.context = context;

		this.items = items;

		// Set up the image loader
		imageLoader = new ImageLoader(context, (byte) 2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

		// Inflation, view lookup and typeface loading happen only for new rows. Recycled rows
		// reuse the holder stored in their tag.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(layoutResId, parent, false);

            // Cache views in the tag
            // Prevents calling findViewById over and over
            holder = new ViewHolder();

            holder.nameView = ((TextView) convertView
                    .findViewById(R.id.txtlogContactName));

            holder.durationView = ((TextView) convertView
                    .findViewById(R.id.txtlogContactDuration));

            holder.dayView = ((TextView) convertView
                    .findViewById(R.id.txtlogContactDay));

            holder.timeView = ((TextView) convertView
                    .findViewById(R.id.txtlogContactTime));

            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.ImgContactimg);



			Typeface droidSans = Typeface.createFromAsset(context.getAssets(),
					"DroidSans.ttf");

			holder.nameView.setTypeface(droidSans);
			holder.durationView.setTypeface(droidSans);
			holder.dayView.setTypeface(droidSans);
			holder.timeView.setTypeface(droidSans);
            convertView.setTag(holder);

        } else {
            // CAST and grab from holder
            holder = (ViewHolder) convertView.getTag();
        }

        // Position stays below items.size() because the superclass counts this same list.
        CallLogEntry entry = items.get(position);

		try {
            if ((position % 2) == 0) {
                convertView.setBackgroundColor(Color.parseColor("#fadee8"));
            }else
                convertView.setBackgroundColor(Color.parseColor("#e0bfcb"));


            // The photo loads on the calling thread via AppState.appContext, which must already be
            // set. If anything in this block throws, the trace is printed and the avatar keeps the
            // image from the view's previous use.
            Bitmap bitmap = ContactHelper.loadPhotoForNumber(
                    AppState.appContext, entry.getNumber());

            if (bitmap != null) {
                holder.avatarView.setImageBitmap(bitmap);
            } else {
                holder.avatarView.setImageResource(R.drawable.caller_avtar);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
		// The call-type icon is not cached in the holder, so it is looked up by id on each bind.
		// Types other than missed and incoming show the outgoing icon.
		byte callType = entry.getCallType();
				
		if(callType == CallLogEntry.CALL_TYPE_MISSED){
			
			((ImageView)convertView.findViewById(R.id.ImgCallLog)).setImageResource(R.drawable.missedcall_icon);
		}
		else
		if(callType == CallLogEntry.CALL_TYPE_INCOMING){
			
			
			((ImageView)convertView.findViewById(R.id.ImgCallLog)).setImageResource(R.drawable.incomingcall_icon);
		}else
			((ImageView)convertView.findViewById(R.id.ImgCallLog)).setImageResource(R.drawable.outgoingcall_icon);

        // A null or empty name falls back to the number.
        if (entry.getName() == null
                || entry.getName().equals("")) {
            holder.nameView.setText(entry.getNumber());
        }else{
            holder.nameView.setText(entry.getName());
        }
        holder.dayView.setText(entry.getDay());



        holder.durationView.setText(entry.getDuration());
        holder.timeView.setText(entry.getTime());

		return convertView;

	}
}
