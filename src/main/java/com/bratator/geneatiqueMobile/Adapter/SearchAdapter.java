/*
 * Base for sectioned result lists whose data is a list of maps, each holding a section name and a
 * row list, with an option to show a placeholder section when results are empty.
 */
package com.bratator.geneatiqueMobile.Adapter;

import android.content.Context;

import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;

abstract public class SearchAdapter extends SectionAdapter {
    protected ArrayList<HashMap<String, Object>> array;
    protected Context context;
    protected boolean testContent;

    public SearchAdapter(Context context, ArrayList<HashMap<String, Object>> array, boolean testCont) {
        super(context);
        this.array = array;
        this.context = context;
        this.testContent = testCont;
    }

    public void setArray(ArrayList<HashMap<String, Object>> array) {

        this.array = array;
        // With testContent set, an empty list gets one "Aucun résultat" section with no rows,
        // added to the caller's list itself; getCount is then 1, the header only.
        if (array.size() == 0 && testContent) {
            ArrayList<ObjectBase> rows = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(MyUtil.NAMESECTION, "Aucun résultat");
            map.put(MyUtil.CONTARRAY, rows);
            this.array.add(map);
        }

    }

}
