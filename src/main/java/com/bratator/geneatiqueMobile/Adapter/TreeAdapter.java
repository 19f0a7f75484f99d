/*
 * Lists Individu records grouped into titled sections that use the same map layout as the other
 * search adapters, and draws each record with a CellIndividu holder. The type field picks between
 * two row layouts. The self record is handed only to rows of a section named "Conjoints".
 */
package com.bratator.geneatiqueMobile.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.R;
import com.bratator.geneatiqueMobile.Utile.CellIndex;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.View.CellIndividu;

import java.util.ArrayList;
import java.util.HashMap;

public class TreeAdapter extends SearchAdapter {
    private Individu self;
    /**
     * 0 selects cell_tree; any other value selects cell_tree1.
     */
    private int type;

    public TreeAdapter(Context context, ArrayList<HashMap<String, Object>> array, Individu self, boolean testContent, int type) {
        super(context, array, testContent);
        this.self = self;
        this.type = type;
    }

    @Override
    public int countSection() {
        return array.size();
    }

    @Override
    public int countRowInSection(int section) {
        HashMap<String, Object> map = array.get(section);
        ArrayList<?> indivs = (ArrayList<?>) map.get(MyUtil.CONTARRAY);
        return indivs.size();
    }

    @Override
    public String nameSection(int section) {
        HashMap<String, Object> map = array.get(section);
        String rs = (String) map.get(MyUtil.NAMESECTION);
        return rs;
    }

    @Override
    public View getViewIndex(CellIndex index, View convertView, ViewGroup parent) {
        int section = index.section;
        int row = index.row;
        HashMap<String, Object> map = array.get(section);
        ArrayList<?> indivs = (ArrayList<?>) map.get(MyUtil.CONTARRAY);
        Individu indiv = (Individu) indivs.get(row);
        CellIndividu cell;
        // The layout is chosen only when a view is inflated; a recycled view keeps the layout it
        // was built with, which matches because type is set once in the constructor.
        if (convertView == null || convertView.getTag() == null) {
            if (type == 0) {
                convertView = inflater.inflate(R.layout.cell_tree, null);
            } else {
                convertView = inflater.inflate(R.layout.cell_tree1, null);
            }
            cell = new CellIndividu(convertView, context);
            convertView.setTag(cell);
        } else {
            cell = (CellIndividu) convertView.getTag();
        }
        // Section names are compared ignoring case, so "conjoints" matches too; only in that
        // section is self passed to the cell.
        if (((String) map.get(MyUtil.NAMESECTION)).equalsIgnoreCase("Conjoints")) {
            cell.setAttributs(indiv, self, false);
        } else {
            // Outside the Conjoints section the last argument is true only when the adapter has no
            // self record.
            if (self != null) {
                cell.setAttributs(indiv, null, false);
            } else {
                cell.setAttributs(indiv, null, true);
            }

        }
        return (convertView);
    }

    @Override
    public Object getItemIndex(CellIndex index) {
        int section = index.section;
        int row = index.row;
        HashMap<String, Object> map = array.get(section);
        ArrayList<?> indivs = (ArrayList<?>) map.get(MyUtil.CONTARRAY);
        // The cast requires every row list to hold Individu objects.
        Individu indiv = (Individu) indivs.get(row);
        return (indiv);
    }

}
