/*
 * Collects up to 30 sample place strings from PlaceRec elements during a SAX parse. A string is
 * kept only if MyUtil.NumberEleNotNull accepts it with 4 and it is not already in the list,
 * ignoring case. After parsing, getExamples normalizes the samples in place, saves the separator
 * seen in the first one for the genealogy, and sorts them so the most filled-in come first.
 */
package com.bratator.geneatiqueMobile.Parser;

import android.app.Activity;

import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlaceExampleParserHandler extends DefaultHandler {

	public ArrayList<String> examples = new ArrayList<String>();
	private StringBuffer buffer;
	private Genealogy gen;
	private Activity act;



	public PlaceExampleParserHandler(Genealogy gen, Activity act) {
		this.gen = gen;
		this.act = act;
	}

	/**
	 * Changes the list in place, so a second call normalizes the already normalized strings again.
	 */
	public ArrayList<String> getExamples() {

		//on normalise toutes les entrees
		for (int i=0;i<examples.size();i++) {
			String example = examples.get(i);
			example = MyUtil.NormalizePlace(example);
			examples.set(i,example);
		}

		//on regarde le separateur utilise
		if (examples.size()>0) {
			// The separator is taken from the first sample in parse order, before sorting reorders
			// the list.
			String example = examples.get(0);
			MyUtil.saveSeparator(example, gen, act);
		}
		
		//on trie du plus rempli au moins rempli

		Collections.sort(examples, new Comparator<String>() {
		    @Override
		    public int compare(String e1, String e2) {
		    	int count1 = 0;
		    	int count2 = 0;
		    	
		    	//on recupere le count de l'un
		    	ArrayList<String>array = MyUtil.ArrayFromPlace(e1);
		    	for (int i=0;i<array.size();i++) {
		    		String str = array.get(i); 
		    		if (str.trim().equalsIgnoreCase("")) {
		    			count1++;
		    		}
		    	}
		    	//on recupere le count de l'autre
		    	array = MyUtil.ArrayFromPlace(e2);
		    	for (int i=0;i<array.size();i++) {
		    		String str = array.get(i); 
		    		if (str.trim().equalsIgnoreCase("")) {
		    			count2++;
		    		}
		    	}
		        // Fewer blank parts sort first, so a sample with one blank part comes before one
		        // with three; Collections.sort is stable, so ties keep parse order.
		        return count1 > count2?1 : count1 == count2?0:-1;
		    }
		});

		return examples;

	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		buffer = null;
		buffer = new StringBuffer();
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		String search = buffer.toString().trim();

		if (localName.equalsIgnoreCase("PlaceRec")){
			// Once 30 samples are held, further records are read but ignored.
			if (examples.size()<30) {
				if (MyUtil.NumberEleNotNull(search, 4)) {
					if (!MyUtil.ArrayContainsIncaseString(examples, search)) {
						examples.add(search);
					}
				}	
			}
		}		
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String lecture = new String(ch, start, length);
		if(buffer != null) buffer.append(lecture);


	}

}
