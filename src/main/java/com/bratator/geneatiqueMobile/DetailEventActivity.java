/*
 * Shows the details of either an event or a note, chosen by the "Object" extra. For an event it
 * loads the record by MYID and fills the title and a stacked date and place block. It then fills
 * three sections, cited people, note and sources, which start hidden and appear only when they
 * have content. Tapping a cited person opens that person in the tree tab and closes this screen.
 * Any other prefix loads a NoteIndividu and shows its category and text.
 */
package com.bratator.geneatiqueMobile;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.NoteIndividu;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Class.PersonCite;
import com.bratator.geneatiqueMobile.Class.SourceEvent;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.util.ArrayList;

public class DetailEventActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_event);

		Bundle bunde = this.getIntent().getExtras();
		// The extra has the form "<prefix>-<id>"
		String object = bunde.getString("Object");
		// Only the first two pieces are read, so "event-42" gives pref "event" and id "42", and a
		// further "-" would cut the id short.
		String[] tempo = object.split("-");
		String pref = tempo[0];
		 LinearLayout viewCitation = (LinearLayout)findViewById(R.id.personcite);
		 LinearLayout viewN = (LinearLayout)findViewById(R.id.note);
	     LinearLayout viewS = (LinearLayout)findViewById(R.id.source);
		// Every section starts hidden, so a note, or an event with no citations, note or sources,
		// shows none of these containers.
		viewCitation.setVisibility(View.GONE);
		viewN.setVisibility(View.GONE);
		viewS.setVisibility(View.GONE);
		// Any prefix other than "event" is treated as a note id.
		if(pref.equalsIgnoreCase("event")){
		String idEvent = tempo[1];
		final Event eve = (Event) ObjectBase.getObjectFromAttribut(
				"MYID", idEvent,
				DetailEventActivity.this, Event.class);
		TextView textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText(eve.getTitleShow());
		TextView textDatePlace = (TextView) findViewById(R.id.datePlace);
		String date = eve.getDate();
		// Each non-empty part gets a trailing newline and empty parts vanish. Date "1900" with
		// place "Paris" and no data or lieu-dit therefore shows "1900\nParis\n".
		if (MyUtil.TimeIsEmpty(date))
			date = "";
		else
			date = date + "\n";
		String lieuDit = eve.getLieuDit();
		if ((lieuDit == null) || (lieuDit.trim().equalsIgnoreCase(""))) {
			lieuDit = "";
		} else {
			lieuDit = lieuDit + "\n";
		}
		String place = eve.getPlace();
		if ((place == null) || (place.trim().equalsIgnoreCase(""))) {
			place = "";
		} else {
			place = place + "\n";
		}

		String data = eve.getData();
		if ((data == null) || (data.trim().equalsIgnoreCase(""))) {
			data = "";
		} else {
			data = data + "\n";
		}
		textDatePlace.setText(date + data + lieuDit + place);
      
		
		// Each citation row pairs its text with an arrow image, and only the text carries the
		// click handler.
		ArrayList<ObjectBase> personcites = eve.getArraySingleRelation(PersonCite.class);
		if(personcites.size()>0){
		viewCitation.setVisibility(View.VISIBLE);
		for(ObjectBase ob : personcites ){
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, 0, 0, 20);
			LinearLayout tempoLayout = new LinearLayout(this);
			tempoLayout.setOrientation(LinearLayout.HORIZONTAL);
			tempoLayout.setLayoutParams(llp);
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.rightarrow);
			LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpImage.weight = 0.1f;
			iv.setLayoutParams(lpImage);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			
			TextView tempoV = new TextView(this);
			final PersonCite pc = (PersonCite)ob; 
			// The cited person is looked up by database _id, unlike the event and the note, which
			// use MYID.
			final Individu indiv = (Individu) ObjectBase.getObjectFromAttribut(
					"_id", String.valueOf(pc.getIdIndividu()),
					DetailEventActivity.this, Individu.class);
			// A missing quality or parent drops out together with its comma, so quality "Witness",
			// no parent and names "Ann" and "Lee" give " - Witness,  Ann Lee".
			String strText = " - "+((pc.getQualite() == null) ? "" : pc.getQualite()+",")+ " " +
					((pc.getParent() == null) ? "" : pc.getParent()+",")+ " " 
					+ indiv.getNameF() + " " +	indiv.getNameL() ;
			tempoV
					.setText(strText);
			tempoV.setTextSize(20);
			iv.setImageResource(R.drawable.rightarrow);
			LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			lpText.weight = 0.9f;
			tempoV.setLayoutParams(lpText);
			tempoLayout.addView(tempoV);
			tempoLayout.addView(iv);
			viewCitation.addView(tempoLayout);

			tempoV.setTextColor(Color.BLACK);
			// Reloads the person, switches the shared tab host to tab 0 and hands the person to
			// the tree activity before finishing with RESULT_OK, so MyUtil.tabBarControll and its
			// treeActivity must already be set.
			tempoV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					

					
					Individu indiv = (Individu) ObjectBase.getObjectFromAttribut(
							"_id", String.valueOf(pc.getIdIndividu()),
							DetailEventActivity.this, Individu.class);

					MyUtil.tabBarControll.tabHost.setCurrentTab(0);
					
					MyUtil.tabBarControll.treeActivity.setUITree(indiv);

					setResult(RESULT_OK, null);
					finish();
				}
			});
		}
		}
	
		// Only a non-null, non-empty note shows the note section, as a single black text view.
		if(eve.getNote() != null && !eve.getNote().equalsIgnoreCase("")){
			viewN.setVisibility(View.VISIBLE);
			
				TextView tempoV = new TextView(this);
				
				tempoV
						.setText(eve.getNote());
				tempoV.setTextSize(20);
			
				viewN.addView(tempoV);

				tempoV.setTextColor(Color.BLACK);

			
		
		}
		
		// Each source shows its type and description joined by a space, and a missing part is
		// printed as empty.
		ArrayList<ObjectBase> sources = eve.getArraySingleRelation(SourceEvent.class);
		if(sources.size()>0){
		viewS.setVisibility(View.VISIBLE);
		for(ObjectBase ob : sources ){
			
				TextView tempoV = new TextView(this);
				SourceEvent source = (SourceEvent)ob;
				tempoV
						.setText(((source.getType() == null) ? "" : source.getType())
				+ " " + ((source.getDescrip() == null) ? "" : source.getDescrip()));
				tempoV.setTextSize(20);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llp.setMargins(0, 0, 0, 20);
				tempoV.setLayoutParams(llp);
				viewS.addView(tempoV);

				tempoV.setTextColor(Color.BLACK);

			
		}
		}
		}
		else{
			// A note has no date or place, so the second text view carries the note body instead.
			String idNote = tempo[1];
			final NoteIndividu noteInd = (NoteIndividu) ObjectBase.getObjectFromAttribut(
					"MYID", idNote,
					DetailEventActivity.this, NoteIndividu.class);
			TextView textTitle = (TextView) findViewById(R.id.title);
			textTitle.setText(noteInd.getCategory());
			TextView textDatePlace = (TextView) findViewById(R.id.datePlace);
			textDatePlace.setText(noteInd.getText());
		}
	}
	
	
	
	

}
