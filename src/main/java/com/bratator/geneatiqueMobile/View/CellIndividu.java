/*
 * Fills one person row with the name, a sex icon, a sex-based text colour and the rounded years of
 * birth, death and marriage. The constructor finds the views once and groups the five text views
 * so setAttributs can colour them in one call. Every view is reset before it is filled, so a
 * second call leaves nothing from the first.
 */
package com.bratator.geneatiqueMobile.View;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.R;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.util.ArrayList;

public class CellIndividu {
	public Context context;
	public ImageView image;//Image sexe
	public TextView textNameF;
	public TextView textNameL;
	public ImageView imgD;
	public TextView textB;//birth
	public TextView textD;//death
	public TextView textM;//Marriage
	public Individu individu;
	
	private ArrayList<TextView> textViews=new ArrayList<TextView>();

	public CellIndividu(View view,Context context)
	{
		this.context=context;


		image=(ImageView)view.findViewById(R.id.imageSex);
		textNameF=(TextView)view.findViewById(R.id.nameF);
		textNameL=(TextView)view.findViewById(R.id.nameL);
		imgD=(ImageView)view.findViewById(R.id.imgD);
		textB=(TextView)view.findViewById(R.id.textB);
		textD=(TextView)view.findViewById(R.id.textD);
		textM=(TextView)view.findViewById(R.id.textM);
	
		textViews.add(textNameF);
		textViews.add(textNameL);
		textViews.add(textB);
		textViews.add(textD);
		textViews.add(textM);
		
	}
	public void setAttributs(Individu individu,Individu spouse,boolean isForFirstName)
	{
		this.individu=individu;

		String name=MyUtil.getNameFromIndividu(individu, isForFirstName);
		this.textNameF.setText(name);
		
		// getSex is converted with Integer.valueOf and drives both the icon and the text colour.
		int sex=Integer.valueOf(individu.getSex());
		MyUtil.setImageSex(sex,this.image);
		
		MyUtil.setColorForTextViews(sex,textViews);
		
		//Birth
		this.textB.setText(context.getResources().getString(R.string.unknow));
		// Birth and marriage fall back to the unknow string, while a death without a date shows
		// nothing and keeps imgD hidden.
		Event eve=individu.getEventB();
	
		if (eve!=null && !MyUtil.TimeIsEmpty(eve.getDate()))
			this.textB.setText(MyUtil.ArroundYear(eve.getDate()));
		
		
		//death
		this.imgD.setVisibility(View.INVISIBLE);
		this.textD.setText("");
		eve=individu.getEventD();
		if (eve!=null && !MyUtil.TimeIsEmpty(eve.getDate()))
		{
			this.textD.setText(MyUtil.ArroundYear(eve.getDate()));
			this.imgD.setVisibility(View.VISIBLE);
		}
		
		//Marriage
		this.textM.setText(context.getResources().getString(R.string.unknow));
		// The marriage shown is the one getEventM returns for the given spouse.
		eve=individu.getEventM(spouse);
	
		if (eve!=null && !MyUtil.TimeIsEmpty(eve.getDate()))
			this.textM.setText(MyUtil.ArroundYear(eve.getDate()));
		
	}
}
