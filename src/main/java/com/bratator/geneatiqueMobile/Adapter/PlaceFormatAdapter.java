/*
 * Shows one section of example place parts, each row with a label and a spinner for choosing the
 * category of that part, and records the choices in a category list. setExample must run before
 * the list shows anything, because it splits the example into parts and replaces the category
 * list. Selecting in a spinner writes its text into that list at the spinner's row through
 * setCate. Drawing a row reads the list back to preselect the spinner.
 */
package com.bratator.geneatiqueMobile.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.R;
import com.bratator.geneatiqueMobile.Utile.CellIndex;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaceFormatAdapter extends SectionAdapter {
    private ArrayList<HashMap<String, Object>> array = new ArrayList<>();
    private Context mContext;
    private ArrayList<String> cates;
    /**
     * Category names from the place_cat resource; a stored category's position in this list is the
     * spinner position selected for it.
     */
    private ArrayList<String> catesFix;

    public PlaceFormatAdapter(Context context, ArrayList<String> cates) {
        super(context);
        this.mContext = context;
        this.cates = cates;
        String[] tempo = this.mContext.getResources().getStringArray(R.array.place_cat);
        this.catesFix = MyUtil.StringsToArrayList(tempo);
    }

    public void setExample(String example, ArrayList<String> cates) {
        // The passed list itself is kept, so later spinner choices are written into the caller's
        // list.
        this.cates = cates;
        array.clear();
        ArrayList<String> arrayCate = MyUtil.ArrayFromPlace(example);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(MyUtil.NAMESECTION, "Configuration de catégorie de lieu");
        map.put(MyUtil.CONTARRAY, arrayCate);
        array.add(map);
    }

    public void setCate(String str, int index) {
        // An index at or past the end appends instead, so the value lands at the end whatever the
        // gap; with 2 entries, index 5 adds a third entry at index 2.
        if (index >= cates.size()) {
            cates.add(str);
        } else {
            cates.set(index, str);
        }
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
        ArrayList<?> array = (ArrayList<?>) map.get(MyUtil.CONTARRAY);
        String cont = (String) array.get(row);
        final LinearLayout layout;
        // The "category" tag marks a view already built, so the listener is attached once per
        // inflated view and a recycled view keeps it.
        if (convertView == null || convertView.getTag() == null) {
            layout = (LinearLayout) inflater.inflate(R.layout.cell_cat_example, null);
            convertView = layout;
            convertView.setTag("category");
            Spinner spinner = (Spinner) convertView.findViewById(R.id.spinner);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                           long arg3) {
                    // the spinner's tag holds the row it belongs to
                    int row = Integer.valueOf((String) arg0.getTag());
                    String text = arg0.getItemAtPosition(arg2).toString();
                    setCate(text, row);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
        TextView text = (TextView) convertView.findViewById(R.id.textView);
        text.setText(cont);
        Spinner spinner = (Spinner) convertView.findViewById(R.id.spinner);
            // The row is refreshed on every draw so that a recycled spinner reports choices for
            // the row it now shows, not the row it was built for.
            spinner.setTag(String.valueOf(row));
        // Rows with no stored category yet leave the spinner at whatever selection it already has.
        if (row < cates.size()) {
            String str = cates.get(row);
            int indexCate = catesFix.indexOf(str);
            spinner.setSelection(indexCate);
        }
        return (convertView);
    }

    @Override
    public Object getItemIndex(CellIndex index) {
        // Rows expose no item object; getItem returns null for every position.
        return null;
    }
}
