/*
 * Supplies the noteindividu table and its two indexes as three SQL statements.
 */
package com.bratator.geneatiqueMobile.Class;

import android.net.Uri;
import android.provider.BaseColumns;

public class NoteIndividuProvider extends BaseProvider {
	public final static String CONTENT_PROVIDER_MIME = "vnd.android.cursor.item/vnd.cdip.geneatiquemobile.class.noteindividu";
	public final static String CONTENT_PROVIDER_TABLE_NAME = "noteindividu";
	
	public static Uri CONTENT_URI = Uri.parse("content://com.bratator.geneatiquemobile.class.noteindividuprovider");


	@Override
	protected String[] sqlCreationTable() {
		String[] rs = new String[3];
		String sql = "CREATE TABLE " + CONTENT_PROVIDER_TABLE_NAME + " (";
		sql += BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
		sql += NoteIndividu.MYID + " VARCHAR(15), ";
		sql += NoteIndividu.IDINDIVIDU + " INTEGER, ";
		sql += NoteIndividu.CATEGORY + " VARCHAR(100), ";
		sql += NoteIndividu.TEXT + " TEXT, ";
		sql += NoteIndividu.ALLOWMODIF + " TINYINT, ";
		
		// Links each note to an individu row by _ID with ON DELETE CASCADE, so removing a person
		// removes its notes where foreign keys are enforced.
		sql += " FOREIGN KEY (" + NoteIndividu.IDINDIVIDU + ") REFERENCES " + IndividuProvider.CONTENT_PROVIDER_TABLE_NAME + " (" + BaseColumns._ID + ") ON DELETE CASCADE);";
		rs[0] = sql;
		// The two indexes serve lookups by a note's own MYID and by the owning person's id.
		sql = "CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_myid_idx ON " + CONTENT_PROVIDER_TABLE_NAME + "(" + NoteIndividu.MYID + ");";
		rs[1] = sql;
		sql = "CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_idindi_idx ON " + CONTENT_PROVIDER_TABLE_NAME + "(" + NoteIndividu.IDINDIVIDU + ");";
		rs[2] = sql;
		return rs;
	}

}
