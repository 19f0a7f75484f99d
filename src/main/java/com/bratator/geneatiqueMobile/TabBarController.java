package com.bratator.geneatiqueMobile;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TabHost;

import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.GenealogyProvider;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.util.ArrayList;

/**
 * Hosts four tabs (tree, individuals, places, genealogy) for the genealogy whose id arrives as the
 * "IdGen" extra.
 */
public class TabBarController extends TabActivity {
	public Long idGen;
	public TabHost tabHost;
	public TreeActivity treeActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Requires extras carrying "IdGen". With no extras, getExtras() returns null and this line
        // throws.
        String myIdGen=getIntent().getExtras().getString("IdGen");
        String arg="MYID=?";
        String [] argV=new String[] {myIdGen};
        // The id is bound through the "?" placeholder, and managedQuery ties the cursor to this
        // activity's lifecycle.
        Cursor cur=managedQuery(GenealogyProvider.CONTENT_URI, null, arg,argV, null );
        ArrayList<ObjectBase> gens = ObjectBase.getArrayObject(this,cur, "Genealogy");
        // With no matching row, no layout is set, tabHost stays null, and MyUtil never gets this
        // instance.
        if(gens.size()>0){
        	Genealogy gen=(Genealogy) gens.get(0);
        	// The tabs receive the id read back from the row, not the incoming string.
        	idGen=gen.getId();
 	        
 	        /** TabHost will have Tabs */
 	        setContentView(R.layout.tab);
 	        tabHost = (TabHost)findViewById(android.R.id.tabhost); 
 	        
 	        /** TabSpec used to create a new tab. 
 	         * By using TabSpec only we can able to setContent to the tab. 
 	         * By using TabSpec setIndicator() we can set name to tab. */
 	      
 	        /** tid1 is firstTabSpec Id. */
 	        TabHost.TabSpec firstTabSpec = tabHost.newTabSpec("tid1");       
 	        TabHost.TabSpec secondTabSpec = tabHost.newTabSpec("tid2");
 	        TabHost.TabSpec thirdTabSpec = tabHost.newTabSpec("tid3");
 	        TabHost.TabSpec fourthTabSpec = tabHost.newTabSpec("tid4");
 	        
 	        /** TabSpec setIndicator() is used to set name for the tab. */
 	        /** TabSpec setContent() is used to set content for a particular tab. */
 	       Resources res=getResources(); 
 	        Intent intentTree = new Intent().setClass(this, TreeActivity.class);
 	        Bundle bundle=new Bundle();		       
 	        // Every tab activity reads its genealogy from the same "IdGen" extra, passed as a
 	        // string.
 	        bundle.putString("IdGen", String.valueOf(idGen));
 	        intentTree.putExtras(bundle);
 	         
 	        firstTabSpec.setIndicator("Arbre",res.getDrawable(R.drawable.tree)).setContent(intentTree);
 	        
 	        Intent intentName = new Intent().setClass(this, MyActivityGroup.class);
	        Bundle bundleName=new Bundle();		       
	        bundleName.putString("IdGen", String.valueOf(idGen));
	        // The individuals tab gets LastNameActivity's class name under "ClassActivity" along
	        // with the id.
	        bundleName.putString("ClassActivity", LastNameActivity.class.getName());
	        intentName.putExtras(bundleName);
 	        secondTabSpec.setIndicator("Individus",res.getDrawable(R.drawable.individual)).setContent(intentName);
 	        
 	        Intent intentPlace = new Intent().setClass(this, PlaceActivity.class);
	        Bundle bundlePlace=new Bundle();		       
	        bundlePlace.putString("IdGen", String.valueOf(idGen));
	        intentPlace.putExtras(bundlePlace);
 	        thirdTabSpec.setIndicator("Lieu",res.getDrawable(R.drawable.place)).setContent(intentPlace);
 	        
 	        Intent intentGen = new Intent().setClass(this, GenealogyActivity.class);
	        Bundle bundleGen=new Bundle();		       
	        bundleGen.putString("IdGen", String.valueOf(idGen));
	        intentGen.putExtras(bundleGen);
 	         fourthTabSpec.setIndicator("Généalogie",res.getDrawable(android.R.drawable.ic_dialog_info)).setContent(intentGen);
 	        
 	        /** Add the TabSpec to the TabHost to display. */
 	        tabHost.addTab(firstTabSpec);
 	        tabHost.addTab(secondTabSpec);
 	        tabHost.addTab(thirdTabSpec);
 	        tabHost.addTab(fourthTabSpec);
 	        
 	       // Published only after all tabs exist, so anything reaching it through MyUtil sees a
 	       // complete controller.
 	       MyUtil.tabBarControll=this;
        }
        
	}
	
	/**
	 * Rebuilds all tabs for another genealogy. Needs tabHost from onCreate and at least one
	 * matching row, because gens.get(0) throws on an empty result.
	 */
	public void reloadGen(String myIdGen){
		 // Old tabs are removed before the layout is set again, so the same tags "tid1".."tid4"
		 // can be reused.
		 tabHost.clearAllTabs();
	        String arg="MYID=?";
	        String [] argV=new String[] {myIdGen};
	        Cursor cur=managedQuery(GenealogyProvider.CONTENT_URI, null, arg,argV, null );
	        ArrayList<ObjectBase> gens = ObjectBase.getArrayObject(this,cur, "Genealogy");

	        	Genealogy gen=(Genealogy) gens.get(0);
	        	idGen=gen.getId();
	 	        
	 	        /** TabHost will have Tabs */
	 	        setContentView(R.layout.tab);
	 	        // Looked up again because setContentView replaced the view tree.
	 	        tabHost=(TabHost) this.findViewById(android.R.id.tabhost); 
	 	        /** TabSpec used to create a new tab. 
	 	         * By using TabSpec only we can able to setContent to the tab. 
	 	         * By using TabSpec setIndicator() we can set name to tab. */
	 	      
	 	        /** tid1 is firstTabSpec Id. */
	 	        TabHost.TabSpec firstTabSpec = tabHost.newTabSpec("tid1");       
	 	        TabHost.TabSpec secondTabSpec = tabHost.newTabSpec("tid2");
	 	        TabHost.TabSpec thirdTabSpec = tabHost.newTabSpec("tid3");
	 	        TabHost.TabSpec fourthTabSpec = tabHost.newTabSpec("tid4");
	 	        
	 	        /** TabSpec setIndicator() is used to set name for the tab. */
	 	        /** TabSpec setContent() is used to set content for a particular tab. */
	 	       Resources res=getResources(); 
	 	        Intent intentTree = new Intent();
	 	       // CLEAR_TOP is added to each tab intent here, unlike in onCreate.
	 	       intentTree.setClass(this, TreeActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 	         Bundle bundle=new Bundle();		       
	 	         bundle.putString("IdGen", String.valueOf(idGen));
	 	        intentTree.putExtras(bundle);
	 	        firstTabSpec.setIndicator("Arbre",res.getDrawable(R.drawable.tree)).setContent(intentTree);
	 	        
	 	        Intent intentName = new Intent();
	 	      intentName.setClass(this, MyActivityGroup.class).addFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        Bundle bundleName=new Bundle();		       
		        bundleName.putString("IdGen", String.valueOf(idGen));
		        bundleName.putString("ClassActivity", LastNameActivity.class.getName());
		        intentName.putExtras(bundleName);
	 	        secondTabSpec.setIndicator("Individus",res.getDrawable(R.drawable.individual)).setContent(intentName);
	 	        
	 	        Intent intentPlace = new Intent();
	 	       intentPlace.setClass(this, PlaceActivity.class).addFlags(
	 					Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        Bundle bundlePlace=new Bundle();		       
		        bundlePlace.putString("IdGen", String.valueOf(idGen));
		        intentPlace.putExtras(bundlePlace);
	 	        thirdTabSpec.setIndicator("Lieu",res.getDrawable(R.drawable.place)).setContent(intentPlace);
	 	       
	 	        Intent intentGen = new Intent();
	 	      intentGen.setClass(this, GenealogyActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        Bundle bundleGen=new Bundle();		       
		        bundleGen.putString("IdGen", String.valueOf(idGen));
		        intentGen.putExtras(bundleGen);
	 	         fourthTabSpec.setIndicator("Généalogie",res.getDrawable(android.R.drawable.ic_dialog_info)).setContent(intentGen);
	 	        /** Add the TabSpec to the TabHost to display. */
	 	        tabHost.addTab(firstTabSpec);
	 	        tabHost.addTab(secondTabSpec);
	 	        tabHost.addTab(thirdTabSpec);
	 	        tabHost.addTab(fourthTabSpec);
	 	         
	}
	

	
}
