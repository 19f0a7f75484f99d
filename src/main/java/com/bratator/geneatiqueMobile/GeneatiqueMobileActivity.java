/*
 * Shows the account list and a login form in this one activity by swapping layouts, and hears
 * about downloads through the DataDLInterface callbacks. mainInit reads every account from
 * AccountProvider and fills the list: the demo entry first, installed or not, then every other
 * account's email. Logging in, or tapping the demo entry when it is not installed, starts a DataDL
 * download. beforeDL sets loading, which blocks list clicks and the back key, and afterDL or
 * errorDL clears it. After a download, afterDL rebuilds the list on the UI thread and opens
 * ListGenActivity for the downloaded account.
 */
package com.bratator.geneatiqueMobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Class.Account;
import com.bratator.geneatiqueMobile.Class.AccountProvider;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Utile.DataDL;
import com.bratator.geneatiqueMobile.Utile.DataDLInterface;

import java.util.ArrayList;
import java.util.List;

public class GeneatiqueMobileActivity extends Activity implements DataDLInterface {

	/**
	 * List entries shown under the header; index 0 always holds DEMO or DEMOINSTAL, because both
	 * mainInit and afterDL add the demo entry before any other email.
	 */
	private ArrayAdapter<CharSequence> adapter;
	/**
	 * Compared case-insensitively with stored account emails; an account with this email counts as
	 * the installed demo.
	 */
	private static final String DEMO = "Démonstration";
	private static final String DEMOINSTAL = "Démonstration(Installée)";
	/**
	 * True from beforeDL until afterDL or errorDL. While it is set, list clicks do nothing and the back key
	 * is swallowed.
	 */
	private Boolean loading = false;

	private ProgressDialog myDialog;
	private ListView listView;
	private String name;
	private String pass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();
		// The layout and list are rebuilt each time the activity becomes visible, so accounts
		// added elsewhere appear on return.
		mainInit();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void jumpToLogin() {
		// After setContentView only the login views exist, so initLayoutLogin must run after it,
		// because its findViewById calls search the current layout.
		setContentView(R.layout.login);
		initLayoutLogin();
	}

