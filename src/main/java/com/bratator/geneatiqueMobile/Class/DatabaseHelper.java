/*
 * Opens the single SQLite file shared by all providers. When the file is new it runs the creation
 * statements the providers collected in sql; when the version rises it drops the tables listed in
 * nameTable and rebuilds them; it turns on foreign keys for writable connections.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	public ArrayList<String> sql			= new ArrayList<String>();
	public ArrayList<String> nameTable 		= new ArrayList<String>();
	
	public Context mContext;
	private final File mDatabaseFile;
	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
		mContext 		= context;
		mDatabaseFile   = context.getDatabasePath(name);
	}
	public void deleteBase() {
		mDatabaseFile.delete();
	}
	
	SQLiteDatabase dbWriter = null; 
	public SQLiteDatabase getDBWriter() {
		dbWriter = getWritableDatabase();
		return dbWriter;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int i=0; i < sql.size(); i++) {
			String req = sql.get(i);
			db.execSQL( req );
		}
	}

	
	/**
	 * Raising the version, such as from 4 to 5, drops every registered table with its rows and
	 * indexes before rerunning all statements, so no data is carried over.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// supprime les table
		for (int i=0; i < nameTable.size(); i++) {
			String table = nameTable.get(i);
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}		
		// re-cree les table
		for (int i=0; i < sql.size(); i++) {
			String req = sql.get(i);
			db.execSQL( req );	
		}		
	}


	@Override
	public void onOpen(SQLiteDatabase db) {
		// SQLite leaves foreign key enforcement off per connection by default, so the ON DELETE
		// CASCADE clauses apply only where this runs, which excludes read-only connections.
		super.onOpen(db);	
		
		// GESTION DES CLAUSES FK (Foreign Key)
		if (!db.isReadOnly()) 
    		db.execSQL("PRAGMA foreign_keys=ON;");	
	}
}
