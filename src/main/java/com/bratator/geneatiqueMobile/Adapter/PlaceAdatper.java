/*
 * Lists places grouped into titled sections, each section being a map whose NAMESECTION entry is
 * its heading and whose CONTARRAY entry is its list of PlaceCate rows. SectionAdapter turns flat
 * list positions into section and row indices and calls these methods. The constructor passes
 * true, so a later setArray with an empty list shows the "Aucun résultat" placeholder section.
 */
package com.bratator.geneatiqueMobile.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratator.geneatiqueMobile.Class.PlaceCate;
import com.bratator.geneatiqueMobile.R;
import com.bratator.geneatiqueMobile.Utile.CellIndex;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.View.CellPlace;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaceAdatper extends SearchAdapter {


    public PlaceAdatper(Context context, ArrayList<HashMap<String, Object>> array) {
        super(context, array, true);
    }

    @Override
    public String nameSection(int section) {
        HashMap<String, Object> map = array.get(section);
        String rs = (String) map.get(MyUtil.NAMESECTION);
        return rs;
    }

    @Override
    public int countSection() {
        return array.size();
    }

    @Override
    public int countRowInSection(int section) {
        HashMap<String, Object> map = array.get(section);
        ArrayList<?> objs = (ArrayList<?>) map.get(MyUtil.CONTARRAY);
        return objs.size();
    }


    @Override
    public View getViewIndex(CellIndex index, View convertView, ViewGroup parent) {
        int section = index.section;
        int row = index.row;
        HashMap<String, Object> map = array.get(section);
        ArrayList<?> objs = (ArrayList<?>) map.get(MyUtil.CONTARRAY);
        PlaceCate obj = (PlaceCate) objs.get(row);
        CellPlace cell;
        // A view without a tag is not one of these cells, so a new cell_place view is inflated and
        // its CellPlace holder is stored in the tag; otherwise the holder is reused and only
        // refilled with the new place.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.cell_place, null);
            cell = new CellPlace(convertView, context);
            convertView.setTag(cell);
        } else {
            cell = (CellPlace) convertView.getTag();
        }
        cell.setAttributs(obj);
        return (convertView);
    }


    @Override
    public Object getItemIndex(CellIndex index) {
        int section = index.section;
        int row = index.row;
        HashMap<String, Object> map = array.get(section);
        ArrayList<?> objs = (ArrayList<?>) map.get(MyUtil.CONTARRAY);
        // Returns the PlaceCate itself, so getItem on a row position gives the object that was
        // drawn at that position.
        return objs.get(row);
    }
}
