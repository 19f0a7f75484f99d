/*
 * Fills one row of a place list from a PlaceCate, whose getStringCompare text is always the title.
 * Subtitle and image are hidden first and then shown according to the entry's type.
 */
package com.bratator.geneatiqueMobile.View;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Place;
import com.bratator.geneatiqueMobile.Class.PlaceCate;
import com.bratator.geneatiqueMobile.Enum.EnumPlaceEvent;
import com.bratator.geneatiqueMobile.R;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

public class CellPlace {

	public ImageView image;
	public TextView textTitle;
	public TextView textSubTitle;

	public Context context;

	public CellPlace(View view,Context context)
	{

		this.context=context;
		this.textTitle=(TextView)view.findViewById(R.id.title);
		this.textSubTitle=(TextView)view.findViewById(R.id.subTitle);
		this.image=(ImageView)view.findViewById(R.id.image);

	}

	public void setAttributs(PlaceCate placeCate)
	{

		this.textSubTitle.setVisibility(View.GONE);
		this.image.setVisibility(View.GONE);
		Object obj=placeCate.obj;
		EnumPlaceEvent enumP=placeCate.type;
		String strTextTitle=placeCate.getStringCompare();
		this.textTitle.setText(strTextTitle);
		// AREA and COUNTRY show the image; CITY shows its code unless it is null or MyUtil.UNKNOW;
		// EVENT shows the event title, plus ": " and the rounded year when the date is set; other
		// types show the title alone.
		switch(enumP)
		{
		case AREA:
			this.image.setVisibility(View.VISIBLE);

			break;
		case CITY:
			Place pla=(Place)obj;
			if (pla.getCode()!=null&& !pla.getCode().equalsIgnoreCase(MyUtil.UNKNOW))
			{
				this.textSubTitle.setText(pla.getCode());
				this.textSubTitle.setVisibility(View.VISIBLE);
			}
			break;
		case COUNTRY:
			this.image.setVisibility(View.VISIBLE);
			break;
		case EVENT:
			Event eve=(Event)obj;

			//Affiche des infos éventuels
			try{
				String str=eve.getTitleShow();
				if (!MyUtil.TimeIsEmpty(eve.getDate()))
				{
					String timeStr=MyUtil.ArroundYear(eve.getDate());
					str=str+": "+timeStr;
				}

				this.textSubTitle.setText(str);
				this.textSubTitle.setVisibility(View.VISIBLE);}catch(Exception e){e.printStackTrace();}
			
			break;
		default:
			break;

		}
	}


}
