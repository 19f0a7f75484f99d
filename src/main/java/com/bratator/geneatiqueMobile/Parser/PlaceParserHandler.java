/*
 * Builds the place index for one genealogy from a SAX stream, inside one SQLite transaction opened
 * when PlaGroup starts and committed when it ends. A progress dialog is driven through the UI
 * thread while it runs. Each PlaceRec is normalized, split into parts, and mapped to country,
 * area, city and code by the labels in arraykey. Its area is looked up first among database areas
 * not yet seen in this group, then among areas already handled in it, and is created otherwise;
 * the city is then found or created under that area. A newly created place stays in currentPlace
 * until the next idLieu element stores its identifier, and endFailedGroup is the cleanup path when
 * parsing fails.
 */
package com.bratator.geneatiqueMobile.Parser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bratator.geneatiqueMobile.Class.Area;
import com.bratator.geneatiqueMobile.Class.AreaProvider;
import com.bratator.geneatiqueMobile.Class.BaseProvider;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Class.Place;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlaceParserHandler extends DefaultHandler {

	private Genealogy currentGen;
	/**
	 * Database areas not yet matched in this group; a matched area is moved to newAreas so its
	 * genealogy link is added once.
	 */
	private ArrayList<ObjectBase> areas;
	/**
	 * Part labels in order; "Pays", "Région", "Commune" and "Code" must all appear, or indexOf
	 * gives -1 and get throws.
	 */
	private ArrayList<String> arraykey;
	private StringBuffer buffer;
	private SQLiteDatabase db = null;
	private Activity act;
	private int count = 0;
	/**
	 * Progress is pushed every limit accepted records, out of the total given by the group's count
	 * attribute.
	 */
	private final int limit = 20;
	private int total = 0;

	private ProgressDialog myDialog = null;
	/**
	 * Set only when a place is created, so an idLieu that follows a matched existing place is
	 * ignored.
	 */
	private Place currentPlace = null;
	/**
	 * Ids of existing places already linked to the genealogy, so each one is linked only once.
	 */
	private  ArrayList<String> idPlaces = new  ArrayList<String>();

	private  ArrayList<ObjectBase> newAreas = new  ArrayList<ObjectBase>();

	public PlaceParserHandler(ArrayList<String> array,Activity activity) {
		arraykey = array;
		act = activity;
		db = BaseProvider.dbHelper.getDBWriter();
	}

	private void areaAddPlace(Area area, String city, String code) {

		//il n'existe pas, on doit le creer
		Place place = new Place(act);
		place.setCity(city);
		place.setCode(code);
		place.setIdArea(area.getId());
		place.insert();
		place.addGenealogy(currentGen.getId());

		currentPlace = place;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		buffer = null;
		buffer = new StringBuffer();

		if (localName.equalsIgnoreCase("PlaGroup")) {	

			db.beginTransaction();
			String idGen = attributes.getValue("idGen");
			// The count attribute must be present and numeric, or Integer.valueOf throws.
			total = Integer.valueOf(attributes.getValue("count"));
			currentGen = (Genealogy)ObjectBase.getObjectFromAttribut("MYID", idGen, act, Genealogy.class);

			//on recupere toutes les regions
			Cursor cur =  act.managedQuery(AreaProvider.CONTENT_URI, null, null, null, null);
			areas = ObjectBase.getArrayObject(act, cur, "Area");
			// Every later use of myDialog is also posted to the UI thread, so the dialog already
			// exists when they run.
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myDialog = new ProgressDialog(act);
					myDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					myDialog.setCancelable(false);
					myDialog.setMessage("Mise à jour de l'index de lieux..");					
					myDialog.show();
				}
			});
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		String search = buffer.toString().trim();
		if (localName.equalsIgnoreCase("PlaceRec")) {
			//on regarde si la zone (place) existe dans la table et si elle n'existe pas on le cree			
			//on recupere les differntes cles

			ArrayList<String> arrayP = MyUtil.ArrayFromPlace(MyUtil.NormalizePlace(search));

			int indexCountry = arraykey.indexOf("Pays");
			int indexArea = arraykey.indexOf("Région");
			int indexCity = arraykey.indexOf("Commune");
			int indexCode = arraykey.indexOf("Code");

			String strCountry = MyUtil.ReplaceCharSpec(MyUtil.RemoveAccent(arrayP.get(indexCountry).trim()));
			String strArea = MyUtil.ReplaceCharSpec(MyUtil.RemoveAccent(arrayP.get(indexArea).trim()));
			String strCity = MyUtil.ReplaceCharSpec(MyUtil.RemoveAccent(arrayP.get(indexCity).trim()));
			String strCode = MyUtil.ReplaceCharSpec(MyUtil.RemoveAccent(arrayP.get(indexCode).trim()));

			// Records whose country, area and city are all empty, or where any of them is numeric,
			// are skipped and not counted for progress.
			if ((strCountry.equalsIgnoreCase("") && strArea.equalsIgnoreCase("") && strCity.equalsIgnoreCase("")) ||  MyUtil.IsNumeric(strArea) || MyUtil.IsNumeric(strCity) || MyUtil.IsNumeric(strCountry)) {
				return;
			}

			// Empty parts become MyUtil.UNKNOW, so every area and place has values to match on.
			if (strCountry.equalsIgnoreCase("")) {
				strCountry = MyUtil.UNKNOW;
			}
			if (strArea.equalsIgnoreCase("")) {
				strArea = MyUtil.UNKNOW;
			}

			if (strCity.equalsIgnoreCase("")) {
				strCity = MyUtil.UNKNOW;
			}
			if (strCode.equalsIgnoreCase("")) {
				strCode = MyUtil.UNKNOW;
			}

			//on regarde si le pays et la region existe dans l'arraylist
			Area area = null;

			for (int i=0;i<areas.size();i++) {

				Area tempo =(Area)areas.get(i);

				if (tempo.isEqualOther(strCountry, strArea)) {
					area = tempo;
					//on regarde si la ville existe la ville que l'on parcourt
					Place place = Place.getPlaceFromNCITY(area.getId(), strCity, act);
					if (place == null) {
						this.areaAddPlace(area, strCity, strCode);
					}
					else {
						if (!MyUtil.ArrayContainsIncaseString(idPlaces,String.valueOf(place.getId()))) {
							place.addGenealogy(currentGen.getId());
							idPlaces.add(String.valueOf(place.getId()));
						}
					}
					area.addGenealogy(currentGen.getId());
					newAreas.add(area);
					// Removing at i is safe because the loop breaks right after.
					areas.remove(i);
					break;
				}
			}
			//si la region n'est pas trouve
			if (area == null) {
				//on regarde dans le array
				for (int i=0;i<newAreas.size();i++) {
					Area tempo =(Area)newAreas.get(i);

					if (tempo.isEqualOther(strCountry, strArea)) {
						area = tempo;

						//on regarde si la ville existe la ville que l'on parcourt
						Place place = Place.getPlaceFromNCITY(area.getId(), strCity, act);
						if (place == null) {
							this.areaAddPlace(area, strCity, strCode);
						}else {

							if (!MyUtil.ArrayContainsIncaseString(idPlaces,String.valueOf(place.getId()))) {
								place.addGenealogy(currentGen.getId());			
								idPlaces.add(String.valueOf(place.getId()));
							}

						}
						break;
					}
				}
			}

			if (area == null) {

				//il n'existe pas, on doit le creer
				area = new Area(act);
				area.setArea(strArea);
				area.setCountry(strCountry);
				area.insert();

				Log.v("aa","area: "+strArea+ " country: " +strCountry);
				//on ajouter la region a la genealogie
				area.addGenealogy(currentGen.getId());
				this.areaAddPlace(area, strCity, strCode);

				//on ajoute le area au array
				newAreas.add(area);
			}

			//on met a jour la progression tous les "limit" lieux
			count++;

			// Only every twentieth accepted record posts an update to the UI thread.
			if (count%limit == 0) {
				this.progressIncrease();
			}

		}
		else if (localName.equalsIgnoreCase("idLieu")) {
			if (currentPlace!= null) {
				currentPlace.setIdLieu(search);
				currentPlace.update();
				currentPlace  = null;
			}
		}
		else if (localName.equalsIgnoreCase("PlaGroup")) {
			db.setTransactionSuccessful();
			db.endTransaction();

			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myDialog.dismiss();
				}
			});

		}
	}

	@Override
	public void characters (char[] ch, int start, int length) throws SAXException {
		String lecture = new String(ch, start, length);
		if(buffer != null) buffer.append(lecture);


	}

	/** After a failed parse: rolls back the group and closes its dialog. */
	public void endFailedGroup() {
		MyUtil.endParseTransaction();
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog may not exist yet if parsing failed before the UI thread created it.
				if (myDialog != null) myDialog.dismiss();
			}
		});
	}

	private void progressIncrease() {
		// The product is computed in int before the division: count 40 and total 130 give
		// ceil(4000.0 / 130) = 31 percent.
		final int percentage = (int) Math.ceil(((double)(count*100) / (double)total));

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows the dialog again if it was hidden before setting the new value.
				if (!myDialog.isShowing())myDialog.show();
				myDialog.setProgress(percentage);
			}
		});




	}
}
