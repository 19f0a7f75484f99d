/*
 * Wraps one row of the individu table as a list of strings, and its typed getters and setters
 * convert each column by its position in ATTRIBUTS. Relations are fetched by content-provider
 * queries when asked for: the family where the person is a child through IDFAM, and the families
 * where the person is a parent through IDFATH or IDMATH. Spouses, children and a couple's first
 * event are found through those families. Birth and death are the first events titled BIRT and
 * DEAT, and their dates feed getYears and the birth-order comparison used to sort children.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Individu extends ObjectBase implements Comparable<Individu> {
	public final static String MYID = "MYID";
	public final static String IDGENEALOGY = "IDGENEALOGY";
	public final static String IDFAM = "IDFAM";
	public final static String NAMEF = "NAMEF";
	public final static String NAMEL = "NAMEL";
	public final static String CONTEMPORAIN = "CONTEMPORAIN";
	public final static String SEX = "SEX";
	public final static String NAMEFSUB = "NAMEFSUB";
	public final static String TIMEMODIF = "TIMEMODIF";
	
	/**
	 * The order sets the index each accessor uses in values: _ID is 0, MYID 1, and so on up to
	 * TIMEMODIF at 9. Inserting a column shifts every accessor after it.
	 */
	public final static String[] ATTRIBUTS = {BaseColumns._ID, MYID, IDGENEALOGY, IDFAM, NAMEF, NAMEL, CONTEMPORAIN, SEX, NAMEFSUB, TIMEMODIF};
	
	public Individu(Context context) {
		super(context);
	}
	public Individu(Context context, Cursor cur) {
		super(context, cur);
	}
	
    public void setMyId(String myId) {
    	values.set(1, myId);
    }
    public String getMyId() {
    	return values.get(1);
    }
    
    public void setIdGenealogy(long idGenealogy) {
    	values.set(2, String.valueOf(idGenealogy));
    }
    /**
     * The id is stored as text, so a null or non-numeric value makes Long.valueOf throw
     * NumberFormatException.
     */
    public long getIdGenealogy() {
    	return Long.valueOf(values.get(2));
    }
    
    public void setIdFam(String idFam) {
    	values.set(3, idFam);
    }
    public String getIdFam() {
    	return values.get(3);
    }
    
    public void setNameF(String nameF) {
    	values.set(4, nameF);
    }
    public String getNameF() {
    	return values.get(4);
    }
    
    public void setNameL(String nameL) {
    	values.set(5, nameL);
    }
    public String getNameL() {
    	return values.get(5);
    }
    
    /**
     * Stored as "1" or "0". getContemporain treats any nonzero integer as true, and a null value
     * throws NumberFormatException.
     */
    public void setContemporain(boolean contemporain) {
    	int val = 0;
    	if (contemporain) {
    		val = 1;
    	}
    	values.set(6, String.valueOf(val));
    }
    public Boolean getContemporain() {
    	int val = Integer.valueOf(values.get(6));
    	if (val == 0) {
    		return false;
    	}
    	else {
    		return true;
    	}
    }
    
    public void setSex(int sex) {
    	values.set(7, String.valueOf(sex));
    }
    public int getSex() {
    	return Integer.valueOf(values.get(7));
    }
    
    public void setNameFSub(String nameFSub) {
    	values.set(8, nameFSub);
    }
    public String getNameFSub() {
    	return values.get(8);
    }

    public void setTimeModif(String time) {
    	values.set(9, time);
    }
    public String getTimeModif() {
    	return values.get(9);
    }
    
    
    
    
    
    
    
    public ArrayList<ObjectBase> getEvents() {
    	return getArraySingleRelation(Event.class);
    }

    /**
     * Returns the first related event whose title is BIRT, ignoring case, or null when there is
     * none. Each event it scans is written to the debug log.
     */
    public Event getEventB() {
		ArrayList<ObjectBase> events = getEvents();
		for (int i = 0; i < events.size(); i++) {
			Event eve = (Event)events.get(i);
			Log.d("aaa", eve.getMyId() + eve.getTitle());
			if (eve.getTitle().equalsIgnoreCase("BIRT")) {
				return eve;
			}
		}
		return null;
	}

	public Event getEventD() {
		ArrayList<ObjectBase> events = getEvents();
		for (int i = 0; i < events.size(); i++) {
			Event eve = (Event)events.get(i);
			if (eve.getTitle().equalsIgnoreCase("DEAT")) {
				return eve;
			}
		}
		return null;
	}
    
    public String getTimeB() {
    	String rs = null;
    	Event eve = getEventB();
    	if (eve != null) {
    		rs = eve.getDate();
    	}
    	return rs;
    }

    public String getTimeD() {
    	String rs = null;
    	Event eve = getEventD();
    	if (eve != null) {
    		rs = eve.getDate();
    	}
    	return rs;
    }

	
    /**
     * Puts "Min" from the birth year and "Max" from the death year. A key is left out when
     * MyUtil.TimeIsEmpty reports the time empty or no numeric year can be taken from it.
     */
    public HashMap<?, ?> getYears() {
    	HashMap<String, String> map = new HashMap<String, String>();
    	String time = getTimeB();
    	if (!MyUtil.TimeIsEmpty(time)) {
	        if (MyUtil.IsNumeric(time)) {
	       		map.put("Min", time);
	        }
	        else {
	        	String year = "";
	        	// A date containing a slash or space takes its last token, so "12 MAR 1850" or
	        	// "03/12/1850" gives "1850". A date with neither, such as "1850-03-12", is split
	        	// on dashes and its first part, "1850", is taken.
	        	String[] strs = time.split("[/ ]");
	        	if (strs.length != 1) {
	       			year = strs[strs.length - 1];
	        	}
	        	else {
	        		strs = time.split("-");
	        		year = strs[0];
	        	}
	        	if (MyUtil.IsNumeric(year) == true) {
	        		map.put("Min", year);
	        	}
	        }       		
    	}
    	time = getTimeD();
    	if (!MyUtil.TimeIsEmpty(time)) {
	        if (MyUtil.IsNumeric(time)) { 
	       		map.put("Max", time);
	        }
	        else {
	        	String year = "";
	        	String[] strs = time.split("[/ ]");
	        	if (strs.length != 1) {
	       			year = strs[strs.length - 1];
	        	}
	        	else {
	        		strs = time.split("-");
	        		year = strs[0];
	        	}
	        	if (MyUtil.IsNumeric(year) == true) {
	        		map.put("Max", year);
	        	}
	        }
    	}
    	return map;
    }    	
	
	public Family getFamily() {
		Family rs = null;
		// An empty or missing IDFAM means no family, and the provider is not queried.
		if (getIdFam() != null && !getIdFam().equalsIgnoreCase("")) {
			String arg = "MYID=?";
			String[] argV = {getIdFam()};
			Cursor cur = context.getContentResolver().query(FamilyProvider.CONTENT_URI, null, arg, argV, null);	
			ArrayList<ObjectBase> array = getArrayObject(context, cur, "Family");
			if (array.size() != 0) {
				rs = (Family) array.get(0);
			}
		}
		return rs;
	}
	
    /**
     * Returns the partner from each family where this person is a parent, in the order
     * Collections.sort gives the families. A family whose partner id is null, or matches no
     * individu row, adds nothing.
     */
    public ArrayList<Individu> getSpouses() {
    	ArrayList<Individu> spouses = new ArrayList<Individu>();
    	ArrayList<ObjectBase> tempo = getFamillesForSpouses();
    	ArrayList<Family> fams = new ArrayList<Family>();
    	for (int i = 0; i < tempo.size(); i++) {
    		fams.add((Family)tempo.get(i));
    	}
    	Collections.sort(fams);
    	for (int i = 0; i < fams.size(); i++) {
    		Family fam = fams.get(i);
	    	String arg = MYID + "=?";
			String idIndividu = "";
			// If this person is the father, matching MYID case-insensitively, the partner is the
			// mother. In every other case, including a null father id, the father is taken.
			if ((fam.getIdFath() != null) && (fam.getIdFath().equalsIgnoreCase(getMyId()))) {
				idIndividu = fam.getIdMath();
			}
			else {
				idIndividu = fam.getIdFath();
			}
			if (idIndividu != null) {
				String[] argV = {idIndividu};
				Cursor cur = context.getContentResolver().query(IndividuProvider.CONTENT_URI, null, arg, argV, null);
				ArrayList<ObjectBase> array = getArrayObject(context, cur, "Individu");
				if (array.size() > 0) {
					spouses.add((Individu) array.get(0));
				}
			}
    	}
    	return spouses;
	}

    
    
	public ArrayList<ObjectBase> getFamillesForSpouses() {
		String arg = "IDFATH=? OR IDMATH=?";
		// The same MYID fills both placeholders, so a family is returned whether the person is its
		// father or its mother.
		String[] argV = {getMyId(), getMyId()};
		Cursor cur = context.getContentResolver().query(FamilyProvider.CONTENT_URI, null, arg, argV, null);	
		ArrayList<ObjectBase> array = getArrayObject(context, cur, "Family");
		return array;
	}

	
	/**
	 * With a null argument, the first family found is used. Otherwise it uses the family whose two
	 * parent ids are this person and indiv, in either role. The result is that family's first
	 * event, or null.
	 */
	public Event getEventM(Individu indiv) {
		Event rs = null;
		ArrayList<ObjectBase> arrayF = getFamillesForSpouses();
		if (arrayF.size() > 0) {
			Family fam = null;
			if (indiv != null) {
				for (int i = 0; i < arrayF.size(); i++) {
					fam = (Family) arrayF.get(i);
					if (fam.getIdFath() != null && fam.getIdMath() != null) {
						if ((fam.getIdFath().equalsIgnoreCase(getMyId()) && fam.getIdMath().equalsIgnoreCase(indiv.getMyId())) 
								|| (fam.getIdMath().equalsIgnoreCase(getMyId()) && fam.getIdFath().equalsIgnoreCase(indiv.getMyId()))) {
							break;
						}
					}
					// Reached only when the family did not match, since break skips it. This keeps
					// fam null after the loop when no family matches.
					fam = null;
				}		
			}
			else {
				fam = (Family) arrayF.get(0);
			}
			if (fam != null) {
				ArrayList<ObjectBase> array = fam.getEvents();
				if (array.size() > 0) {
					rs = (Event) array.get(0);
				}
			}
		}
		return rs;
	}


	/**
	 * Gathers the children of every family where this person is a parent and sorts them by birth
	 * through compareTo. A child listed in two such families appears twice.
	 */
	public ArrayList<Individu> getChildren() {
		ArrayList<Individu> array = new ArrayList<Individu>();
		ArrayList<ObjectBase> fams = getFamillesForSpouses();
		for (int i = 0; i < fams.size(); i++) {
			Family fam = (Family) fams.get(i);
			ArrayList<ObjectBase> tempo = fam.getChildren();
			for (int j = 0; j < tempo.size(); j++) {
				Individu indiv = (Individu) tempo.get(j);
				array.add(indiv);
			}
		}
		Collections.sort(array);
		return array;
	}
	
	/**
	 * An earlier birth sorts first. A person with a birth event sorts before one without. Equal
	 * birth times, or two persons without a birth, return 0.
	 */
	@Override
	public int compareTo(Individu another) {
		// The default 1 covers the case where only another has a birth event and the case where
		// this birth time is greater.
		int rs = 1;
		Event eveS = this.getEventB();
		Event eveO = another.getEventB();
		if (eveS == null && eveO == null) {
			rs = 0;
		}
		else if (eveS != null) {
			if (eveO == null) {
				rs = -1;
			}
			else {
				// Compares the long values getMyDate derives from the two date strings: a smaller
				// value gives -1 and an equal one gives 0.
				long timeSelf = eveS.getMyDate(eveS.getDate());
				long timeAn = eveO.getMyDate(eveO.getDate());
				if (timeSelf <= timeAn) {
					rs = 0;
					if (timeSelf < timeAn) {
						rs = -1;
					}
				}
			}
		}
		return rs;
	}
	
	
}
