/*
 * Holds one row of the personcite table, linking an individu and an event with a quality and a
 * parent label. ObjectBase reads ATTRIBUTS by reflection, makes one null slot per column, and
 * fills the slots by column name when built from a Cursor. The accessors below read and write
 * those slots by fixed position.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.Context;
import android.database.Cursor;

public class PersonCite extends ObjectBase{
	public static final String MYID = "MYID";
	public static final String IDINDIVIDU = "IDINDIVIDU";
	public static final String IDEVENT = "IDEVENT";
	public static final String QUALITE = "QUALITE";
	public static final String PARENT = "PARENT";

	/**
	 * Slot i of values maps to ATTRIBUTS[i]. _ID must stay first because ObjectBase uses slot 0 as
	 * the key and skips it on insert and update. The setters depend on positions 1 to 5.
	 */
	public static final String[] ATTRIBUTS = {_ID, MYID,IDINDIVIDU,IDEVENT,QUALITE,PARENT};

	public PersonCite(Context activity) {
		super(activity);
	}
	public PersonCite(Context context, Cursor cur) {
		super(context, cur);
	}
	public void setMyId(String myId) {
		this.values.set(1, myId);
	}
	public String getMyId() {
		return this.values.get(1);
	}
	public void setIdIndividu(long idIndividu) {
		this.values.set(2, String.valueOf(idIndividu));
	}
	public long getIdIndividu() {
		// Long.valueOf throws NumberFormatException while slot 2 is still null, for example after
		// the Context-only constructor.
		String strId=this.values.get(2);
		return Long.valueOf(strId);
	}
	public void setIdEvent(long idEvent) {
		this.values.set(3, String.valueOf(idEvent));
	}
	public long getIdEvent() {
		String strId=this.values.get(3);
		return Long.valueOf(strId);
	}
	public void setQualite(String qualite) {
		this.values.set(4, qualite);
	}
	public String getQualite() {
		return this.values.get(4);	
	}
	public void setParent(String parent) {
		this.values.set(5, parent);
	}
	public String getParent() {
		return this.values.get(5);	
	}
}
