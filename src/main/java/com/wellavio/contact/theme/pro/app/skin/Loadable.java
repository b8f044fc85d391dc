package com.wellavio.contact.theme.pro.app.skin;

/**
 * Implemented by a part of the screen that slides in and out, as the dialpad's keypad does:
 * slideDown hides it when it is shown and says whether it was, slideToggle hides or shows it.
 */
public interface Loadable {
	
	boolean slideDown();
	
	void slideToggle();
}
