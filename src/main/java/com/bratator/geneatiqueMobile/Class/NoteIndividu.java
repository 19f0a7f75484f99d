/*
 * Holds one note attached to a person: its own MYID, the person id, a category, the text and an
 * ALLOWMODIF flag. Each is kept as a string in values at its ATTRIBUTS position.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

public class NoteIndividu extends ObjectBase {
	public final static String MYID = "MYID";
	public final static String IDINDIVIDU = "IDINDIVIDU";
	public final static String CATEGORY = "CATEGORY";
	public final static String TEXT = "TEXT";
	public final static String ALLOWMODIF = "ALLOWMODIF";
	
	public final static String[] ATTRIBUTS = {BaseColumns._ID, MYID, IDINDIVIDU, CATEGORY, TEXT, ALLOWMODIF};
	
	public NoteIndividu(Context activity) {
		super(activity);
	}
	public NoteIndividu(Context context, Cursor cur) {
		super(context, cur);
	}
	
    public void setMyId(String myId) {
    	values.set(1, myId);
    }
    public String getMyId() {
    	return values.get(1);
    }
    
    public void setIdIndividu(long idIndividu) {
    	values.set(2, String.valueOf(idIndividu));
    }
    /**
     * Holds the person's numeric _ID, not the string MYID, as the foreign key in
     * NoteIndividuProvider shows. A null value makes Long.valueOf throw NumberFormatException.
     */
    public long getIdIndividu() {
    	return Long.valueOf(values.get(2));
    }
    
    public void setCategory(String category) {
    	values.set(3, category);
    }
    public String getCategory() {
    	return values.get(3);
    }
    
    public void setText(String Text) {
    	values.set(4, Text);
    }
    public String getText() {
    	return values.get(4);
    }

    public void setAllowModif(int allowModif) {
    	values.set(5, String.valueOf(allowModif));
    }
    public int getAllowModif() {
    	return Integer.valueOf(values.get(5));
    }
    
}
