/*
 * Flattens titled sections into one ListView position sequence in which each section contributes a
 * header position followed by its rows. Subclasses supply section counts, names, row views and
 * items. This class maps a flat position to a section and row, draws headers from header_section,
 * and disables header positions. isCellSection stores the resolved section and row in fields that
 * getView reads right after, so the two calls must stay in that order.
 */
package com.bratator.geneatiqueMobile.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.R;
import com.bratator.geneatiqueMobile.Utile.CellIndex;

abstract public class SectionAdapter extends BaseAdapter {
    private int currentSection = 0;
    private int currentRow = 0;
    protected LayoutInflater inflater;

    public SectionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    abstract public String nameSection(int section);

    abstract public int countSection();

    abstract public int countRowInSection(int section);

    abstract public Object getItemIndex(CellIndex index);

    abstract public View getViewIndex(CellIndex index, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int rs = 0;
        int numSect = 0;
        final int section = countSection();
        for (int i = 0; i < section; i++) {
            numSect++;
            int row = countRowInSection(i);
            rs += row;
        }
        // One position per header plus one per row; sections of 2 and 3 rows give 2 + 3 + 2 = 7.
        return (rs + numSect);
    }

    @Override
    public Object getItem(int position) {
        CellIndex index = getCellIndexFromPosition(position);
        return (getItemIndex(index));
    }

    @Override
    public long getItemId(int position) {
        return (0);
    }

    @Override
    public boolean isEnabled(int position) {
        return (!isCellSection(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Header positions are disabled, so not every item is enabled.
        return (false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret;
        // isCellSection also updates currentSection and currentRow
        if (isCellSection(position)) {
            String nameSection = nameSection(currentSection);
            TextView textView = (TextView) inflater.inflate(
                    R.layout.header_section, null);
            ret = (textView);
            textView.setText(nameSection);
        } else {
            ret = (getViewIndex(new CellIndex(currentSection, currentRow), convertView, parent));
        }
        return (ret);
    }

    // Each section takes one header position followed by its rows.
    protected CellIndex getCellIndexFromPosition(int position) {
        int count = 0;
        int numSect = 0;
        final int section = countSection();
        for (int i = 0; i < section; i++) {
            count += countRowInSection(i) + 1;
            if (count > position) {
                numSect = i;
                break;
            }
        }
        // Steps back to the start of the found section; with sections of 2 and 3 rows, position 4
        // stops at i = 1 with count 7, drops back to 3, and gives row 4 - 3 - 1 = 0 of section 1.
        // A header position gives row -1.
        count -= countRowInSection(numSect) + 1;
        int row = position - count - 1;
        return (new CellIndex(numSect, row));
    }

    protected Boolean isCellSection(int position) {
        Boolean rs = true;
        if (position == 0) {
            currentSection = 0;
        } else {
            int count = 0;
            int numSect = 0;
            final int section = countSection();
            for (int i = 0; i < section; i++) {
                count += countRowInSection(i) + 1;
                if (count > position) {
                    numSect = i;
                    break;
                } else if (count == position) {
                    currentSection = i + 1;
                    return (true);
                }
            }
            count -= countRowInSection(numSect) + 1;
            currentRow = position - count - 1;
            currentSection = numSect;
            rs = false;
        }
        return (rs);
    }

    /**
     * Returns the name of the section that holds a row position, and null for position 0 and any
     * other header position; with sections of 2 and 3 rows, positions 1 and 2 give section 0's
     * name, 3 gives null and 4 gives section 1's name.
     */
    public String nameHeaderSection(int position) {
        String rs = null;
        int count = 0;
        if (count == position) {

        } else {
            int numSect = 0;
            final int section = countSection();
            for (int i = 0; i < section; i++) {
                numSect++;
                count += countRowInSection(i);
                int temp = count + numSect;
                if (temp > position) {
                    rs = nameSection(numSect - 1);
                    break;
                } else if (temp == position) {
                    return (rs);
                }
            }
        }
        return (rs);
    }
}
