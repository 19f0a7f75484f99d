/*
 * Shows the genealogies of one account, found through the "Email" intent extra, as a list with a
 * header, and lets the user open, install or synchronise a genealogy, or delete the whole account.
 * Opening a genealogy that has individuals on the server but none stored locally goes through
 * downloadGen, which asks for confirmation and then has startServiceDl start the download service;
 * the chosen id is kept in idGenSelect. When afterDL is called, the list is rebuilt on the UI
 * thread and the kept genealogy is opened in TabBarController. refreshAccount posts a request on a
 * background ThreadDownload; httpClientFinishied saves the reply to a file, parses it with
 * GenealogyParserHandler and reloads the list. While a download runs, lockScreen makes orientation
 * changes pin the screen orientation.
 */
package com.bratator.geneatiqueMobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Adapter.ListGenAdapter;
import com.bratator.geneatiqueMobile.Class.Account;
import com.bratator.geneatiqueMobile.Class.AccountProvider;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.GenealogyProvider;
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

public class ListGenActivity extends Activity implements AdapterView.OnItemClickListener {

	
	/**
	 * Set by loadListGenView to the first account whose EMAIL matches the extra; refreshAccount,
	 * onItemClick and the download dialogs read its id, so loadListGenView must have run first, as
	 * onCreate ensures before onResume.
	 */
	Account mAccount;
	Boolean isLoading;
	
	/**
	 * Reset to false in onCreate, so every new instance starts out treating its destruction as a
	 * real exit.
	 */
	private Boolean mConfigurationChange;
	/**
	 * True from startServiceDl until afterDL dismisses the download dialog; only while it is true
	 * does onConfigurationChanged pin the orientation.
	 */
	private Boolean lockScreen = false;
	public ProgressDialog myDialog;
	
	/**
	 * Id of the genealogy the user confirmed for download; afterDL opens it once and then clears
	 * it, so a later callback does not open it again.
	 */
	private String idGenSelect = null;
	/**
	 * Action of the Intent used both to start and to stop the download service.
	 */
	private static final String IDSERVICE = "com.bratator.geneatiquemobile.service.downloadservice";
	/**
	 * Last intent passed to startService; it stays null until a download starts, so onDestroy then
	 * has nothing to stop.
	 */
	private Intent intentService = null;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mConfigurationChange = false;
		
