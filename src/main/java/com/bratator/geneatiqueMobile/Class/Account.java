/*
 * Wraps one row of the account table, whose columns are named in ATTRIBUTS and created by
 * AccountProvider. The getters and setters read and write the inherited values list by position,
 * and getGens reaches the genealogies linked to the account.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class Account extends ObjectBase {

	public Account(Context context) {
		super(context);
	}

	public Account(Context context, Cursor cur) {
		super(context, cur);
	}

	public static final String MYID 		= "MYID";
	public static final String EMAIL		= "EMAIL";

	public static final String[] ATTRIBUTS = {	"_id",
												MYID, EMAIL  };

	/**
	 * Index 1 is MYID and index 2 is EMAIL, their positions in ATTRIBUTS, so reordering ATTRIBUTS
	 * means changing these indexes too.
	 */
	public String getMyId() {
		return values.get(1);
	}
	public void setMyId(String myId) {
		values.set(1, myId);
	}

	public String getEmail() {
		return values.get(2);
	}
	public void setEmail(String email) {
		values.set(2, email);
	}
	
	
	
	
	//--------------------------------------------------------------------
	// RELATIONSHIPS
	//--------------------------------------------------------------------

	// les généalogies (account)
	public ArrayList<ObjectBase> getGens() {
		return getArraySingleRelation(Genealogy.class);
	}
	
}
