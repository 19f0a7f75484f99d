/*
 * Shared base of the table providers. Each subclass declares its own table name, MIME type and
 * creation SQL, and these methods route insert, query, update and delete for that table to one
 * SQLite file through a single static DatabaseHelper. A URI whose last segment is a number targets
 * that row by _id; any other URI uses the caller's selection.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

public abstract class  BaseProvider  extends ContentProvider {


	//DataBase constants
	public static final String CONTENT_PROVIDER_DB_NAME = "geneatiquemobile.db";
	public static final int CONTENT_PROVIDER_DB_VERSION = 5;
	public static String CONTENT_PROVIDER_TABLE_NAME ;
	public static String CONTENT_PROVIDER_MIME ;

	public static Uri CONTENT_URI = Uri.parse("content://com.bratator.geneatiquemobile.class.baseprovider");

	public static DatabaseHelper dbHelper = null;

	public static Context mContext = null;


	// lit par reflexion un champ statique de la sous-classe concrete
	private String getFieldStatic(String name) {
		// getClass() is the concrete subclass, whose public static field hides the one declared
		// here, so EventProvider yields "event"; on any reflection failure the stack trace is
		// printed and null is returned.
		Class<? extends BaseProvider> cls = getClass();
		String nameT = null;
		try {
			nameT = (String) cls.getField(name).get(null);
		} catch (Exception  e) {
			e.printStackTrace();
		} 
		return nameT;	
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// e.g. .../eventprovider/42 gives id 42 and deletes only row 42, while the bare provider
		// URI has no last segment, gives -1 and deletes by selection.
		long id = getId(uri);
		SQLiteDatabase db = dbHelper.getDBWriter(); 
		return (id < 0)
				? db.delete(getFieldStatic("CONTENT_PROVIDER_TABLE_NAME"), selection, selectionArgs)
				: db.delete(getFieldStatic("CONTENT_PROVIDER_TABLE_NAME"), "_id=" + id, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return getFieldStatic("CONTENT_PROVIDER_MIME");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getDBWriter();
		String nameT = getFieldStatic("CONTENT_PROVIDER_TABLE_NAME");
		// insertOrThrow already throws SQLException on failure, so the -1 branch is a second
		// guard; on success the new id is appended, e.g. row 7 gives .../areaprovider/7.
		long id = db.insertOrThrow(nameT, null, values);
		if(id == -1){
			throw new RuntimeException(String.format("%s : Failed to insert [%s] for unknown reasons.","TutosAndroidProvider", values, uri));
		} else {
			return ContentUris.withAppendedId(uri, id);
		}	   
	} 

	@Override  
	public boolean onCreate() {
		// dbHelper and mContext are static, so only the first provider to start builds the helper;
		// every later one reuses it and adds its own statements and table name to the shared
		// lists.
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(getContext(), CONTENT_PROVIDER_DB_NAME, CONTENT_PROVIDER_DB_VERSION); 

			mContext = getContext();
		}
		
		// Statements added after the helper has already created the file are not run by its
		// onCreate, so such a table appears only after a version upgrade or a rebuild of the file.
		String[] sql = sqlCreationTable();
		for (int i=0; i < sql.length; i++)
			dbHelper.sql.add(sql[i]);		
		String nameTable = getFieldStatic("CONTENT_PROVIDER_TABLE_NAME");
		dbHelper.nameTable.add(nameTable);	
		//les 2 instructions sql du dessus doivent etre mise apres dbHelper = new DatabaseHelper(...
		return true; 
	}


	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		long id = getId(uri);
		SQLiteDatabase db;
		String nameT = getFieldStatic("CONTENT_PROVIDER_TABLE_NAME");

		// on recree la base + les index + la table au cas ou
		try {
			db = dbHelper.getReadableDatabase();
		}catch(SQLiteException e) {
			// An unreadable file is deleted so the next open creates it again through
			// DatabaseHelper.onCreate, running every registered statement; all stored rows are
			// lost.
			dbHelper.deleteBase();
			db = dbHelper.getReadableDatabase();
		}
		// With an id in the URI the caller's selection, arguments and sort order are ignored and
		// only that row is returned.
		return (id < 0)
				? db.query(nameT, projection, selection, selectionArgs, null, null, sortOrder)
				: db.query(nameT, projection, "_id=" + id, null, null, null, null);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		long id = getId(uri);
		SQLiteDatabase db = dbHelper.getDBWriter();
		String nameT = getFieldStatic("CONTENT_PROVIDER_TABLE_NAME");

		return (id < 0)
				? db.update(nameT, values, selection, selectionArgs)
				: db.update(nameT, values, "_id=" + id, null);
	}

	protected static long getId(Uri uri) {
		String lastPathSegment = uri.getLastPathSegment();
		if (lastPathSegment != null) {
			try {
				// e.g. a last segment "15" returns 15; "areaprovider" fails to parse, is logged
				// and gives -1.
				return Long.parseLong(lastPathSegment);
			} catch(NumberFormatException e) {
				Log.e("AndroidProvider", "Number Format Exception : " + e);
			}
		}
		return -1;
	}

	protected abstract String[] sqlCreationTable();




}
