/*
 * Shows the details of one genealogy and keeps it in step with the sync server. onCreate finds the
 * genealogy by _id from the "IdGen" extra, keeps its MYID and fills the screen. onResume asks the
 * server, through ThreadDownload, to refresh the account; httpClientFinishied saves the reply to a
 * file, parses it with SAX and gives the genealogies to add to DataDL. DataDL then reports back
 * through afterDL, which either redraws the screen or, when refreshGen started the download,
 * reloads the genealogy in the tab controller. gen, account and forGen are shared by these steps,
 * and forGen says which path afterDL takes.
 */
package com.bratator.geneatiqueMobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Class.Account;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Parser.GenealogyParserHandler;
import com.bratator.geneatiqueMobile.Utile.DataDL;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.Utile.ThreadDownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.message.BasicNameValuePair;

public class GenealogyActivity extends Activity {
	/**
	 * Read again by MYID in loadGenView, so it shows what the database holds after a download.
	 */
	private Genealogy gen;
	private Account account;
	/**
	 * The lasting key for this genealogy; _id is used only once, in onCreate.
	 */
	private String myIdGen;
	/**
	 * Set to true by refreshGen; afterDL reads it and sets it back to false.
	 */
	private boolean forGen = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		String temp = bundle.getString("IdGen");
		gen = (Genealogy) ObjectBase.getObjectFromAttribut(
				"_id", temp, this, Genealogy.class);
		// Must be set before loadGenView, which finds the genealogy by this value.
		myIdGen = gen.getMyId();
		setContentView(R.layout.info_genealogy);
		loadGenView();
	}

	public void onResume() {
		super.onResume();
		refreshAccount();
		MyUtil.canProgress = true;
	}

	public void refreshAccount() {
		// The account is found through the genealogy's idAccount; refreshGen and
		// httpClientFinishied need it, so it has to be loaded here first.
		account = (Account) ObjectBase.getObjectFromAttribut(
				"_id", String.valueOf(gen.getIdAccount()), this,
				Account.class);
		ArrayList<BasicNameValuePair> array = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair value = new BasicNameValuePair("Type",
				"ForRefreshAccount");
		array.add(value);
		value = new BasicNameValuePair("idAccount", account.getMyId());
		array.add(value);
		// The request runs off the UI thread; httpClientFinishied later reads the reply from
		// threadDL.response.
		Thread thread = new Thread(new ThreadDownload(this, array,
				"http://sync.example/genealogie/Servlet/IphoneXmlNext"));
		thread.start();
	}

	/**
	 * A failed request does nothing, and the screen keeps its current data.
	 */
	public void httpClientFailed(ThreadDownload threadDL) {

	}

	/**
	 * Any failure while saving, parsing or starting the downloads only prints the stack trace, and
	 * the process stops there.
	 */
	public void httpClientFinishied(ThreadDownload threadDL) {
		try {
			/*
			 * Création d'un fichier temporaire.
			 */
			File fileXml = new File(getExternalFilesDir(null), "test.xml");
			// The reply always goes to the same file name in the app's external files directory,
			// where the parser then reads it.
			fileXml.createNewFile();
			InputStream inputStream = threadDL.response.getEntity()
					.getContent();
			MyUtil.writeFile(inputStream, fileXml);
			/*
			 * Traitement et parser ces données.
			 */
			boolean isNeedDelete = false;
			FileInputStream stream = new FileInputStream(fileXml);
			SAXParserFactory fabrique = SAXParserFactory.newInstance();
			fabrique.setNamespaceAware(true);
			// Refuse les entités externes lorsque le parseur le permet.
			try {
				fabrique.setFeature("http://xml.org/sax/features/external-general-entities", false);
				fabrique.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			SAXParser parseur = fabrique.newSAXParser();
			GenealogyParserHandler handler = new GenealogyParserHandler(this,
					isNeedDelete);
			parseur.parse(stream, handler);
			stream.close();
			// Only the genealogies the handler lists as needing to be added are downloaded, using
			// the account's email and id.
			ArrayList<Genealogy> listGen = handler.getArrayNeeDAdd();
			DataDL dataDL = new DataDL();
			dataDL.setInterface(this);
			dataDL.downLoadGens(listGen, account.getEmail(),
					account.getMyId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void afterDL(final DataDL dl) {
		// The work runs on the UI thread because both branches touch views or dialogs.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!forGen) {
					loadGenView();
				} else {
					// rechargé la nouvelle Genealogy
					MyUtil.tabBarControll.reloadGen(myIdGen);
					forGen = false;
					dl.myDialog.dismiss();
				}
			}

		});
	}

	private void loadGenView() {
		// Reloaded so that a download that has just finished is shown.
		gen = (Genealogy) ObjectBase.getObjectFromAttribut("MYID", myIdGen,
				this, Genealogy.class);
		TextView view = (TextView) this.findViewById(R.id.title_gen);
		int intStatus = gen.getStatus();
		String strStatus;
		// Any status other than 0 is shown as public.
		if (intStatus != 0) {
			strStatus = " (Public)";
		} else {
			strStatus = " (Privée)";
		}
		view.setText(gen.getTitle() + strStatus);

		view = (TextView) this.findViewById(R.id.detail);
		String detail = "Individus: " + gen.getNumIndivs() + ", Familles: "
				+ gen.getNumFams();
		view.setText(detail);

		view = (TextView) this.findViewById(R.id.created);
		String created = "Créee: " + gen.getDateCreated();
		view.setText(created);

		view = (TextView) this.findViewById(R.id.modified);
		String textModif = gen.getDateModified();
		// The stored text is seconds:minutes:hours then day-month-year; it is shown as
		// day-month-year hours:minutes with the seconds dropped. If parsing fails, the raw text is
		// shown.
		SimpleDateFormat formatter = new SimpleDateFormat("ss:mm:HH dd-MM-yyyy");
		Date date = null;
		try {
			date = formatter.parse(textModif);
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		if (date != null) {
			textModif = formatter1.format(date);
		}
		view.setText("Modifiée: " + textModif);

		view = (TextView) this.findViewById(R.id.pers_source);
		if (gen != null) {
			final Individu individu = (Individu) ObjectBase
					.getObjectFromAttribut("MYID", gen.getSource(),
							GenealogyActivity.this, Individu.class);
			String strPersSource = "Personne Principale: "
					+ individu.getNameF() + " " + individu.getNameL();
			view.setText(strPersSource);
			Button cujus = (Button) findViewById(R.id.cujus);
			cujus.setFocusable(false);

			cujus.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					MyUtil.tabBarControll.tabHost.setCurrentTab(0);
					// The history is cleared so navigation starts again from this main person.
					MyUtil.tabBarControll.treeActivity.histories.clear();
					MyUtil.tabBarControll.treeActivity.setUITree(individu);
				}

			});

			Button deleteGen = (Button) findViewById(R.id.deleteGen);
			deleteGen.setFocusable(false);
			deleteGen.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					/*
					 * Supprime la généalogie.
					 */
					MyUtil.DeleteGen(gen, GenealogyActivity.this);
				}
			});
			/** Retour à la list des généalogies */
			Button retour = (Button) findViewById(R.id.retourToListGen);
			retour.setFocusable(false);
			retour.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					GenealogyActivity.this.finish();
				}

			});

			Button introduction = (Button) findViewById(R.id.introduction);
			introduction.setFocusable(false);

			introduction.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(GenealogyActivity.this,
							IntroductionActivity.class);
					startActivity(intent);
				}

			});
			// The sync button is shown only when the flag is true, and it carries the genealogy's
			// MYID as its tag.
			String update = String.valueOf(gen.getNeedUD());
			Button image = (Button) findViewById(R.id.image);
			TextView viewStatus = (TextView) findViewById(R.id.status);
			String strStat;
			if (update.equalsIgnoreCase("true")) {
				String idGen = gen.getMyId();
				image.setTag(idGen);
				image.setVisibility(View.VISIBLE);
				strStat = "Votre généalogie n'est plus synchronisée.";
			} else {
				image.setVisibility(View.GONE);
				strStat = "Votre généalogie est parfaitement synchronisée avec le site sync.example.";
			}
			image.setFocusable(false);
			image.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					String idGen = (String) v.getTag();
					refreshGen(idGen);
				}

			});
			viewStatus.setText(strStat);

		}

	}

	/**
	 * The stored sync time, in "yyyy-MM-dd HH:mm:ss" form, is sent as "yyyy/MM/dd HH:mm:ss", with
	 * dashes changed to slashes. If it is empty or cannot be parsed, an empty string is sent.
	 */
	public void refreshGen(String idGen) {
		Date date = null;
		if (gen.getTimeSyn() != null
				&& !gen.getTimeSyn().equalsIgnoreCase("")) {
			DateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				date = formatter.parse(gen.getTimeSyn());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String tempoTime = "";
		if (date != null) {
			tempoTime = formatter.format(date);
		}
		String timeSyn = tempoTime;
		DataDL dataDL = new DataDL();
		dataDL.setInterface(this);
		// This activity is both the DataDL callback and its parser delegate.
		dataDL.delegateParser = this;
		// The device's ANDROID_ID is sent with the request, along with the genealogy and account
		// ids.
		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		dataDL.downloadGen(gen.getMyId(), account.getMyId(),
				gen.getComplet(), android_id, timeSyn, "false");
		// Tells afterDL to reload the genealogy and close the download dialog instead of redrawing
		// this screen.
		forGen = true;
	}
}
