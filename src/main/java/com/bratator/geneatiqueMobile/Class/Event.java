/*
 * Wraps one row of the event table, a dated fact tied to an individu or a family within a
 * genealogy. Each field sits in the inherited values list at its ATTRIBUTS position, stored as
 * text and parsed on read. getMyDate turns the app's date strings into milliseconds, and compareTo
 * uses it to order events by tag first and then by date, so a sorted list starts with births and
 * ends with burials.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.Context;
import android.database.Cursor;

import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Event extends ObjectBase implements Comparable<Event> {

	
	public Event(Context context) {
		super(context);
	}
	
	public Event(Context context, Cursor cur) {
		super(context, cur);
	}


		
	public static final String IDINDIVIDU 	= "IDINDIVIDU";
	public static final String IDFAMILY 	= "IDFAMILY";
	public static final String TITLE 		= "TITLE";	
	public static final String PRIORITE		= "PRIORITE";
	public static final String DATE 		= "DATE";
	public static final String PLACE 		= "PLACE";
	public static final String NOTE 		= "NOTE";
	public static final String NPLACE 		= "NPLACE";
	public static final String IDGENEALOGY 	= "IDGENEALOGY";
	public static final String ALLOWMODIF 	= "ALLOWMODIF";
	public static final String DATA 		= "DATA";	
	public static final String MYID			= "MYID";	
	public static final String IDLIEU		= "IDLIEU";

    public static final String REPETABLE    = "REPETABLE";
    public static final String TITLESHOW    = "TITLESHOW";
    public static final String TYPE 		= "TYPE";
    public static final String LIEUDIT 		= "LIEUDIT";

	
	/**
	 * These positions are the indexes the accessors use (MYID 1 through LIEUDIT 17) and match the
	 * column order EventProvider creates, so a new field must go at the same position in all three
	 * places.
	 */
	public static final String[] ATTRIBUTS = {	"_id", 		
										MYID,
										IDINDIVIDU, IDFAMILY, TITLE, PRIORITE, 
										DATE, PLACE, NOTE, NPLACE, IDGENEALOGY, 
										ALLOWMODIF, DATA, IDLIEU,
										REPETABLE, TITLESHOW, TYPE, LIEUDIT};  
	
	public void setMyId(String myId) {
		values.set(1, myId);
	}
	public String getMyId() {
		return values.get(1);
	}
	
	public void setIdIndividu(long idIndividu) {
		values.set(2, String.valueOf(idIndividu));
	}
	public long getIdIndividu() {
		// An unset individu id reads as -1; a stored value that is not a whole number throws
		// NumberFormatException.
		return (values.get(2) != null) ? Long.parseLong(values.get(2)) : -1;
	}	

	public void setIdFamily(long idFamily) {
		values.set(3, String.valueOf(idFamily));
	}
	public long getIdFamily() {
		return (values.get(3) != null) ? Long.parseLong(values.get(3)) : -1;
	}	
	
	public void setTitle(String title) {
		values.set(4, title);
	}
	public String getTitle() {
		return values.get(4);
	}

	public void setPriorite(int priorite) {
		values.set(5, String.valueOf(priorite));
	}
	public int getPriorite() {
		// Unlike getIdIndividu and getIdFamily, this and the other int getters have no null check:
		// an unset value throws NumberFormatException.
		return  Integer.valueOf(values.get(5));
	}
	
	public void setDate(String date) {
		values.set(6, date);
	}
	public String getDate() {
		return values.get(6);
	}

	public void setPlace(String place) {
		values.set(7, place);
	}
	public String getPlace() {
		return values.get(7);
	}
	
	public void setNote(String note) {
		values.set(8, note);
	}
	public String getNote() {
		return values.get(8);
	}
	
	public void setNPlace(String nPlace) {
		// The stored value is the input after the three MyUtil conversions in this order, not the
		// raw text.
		nPlace = MyUtil.NormalizePlace(nPlace);
		nPlace = MyUtil.RemoveAccent(nPlace);
		nPlace = MyUtil.ReplaceCharSpec(nPlace);
		values.set(9, nPlace);
	}
	public String getNPlace() {
		return values.get(9);
	}
		
	
	public void setIdGenealogy(long idGenealogy) {
		values.set(10, String.valueOf(idGenealogy));
	}
	public long getIdGenealogy() {
		// Throws NumberFormatException when the genealogy id was never set.
		return Long.valueOf(values.get(10));
	}			
	
	public void setAllowModif(int allowModif) {
		values.set(11, String.valueOf(allowModif));
	}
	public int getAllowModif() {
		return Integer.valueOf(values.get(11));
	}		

	public void setData(String data) {
		values.set(12, data);
	}
	public String getData() {
		return values.get(12);
	}
	
	public void setIdLieu( String s) {
		values.set(13, s);
	}
	public String getIdLieu() {
		return values.get(13);
	}

    public void setRepetable(int repetable) {
        values.set(14, String.valueOf(repetable));
    }
    public int getRepetable() {
        return Integer.valueOf(values.get(14) );
    }

    public void setTitleShow(String titleShow) {
        values.set(15, titleShow);
    }
    public String getTitleShow() {
        return values.get(15);
    }

    public void setType(int type) {
        values.set(16, String.valueOf(type));
    }
    public int getType() {
        return Integer.valueOf(values.get(16));
    }


    public void setLieuDit(String lieuDit) {
        values.set(17, lieuDit);
    }
    public String getLieuDit() {
        return values.get(17);
    }

	
	
	public Family getFamily() {
		Family rs = null;
		String arg  = "_id=?";  
		String[] argV = {String.valueOf( getIdFamily() )};
		
		// An unset family id becomes "-1", which matches no row, so the method then returns null;
		// with more than one match the first is returned.
		Cursor cur = context.getContentResolver().query(FamilyProvider.CONTENT_URI, 
														null, 
														arg, 
														argV, 
														null);		
		ArrayList<ObjectBase> array = getArrayObject(context, cur, "Family");
		if (array.size() != 0)
			rs = (Family) array.get(0);
		
		return rs;
	}
	
	public Individu getIndividu() {
		
		// Looks the individu up by its _id through the inherited helper; the result is cast, so
		// anything other than an Individu or null throws ClassCastException.
		return (Individu) getObjectFromAttribut("_id", String.valueOf(getIdIndividu()), context, Individu.class);
		
	}		
	
	
	
	// Convertie une date en long
	// les dates ont le format jj/mm/aaaa, aaaa/aaaa ou aaaa, precedees eventuellement de > ou <
	public long getMyDate(String strD) {
		Date dateD  = null;
		long timeD;							
		// An empty date counts as the current time, so an undated event sorts after every
		// past-dated one of its kind.
		if (MyUtil.TimeIsEmpty(strD)) {
			dateD  = new Date();            // date vide ==> on prend la date du jour
			timeD = dateD.getTime();
		} else if (MyUtil.StringContainsSub(strD , ">")) {  
			// >13/12/1948 ==>  >date  et on ajoute 1 milliseconde
			String[] splitD = strD.split(">");
			timeD  = getMyDate(splitD[1]); // date en millisecondes
			timeD ++;	  // un supplement de 1 milliseconde
		}else if (MyUtil.StringContainsSub(strD , "<")) {  
			// <30/08/1998 ==>  <date  et on enleve 1 milliseconde
			String[] splitD = strD.split("<");
			timeD  = getMyDate(splitD[1]); // date en millisecondes
			timeD --;	  // 1 milliseconde de moins
		 } else {
			String[] splitD = strD.split("/");
			if (splitD.length == 3) { 
				String timeDay 		= splitD[0];
				// A non-numeric or zero day or month becomes 01 and such a year becomes 0001, e.g.
				// "00/05/1900" is parsed as 01-05-1900.
				if ((!MyUtil.IsNumeric(timeDay)) || (Integer.valueOf(timeDay) == 0) ) { timeDay = "01"; };
				
				String timeMonth 	= splitD[1];
				if ((!MyUtil.IsNumeric(timeMonth)) || (Integer.valueOf(timeMonth) == 0)) { timeMonth = "01"; };
				
				String timeYear 	= splitD[2];
				if ((!MyUtil.IsNumeric(timeYear )) || (Integer.valueOf(timeYear) == 0)) { timeYear = "0001"; };
				
				DateFormat formatter;
				// SimpleDateFormat is lenient by default, so an out-of-range day rolls over:
				// "31/02/1900" gives 3 March 1900.
				formatter = new SimpleDateFormat("dd-MM-yyyy");
				try {
					dateD = formatter.parse(timeDay + "-" + timeMonth +  "-" + timeYear);
				} catch (ParseException e) {
					e.printStackTrace();
				}  
			} else if (splitD.length == 2) {
				
				String timeYearMA 	= splitD[1];
				if ((!MyUtil.IsNumeric(timeYearMA )) || (Integer.valueOf(timeYearMA) == 0)) { timeYearMA = "0001"; };
				
				String timeYearMI 	= splitD[0];
				if ((!MyUtil.IsNumeric(timeYearMI )) || (Integer.valueOf(timeYearMI) == 0)) { timeYearMI = "0001"; };
				
				// A range keeps its later year, counted from 1 January: "1880/1890" and
				// "1890/1880" both give 1 January 1890.
				if (Integer.valueOf(timeYearMA) < Integer.valueOf(timeYearMI)) {
					timeYearMA = timeYearMI;
				}
				DateFormat formatter;				
				formatter = new SimpleDateFormat("yyyy");
				try {
					dateD = formatter.parse(timeYearMA);
				} catch (ParseException e) {
					e.printStackTrace();
				}    				
			} 
			
			// A string that is a single number is read as a year, e.g. "1948" gives 1 January 1948
			// in the default time zone.
			if (MyUtil.IsNumeric(strD))  {

				DateFormat formatter;				
				formatter = new SimpleDateFormat("yyyy");
				try {
					dateD = formatter.parse(strD);
				} catch (ParseException e) {
					e.printStackTrace();
				}								
			}

			
			// Any string that no branch could parse, including a failed parse, falls back to the
			// current time.
			if (dateD == null) {
				timeD  = (new Date()).getTime();  // si la date est incorrecte alors on prend la date du jour
			} else {
				timeD  = dateD.getTime();
			}
		}
		
		return timeD;
	}

	
	
	
	//-------------------------------------------------------------------------------------------------
	//CompareTo(Event other) == -1 signifie this  passe AVANT other
	//CompareTo(Event other) == 0  signifie this EQUIV   other
	//CompareTo(Event other) == 1  signifie this  passe APRES other
	//-------------------------------------------------------------------------------------------------

	
	@Override
	public int compareTo(Event another) {		
		
		// Fixed order by tag: BIRT first, then CHR, then other events by date, then DEAT, then
		// BURI last; two events of the same tag go by date. Tags are compared ignoring case, and
		// a null title throws NullPointerException.
		int result = -1;		
		// Two events with the same tag, e.g. two RESI dated "1900" and "1880/1890", are ordered by
		// parsed date, so the range (1 January 1890) comes first.
		if (getTitle().equalsIgnoreCase(another.getTitle())) { // same tag: by date
			result = Long.compare(getMyDate(getDate()), another.getMyDate(another.getDate()));
		} else if (getTitle().equalsIgnoreCase("BIRT")) {   // this birth
			result = -1;
		}else if (another.getTitle().equalsIgnoreCase("BIRT")) { // another birth
			result = 1;				                    
		} else if (getTitle().equalsIgnoreCase("CHR")) {    // this chrisning
			if (another.getTitle().equalsIgnoreCase("BIRT")) { 
				result = 1;
			} else {  // this chrisning
				result = -1;
			}
		}else if (another.getTitle().equalsIgnoreCase("CHR")) { // another chrisning                    
			if (getTitle().equalsIgnoreCase("BIRT")) { 
				result = -1;
			} else {
				result = 1;
			}                    
		} else if (getTitle().equalsIgnoreCase("BURI")) {  // this enterment
			result = 1;                    	
		}else if (another.getTitle().equalsIgnoreCase("BURI")) {// another enterment                    
			result = -1;                    	
		}else if (getTitle().equalsIgnoreCase("DEAT")) { // this death
			if (another.getTitle().equalsIgnoreCase("BURI")) { 
				result = -1;
			} else {
				result = 1;
			}
		}else if (another.getTitle().equalsIgnoreCase("DEAT")) { // another death                    
			if (getTitle().equalsIgnoreCase("BURI")) {
				result = 1;
			} else {
				result = -1;
			}			 
		}  else {		                    
			// Only reached when neither tag is BIRT, CHR, BURI or DEAT; a MARR is still placed
			// before a DEAT even if its date is later, because tags are checked before dates.
			long timeSelf  = getMyDate(getDate());
			long timeAn    = another.getMyDate(another.getDate());
			if (timeSelf > timeAn) {
				result = 1;
			} else if (timeSelf < timeAn) {
				result = -1;
			} else {
				result = 0;
			}	 

		}

		return result;
	}
	
}
