/*
 * Supplies the SQL for the genealogy table and its two indexes, taking column names from the
 * Genealogy constants.
 */
package com.bratator.geneatiqueMobile.Class;

import android.net.Uri;

public class GenealogyProvider extends BaseProvider{
    public static final String CONTENT_PROVIDER_TABLE_NAME="genealogy";
    public static Uri CONTENT_URI=Uri.parse("content://com.bratator.geneatiquemobile.class.genealogyprovider");
    public static final String CONTENT_PROVIDER_MIME="vnd.android.cursor.item/vnd.cdip.geneatiquemobile.class.genealogy";

    @Override
    protected String[] sqlCreationTable(){
        // The array size of 3 matches the table statement plus the two indexes.
        String[] rs=new String[3];
        // The cascading foreign key on IDACCOUNT means that deleting an account row deletes its
        // genealogies. That deletion in turn cascades to their family, genealogyarea and
        // genealogyplace rows, provided SQLite foreign-key enforcement is on.
        String sql="CREATE TABLE "+CONTENT_PROVIDER_TABLE_NAME+" ("+
                "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "+
                Genealogy.MYID+" VARCHAR(15) , "+
                Genealogy.TITLE+" VARCHAR(15), "+
                Genealogy.NUMINDIVS+" INTEGER, "+
                Genealogy.NUMFAMS+" INTEGER, "+
                Genealogy.STATUS+" INTEGER, "+
                Genealogy.DATECREATED+" VARCHAR(15), "+
                Genealogy.DATEMODIFIED+" VARCHAR(15), "+
                Genealogy.IDACCOUNT+" INTEGER, "+
                Genealogy.NEEDUD+" INTEGER, "+
                Genealogy.SOURCE+" VARCHAR(15), "+
                Genealogy.COMPLET+" INTEGER, "+
                Genealogy.TIMESYN+" DATETIME, "+
                " FOREIGN KEY ("+Genealogy.IDACCOUNT+") REFERENCES account (_id) ON DELETE CASCADE);";
        rs[0]=sql;
        sql="CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_myid_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+Genealogy.MYID+");";
        rs[1]=sql;
        // Indexing the foreign-key column lets the cascade from an account find its genealogy rows
        // without scanning the whole table.
        sql="CREATE INDEX "+CONTENT_PROVIDER_TABLE_NAME+"_idaccount_idx ON "+CONTENT_PROVIDER_TABLE_NAME+"("+Genealogy.IDACCOUNT+");";
        rs[2]=sql;
        return rs;
    }
}
