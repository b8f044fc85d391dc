/*
 * Stand-in for the Facebook SDK's SessionState: the states the sign-in stand-in goes through.
 */
package com.facebook;

public enum SessionState {
	CREATED, OPENED, OPENED_TOKEN_UPDATED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}
}
