/*
 * Supplies the sourceevent schema and the URI and table name that ObjectBase looks up by
 * reflection for SourceEvent. The class is found through its name, SourceEvent followed by
 * "Provider".
 */
package com.bratator.geneatiqueMobile.Class;

import android.net.Uri;

public class SourceEventProvider extends BaseProvider{
	public static final String CONTENT_PROVIDER_MIME = "vnd.android.cursor.item/"+
							      "vnd.cdip.geneatiquemobile.class."+
							      "sourceevent";
	public static Uri CONTENT_URI = Uri.parse("content://com.bratator.geneatiquemobile.class."+"sourceeventprovider");
	public static final String CONTENT_PROVIDER_TABLE_NAME = "sourceevent";
	@Override
	protected String[] sqlCreationTable() {
		String[] rs = new String[3];
		String sql;
		// DESCRIP is TEXT so long descriptions fit. IDEVENT cascades on delete of the referenced
		// event row.
		sql = "CREATE TABLE "+CONTENT_PROVIDER_TABLE_NAME+" ("+"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
						    SourceEvent.MYID + " VARCHAR(15), "+
						    SourceEvent.IDEVENT +" INTEGER, "+
						    SourceEvent.TYPE+" VARCHAR(40), "+
						    SourceEvent.DESCRIP+" TEXT, "+
						  " FOREIGN KEY ("+SourceEvent.IDEVENT+") REFERENCES "+"event"+" ("+"_id"+") ON DELETE CASCADE);";
		rs[0]=sql;
		// The two indexes cover MYID and IDEVENT, and the array length of three must match these
		// plus the table statement.
		sql = "CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_myid_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+SourceEvent.MYID+");";
		rs[1]=sql;
		sql = "CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_idevent_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+SourceEvent.IDEVENT+");";
		rs[2]=sql;
		return rs;
	}
}
