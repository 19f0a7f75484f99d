/*
 * Wraps one family row as a list of string values, with typed accessors whose indexes follow the
 * ATTRIBUTS order. Parents and children are resolved on demand through content-provider queries on
 * individuals, matched by their MYID or IDFAM column. Events come from the inherited
 * single-relation lookup. Families sort by the date of their MARR event, so compareTo depends on
 * getEventMarr, which runs getEvents again on every call.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class Family extends ObjectBase implements Comparable<Family>{
    public final static String MYID="MYID";
    public final static String IDGENEALOGY="IDGENEALOGY";
    public final static String IDFATH="IDFATH";
    public final static String IDMATH="IDMATH";

    /**
     * The column order here fixes the value indexes used below: _id at 0, MYID 1, IDGENEALOGY 2,
     * IDFATH 3, IDMATH 4.
     */
    public final static String[] ATTRIBUTS=new String[]{
            "_id",
            MYID,
            IDGENEALOGY,
            IDFATH,
            IDMATH
    };

    public Family(Context context)
    {
        super(context);
    }
    public Family(Context context,Cursor cur)
    {
        super(context,cur);
    }

    public void setMyId(String name){values.set(1, name);}
    public String getMyId(){return values.get(1);}

    public void setIdGenealogy(long id){values.set(2, String.valueOf(id));}
    /**
     * Long.valueOf throws NumberFormatException if the stored text is null or not numeric.
     */
    public long getIdGenealogy(){return Long.valueOf(values.get(2));}

    public void setIdFath(String id){values.set(3, id);}
    public String getIdFath(){return values.get(3);}

    public void setIdMath(String id){values.set(4, id);}
    public String getIdMath(){return values.get(4);}

    /**
     * Returns the first individual whose MYID equals IDFATH, or null when IDFATH is null or
     * nothing matches; in the null case no query runs.
     */
    public Individu getIndivFather(){
        Individu rs=null;
        if(getIdFath()!=null){
            String arg = "MYID=?";
            String[] argV = new String[]{this.getIdFath()};
            Cursor cur = context.getContentResolver().query(IndividuProvider.CONTENT_URI, null, arg, argV, null);
            ArrayList<ObjectBase> array=ObjectBase.getArrayObject(context, cur, "Individu");
            if(array.size()!=0)
                rs=(Individu)array.get(0);
        }
        return rs;
    }

    /**
     * Same lookup as getIndivFather, keyed on IDMATH.
     */
    public Individu getIndivMather(){
        Individu rs=null;
        if(getIdMath()!=null){
            String arg = "MYID=?";
            String[] argV = new String[]{this.getIdMath()};
            Cursor cur = context.getContentResolver().query(IndividuProvider.CONTENT_URI, null, arg, argV, null);
            ArrayList<ObjectBase> array=ObjectBase.getArrayObject(context, cur, "Individu");
            if(array.size()!=0)
                rs=(Individu)array.get(0);
        }
        return rs;
    }

    /**
     * Children are the individuals whose IDFAM column holds this family's MYID, not its _id.
     */
    public ArrayList<ObjectBase> getChildren(){
        String arg = "IDFAM=?";
        String[] argV = new String[]{this.getMyId()};
        Cursor cur = context.getContentResolver().query(IndividuProvider.CONTENT_URI, null, arg, argV, null);

        ArrayList<ObjectBase> array=ObjectBase.getArrayObject(context, cur, "Individu");
        return array;
    }

    public ArrayList<ObjectBase> getEvents(){
        return getArraySingleRelation(Event.class);
    }

    @Override
    public int compareTo(Family another) {
        int i=1;
        Event eveS=this.getEventMarr();
        Event eveO=another.getEventMarr();
        if (eveS==null && eveO==null)
            i=0;
        else if (eveS==null)
            i=1;
        else if (eveO==null)
            i=-1;
        else {
            long timeSelf=eveS.getMyDate(eveS.getDate());
            long timeAn=eveO.getMyDate(eveO.getDate());
            if(timeSelf>timeAn)
                i=1;
            else if(timeSelf<timeAn)
                i=-1;
            else
                i=0;
        }
        return i;
    }

    /**
     * Returns the first event whose title equals MARR in any letter case. Events with a null title
     * are skipped, and null means no event matched.
     */
    public Event getEventMarr(){
        ArrayList<ObjectBase> eves=getEvents();
        Event tempo;
        for(int i=0;i<eves.size();i++)
        {
            tempo=(Event)eves.get(i);
            if(tempo.getTitle()!=null)
                if(tempo.getTitle().equalsIgnoreCase("MARR"))
                    return tempo;
        }
        return null;
    }
}
