/*
 * Holds one surname row: its genealogy, title, subtitle, a count and a year range. Each value is
 * stored as a string in values at the position ATTRIBUTS gives and converted by its typed
 * accessor.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.bratator.geneatiqueMobile.Utile.MyUtil;

public class LastName extends ObjectBase {
	public final static String IDGENEALOGY = "IDGENEALOGY";
	public final static String TITLE = "TITLE";
	public final static String SUBTITLE = "SUBTITLE";
	public final static String COUNT = "COUNT";
	public final static String YEARMIN = "YEARMIN";
	public final static String YEARMAX = "YEARMAX";
	
	public final static String[] ATTRIBUTS = {BaseColumns._ID, IDGENEALOGY, TITLE, SUBTITLE, COUNT, YEARMIN, YEARMAX};
	
	/**
	 * A new surname starts with a count of 1 and the year bounds MyUtil.LASTNAMEMIN and
	 * MyUtil.LASTNAMEMAX. The cursor constructor sets none of these and keeps the row's own
	 * values.
	 */
	public LastName(Context context) {
		super(context);
		setCount(1);
		setYearMax(MyUtil.LASTNAMEMAX);
		setYearMin(MyUtil.LASTNAMEMIN);
	}
	public LastName(Context context, Cursor cur) {
		super(context, cur);
	}
	
    public void setIdGenealogy(long idGenealogy) {
    	values.set(1, String.valueOf(idGenealogy));
    }
    public long getIdGenealogy() {
    	return Long.valueOf(values.get(1));
    }
    
    public void setTitle(String title) {
    	values.set(2, title);
    }
    public String getTitle() {
    	return values.get(2);
    }
    
    public void setSubTitle(String title) {
    	values.set(3, title);
    }
    public String getSubTitle() {
    	return values.get(3);
    }
    
    public void setCount(int count) {
    	values.set(4, String.valueOf(count));
    }
    /**
     * Integer.valueOf throws NumberFormatException when the stored text is null or not an integer.
     * The same holds for each numeric getter here.
     */
    public int getCount() {
    	return Integer.valueOf(values.get(4));
    }
    
    public void setYearMin(int yearMin) {
    	values.set(5, String.valueOf(yearMin));
    }
    public int getYearMin() {
    	return Integer.valueOf(values.get(5));
    }

    public void setYearMax(int yearMax) {
    	values.set(6, String.valueOf(yearMax));
    }
    public int getYearMax() {
    	return Integer.valueOf(values.get(6));
    }

    
}
