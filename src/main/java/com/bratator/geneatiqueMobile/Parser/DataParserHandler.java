/*
 * A SAX handler that reads a genealogy XML stream and writes its people, families, events, sources
 * and notes into SQLite through the model classes, inside one transaction that opens at the
 * Genealogie start tag and commits at its end. startElement resets the text buffer and handles
 * tags whose data sits in attributes, characters collects element text, and endElement writes that
 * trimmed text into whichever current object earlier tags selected. The current objects and the
 * flags isForTag, eveForPersonne, noteIsForIndiv and ignoreTag carry context from one callback to
 * the next, so the handler depends on the tag order of the stream. In synchronisation mode, rows
 * are reused by MYID, child rows not met again are deleted, and touched surnames are recounted at
 * the end. In a full import, rows are inserted and surname counts build up in memory.
 */
package com.bratator.geneatiqueMobile.Parser;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratator.geneatiqueMobile.Class.BaseProvider;
import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Family;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.IndividuProvider;
import com.bratator.geneatiqueMobile.Class.LastName;
import com.bratator.geneatiqueMobile.Class.LastNameProvider;
import com.bratator.geneatiqueMobile.Class.NoteIndividu;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Class.SourceEvent;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.Utile.ThreadDownloadInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DataParserHandler extends DefaultHandler {

	/**
	 * Keys of the per-tag maps stored in dictTag, filled from the TableauChamps section and read
	 * when an event names its field label.
	 */
	private static final String LIBELLEECRAN = "libelleEcran";
	private static final String TYPECHAMPS = "typeChamps";
	private static final String REPETABLE = "repetable";
	private static final String TAGGEDCOM = "tagGedCom";
	private static final String LIBELLECHAMPS = "libelleChamps";
  
	private SQLiteDatabase db;
	private Context activity;
	/**
	 * Text of the element being read, replaced at every start tag, so only leaf elements yield
	 * their own text at their end tag.
	 */
	private StringBuffer buffer;
	private Genealogy currentGen;
	private Individu currentIndiv;
	private Family currentFam;
	private Event currentEvent;
	private String attribuDate;
	private SourceEvent currentSource;
	private NoteIndividu currentNoteIndividu;
	/**
	 * Maps a LibelleChamps label to its tag properties. The caller's map is used directly, so
	 * entries added here stay visible to it.
	 */
	private HashMap<String, HashMap<String, String>> dictTag;
	/**
	 * True inside TableauChamps, where LibelleChamps defines a tag; otherwise LibelleChamps names
	 * the current event's field.
	 */
	private boolean isForTag;
	private HashMap<String, String> eveTag;
	private boolean noteIsForIndiv;
	/**
	 * In a full import, caches LastName objects touched so far; they are written only at the
	 * Genealogie end tag.
	 */
	private ArrayList<ObjectBase> arrayNameL;
	/**
	 * Snapshots of existing child rows taken in synchronisation mode; each child met again is
	 * removed, and what is left is deleted at the closing tag.
	 */
	private ArrayList<ObjectBase> setNoteIndivDelete;
	private ArrayList<ObjectBase> setSourceDelete;
	private ArrayList<ObjectBase> setEveDelete;
	private boolean eveForPersonne;
  private ThreadDownloadInterface delegate;
  /**
   * Surnames queued for recount at the end of a synchronisation, kept free of case-insensitive
   * duplicates.
   */
  private ArrayList<String> arrayNSyn;
  private boolean isForSynchro;
  /**
   * Set when a couple event already exists during a full import, so its fields and sources are
   * skipped until the Event end tag.
   */
  private boolean ignoreTag;
	
	/**
	 * Takes its writable database from BaseProvider.dbHelper; isSyn selects synchronisation mode
	 * instead of a full import.
	 */
	public DataParserHandler(Context activity,HashMap<String, HashMap<String, String>> dictTag, ThreadDownloadInterface delegate,boolean isSyn) {
		this.db=BaseProvider.dbHelper.getDBWriter();
		this.activity = activity;
		this.dictTag = dictTag;
    this.delegate = delegate;
    this.arrayNSyn = new ArrayList<String>();
    this.isForSynchro = isSyn;
    this.ignoreTag = false;
  }
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		buffer = null;
		buffer = new StringBuffer();
		
		// The transaction stays open across every later callback until the matching Genealogie end
		// tag commits it.
		if (localName.equalsIgnoreCase("Genealogie")) {
      this.db.beginTransaction();
			String idGen = attributes.getValue("IDgen");
      // The genealogy row with this MYID must already exist, since it is used below without a null
      // check.
      currentGen = (Genealogy) ObjectBase.getObjectFromAttribut("MYID", idGen, activity, Genealogy.class);
      
      SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date now = new Date();
      String strDate = sdfDate.format(now);
      
      currentGen.setTimeSyn(strDate);
      // A missing isComplet counts as false; Boolean.valueOf gives true only for the text true, in
      // any case.
      String strComplet =  attributes.getValue("isComplet");
      if (strComplet != null) {
        currentGen.setComplet(Boolean.valueOf(strComplet));
      }else {
        currentGen.setComplet(false);
      }
      // date modification
      String lastModif = attributes.getValue("lastModif");
      // The stored form reverses the field order: seconds come first and the year comes last.
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date date = null;
      try {
        date = formatter.parse(lastModif);    
      } catch (Exception ex){
        System.err.println(ex.getMessage());
      }
      SimpleDateFormat formatter1 = new SimpleDateFormat("ss:mm:HH dd-MM-yyyy");
      lastModif = formatter1.format(date);
      currentGen.setDateModified(lastModif);
      
      if (isForSynchro) {
        currentGen.setNeedUD(false);
      }
      
      String racine = attributes.getValue("IDCujusGW");
      if (racine != null) {
        currentGen.setSource(racine);
      }
        
			
      arrayNameL = new ArrayList<ObjectBase>();
    }else if (localName.equalsIgnoreCase("TableauChamps")) {
      isForTag = true;
    }else if (localName.equalsIgnoreCase("TagEven")) {
      eveTag = new HashMap<String, String>();
    }else if (localName.equalsIgnoreCase("Sex")) {
      // Needs currentIndiv set by an earlier idPerME; a value of 1 later makes this person the
      // father.
      String sexInd = attributes.getValue("value");
      currentIndiv.setSex(Integer.valueOf(sexInd));
    }else if (localName.equalsIgnoreCase("EvenementsPersonne")) {
      isForTag = false;
      eveForPersonne = true;
      // Existing events of the person; those not met again in this section are deleted at its end
      // tag.
      setEveDelete = currentIndiv.getArraySingleRelation(Event.class);
    }else if (localName.equalsIgnoreCase("EvenementsCouple")) {
      isForTag = false;
      eveForPersonne = false;
      setEveDelete = currentFam.getArraySingleRelation(Event.class);
    }else if (localName.equalsIgnoreCase("NoteEvenement")) {
      noteIsForIndiv = false;
    }else if (localName.equalsIgnoreCase("NotePersonne")) {
      noteIsForIndiv = true;
    }else if (localName.equalsIgnoreCase("Conjoint")) {
      // A new family takes its spouse roles from sex: for sex 1 the current person is father and
      // IDconjointME is mother, and any other value swaps them.
      String idFamTempo = attributes.getValue("idFamME");
      currentFam = (Family) ObjectBase.getObjectFromAttribut("MYID", idFamTempo, activity, Family.class);
      if (currentFam == null) {
        currentFam = new Family(activity);
        currentFam.setMyId(idFamTempo);
        currentFam.setIdGenealogy(currentGen.getId());
        if (currentIndiv.getSex() == 1) {
          currentFam.setIdFath(currentIndiv.getMyId());
          currentFam.setIdMath(attributes.getValue("IDconjointME"));
        }else{
          currentFam.setIdFath(attributes.getValue("IDconjointME"));
          currentFam.setIdMath(currentIndiv.getMyId());
        }
        currentFam.insert();
      }
    }else if (localName.equalsIgnoreCase("Date")) {
      // Kept until the Date end tag, which puts it in front of the date text.
      attribuDate = attributes.getValue("AttributDate");
      
    }else if (localName.equalsIgnoreCase("Sources")) {
      setSourceDelete = currentEvent.getArraySingleRelation(SourceEvent.class);
    }else if (localName.equalsIgnoreCase("Source") && !this.ignoreTag) {
      // The sources of a couple event met again in a full import are skipped with its fields.
      boolean needInsert = false;
      // Synchronisation reuses a source by MYID. The break right after remove keeps the for-each
      // from iterating a list it just changed.
      String idS = attributes.getValue("idSourceME");
      if (isForSynchro) {
        currentSource = (SourceEvent) ObjectBase.getObjectFromAttribut("MYID", idS, activity, SourceEvent.class);
        if (currentSource == null) {
          needInsert = true;
        }else {
          if (setSourceDelete != null) {
            for (ObjectBase ob : setSourceDelete) {
              SourceEvent se = (SourceEvent)ob;
              if (se.getMyId().equalsIgnoreCase(currentSource.getMyId())) {
                setSourceDelete.remove(ob);
                break;
              }
            }
          }
        }
      }else {
        needInsert = true;
      }
      // Outside synchronisation a new row is always inserted, even if that MYID already exists.
      if (needInsert) {
        currentSource = new SourceEvent(activity);
        currentSource.setMyId(idS);
        currentSource.setIdEvent(currentEvent.getId());
        currentSource.insert();
      }
    }
  }

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
    
    // While ignoreTag is set, every end tag except Event is dropped. The Event end tag clears the
    // flag and still writes the event.
    if (this.ignoreTag && !localName.equalsIgnoreCase("Event")) {
      return;
    }else {
      this.ignoreTag = false;
    }
    
		String search = this.buffer.toString().trim();
    
    if (localName.equalsIgnoreCase("LibelleChamps")) {
			if (isForTag) {
				eveTag.put(LIBELLECHAMPS, search);
      }else{
				// Labels missing from dictTag leave the event's title, type and repeatability
				// unchanged.
				HashMap<String, String> mapT = this.dictTag.get(search);
				if (mapT != null) {
					currentEvent.setTitle(mapT.get("tagGedCom"));
					currentEvent.setTitleShow(mapT.get("libelleEcran"));
					currentEvent.setType(Integer.valueOf(mapT.get("typeChamps")));
					currentEvent.setRepetable(Integer.valueOf(mapT.get("repetable")));
				}
			}
		}else if(localName.equalsIgnoreCase("LibelleEcran")) {
			eveTag.put(LIBELLEECRAN, search);
    }else if(localName.equalsIgnoreCase("TypeChamps")) {
			eveTag.put(TYPECHAMPS, search);
		}else if(localName.equalsIgnoreCase("Repetable")) {
			// Stored as 1 when MyUtil.StringContainsSub finds Oui in the text, and as 0 otherwise.
			if (MyUtil.StringContainsSub(search, "Oui")) {
				eveTag.put(REPETABLE, "1");
      }else{
				eveTag.put(REPETABLE, "0");
			}
		}else if(localName.equalsIgnoreCase("TagGedCom1")) {
			eveTag.put(TAGGEDCOM, search);
		}else if(localName.equalsIgnoreCase("TagEven")) {
 			// A later definition with the same label replaces the earlier map.
 			this.dictTag.put(eveTag.get(LIBELLECHAMPS), eveTag);
		}else if(localName.equalsIgnoreCase("TableauChamps")) {
			isForTag = false;
		}else if(localName.equalsIgnoreCase("idPerME")) { 
      boolean needInsert = false;
      // Synchronisation reuses the person by MYID and snapshots their notes for deletion. New
      // people start with family id 0.
      if (isForSynchro) {
        currentIndiv = (Individu) ObjectBase.getObjectFromAttribut("MYID", search, activity, Individu.class);
        if (currentIndiv == null) {
          needInsert = true;
        }else {
          setNoteIndivDelete = currentIndiv.getArraySingleRelation(NoteIndividu.class);
        }
      }else {
        needInsert = true;
      }
      if (needInsert) {
        currentIndiv = new Individu(activity);
        currentIndiv.setMyId(search);
        currentIndiv.setIdFam("0"); 
        currentIndiv.setIdGenealogy(currentGen.getId());
        currentIndiv.insert();
      }
		}else if(localName.equalsIgnoreCase("Nom")) {
      
      // On a rename, both the old and the new surname are queued, so both counts are recomputed at
      // the end.
      if (isForSynchro) {
        if (currentIndiv.getNameL() != null && !currentIndiv.getNameL().equalsIgnoreCase("") && !currentIndiv.getNameL().equalsIgnoreCase(search)) {
          handleLastNameForSyn(currentIndiv.getNameL());
        }    
        handleLastNameForSyn(search);
      }
			currentIndiv.setNameL(search);
    }else if(localName.equalsIgnoreCase("Prenom")) {
			currentIndiv.setNameF(search);
      // Search form of the first name: punctuation runs are stripped, then MyUtil.RemoveAccent is
      // applied.
      String nameFSub = MyUtil.RemoveAccent(search.replaceAll("\\p{Punct}+",""));
      currentIndiv.setNameFSub(nameFSub);
      
		}else if (localName.equalsIgnoreCase("IndividualRec")) {
      
      if (this.delegate != null) {
        // Reports progress once per person record.
        this.delegate.progressIncrease();
      }
      // The surname is found in the cache first, then in the database, where the name is used as a
      // LIKE pattern and the hit is cached with its count raised; otherwise a new row is inserted.
      // The cache match ignores case.
      if (!isForSynchro) {
        LastName nameL = null;
        
        for (int i=0;i<arrayNameL.size();++i) {
          LastName tempo = (LastName) arrayNameL.get(i);
          if (tempo.getTitle().equalsIgnoreCase(currentIndiv.getNameL())) {
            nameL = tempo;
            nameL.setCount(nameL.getCount()+1);
            break;
          }
        }
        
        if (nameL == null) {
          String arg = "IDGENEALOGY=? AND TITLE LIKE ?";
          String[] argV = new String[] {String.valueOf(currentGen.getId()),currentIndiv.getNameL()};
          Cursor cur = this.activity.getContentResolver().query(LastNameProvider.CONTENT_URI, null, arg, argV, null);
          ArrayList<ObjectBase> arrayLN = ObjectBase.getArrayObject(this.activity, cur, "LastName");
          if (arrayLN.size() > 0) {
            nameL = (LastName) arrayLN.get(0);
            nameL.setCount(nameL.getCount()+1);
            arrayNameL.add(nameL);
          }
        }
        
        
        if (nameL == null) {
          nameL = new LastName(activity);
          nameL.setTitle(currentIndiv.getNameL());
          String subTitle = MyUtil.SubTitleNameL(nameL.getTitle());
          if (subTitle.equalsIgnoreCase("")) {
            nameL.setSubTitle(nameL.getTitle());
          }else {
            nameL.setSubTitle(subTitle);
          }
          
          nameL.setIdGenealogy(currentGen.getId());
          nameL.insert();
          arrayNameL.add(nameL);
        }
        
        // Widens the surname's year range with the person's Min and Max years, which getYears
        // gives as strings.
        HashMap<?, ?> mapYear = currentIndiv.getYears();
        if (mapYear.containsKey("Min")) {
          int minYear = Integer.valueOf((String)mapYear.get("Min"));
          if (minYear < nameL.getYearMin()) {
            nameL.setYearMin(minYear);
          }
        }
        
        if (mapYear.containsKey("Max")) {
          int maxYear = Integer.valueOf((String)mapYear.get("Max"));
          if (maxYear > nameL.getYearMax()) {
            nameL.setYearMax(maxYear);
          }
        }
      }
      
      // Writes all fields gathered for the person, then deletes the notes left in the
      // synchronisation snapshot.
      currentIndiv.update();      
      
      if (this.setNoteIndivDelete != null) {
        for (ObjectBase ob : this.setNoteIndivDelete) {
          ob.delete();
        }
      }
    }else if (localName.equalsIgnoreCase("idEveME")) {
      boolean needAddEve = false;
      // Person events are reused by MYID only in synchronisation. Couple events are looked up in
      // both modes, and in a full import an existing one sets ignoreTag.
      if (eveForPersonne) {
        
        if (isForSynchro) {
          currentEvent = (Event) ObjectBase.getObjectFromAttribut("MYID", search, activity, Event.class);
          if (currentEvent == null) {
            needAddEve = true;
          }
        }else {
          needAddEve = true;
        }
        
        if (needAddEve) {
          currentEvent = new Event(activity);
          currentEvent.setMyId(search);
          currentEvent.setIdIndividu(currentIndiv.getId());
          currentEvent.insert();
        }
      }else {
        
        currentEvent = (Event) ObjectBase.getObjectFromAttribut("MYID", search, activity, Event.class);
        if (currentEvent != null) {
          if (!isForSynchro) {
            this.ignoreTag = true;
          }
        }else {
          currentEvent = new Event(activity);
          currentEvent.setMyId(search);
          currentEvent.setIdFamily(currentFam.getId());
          currentEvent.insert();
        }
      }
      
      // A matched event leaves the deletion snapshot; break comes right after remove, for the same
      // reason as with sources.
      if (setEveDelete != null) {
        for (ObjectBase ob : setEveDelete) {
          if (((Event)ob).getMyId().equalsIgnoreCase(currentEvent.getMyId())) {
            setEveDelete.remove(ob);
            break;
          }
        }
      }
			// Set on every event and written at its Event end tag.
			currentEvent.setIdGenealogy(currentGen.getId());
    }else if (localName.equalsIgnoreCase("AllowModif")) {
      // Routed by noteIsForIndiv, which the NotePersonne and NoteEvenement start tags set.
      if (noteIsForIndiv) {
        currentNoteIndividu.setAllowModif(Integer.valueOf(search));
      }else {
        currentEvent.setAllowModif(Integer.valueOf(search));
      }
    }else if (localName.equalsIgnoreCase("IdLieu")) {
			currentEvent.setIdLieu(search);
    }else if (localName.equalsIgnoreCase("LieuDit")) {
			currentEvent.setLieuDit(search);
    }else if (localName.equalsIgnoreCase("Donne")) {
			currentEvent.setData(search);
    }else if (localName.equalsIgnoreCase("ContenuTXT")) {
      if (noteIsForIndiv) {
        currentNoteIndividu.setText(search);
      }else{
        currentEvent.setNote(search);
      }
    } else if(localName.equalsIgnoreCase("idNoteME")) {
      // Only person notes become rows; event note text goes onto the event through ContenuTXT.
      if (noteIsForIndiv) {
        boolean needInsert = false;
        if (isForSynchro) {
          currentNoteIndividu = (NoteIndividu) ObjectBase.getObjectFromAttribut("MYID", search, activity,NoteIndividu.class);
          if (currentNoteIndividu == null) {
            needInsert = true;
          }else {
            if (setNoteIndivDelete != null) {
              for (ObjectBase ob : setNoteIndivDelete) {
                NoteIndividu nid = (NoteIndividu) ob;
                if (nid.getMyId().equalsIgnoreCase(currentNoteIndividu.getMyId())) {
                  setNoteIndivDelete.remove(ob);
                  break;
                }
              }
            }
          }
        }else {
          needInsert = true;
        }
        if (needInsert) {
          currentNoteIndividu = new NoteIndividu(activity);
          currentNoteIndividu.setMyId(search);
          currentNoteIndividu.setIdIndividu(currentIndiv.getId());
          currentNoteIndividu.insert();
        }
      }
    }else if (localName.equalsIgnoreCase("Categorie")) {
      if (noteIsForIndiv) {
        currentNoteIndividu.setCategory(search);
      }
    }else if (localName.equalsIgnoreCase("Date")) {
      // A date of four dots is stored as empty. With attribute X and text Y the date becomes X Y.
      // Resetting attribuDate keeps it from reaching the next Date.
      if (search.equalsIgnoreCase("....")) {
        currentEvent.setDate("");
      }else if(attribuDate != null) {
        currentEvent.setDate(new StringBuilder(attribuDate).append(" ").append(search).toString());
      }else {
        currentEvent.setDate(search);
      }
      attribuDate = null;
    }else if (localName.equalsIgnoreCase("Lieu")) {
			currentEvent.setPlace(search);
    }else if (localName.equalsIgnoreCase("idFamME")) {
      // A newly inserted family gets its MYID only after insert, and the person is linked by that
      // MYID.
      currentFam = (Family) ObjectBase.getObjectFromAttribut("MYID", search, activity, Family.class);
      if (currentFam == null) {
        currentFam = new Family(activity);
        currentFam.setIdGenealogy(currentGen.getId());
        currentFam.insert();
      }
			currentFam.setMyId(search);
			currentIndiv.setIdFam(search);
		}else if(localName.equalsIgnoreCase("IDpereME")) {
			currentFam.setIdFath(search);
		}else if(localName.equalsIgnoreCase("IDmereME")) {
			currentFam.setIdMath(search);
			currentFam.update();
		}else if(localName.equalsIgnoreCase("Type")) {
				// Needs currentSource from an earlier Source start tag.
				currentSource.setType(search);
    }else if(localName.equalsIgnoreCase("Description")) {
			currentSource.setDescrip(search);
    }else if(localName.equalsIgnoreCase("Sources")) {
      // Deletes the sources not met again for this event, then clears the snapshot.
      if (this.setSourceDelete != null) {
        for (ObjectBase ob : this.setSourceDelete) {
          ob.delete();
        }  
      }
      this.setSourceDelete = null;
      
    }else if(localName.equalsIgnoreCase("EvenementsPersonne") || localName.equalsIgnoreCase("EvenementsCouple")) {
      if (this.setEveDelete != null) {
        for (ObjectBase ob : this.setEveDelete) {
          ob.delete();
        }  
      }
      this.setEveDelete = null;
      
    }else if (localName.equalsIgnoreCase("IDpersMEDeleted")) {
      // Deleting a person queues their surname so the synchronisation recount can shrink or remove
      // it.
      Individu indivDelet = (Individu) ObjectBase.getObjectFromAttribut("MYID", search, activity, Individu.class);
      if (indivDelet != null) {
        this.handleLastNameForSyn(indivDelet.getNameL());
        indivDelet.delete();
      }
    }else if (localName.equalsIgnoreCase("Event")) {
			this.currentEvent.update();
    }else if (localName.equalsIgnoreCase("Conjoint")) {
      currentFam.update();
    }else if (localName.equalsIgnoreCase("NotePersonne")) {
      currentNoteIndividu.update();
    }else if (localName.equalsIgnoreCase("Source")) {
      currentSource.update();
    }else if (localName.equalsIgnoreCase("Genealogie")) {
      // Synchronisation recounts the queued surnames and calls MyUtil.DeleteAreaAndPlace; a full
      // import writes the cached surnames. Both then commit the transaction.
      if (isForSynchro) {
        this.updateNameL();
        MyUtil.DeleteAreaAndPlace(this.activity,this.currentGen);
      }else if (arrayNameL != null) {
        for (ObjectBase ob : arrayNameL) {
          ob.update();
        }
      }
      this.currentGen.update();
      db.setTransactionSuccessful();
      db.endTransaction();
		}
	}
	
	public void handleLastNameForSyn(String str){
    // Deduplicates with MyUtil.ArrayContainsIncaseString.
    if (!MyUtil.ArrayContainsIncaseString(arrayNSyn, str)) {
      arrayNSyn.add(str);
    }
  }
  
  /**
   * For each queued surname: with no person left, its row is deleted; otherwise the count is set
   * to the number of matching people and the years widen. A name with no row yet gets a new one.
   */
  public void updateNameL(){
    for (String nameLast : arrayNSyn) {
      String arg = "TITLE LIKE ? AND IDGENEALOGY=?";
      String[] argV = new String[] {nameLast,String.valueOf(currentGen.getId())};
      Cursor cur = this.activity.getContentResolver().query(LastNameProvider.CONTENT_URI, null, arg, argV, null);
      ArrayList<ObjectBase> rowsLastN = ObjectBase.getArrayObject(this.activity, cur, "LastName");
      if (rowsLastN.size() > 0) {
        LastName lastN = (LastName) rowsLastN.get(0);
        
        // The argument array is reused, and both values are set again for the person query.
        arg = "NAMEL LIKE ? AND IDGENEALOGY=?";
        argV[0] = nameLast;
        argV[1] = String.valueOf(currentGen.getId());
        cur = this.activity.getContentResolver().query(IndividuProvider.CONTENT_URI, null, arg, argV, null);
        ArrayList<ObjectBase> rowsIndiv = ObjectBase.getArrayObject(this.activity, cur, "Individu");
        if (rowsIndiv.size() == 0) {
          lastN.delete();
        }else{
          if (rowsIndiv != null) {
            for (ObjectBase ob : rowsIndiv) {
              Individu ind = (Individu) ob;
              HashMap<?, ?> mapYear = ind.getYears();
              // The bounds start from the stored row, so this pass only widens them.
              if (mapYear.containsKey("Min")) {
                int minYear = Integer.valueOf((String)mapYear.get("Min"));
                if (minYear < lastN.getYearMin()) {
                  lastN.setYearMin(minYear);
                }
              }
              if (mapYear.containsKey("Max")) {
                int maxYear = Integer.valueOf((String)mapYear.get("Max"));
                if (maxYear > lastN.getYearMax()) {
                  lastN.setYearMax(maxYear);
                }
              }
            }
          }
          lastN.setCount(rowsIndiv.size());
          lastN.update();
        }
      }else {
        LastName nameL = new LastName(activity);
        nameL.setTitle(nameLast);
        String subTitle = MyUtil.SubTitleNameL(nameLast);
        if (subTitle.equalsIgnoreCase("")) {
          nameL.setSubTitle(nameLast);
        }else {
          nameL.setSubTitle(subTitle);
        }
        nameL.setIdGenealogy(currentGen.getId());
        nameL.insert();
      }
    }
  }

	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several calls, hence appending. The null check
		// covers text before the first start tag.
		String lecture = new String(ch, start, length);
		if (this.buffer != null) {
			this.buffer.append(lecture);
		}			
	}
}
