/*
 * Wraps one genealogy row as string values with typed accessors, whose indexes follow ATTRIBUTS.
 * Numeric and boolean fields are stored as text and parsed on read, so the numeric getters fail on
 * missing values. Related data is fetched on demand: individuals, families and areas through the
 * inherited relation helpers, and the source individual through a query with a fallback. Area and
 * place membership is tested by looking for matching link rows.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class Genealogy extends ObjectBase {
    public final static String MYID="MYID";
    public final static String TITLE="TITLE";
    public final static String NUMINDIVS="NUMINDIVS";
    public final static String NUMFAMS="NUMFAMS";
    public final static String STATUS="STATUS";
    public final static String DATECREATED="DATECREATED";
    public final static String DATEMODIFIED="DATEMODIFIED";
    public final static String IDACCOUNT="IDACCOUNT";
    public final static String NEEDUD="NEEDUD";
    public final static String SOURCE="SOURCE";
    public final static String COMPLET="COMPLET";
    public final static String TIMESYN="TIMESYN";

    /**
     * Index order: _id 0, MYID 1, TITLE 2, NUMINDIVS 3, NUMFAMS 4, STATUS 5, NEEDUD 6, DATECREATED
     * 7, DATEMODIFIED 8, IDACCOUNT 9, SOURCE 10, COMPLET 11, TIMESYN 12.
     */
    public final static String[] ATTRIBUTS=new String[]{
            "_id",
            MYID,
            TITLE,
            NUMINDIVS,
            NUMFAMS,
            STATUS,
            NEEDUD,
            DATECREATED,
            DATEMODIFIED,
            IDACCOUNT,
            SOURCE,
            COMPLET,
            TIMESYN
    };

    public Genealogy(Context context)
    {
        super(context);
    }
    public Genealogy(Context context,Cursor cur)
    {
        super(context,cur);
    }

    public void setMyId(String id) {values.set(1, id); }
    public String getMyId(){ return values.get(1);}

    public void setTitle(String title){values.set(2, title);}
    public String getTitle(){return values.get(2);}

    public void setNumIndivs(int num){values.set(3, String.valueOf(num));}
    /**
     * Integer.valueOf throws NumberFormatException on null or non-numeric text, and the same holds
     * for the other int and long getters here.
     */
    public int getNumIndivs(){return Integer.valueOf(values.get(3));}

    public void setNumFams(int num){values.set(4, String.valueOf(num));}
    public int getNumFams(){return Integer.valueOf(values.get(4));}

    public void setStatus(int status){values.set(5, String.valueOf(status));}
    public int getStatus(){return Integer.valueOf(values.get(5));}

    /**
     * Stored as the text 1 or 0. On read, any nonzero number counts as true, so a stored 2 still
     * reads as true.
     */
    public void setNeedUD(boolean need){
        int num=need?1:0;
        values.set(6, String.valueOf(num));
    }
    public boolean getNeedUD(){
        int rs=Integer.valueOf(values.get(6));
        return rs==0?false:true;
    }

    public void setDateCreated(String date){values.set(7, date);}
    public String getDateCreated(){return values.get(7);}

    public void setDateModified(String date){values.set(8, date);}
    public String getDateModified(){return values.get(8);}

    public void setIdAccount(long id){values.set(9, String.valueOf(id));}
    public long getIdAccount(){return Long.valueOf(values.get(9));}

    public void setSource(String id){values.set(10, id);}
    public String getSource(){return values.get(10);}

    /**
     * Stored as the text true or false. Reading gives false for a missing value and for any text
     * other than true in any letter case, so a stored 1 reads as false.
     */
    public void setComplet(boolean isCom){values.set(11, String.valueOf(isCom));}
    public boolean getComplet(){
        String tem=values.get(11);
        if(tem==null)
            return false;
        else
            return Boolean.valueOf(values.get(11));
    }

    public void setTimeSyn(String timeSyn){values.set(12, timeSyn);}
    public String getTimeSyn(){return values.get(12);}

    /**
     * Looks up the individual whose MYID equals SOURCE, using an empty string when SOURCE is null.
     * If none matches, it falls back to the first individual of this genealogy by _id, and returns
     * null if the genealogy has none. No sort order is passed, so which individual comes first is
     * left to the provider.
     */
    public Individu getIndivSource(){
        String arg = "MYID=?";
        String[] argV = new String[]{this.getSource() == null ? "" : this.getSource()};
        Cursor cur = context.getContentResolver().query(IndividuProvider.CONTENT_URI, null, arg, argV, null);
        ArrayList<ObjectBase> array=ObjectBase.getArrayObject(context, cur, "Individu");
        Individu individu;
        if(array.size()==0)
        {
            arg = "IDGENEALOGY=?";
            // Reuses the argument array, overwriting the source id with this genealogy's _id.
            argV[0]=String.valueOf(this.getId());
            cur = context.getContentResolver().query(IndividuProvider.CONTENT_URI, null, arg, argV, null);
            if(cur.moveToFirst()) {
                individu = new Individu(context, cur);
                cur.close();
            }
            else{
                cur.close();
                individu=null;
            }
        }
        else
            individu=(Individu)array.get(0);

        return individu;
    }

    public ArrayList<ObjectBase> getIndividus(){
        return getArraySingleRelation(Individu.class);
    }

    public ArrayList<ObjectBase> getFams(){
        return getArraySingleRelation(Family.class);
    }

    public ArrayList<ObjectBase> getAreas(){
        // Passes the link class GenealogyArea and the target class Area, so areas are reached
        // through genealogy–area link rows.
        return getArrayMultRelation(GenealogyArea.class, Area.class);
    }

    /**
     * True when at least one link row pairs this genealogy's _id with the area's _id; duplicate
     * link rows still give true.
     */
    public boolean hasArea(Area area)
    {
        boolean rs=false;
        String arg=GenealogyArea.IDGENEALOGY+"=? AND "+GenealogyArea.IDAREA+"=?";
        String[] argV=new String[]{String.valueOf(this.getId()),String.valueOf(area.getId())};
        Cursor cur = context.getContentResolver().query(GenealogyAreaProvider.CONTENT_URI, null, arg, argV, null);
        ArrayList<ObjectBase> rows=ObjectBase.getArrayObject(context,cur,"GenealogyArea");
        if(rows.size()>0)
            rs=true;
        return rs;
    }

    /**
     * Same test as hasArea, run against the GenealogyPlace link table.
     */
    public boolean hasPlace(Place place){
        boolean rs=false;
        String arg=GenealogyPlace.IDGENEALOGY+"=? AND "+GenealogyPlace.IDPLACE+"=?";
        String[] argV=new String[]{String.valueOf(this.getId()),String.valueOf(place.getId())};
        Cursor cur = context.getContentResolver().query(GenealogyPlaceProvider.CONTENT_URI, null, arg, argV, null);
        ArrayList<ObjectBase> rows=ObjectBase.getArrayObject(context,cur,"GenealogyPlace");
        if(rows.size()>0)
            rs=true;
        return rs;
    }
}
