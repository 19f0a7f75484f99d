/*
 * Runs as a started Android service that turns each start intent into a server sync or export
 * request. onStart copies the intent's extras into a new DataDL whose delegateParser is this
 * service. downloadGen stores the device, myIdGen, sync flag and account folder in fields, builds
 * a browser-compatible multipart form from its arguments, and posts it on a new thread through
 * ThreadDownload. A second DataDL carries the same values to that thread. A broadcast receiver is
 * kept registered from onCreate to onDestroy.
 */
package com.bratator.geneatiqueMobile.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.bratator.geneatiqueMobile.Utile.DataDL;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.Utile.ThreadDownload;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Background service that builds the multipart sync or export request and hands its answer to a
 * DataDL.
 */
public class DownloadService extends Service {
	public String emailAccount;
	public String myIdGen;
	public String idDevice;
	public int totalDL=0;
	public int countDL=0;
	public boolean isForSyn;//export si false
	public String pathAccount;//Chemin du compte
	private final static String FORSTATUS="ForStatus";
	private final static String FORPLACE="ForDLPla";

	/**
	 * Returns null, so the service cannot be bound and is driven only through start intents.
	 */
	public IBinder onBind(Intent t){
		return null;
	}

	public void onCreate() {
		super.onCreate();
		
		if (serviceReceiver!=null)
		{
			IntentFilter intentFilter = new IntentFilter(MyUtil.TODOWNLOADSERVICE);
			registerReceiver(serviceReceiver, intentFilter);
		}
	}
	
	public void onStart(Intent i,int startId) 
	{
		// A null intent is skipped. Absent string extras come back null and an absent isComplet
		// comes back false.
		if (i!=null)
		{
			Bundle b=i.getExtras();
			String myIdGen=b.getString("myIdGen");
			String idAccount=b.getString("idAccount");
			boolean isComplet=b.getBoolean("isComplet");
			String idDevice=b.getString("idDevice");
			String timeSyn=b.getString("timeSyn");
			String isForExport=b.getString("isForExport");
			
			DataDL dL=new DataDL();
			dL.setInterface(MyUtil.listGenActivity);
			// delegateParser points back to this service, so the DataDL holds a reference to it.
			dL.delegateParser=this;
			dL.downloadGen(myIdGen,idAccount,isComplet,idDevice,timeSyn,isForExport);
		}
	}
	
	public void downloadGen(String myIdGen,String idAccount,boolean isComplet,String idDevice,String timeSyn,String isForExport)
	{
		this.idDevice=idDevice;
		this.myIdGen=myIdGen;
		// Only a value equal to "true", ignoring case, means export: "TRUE" gives isForSyn false,
		// while "false" or any other text gives true.
		if (isForExport.equalsIgnoreCase("true"))
			this.isForSyn=false;
		else
			this.isForSyn=true;
		// The account folder is named after idAccount under the app's external files directory.
		File file=new File(getExternalFilesDir(null),idAccount);
		this.pathAccount=file.getAbsolutePath();
		
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			reqEntity.addPart("idGen", new StringBody(myIdGen));
			// A missing sync time is sent as an empty part, so timeDateSyn is always present.
			if (timeSyn==null)
				timeSyn="";
			reqEntity.addPart("timeDateSyn", new StringBody(timeSyn));
			reqEntity.addPart("email", new StringBody(idAccount));//email compte geneatique
			reqEntity.addPart("isForce", new StringBody("true"));
			reqEntity.addPart("idClientGW", new StringBody(idDevice));
			reqEntity.addPart("isForExport", new StringBody(isForExport));
			reqEntity.addPart("isMobile", new StringBody("true"));
			// isComplet is sent only when true; otherwise the part is left out rather than sent as
			// false.
			if (isComplet)
				reqEntity.addPart("isComplet", new StringBody("true"));


			String strUrl="https://server.example/sync";

			// The POST runs on its own thread. ThreadDownload then finds
			// multipartFinishied(ThreadDownload) or httpClientFailed(ThreadDownload) by name on a
			// DataDL set up as in onStart, which carries the sync on.
			DataDL dL=new DataDL();
			dL.setInterface(MyUtil.listGenActivity);
			dL.delegateParser=this;
			dL.idDevice=idDevice;
			dL.myIdGen=myIdGen;
			dL.isForSyn=isForSyn;
			dL.pathAccount=pathAccount;
			ThreadDownload httpRequOperation=new ThreadDownload(dL,reqEntity,strUrl);
			httpRequOperation.type=ThreadDownload.TypeThreadDownload.Request;

			Thread t = new Thread(httpRequOperation);
			t.start();
		} catch (UnsupportedEncodingException e) {

			// If a part cannot be encoded, only the stack trace is printed: no thread starts and
			// no callback follows.
			e.printStackTrace();


		}
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(serviceReceiver);
	}
	//Receiver for "ToDOWNLOADService" broadcasts, ignores them
	private BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent)
		{

		}
	};


}
