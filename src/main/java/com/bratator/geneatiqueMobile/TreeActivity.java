package com.bratator.geneatiqueMobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Adapter.TreeAdapter;
import com.bratator.geneatiqueMobile.Class.Family;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.GenealogyProvider;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Enum.EnumIndividu;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.View.ViewIndividu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cette classe affiche l'arbre de la genealogie
 */
public class TreeActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

	//pour avoir les individus qui sont passer par le view Individu pour avoir un back autonome
	public ArrayList<Individu> histories = new ArrayList<Individu>();


	/******************************************/
	/*     	Field declaration            */
	/****************************************/
	// Adapteur
	private TreeAdapter adapter;
	// Header Section du listView
	private TextView headerSection; 

	/**
	 * Called when the activity is first created.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//on recupere les elements
		Object data = getLastNonConfigurationInstance();
		// On a configuration change the saved navigation stack comes back here, so the tree
		// reopens on the last individual shown instead of the genealogy's source. An empty stack,
		// left by a genealogy without source, starts over as on a first start.
		if (data != null && !((ArrayList<?>) data).isEmpty()) {
			// on recupere l'array
			histories = (ArrayList<Individu>) data;

			// on recupere le dernier indice
			Individu last = histories.get(histories.size() - 1);
			// setUITree appends its argument again, so the extra copy is removed just after. For
			// example, [A, B] becomes [A, B, B] and then [A, B] again.
			setUITree(last);

			//on supprime du tableau
			histories.remove(histories.size()-1);

		}

		else {

			// on recupere l'extra
			String idGen = getIntent().getExtras().getString("IdGen");

			String arg = "_id=?";
			String[] argV = {idGen};
			Cursor cur = managedQuery(GenealogyProvider.CONTENT_URI, 
					null,arg, argV, null);
			ArrayList<?> gens = ObjectBase.getArrayObject(this,cur,"Genealogy");
			// Takes the first row of the query by _id, so the extra must name an existing
			// genealogy.
			Genealogy gen = (Genealogy) gens.get(0);

			Individu self = gen.getIndivSource();
			// A genealogy with no source individual cannot be drawn, so the only way out is the
			// non-cancelable dialog that opens the billing screen.
			if (self==null){

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Erreur").setCancelable(false).
				setMessage("Aucune personne est dans cette généalogie").
				setPositiveButton("Ok", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent();
						intent.setClass(TreeActivity.this,
								com.bratator.geneatiqueMobile.BillingActivity.class);
						startActivityForResult(intent, 1);	

					}

				}).
				show();
			}
			else{
				this.setUITree(self);
			}



		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Registers this instance with the tab bar each time it comes to the front.
		MyUtil.tabBarControll.treeActivity = this;
	}


	@Override
	public void onClick(View v) {

		ViewIndividu viewIndiv = (ViewIndividu)v;
		Individu indiv = viewIndiv.getIndividu();

		//On recupere le type
		EnumIndividu type = viewIndiv.type;


		// Tapping the centre person opens their detail screen. Tapping a father or mother redraws
		// the tree around that parent and pushes them onto the history.
		switch (type){
		case SELF:
			Intent intent = new Intent();
			intent.setClass(this,
					com.bratator.geneatiqueMobile.DetailIndividuActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("IdIndiv", indiv.getMyId());
			intent.putExtras(bundle);
			startActivity(intent);

			break;

		default:

			//on change la vue
			this.setUITree(indiv);

			break;

		}

	}

	// le Presenter
	public void setUITree(Individu self){


		//on le set dans le top de la croute
		histories.add(self);

		// Montre l'interface
		setContentView(R.layout.tree_genea);

		ListView listView = (ListView)this.findViewById(R.id.listView1);  
		headerSection = (TextView) findViewById(R.id.header_section);

		Individu father = null;
		Individu mather = null;

		Family fam = self.getFamily();

		if (fam != null) {
			father = fam.getIndivFather();
			mather = fam.getIndivMather();
		}



		// Création de l'header
		LinearLayout header;
		header = (LinearLayout) this.getLayoutInflater().inflate(R.layout.head_tree,null);

		ViewIndividu viewFather = (ViewIndividu)header.findViewById(R.id.father);
		if (father!=null) {
			viewFather.setAttributWithIndiv(father, EnumIndividu.FATHER);
			viewFather.setOnClickListener(this);
		}

		ViewIndividu viewMather= (ViewIndividu)header.findViewById(R.id.mather);
		if (mather!=null) {
			viewMather.setAttributWithIndiv(mather, EnumIndividu.MATHER);
			viewMather.setOnClickListener(this);
		}

		ViewIndividu viewSelf = (ViewIndividu)header.findViewById(R.id.self);
		viewSelf.setAttributWithIndiv(self, EnumIndividu.SELF);
		viewSelf.setOnClickListener(this);


		// The header is added before setAdapter because older ListView versions reject header
		// views added afterwards. Passing false makes it unselectable, so clicks on it never reach
		// onItemClick as a row.
		listView.addHeaderView(header, null, false);

		ArrayList<Individu> spouses = self.getSpouses();  
		ArrayList<Individu> children = self.getChildren();  
		ArrayList<HashMap<String,Object>> array = new ArrayList<HashMap<String, Object>>();


		//Section des spouses
		if (spouses.size()>0){
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put(MyUtil.NAMESECTION, "Conjoints");
			map.put(MyUtil.CONTARRAY, spouses);
			array.add(map);
		}


		//section des enfants
		if (children.size()>0){
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put(MyUtil.NAMESECTION, "Enfants");
			map.put(MyUtil.CONTARRAY, children);
			array.add(map);
		}

		int typeAdapter = MyUtil.getTypeCellInt(this);
		adapter = new TreeAdapter(this,array,self,false,typeAdapter);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);


		MyUtil.MyTrackerEvent(MyUtil.TrackAffichage, "NavigationDansArbre", this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int clickedPosition, long id) {

		// If the actual view is select position Section of the listView is 0
		// So passe that row by Header
		if ( clickedPosition> 0 ) { 

			int position = clickedPosition - 1; // On décrémente la position afin d'éviter les problèmes de header
			// shift the position by a value of 1

			Individu indiv = (Individu)this.adapter.getItem(position);
			this.setUITree(indiv);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Keeps the floating section title in step with the section of the first visible row. It
		// is hidden when the adapter gives no name.
		String nameHeader = adapter.nameHeaderSection(firstVisibleItem);

		if (nameHeader != null) {
			headerSection.setVisibility(View.VISIBLE);
			headerSection.setText(nameHeader);
		}
		else {
			headerSection.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	//bouton back
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)   {
		boolean b;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//on prend l'avant derniere element si jamais c pas vide

			if (histories.size() > 1){
				//on recupere l'elelment
				Individu history = histories.get(histories.size()-2);


				//On met l'interface et on supprime 2 elts un pour la suppression et l'autre car set IUTree le recree
				this.setUITree(history);

				histories.remove(histories.size()-1);
				histories.remove(histories.size()-1);

			}
			else {

				// With one entry or fewer there is nothing left to go back to, so Back asks before
				// closing the genealogy.
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("Confirmation");
				dialog.setMessage("Voulez-vous fermer cette généalogie ?");
				dialog.setPositiveButton("Valider", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				dialog.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				dialog.show();
			}
			b=true;
		}
		else {
			b = super.onKeyDown(keyCode, event); 
		}
		return  b;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_tree, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b;
		switch (item.getItemId()) {
		case R.id.introduction:
			Intent intent = new Intent();
			intent.setClass(this, com.bratator.geneatiqueMobile.IntroductionActivity.class);
			startActivity(intent);
			b = true;
			break;

		case R.id.delete:
			String idGen = getIntent().getExtras().getString("IdGen");
			Genealogy gen = (Genealogy) ObjectBase.getObjectFromAttribut(
					"_id", idGen, this, Genealogy.class);
			MyUtil.DeleteGen(gen, this);
			b = true;
			break;

		case R.id.quitter:
			finish();
			b = true;
			break;

		case R.id.deCujus:
			// on recupere l'extra
			String idGend = getIntent().getExtras().getString("IdGen");
			String idIndiv = ((Genealogy)ObjectBase.getObjectFromAttribut("_id", 
					idGend,this,Genealogy.class)).getSource();
			// Jumps back to the genealogy's source individual and pushes it onto the history like
			// any other navigation.
			Individu individu = (Individu) ObjectBase.getObjectFromAttribut(
					"MYID", idIndiv, this, Individu.class);
			if (individu != null)
				this.setUITree(individu);

			b = true;
			break;	

		default:
			b = false;
			break;
		}

		return b;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the navigation stack to the next instance, which reads it back in onCreate through
		// getLastNonConfigurationInstance.
		return histories;
	}

}
