/*
 * Imports event details from a SAX stream into the local database, merging them with events
 * already stored for individuals and families. An InfoGroup element wraps the whole import in one
 * SQLite transaction. Each InfoRec either reuses a known event, matched on its MYID, or inserts a
 * new one, and its child elements then fill the event's fields, sources and cited persons. Known
 * events come either from the map given to the constructor or, one owner at a time, from the
 * events of each individual or family the stream names. Cited persons stored earlier but not
 * repeated in the stream are deleted when the enclosing element closes.
 */
package com.bratator.geneatiqueMobile.Parser;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratator.geneatiqueMobile.Class.BaseProvider;
import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Family;
import com.bratator.geneatiqueMobile.Class.FamilyProvider;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.IndividuProvider;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Class.PersonCite;
import com.bratator.geneatiqueMobile.Class.SourceEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EventParserHandler extends DefaultHandler {
	/**
	 * Writer taken from the shared helper when the handler is built; the transaction opened on it
	 * at InfoGroup covers every insert and update made below.
	 */
	private SQLiteDatabase db=BaseProvider.dbHelper.getDBWriter();
	private Activity activity;
	private Event currentEvent;
	private Individu currentIndividu;
	private PersonCite currentPersonneCite;
	private SourceEvent currentSource;
	private ArrayList<ObjectBase> arrayPersCite;
	private ArrayList<ObjectBase> arrayCitation;
	private StringBuffer buffer;
	private String attributDate;
	private boolean ignore;
	/**
	 * Events known so far, keyed by MYID; an InfoRec whose Id is found here updates that event
	 * instead of inserting a new one.
	 */
	private HashMap<String, Event> mapEvent;
	/**
	 * Ids of owners whose events are already in mapEvent, so each individual's or family's events
	 * are loaded only once per group.
	 */
	private ArrayList<String>idIndivis;
	private ArrayList<String>idFams;
	/**
	 * When non-null this map is used as mapEvent as it is, and the per-record loading of events
	 * from individuals and families is skipped.
	 */
	private  HashMap<String, Event> eventExist;
	public EventParserHandler(Activity act,HashMap<String, Event> eventex){
		activity=act;
		this.eventExist=eventex;
	}		
	@Override
	public void startElement(String uri,
							 String localName,
							 String name,
							 Attributes attributes) throws SAXException {

		// A fresh buffer for every opened element means only text read after the most recently
		// opened element reaches endElement.
		buffer = null;
		buffer = new StringBuffer();
		if (localName.equalsIgnoreCase("InfoGroup")){
			db.beginTransaction();
			if(eventExist!=null){mapEvent=eventExist;}
			else mapEvent = new HashMap<String, Event>();

			idIndivis=new ArrayList<String>();
			idFams= new ArrayList<String>() ;
		}
		else if (localName.equalsIgnoreCase("InfoRec")){
			Individu indiv=null;
			Family fam = null;
			String type=attributes.getValue("Type");
			String idType=attributes.getValue("IdType");
			// The referenced individual or family must exist, since an empty query result makes
			// get(0) throw; a Type other than Indiv or Fam leaves both indiv and fam null.
			if(type.equalsIgnoreCase("Indiv")){

				String where="MYID=?";
				String[] arg={ idType };
				Cursor cur=activity.managedQuery(IndividuProvider.CONTENT_URI,null, where, arg, null);
				indiv=(Individu) ObjectBase.getArrayObject(activity, cur, "Individu").get(0);
			}
			else if(type.equalsIgnoreCase("Fam")){
				String where="MYID=?";
				String[] arg={ idType };
				Cursor cur=activity.managedQuery(FamilyProvider.CONTENT_URI,null, where, arg, null);
				fam=(Family) ObjectBase.getArrayObject(activity, cur, "Family").get(0);
			}
			if(eventExist==null){
				// Loading runs before the Id lookup below, so an event stored earlier for this
				// owner is matched instead of being inserted a second time.
				if(type.equalsIgnoreCase("Indiv")){
					if(!idIndivis.contains(indiv.getMyId()))
					{
						ArrayList<ObjectBase>events=indiv.getEvents();
						for(int i=0;i<events.size();i++)
						{
							Event eve=(Event) events.get(i);
							mapEvent.put(eve.getMyId(),eve);
						}
						idIndivis.add(indiv.getMyId());
					}
				}
				else if(type.equalsIgnoreCase("Fam")){
					if(!idFams.contains(fam.getMyId())) {
						ArrayList<ObjectBase>events=fam.getEvents();
						for(int i=0;i<events.size();i++)
						{
							Event eve=(Event) events.get(i);
							mapEvent.put(eve.getMyId(),eve);
						}
						idFams.add(fam.getMyId());
					}
				}
			}
			String key=attributes.getValue("Id");
			if(mapEvent.containsKey(key)){
				// Existing event: ignore makes endElement skip its field elements and the Source
				// block. arrayPersCite starts as the event's stored cited persons; each
				// PersonneCite met in the stream is taken out of it, and whatever remains is
				// deleted when the InfoRec closes.
				ignore=true;
				currentEvent=mapEvent.get(key);
				arrayPersCite=currentEvent.getArraySingleRelation(PersonCite.class);
			}else{
				currentEvent=new Event(activity);
				if(type.equalsIgnoreCase("Indiv")){
					currentEvent.setIdIndividu(indiv.getId());
					currentEvent.setIdGenealogy(indiv.getIdGenealogy());

				}else if(type.equalsIgnoreCase("Fam")){
					currentEvent.setIdFamily(fam.getId());
					currentEvent.setIdGenealogy(fam.getIdGenealogy());
				}
				currentEvent.setMyId(key);
				// Inserted at once, with only its owner and MYID, so its row id can be given to
				// Source and PersonneCite children; the fields gathered later are written by
				// update() at the InfoRec close.
				currentEvent.insert();
				arrayPersCite=new ArrayList<ObjectBase>();
				ignore=false;
			}
			
		}
		else if(localName.equalsIgnoreCase("Source")){
			if(!ignore){
				currentSource=new SourceEvent(activity);
				currentSource.setMyId(attributes.getValue("Id"));
				currentSource.setIdEvent(currentEvent.getId());
				currentSource.insert();
			}
		}
		else if (localName.equalsIgnoreCase("PersonneCite")){
			String id=attributes.getValue("Id");
			// A cited person that is already stored is taken off the deletion list, so the cleanup
			// at the InfoRec close keeps it, and its fields are then rewritten by the child
			// elements.
			currentPersonneCite=(PersonCite) ObjectBase.getObjectFromAttribut("MYID", id, activity, PersonCite.class);
			if(currentPersonneCite!=null){
				for(int i=0;i<arrayPersCite.size();i++){
					PersonCite tempo=(PersonCite) arrayPersCite.get(i);
					if(tempo.getMyId().equalsIgnoreCase(currentPersonneCite.getMyId())){
						arrayPersCite.remove(i);
						break;
					}
				}
			}else{
				currentPersonneCite=new PersonCite(activity);
				currentPersonneCite.setMyId(id);
				currentPersonneCite.setIdEvent(currentEvent.getId());
				currentPersonneCite.insert();

			}
			// Clearing ignore lets the Qualite, Parente and IDpersMA elements that follow be
			// applied to this cited person.
			ignore=false;
		}		
		else if (localName.equalsIgnoreCase("InfoCitations")){
			String id=attributes.getValue("Id");
			// The individual's stored PersonCite rows become the deletion candidates, and each
			// InfoCitation removes one of them; an unknown individual gives an empty list, so
			// nothing is deleted.
			currentIndividu = (Individu)ObjectBase.getObjectFromAttribut("MYID", id, activity, Individu.class);
			if(currentIndividu!=null){
				arrayCitation=currentIndividu.getArraySingleRelation(PersonCite.class);
			}else arrayCitation=new ArrayList<ObjectBase>();
			ignore=false;
		}

		else if(localName.equalsIgnoreCase("InfoCitation")){
			String id=attributes.getValue("Id");
			currentPersonneCite=(PersonCite) ObjectBase.getObjectFromAttribut("MYID", id, activity, PersonCite.class);
			if(currentPersonneCite!=null){
				for(int i=0;i<arrayCitation.size();i++){
					PersonCite tempo=(PersonCite) arrayCitation.get(i);
					if(tempo.getMyId().equalsIgnoreCase(currentPersonneCite.getMyId())){
						arrayCitation.remove(i);
						break;
					}
				}
			}else{
				currentPersonneCite=new PersonCite(activity);
				currentPersonneCite.setMyId(id);
				// A new citation is linked to the current event by default; an idEveCitation
				// element naming a stored event replaces that link.
				currentPersonneCite.setIdEvent(currentEvent.getId());
				currentPersonneCite.insert();

			}
			ignore=false;
		}


	}

	@Override
	public void endElement(String uri,
			String localName,
			String name) throws SAXException
	{
			// InfoRec is handled even while ignore is set, so the cited-person cleanup and the
			// reset of ignore also run for existing events.
			if(!ignore||localName.equalsIgnoreCase("InfoRec")){
				String search=buffer.toString().trim();
				if (localName.equalsIgnoreCase("Event")){
					currentEvent.setTitle(search);
				}			
				else if (localName.equalsIgnoreCase("Priorite")){
					// A value that is not a number throws NumberFormatException and stops the
					// parse; Repetable and AllowModif below work the same way.
					currentEvent.setPriorite(Integer.valueOf(search));
				}
				else if (localName.equalsIgnoreCase("AttributDate")){
					attributDate=search;
				}
				else if (localName.equalsIgnoreCase("Date")){
					// "...." stands for no date and clears it. Otherwise any pending AttributDate
					// is put in front, so AttributDate "X" followed by Date "1850" stores "X
					// 1850".
					if(search.equalsIgnoreCase("....")){
						currentEvent.setDate("");
					}
					else if(attributDate!=null){
						currentEvent.setDate(attributDate+" "+search);
					}
					else currentEvent.setDate(search);
					// Reset after every Date, so a qualifier never carries over to a later date.
					attributDate=null;
				}
				else if (localName.equalsIgnoreCase("Place")){
					currentEvent.setPlace(search);
					currentEvent.setNPlace(search);
				}
				else if (localName.equalsIgnoreCase("LibelleEcran")){
					currentEvent.setTitleShow(search);
				}
				else if (localName.equalsIgnoreCase("Repetable")){
					currentEvent.setRepetable(Integer.valueOf(search));
				}
				else if (localName.equalsIgnoreCase("Note")){
					currentEvent.setNote(search);
				}
				else if (localName.equalsIgnoreCase("idLieu")){
					currentEvent.setIdLieu(search);
				}
				else if (localName.equalsIgnoreCase("AllowModif")){
					currentEvent.setAllowModif(Integer.valueOf(search));
				}
				else if (localName.equalsIgnoreCase("Donne")){
					currentEvent.setData(search);
				}				
				
				else if (localName.equalsIgnoreCase("InfoRec")){
					// Writes every field collected for the event, then deletes the cited persons
					// that the stream did not repeat.
					currentEvent.update();
					if(arrayPersCite!=null){
						for(ObjectBase ob :arrayPersCite ){
							ob.delete();
						}
					}
					ignore=false;
				}
				else if (localName.equalsIgnoreCase("typeSource")){
					if(!ignore){
						currentSource.setType(search);
					}
				}	
				else if (localName.equalsIgnoreCase("description")){
					if(!ignore){
						currentSource.setDescrip(search);
					}
				}
				else if (localName.equalsIgnoreCase("IDpersMA")){
					// IDpersMA holds the individual's MYID, which is turned into the local row id;
					// an unknown id leaves the link unchanged.
					Individu ind=(Individu) ObjectBase.getObjectFromAttribut("MYID", search, activity, Individu.class);
					if(ind!=null){
						currentPersonneCite.setIdIndividu(ind.getId());
					}
				}
				else if (localName.equalsIgnoreCase("Qualite")){
					currentPersonneCite.setQualite(search);
				}
				else if (localName.equalsIgnoreCase("Parente")){
					currentPersonneCite.setParent(search);
				}
				else if (localName.equalsIgnoreCase("idEveCitation")){
					Event eve=(Event) ObjectBase.getObjectFromAttribut("MYID", search, activity, Event.class);
					if(eve!=null){
						currentPersonneCite.setIdEvent(eve.getId());
					}
				}
				else if (localName.equalsIgnoreCase("InfoCitation")){
					currentPersonneCite.update();
				}		
				else if (localName.equalsIgnoreCase("PersonneCite")){
					currentPersonneCite.update();
				}
				else if (localName.equalsIgnoreCase("InfoCitations")){
					// Citations of the individual that no InfoCitation named are deleted here.
					if(arrayCitation!=null){
						for(ObjectBase ob : arrayCitation){
							ob.delete();
						}
					}
				}
				else if (localName.equalsIgnoreCase("Source")){
					if(!ignore){
						currentSource.update();
					}
				}
				else if (localName.equalsIgnoreCase("InfoGroup")){
					// The commit is made only here, so the group's changes are kept only when
					// parsing reaches the InfoGroup close.
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}		

			
		
		
	}

	@Override
	public void characters(char[] ch,
			int start,
			int length) throws SAXException
	{
		String lecture = new String(ch, start, length);

		// The null check covers text that arrives before any element has created a buffer.
		if(null != buffer) {
			buffer.append(lecture);
		}
	}
}
