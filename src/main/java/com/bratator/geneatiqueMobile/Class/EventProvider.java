/*
 * Declares the event table's provider identity and builds its schema: one column per Event
 * attribute in the same order, three foreign keys to the family, individu and genealogy tables,
 * and four indexes for lookups by MYID, family, individu, and genealogy with place.
 */
package com.bratator.geneatiqueMobile.Class;

import android.net.Uri;

public class EventProvider extends BaseProvider{

	public static final String CONTENT_PROVIDER_MIME = "vnd.android.cursor.item/"
		    +"vnd.cdip.geneatiquemobile.class.event";
	
	public static final String CONTENT_PROVIDER_TABLE_NAME = "event";

	public static Uri CONTENT_URI = Uri.parse("content://com.bratator.geneatiquemobile.class.eventprovider");


	@Override
	protected String[] sqlCreationTable() {
		
		// With foreign keys on, deleting a family, an individu or a genealogy also deletes its events.
		String constrainNameFK1 = " FOREIGN KEY (" + Event.IDFAMILY 		+ ") REFERENCES family (_id) ON DELETE CASCADE, ";
		String constrainNameFK3 = " FOREIGN KEY (" + Event.IDINDIVIDU		+ ") REFERENCES individu (_id) ON DELETE CASCADE, ";
		// The last constraint also closes the column list with ");", so it must stay last when
		// constraints are added or reordered.
		String constrainNameFK4 = " FOREIGN KEY (" + Event.IDGENEALOGY 	+ ") REFERENCES genealogy (_id) ON DELETE CASCADE);";
		
		
		// The cascades fire only on connections where DatabaseHelper.onOpen has turned foreign
		// keys on, and SQLite does not check at creation time that the referenced tables exist.
		final String SQL_CREATE_TABLE0 = 
				"CREATE TABLE " + CONTENT_PROVIDER_TABLE_NAME
				+ " ("+  "_id" 			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "  //0
					  +  Event.MYID   		+ " VARCHAR(15), " //1
					  +  Event.IDINDIVIDU 		+ " INTEGER, "
					  +  Event.IDFAMILY 		+ " INTEGER, "

					  +  Event.TITLE   		+ " VARCHAR(5), "
					  +  Event.PRIORITE		+ " INTEGER, "
 					  +  Event.DATE			+ "  VARCHAR(22), "
					  +  Event.PLACE			+ "  VARCHAR(100), "
					  +  Event.NOTE		    + "  TEXT, "
					  +  Event.NPLACE   		+ "  VARCHAR(100), "
					  +  Event.IDGENEALOGY 	+ " INTEGER, "
					  +  Event.ALLOWMODIF 	+ " INTEGER, "
					  +  Event.DATA 			+ " VARCHAR(50), "
					  +  Event.IDLIEU			+ " INTEGER(11), "
					  +  Event.REPETABLE      + " INTEGER(11), "
					  +  Event.TITLESHOW      + " VARCHAR(200), "
					  +  Event.TYPE 			+ " INTEGER(11), "
					  +  Event.LIEUDIT 		+ " VARCHAR(52), "
					
					
					  + constrainNameFK1
					  + constrainNameFK3
					  + constrainNameFK4;

		final String SQL_CREATE_TABLE1 = 
				"CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_myid_idx ON "+CONTENT_PROVIDER_TABLE_NAME 
				+	  "(" +  Event.MYID + ");"; 
		
		final String SQL_CREATE_TABLE2 = 
				"CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_idfam_idx ON "+CONTENT_PROVIDER_TABLE_NAME 
				+	  "(" +  Event.IDFAMILY + ");";
		
		final String SQL_CREATE_TABLE3 = 
				"CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_idindiv_idx ON "+CONTENT_PROVIDER_TABLE_NAME 
				+	  "(" +  Event.IDINDIVIDU + ");";				
		
		// The composite index on IDGENEALOGY then IDLIEU also serves queries that filter on the
		// genealogy alone, since SQLite can use its leftmost column by itself.
		final String SQL_CREATE_TABLE4 = 
				"CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_genidlieu_idx ON "+CONTENT_PROVIDER_TABLE_NAME 
				+	  "(" +  Event.IDGENEALOGY + "," +  Event.IDLIEU + ");";				
				
		
		// Kept in this order because DatabaseHelper executes the statements one after another and
		// each index needs the table.
		String[] rs = {SQL_CREATE_TABLE0,
					   SQL_CREATE_TABLE1,
					   SQL_CREATE_TABLE2,
					   SQL_CREATE_TABLE3,
					   SQL_CREATE_TABLE4};
		
		
		return rs;
	}

	
	
}
