package com.wellavio.contact.theme.model;

import com.wellavio.contact.theme.contacts.ContactItem;

/**
 * A contact ticked in the favourites picker.
 */
public class FavouriteContact extends ContactItem {
}
