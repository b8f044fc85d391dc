package com.wellavio.contact.theme.pro.app.skin;

import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.wellavio.contact.theme.contacts.ContactItem;
import com.wellavio.contact.theme.shared.AppState;

import java.util.Vector;

/**
 * The details screen for the contact whose id comes in the extra "id_bundle" under "Unique_id".
 */
public class NewcontactdetailActivity extends ContactInformation {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing id matches no row, and the screen shows no contact.
		String contactId = getIntent().getBundleExtra("id_bundle").getString("Unique_id");
		Vector<ContactItem> phones = ContactHelper.queryPhones(this, Phone.CONTACT_ID + "=?",
				new String[] { String.valueOf(contactId) });
		AppState.currentSkin = phones.isEmpty() ? null : phones.get(0);
		super.onCreate(savedInstanceState);
	}
}
