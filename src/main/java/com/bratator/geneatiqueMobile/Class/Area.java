/*
 * Wraps one row of the area table, a country plus area pair, whose fields are read and written by
 * position in the inherited values list. It also adds and removes the GenealogyArea link rows that
 * tie an area to genealogies, and filters a genealogy's places down to those whose area id is this
 * one.
 */
package com.bratator.geneatiqueMobile.Class;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class Area  extends ObjectBase {

	
	public Area(Context context) {
		super(context);
	}
	
	public Area(Context context, Cursor cur) {
		super(context, cur);
	}

	public static final String COUNTRY		= "COUNTRY";
	public static final String AREA			= "AREA";
	
	public static final String[] ATTRIBUTS = {	"_id", 		
												COUNTRY,
												AREA  };
	
	public void setCountry(String country) {
		values.set(1, country);
	}
	public String getCountry() {
		return values.get(1);
	}	
	
	public void setArea(String area) {
		values.set(2, area);
	}
	public String getArea() {
		return values.get(2);
	}
	
	
	
	/**
	 * Uses getId() as the area side of the link, so it only makes sense once this area has a
	 * stored id; no check is made for an existing identical link.
	 */
	public void addGenealogy(long idGen) {
		GenealogyArea genArea = new GenealogyArea(context);
		genArea.setIdArea(getId());
		genArea.setIdGenealogy(idGen);
		genArea.insert();
	}
	public void removeGenealogy(long idGen) {

		String arg  = "IDGENEALOGY=? AND IDAREA=?";		
		String[] argV = {String.valueOf(idGen), String.valueOf(getId())};
		Cursor cur = context.getContentResolver().query(GenealogyAreaProvider.CONTENT_URI, 
														null, 
														arg, 
														argV, 
														null);		

		// When several link rows match both ids only the first is deleted; when none match nothing
		// happens.
		ArrayList<ObjectBase> array = getArrayObject(context, cur, "GenealogyArea");	
		if (array.size() > 0) {
			GenealogyArea genArea = (GenealogyArea) array.get(0);
			genArea.delete();
		}
	}
	
	

//--------------------------------------------------------------------
//RELATIONSHIPS
//--------------------------------------------------------------------

	// les genealogies (area)
	public ArrayList<ObjectBase> getGens() {
		return getArrayMultRelation(GenealogyArea.class, Genealogy.class);
	}
	
	// les villes (area), restreint a une genalogie
	public ArrayList<ObjectBase> getPlaces(Genealogy gen) {
		// Loads every place linked to the genealogy, then keeps those whose area id equals this
		// one, e.g. places with area ids 3, 5, 3 and this id 3 give the first and third.
		ArrayList<ObjectBase> places 			= gen.getArrayMultRelation(GenealogyPlace.class, Place.class);		
		ArrayList<ObjectBase> rs 				= new ArrayList<ObjectBase>();		
		for (int i=0; i < places.size(); i++) {			
			Place place = (Place) places.get(i);
			if (place.getIdArea() == getId()) {
				rs.add(place);
			}
		}		
		return rs;
	}
	
	// les lieux (area)
	public ArrayList<ObjectBase> allPlaces = null;
	public ArrayList<ObjectBase> getAllPlaces() {
		return getArraySingleRelation(Place.class);
	}	
	
	




	/**
	 * Compares ignoring case, so "France"/"Alsace" equals "FRANCE"/"alsace"; a null stored country
	 * or area throws NullPointerException.
	 */
	public boolean isEqualOther(String country, String area) {
		String selfCountry	= getCountry();
		String selfArea		= getArea();
		return (selfCountry.equalsIgnoreCase(country)  &&  selfArea.equalsIgnoreCase(area));
	}


	
	
	
}
