/*
 * Lists the individuals who share one last name, grouped into sections by the first letter of
 * their first name, and narrows that list as the user types. handleIntent reads the last name and
 * the genealogy id, queries the distinct first initials, and builds one section per initial into
 * the shared array that the TreeAdapter shows. Each text change runs filterString, which rebuilds
 * the sections on a worker thread from the typed prefix and posts the new list to the UI thread. A
 * tapped row switches to the first tab and opens that individual in the tree.
 */
package com.bratator.geneatiqueMobile;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Adapter.TreeAdapter;
import com.bratator.geneatiqueMobile.Class.BaseProvider;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.IndividuProvider;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.View.EditTextClear;

import java.util.ArrayList;
import java.util.HashMap;

public class FirstNameActivity extends SectionActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Set by handleIntent from the "LastName" extra and used by every query here, so filtering
	 * only works after handleIntent has run.
	 */
	public String lastname;
	/***
	 * Les section lier à la table et j'utilise un hashMap car il contient une
	 * liste des objects Individus et un nom de la première lettre.
	 */
	private ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
	/**
	 * Only onTextChanged does work, so every keystroke starts one filter thread.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			filterString(s);
		}
	};
	public ListView listView;
	public TextView header;
	public EditTextClear edit;
	/**
	 * Copied from MyUtil.tabBarControll in handleIntent; every query is limited to this genealogy.
	 */
	private long idGen;

	/**
	 * Threads are never cancelled, so several searches can run at once; the check on the UI thread
	 * keeps only the result that matches the current text.
	 */
	public void filterString(CharSequence s) {
		final CharSequence temp = s;
		Thread thread = new Thread(new Runnable() {

			public void run() {
				final String string = temp.toString();
				final ArrayList<HashMap<String, Object>> array;
				// An empty search needs no query: it puts back the full section list built by
				// handleIntent.
				if (!string.equalsIgnoreCase("")) {
					array = new ArrayList<HashMap<String, Object>>();

					SQLiteDatabase db;
					Cursor curSection;

					// One row per distinct first character of NAMEF among the matching
					// individuals; for example, first names Marc, Marie and Louis give the rows
					// "M" and "L".
					String temp = "SELECT substr(NAMEF,1,1) FROM individu Where NAMEFSUB like '"
							+ MyUtil.StringToSQL(string)
							+ "%' "
							+ " AND NAMEL LIKE '"
							+ MyUtil.StringToSQL(lastname)
							+ "' AND IDGENEALOGY ='"
							+ idGen + "' Group by substr(NAMEF,1,1)";
					db = BaseProvider.dbHelper.getReadableDatabase();
					curSection = null;
					try {
						curSection = db.rawQuery(temp, null);

						if (curSection.moveToFirst()) {
							do {
								String sectionString = curSection.getString(0);
								// The initial is passed as preSection and the typed text as
								// section, so each section holds only the people who match both.
								addSectionForSearch(sectionString, string,
										array);

							} while (curSection.moveToNext());
						}
					} finally {
						curSection.close();
					}
				} else {
					// This is the shared list itself, not a copy, so the adapter shows the same
					// object that handleIntent fills.
					array = FirstNameActivity.this.array;
				}
				final TreeAdapter adapter=(TreeAdapter)FirstNameActivity.this.adapter;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// a search that ended after a newer one is dropped
						if (!string.equals(edit.edit.getText().toString()))
							return;
						// Swapping the list and notifying under one lock keeps the two steps
						// together for any other code that locks the adapter.
						synchronized (adapter) {
							adapter.setArray(array);
							adapter.notifyDataSetChanged();
						}
					}
				});

			}
		});
		thread.start();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstname);
		edit = (EditTextClear) findViewById(R.id.search_layout);
		edit.edit.addTextChangedListener(filterTextWatcher);
		listView = (ListView) findViewById(R.id.listView1);
		// headerSection is inherited, and the activity itself is the scroll listener, so
		// onScrollStateChanged below hides the keyboard.
		headerSection = (TextView) findViewById(R.id.header_section);
		listView.setOnScrollListener(this);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this);
		header = (TextView) this.findViewById(R.id.lastname);
		this.handleIntent(this.getIntent());

	}

	@Override
	protected void onResume() {
		super.onResume();
		MyUtil.MyTrackerEvent(MyUtil.TrackAffichage, "IndexPrenom", this);
	}

	/**
	 * A new intent rebuilds the whole list for another last name; handleIntent clears the old
	 * sections first.
	 */
	protected void onNewIntent(Intent intent) {
		this.handleIntent(intent);
	}

	/**
	 * Here section is the last name and preSection is the initial. A null initial comes from
	 * people with no first name; they match "NAMEF is null" and get the label "". An initial of
	 * "M" matches NAMEF like "M%".
	 */
	private void addSection(String preSection, String section) {

		String where;
		String temp[];
		if (preSection == null) {
			where = "NAMEL LIKE ? AND NAMEF is null AND IDGENEALOGY=?";
			preSection = "";
			String t[] = { section, String.valueOf(idGen) };
			temp = t;
		} else {
			where = "NAMEL LIKE ? AND NAMEF like ? AND IDGENEALOGY=?";
			String t[] = { section, preSection + "%", String.valueOf(idGen) };
			temp = t;
		}
		String orderBy = "NAMEF ASC";
		// managedQuery ties the cursor to the activity's lifecycle, so this method does not close
		// it.
		Cursor cur = this.managedQuery(IndividuProvider.CONTENT_URI, null,
				where, temp, orderBy);
		ArrayList<ObjectBase> arrayData = ObjectBase.getArrayObject(this, cur,
				"Individu");
		HashMap<String, Object> cont = new HashMap<String, Object>();
		cont.put(MyUtil.NAMESECTION, preSection);
		cont.put(MyUtil.CONTARRAY, arrayData);
		array.add(cont);
	}
	
	/**
	 * Runs on the filter thread, so it queries through the content resolver and closes its own
	 * cursor.
	 */
	private void addSectionForSearch( String preSection,String section,ArrayList<HashMap<String, Object>> array) {

		String where="NAMEL LIKE ? AND NAMEFSUB like ? AND NAMEF like ? AND IDGENEALOGY=?";
		// The bind values follow the placeholders in order: last name, search prefix, initial
		// prefix, genealogy id.
		String temp[] = { lastname,section + "%", preSection + "%", String.valueOf(idGen) };
	
		
		
		String orderBy = "NAMEF ASC";
		Cursor cur = getContentResolver().query(IndividuProvider.CONTENT_URI, null,
				where, temp, orderBy);
		ArrayList<ObjectBase> arrayData = ObjectBase.getArrayObject(this, cur,
				"Individu");
		cur.close();
		HashMap<String, Object> cont = new HashMap<String, Object>();
		cont.put(MyUtil.NAMESECTION, preSection);
		cont.put(MyUtil.CONTARRAY, arrayData);
		array.add(cont);
	}

	private void handleIntent(Intent intent) {

		// Without this, a second intent would add its sections after the ones already there.
		array.clear();
		lastname = intent.getExtras().getString("LastName");
		header.setText(lastname);
		idGen = MyUtil.tabBarControll.idGen;

		SQLiteDatabase db;
		Cursor curSection;

		String temp = "SELECT substr(NAMEF,1,1) FROM individu Where NAMEL LIKE '"
				+ MyUtil.StringToSQL(lastname) + "' AND IDGENEALOGY ='"
				+ idGen + "' Group by substr(NAMEF,1,1)";
		db = BaseProvider.dbHelper.getReadableDatabase();
		curSection = db.rawQuery(temp, null);

		if (curSection.moveToFirst()) {
			do {
				String sectionString = curSection.getString(0);
				addSection(sectionString, lastname);

			} while (curSection.moveToNext());
		}
		curSection.close();
		// The cell type read from MyUtil is passed to the adapter along with the section list.
		int typeAdapter = MyUtil.getTypeCellInt(this);

		adapter = new TreeAdapter(this, array, null, true, typeAdapter);
		listView.setAdapter(adapter);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key presses go to the parent activity, which handles them instead of this one.
		return this.getParent().onKeyDown(keyCode, event);
	}

	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		// A click at index 0 does nothing; only later positions are looked up as an Individu.
		if (index > 0) {
			if (edit.getVisibility() == View.VISIBLE) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			}
			int position = index;
			// The adapter maps the flat list position to the individual at that row.
			Individu individu = (Individu) adapter.getItem(position);
			MyUtil.tabBarControll.tabHost.setCurrentTab(0);
			MyUtil.tabBarControll.treeActivity.setUITree(individu);
		}
	}

	/**
	 * Called when scrolling starts or stops; it also moves focus to the list so the search field
	 * loses it.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Masque le clavier lorsque la liste défile.
		if (edit.getVisibility() == View.VISIBLE) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			listView.requestFocus();

		}
	}

}
