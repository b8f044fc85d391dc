/*
 * Fills the favourites grid from a static list of ContactItems. Each item shows its name and the
 * photo ContactHelper.getContactPhoto finds for its id, or a default avatar. An item named
 * "addFavsorry" is drawn instead as an add tile whose photo opens FavouriteActivity. The
 * constructor stores the given list in the static field, and getCount and getView read only that
 * field.
 */
package com.wellavio.contact.theme.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.contact.theme.pro.app.skin.ContactHelper;
import com.wellavio.contact.theme.pro.app.skin.FavouriteActivity;
import com.wellavio.contact.theme.pro.app.skin.R;

import java.io.IOException;
import java.util.List;

public class FavouritesAdapter extends ArrayAdapter<ContactItem> {

	/**
	 * Static: it holds the list given to the most recent constructor, so a newer adapter's list
	 * replaces the one that every instance shows.
	 */
	public static List<ContactItem> favourites;
	public Context context;
	int layoutId;

	public FavouritesAdapter(Context context, int layout_id,
			List<ContactItem> objects) {
		super(context, layout_id, objects);
		this.context = context;
		FavouritesAdapter.favourites = objects;
		layoutId = layout_id;
	}

	@Override
	public int getCount() {
		return favourites == null ? 0 : favourites.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (favourites != null) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(layoutId, parent, false);
				holder = new ViewHolder();
				// The font is loaded from assets only when a new row view is inflated; recycled
				// views keep theirs through the holder.
				Typeface typeface = Typeface.createFromAsset(
						context.getAssets(), "DroidSans.ttf");
				holder.photo = (ImageView) convertView
						.findViewById(R.id.imgfavcontactphoto);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.txtviewcontactname);
				holder.nameView.setTypeface(typeface);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				ContactItem contactItem = favourites.get(position);

				// Placeholder entry that opens the favourites picker
				if (contactItem.getName().equals("addFavsorry")) {
					holder.photo.setImageResource(R.drawable.add_favorites);
					holder.nameView.setText("");
					holder.photo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The adapter may hold an application context, which cannot start an
							// activity without FLAG_ACTIVITY_NEW_TASK.
							Intent intent = new Intent(context,
									FavouriteActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});
				} else {
					LogUtil.logWithTag("Fav", "getview called");
					// A recycled view may have shown the placeholder: its photo no longer opens
					// the picker, and a tap goes to the grid's item click.
					holder.photo.setOnClickListener(null);
					holder.photo.setClickable(false);
					holder.nameView.setText(contactItem.getName());
					Bitmap bitmap;
					try {
						// The photo is looked up by contact id. A null result or an IOException
						// shows the default avatar.
						bitmap = ContactHelper.getContactPhoto(contactItem.getId());
						Log.i("TESTING", "contact id for : " + contactItem.getId());
						if (bitmap == null) {
							holder.photo
									.setImageResource(R.drawable.caller_avtar);
							Log.i("TESTING", "Bitmap null ara");
						} else {
							Log.i("TESTING", "Bitmap dikha kya");
							holder.photo.setImageBitmap(bitmap);
						}
					} catch (IOException e) {
						e.printStackTrace();
						holder.photo.setImageResource(R.drawable.caller_avtar);
					}
				}
			} catch (IndexOutOfBoundsException e) {

				// A position past the end of the list leaves the view as it was.
				e.printStackTrace();

			}

		}
		return convertView;
	}

	/**
	 * Stored as the row view's tag so recycled views skip the findViewById lookups.
	 */
	static class ViewHolder {
		TextView nameView;
		ImageView photo;
	}
}
