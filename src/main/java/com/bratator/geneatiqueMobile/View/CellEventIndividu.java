/*
 * Fills one list row for an Event, NoteIndividu or PersonCite. The constructor finds the child
 * views once; setCell clears them through initCelle, then picks a setter by the object's runtime
 * type, and any other type leaves the row empty. Each setter writes a title and a multi-line
 * detail text and turns on the icons that apply: the detail image, note, sources and cited
 * persons.
 */
package com.bratator.geneatiqueMobile.View;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Family;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.NoteIndividu;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Class.PersonCite;
import com.bratator.geneatiqueMobile.Class.SourceEvent;
import com.bratator.geneatiqueMobile.R;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

public class CellEventIndividu {
	public Context context;
	public TextView textTitle;
	public TextView textDatePlace;
	public ImageView image;
	public ImageView imageSource;
	public ImageView imagePersonCite;
	public ImageView imageNote;

	
	public CellEventIndividu(View view,Context context)
	{
		this.context=context;
		this.textTitle=(TextView)view.findViewById(R.id.title);
		this.textDatePlace=(TextView)view.findViewById(R.id.datePlace);

		this.image=(ImageView)view.findViewById(R.id.image);
		this.imageSource=(ImageView)view.findViewById(R.id.imageSource);
		this.imagePersonCite=(ImageView)view.findViewById(R.id.imagePersonCite);
		this.imageNote=(ImageView)view.findViewById(R.id.imageNote);
	}
	/**
	 * Hides every icon and empties both texts, so nothing from an earlier fill stays shown; the
	 * setters only switch icons on.
	 */
	public void initCelle()
	{
		this.textTitle.setText("");
		this.textDatePlace.setText("");
		this.image.setVisibility(View.INVISIBLE);
		this.imageNote.setVisibility(View.INVISIBLE);
		this.imageSource.setVisibility(View.INVISIBLE);
		this.imagePersonCite.setVisibility(View.INVISIBLE);
	}
	public void setForNote(NoteIndividu note)
	{
		this.textTitle.setText(note.getCategory());
		// A note that opens its details shows its first 40 characters and "...." with the detail
		// image; otherwise the whole text is shown.
		if (MyUtil.canClickForDetailPers(note))
		{
			this.textDatePlace.setText(note.getText().substring(0, 40)+"....");
			this.image.setVisibility(View.VISIBLE);
		}
		else
			this.textDatePlace.setText(note.getText());
	}
	public void setForCitation(PersonCite personC)
	{
		String str="";
		// The event is looked up by _id; if it is absent the title stays empty and the detail text
		// is not filled.
		Event eve=(Event) ObjectBase.getObjectFromAttribut("_id",personC.getIdEvent()+"",personC.context,Event.class);
		if (eve!=null)
		{
		// A person's event is titled with that person's first and last names; a family event names
		// the spouses found by MYID, joined by " avec " when both exist, e.g. "title de F1 L1 avec
		// F2 L2". An event with neither id above zero gets an empty title.
		if (eve.getIdIndividu()>0)
		{
			Individu indiv=(Individu) ObjectBase.getObjectFromAttribut("_id",eve.getIdIndividu()+"",eve.context,Individu.class);
			str=eve.getTitleShow()+" de "+indiv.getNameF()+" "+indiv.getNameL();
		}
		else if (eve.getIdFamily()>0)
		{
			Family fam=(Family) ObjectBase.getObjectFromAttribut("_id",eve.getIdFamily()+"",eve.context,Family.class);
			Individu father=(Individu) ObjectBase.getObjectFromAttribut("MYID",fam.getIdFath(),eve.context,Individu.class);
			Individu mather=(Individu) ObjectBase.getObjectFromAttribut("MYID",fam.getIdMath(),eve.context,Individu.class);
			// A family with one known spouse names that spouse alone.
			String couple=father==null ? "" : father.getNameF()+" "+father.getNameL()+(mather==null ? "" : " avec ");
			str=eve.getTitleShow()+" de "+couple+(mather==null ? "" : mather.getNameF()+" "+mather.getNameL());
		}}
		this.textTitle.setText(str);
		if (eve==null)
			return;
		// Each non-empty part gets its own line, in the order date, data, lieuDit, place; blank or
		// whitespace-only parts are dropped, so a date d and a place p alone give "d\np\n".
		String date=eve.getDate();
		if (MyUtil.TimeIsEmpty(date))
			date="";
		else
			date+="\n";
		String lieuDit=eve.getLieuDit();
		if (lieuDit!=null && !lieuDit.trim().equalsIgnoreCase(""))
			lieuDit+="\n";
		else
			lieuDit="";
		String place=eve.getPlace();
		if (place!=null && !place.trim().equalsIgnoreCase(""))
			place+="\n";
		else
			place="";
		String data=eve.getData();
		if (data!=null && !data.trim().equalsIgnoreCase(""))
			data+="\n";
		else
			data="";
		this.textDatePlace.setText(date+data+lieuDit+place);
		this.image.setVisibility(View.VISIBLE);
	}
	public void setForEve(Event eve)
	{
		String title=eve.getTitleShow();
		this.textTitle.setText(title);
		String date=eve.getDate();
		if (MyUtil.TimeIsEmpty(date))
			date="";
		else
			date+="\n";
		String lieuDit=eve.getLieuDit();
		if (lieuDit!=null && !lieuDit.trim().equalsIgnoreCase(""))
			lieuDit+="\n";
		else
			lieuDit="";
		String place=eve.getPlace();
		if (place!=null && !place.trim().equalsIgnoreCase(""))
			place+="\n";
		else
			place="";
		String data=eve.getData();
		if (data!=null && !data.trim().equalsIgnoreCase(""))
			data+="\n";
		else
			data="";
		
		this.textDatePlace.setText(date+data+lieuDit+place);
		// All icons depend on the event being clickable; within that, the note icon needs a
		// non-empty note, and the source and person icons need at least one related SourceEvent or
		// PersonCite.
		if (MyUtil.canClickForDetailPers(eve))
			{this.image.setVisibility(View.VISIBLE);
			if (eve.getNote()!=null && !eve.getNote().equalsIgnoreCase(""))
			this.imageNote.setVisibility(View.VISIBLE);
		boolean sourceExist=eve.getArraySingleRelation(SourceEvent.class).size()>0;
		boolean personCiteExist=eve.getArraySingleRelation(PersonCite.class).size()>0;
		if (sourceExist)
			this.imageSource.setVisibility(View.VISIBLE);
		if (personCiteExist)
		this.imagePersonCite.setVisibility(View.VISIBLE);}
	}
	public void setCell(Object ob)
	{
		initCelle();
		if (ob instanceof Event)
		{
			Event eve=(Event)ob;
			setForEve(eve);
		}
		else if (ob instanceof NoteIndividu)
		{
			NoteIndividu note=(NoteIndividu)ob;
			setForNote(note);
		}
		else if (ob instanceof PersonCite)
		{
			PersonCite per=(PersonCite)ob;
			setForCitation(per);
		}
	}
}
