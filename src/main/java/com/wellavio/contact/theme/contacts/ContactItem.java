package com.wellavio.contact.theme.contacts;

/**
 * Holds the contact ID, name and number taken from one phone row.
 */
public class ContactItem {
	private String name;
	private boolean selected = false;
	private String id;
	private String number;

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
}
