/*
 * Stand-in for the Facebook SDK's LoginButton: a plain button. A click opens a session (no
 * server) and reports it to the callback given by setSessionStatusCallback.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button {

	private Session.StatusCallback statusCallback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = new Session(statusCallback);
				Session.setActiveSession(session);
				session.open();
			}
		});
	}

	public void setApplicationId(String applicationId) {
	}

	public void setSessionStatusCallback(Session.StatusCallback callback) {
		statusCallback = callback;
	}
}
