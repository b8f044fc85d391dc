package com.wellavio.contact.theme.contacts;

import com.wellavio.contact.theme.pro.app.skin.ContactRef;
import com.wellavio.contact.theme.pro.app.skin.Skin;

/**
 * Holds the contact ID, name, number and phone type taken from one phone row.
 */
public class ContactItem implements Skin, Skin.Phone {
	private String name;
	private boolean selected = false;
	private String id;
	private String number;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNumber(String num) {
		this.number = num;
	}

	public String getNumber() {
		return number;
	}

	/** The row itself carries the number. */
	public Phone getPhone() {
		return this;
	}

	/** Phone type code, as in ContactsContract's Phone.TYPE (1 home, 2 mobile, 3 work). */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
