/*
 * Holds one link row that pairs a genealogy _id with an area _id. Both ids are kept as text and
 * parsed back to long on read, which throws NumberFormatException if a value was never set.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.Context;
import android.database.Cursor;

/**
 * 谱系与地区的对应关系
 */
public class GenealogyArea extends ObjectBase{
    public final static String IDGENEALOGY="IDGENEALOGY";
    public final static String IDAREA="IDAREA";

    public final static String[] ATTRIBUTS=new String[]{
            "_id",
            IDGENEALOGY,
            IDAREA
    };

    public GenealogyArea(Context context)
    {
        super(context);
    }
    public GenealogyArea(Context context,Cursor cur)
    {
        super(context,cur);
    }

    /**
     * Index 1 is IDGENEALOGY and index 2 is IDAREA, matching ATTRIBUTS.
     */
    public void setIdGenealogy(long id){values.set(1, String.valueOf(id));}
    public long getIdGenealogy(){return Long.valueOf(values.get(1));}

    public void setIdArea(long id){values.set(2,String.valueOf(id));}
    public long getIdArea(){return Long.valueOf(values.get(2));}
}
