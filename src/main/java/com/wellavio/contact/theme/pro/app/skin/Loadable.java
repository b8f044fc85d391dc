package com.wellavio.contact.theme.pro.app.skin;

/**
 * Implemented by objects that report readiness and can be released.
 */
public interface Loadable {
	
	boolean isReady();
	
	void release();
}
