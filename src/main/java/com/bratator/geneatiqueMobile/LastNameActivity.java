/*
 * Lists the last names of one genealogy in sections by the upper-cased first letter of SUBTITLE,
 * with a search field that filters them. onCreate reads IdGen, finds the letters with a raw SQL
 * query, then loads each letter's rows through LastNameProvider into maps of section name and row
 * list for the adapter. Each keystroke runs filterString on a new thread, which builds a separate
 * section list and hands it to the adapter only if the field still holds the same text; empty text
 * restores the full list. Tapping a name swaps the parent ActivityGroup's content for
 * FirstNameActivity and records it in the parent's arrayActivity.
 */
package com.bratator.geneatiqueMobile;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Adapter.LastNameAdapter;
import com.bratator.geneatiqueMobile.Class.BaseProvider;
import com.bratator.geneatiqueMobile.Class.LastName;
import com.bratator.geneatiqueMobile.Class.LastNameProvider;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.View.EditTextClear;

import java.util.ArrayList;
import java.util.HashMap;

public class LastNameActivity extends SectionActivity implements AdapterView.OnItemClickListener {
	/**
	 * Search field; its inner edit view is the one watched for text changes.
	 */
	public EditTextClear edit;
	/**
	 * Full, unfiltered section list; each map holds NAMESECTION with the letter and CONTARRAY with
	 * that letter's rows. It is kept so an empty search can restore it.
	 */
	private ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
	Handler handler;
	private long idGen;
	private ProgressDialog myDialog;
	ListView listView;
	/**
	 * Every text change starts a new filter thread.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			filterString(s);

		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_section);
		edit = (EditTextClear) findViewById(R.id.search_layout);
		listView = (ListView) findViewById(R.id.listView1);
		headerSection = (TextView) findViewById(R.id.header_section);
		// The IdGen extra is required and must parse as a long, or Long.valueOf throws.
		String strGen = getIntent().getExtras().getString("IdGen");
		this.idGen = Long.valueOf(strGen);

		int typeAdapter = MyUtil.getTypeCellInt(this);
		this.adapter = new LastNameAdapter(this, array, true, typeAdapter);
		listView.setAdapter(adapter);
		// this is passed as the scroll listener; onScrollStateChanged below handles scroll
		// changes.
		listView.setOnScrollListener(this);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this);

		this.handler = new Handler();
		array.clear();

		// One section per first letter of the last name
		String sql = "SELECT upper(substr(SUBTITLE,1,1)) FROM " + "lastname" + " Where " + "IDGENEALOGY" + " ='" + this.idGen + "' Group by " + "upper(substr("
				+ "SUBTITLE" + ",1,1))";

		// Example: last names Dupont, Martin and moreau give the sections D and M.
		Cursor curSection = BaseProvider.dbHelper.getReadableDatabase().rawQuery(sql, null);
		if (curSection.moveToFirst()) {
			do {
				String sectionValue = curSection.getString(0);
				// Each letter's rows are loaded at once on the UI thread, in the order the query
				// returns the letters.
				addSection(sectionValue);

			} while (curSection.moveToNext());
		}
		curSection.close();

		final LastNameAdapter adapter = (LastNameAdapter) this.adapter;
		// Setting the array and attaching the watcher happen in one posted task, so no filtering
		// can start before the first list is shown.
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (adapter) {
					adapter.setArray(array);
					adapter.notifyDataSetChanged();
					edit.edit.addTextChangedListener(filterTextWatcher);
				}
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		MyUtil.MyTrackerEvent(MyUtil.TrackAffichage, "IndexNom", LastNameActivity.this);
	}

	private void addSection(String sectionName) {

		String arg = "SUBTITLE" + " like ?" + " AND IDGENEALOGY=?";
		// The pattern for section M is "M%"; SQLite LIKE ignores ASCII case, so moreau falls under
		// M, matching the upper() grouping.
		String[] argV = { (String.valueOf(sectionName) + "%"), String.valueOf(idGen) };
		String order = "SUBTITLE" + " ASC";

		// managedQuery leaves the cursor to the activity, so it is not closed here.
		Cursor cur = managedQuery(LastNameProvider.CONTENT_URI, null, arg, argV, order);
		ArrayList<ObjectBase> rows = ObjectBase.getArrayObject(LastNameActivity.this, cur, "LastName");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(MyUtil.NAMESECTION, sectionName);
		map.put(MyUtil.CONTARRAY, rows);
		this.array.add(map);
	}

	/**
	 * Fills one section of a search result: rows whose TITLE or SUBTITLE starts with text and
	 * whose SUBTITLE starts with the section letter. For text "ma", section M gets Martin and
	 * moreau. It adds the map to the array it is given, not to the full list.
	 */
	private void addSectionForSearch(String section, String text, ArrayList<HashMap<String, Object>> array) {

		String arg = "(" + "TITLE" + " like ?" + " OR " + "SUBTITLE" + " like ?" + " ) AND SUBTITLE like ? AND IDGENEALOGY=?";
		String[] argV = { (String.valueOf(text) + "%"), (String.valueOf(text) + "%"), section + "%", String.valueOf(idGen) };
		String order = "SUBTITLE" + " ASC";
		Cursor cur = getContentResolver().query(LastNameProvider.CONTENT_URI, null, arg, argV, order);
		ArrayList<ObjectBase> rows = ObjectBase.getArrayObject(LastNameActivity.this, cur, "LastName");
		cur.close();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(MyUtil.NAMESECTION, section);
		map.put(MyUtil.CONTARRAY, rows);
		array.add(map);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Any scroll hides the keyboard when the search field is visible and moves focus to the
		// list.
		if (edit.getVisibility() == View.VISIBLE) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
		listView.requestFocus();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);

	}

	private Boolean handleIntent(Intent intent) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// Position 0 is ignored; any other position is read from the adapter as a LastName.
		if (pos > 0) {
			MyUtil.hideEditText(edit, this);
			int position;
			position = pos;

			LastName lastname = (LastName) adapter.getItem(position);
			// The parent must be an ActivityGroup whose window has myActivityView; its current
			// content is replaced by the sub-activity's view.
			LinearLayout container = (LinearLayout) ((ActivityGroup) getParent()).getWindow().findViewById(R.id.myActivityView);

			container.removeAllViews();
			Intent intent = new Intent(this, FirstNameActivity.class);
			Bundle bundle = new Bundle();
			// FirstNameActivity receives the name's TITLE under the key "LastName".
			bundle.putString("LastName", lastname.getTitle());
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Window subActivity = ((ActivityGroup) getParent()).getLocalActivityManager().startActivity("FirstNameActivity", intent);

			View subView = subActivity.getDecorView();
			container.addView(subView);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subView.getLayoutParams();
			// The sub-activity's view is made to fill the container.
			params.width = LinearLayout.LayoutParams.FILL_PARENT;
			params.height = LinearLayout.LayoutParams.FILL_PARENT;
			subView.setLayoutParams(params);
			((MyActivityGroup) getParent()).edit = (EditTextClear) subView.findViewById(R.id.search_layout);

			// The intent and activity id are recorded in the parent's arrayActivity with the same
			// keys the parent reads.
			HashMap<String, Object> mapActivity = new HashMap<String, Object>();
			mapActivity.put("intent", intent);
			mapActivity.put("nameActivity", "FirstNameActivity");
			((MyActivityGroup) getParent()).arrayActivity.add(mapActivity);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key event is handled by the parent group.
		return getParent().onKeyDown(keyCode, event);

	}

	public void filterString(final CharSequence s) {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = s.toString();
				ArrayList<HashMap<String, Object>> array;
				// A non-empty text builds a new section list; an empty one reuses the full list
				// built in onCreate.
				if (!text.equalsIgnoreCase("")) {
					array = new ArrayList<HashMap<String, Object>>();

					// Uses the same grouping as onCreate, but keeps only letters with a TITLE or
					// SUBTITLE that starts with the typed text.
					String sql = "SELECT " + "upper(substr(SUBTITLE,1,1))" + " FROM " + "lastname" + " Where ( " + "TITLE" + " like ?" + " OR " + "SUBTITLE"
							+ " like ? ) AND IDGENEALOGY ='" + idGen + "' Group by " + "upper(substr(" + "SUBTITLE" + ",1,1))";

					SQLiteDatabase db = BaseProvider.dbHelper.getReadableDatabase();
					Cursor curSection = null;
					try {
						curSection = db.rawQuery(sql, new String[] { text + "%", text + "%" });
						if (curSection.moveToFirst()) {
							do {
								String sectionValue = curSection.getString(0);
								addSectionForSearch(sectionValue, text, array);

							} while (curSection.moveToNext());
						}
					}

					finally {
						curSection.close();
					}
				}

				else {
					array = LastNameActivity.this.array;
				}
				final LastNameAdapter adapter = (LastNameAdapter) LastNameActivity.this.adapter;
				final ArrayList<HashMap<String, Object>> finalArray = array;
				// The adapter is only touched on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// a search that ended after a newer one is dropped
						if (!text.equals(edit.edit.getText().toString()))
							return;
						// Synchronizes on the same adapter as the first fill in onCreate.
						synchronized (adapter) {
							adapter.setArray(finalArray);
							adapter.notifyDataSetChanged();

						}
					}
				});

			}
		});
		thread.start();

	}

}
