/*
 * Downloads genealogies from a sync server and imports them on the device, reporting to a host
 * Activity through methods it finds by reflection (beforeDL, getMyActiviy, afterDL, errorDL). In
 * the login or demo path, parserXMLGen fetches the account's genealogy list and downLoadGens works
 * through it one genealogy at a time: a places archive first, then individuals and families in
 * chunks of LIMITNUM. Each reply reaches httpClientFinishied, which picks the next request from
 * the reply's Type and the counters in infosGen. In the sync or export path, downloadGen(String,
 * ...) sends a multipart request; multipartFinishied then polls the status until it reports
 * completion, downloads and parses a data archive, and ends with a places download that calls
 * afterDL. Replies arrive on worker threads, so every dialog and Toast change goes through
 * runOnUiThread, and every failure ends in failedDL.
 */
package com.bratator.geneatiqueMobile.Utile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.PowerManager;
import android.widget.Toast;

import com.bratator.geneatiqueMobile.Class.Account;
import com.bratator.geneatiqueMobile.Class.AccountProvider;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Parser.DataParserHandler;
import com.bratator.geneatiqueMobile.Parser.FamilyParserHandler;
import com.bratator.geneatiqueMobile.Parser.GenealogyParserHandler;
import com.bratator.geneatiqueMobile.Parser.IndividuParserHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The ThreadDownload instances created below receive this object, and the interface methods
 * httpClientFinishied, httpClientFailed and multipartFinishied are where their results come back.
 */
public class DataDL implements ThreadDownloadInterface {
	
	/**
	 * Values sent in the "Type" form field. FORINDIV and FORFAM are also keys in infosGen and
	 * prefixes of chunk archive names, and httpClientFinishied branches on the Type echoed back
	 * from the request.
	 */
	private static final String FORPLACE ="ForDLPla";
	private static final String FORINDIV ="ForDLIndiv";
	private static final String FORFAM ="ForDLFam";
	public static final String FORDEMON ="ForDemon";
	private static final String FORSTATUS ="ForStatus";
	public static final String FORLOGIN ="ForLogin";
	
	
	/**
	 * infosGen key for the index of the current chunk of the current type; it sets the request's
	 * Min and appears in chunk file names.
	 */
	private static final String NUMDLS = "AccountKeyNumDL";
	/**
	 * Maximum number of individuals or families asked for in one chunk request.
	 */
	private static final int LIMITNUM = 500;
	
	/**
	 * Context given to DataParserHandler when the sync archive is parsed; nothing in this class
	 * assigns it.
	 */
	public Context delegateParser;
	/**
	 * Host activity. Nearly every method dereferences it, so setInterface must be called before
	 * any download starts.
	 */
	private Activity dataDLInterface = null;
	/**
	 * Genealogies still to download; the one in progress is always element 0 and is removed once
	 * its families are done.
	 */
	private ArrayList<?> listGen;

	public ProgressDialog myDialog = null;
	private Genealogy currentGen;
	/**
	 * Remaining item counts under FORINDIV and FORFAM, plus the chunk index under NUMDLS; rebuilt
	 * for each genealogy in downloadGen(Genealogy, String).
	 */
	private HashMap<String, Integer> infosGen;
	public String idDevice;
	public String myIdGen;

	public String emailAccount; 
	public String pathAccount; 
	/**
	 * True for a synchronisation and false for an export; passed to DataParserHandler.
	 */
	public boolean isForSyn;
	/**
	 * countDL and totalDL drive the progress bar; the status poll overwrites both with the
	 * server's figures.
	 */
	private int countDL;
	private int totalDL;
	public PowerManager.WakeLock wl;
	public void setInterface(Activity interfaceD)
	{
		this.dataDLInterface = interfaceD;
	}

	public Object getInterface() {
		return dataDLInterface;
	}

