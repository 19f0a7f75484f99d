/*
 * Brings an account's list of genealogies in line with a SAX stream. The Account element finds or
 * creates the account and loads its stored genealogies into genDelMap. Each GenealogieRec takes
 * its own entry out of that map, or inserts a new genealogy and records it in arrayNeeDAdd. When
 * Account closes, any genealogy still in the map was missing from the stream and is deleted if the
 * constructor asked for it. After parsing, callers read the new genealogies, the ErroInfo flag and
 * the account through the getters.
 */
package com.bratator.geneatiqueMobile.Parser;

import android.app.Activity;
import android.database.Cursor;

import com.bratator.geneatiqueMobile.Class.Account;
import com.bratator.geneatiqueMobile.Class.AccountProvider;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.ObjectBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GenealogyParserHandler extends DefaultHandler {

	private Account currentAccount;
	private Genealogy currentGen;
	/**
	 * Genealogies created during this parse, returned to the caller so their contents can be
	 * fetched next.
	 */
	private ArrayList<Genealogy>arrayNeeDAdd;
	private StringBuffer buffer;
	private Boolean isErro;
	/**
	 * Stored genealogies of the account that the stream has not named yet, keyed by MYID.
	 */
	private HashMap<String,Genealogy> genDelMap;
	private Boolean isNeedDelete;
	

	private Activity activity;

	
	public GenealogyParserHandler (){
		arrayNeeDAdd=new ArrayList<Genealogy>();
		isErro=false;
		genDelMap=new HashMap<String, Genealogy>();
		
	}

	/**
	 * needDel decides whether unmatched genealogies are removed when the Account element closes.
	 */
	public GenealogyParserHandler(Activity a, Boolean needDel){
		activity=a;
		arrayNeeDAdd=new ArrayList<Genealogy>();
		isErro=false;
		genDelMap=new HashMap<String, Genealogy>();
		isNeedDelete=needDel;
	}
	
	// Methode apellée au début d'une balise d'instruction
	@Override
	public void processingInstruction(String target, String data) throws SAXException {
		super.processingInstruction(target, data);
	}

	// Methode apellée au début du document XML
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	// Methode apellée lors qu'une balise est ouverte
	// Le nom de la balise est passé en paramètre de la methode
	// Ainsi qu'un tableau avec tous les attributs
	@Override
	public void startElement(String uri,
			String localName,
			String name,
			Attributes attributes) throws SAXException {

		buffer = null;
		buffer = new StringBuffer();

		/**
		 * Listes des balises rencontrees
		 */
		if (localName.equalsIgnoreCase("Account")){
			String idAccount = attributes.getValue("Id");
			String where="MYID=?";
			String[] arg={ idAccount };
			Cursor cur=activity.managedQuery(AccountProvider.CONTENT_URI,null, where, arg, null);
			ArrayList<ObjectBase> array = ObjectBase.getArrayObject(activity, cur, "Account");
			if (array.size() == 0){
				currentAccount = new Account(activity);
				currentAccount.setMyId(idAccount);
				currentAccount.insert();
			}else{
				currentAccount = (Account) array.get(0);
			}
			array=currentAccount.getGens();

			// Genealogies not found in the document are deleted at the end of the account
			for(int i=0;i<array.size() ;i++){
				Genealogy obj=(Genealogy) array.get(i);
				genDelMap.put(obj.getMyId(), obj);
			}
			return;
		}

		if (localName.equalsIgnoreCase("GenealogieRec")){
			String idGen = attributes.getValue("Id");
			// A known genealogy is reused and removed from the map, which keeps it out of the
			// deletion at the Account close.
			if (genDelMap.containsKey(idGen)){
				currentGen = genDelMap.get(idGen);
				genDelMap.remove(idGen);
			}else{
				currentGen = new Genealogy(activity);
				currentGen.setMyId(idGen);
				currentGen.setIdAccount(currentAccount.getId());
				currentGen.insert();
				arrayNeeDAdd.add(currentGen);
			}						
		}
	}

	// Methode apellée au fin d'une balise
	// Et le nom est envoyé en parametre de la methode
	@Override
	public void endElement(String uri,
			String localName,
			String name) throws SAXException
	{
		String search=buffer.toString().trim();
		if(localName.equalsIgnoreCase("Account_name")){
			currentAccount.setEmail(search);
		}
		else if(localName.equalsIgnoreCase("GenName")){
			currentGen.setTitle(search);
		}
		else if(localName.equalsIgnoreCase("NumbIndivs")){
			// Counts that are not numbers throw NumberFormatException; NumbFam and Status work the
			// same way.
			currentGen.setNumIndivs(Integer.valueOf(search));
		}
		else if(localName.equalsIgnoreCase("NumbFam")){
			currentGen.setNumFams(Integer.valueOf(search));
		}
		else if(localName.equalsIgnoreCase("Created")){
			// Stores the creation day reordered from the yyyy-MM-dd pattern to dd-MM-yyyy.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date =  formatter.parse(search);
			} catch (Exception ex) {
				System.err.println(ex.getMessage());
			}
			formatter = new SimpleDateFormat("dd-MM-yyyy");
			search = formatter.format(date);
			currentGen.setDateCreated(search);
		}
		else if(localName.equalsIgnoreCase("Modified")){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date =  formatter.parse(search);
			} catch (Exception ex) {
				System.err.println(ex.getMessage());
			}
			// The stored pattern is ss:mm:HH dd-MM-yyyy, and it is compared as a string with the
			// value already held.
			formatter = new SimpleDateFormat("ss:mm:HH dd-MM-yyyy");
			search = formatter.format(date);
			// needUD becomes true only when an earlier stamp exists and differs. The first stamp
			// sets it to false, and an unchanged stamp leaves the flag as it was.
			if (currentGen.getDateModified()==null||currentGen.getDateModified().equalsIgnoreCase(""))
			{
				currentGen.setNeedUD(false);
			}
			else {if (!currentGen.getDateModified().equalsIgnoreCase(search)){
				currentGen.setNeedUD(true);
			}}
			currentGen.setDateModified(search);
		}
		else if(localName.equalsIgnoreCase("Source")){
			// The source is filled only when none is stored, so a source already held on the
			// device is kept.
			if(currentGen.getSource() == null || currentGen.getSource().equalsIgnoreCase(""))
			currentGen.setSource(search);
		}
		else if(localName.equalsIgnoreCase("Status")){
			currentGen.setStatus(Integer.valueOf(search));
		}
		else if(localName.equalsIgnoreCase("GenealogieRec")){
			currentGen.update();
		}
		else if(localName.equalsIgnoreCase("Account")){
			// Deletes the genealogies left unmatched in genDelMap, and only when deletion was
			// requested.
			if(isNeedDelete){
				Collection<Genealogy>c=genDelMap.values();
				Iterator<Genealogy>it=c.iterator();
				while (it.hasNext()) {
					Genealogy del=it.next();
					del.delete();
				}
			}
			currentAccount.update();
		}
		else if (localName.equalsIgnoreCase("ErroInfo")){
			// Only the presence of ErroInfo is recorded, not its contents; getErro reports it
			// after parsing.
			isErro=true;
		}
		


	}

	// Methode apellée pour les données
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
	public ArrayList<Genealogy> getArrayNeeDAdd() {
		return arrayNeeDAdd;
	}
	public Boolean getErro() {
		return isErro;
	}
	
	public Account getAccount(){
		return currentAccount;
	}
	

}
