/*
 * Plain event carrier that pairs an integer event type with one RMDBMailInfo record. Both fields
 * start unset (0 and null), and the getters return exactly what the setters stored.
 */
package com.miveren.qixin.subapps.rxmail.engine;

import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;

public class RXMailEventBus {
	
	private int eventType;
	
    private RMDBMailInfo rbi;

	public int getEventType() {
		return eventType;
	}

	public RMDBMailInfo getRbi() {
		return rbi;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setRbi(RMDBMailInfo rbi) {
		this.rbi = rbi;
	}

}
