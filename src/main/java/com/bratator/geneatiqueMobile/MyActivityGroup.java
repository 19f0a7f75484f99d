/*
 * Hosts a stack of sub-activities for one genealogy inside a single container view, tracked in
 * arrayActivity; only the top entry's window is shown. onCreate either restores the stack kept
 * over a configuration change or starts the class named by the "ClassActivity" extra as the first
 * entry. Back shows the previous entry and pops the top one, or asks to close when one is left;
 * the search key toggles the search bar of the shown sub-activity, held in edit.
 * httpClientFinishied sets the genealogy to status 2 when the server answers "Good" and reattaches
 * the top entry, otherwise it switches the tab bar to its first tab.
 */
package com.bratator.geneatiqueMobile;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.Utile.ThreadDownload;
import com.bratator.geneatiqueMobile.View.EditTextClear;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MyActivityGroup extends ActivityGroup {

	/**
	 * Each entry maps "intent" and "nameActivity"; the last entry is the one on screen. The list
	 * is handed back across configuration changes by onRetainNonConfigurationInstance.
	 */
	public ArrayList<HashMap<String, Object>> arrayActivity = new ArrayList<HashMap<String, Object>>();

	LinearLayout container;
	/**
	 * Search bar of the sub-activity currently shown; reassigned each time a sub-activity view is
	 * attached, and used by onKeyDown.
	 */
	EditTextClear edit;
	
	/**
	 * From the "IdGen" extra; matched as MYID in httpClientFinishied but as _id by the delete menu
	 * item.
	 */
	String myIdGen;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try{
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.my_activitygroup);
			container = (LinearLayout)findViewById(R.id.myActivityView);

			// Non-null only when this group is recreated after a configuration change, since
			// onRetainNonConfigurationInstance returns the stack.
			Object data = getLastNonConfigurationInstance();
			// if data exists that previous activity exists, resume previous activity
			if(data != null){
				
				arrayActivity = (ArrayList<HashMap<String, Object>>)data;
				myIdGen = getIntent().getExtras().getString("IdGen");
				HashMap<String, Object> map = arrayActivity.get(arrayActivity.size()-1);
				Intent intent = (Intent) map.get("intent");
				String str = (String) map.get("nameActivity");
				
				// Restarts the top entry under its stored name and intent, so the screen comes
				// back where it was.
				Window subActivity = getLocalActivityManager().startActivity(str, intent);
			    View view = subActivity.getDecorView();
			    
			    container.addView(view);
			    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			    // Makes the sub-activity's decor view fill the container.
			    params.width = LinearLayout.LayoutParams.FILL_PARENT;
			    params.height = LinearLayout.LayoutParams.FILL_PARENT;
			    view.setLayoutParams(params);
			    
			    edit = (EditTextClear)view.findViewById(R.id.search_layout);
			    
			}else{
				
				Bundle bunde = MyActivityGroup.this.getIntent().getExtras();
				String idGen = bunde.getString("IdGen");
				myIdGen = idGen;
				
				// Must be a fully qualified class name; otherwise Class.forName throws
				// ClassNotFoundException, which is printed and nothing is shown.
				String clas =bunde.getString("ClassActivity");
				//to run the sub-Activity
				Class<?> clasAct = Class.forName(clas);
				Intent intent = new Intent(this, clasAct);
				Bundle bundle = new Bundle();
			    bundle.putString("IdGen", idGen);
			    intent.putExtras(bundle);
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The first entry is always registered under the name "LastNameActivity".
				Window subActivity = getLocalActivityManager().startActivity("LastNameActivity", intent);
				
			    View view = subActivity.getDecorView();
			    
			    container.addView(view);
			    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			    params.width = LinearLayout.LayoutParams.FILL_PARENT;
			    params.height = LinearLayout.LayoutParams.FILL_PARENT;
			    view.setLayoutParams(params);
			    
			    edit = (EditTextClear)view.findViewById(R.id.search_layout);
			    
			    HashMap<String, Object> mapActivity = new HashMap<String, Object>();
	    		mapActivity.put("intent", intent);
	    		mapActivity.put("nameActivity", "LastNameActivity");
	    		arrayActivity.add(mapActivity);
			}
			
			// Acts as one search key press once the first view is attached, toggling the search
			// bar from its initial visibility.
			onKeyDown(KeyEvent.KEYCODE_SEARCH, null);
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	
	@Override
	protected void onResume() {
	       super.onResume();
	   }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      INPUT_METHOD_SERVICE);
		
		
		// back: revenir a la sous-activite precedente, ou proposer de fermer la genealogie
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
			  // With three entries, index 1 is shown and index 2 removed, leaving two; with one
			  // entry a close confirmation is asked instead.
			  if(arrayActivity.size() > 1){
				  
				  HashMap<String, Object> map = arrayActivity.get(arrayActivity.size()-2);
				  Intent intent = (Intent) map.get("intent");
				  String str = (String) map.get("nameActivity");
				  
				  container = (LinearLayout)findViewById(R.id.myActivityView);
				  container.removeAllViews();

				  
				  Window subActivity = getLocalActivityManager().startActivity(str, intent);
				  View view = subActivity.getDecorView();

				  container.addView(view);
				  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
				  params.width = LinearLayout.LayoutParams.FILL_PARENT;
				  params.height = LinearLayout.LayoutParams.FILL_PARENT;
				  view.setLayoutParams(params);
				  
				  // Removed only after the previous view is attached, so the list's last entry
				  // always matches the screen.
				  arrayActivity.remove(arrayActivity.size()-1);
				  edit = (EditTextClear)view.findViewById(R.id.search_layout);
				  
			  }else{
				  
				  AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle("Confirmation");
					dialog.setMessage("Voulez-vous fermer cette généalogie ?");
					dialog.setPositiveButton("Valider", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
					});
					dialog.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							
						}
					});
					dialog.show();
			  }
			  result = true;
		  }else if (keyCode == KeyEvent.KEYCODE_SEARCH){
			  
			  // Hiding closes the keyboard, clears the text and removes the bar; showing focuses
			  // the inner field and forces the keyboard open.
			  if(edit.getVisibility() == View.VISIBLE){
				  
				  imm.hideSoftInputFromWindow(edit.getWindowToken(),  
				  0);
				  edit.edit.setText("");
				  edit.setVisibility(View.GONE);
			  }else{
				  edit.setVisibility(View.VISIBLE);
				  edit.edit.requestFocus();
				  imm.showSoftInput(edit.edit,  
				  InputMethodManager.SHOW_FORCED);
			  }
			  result = true;
		  } else {
		      // Other keys keep their default handling.
		      result = super.onKeyDown(keyCode, event);
		  } 
		  
		  return result;
		}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_name, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		
		switch(item.getItemId())
		{
		case R.id.introduction:
			Intent intent = new Intent();
			intent.setClass(this, IntroductionActivity.class);
			startActivity(intent);
			break;
		case R.id.delete:
			// The genealogy is found by its _id column before MyUtil.DeleteGen handles it.
			Genealogy gen = (Genealogy) ObjectBase.getObjectFromAttribut("_id", myIdGen, this, Genealogy.class);
			MyUtil.DeleteGen(gen, this);
			break;
		case R.id.quitter:
			finish();
			break;
		case R.id.search:
			// The search menu item behaves like the search key.
			onKeyDown(KeyEvent.KEYCODE_SEARCH, null);
			break;
		default:
			result = false;
			break;
		}
		
		return result;
		
	}
	
	@Override
	public Object onRetainNonConfigurationInstance(){
		// Returns the stack so the next instance's onCreate can restore it.
		return arrayActivity;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result of "jump" (any case) switches the tab bar to its first tab; anything else,
		// including no data, rebuilds the layout and reattaches the top entry.
		String value = data == null ? null : data.getStringExtra("someValue");
		if(value != null && value.equalsIgnoreCase("jump"))
		{
			MyUtil.tabBarControll.tabHost.setCurrentTab(0);
		}else{
			setContentView(R.layout.my_activitygroup);
			container = (LinearLayout)findViewById(R.id.myActivityView);

			HashMap<String, Object> map = arrayActivity.get(arrayActivity.size()-1);
			Intent intent = (Intent) map.get("intent");
			String str = (String) map.get("nameActivity");
			
			Window subActivity = getLocalActivityManager().startActivity(str, intent);
		    View view = subActivity.getDecorView();
		    
		    // The view is detached from its old parent first, because a view that still has a
		    // parent cannot be added to another one.
		    ViewGroup viewP = (ViewGroup)view.getParent();
		    viewP.removeView(view);
		    
		    container.addView(view);
		    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		    params.width = LinearLayout.LayoutParams.FILL_PARENT;
		    params.height = LinearLayout.LayoutParams.FILL_PARENT;
		    view.setLayoutParams(params);
		    
		    edit = (EditTextClear)view.findViewById(R.id.search_layout);
		}
		
		
	}
	
	/**
	 * The dialog cannot be cancelled; "Ok" switches the tab bar back to its first tab.
	 */
	public void httpClientFailed(ThreadDownload threadDL) {

        new AlertDialog.Builder(this)
            .setTitle("Erreur") 
            .setCancelable(false)
            .setMessage("Il y a problème d'internet ou serveur, Veuillez réessayer dans quelques instants")
            .setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            
                        	MyUtil.tabBarControll.tabHost.setCurrentTab(0);
                        }
                    }).show();
	}
	
	public void httpClientFinishied(final ThreadDownload threadDL){
		
		// Reading the reply and updating views both run on the UI thread.
		MyActivityGroup.this.runOnUiThread(new Runnable() {
            public void run() {
		
				try{
					InputStream inputStream = threadDL.response.getEntity().getContent();
					String result = MyUtil.convertStreamToString(inputStream);
					String stringValide = "Good";
					// Only the exact text "Good", ignoring case, counts as success.
					if(result.equalsIgnoreCase(stringValide)){
						
						
				    	Genealogy gen = (Genealogy) ObjectBase.getObjectFromAttribut("MYID", myIdGen, MyActivityGroup.this, Genealogy.class);
				    	// Status 2 is written to the stored genealogy before the views are
				    	// rebuilt.
				    	gen.setStatus(2);
				    	gen.update();
				    	
				    	// redemarrer toutes les sous view
				    	
				    	setContentView(R.layout.my_activitygroup);
						container = (LinearLayout)findViewById(R.id.myActivityView);

						// The top entry is restarted so its view shows the updated status.
						HashMap<String, Object> map = arrayActivity.get(arrayActivity.size()-1);
						Intent intent = (Intent) map.get("intent");
						String str = (String) map.get("nameActivity");
						
						Window subActivity = getLocalActivityManager().startActivity(str, intent);
					    View view = subActivity.getDecorView();
					    
					    ViewGroup viewP = (ViewGroup)view.getParent();
					    viewP.removeView(view);
					    
					    container.addView(view);
					    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
					    params.width = LinearLayout.LayoutParams.FILL_PARENT;
					    params.height = LinearLayout.LayoutParams.FILL_PARENT;
					    view.setLayoutParams(params);
					    
					    edit = (EditTextClear)view.findViewById(R.id.search_layout);
						
					}else{
						MyUtil.tabBarControll.tabHost.setCurrentTab(0);
					}
					
				}catch (Exception e) {
					   e.printStackTrace();
				}
            }
		});
	}
}
