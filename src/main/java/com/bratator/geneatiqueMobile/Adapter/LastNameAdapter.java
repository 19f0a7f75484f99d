/*
 * Shows surname entries grouped in titled sections, reading the section list held by
 * SearchAdapter. Each map in that list holds a name under MyUtil.NAMESECTION and a list of
 * LastName under MyUtil.CONTARRAY. The row-count, view and item methods all index that list by
 * section and then by row in the same way.
 */
package com.bratator.geneatiqueMobile.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratator.geneatiqueMobile.Class.LastName;
import com.bratator.geneatiqueMobile.R;
import com.bratator.geneatiqueMobile.Utile.CellIndex;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.View.CellLastName;

import java.util.ArrayList;
import java.util.HashMap;

public class LastNameAdapter extends SearchAdapter {

	/**
	 * Picks the row layout: 0 selects cell_complex and any other value selects cell_complex1. It
	 * is set once, in the constructor.
	 */
	int type=0;

	public LastNameAdapter(Context context,ArrayList<HashMap<String,Object>> array, boolean testContent,int type) {
		super(context,array,testContent);
		this.type = type;
	}

	@Override
	public String nameSection(int section) {
		HashMap<String,Object> map = array.get(section);
		String rs = (String)map.get(MyUtil.NAMESECTION);
		return rs;
	}

	@Override
	public int countSection() {
		return array.size();
	}

	@Override
	public int countRowInSection(int section) {
		HashMap<String,Object> map = array.get(section);
		ArrayList<?> indivs = (ArrayList<?>)map.get(MyUtil.CONTARRAY);
		return indivs.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getViewIndex(CellIndex index, View convertView, ViewGroup parent) {
		int section = index.section;
		int row = index.row;
		HashMap<String,Object> map = array.get(section);

		ArrayList<LastName> lastnames = (ArrayList<LastName>)map.get(MyUtil.CONTARRAY);
		LastName lastname = lastnames.get(row);

		CellLastName cell;
		// Recycled rows keep the layout they were inflated with and reuse the CellLastName holder
		// from their tag; only newly inflated rows consult type.
		if(convertView != null && convertView.getTag() != null) {
			cell = (CellLastName)convertView.getTag();
		} else {
			// inflate the layout

			if (type == 0) 
				convertView = inflater.inflate(R.layout.cell_complex, null);
			else 
				convertView = inflater.inflate(R.layout.cell_complex1, null);
				// view holder for cell
			
			cell = new CellLastName(convertView, context);
			convertView.setTag(cell); // setting the tag 
		}
		cell.setAttributs(lastname);

		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getItemIndex(CellIndex index){
		int section = index.section;
		int row = index.row;
		HashMap<String,Object> map = array.get(section);

		ArrayList<?> indivs = (ArrayList<?>)map.get(MyUtil.CONTARRAY);
		LastName lastname = (LastName)indivs.get(row);
		return lastname;
	}
}
