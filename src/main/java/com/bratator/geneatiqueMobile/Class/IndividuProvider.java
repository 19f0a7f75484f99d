/*
 * Supplies the schema for the individu table as five SQL statements in order. First comes one
 * CREATE TABLE whose columns follow Individu.ATTRIBUTS, then four CREATE INDEX statements.
 */
package com.bratator.geneatiqueMobile.Class;

import android.net.Uri;
import android.provider.BaseColumns;

public class IndividuProvider extends BaseProvider {
	public final static String CONTENT_PROVIDER_MIME = "vnd.android.cursor.item/vnd.cdip.geneatiquemobile.class.individu";
	public final static String CONTENT_PROVIDER_TABLE_NAME = "individu";

	public static Uri CONTENT_URI = Uri.parse("content://com.bratator.geneatiquemobile.class.individusprovider");
	

	@Override
	protected String[] sqlCreationTable() {
		// The length must equal the number of statements filled below, or the extra slots are left
		// null.
		String[] rs = new String[5];
		String sql = "CREATE TABLE " + CONTENT_PROVIDER_TABLE_NAME + " (";
		sql += BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
		sql += Individu.MYID + " VARCHAR(15), ";
		sql += Individu.IDGENEALOGY + " INTEGER, ";
		sql += Individu.IDFAM + " VARCHAR(15), ";
		sql += Individu.NAMEF + " VARCHAR(100), ";
		sql += Individu.NAMEL + " VARCHAR(50), ";
		sql += Individu.CONTEMPORAIN + " INTEGER, ";
		sql += Individu.SEX + " INTEGER, ";
		sql += Individu.NAMEFSUB + " VARCHAR(100), ";
		sql += Individu.TIMEMODIF + " DATETIME, ";
		
		// Ties each person to a genealogy row with ON DELETE CASCADE, so deleting that genealogy
		// deletes its persons where foreign keys are enforced.
		sql += " FOREIGN KEY (" + Individu.IDGENEALOGY + ") REFERENCES genealogy (" + BaseColumns._ID + ") ON DELETE CASCADE);";
		rs[0] = sql;
		sql = "CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_idgentimemodif_idx ON " + CONTENT_PROVIDER_TABLE_NAME + "(" + Individu.IDGENEALOGY + "," + Individu.TIMEMODIF + ");";
		rs[1] = sql;
		// Serves the MYID=? lookups that Individu runs to find a spouse by id.
		sql = "CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_myid_idx ON " + CONTENT_PROVIDER_TABLE_NAME + "(" + Individu.MYID + ");";
		rs[2] = sql;
		sql = "CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_idfam_idx ON " + CONTENT_PROVIDER_TABLE_NAME + "(" + Individu.IDFAM + ");";
		rs[3] = sql;
		sql = "CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_namelgen_idx ON " + CONTENT_PROVIDER_TABLE_NAME + "(" + Individu.NAMEL + "," + Individu.IDGENEALOGY + ");";
		rs[4] = sql;
		return rs;
	}

}
