/*
 * Shows one person's details, loaded from the individual content provider by the "IdIndiv" extra.
 * A header shows the sex icon and names. A list built by IndividuAdapter holds the person's sorted
 * events, one event section per spouse's family, notes and citations, and a footer button makes
 * the person the genealogy's source. After the local data is shown, updateEvents starts a
 * download. httpClientFinishied parses the reply, rebuilds the lists with updateModel and hands
 * them to the adapter on the UI thread. The same lists feed the email text and row clicks.
 */
package com.bratator.geneatiqueMobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratator.geneatiqueMobile.Adapter.IndividuAdapter;
import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Family;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.IndividuProvider;
import com.bratator.geneatiqueMobile.Class.NoteIndividu;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Class.PersonCite;
import com.bratator.geneatiqueMobile.Parser.EventParserHandler;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.Utile.ThreadDownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.helpers.DefaultHandler;

public class DetailIndividuActivity extends Activity implements AdapterView.OnItemClickListener {
	String idSelected = null;
	ArrayList<Event> evesIndiv;
	ArrayList<HashMap<String,Object>> arrFam;
	ArrayList<ObjectBase> arrayNoteInd;
	ArrayList<ObjectBase> arrayCitation;
	/**
	 * The person shown; set in onCreate and read by every later method, so none of them may run
	 * before onCreate.
	 */
	Individu self = null;
	IndividuAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);
		
		//--
		String idIndiv  = this.getIntent().getExtras().getString("IdIndiv");
		String selection = "MYID=?";
		String[] selectionArgs = {idIndiv};
		// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
		Cursor cur = this.managedQuery(IndividuProvider.CONTENT_URI, null, selection, selectionArgs, null);
		// Assumes at least one row matches; with an empty result get(0) throws.
		self = (Individu) ObjectBase.getArrayObject(this, cur, "Individu").get(0);
		
		//--its header
		LinearLayout header = (LinearLayout) getLayoutInflater().inflate(R.layout.header_detail_individu, null);
		ImageView image = (ImageView) header.findViewById(R.id.imageSex);
		int sex = self.getSex();
		// The sex value picks both the icon here and the name colours below; the leading spaces
		// pad the names away from the icon.
		MyUtil.setImageSex(sex,image);
		ArrayList<TextView> textViews = new ArrayList<TextView>();
		TextView nameF = (TextView) header.findViewById(R.id.nameF);
		nameF.setText(" "+self.getNameF());
		TextView nameL = (TextView) header.findViewById(R.id.nameL);
		nameL.setText(" "+self.getNameL());
		textViews.add(nameF);
		textViews.add(nameL);
		MyUtil.setColorForTextViews(sex, textViews);
		
		//-- model
		updateModel();
		ListView list = (ListView) this.findViewById(R.id.listView1);
		adapter = new IndividuAdapter(DetailIndividuActivity.this, evesIndiv, arrFam, arrayNoteInd, arrayCitation,self);
		// Header and footer are not selectable. The header takes list position 0, which is why
		// onItemClick subtracts one.
		list.addHeaderView(header, null, false);
		list.addFooterView(getFootView(),null,false);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		this.updateEvents();
	}
	
	/**
	 * Creates four new lists from self on each call rather than clearing the old ones, so any
	 * holder of the old lists must be given the new ones, as httpClientFinishied does with
	 * setEvents.
	 */
	public void updateModel(){
		ArrayList<ObjectBase> obIndiv = self.getEvents();
		evesIndiv = new ArrayList<Event>();
		for (ObjectBase ob:obIndiv){
			evesIndiv.add((Event) ob);
		}
		// Sorts by Event's own natural ordering.
		Collections.sort(evesIndiv);
		//-- event family
		arrFam = new ArrayList<HashMap<String,Object>>();
		// Each family where self is a spouse becomes a map: "nameSection" holds the other spouse's
		// name and "contentSection" an ArrayList of Event. getContentEmail reads these same keys.
		ArrayList<ObjectBase> fams = self.getFamillesForSpouses();
		for(int i=0; i < fams.size(); i++){
			Family fam = (Family) fams.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("nameSection", getNameSpouse(fam));
			ArrayList<Event> evesFam = new ArrayList<Event>();
			for (ObjectBase ob:fam.getEvents()){
				evesFam.add((Event) ob);
			}
			map.put("contentSection", evesFam);
			arrFam.add(map);
		}
		//-- note indi
		arrayNoteInd = self.getArraySingleRelation(NoteIndividu.class);
		//-- source indi
		arrayCitation = self.getArraySingleRelation(PersonCite.class);
	}
	
	/**
	 * The footer button looks up the Genealogy by self's genealogy _id, sets its source to self's
	 * MYID and saves it with update(). It then shows a non-cancelable notice whose OK button only
	 * dismisses it.
	 */
	public View getFootView(){
		LinearLayout foot = (LinearLayout) getLayoutInflater().inflate(R.layout.cell_source_individu, null);
		Button button = (Button) foot.findViewById(R.id.btnOk);
		View.OnClickListener listen = new View.OnClickListener() {
			
			public void onClick(View v) {
				Genealogy gen = (Genealogy) ObjectBase.getObjectFromAttribut("_id", String.valueOf(self.getIdGenealogy()), DetailIndividuActivity.this, Genealogy.class);
				gen.setSource(self.getMyId());
				gen.update();
				AlertDialog.Builder dialog = new AlertDialog.Builder(DetailIndividuActivity.this).setTitle("Information")
						.setCancelable(false).setMessage(self.getNameL()+" "+self.getNameF()+" est le nouveau de-Cujus")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
				dialog.show();
			}
		};
		button.setOnClickListener(listen);
		return foot;
	}
	//--for request result
	private static final int REQUEST_EXIT = 0;
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (REQUEST_EXIT == requestCode && RESULT_OK == resultCode){	
			finish();
		}
	}
	
	//-- option menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_detailindiv, menu);
		return true;
	}

	/**
	 * Only the email item is handled and reported as consumed; any other item returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean rs = false;
	    switch (item.getItemId()) {
	    case R.id.email:
	        sendEmail();
	        rs = true;
	    default:
	    }
	    return rs;
	}
	
	//-- send email
	public void sendEmail(){
		final Intent i = new Intent(android.content.Intent.ACTION_SEND);
		// The rfc822 type narrows the chooser to apps that accept email messages.
		i.setType("message/rfc822");
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Détail de "+self.getNameF()+" "+self.getNameL());
		i.putExtra(android.content.Intent.EXTRA_TEXT, getContentEmail());
	    try {
	        startActivity(Intent.createChooser(i, "Send mail..."));
	    } catch (android.content.ActivityNotFoundException ex) {
	        Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
	    }
	}
	
	/**
	 * Builds the title line, then date, data, lieu-dit and place, each followed by a newline only
	 * when it is not blank. Example: title "Naissance", empty date, place "Paris" gives
	 * "Naissance\nParis\n". The date's emptiness is decided by MyUtil.TimeIsEmpty rather than a
	 * blank check.
	 */
	public String getContentEve(Event eve){
		String rs = "";
		//-- title
		String title = eve.getTitleShow();
		rs+=title+"\n";
		//-- date 
		String date = eve.getDate();
		if (MyUtil.TimeIsEmpty(date)){
			date ="";
		}else date += "\n";
		//-- lieuDit
		String lieuDit = eve.getLieuDit();
		if (lieuDit ==null || lieuDit.trim().equalsIgnoreCase("")){
			lieuDit = "";
		}else {lieuDit +="\n";}
		//-- place
		String place = eve.getPlace();
		if (place ==null || place.trim().equalsIgnoreCase("")){
			place = "";
		}else {place +="\n";}
		//-- data
		String data = eve.getData();
		if (data ==null || data.trim().equalsIgnoreCase("")){
			data = "";
		}else {data +="\n";}
		rs =  rs+date+data+lieuDit+place;
		return rs;
	}
	/**
	 * The email text is the name line and a blank line, then the person's events, each family's
	 * spouse name and its events, the notes as category and text, and the citations. Each event
	 * block is followed by one blank line.
	 */
	public String getContentEmail(){
		String rs =self.getNameF()+" "+self.getNameL()+"\n\n";
		//-- event
		rs +="Evénement: \n";
		for (int i=0; i<evesIndiv.size(); i++){
			Event eve = evesIndiv.get(i);
			rs +=getContentEve(eve)+"\n";
		}
		//-- family
		for (int i=0; i<arrFam.size(); i++){
			HashMap<String, Object> map = arrFam.get(i);
			rs +=map.get("nameSection")+"\n";
			// The unchecked cast works because updateModel stores only Event objects under this
			// key.
			ArrayList<ObjectBase> arr = (ArrayList<ObjectBase>) map.get("contentSection");
			for (int j = 0; j<arr.size(); j++){
				Event eve = (Event) arr.get(j);
				rs +=getContentEve(eve)+"\n";
			}
		}
		//-- note indi
		for (int i=0; i<arrayNoteInd.size(); i++){
			NoteIndividu note = (NoteIndividu) arrayNoteInd.get(i);
			rs +=note.getCategory()+"\n";
			rs +=note.getText()+"\n";
		}
		//-- citation
		for (int i=0; i<arrayCitation.size(); i++){
			PersonCite personC = (PersonCite) arrayCitation.get(i);
			String str ="";
			// A citation is headed by its cited event's title and the owning person's name when
			// the event belongs to an individual, or the couple when it belongs to a family.
			// Example: father Jean Dupont and mother Marie Durand give "… de Jean Dupont avec
			// Marie Durand".
			Event eve = (Event) ObjectBase.getObjectFromAttribut("_id", String.valueOf(personC.getIdEvent()), personC.context, Event.class);
			if (eve != null){
				if (eve.getIdIndividu()>0){
					Individu indiv = (Individu) ObjectBase.getObjectFromAttribut("_id", String.valueOf(eve.getIdIndividu()), eve.context, Individu.class);
					str = eve.getTitleShow()+" de "+indiv.getNameF()+" "+indiv.getNameL();
				}else {
					if (eve.getIdFamily()>0){
						Family fam = (Family) ObjectBase.getObjectFromAttribut("_id", String.valueOf(eve.getIdFamily()), eve.context, Family.class);
						Individu father = (Individu) ObjectBase.getObjectFromAttribut("MYID", fam.getIdFath(), eve.context, Individu.class);
						Individu mather = (Individu) ObjectBase.getObjectFromAttribut("MYID", fam.getIdMath(), eve.context, Individu.class);
						// A family with one known spouse names that spouse alone.
						String couple = father == null ? "" : father.getNameF()+" "+father.getNameL()+(mather == null ? "" : " avec ");
						str = eve.getTitleShow()+" de "+couple+(mather == null ? "" : mather.getNameF()+" "+mather.getNameL());
					}
				}
			}
			// The heading line is added even when the cited event is missing, giving an empty
			// line, and its details are then skipped.
			rs +=str+"\n";
			if (eve == null)
				continue;
			
			//-- date 
			String date = eve.getDate();
			if (MyUtil.TimeIsEmpty(date)){
				date ="";
			}else date += "\n";
			//-- lieuDit
			String lieuDit = eve.getLieuDit();
			if (lieuDit ==null || lieuDit.trim().equalsIgnoreCase("")){
				lieuDit = "";
			}else {lieuDit +="\n";}
			//-- place
			String place = eve.getPlace();
			if (place ==null || place.trim().equalsIgnoreCase("")){
				place = "";
			}else {place +="\n";}
			//-- data
			String data = eve.getData();
			if (data ==null || data.trim().equalsIgnoreCase("")){
				data = "";
			}else {data +="\n";}
			rs +=date+data+lieuDit+place+"\n";
		}
		return rs;
	}
	
	/**
	 * Posts Type=forIdPerson and this person's MYID on a new thread. httpClientFinishied and
	 * httpClientFailed each take the ThreadDownload, and the first reads its response.
	 */
	public void updateEvents(){
		ArrayList<BasicNameValuePair> array = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair valuePair = new BasicNameValuePair("Type", "forIdPerson");
		array.add(valuePair);
		BasicNameValuePair valuePair1 = new BasicNameValuePair("IdIndiv", self.getMyId());
		array.add(valuePair1);
		
		Thread thread = new Thread(new ThreadDownload(this, array,"http://family-tree.example/genealogie/Servlet/IphoneEvenementNext"));
		thread.start();
	}
	
	/**
	 * On failure nothing changes, so the locally loaded data stays on screen.
	 */
	public void httpClientFailed(ThreadDownload threadDL) {
		
	}
	
	public void httpClientFinishied(ThreadDownload threadDL) {
		try {
			InputStream inputStream = threadDL.response.getEntity().getContent();
			// The response is first written to "eee.xml" in the app's external files directory and
			// then parsed from there; each call overwrites that file.
			File fileUpdate = new File(this.getExternalFilesDir(null),"eee.xml");
			MyUtil.writeFile(inputStream, fileUpdate);
			InputStream is = new FileInputStream(fileUpdate);
			SAXParserFactory fabrique = SAXParserFactory.newInstance();
			fabrique.setNamespaceAware(true);
			SAXParser parseur = fabrique.newSAXParser();
			DefaultHandler handler = new EventParserHandler(this, null);
			parseur.parse(is, handler);
			is.close();
			// Rebuilds the lists from self once parsing is done, before they are handed to the
			// adapter.
			updateModel();
			// Adapter updates are posted with runOnUiThread so the list is only changed on the UI
			// thread.
			this.runOnUiThread(new Runnable() {
				public void run() {
					synchronized (adapter) {
						adapter.setEvents(evesIndiv, arrFam, arrayNoteInd, arrayCitation);
						adapter.notifyDataSetChanged();
					}
				}
			});
			
		} catch (Exception e) {
			// Any failure in writing, parsing or rebuilding is printed and
			// MyUtil.endParseTransaction is called. The adapter then keeps its previous lists.
			e.printStackTrace();
			MyUtil.endParseTransaction();
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		// index 0 is the list header
		if (index >0){
			// Adapter positions exclude the header. Example: the first row under the header
			// arrives as index 1 and reads adapter item 0.
			int position=index-1;
			Object obj = adapter.getItem(position);
			if (obj instanceof Event){
				Event eve = (Event) obj;
				// An event opens DetailEventActivity with "event-<MYID>" for a result, so an OK
				// result also closes this screen. A note below opens the same screen with
				// "note-<MYID>" without waiting for a result.
				if (MyUtil.canClickForDetailPers(eve)){
					Intent intent = new Intent();
					intent.setClass(DetailIndividuActivity.this, DetailEventActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Object", "event-"+eve.getMyId());
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_EXIT);
				}
			}else{
				if (obj instanceof NoteIndividu){
					NoteIndividu note = (NoteIndividu) obj;
					if (MyUtil.canClickForDetailPers(obj)){
						Intent intent = new Intent();
						intent.setClass(DetailIndividuActivity.this, DetailEventActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("Object", "note-"+note.getMyId());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}else {
					// A citation jumps to its event's owner in the tree tab. An individual event
					// gives that person. A family event gives the father, unless his id is empty
					// or at most 0, in which case it gives the mother. Example: father id "0"
					// selects the mother. If the event has neither owner, indiv stays null.
					if (obj instanceof PersonCite){
						PersonCite personCite = (PersonCite) obj;
						Individu indiv = null;
						Event eve = (Event) ObjectBase.getObjectFromAttribut("_id", String.valueOf(personCite.getIdEvent()), DetailIndividuActivity.this, Event.class);
						if (eve == null)
							return;
						if (eve.getIdIndividu()>0){
							indiv = (Individu) ObjectBase.getObjectFromAttribut("_id", String.valueOf(eve.getIdIndividu()), DetailIndividuActivity.this, Individu.class);
						}else {
							if (eve.getIdFamily()>0){
								Family fam = (Family) ObjectBase.getObjectFromAttribut("_id", String.valueOf(eve.getIdFamily()), DetailIndividuActivity.this, Family.class);
								String idPers = fam.getIdFath();
								// Integer.valueOf needs a numeric id string here.
								if (idPers ==null || idPers.equalsIgnoreCase("")||Integer.valueOf(idPers)<=0) {
									idPers = fam.getIdMath();
								}
								indiv = (Individu) ObjectBase.getObjectFromAttribut("MYID", idPers, DetailIndividuActivity.this, Individu.class);
							}
						}
						// Switches to tab 0, shows the found person in the tree and closes this
						// screen.
						MyUtil.tabBarControll.tabHost.setCurrentTab(0);
						MyUtil.tabBarControll.treeActivity.setUITree(indiv);
						this.finish();
					}
				}
			}
		}
		
	}
	
	/**
	 * The spouse is the other parent of the family: the mother if self is the father, otherwise
	 * the father. Returns an empty string when no individual has that MYID.
	 */
	private String getNameSpouse(Family fam){
		String idSpause;
		if (fam.getIdFath().equalsIgnoreCase(self.getMyId())){
			idSpause =fam.getIdMath();
		}else {  idSpause  = fam.getIdFath();  }
		
		String nameS = "";
		Individu spouse = (Individu)  ObjectBase.getObjectFromAttribut("MYID", idSpause, this, Individu.class);
		if (spouse != null){
			nameS = spouse.getNameF()+" "+spouse.getNameL();
		}
		
		return nameS;
	}
	
}
