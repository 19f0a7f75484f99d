/*
 * Turns one individual's events, family groups, notes and citations into titled sections for
 * SectionAdapter, which asks for section names, row counts, row views and row items by section
 * index and row. setEvents runs from the constructor and can be called again later to rebuild the
 * shared section list. Every other method only reads that list, indexing sections in the order
 * setEvents added them. Each section is a map holding a display name under MyUtil.NAMESECTION and
 * the caller's own list under MyUtil.CONTARRAY, so rows show that list as it is when they are
 * drawn.
 */
package com.bratator.geneatiqueMobile.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.R;
import com.bratator.geneatiqueMobile.Utile.CellIndex;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.View.CellEventIndividu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cet Adapteur permet de gerer les evenements d'un individu source
 * 
 */
public class IndividuAdapter extends SectionAdapter {
	
	  /******************************************/
	 /*      Private Field declaration         */
	/******************************************/
	private ArrayList<HashMap<String,Object>> array = new ArrayList<HashMap<String,Object>>();
	private Individu self;
	private Context context;
	
	public IndividuAdapter(Context context,ArrayList<Event> indivEves,ArrayList<HashMap<String,Object>> fams,ArrayList<ObjectBase> noteIndivs,ArrayList<ObjectBase> personCites, Individu self) {
		super(context);
		this.self = self;
		this.context = context;
		setEvents(indivEves, fams,noteIndivs,personCites);
	}
	
	/**
	 * Clears and refills the sections in a fixed order: events, then one section per family map,
	 * then notes, then citations. Any empty group is skipped, so section numbers shift when a
	 * group is empty. For example, 2 events, one family of 3 members, no notes and 1 citation give
	 * 3 sections, and countRowInSection(1) returns 3. This method only rebuilds the list; it does
	 * not notify an attached list view.
	 */
	public void setEvents(ArrayList<Event> indivEves,ArrayList<HashMap<String,Object>> fams,ArrayList<ObjectBase> noteIndivs,ArrayList<ObjectBase> personCites){
		array.clear();
			//Section des Evenements
			if (indivEves.size()>0){
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put(MyUtil.NAMESECTION, "Evénements");
				map.put(MyUtil.CONTARRAY, indivEves);
				array.add(map);
			}
			
			//section des familles
			for (HashMap<String,Object> mapf : fams){
				// Family maps are read with the literal keys "contentSection" and "nameSection",
				// not the MyUtil constants used for the output maps. A family whose list is
				// missing or empty adds no section.
				ArrayList<ObjectBase> arrFam = (ArrayList<ObjectBase>) mapf.get("contentSection");
				if (arrFam != null && arrFam.size()>0){
					HashMap<String,Object> map = new HashMap<String,Object>();
					map.put(MyUtil.NAMESECTION, mapf.get("nameSection"));
					map.put(MyUtil.CONTARRAY, arrFam);			
					array.add(map);	
				}
			}
			
			//section des notes
			if (noteIndivs.size()>0){
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put(MyUtil.NAMESECTION, "Note");
				map.put(MyUtil.CONTARRAY, noteIndivs);
				array.add(map);
			}
			
			//section des Citations
			if (personCites.size()>0){
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put(MyUtil.NAMESECTION, "Citation");
				map.put(MyUtil.CONTARRAY, personCites);
				array.add(map);
			}
	}
	
	
	@Override
	public String nameSection(int section) {
		String s;
		// With no sections a blank name is returned; otherwise a section index past the end throws
		// IndexOutOfBoundsException.
		if (array.size()==0) 
			s="";
		else {
			HashMap<String,Object> map = array.get(section);
			s = (String)map.get(MyUtil.NAMESECTION);
		}
		
		return s;
	}
	
	@Override
	public int countSection() {
		return array.size();
		}
	
	@Override
	public int countRowInSection(int section){
		HashMap<String,Object> map = array.get(section);
		ArrayList<?> arrayTemp = (ArrayList<?>)map.get(MyUtil.CONTARRAY);
		return arrayTemp.size();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View getViewIndex(CellIndex index, View convertView, ViewGroup parent) {
		int section = index.section;
		int row = index.row;
		HashMap<String,Object> map = array.get(section);
		
		ArrayList<?> eves = (ArrayList<?>)map.get(MyUtil.CONTARRAY);
		
		Object ob =  eves.get(row);
		CellEventIndividu cell;
		// A recycled row carries its CellEventIndividu holder in its tag, so the layout is
		// inflated and the holder built only for new rows.
		if(convertView != null && convertView.getTag() != null) {
			cell = (CellEventIndividu)convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.cell_detail_individu, null); // inflate the layout
			cell = new CellEventIndividu(convertView, context); // view holder for cell
			convertView.setTag(cell); // setting the tag 
		}
		cell.setCell(ob);
		convertView.setBackgroundResource(R.drawable.selector_cell);
		return convertView;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object getItemIndex(CellIndex index) {
		int section = index.section;
		int row = index.row;
		HashMap<String,Object> map = array.get(section);
		
		ArrayList<ObjectBase> content = (ArrayList<ObjectBase>)map.get(MyUtil.CONTARRAY);
		return content.get(row);
	}
}