		// Builds the list and sets mAccount, which onResume needs right after for refreshAccount.
		loadListGenView();
		
		
		// Stores this instance in a static field of MyUtil, replacing any earlier instance.
		MyUtil.listGenActivity = this;
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Each return to the foreground asks the server again for the account's genealogies; the
		// reply reaches httpClientFinishied with Type "ForRefreshAccount".
		refreshAccount();
		// MyUtil.canProgress is true only between onResume and onPause.
		MyUtil.canProgress = true;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MyUtil.canProgress = false;
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// mConfigurationChange est mis a true par onRetainNonConfigurationInstance :
		// on n'arrete le service que si l'on quitte vraiment l'activity
		if(intentService != null && !mConfigurationChange){
			stopService(intentService);
		}
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		
		mConfigurationChange = true;
		return null;
	}
	
	
	/**
	 * Posts the pairs Type=ForRefreshAccount and idAccount on a new thread so the network call
	 * stays off the UI thread.
	 */
	public void refreshAccount(){
		
		ArrayList<BasicNameValuePair> array = new ArrayList<BasicNameValuePair>();
		
		BasicNameValuePair valuePair = new BasicNameValuePair("Type", "ForRefreshAccount");
		array.add(valuePair);
		
		BasicNameValuePair valuePair1 = new BasicNameValuePair("idAccount", mAccount.getMyId());
		array.add(valuePair1);
		ThreadDownload threadDL = new ThreadDownload(this, array, "http://server.example/genealogie/Servlet/IphoneXmlNext");
		Thread threads = new Thread(threadDL);
		threads.start();
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Position 0 is the header view added in loadListGenView and is ignored; rows are shifted
		// by one, so position 3 reads gens.get(2).
		if(position > 0){
			ArrayList<ObjectBase> gens = mAccount.getGens();
			final Genealogy gen = (Genealogy)gens.get(position-1);
			ArrayList<ObjectBase> arr = gen.getArraySingleRelation(Individu.class);
			
			// The genealogy counts individuals but none is related locally, so it is not installed
			// yet and the user is asked first; for example 120 individuals and 0 local ones shows
			// the dialog, while any local individual opens it at once.
			if(gen.getNumIndivs() > 0 && arr.size() == 0){
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("Information");
				String strMessage = "Confirmez-vous installation de cette généalogie sur votre mobile";
				dialog.setMessage(strMessage);
				dialog.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// Confirming here leads to the second confirmation built by downloadGen,
						// in install mode.
						downloadGen(gen.getMyId(), false);
					}
					});
				dialog.setNegativeButton("Non", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						//nothing to do
					}
					});
				dialog.show();
				
			}else{
				startGenealogie(gen.getMyId());
			}
		}
	}
	
	
	/**
	 * Opens TabBarController with the genealogy id under the "IdGen" extra.
	 */
	public void startGenealogie(String idGen){
		Intent intent = new Intent();
		intent.setClass(this, TabBarController.class);
		
		Bundle bundle = new Bundle();
	    bundle.putString("IdGen", idGen);
	    intent.putExtras(bundle);
	    startActivity(intent);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gen, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Stays true for handled items; false for unknown ones so the default menu handling runs.
		boolean result = true;
		
		switch(item.getItemId())
		{
		case R.id.introduction:
			Intent intent = new Intent();
			intent.setClass(this, IntroductionActivity.class);
			startActivity(intent);
			break;
		case R.id.delete:
			deleteConfirm();
			break;
		case R.id.quitter:
			finish();
			break;
		default:
			result = false;
			break;
		}
		
		return result;
		
	}
	
	/**
	 * The first character is a flag and the rest the id: "0123" installs genealogy "123", "1123"
	 * synchronises it. A non-digit first character makes Integer.valueOf throw
	 * NumberFormatException, and an empty string makes substring throw.
	 */
	public void buttonActionGen(String PreidGen){
		// if PreidGen is 0XXX, this genealogy is to install, otherwise it is to synchronise
		String indict = PreidGen.substring(0, 1);
		String myIdGen = PreidGen.substring(1);
		
		if(Integer.valueOf(indict) == 0){
			downloadGen(myIdGen, false);
		}else{
			downloadGen(myIdGen, true);
		}
	}
	
	
	
	/**
	 * Reads the device's ANDROID_ID, reloads the genealogy by MYID, rewrites its stored sync time
	 * from dashes to slashes, and only on "Oui" starts the download service.
	 */
	private void downloadGen(final String myIdGen, final boolean isForSyn){
		
		
		final String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Information");
		String strMessage;
		
		if(!isForSyn)
			strMessage = "Veuillez vous installer cette généalogie ?";
		else
			strMessage = "Veuillez vous synchroniser cette généalogie ?";
		
		// Looked up by MYID, the server id, not by the local row id.
		final Genealogy gen = (Genealogy) ObjectBase.getObjectFromAttribut("MYID", myIdGen, this, Genealogy.class);
		
    	Date date = null;
    	// A null or empty sync time, or one that fails to parse (the stack trace is printed),
    	// leaves date null, so timeSyn is sent as null.
    	if(gen.getTimeSyn() != null && !gen.getTimeSyn().equalsIgnoreCase("")){

    		// Create a date formatter using your format string
    		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		
    		//  parse the date
    		try {
				date = formatter.parse (gen.getTimeSyn());
			} catch (ParseException e) {
				e.printStackTrace();
			}
    		
    	}
    	String tempoTime = null;
    	// Create a date formatter using your format string
		DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    	
    	if(date != null){
    		tempoTime = formatter.format(date);
    	}
    	// Copied into a final local so the anonymous listener below can capture it.
    	final String timeSyn = tempoTime;
		
		dialog.setMessage(strMessage);
		dialog.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					
					
					if(!isForSyn){
						
						// Installing always asks for a complete download with export flag "true";
						// synchronising uses the genealogy's own completeness and "false".
						startServiceDl(myIdGen, mAccount.getMyId() , true, android_id, timeSyn, "true");
					}else{
						
						startServiceDl(myIdGen, mAccount.getMyId() , gen.getComplet(), android_id, timeSyn,"false");
					}
					// Remembered so afterDL opens this genealogy once the download ends.
					idGenSelect = myIdGen;
					
				}
		});
		dialog.setNegativeButton("Non", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
			}
		});
		dialog.show();
	}
	
	/**
	 * Sets lockScreen before the service starts, so a rotation during the download pins the
	 * orientation.
	 */
	public void startServiceDl(String myIdGen, String idAccount, boolean isComplet, String idDevice, String timeSyn, String isForExport){
		
		lockScreen = true;
		
		// Kept in the field so onDestroy stops the same service.
		intentService = new Intent(IDSERVICE);
		Bundle bundle = new Bundle();
		bundle.putString("myIdGen", myIdGen);
		bundle.putString("idAccount", idAccount);
		bundle.putBoolean("isComplet", isComplet);
		bundle.putString("idDevice", idDevice);
		bundle.putString("timeSyn", timeSyn);
		bundle.putString("isForExport", isForExport);
		intentService.putExtras(bundle);
	    startService(intentService);
	}
	
	
	/**
	 * Empty: a failed refresh leaves the list as it was.
	 */
	public void httpClientFailed(ThreadDownload threadDL) {
		
	}
	
	/**
	 * Writes the reply to a file, then chooses by the posted Type: "ForRefreshGen" deletes the
	 * stored genealogy first and passes false to the handler, "ForRefreshAccount" passes true. Any
	 * exception is printed and the list is not reloaded.
	 */
	public void httpClientFinishied(ThreadDownload threadDL){
		try{
			// The same file name is used on every call, so each reply overwrites the previous one.
			File fileXml = new File(getExternalFilesDir(null),"test.xml");
			
			fileXml.createNewFile();
			
			InputStream inputStream = threadDL.response.getEntity().getContent();
			
			MyUtil.writeFile(inputStream, fileXml);
			
			boolean isNeedDelete = false;
			
			String type = ThreadDownload.getInfosFromArrayBasic(threadDL.arrayPost, "Type");
			if(type.equalsIgnoreCase("ForRefreshGen")){
				String idGen = ThreadDownload.getInfosFromArrayBasic(threadDL.arrayPost, "Gen");
				// Refresh gen, mettre à jour la Genealogy
				String arg = "MYID=?";
				String[] argV = {idGen};
				Cursor cur = this.managedQuery(GenealogyProvider.CONTENT_URI, Genealogy.ATTRIBUTS,arg, argV, null);
				// Takes the first row matching the posted id; an empty cursor makes get(0) throw,
				// which the catch below prints.
				Genealogy gen = (Genealogy) ObjectBase.getArrayObject(this, cur, "Genealogy").get(0);
				// delete gen
				gen.delete();
				isNeedDelete = false;
			}else if(type.equalsIgnoreCase("ForRefreshAccount")){
				isNeedDelete = true;
			}
			
			FileInputStream stream= new FileInputStream(fileXml);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
		    SAXParser parseur = factory.newSAXParser(); 
		    GenealogyParserHandler  handler = new GenealogyParserHandler(this, isNeedDelete);
		    parseur.parse(stream, handler);
		    stream.close();
		    
		    // Parsing ran on the calling thread; the list is rebuilt on the UI thread because
		    // views may only be changed there.
		    this.runOnUiThread(new Runnable() {
                public void run() {
                	loadListGenView();
                }
            });
			    
		}catch (Exception e) {
		    e.printStackTrace();
		}
		
	}
	
	public void beforeDL() {
		
	}
	
	/**
	 * After "Valider", shows an indeterminate progress dialog, then on a background thread deletes
	 * the account and its folder and finishes the activity.
	 */
	private void deleteConfirm(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Confirmation");
		dialog.setMessage("Voulez-vous supprimer ce compte ?");
		dialog.setPositiveButton("Valider", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					myDialog = ProgressDialog.show(ListGenActivity.this,
							   "Chargement...", "", true);
					Thread thread = new Thread(new Runnable() {
						       public void run() {
						    	   
						    	   mAccount.delete();							    
									//delete file in repertory
									File file = new File(getExternalFilesDir(null),mAccount.getMyId());
									MyUtil.deleteDirectory(file);
									myDialog.dismiss();
									finish();
						       }
						    });
					thread.start();
				}
		});
		dialog.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
			}
		});
		dialog.show();
	}
	
	/**
	 * Returns true at the first linked genealogy with status 0, false when none has it or the
	 * account has no genealogy.
	 */
	private boolean existGenPrivate(Account account){
		// regarder si il y a encore une genealogie de statut 0
		ArrayList<ObjectBase> objs = account.getArraySingleRelation(Genealogy.class);
		for(int i=0; i < objs.size(); i++){
			Genealogy gen = (Genealogy)objs.get(i);
			if(gen.getStatus() == 0){
				return true;
			}
		}
		
		return false;
		
	}
	
	/**
	 * Inflates the whole layout again on each call, so the header is added to a fresh ListView and
	 * never twice.
	 */
	private void loadListGenView(){
		setContentView(R.layout.list_genea);
		
		// Requires the "Email" extra; without extras getExtras() returns null and this throws.
		String email = getIntent().getExtras().getString("Email");
		
		String arg = "EMAIL=?";
		String[] argV = {email};
		Cursor cur = this.managedQuery(AccountProvider.CONTENT_URI, null,arg, argV, null);
		Account account = (Account) ObjectBase.getArrayObject(this, cur, "Account").get(0);
		mAccount = account;
		
		arg = "IDACCOUNT=?";
		// Reuses argV; genealogies are filtered by the account's local row id, not by its MYID.
		argV[0] = String.valueOf(account.getId());
		cur = this.managedQuery(GenealogyProvider.CONTENT_URI, null,arg, argV, null);
		ListGenAdapter adapter = new ListGenAdapter(this, cur);
		
		ListView listView = (ListView)findViewById(R.id.listView1);
		TextView header = (TextView) getLayoutInflater().inflate(R.layout.header_list, null);
		String textHeader = "Liste des généalogies du compte \"" + email + "\"";
		header.setText(textHeader);
		// The header takes position 0, which is why onItemClick subtracts one.
		listView.addHeaderView(header);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		
		ImageView viewDel = (ImageView)findViewById(R.id.delete);
		viewDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
    			deleteConfirm();
            }
        });

	}
	
	
	
	/**
	 * Called when a download ends; reloads the account by email, then does all view work on the UI
	 * thread.
	 */
	public void afterDL(final DataDL dl){
		
		String email = getIntent().getExtras().getString("Email");
		
		// recuperation du Compte
		String arg = "EMAIL=?";
		String[] argV = {email};
		Cursor cur = this.managedQuery(AccountProvider.CONTENT_URI, null,arg, argV, null);
		ArrayList<ObjectBase> array = ObjectBase.getArrayObject(this, cur, "Account");
		
		Account account = (Account) array.get(0);
		existGenPrivate(account);
		
		this.runOnUiThread(new Runnable() {
            public void run() {
            	
            	// Cleared on the UI thread together with the list rebuild.
            	isLoading = false;
            	loadListGenView();
            	
            	if(dl!= null && dl.myDialog != null){
	    			dl.myDialog.dismiss();
	    			
	    			// The orientation lock is released only when a download dialog was there to
	    			// dismiss.
	    			lockScreen = false;
            	}
            	
            	// Opened after the list is rebuilt, then cleared so it is opened only once.
            	if(idGenSelect != null){
            		//start intent
            		startGenealogie(idGenSelect);
            		idGenSelect = null;
            	}
            	
            	
            	
            }
        });
		
	}
	
	
	/**
	 * Only while a download runs does a rotation pin the activity to the orientation it just took.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(lockScreen){
			switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				lockScreenRotation(Configuration.ORIENTATION_PORTRAIT);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				lockScreenRotation(Configuration.ORIENTATION_LANDSCAPE);
				break;
			case Configuration.ORIENTATION_SQUARE:
				lockScreenRotation(Configuration.ORIENTATION_SQUARE);
				break;
			default:
				break;
				
			}
		}
	}
	
	/**
	 * Maps a Configuration orientation to the matching requested screen orientation; other values
	 * unpin it.
	 */
	private void lockScreenRotation(int orientation){
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Configuration.ORIENTATION_SQUARE:
			// Square has no constant of its own here, so it is pinned to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
	}
}