	public void initLayoutLogin() {

		Button cancel = (Button) findViewById(R.id.btnCancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel goes back to the account list by rebuilding it from the provider.
				mainInit();
			}
		});
		Button login = (Button) findViewById(R.id.btnLogin);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText eName = (EditText) findViewById(R.id.txtUname);
				EditText ePass = (EditText) findViewById(R.id.txtPwd);

				String name = eName.getText().toString();
				String pass = ePass.getText().toString();

				// Both fields are hidden from the keyboard so it closes whichever of them had
				// focus.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ePass.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(eName.getWindowToken(), 0);
				try {

					DataDL dataDL = new DataDL();
					dataDL.setInterface(GeneatiqueMobileActivity.this);
					// Progress and the result come back through beforeDL, afterDL or errorDL,
					// because this activity is registered as the interface; only an exception
					// thrown straight from startDL reaches the catch.
					dataDL.startDL(DataDL.FORLOGIN, name, pass);

				} catch (Exception e) {
					// The dialog shows the exception message, and its Ok button only closes it.
					new AlertDialog.Builder(GeneatiqueMobileActivity.this).setTitle("Erreur").setMessage(e.getMessage())
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
			}
		});

		Button inscrip = (Button) findViewById(R.id.Inscrip);
		inscrip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the account creation page in an external browser.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://family-tree.example/genealogie/index.jsp?action=new_compte"));
				startActivity(browserIntent);

			}
		});

	}

	public void mainInit() {
		setContentView(R.layout.main);
		Button bConn = (Button) findViewById(R.id.connection);
		bConn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToLogin();
			}
		});

		List<CharSequence> accounts = new ArrayList<CharSequence>();
		// The cursor is closed as soon as its rows are turned into objects.
		Cursor cur = getContentResolver().query(AccountProvider.CONTENT_URI, null, null, null, null);
		ArrayList<ObjectBase> array = ObjectBase.getArrayObject(this, cur, "Account");
		cur.close();
		int i;

		// This first pass only decides the first list entry and stops at the first demo account.
		for (i = 0; i < array.size(); i++) {
			Account tempo = (Account) array.get(i);
			if (tempo.getEmail().equalsIgnoreCase(DEMO)) {
				accounts.add(DEMOINSTAL);
				break;
			}
		}
		// The list is still empty only when no demo account was found, so the not-installed label
		// goes first.
		if (accounts.size() == 0) {
			accounts.add(DEMO);
		}
		// Adds every other email in cursor order and skips demo rows so the demo is not listed
		// twice; for example, accounts a@x, Démonstration, b@y give DEMOINSTAL, a@x, b@y.
		for (i = 0; i < array.size(); i++) {
			Account tempo = (Account) array.get(i);
			if (tempo.getEmail().equalsIgnoreCase(DEMO)) {
				continue;
			}

			accounts.add(tempo.getEmail());
		}

		adapter = new ArrayAdapter<CharSequence>(this, R.layout.list_item_cell, accounts);

		listView = (ListView) findViewById(R.id.listView1);

		TextView header = (TextView) getLayoutInflater().inflate(R.layout.header_list, null);
		header.setText("Liste de comptes");
		// The header takes list position 0; the id passed to clicks comes from the ArrayAdapter,
		// which uses the index without the header, so id 0 is the demo entry.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);

		// START - Item Selection handler
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// END - Item Selection handler

		// START - Item Click handler
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String selected;
				// loading is read once, so a click that arrives during a download does nothing.
				boolean booleanValue = loading;
				try {
					if (booleanValue == false) {
						if (id == 0) {
							// The plain DEMO label means no demo account is stored yet, so it is
							// downloaded rather than opened.
							if (adapter.getItem(0).equals(DEMO)) {
								// Demo account not installed yet: download it
								DataDL dataDL = new DataDL();
								dataDL.setInterface(GeneatiqueMobileActivity.this);
								dataDL.startDL(DataDL.FORDEMON, null, null);

							} else {
								// The installed demo is opened with the DEMO email, not with the
								// displayed "(Installée)" label.
								selected = DEMO;
								goToListAccount(selected);
							}
						} else {

							selected = adapter.getItem((int) id).toString();
							goToListAccount(selected);
						}
					}
				} catch (Exception e) {
					// Errors from a click are only logged, and the list stays as it is.
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Shows a modal progress dialog, then on a new thread deletes and reinserts each Genealogy in
	 * array, dismisses the dialog and starts downLoadGens for the account's email and id; every
	 * element must be a Genealogy or the cast throws.
	 */
	private void completDownload(final ArrayList<ObjectBase> array, final Account account) {
		myDialog = ProgressDialog.show(GeneatiqueMobileActivity.this, "Chargement...", "", true);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < array.size(); i++) {
					Genealogy gen = (Genealogy) array.get(i);
					gen.delete();
					gen.insert();
				}
				myDialog.dismiss();
				DataDL dataDL = new DataDL();
				dataDL.setInterface(GeneatiqueMobileActivity.this);
				dataDL.downLoadGens(array, account.getEmail(), account.getMyId());

			}
		});
		thread.start();

	};

	/**
	 * ListGenActivity receives the account email under the key "Email".
	 */
	private void goToListAccount(String value) {
		Intent intent = new Intent();
		intent.setClass(GeneatiqueMobileActivity.this, ListGenActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Email", value);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	@Override
	public void beforeDL() {
		loading = true;
	}

	@Override
	public void afterDL(final DataDL dl) {
		loading = false;
		// UI work is posted with runOnUiThread so this callback may arrive on any thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// mainInit builds a fresh adapter from a new query; the clear and re-adds that
				// follow repeat the same order on that adapter.
				mainInit();
				adapter.clear();
				Cursor cur = getContentResolver().query(AccountProvider.CONTENT_URI, null, null, null, null);
				ArrayList<ObjectBase> array = ObjectBase.getArrayObject(GeneatiqueMobileActivity.this, cur, "Account");
				cur.close();
				int i;
				for (i = 0; i < array.size(); i++) {
					Account tempo = (Account) array.get(i);
					if (tempo.getEmail().equalsIgnoreCase("Démonstration")) {
						adapter.add("Démonstration(Installée)");
						break;
					}
				}
				if (adapter.getCount() == 0) {
					adapter.add("Démonstration");
				}
				for (i = 0; i < array.size(); i++) {
				
					Account tempo = (Account) array.get(i);
					if (tempo.getEmail().equalsIgnoreCase("Démonstration")) {
						continue;
					}
					adapter.add(tempo.getEmail());
				}

				adapter.notifyDataSetChanged();
				// Opens the account whose email the finished download reports.
				goToListAccount(dl.emailAccount);

			};
		});
	}

	@Override
	public void errorDL(DataDL dl) {
		// On failure only the flag is cleared, and the current screen stays.
		loading = false;
	}

	@Override
	public Activity getMyActiviy() {
		// Gives DataDL the activity it works against.
		return this;
	}

	// Back key is ignored while a download is running
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the key, so the activity is not closed during a download.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && loading) {
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}
}
