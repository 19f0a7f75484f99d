/*
 * Imports one genealogy's individuals from a SAX stream into the app's database. The work runs
 * inside one SQLite transaction, opened when an IndivGroup element starts and committed when it
 * ends. Each IndividualRec and each Event is inserted as soon as its start tag arrives, so it has
 * a row id for its children, and is updated after its end tag once the text fields are set. At the
 * end of each individual, its last name is looked up in an in-memory list, then in the database,
 * and created if neither has it; its count and year range are then widened. The list is written
 * back once when the group ends. Elements must nest as IndivGroup, then IndividualRec, then Event
 * or NamePart, because later handlers read the objects set by earlier ones.
 */
package com.bratator.geneatiqueMobile.Parser;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bratator.geneatiqueMobile.Class.BaseProvider;
import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.GenealogyProvider;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.LastName;
import com.bratator.geneatiqueMobile.Class.LastNameProvider;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IndividuParserHandler extends DefaultHandler {

	private Activity activity;
	/**
	 * Type attribute of the last NamePart start tag, read at its end tag to choose between first
	 * and last name.
	 */
	private String typeName;
	private StringBuffer buffer;
	private Genealogy currentGen;
	private Individu currentIndiv;
	private Event currentEve;
	/**
	 * Last names touched in the current group; their counts and year ranges change only in memory
	 * until the group ends.
	 */
	private ArrayList<ObjectBase> arrayLastN = new ArrayList<ObjectBase>();

	private DatabaseUtils.InsertHelper insertIndividu = null;
	private DatabaseUtils.InsertHelper insertEve = null;
	private DatabaseUtils.InsertHelper insertLastname = null;
	private SQLiteDatabase db = null;


	public IndividuParserHandler(Activity activity) {
		this.activity = activity;

		db = BaseProvider.dbHelper.getDBWriter();

	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		buffer = null;
		// A fresh buffer at each start tag means an end tag sees only the text since the most
		// recent opening tag, which suits leaf elements.
		buffer = new StringBuffer();

		if (localName.equalsIgnoreCase("IndivGroup")) {	

			// Stays open for the whole group; it is ended only in the IndivGroup branch of
			// endElement.
			db.beginTransaction();

			String idGen = attributes.getValue("idGen");

			String arg = "MYID=?";
			String[] argV = {idGen};

			//on recupere la génealogie correspondante
			Cursor cur =  activity.managedQuery(GenealogyProvider.CONTENT_URI, null, arg, argV, null);
			// A Genealogy whose MYID equals the idGen attribute must exist, since get(0) on an
			// empty result throws.
			currentGen = (Genealogy) ObjectBase.getArrayObject(activity, cur, "Genealogy").get(0);

		}
		else  if (localName.equalsIgnoreCase("IndividualRec")) {

			String idIndiv = attributes.getValue("Id");
			Individu tempo = new Individu(activity);
			currentIndiv = tempo;
			currentIndiv.setMyId(idIndiv);
			currentIndiv.setIdGenealogy(currentGen.getId());
			
			// Inserted now so getId() is available to the events that follow; names, sex and
			// family set later are saved by the update at the record's end.
			currentIndiv.insert();
			Log.d("qsdf", String.valueOf(currentIndiv.getId()));
		}
		else  if (localName.equalsIgnoreCase("Event")) {

			currentEve = new Event(activity);
			currentEve.setIdIndividu(currentIndiv.getId());
			currentEve.setIdGenealogy(currentIndiv.getIdGenealogy());
			
			// Inserted empty; the IE, NE, DE and PE children fill it, and the Event end tag saves
			// it.
			currentEve.insert();
		}
		else if(localName.equalsIgnoreCase("Link")) {
			String target = attributes.getValue("Target");
			// The Target attribute must be present; only links to FamilyRec are kept, and a later
			// such link overwrites an earlier one.
			if(target.equalsIgnoreCase("FamilyRec")) {
				String ref = attributes.getValue("Ref");
				currentIndiv.setIdFam(ref);
			} 

		}
		else if (localName.equalsIgnoreCase("NamePart")){
			typeName = attributes.getValue("Type");
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {		
		String search = buffer.toString().trim();
		if (localName.equalsIgnoreCase("NamePart")){
			if (typeName.equalsIgnoreCase("first name")) {
				// Removes runs of ASCII punctuation, so "Jean-Marie" is stored as "JeanMarie".
				search = search.replaceAll("\\p{Punct}+", "");
				currentIndiv.setNameF(search);
				String nameFSub = MyUtil.RemoveAccent(search);
				currentIndiv.setNameFSub(nameFSub);
			}
			else if (typeName.equalsIgnoreCase("last name")){
				currentIndiv.setNameL(search);
			}
		}
		else if (localName.equalsIgnoreCase("Sex")){
			// The text must be an integer, or Integer.valueOf throws NumberFormatException and
			// parsing stops.
			currentIndiv.setSex(Integer.valueOf(search));
		}
		else if (localName.equalsIgnoreCase("Contemporain")){
			// Boolean.valueOf gives true only for "true" in any case; any other text, empty
			// included, gives false.
			currentIndiv.setContemporain(Boolean.valueOf(search));
		}
		else if (localName.equalsIgnoreCase("IE")){
			currentEve.setMyId(search);
		}
		else  if (localName.equalsIgnoreCase("NE")){
			currentEve.setTitle(search);
		}
		else if (localName.equalsIgnoreCase("DE")){
			currentEve.setDate(search);
		}
		else if (localName.equalsIgnoreCase("PE")){
			currentEve.setPlace(search);
			currentEve.setNPlace(search);
		}
		else if (localName.equalsIgnoreCase("Event")){

			currentEve.update();
		}
		//fin genealogie partie individu
		else if (localName.equalsIgnoreCase("IndividualRec")){ 

			if (currentIndiv.getNameL().equalsIgnoreCase("durandel")) {
				Log.v("fistname", currentIndiv.getNameF());
			}
			
			//on regarde si ce nom de famille existe dans l'arrayList

			LastName nameL = null;
			// Case-insensitive linear search of the cached names; a hit only adds one to its
			// count.
			for (int i=0;i<arrayLastN.size();i++) {
				LastName tempo =(LastName)arrayLastN.get(i);
				if (tempo.getTitle().equalsIgnoreCase(currentIndiv.getNameL())) {
					nameL = tempo;
					nameL.setCount(nameL.getCount()+1);
					Log.v("nombre pers", String.valueOf(nameL.getCount()));
					break;
				}
			}
			if (nameL == null) {
				//on regarde s'il est en bdd

				String arg = "IDGENEALOGY=? AND TITLE LIKE ?";
				// Falls back to the database, matching this genealogy and the name with LIKE; a
				// found row is counted and cached so later individuals with that name hit the
				// list.
				String[] argV = {String.valueOf(currentGen.getId()),currentIndiv.getNameL()};

				//on recupere le nom de famille correspondant
				Cursor cur =  activity.managedQuery(LastNameProvider.CONTENT_URI, null, arg, argV, null);
				ArrayList<ObjectBase> arrayLN = ObjectBase.getArrayObject(activity, cur, "LastName");
				if (arrayLN.size()>0) {
					nameL = (LastName) arrayLN.get(0);
					nameL.setCount(nameL.getCount()+1);
					Log.v("nombre pers", String.valueOf(nameL.getCount()));
					//on l'ajoute au arrayList
					arrayLastN.add(nameL);
				}
			}
			if (nameL == null) {

				nameL = new LastName(activity);
				nameL.setTitle(currentIndiv.getNameL());
				String subTitle = MyUtil.SubTitleNameL(nameL.getTitle());
				// An empty result from SubTitleNameL makes the subtitle the full name.
				if (subTitle.equalsIgnoreCase("")) {
					nameL.setSubTitle(nameL.getTitle());
				}
				else {
					nameL.setSubTitle(subTitle);
				}
				nameL.setIdGenealogy(currentGen.getId());
				
				nameL.insert();

				//on l'ajoute au arrayList
				arrayLastN.add(nameL);

			}

			// "Min" and "Max" are optional year strings that can only widen the range: a stored
			// minimum of 1900 and an individual's 1850 leave 1850.
			HashMap<?,?> mapYear = currentIndiv.getYears();
			//on a l'annee min
			if (mapYear.containsKey("Min")) {

				int minYear = Integer.valueOf((String) mapYear.get("Min"));
				if (minYear<nameL.getYearMin()) {
					nameL.setYearMin(minYear);
				}
			}
			//on a l'annee max
			if (mapYear.containsKey("Max")) {
				int maxYear = Integer.valueOf((String) mapYear.get("Max"));
				if (maxYear> nameL.getYearMax()) {
					nameL.setYearMax(maxYear);
				}
			}
			
			// Saves everything gathered for the individual, including the family reference from
			// Link.
			currentIndiv.update();

		}
		else if (localName.equalsIgnoreCase("IndivGroup")){ 
			//on modifie tous les noms de famille
		for (int i=0;i<arrayLastN.size();i++) {
				// Each cached name is written once here, carrying the counts and year ranges
				// accumulated over the whole group.
				LastName nameL =(LastName)arrayLastN.get(i);
				nameL.update();

			}


			// Reached only when the group's end tag arrives; an exception thrown earlier skips
			// both calls.
			db.setTransactionSuccessful();
			db.endTransaction();

		}
	}

	@Override
	public void characters (char[] ch, int start, int length) throws SAXException {
		String lecture = new String(ch, start, length);
		// Text can arrive in several chunks per node, so chunks are appended; text before the
		// first start tag is dropped because buffer is still null.
		if(buffer != null) buffer.append(lecture);
	}

}
