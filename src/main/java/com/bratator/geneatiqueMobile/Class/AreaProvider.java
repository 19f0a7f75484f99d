/*
 * Holds the provider identity of the area table and the SQL that builds it: one VARCHAR(20) column
 * each for country and area, plus an index on each. BaseProvider does all data access for it by
 * reading these static fields through reflection.
 */
package com.bratator.geneatiqueMobile.Class;

import android.net.Uri;

public class AreaProvider extends BaseProvider{

	public static final String CONTENT_PROVIDER_MIME = "vnd.android.cursor.item/"
		    +"vnd.cdip.geneatiquemobile.class.area";

	public static final String CONTENT_PROVIDER_TABLE_NAME = "area";

	public static Uri CONTENT_URI = Uri.parse("content://com.bratator.geneatiquemobile.class.areaprovider");


	@Override
	protected String[] sqlCreationTable() {

		final String SQL_CREATE_TABLE0 = 
				"CREATE TABLE " + CONTENT_PROVIDER_TABLE_NAME
				+ " ("+  "_id" 			+ " INTEGER  PRIMARY KEY AUTOINCREMENT, "
					  +  Area.COUNTRY 			+ " VARCHAR(20), "
					  +  Area.AREA 			+ " VARCHAR(20)"
				+" );";

		final String SQL_CREATE_TABLE1 = 
				"CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_country_idx ON "+CONTENT_PROVIDER_TABLE_NAME
				+	  "(" +  Area.COUNTRY + ");";

		final String SQL_CREATE_TABLE2 = 
				"CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_area_idx ON "+CONTENT_PROVIDER_TABLE_NAME
				+	  "(" +  Area.AREA + ");";


		// Order matters: the table statement comes before its indexes because DatabaseHelper
		// executes them one after another.
		String[] rs = {SQL_CREATE_TABLE0,
					   SQL_CREATE_TABLE1,
					   SQL_CREATE_TABLE2};


		return rs;
	}



}
