/*
 * Performs one HTTP POST off the calling thread and reports the outcome back by reflection. The
 * body is arrayPost as a URL-encoded form if set, else reqEntity as multipart. When
 * destinationFile is set before the thread starts, the response body is streamed into that file,
 * with progress pushed to myDialog through activity. Afterwards delegate gets httpClientFinishied
 * or multipartFinishied, chosen by body kind, or httpClientFailed on any exception. Each callback
 * receives this object, whose response field holds the server answer.
 */
package com.bratator.geneatiqueMobile.Utile;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ThreadDownload implements Runnable{
	public Object delegate;
	
	public HttpResponse response;
	public ArrayList<BasicNameValuePair>arrayPost=null;
	public MultipartEntity reqEntity;
	public String strUrl;
	public String destinationFile=null;//Uniquement pour le download zip
	public enum TypeThreadDownload
	{
		Request,
		DOWNLOADZIP
	}
	public ThreadDownload(Object del,ArrayList<BasicNameValuePair>array,String strUrl)
	{
		this.delegate=del;
		this.arrayPost=array;
		this.strUrl=strUrl;
	}
	public ThreadDownload(Object del,MultipartEntity reqEntity,String strUrl)
	{
		this.delegate=del;
		this.reqEntity=reqEntity;
		this.strUrl=strUrl;
	}

	/**
	 * Scans every pair and matches names ignoring case; a later match overwrites an earlier one,
	 * so [("id","1"),("ID","2")] with "id" gives "2". Returns null when nothing matches.
	 */
	public static String getInfosFromArrayBasic(ArrayList<BasicNameValuePair>array,String name)
	{
		String value=null;
		for(int i=0;i<array.size();i++)
		{
			BasicNameValuePair pair=array.get(i);
			if (pair.getName().equalsIgnoreCase(name))
				value=pair.getValue();
		}
		return value;

	}
	public TypeThreadDownload type;
	public Activity activity=null;
	public ProgressDialog myDialog=null;
	/**
	 * Skipped without an activity or a known total. The percentage is rounded up, e.g. 1 of 3
	 * bytes gives ceil(33.3) = 34; the dialog is touched on the UI thread and shown on the first
	 * update.
	 */
	private void updateProgress(final long downloadedSize,final long totalSize) 
	{
		
		if (activity!=null && totalSize>0)
		{
			final int percentage = (int) Math.ceil((downloadedSize*100.0 / totalSize));
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (myDialog!=null)
					{
						if (!myDialog.isShowing())
							myDialog.show();
						myDialog.setProgress(percentage);
					}
				}
			});
		}
	}
	public void run()
	{
		HttpClient httpclient=new DefaultHttpClient();
		HttpPost httppost=new HttpPost(strUrl);
		try {
			String nameMethod;
			// arrayPost takes precedence; each constructor sets only one of the two bodies.
			if (arrayPost!=null)
			{
				httppost.setEntity(new UrlEncodedFormEntity(arrayPost));
				nameMethod="httpClientFinishied";
			}
			else{
				httppost.setEntity(reqEntity);
				nameMethod="multipartFinishied";
			}
			
			this.response=httpclient.execute(httppost);
			if (destinationFile!=null)
			{
				// Get hold of the response entity (-> the data):
				HttpEntity entity = response.getEntity();
				long totalSize=0;
				long downloadedSize=0; 
				// The progress total is taken from the first Content-Length header; without one
				// (a chunked answer) no progress is shown.
				Header[] header=response.getHeaders("Content-Length");
				if (header.length>0)
					totalSize = Integer.parseInt(header[0].getValue());
				if (entity != null) {
					// Read the content stream
					InputStream instream = entity.getContent();

					// Write the content into the destination file
					BufferedOutputStream fos;
					byte[] buf = new byte[1024*1024];
						int numBytesRead;
					fos=new BufferedOutputStream(new FileOutputStream(destinationFile));
					

					// To track the status:
					do {
						// read returns -1 at end of stream, which ends the loop; each chunk is
						// written and counted before progress is reported.
						numBytesRead = instream.read(buf);
						if (numBytesRead > 0) {
							fos.write(buf,0,numBytesRead);
							downloadedSize+=numBytesRead;
							updateProgress(downloadedSize, totalSize);
						}
					} while (numBytesRead > 0);

					fos.flush();
					fos.close();
					instream.close();

					// Ensure that all the system resources are returned:
					httpclient.getConnectionManager().shutdown();
				} 

			}
			

			if (delegate!=null)
			{
				Class c = delegate.getClass();
				// getMethod finds only public methods whose single parameter is ThreadDownload; if
				// it is missing, or the callback itself throws, the exception falls to the catch
				// below and httpClientFailed is tried instead.
				Method method = c.getMethod(nameMethod, ThreadDownload.class);
				method.invoke(delegate, this);
			}

		}catch(Exception e){
			e.printStackTrace();
			try {


				// Errors while looking up or running the failure callback are only printed, so the
				// thread then ends quietly.
				if (delegate!=null)
				{
					Class c = delegate.getClass();
					Method method = c.getMethod("httpClientFailed", ThreadDownload.class);
					method.invoke(delegate, this);
				}

			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (InvocationTargetException e1) {
				e1.printStackTrace();
			}


		}

	}


}
