/*
 * Supplies the place schema plus the URI and table name that ObjectBase reads by reflection for
 * Place, matched through the "Place" + "Provider" class name.
 */
package com.bratator.geneatiqueMobile.Class;

import android.net.Uri;

public class PlaceProvider extends BaseProvider{
	/**
	 * Le type MIME de la class PlaceProvider
	 */
	public static final String CONTENT_PROVIDER_MIME = "vnd.android.cursor.item/"+
							      "vnd.cdip.geneatiquemobile.class."+
							      "place";
	/**
	 * Le url de la class PlaceProvider
	 */
	public static Uri CONTENT_URI = Uri.parse("content://com.bratator.geneatiquemobile.class."+"placeprovider");
	/**
	 * Le nom de table de la class PlaceProvider
	 */
	public static final String CONTENT_PROVIDER_TABLE_NAME = "place";
	@Override
	protected String[] sqlCreationTable() {
		// Three slots hold one table statement and two index statements.
		String[] rs = new String[3];
		String sql;
		// IDAREA references area._id with ON DELETE CASCADE. NCITY stores the lowercased,
		// accent-free form that Place.setCity derives.
		sql = "CREATE TABLE "+CONTENT_PROVIDER_TABLE_NAME+" ("+"_id" + " INTEGER  PRIMARY KEY AUTOINCREMENT, "+
						  Place.IDAREA + " INTEGER , "+
						  Place.CITY+" VARCHAR(20), "+
						  Place.CODE+" VARCHAR(20), "+
						  Place.NCITY+" VARCHAR(20), "+
						  Place.IDLIEU+" INTEGER(11), "+
						  " FOREIGN KEY ("+Place.IDAREA+") REFERENCES "+"area"+" ("+"_id"+") ON DELETE CASCADE);";
		rs[0]=sql;
		sql = "CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_idarea_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"(" + Place.IDAREA+");";
		rs[1]=sql;
		// This composite index matches Place.getPlaceFromNCITY's filter "IDAREA=? AND NCITY=?".
		sql = "CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_areancity_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"(" + Place.IDAREA+","+Place.NCITY+");";
		rs[2]=sql;
		return rs;
	}
}
