/*
 * Shows one contact taken from AppState.currentSkin: its name, number, a type label and a storage
 * message. The star toggles the contact's favourite status through ContactHelper, and the call and
 * message buttons dial or text the number shown. The contact is read once in onCreate, and
 * onDestroy clears AppState.currentSkin, so whoever starts this screen must set that field first.
 */
package com.wellavio.contact.theme.pro.app.skin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.contact.theme.shared.AppState;

import java.util.Vector;

public class ContactInformation extends Activity {
	
	/**
	 * Read from the "FromCallLog" extra; true makes the type value be shown as a call direction
	 * instead of a phone kind.
	 */
	private boolean fromCallLog = false ;
	/**
	 * Mirrors the star image; the click listener both reads and flips it, so it must change
	 * together with the image.
	 */
	private boolean isFavourite = false;
    private AdManager adManager;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.contactinformation);

        final Skin contact = AppState.currentSkin;
		
		fromCallLog = getIntent().getBooleanExtra("FromCallLog", false);
		
     	// With no current contact the layout is still shown, but no text is filled in and no
     	// button gets a listener.
     	if(contact !=null)
		{	
			final String name  = contact.getName();
			// The type is turned into text so it can be compared with "1" and "2"; for example,
			// type 2 becomes "2".
			String type  = contact.getType()+"";
			String number="";
			boolean bIsNumberPresent = false;
			
			// The number stays "" when the phone or its number is null, and then the call and
			// message buttons get no listeners.
			if(contact.getPhone()!=null && contact.getPhone().getNumber()!=null)
			{
				bIsNumberPresent = true;
				number = contact.getPhone().getNumber(); 		
		    }

			ImageView icon = (ImageView) findViewById(R.id.imgcontactinfoimage);
			
			Typeface tface = Typeface.createFromAsset(getAssets(), "DroidSans.ttf");
			
			TextView txtName = (TextView) findViewById(R.id.txtName);
			txtName.setText(name);
			txtName.setTypeface(tface);
			
			TextView status_message = (TextView)findViewById(R.id.txtContactInfo);
			status_message.setTypeface(tface);
			
			TextView txtType = (TextView) findViewById(R.id.txtContactType);
			
			// Outside the call log: 1 is Home/Sim, 2 is Mobile/Mobile and anything else is
			// Work/Sim. From the call log: 1 is Incoming, 2 is Outgoing and anything else is
			// Missed, with the same storage messages.
			if(!fromCallLog)
			{
				if(type.equals("1"))
				{
					txtType.setText("Home");
					status_message.setText("Contact Saved In Sim.");
				}
				else if(type.equals("2"))
				{
					txtType.setText("Mobile");
					status_message.setText("Contact Saved In Mobile.");
				}
				else
				{
					txtType.setText("Work");
					status_message.setText("Contact Saved In Sim.");
				}
			}
			else
			{
				if(type.equals("1"))
				{
					txtType.setText("Incoming call");
					status_message.setText("Contact Saved In Sim.");
				}
				else if(type.equals("2"))
				{
					txtType.setText("Outgoing call");
					status_message.setText("Contact Saved In Mobile.");
				}
				else
				{
					txtType.setText("Missed call");
					status_message.setText("Contact Saved In Sim.");
				}
			}
			
			txtType.setTypeface(tface);
			
			final ImageView starView  = (ImageView) findViewById(R.id.imgFavStar);
			
			isFavourite = ContactHelper.isFavourite(contact);
			
			if(isFavourite)
				starView.setImageResource(R.drawable.fav_selected);
			else
				starView.setImageResource(R.drawable.fav_normal);		
			
			starView.setOnClickListener(new View.OnClickListener() 
			{
					public void onClick(View paramView) 
					{
						Log.v("check", "Star clicked "+isFavourite);
						// Removing changes the star only when removeFavourite returns true, while
						// adding changes it whatever addFavourites does.
						if(isFavourite)
						{
							if(ContactHelper.removeFavourite(getApplicationContext(), contact))
							{
								Log.v("check", "Changing image to normal");
								starView.setImageResource(R.drawable.fav_normal);
								isFavourite = false;
							}
						}
						else
						{
							// addFavourites takes a Vector, so the single contact is wrapped in
							// one.
							Vector<Skin> vFavourites = new Vector<Skin>();
							vFavourites.add(contact);
							
							ContactHelper.addFavourites(getApplicationContext(), vFavourites);
							
							Log.v("check", "Changing image to selected");
							
							starView.setImageResource(R.drawable.fav_selected);
							
							isFavourite = true;
						}
						
				}
			});
			
			final TextView numberView  = (TextView) findViewById(R.id.txtContactNumber);
			numberView.setText(number);
			numberView.setTypeface(tface);
			
			if(bIsNumberPresent)
			{
				ImageView callImageView  = (ImageView) findViewById(R.id.btnCall);
				
				callImageView.setOnClickListener(new View.OnClickListener() 
				{
						public void onClick(View paramView) 
						{
							// The number is read back from the view with any "mobile " removed;
							// for example, "mobile 5551234" becomes "5551234". An empty result
							// does nothing.
							String number = numberView.getText().toString().replace("mobile ", "");
							
							if(number!=null && !number.equals(""))
							{
								// ACTION_CALL places the call directly instead of opening the
								// dialer, which on Android needs the CALL_PHONE permission.
								Intent callIntent = new Intent(Intent.ACTION_CALL);
								callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								callIntent.setData(Uri.parse("tel:"+number));
								startActivity(callIntent);
							}
						}
				});
				
				ImageView msgImageView  = (ImageView) findViewById(R.id.btnMessage);
				
				msgImageView.setOnClickListener(new View.OnClickListener() 
				{
						public void onClick(View paramView) 
						{
							String number = numberView.getText().toString().replace("mobile ", "");
							
							if(number!=null && !number.equals(""))
							{
								Intent msgIntent = new Intent(Intent.ACTION_VIEW);
							    // An sms: URI opens a messaging app addressed to the number.
							    msgIntent.setData(Uri.parse("sms:"+number));
							    startActivity(msgIntent);
							}
						}
				});
				
			}
			
		}
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		
		// The shared contact is cleared, so the next launch of this screen must set
		// AppState.currentSkin again.
		AppState.currentSkin = null;
		if(adManager != null)
			adManager.release();
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the screen here, and returning false also leaves every key, Back included,
        // to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
               
                case KeyEvent.KEYCODE_BACK: {
                	finish();
                }
                break;
            }
        }
        return false;
    }
	
}
