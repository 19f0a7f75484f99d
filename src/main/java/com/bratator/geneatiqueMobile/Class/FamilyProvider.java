/*
 * Supplies the SQL that builds the family table and its indexes, taking column names from the
 * Family constants so the schema and the model accessors share names.
 */
package com.bratator.geneatiqueMobile.Class;

import android.net.Uri;

public class FamilyProvider extends BaseProvider {
    public static final String CONTENT_PROVIDER_TABLE_NAME="family";
    public static Uri CONTENT_URI=Uri.parse("content://com.bratator.geneatiquemobile.class.familyprovider");
    public static final String CONTENT_PROVIDER_MIME="vnd.android.cursor.item/vnd.cdip.geneatiquemobile.class.family";

    @Override
    protected String[] sqlCreationTable(){
        // The array size must equal the number of statements filled in below: one CREATE TABLE and
        // four CREATE INDEX.
        String[] rs=new String[5];
        // When SQLite foreign-key enforcement is on, deleting a genealogy row removes its families
        // through the cascading foreign key.
        String sql ="CREATE TABLE "+CONTENT_PROVIDER_TABLE_NAME+" ("+
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                Family.MYID+" VARCHAR(15), "+
                Family.IDGENEALOGY+" INTEGER, "+
                Family.IDFATH+" VARCHAR(15), "+
                Family.IDMATH+" VARCHAR(15), "+
                " FOREIGN KEY ("+Family.IDGENEALOGY+") REFERENCES "+GenealogyProvider.CONTENT_PROVIDER_TABLE_NAME+" (_id) ON DELETE CASCADE);";
        rs[0]=sql;
        sql="CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_myid_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+Family.MYID+");";
        rs[1]=sql;
        sql="CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_idgen_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+Family.IDGENEALOGY+");";
        rs[2]=sql;
        // IDFATH and IDMATH hold individuals' MYID values, which is what Family matches against
        // with MYID=? queries.
        sql="CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_idfath_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+Family.IDFATH+");";
        rs[3]=sql;
        sql="CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_idmath_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+Family.IDMATH+");";
        rs[4]=sql;
        return rs;
    }
}
