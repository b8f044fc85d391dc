/*
 * Immutable record of one call as ContactHelper builds it, either from a CallLog row with day and
 * time already formatted for the device's locale, or by loadFavorites with call type 0 and an
 * empty day, time and duration.
 */
package com.wellavio.contact.theme.pro.app.skin;

import android.provider.CallLog;

/**
 * One call-log row as the lists in AppState hold it, with its date, time and duration as text.
 */
public class CallLogEntry {

	/**
	 * The provider's int constants fit in a byte, so they are assigned without a cast; callers
	 * compare getCallType against these.
	 */
	public static final byte CALL_TYPE_INCOMING = CallLog.Calls.INCOMING_TYPE;
	public static final byte CALL_TYPE_MISSED = CallLog.Calls.MISSED_TYPE;

	private final String name;
	private final String number;
	private final byte callType;
	private final String day;
	private final String time;
	private final String duration;

	public CallLogEntry(String name, String number, byte callType, String day, String time, String duration) {
		this.name = name;
		this.number = number;
		this.callType = callType;
		this.day = day;
		this.time = time;
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public byte getCallType() {
		return callType;
	}

	public String getDay() {
		return day;
	}

	public String getTime() {
		return time;
	}

	public String getDuration() {
		return duration;
	}
}
