/*
 * Compound search box: inflates the edit_text_clear layout into itself, exposes its search_box as
 * the public edit field, and wires the clear control to empty that field.
 */
package com.bratator.geneatiqueMobile.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bratator.geneatiqueMobile.R;

/**
 * Search box: an EditText and a control that empties it.
 */
public class EditTextClear extends LinearLayout {
	public EditText edit;

	public EditTextClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.edit_text_clear, this);
		edit = (EditText) findViewById(R.id.search_box);
		// Emptying goes through EditText.setText, so any text watchers attached to edit see the
		// change as they would a typed edit.
		findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edit.setText("");
			}
		});
	}
}
