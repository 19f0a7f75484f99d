/*
 * Holds one link row that pairs a genealogy _id with a place _id. Both ids are kept as text and
 * parsed back to long on read, which throws NumberFormatException if a value was never set.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.Context;
import android.database.Cursor;

public class GenealogyPlace extends ObjectBase{
    public final static String IDGENEALOGY="IDGENEALOGY";
    public final static String IDPLACE="IDPLACE";

    public final static String[] ATTRIBUTS=new String[]{
            "_id",
            IDGENEALOGY,
            IDPLACE
    };

    public GenealogyPlace(Context context)
    {
        super(context);
    }
    public GenealogyPlace(Context context, Cursor cur)
    {
        super(context,cur);
    }

    /**
     * Index 1 is IDGENEALOGY and index 2 is IDPLACE, matching ATTRIBUTS.
     */
    public void setIdGenealogy(long id){values.set(1, String.valueOf(id));}
    public long getIdGenealogy(){return Long.valueOf(values.get(1));}

    public void setIdPlace(long id){values.set(2,String.valueOf(id));}
    public long getIdPlace(){return Long.valueOf(values.get(2));}
}
