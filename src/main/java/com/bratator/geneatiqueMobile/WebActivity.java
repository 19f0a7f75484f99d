/*
 * Start screen that shows a web news page with JavaScript enabled, plus a continue button that
 * leads to GeneatiqueMobileActivity. When Introduction.xml is absent from the app's external files
 * directory, IntroductionActivity is opened on top at creation. The back key steps back through
 * the page history before leaving the activity. A tracking event is sent on every start.
 */
package com.bratator.geneatiqueMobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.io.File;

public class WebActivity extends Activity implements View.OnClickListener 
{

    WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("https://www.news-portal.example/cms/actualite.html");
        mWebView.setWebViewClient(new MyWebViewClient());
        
        Button contin = (Button) findViewById(R.id.contin);
        contin.setOnClickListener(this);
        
        // getExternalFilesDir(null) is the app-specific external folder; the introduction is
        // opened on each creation while that file is missing from it.
        File fileXml = new File(getExternalFilesDir(null),"Introduction.xml");
        if (!fileXml.exists()) {
        	Intent intent = new Intent();
        	intent.setClass(this, IntroductionActivity.class);
        	startActivity(intent);
        }
        
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	MyUtil.MyTrackerEvent(MyUtil.TrackGenealogie, "Demarrage", this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)   {
    	boolean b;
    	if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) { 
    		mWebView.goBack();
    		b=true; }
    	else { b = super.onKeyDown(keyCode, event); }
    	return  b;
    } 
    
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if ("https".equalsIgnoreCase(uri.getScheme())) {
                view.loadUrl(url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, GeneatiqueMobileActivity.class);
		startActivity(intent);
	}
}
