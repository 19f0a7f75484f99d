/*
 * Declares the provider identity of the account table (MIME type, table name and URI) and the SQL
 * that builds the table with two lookup indexes. BaseProvider reads these static fields by
 * reflection and carries out all data access with them.
 */
package com.bratator.geneatiqueMobile.Class;

import android.net.Uri;

public class AccountProvider extends BaseProvider{

	public static final String CONTENT_PROVIDER_MIME = "vnd.android.cursor.item/"
		    +"vnd.cdip.geneatiquemobile.class.account";

	public static final String CONTENT_PROVIDER_TABLE_NAME = "account";

	public static Uri CONTENT_URI = Uri.parse("content://com.bratator.geneatiquemobile.class.accountprovider");


	@Override
	protected String[] sqlCreationTable() {

		final String SQL_CREATE_TABLE0 = 
				"CREATE TABLE " + CONTENT_PROVIDER_TABLE_NAME
				+ " ("+  "_id" 			+ " INTEGER  PRIMARY KEY AUTOINCREMENT, "
					  +  Account.MYID 			+ " VARCHAR(20), "
					  +  Account.EMAIL 			+ " VARCHAR(40)"
				+" );";

		final String SQL_CREATE_TABLE1 = 
				"CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_myid_idx ON "+CONTENT_PROVIDER_TABLE_NAME
				+	  "(" +  Account.MYID  + ");";

		final String SQL_CREATE_TABLE2 = 
				"CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_email_idx ON "+CONTENT_PROVIDER_TABLE_NAME
				+	  "(" +  Account.EMAIL  + ");";


		// The CREATE TABLE statement must stay first, because DatabaseHelper runs the statements
		// in list order and each index needs its table to exist.
		String[] rs = {SQL_CREATE_TABLE0,
					   SQL_CREATE_TABLE1,
					   SQL_CREATE_TABLE2};


		return rs;
	}



}
