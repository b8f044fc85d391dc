package com.wellavio.contact.theme.pro.app.skin;

/**
 * A contact as the details screen shows it: name, phone type and number.
 */
public interface Skin extends ContactRef {

	String getName();

	int getType();

	Phone getPhone();

	interface Phone {

		String getNumber();
	}
}
