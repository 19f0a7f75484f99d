/*
 * Holds one sourceevent row, a typed description attached to an event. ObjectBase maps ATTRIBUTS
 * positions to value slots, and the accessors use those same positions.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.Context;
import android.database.Cursor;

public class SourceEvent extends ObjectBase{
	public static final String MYID = "MYID";
	public static final String IDEVENT = "IDEVENT";
	public static final String TYPE = "TYPE";
	public static final String DESCRIP = "DESCRIP";
	
	/**
	 * _ID must stay at position 0, the key slot that ObjectBase skips when it writes; MYID through
	 * DESCRIP are slots 1 to 4.
	 */
	public static final String[] ATTRIBUTS = {_ID, MYID,IDEVENT, TYPE,DESCRIP};
	
	public SourceEvent(Context activity) {
		super(activity);
	}
	public SourceEvent(Context context, Cursor cur) {
		super(context, cur);
	}
	public void setMyId(String myId) {
		this.values.set(1, myId);
	}
	public String getMyId() {
		return this.values.get(1);
	}
	public void setIdEvent(long idEvent) {
		this.values.set(2, String.valueOf(idEvent));
	}
	public long getIdEvent() {
		// Throws NumberFormatException if IDEVENT was never set or loaded.
		String strId=this.values.get(2);
		return Long.valueOf(strId);
	}
	public void setType(String type) {
		this.values.set(3, type);
	}
	public String getType() {
		return this.values.get(3);	
	}
	public void setDescrip(String type) {
		this.values.set(4, type);
	}
	public String getDescrip() {
		return this.values.get(4);	
	}
}
