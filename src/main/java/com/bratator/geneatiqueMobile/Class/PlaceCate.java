package com.bratator.geneatiqueMobile.Class;

import com.bratator.geneatiqueMobile.Enum.EnumPlaceEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Wraps an Area, Place or Event for sorting. obj must match type, or getStringCompare throws
 * ClassCastException.
 */
public class PlaceCate{
	/**
	 * L'objet à comparer Area, Place ou Event
	 */
	public Object obj = null;
	/**
	 * L'index sera montré dans la liste
	 */
	public int index = 0;
	/**
	 * Le type de objet à comparer, par example si c'est une instance de EnumPlaceEvent.EVENT, le obj sera instance de Event
	 */
	public EnumPlaceEvent type;
	public PlaceCate(Object obj,EnumPlaceEvent type){
		this.obj = obj;
		this.type = type;
	}
	/**
	 * Retourner la chaine à comparer selon le type : le pays, la région, la ville ou les noms des personnes de l'événement
	 * @return la chaine à comparer
	 */
	public String getStringCompare(){
		String result = "";
		switch (this.type) {
		case COUNTRY:
			Area area = (Area)this.obj;
			result = area.getCountry();
			break;
		case AREA:
			area = (Area)this.obj;
			result = area.getArea();
			break;
		case CITY:
			Place place = (Place)this.obj;
			result = place.getCity();
			break;
		// Uses the individual's "last first" if there is one. Otherwise it uses the family's
		// father and mother joined by " & ", or whichever of the two exists, or "" when neither
		// exists.
		case EVENT:
			Event eve = (Event)this.obj;
			result = "";
			Individu indiv = eve.getIndividu();
			Family fam = eve.getFamily();
			if(indiv!=null){
				result = indiv.getNameL()+" "+indiv.getNameF();
				break;
			}
			if(fam!=null){
				Individu fath = fam.getIndivFather();
				Individu math = fam.getIndivMather();
				if(fath!=null)result = fath.getNameL()+" "+fath.getNameF();
				if(math!=null){
					if(fath!=null)result+=" & "+math.getNameL()+" "+math.getNameF();
					else {
						result = math.getNameL()+" "+math.getNameF();
						break;
					}
				}
			}
			break;
		default:
			break;
		}
		return result;
	}
	/**
	 * Trier la liste de lieu ou le evenement alphabétiquement
	 * @param array la liste à trier
	 */
	@SuppressWarnings("unchecked")
	public static void sortPlaceCate(ArrayList<Object> array){
		// Sorts in place, ignoring case. Every element must be a PlaceCate, and a null compare
		// string throws NullPointerException.
		Collections.sort(array, new Comparator<Object>() {
			@Override
			public int compare(Object e1, Object e2) {
				PlaceCate p1 = (PlaceCate)e1;
				PlaceCate p2 = (PlaceCate)e2;
				String str1 = p1.getStringCompare();
				String str2 = p2.getStringCompare();
				return str1.compareToIgnoreCase(str2);
			}
		});
	}
}
