/*
 * A compound layout that shows one life event. It inflates view_event into itself and exposes the
 * date, city and icon views as public fields, so a parent such as ViewIndividu fills the texts
 * directly while setType only picks the icon.
 */
package com.bratator.geneatiqueMobile.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Enum.EnumEvent;
import com.bratator.geneatiqueMobile.R;

public class ViewEvent extends RelativeLayout{
	public Context mcontext;
	public EnumEvent type;
	public TextView date;
	public TextView city;
	public ImageView image;
	
	public ViewEvent(Context context) {
		super(context);
	}
	
	public ViewEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_event, this);
		date = (TextView) findViewById(R.id.date);
		city = (TextView) findViewById(R.id.city);
		image = (ImageView) findViewById(R.id.image);
	}
	/**
	 * Birth and Death each set their own drawable; any other value only records the type and
	 * leaves the current icon as it is.
	 */
	public void setType(EnumEvent type) {
		this.type = type;
		switch (type) {
		case Birth:
			image.setImageResource(R.drawable.birth);
			break;
		case Death:
			image.setImageResource(R.drawable.death);
			break;	
		default:
			break;
		}

	}

}
