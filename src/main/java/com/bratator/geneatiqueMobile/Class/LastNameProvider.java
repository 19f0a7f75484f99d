/*
 * Creates the lastname table with two indexes keyed by genealogy. It also builds a UriMatcher and
 * a column list for search suggestions on this provider's authority.
 */
package com.bratator.geneatiqueMobile.Class;

import android.app.SearchManager;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class LastNameProvider extends BaseProvider {
	public final static String CONTENT_PROVIDER_MIME = "vnd.android.cursor.item/vnd.cdip.geneatiquemobile.class.lastname";
	public final static String CONTENT_PROVIDER_TABLE_NAME = "lastname";
	
	public static Uri CONTENT_URI = Uri.parse("content://com.bratator.geneatiquemobile.class.lastnameprovider");
	/**
	 * SEARCH is declared below, but it is a compile-time constant, so its value 0 is already known
	 * when buildUriMatcher runs during static initialization.
	 */
	public final static UriMatcher sURIMatcher = buildUriMatcher();
	
	private static final int SEARCH = 0;
	
	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Both the bare suggestion path and that path followed by one more segment map to SEARCH.
		// Any other URI gives NO_MATCH.
		matcher.addURI("com.bratator.geneatiquemobile.class.lastnameprovider", SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH);
	    matcher.addURI("com.bratator.geneatiquemobile.class.lastnameprovider", SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH);
	    return matcher;
	}
	
	/**
	 * The columns of a search suggestion cursor: the row id, the displayed text and the data
	 * placed in the launched intent.
	 */
	private final static String[] COLUMNS = {
        BaseColumns._ID,
        SearchManager.SUGGEST_COLUMN_TEXT_1,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    
	@Override
	protected String[] sqlCreationTable() {
		String[] rs = new String[3];
		String sql = "CREATE TABLE " + CONTENT_PROVIDER_TABLE_NAME + " (";
		sql += BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
		sql += LastName.IDGENEALOGY + " INTEGER, ";
		sql += LastName.TITLE + " VARCHAR(50), ";
		sql += LastName.SUBTITLE + " VARCHAR(50), ";
		sql += LastName.COUNT + " INTEGER, ";
		sql += LastName.YEARMIN + " INTEGER, ";
		sql += LastName.YEARMAX + " INTEGER, ";

		sql += " FOREIGN KEY (" + LastName.IDGENEALOGY + ") REFERENCES genealogy (" + BaseColumns._ID + ") ON DELETE CASCADE);";
		rs[0] = sql;
		// Each index pairs IDGENEALOGY with one name field, for looking up a title or subtitle
		// within a genealogy.
		sql = "CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_idgentitle_idx ON " + CONTENT_PROVIDER_TABLE_NAME + "(" + LastName.IDGENEALOGY + "," + LastName.TITLE + ")";
		rs[1] = sql;
		sql = "CREATE INDEX " + CONTENT_PROVIDER_TABLE_NAME + "_idgensubtitle_idx ON " + CONTENT_PROVIDER_TABLE_NAME + "(" + LastName.IDGENEALOGY + "," + LastName.SUBTITLE + ");";
		rs[2] = sql;
		return rs;
	}

}
