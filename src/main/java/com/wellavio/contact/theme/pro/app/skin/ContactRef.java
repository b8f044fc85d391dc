package com.wellavio.contact.theme.pro.app.skin;

/**
 * A key that names a contact by its id, so that its photo can be loaded.
 */
public interface ContactRef {

	String getId();
}
