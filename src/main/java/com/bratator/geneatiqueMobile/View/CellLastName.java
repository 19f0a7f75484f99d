package com.bratator.geneatiqueMobile.View;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Class.LastName;
import com.bratator.geneatiqueMobile.R;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

public class CellLastName {

	public TextView textTitle;
	public TextView textSubTitle;


	public CellLastName(View view,Context context)
	{
		textTitle=(TextView)view.findViewById(R.id.title);
		textSubTitle=(TextView)view.findViewById(R.id.subTitle);
	}

	public void setAttributs(LastName lastname)
	{

		this.textTitle.setText(lastname.getTitle());

		String str="";
		// The plural is used only above 1, so a count of 0 or 1 reads "Personne".
		if (lastname.getCount()>1)
			str=" Personnes ";
		else
			str=" Personne ";
		str=lastname.getCount()+str;
		
		String yearMax="";
		// LASTNAMEMAX and LASTNAMEMIN mean no year for the max and the min. The range is shown
		// when either year is known, e.g. min 1850 alone gives " (1850 - )".
		if (lastname.getYearMax()!=MyUtil.LASTNAMEMAX)
			yearMax=lastname.getYearMax()+"";
		String yearMin="";
		if (lastname.getYearMin()!=MyUtil.LASTNAMEMIN)
			yearMin=lastname.getYearMin()+"";
		if (!yearMax.equalsIgnoreCase("") || !yearMin.equalsIgnoreCase(""))
			str+=" ("+yearMin+" - "+yearMax+")";
		this.textSubTitle.setText(str);
	}
}
