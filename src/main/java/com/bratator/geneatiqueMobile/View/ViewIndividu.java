/*
 * Displays one person as a card. The XML constructor picks one of two layouts, inflates it and
 * gathers every text view, including those inside the birth and death ViewEvent children, so they
 * can be recoloured together. setAttributWithIndiv is then called to store the Individu, fill the
 * title and names by role, colour the texts by sex and fill the birth and death rows from the
 * person's events. getIndividu returns the last person stored, or null before any call.
 */
package com.bratator.geneatiqueMobile.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Enum.EnumEvent;
import com.bratator.geneatiqueMobile.Enum.EnumIndividu;
import com.bratator.geneatiqueMobile.R;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.util.ArrayList;

public class ViewIndividu extends LinearLayout {
	public ImageView image;
	public TextView textTitle;
	public TextView textNameF;
	public TextView textNameL;
	public ViewEvent viewBirth;
	public ViewEvent viewDeath;
	public EnumIndividu type;
	private Individu individu;
	/**
	 * The seven text views handed to MyUtil.setColorForTextViews, filled once in the XML
	 * constructor.
	 */
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	private Context mContext;

	public ViewIndividu(Context context) {
		super(context);
	}

	public ViewIndividu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		/*Afficher le style lors le clique */
		setBackgroundResource(R.drawable.selector_individu);
		
		mContext = context;
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ViewIndividu);
		// Reads the first ViewIndividu styleable attribute with 1 as the default, so a view
		// declared without it gets the plain layout.
		final int type = a.getInt(0, 1);
		a.recycle();
		int fileLayout;
		switch (type) {
		case 1:
			fileLayout = R.layout.view_individu;
			break;
		// Value 2 and any unknown value both fall through to the self layout.
		case 2:
			default:
			fileLayout = R.layout.view_individu_self;
			break;
		}


		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(fileLayout, this);

		textTitle = (TextView) findViewById(R.id.title);
		textNameF = (TextView) findViewById(R.id.nameF);
		textNameL = (TextView) findViewById(R.id.nameL);

		viewBirth = (ViewEvent) findViewById(R.id.birth);
		viewDeath = (ViewEvent) findViewById(R.id.death);
		image = (ImageView) findViewById((R.id.imageSex));

		textViews.add(textTitle);
		textViews.add(textNameF);
		textViews.add(textNameL);
		textViews.add(viewBirth.city);
		textViews.add(viewBirth.date);
		textViews.add(viewDeath.city);
		textViews.add(viewDeath.date);
		
		// The icons are set once here; the death icon is later hidden or shown for each person.
		viewBirth.setType(EnumEvent.Birth);
		viewDeath.setType(EnumEvent.Death);


	}
	
	public Individu getIndividu(){
		return individu;
	}
	
	public void setAttributWithIndiv(Individu indiv, EnumIndividu type) {
		individu = indiv;
		this.type = type;
		switch (type) {
		// SELF puts one combined name string in textNameF and leaves the title and textNameL
		// untouched.
		case SELF:
			String name = MyUtil.getNameFromIndividu(indiv, false);
			textNameF.setText(name);
			break;
		case FATHER:
			textTitle.setText(mContext.getResources().getString(R.string.father));
			textNameF.setText(indiv.getNameF());
			textNameL.setText(indiv.getNameL());
			break;
		case MATHER:
			textTitle.setText(mContext.getResources().getString(R.string.mather));
			textNameF.setText(indiv.getNameF());
			textNameL.setText(indiv.getNameL());
			break;
		default:
			break;
		}

		int sex = Integer.valueOf(indiv.getSex());
		MyUtil.setColorForTextViews(sex, textViews);
		// Only the SELF card sets the sex icon; the parent cards leave image as it is.
		if (type == EnumIndividu.SELF)
			MyUtil.setImageSex(sex, image);

		Event eve = indiv.getEventB();
		String place, date;
		if (eve != null) {
			if (eve.getPlace() != null)
				Log.v("placeB", eve.getPlace());
			if (eve.getDate() != null)
				Log.v("dateB", eve.getDate());

			place = MyUtil.CityFromPlace(eve.getPlace());
			date = eve.getDate();
			// Unknown is shown only when both date and city are missing; with a date but no city,
			// the city text keeps its previous value.
			if (MyUtil.TimeIsEmpty(date) && place == null){
				viewBirth.date.setText(mContext.getResources().getString(R.string.unknow));
			}else{
				viewBirth.date.setText(MyUtil.ArroundYear(date));
				if (place != null)
					viewBirth.city.setText(place);
			}
		} else {
			viewBirth.date.setText(mContext.getResources().getString(R.string.unknow));
		}
		
		eve = indiv.getEventD();
		// Hidden first so that a person with no death event, or an empty one, shows no death icon.
		viewDeath.image.setVisibility(ImageView.INVISIBLE);
		if (eve != null) {
			if (eve.getPlace() != null)
				Log.v("placeD", eve.getPlace());
			if (eve.getDate() != null)
				Log.v("dateD", eve.getDate());

			place = MyUtil.CityFromPlace(eve.getPlace());
			date = eve.getDate();
			
			// Nothing is known about the death, so its texts stay unchanged and the icon stays
			// hidden.
			if(MyUtil.TimeIsEmpty(date) && place == null )
				return;
			
			viewDeath.date.setText(MyUtil.ArroundYear(date));
			viewDeath.city.setText(place);
			viewDeath.image.setVisibility(ImageView.VISIBLE);
		}


	}

}
