/*
 * Supplies the personcite schema and the static CONTENT_URI and CONTENT_PROVIDER_TABLE_NAME that
 * ObjectBase reads by reflection. ObjectBase finds this class because its name is PersonCite
 * followed by "Provider".
 */
package com.bratator.geneatiqueMobile.Class;

import android.net.Uri;

public class PersonCiteProvider extends BaseProvider{
	/**
	 * Le type MIME de la class PersonCiteProvider
	 */
	public static final String CONTENT_PROVIDER_MIME = "vnd.android.cursor.item/"+
							      "vnd.cdip.geneatiquemobile.class."+
							      "personcite";
	/**
	 * Le url de la class PersonCiteProvider
	 */
	public static Uri CONTENT_URI = Uri.parse("content://com.bratator.geneatiquemobile.class.personciteprovider");
	/**
	 * Le nom de table de la class PersonCiteProvider
	 */
	public static final String CONTENT_PROVIDER_TABLE_NAME = "personcite";
	@Override
	protected String[] sqlCreationTable() {
		// The array length must equal the number of statements filled below, so adding an index
		// means enlarging it.
		String[] rs = new String[4];
		String sql;
		// Column names reuse the PersonCite constants so the cursor lookups by ATTRIBUTS find
		// them. Both foreign keys declare ON DELETE CASCADE toward the individu and event rows.
		sql = "CREATE TABLE "+CONTENT_PROVIDER_TABLE_NAME+" ("+"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
						  PersonCite.MYID + " VARCHAR(15), "+
						  PersonCite.IDINDIVIDU +" INTEGER, "+
						  PersonCite.IDEVENT +" INTEGER, "+
						  PersonCite.QUALITE +" VARCHAR(60), "+
						  PersonCite.PARENT +" VARCHAR(60), "+
						  " FOREIGN KEY ("+PersonCite.IDINDIVIDU+") REFERENCES "+"individu"+" ("+"_id"+") ON DELETE CASCADE, "+
						  " FOREIGN KEY ("+PersonCite.IDEVENT+") REFERENCES "+"event"+" ("+"_id"+") ON DELETE CASCADE);";
		rs[0]=sql;
		
		// Each index covers a column that citations are filtered on. The table statement sits at
		// slot 0, ahead of these indexes that name it.
		sql = "CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_myid_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+PersonCite.MYID+");";
		rs[1]=sql;
		sql = "CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_idindi_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+PersonCite.IDINDIVIDU+");";
		rs[2]=sql;
		sql = "CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_idevent_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+PersonCite.IDEVENT+");";
		rs[3]=sql;
		return rs;
	}
}
