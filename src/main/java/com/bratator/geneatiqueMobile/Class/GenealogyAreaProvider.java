/*
 * Supplies the SQL for the genealogy–area link table: the table itself plus three indexes, with
 * column names taken from GenealogyArea.
 */
package com.bratator.geneatiqueMobile.Class;

import android.net.Uri;

public class GenealogyAreaProvider extends BaseProvider{
    public static final String CONTENT_PROVIDER_TABLE_NAME="genealogyarea";
    public static Uri CONTENT_URI=Uri.parse("content://com.bratator.geneatiquemobile.class.genealogyareaprovider");
    public static final String CONTENT_PROVIDER_MIME="vnd.android.cursor.item/vnd.cdip.geneatiquemobile.class.genealogyarea";

    @Override
    protected String[] sqlCreationTable(){
        // The array size of 4 must match the statements filled in below.
        String[] rs=new String[4];
        // Both foreign keys cascade, so deleting either the genealogy or the area removes its link
        // rows, provided SQLite foreign-key enforcement is on.
        String sql="CREATE TABLE "+CONTENT_PROVIDER_TABLE_NAME+" ("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                GenealogyArea.IDGENEALOGY+" INTEGER, "+
                GenealogyArea.IDAREA+" INTEGER, "+
                " FOREIGN KEY ("+GenealogyArea.IDGENEALOGY+") REFERENCES "+GenealogyProvider.CONTENT_PROVIDER_TABLE_NAME+" (_id) ON DELETE CASCADE, "+
                " FOREIGN KEY ("+GenealogyArea.IDAREA+") REFERENCES area (_id) ON DELETE CASCADE);";
        rs[0]=sql;
        sql="CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_idgen_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+GenealogyArea.IDGENEALOGY+");";
        rs[1]=sql;
        sql="CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_idarea_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+GenealogyArea.IDAREA+");";
        rs[2]=sql;
        // The composite index covers the two-column equality test that Genealogy.hasArea runs.
        sql="CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_genarea_idx ON "+CONTENT_PROVIDER_TABLE_NAME+
                "("+GenealogyArea.IDGENEALOGY+","+GenealogyArea.IDAREA+");";
        rs[3]=sql;
        return rs;
    }
}
