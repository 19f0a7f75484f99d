/*
 * Supplies the SQL for the genealogy–place link table: the table itself plus three indexes, with
 * column names taken from GenealogyPlace.
 */
package com.bratator.geneatiqueMobile.Class;

import android.net.Uri;

public class GenealogyPlaceProvider extends BaseProvider{
    public static final String CONTENT_PROVIDER_TABLE_NAME="genealogyplace";
    public static Uri CONTENT_URI=Uri.parse("content://com.bratator.geneatiquemobile.class.genealogyplaceprovider");
    public static final String CONTENT_PROVIDER_MIME="vnd.android.cursor.item/vnd.cdip.geneatiquemobile.class.genealogyplace";

    @Override
    protected String[] sqlCreationTable(){
        // The array size of 4 must match the statements filled in below.
        String[] rs=new String[4];
        // Both foreign keys cascade, so deleting either the genealogy or the place removes its
        // link rows, provided SQLite foreign-key enforcement is on.
        String sql="CREATE TABLE "+CONTENT_PROVIDER_TABLE_NAME+" ("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                GenealogyPlace.IDGENEALOGY+" INTEGER, "+
                GenealogyPlace.IDPLACE+" INTEGER, "+
                " FOREIGN KEY ("+GenealogyPlace.IDGENEALOGY+") REFERENCES "+GenealogyProvider.CONTENT_PROVIDER_TABLE_NAME+" (_id) ON DELETE CASCADE, "+
                " FOREIGN KEY ("+GenealogyPlace.IDPLACE+") REFERENCES place (_id) ON DELETE CASCADE);";
        rs[0]=sql;
        sql="CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_idgen_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+GenealogyPlace.IDGENEALOGY+");";
        rs[1]=sql;
        sql="CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_idplace_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+GenealogyPlace.IDPLACE+");";
        rs[2]=sql;
        // The composite index covers the two-column equality test that Genealogy.hasPlace runs.
        sql="CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_genplace_idx ON "+CONTENT_PROVIDER_TABLE_NAME+
                "("+GenealogyPlace.IDGENEALOGY+","+GenealogyPlace.IDPLACE+");";
        rs[3]=sql;
        return rs;
    }
}