	/**
	 * Calls beforeDL only when an interface is set, but then looks up getMyActiviy on it without a
	 * check, so setInterface is required. test.xml is created here and then overwritten with the
	 * raw server reply.
	 */
	public void startDL(String _type,String _email,String _mdp) throws Exception 
	{
		if(this.dataDLInterface != null)
			invokeMethodInterface("beforeDL", null, null);

		Activity act = (Activity)this.invokeMethodInterfaceOb("getMyActiviy", null, null);

		File logPath =act.getExternalFilesDir(null);
		File file = new File(logPath, "test.xml");
		file.createNewFile();
		parserXMLGen(file,_type,_email,_mdp);
	}
	/**
	 * getMethod finds only public methods, including inherited ones; null classes and objs mean a
	 * no-argument call. Any exception the callback throws comes back wrapped in
	 * InvocationTargetException.
	 */
	private void invokeMethodInterface(String nameM,Class<?>[] classes,Object[] objs) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		Class<? extends Object> cls = this.dataDLInterface.getClass();
		Method method =null;
		method = cls.getMethod(nameM,classes);
		method.invoke(dataDLInterface,objs);
	}

	/**
	 * Same lookup as invokeMethodInterface, but hands back the callback's return value.
	 */
	private Object invokeMethodInterfaceOb(String nameM,Class<?>[] classes,Object[] objs) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		Class<? extends Object> cls = this.dataDLInterface.getClass();
		Method method =null;
		method = cls.getMethod(nameM,classes);
		Object ob =  method.invoke(dataDLInterface,objs);
		return ob;
	}
		/******* chargement du fichier XML *****/
	public  void parserXMLGen(final File fileXml,final String type,final String name,final String pass) throws Exception
	{
		// Form fields for the first request: either login and password, or only the demo type.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2); 
		// Outside demo mode the login must be non-empty and must not match any stored Account's
		// email, ignoring case; either failure throws before any thread is started.
		if(!type.equals(FORDEMON))
		{
			if (name == null || name.equalsIgnoreCase("") ) {
				throw new Exception("Veuillez vous saisir le Login !");
			}
			Cursor cur = (dataDLInterface).getContentResolver().query(AccountProvider.CONTENT_URI,null, null, null, null);
			ArrayList<ObjectBase> array = ObjectBase.getArrayObject(dataDLInterface,cur,"Account");
			cur.close();
			for (int i = 0; i < array.size(); i++) {
				Account tempo = (Account)array.get(i);
				if(name.equalsIgnoreCase(tempo.getEmail()))
					throw new Exception("Ce login existe déjà,veuillez vous saisir un autre !");
			}
			nameValuePairs.add(new BasicNameValuePair("Type",FORLOGIN));
			nameValuePairs.add(new BasicNameValuePair("Login",name));
			nameValuePairs.add(new BasicNameValuePair("PassWord",pass));
		}
		else 
		{
			nameValuePairs.add(new BasicNameValuePair("Type",FORDEMON));
		}

		// The request runs on its own thread, so parserXMLGen returns before any reply; all later
		// work and error reporting happen on that thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("http://sync-server.example/genealogie/Servlet/IphoneXmlNext"); 
				try {

					ArrayList<?> listGen;
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);

					BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					// Collects the whole reply with a line separator after each line, so the saved
					// text ends with a trailing separator.
					while ((line = in.readLine()) != null) 
					{
						sb.append(line +NL);
					}
					in.close();
					String page = sb.toString();
					BufferedWriter out = new BufferedWriter(new FileWriter(fileXml));
					out.write(page);
					out.close();


					// The same text is parsed from memory, encoded with the platform default
					// charset by getBytes.
					InputStream inputStream = new ByteArrayInputStream(page.getBytes());
					SAXParserFactory fabrique = SAXParserFactory.newInstance();
					fabrique.setNamespaceAware(true);
					DefaultHandler handler = new GenealogyParserHandler(dataDLInterface,Boolean.valueOf(false));  
					try
					{
						SAXParser parseur = fabrique.newSAXParser();
						parseur.parse(inputStream,handler );          
						listGen = (ArrayList<?>)((GenealogyParserHandler) handler).getArrayNeeDAdd();
						
						// A reply without an account ends the thread silently: no afterDL, no
						// errorDL and no Toast.
						if(((GenealogyParserHandler) handler).getAccount() == null) 
							return;
						
						emailAccount = ((GenealogyParserHandler) handler).getAccount().getEmail();
						Activity act = (Activity)invokeMethodInterfaceOb("getMyActiviy", null,null);
						File logPath =act.getExternalFilesDir(null);
						// Each account gets a directory named after its id under the app's
						// external files directory.
						File file = new File(logPath, ((GenealogyParserHandler) handler).getAccount().getMyId());
						if(!file.isDirectory())
						{
							file.mkdirs();
						}
						// Demo accounts start downloading at once; a login instead hands this
						// object back to the activity through afterDL(DataDL).
						if(type.equals(FORDEMON))
						{
							downLoadGens(listGen,emailAccount,((GenealogyParserHandler) handler).getAccount().getMyId());
						}
						else
						{
							//callback sur l'activite
							Class[] clas  = {DataDL.class};
							Object[] objs = {DataDL.this};
							invokeMethodInterface("afterDL", clas, objs);
						}
					} catch (ParserConfigurationException pce) 
					{
						failedDL(pce);
					} 
					catch (SAXException se) 
					{
						failedDL(se);

					}catch (SecurityException e) 
					{
						e.printStackTrace();
					} 
					catch (IllegalArgumentException e) 
					{
						e.printStackTrace();
					} 
					catch (NoSuchMethodException e) 
					{
						e.printStackTrace();
					} 
					catch (IllegalAccessException e) 
					{
						e.printStackTrace();
					}
					catch (InvocationTargetException e) 
					{
						e.printStackTrace();
					}
				} 
				catch (ClientProtocolException e) 
				{
					failedDL(e);
				} catch (IOException e) 
				{
					failedDL(e);
				}
			}
		});
		thread.start();
	}
	/***** choisir une generalogie a DL ********/
	public void downLoadGens(ArrayList<?> _listGen,String _email,String _idAccount) 
	{

		emailAccount = _email;
		listGen = _listGen;
		if(listGen.size() != 0)
		{
			// A null account id keeps pathAccount from an earlier call, which is how the repeated
			// calls for later genealogies reuse the same directory.
			if(_idAccount != null)
			{
				File file = new File(dataDLInterface.getExternalFilesDir(null), _idAccount);
				pathAccount = file.getAbsolutePath();
			}
			// Closes the previous genealogy's dialog; downloadGen(Genealogy, String) opens a new
			// one.
			if(myDialog != null)
				preogressDismiss();

			Genealogy gen = (Genealogy)listGen.get(0);
			downloadGen(gen,_email);
		}
		else
		{
			if(dataDLInterface != null)
			{
				//callback sur l'activite
				try {
					if(myDialog != null)
						preogressDismiss();
					Class[] clas  = {DataDL.class};
					Object[] objs = {DataDL.this};
					invokeMethodInterface("afterDL", clas, objs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	/***** Download a Gen with ID ********/
	public void downloadGen(String _idGen,String _email,boolean isComplet,String _idDevice,String timeSyn,String isForExport)
	{

		
		if(MyUtil.isOnline(dataDLInterface))
		{
			PowerManager pm = (PowerManager) dataDLInterface.getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			wl.acquire();
			this.idDevice = _idDevice;
			this.myIdGen = _idGen;
			// Any casing of "true" selects export mode; every other value selects sync.
			if(isForExport.equalsIgnoreCase("true"))
			{
				isForSyn = false;
				MyUtil.MyTrackerEvent(MyUtil.TrackGenealogie,"Telechargement",dataDLInterface);
			}
			else
			{
				MyUtil.MyTrackerEvent(MyUtil.TrackGenealogie,"Synchronisation",dataDLInterface);
				isForSyn = true;
			}
			File file = new File(dataDLInterface.getExternalFilesDir(null), _email);
			pathAccount = file.getAbsolutePath();
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
	
			try {
				reqEntity.addPart("idGen", new StringBody(_idGen));
				// A null sync time is sent as an empty field.
				reqEntity.addPart("timeDateSyn", new StringBody((timeSyn == null)?"":timeSyn));
				reqEntity.addPart("email", new StringBody(_email));
				reqEntity.addPart("isForce", new StringBody("true"));
				reqEntity.addPart("idClientGW", new StringBody(_idDevice));
				reqEntity.addPart("isForExport", new StringBody(isForExport));
				reqEntity.addPart("isMobile", new StringBody("true"));
				if(isComplet)
					reqEntity.addPart("isComplet", new StringBody("true"));
				else
					reqEntity.addPart("isComplet", new StringBody("false"));
				
				Date date = new Date();//get the current date
				// The device's local time is sent in the pattern year/month/day
				// hour:minute:second, 24-hour clock.
				DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				String strlocal = formatter.format(date);
				
				reqEntity.addPart("timeGW", new StringBody(strlocal));
					
				ThreadDownload td = new ThreadDownload(this,reqEntity,"http://sync-server.example/genealogie/Servlet/SynGeneatique");
				td.type = ThreadDownload.TypeThreadDownload.Request;
				Thread thread = new Thread(td);
				thread.start();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
		}
		else
		{
			Toast.makeText(dataDLInterface.getApplicationContext(),
					"Internet n'est pas disponible ! Veuillez ré-essayer"+ " ultérieurement...", Toast.LENGTH_SHORT).show();
		}
	}
	/**** Start Downloading un Gen ****/
	public void downloadGen(final Genealogy gen,String email)
	{
		currentGen = gen;
		int numIndiv = gen.getNumIndivs();
		int numFam = gen.getNumFams(); 
		
		if(numIndiv == 0)
		{
			// nothing to fetch: go on with the other genealogies
			listGen.remove(gen);
			downLoadGens(listGen,emailAccount,null);
			return;
		}
		infosGen = new HashMap<String, Integer>();
		infosGen.put(FORINDIV,numIndiv);
		infosGen.put(FORFAM,numFam);
		infosGen.put(NUMDLS,0);
		requestForDLPla(gen.getMyId(), true);
		// One step per chunk of each type, plus one for places. Example: 1200 individuals and 300
		// families give ceil(2.4)=3 + ceil(0.6)=1 + 1 = 5 steps.
		totalDL =   (int) Math.ceil((double)numIndiv/LIMITNUM) + (int) Math.ceil((double)numFam/LIMITNUM) + 1;//1 PLA 
		countDL = 0;
		// The orientation stays fixed while the dialog is up; preogressDismiss and failedDL set it
		// back to SENSOR.
		dataDLInterface.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		dataDLInterface.runOnUiThread(new Runnable() {
			public void run() {
				myDialog = new ProgressDialog(dataDLInterface);
				myDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				myDialog.setCancelable(false);
				myDialog.setMessage("Chargement... " +gen.getTitle());
				myDialog.show();
			}
		});
		
	}




	/**** Downloading Place ******/
	public void requestForDLPla(String _idGen,Boolean continu) 
	{
		ArrayList<BasicNameValuePair> array = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair valuePair = new BasicNameValuePair("Type",FORPLACE);
		array.add( valuePair);
		valuePair = new BasicNameValuePair("Gen",_idGen);
		array.add(valuePair);
		valuePair = new BasicNameValuePair("Continue",String.valueOf(continu));
		array.add(valuePair);
		Thread thread = new Thread(new ThreadDownload(this,array,"http://sync-server.example/genealogie/Servlet/IphoneXmlNext"));
		thread.start();
	}
	/**** Downloading Individus,Familles ******/
	public void requestForDLData(Genealogy _gen,String _email,String type)  
	{
		int intIndivis = infosGen.get(type);
		int intDownload = infosGen.get(NUMDLS);
		int intMin = intDownload*LIMITNUM;
		intIndivis -= LIMITNUM;
		int intMax;
		if(intIndivis > 0)
		{
			intMax = LIMITNUM;
		}
		else
		{
			intMax = intIndivis + LIMITNUM;
		}
		ArrayList<BasicNameValuePair> array = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair valuePair = new BasicNameValuePair("Type",type);
		array.add( valuePair);
		valuePair = new BasicNameValuePair("Gen",_gen.getMyId());
		array.add(valuePair);
		valuePair = new BasicNameValuePair("Min",String.valueOf(intMin));
		array.add(valuePair);
		valuePair = new BasicNameValuePair("Max",String.valueOf(intMax));
		array.add(valuePair);
		Thread thread = new Thread(new ThreadDownload(this,array,"http://sync-server.example/genealogie/Servlet/IphoneXmlNext"));
		thread.start();

	}
	/**
	 * Asks the server for the progress of this device's sync; httpClientFinishied's FORSTATUS
	 * branch reads the reply and keeps polling until it reports completion.
	 */
	public void statServletServer()
	{
		ArrayList<BasicNameValuePair> array = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair valuePair = new BasicNameValuePair("idClientGW",idDevice);
		array.add( valuePair);
		valuePair = new BasicNameValuePair("Type",FORSTATUS);
		array.add( valuePair);
		Thread thread = new Thread(new ThreadDownload(this,array,"http://sync-server.example/genealogie/Servlet/StatSynchro"));
		thread.start();
	}
	
	/**
	 * Needs myDialog and pathAccount to be set already. The archive is written to Data.zip in the
	 * account directory, and multipartFinishied's DOWNLOADZIP branch handles it.
	 */
	public void downFileZip(String _idGen)
	{
		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		try {
			reqEntity.addPart("user", new StringBody("emailMobile"));
			reqEntity.addPart("mobile", new StringBody("passwordMobile"));
			reqEntity.addPart("idGen", new StringBody(_idGen));
			reqEntity.addPart("type",new StringBody("import"));


			ThreadDownload td = new ThreadDownload(this,reqEntity,"http://sync-server.example/genealogie/Servlet/DownloadXmlZip");
			myDialog.setMessage("Téléchargement de fichier");
			td.myDialog = myDialog;
			td.activity = this.dataDLInterface;
			td.destinationFile = pathAccount + "/" + "Data.zip";
			td.type = ThreadDownload.TypeThreadDownload.DOWNLOADZIP;
			Thread thread = new Thread(td);
			thread.start();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();

		}
	}
	/**
	 * Tells the server the sync of myIdGen is over; called only after every data file has parsed.
	 */
	public void finSyn()
	{
		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		try {
			reqEntity.addPart("user", new StringBody("emailMobile"));
			reqEntity.addPart("pass", new StringBody("passwordMobile"));
			reqEntity.addPart("idGen", new StringBody(myIdGen));
			ThreadDownload td = new ThreadDownload(this,reqEntity,"http://sync-server.example/genealogie/Servlet/SynFin");
			Thread thread = new Thread(td);
			thread.start();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();

		}
	}

	/**
	 * Turns a failed request into an IOException that names its URL, so it is reported like any
	 * other download failure.
	 */
	public void httpClientFailed(ThreadDownload threadDL) {
		failedDL(new IOException("Echec de " + threadDL.strUrl));
	}

	/** Ends a download that failed: rolls back its import, closes its dialog and tells the user and the activity. */
	private void failedDL(Exception e)
	{
		e.printStackTrace();
		MyUtil.endParseTransaction();
		// failedDL runs on worker threads, so the dialog and Toast are handled on the UI thread.
		dataDLInterface.runOnUiThread(new Runnable() {
			public void run() {
				if(myDialog != null)
				{
					myDialog.dismiss();
					dataDLInterface.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				Toast.makeText(dataDLInterface.getApplicationContext(),
						"Le téléchargement a échoué ! Veuillez ré-essayer ultérieurement...", Toast.LENGTH_SHORT).show();
			}
		});
		try {
			invokeMethodInterface("errorDL", new Class[] {DataDL.class}, new Object[] {this});
		} catch (NoSuchMethodException e1) {
			// only the accounts screen waits for the end of a failed download
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * A Request result means the server accepted the sync: polling starts and a new progress
	 * dialog is shown. A DOWNLOADZIP result means the archive is on disk: the old Data directory
	 * is replaced, the files are parsed in order, and finSyn and a final places download follow.
	 */
	public void multipartFinishied(ThreadDownload threadDL) {
		if(threadDL.type == ThreadDownload.TypeThreadDownload.Request)
		{
			statServletServer();
			dataDLInterface.runOnUiThread(new Runnable() {
				public void run() {
					myDialog = new ProgressDialog(dataDLInterface);
					myDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					myDialog.setCancelable(false);
					myDialog.setMessage("La génération des fichiers");
					myDialog.show();
				}
			});
		}
		else if(threadDL.type == ThreadDownload.TypeThreadDownload.DOWNLOADZIP)
		{
			dataDLInterface.runOnUiThread(new Runnable() {
				public void run() {
					myDialog.setMessage("mise en place de la généalogie");
					// Reset so the places step after parsing counts from zero.
					countDL = 0;
				}
			});
			File directoryData  = new File( pathAccount + "/" + "Data");
			if(directoryData.exists())
				MyUtil.deleteDirectory(directoryData);

			Decompress decomp = new Decompress(pathAccount + "/" + "Data");
			decomp.unzip( pathAccount + "/" + "Data.zip" );

			// parse les fichiers XMLImportDepuisMA_0.xml, _1.xml, ... tant qu'ils existent
			int countFile = 0;
			String pathData =  pathAccount + "/Data/" + "XMLImportDepuisMA_" + countFile + ".xml";
			File fileD = new File(pathData);
			// One map is passed to every file's handler, so entries added while parsing earlier
			// files are still there for later ones.
			HashMap<String,HashMap <String,String>> dictTag = new HashMap<String,HashMap <String,String>> ();
			while(fileD.exists())
			{
				try
				{
					InputStream inputStream = new FileInputStream(fileD);
					SAXParserFactory fabrique = SAXParserFactory.newInstance();
					fabrique.setNamespaceAware(true);
					DefaultHandler handler = new DataParserHandler(delegateParser,dictTag,this,isForSyn);   

					SAXParser parseur = fabrique.newSAXParser();
					try {
						parseur.parse(inputStream,handler );
					} finally {
						inputStream.close();
					}
				}
				catch (Exception e) 
				{
					// The first file that fails to parse stops the loop; finSyn and the places
					// download are not sent.
					failedDL(e);
					return;
				}
				countFile++;
				pathData =  pathAccount + "/Data/" + "XMLImportDepuisMA_" + countFile + ".xml";
				fileD = new File(pathData);
			}
			finSyn();
			requestForDLPla(myIdGen, false);
		}
	}

	
	
	/**
	 * Handles form-request replies by the Type they were sent with: places, status poll, or a
	 * chunk of individuals or families. Any exception, including one from a callback, ends in
	 * failedDL.
	 */
	public void httpClientFinishied(final ThreadDownload object) {
			
		try
		{
			ArrayList<BasicNameValuePair> array = object.arrayPost;
			String type = ThreadDownload.getInfosFromArrayBasic(array,"Type");
			String idGen = ThreadDownload.getInfosFromArrayBasic(array,"Gen");
			String isContinue = ThreadDownload.getInfosFromArrayBasic(array,"Continue");
			InputStream inputStream = object.response.getEntity().getContent();
			if(type.equalsIgnoreCase(FORPLACE))
			{
				// The places archive is saved as PLA_ plus the genealogy id and unzipped into a
				// directory of the same name.
				File fileZip = new File(pathAccount,"PLA_"+ idGen +".zip");
				MyUtil.writeFile(inputStream,fileZip);
				Decompress decomp = new Decompress(pathAccount + "/" + "PLA_"+ idGen);
			    decomp.unzip(fileZip.getAbsolutePath());
					
				if(!Boolean.valueOf(isContinue))
				{
					if(dataDLInterface != null)
					{
						//callback sur l'activite
						Class[] clas  = {DataDL.class};
						Object[] objs = {DataDL.this};
						invokeMethodInterface("afterDL", clas, objs);
					}
				}
				else
				{
					// The chunk index is still 0 from downloadGen(Genealogy, String), so
					// individuals start at Min 0.
					progressIncrease();
					requestForDLData(currentGen, emailAccount,FORINDIV);
				}
			}
			else if(type.equalsIgnoreCase(FORSTATUS))
			{
				String rs	= MyUtil.convertStreamToString(inputStream);
				// The reply is split on slashes; with more than five parts, field 2 is the done
				// count and field 4 the total.
				String[] tempo = rs.split("/");
				if(tempo.length > 5)
				{
					countDL = Integer.valueOf(tempo[2]);
					totalDL = Integer.valueOf(tempo[4]);
					if(MyUtil.canProgress)
					{
						dataDLInterface.runOnUiThread(new Runnable() {
							public void run() {
								MyUtil.progressIncrease(countDL,totalDL, myDialog);
							}
						});
					}
				}
				if(!MyUtil.StringContainsSub(rs,"TERMINE"))
				{
					// Polls every two seconds on this worker thread until the reply contains
					// TERMINE.
					Thread.sleep(2000);
					statServletServer();
				}
				else
				{
					dataDLInterface.runOnUiThread(new Runnable() {
						public void run() {
								// downFileZip runs on the UI thread because it changes the
								// dialog's message.
								downFileZip(myIdGen);
						}
					});
				}
			}
			else
			{
				// Chunk archives are named type_genealogy id_chunk index, so each chunk unzips
				// into its own directory and is never mixed with the others.
				File fileZip = new File(pathAccount,type+"_"+ idGen + "_" + infosGen.get(NUMDLS) + ".zip");
				MyUtil.writeFile(inputStream,fileZip);
				Decompress decomp = new Decompress(pathAccount + "/" + type+"_"+ idGen + "_" + infosGen.get(NUMDLS));
				decomp.unzip( fileZip.getAbsolutePath() );

				int intIndivis = infosGen.get(type);
				File dir = new File(pathAccount + "/" + type+"_"+ idGen + "_" + infosGen.get(NUMDLS));
				String[] children = dir.list();
				// list() returns null when the extracted directory does not exist, for example
				// when the archive held no entries.
				if(children == null)
				{
					inputStream.close();
					throw new IOException("Archive vide : " + dir);
				}
				// Only the first entry of the extracted directory is parsed.
				File fileXml = new File(pathAccount + "/" + type+"_"+ idGen + "_" + infosGen.get(NUMDLS) +"/"+ children[0]);
				
				InputStream  isS = new FileInputStream(fileXml);
				SAXParserFactory fabrique = SAXParserFactory.newInstance();
				fabrique.setNamespaceAware(true);



				DefaultHandler handler  = null;
				if(type.equalsIgnoreCase(FORINDIV)){
					
					handler = new IndividuParserHandler(dataDLInterface);
				}
				else if(type.equalsIgnoreCase(FORFAM)){
		
					handler = new FamilyParserHandler(dataDLInterface);        

				}
		
				SAXParser parseur = fabrique.newSAXParser();
				try {
					parseur.parse(isS,handler);
				} finally {
					isS.close();
				}
				progressIncrease();
				// More than LIMITNUM left means another chunk of the same type. Example: 1200
				// individuals go 1200 to 700 to 200 over chunks 0 to 2, and at 200 the families
				// begin at chunk 0. With zero families, one request with Max 0 is still sent, and
				// its reply completes the genealogy.
				if(intIndivis > LIMITNUM)
				{
					intIndivis -= LIMITNUM;
					int intDownload = infosGen.get(NUMDLS);
					intDownload++;
					infosGen.put(NUMDLS, intDownload);
					infosGen.put(type,intIndivis);
					requestForDLData(currentGen, emailAccount,type);
				}
				else if(type.equalsIgnoreCase(FORINDIV))
				{
					infosGen.put(NUMDLS, 0);
					requestForDLData(currentGen, emailAccount,FORFAM);
				}
				else if(type.equalsIgnoreCase(FORFAM))
				{
					// The genealogy is marked complete and saved before it leaves the list, then
					// the next one starts.
					currentGen.setComplet(true);
					currentGen.update();
					listGen.remove(currentGen);
					downLoadGens(listGen,emailAccount,null);
				}
			}			
				inputStream.close();
		} 
		catch (Exception e) 
		{
			failedDL(e);
		}
	}


	/**
	 * Rounds up: 2 of 5 steps gives 40, and 1 of 3 gives ceil(33.3)=34. Requires myDialog; it is
	 * shown again if it was hidden.
	 */
	public void progressIncrease()
	{	
		countDL++;
		final int percentage = (int) Math.ceil((double) (countDL)*100/totalDL);
		if(MyUtil.canProgress)
		{
			dataDLInterface.runOnUiThread(new Runnable() {
				public void run() {
					if(!myDialog.isShowing())
						myDialog.show();
					myDialog.setProgress(percentage);
				}
			});
		}
	}
	/**
	 * Dismisses on the UI thread and lets the orientation follow the sensor again.
	 */
	private void preogressDismiss()
	{
		dataDLInterface.runOnUiThread(new Runnable() {
			public void run() {
				myDialog.dismiss();
				dataDLInterface.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		});
	}

}
