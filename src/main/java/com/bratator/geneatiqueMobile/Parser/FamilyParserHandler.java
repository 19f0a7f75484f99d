/*
 * Builds families and their events from a SAX stream inside one SQLite transaction, which FamGroup
 * opens and its closing tag commits. FamGroup selects the genealogy by its MYID. Each FamilyRec
 * then inserts a new family row in that genealogy, and each nested Event inserts an event tied to
 * that family. Text elements set fields, and update() at each closing tag writes them; no lookup
 * is made for families or events already stored.
 */
package com.bratator.geneatiqueMobile.Parser;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratator.geneatiqueMobile.Class.BaseProvider;
import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Family;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.GenealogyProvider;
import com.bratator.geneatiqueMobile.Class.ObjectBase;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FamilyParserHandler extends DefaultHandler {
	private SQLiteDatabase db=BaseProvider.dbHelper.getDBWriter();
	private Activity activity;
	private Genealogy currentGen;
	private Family currentFam;
	private Event currentEve;
	private StringBuffer buffer;
	public FamilyParserHandler(Activity act){
		activity=act;
	}		
	@Override
	public void startElement(String uri,
							 String localName,
							 String name,
							 Attributes attributes) throws SAXException {
		buffer = null;
		buffer = new StringBuffer();
		if (localName.equalsIgnoreCase("FamGroup")){
			db.beginTransaction();
			String idGen=attributes.getValue("idGen");
			String where="MYID=?";
			String[] arg={ idGen };
			Cursor cur=activity.getContentResolver().query(GenealogyProvider.CONTENT_URI,null, where, arg, null);
			// The genealogy must already exist, since an empty query result makes get(0) throw.
			currentGen=(Genealogy) ObjectBase.getArrayObject(activity, cur, "Genealogy").get(0);
			cur.close();
		}
		else if (localName.equalsIgnoreCase("FamilyRec")){
			String idFam=attributes.getValue("Id");
			currentFam = new Family(activity);
			currentFam.setMyId(idFam);
			currentFam.setIdGenealogy(currentGen.getId());
			// Inserted when the element opens, so its row id can be given to nested Event rows
			// before the parent ids are read.
			currentFam.insert();			
		}
		else if (localName.equalsIgnoreCase("Event")){
			String idEve=attributes.getValue("Id");
			currentEve=new Event(activity);
			currentEve.setIdFamily(currentFam.getId());
			currentEve.setIdGenealogy(currentFam.getIdGenealogy());
			currentEve.setMyId(idEve);
			currentEve.insert();
		}
	}

	@Override
	public void endElement(String uri,
			String localName,
			String name) throws SAXException
	{
		String search=buffer.toString().trim();
		if (localName.equalsIgnoreCase("IdFather")){

			currentFam.setIdFath(search);

		}
		else if (localName.equalsIgnoreCase("IdMather")){

			currentFam.setIdMath(search);
		}
		else if (localName.equalsIgnoreCase("NE")){

			currentEve.setTitle(search);
		}
		else if (localName.equalsIgnoreCase("DE")){
			// "...." marks an unknown date and leaves the event's date unset.
			if(!search.equalsIgnoreCase("....")){
				currentEve.setDate(search);
			}
		}
		else if (localName.equalsIgnoreCase("PE")){

			currentEve.setPlace(search);
			currentEve.setNPlace(search);
		}
		else if (localName.equalsIgnoreCase("Prior")){

			// A Prior value that is not a number throws NumberFormatException and stops the parse.
			currentEve.setPriorite(Integer.valueOf(search));
		}
		else if (localName.equalsIgnoreCase("NoteE")){

			currentEve.setNote(search);
		}
		else if (localName.equalsIgnoreCase("Event")){
			currentEve.update();
		}
		else if (localName.equalsIgnoreCase("FamilyRec")){
			currentFam.update();
		}
		else if (localName.equalsIgnoreCase("FamGroup")){
			// The commit happens only when FamGroup closes.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	@Override
	public void characters(char[] ch,
			int start,
			int length) throws SAXException
	{
		String lecture = new String(ch, start, length);

		if(null != buffer) {
			buffer.append(lecture);
		}
	}
}
