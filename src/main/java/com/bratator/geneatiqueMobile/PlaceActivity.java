/*
 * Shows the places of one genealogy as a sectioned, drill-down index: countries, then areas, then
 * places, then the events recorded at a place. Before the first use, the user assigns a category
 * to each comma-separated part of a place string. The categories are saved to a per-genealogy
 * file, and the downloaded place XML is parsed with them into the database. The stack `histories`
 * holds one PlaceCate per level opened, drives the back key and survives configuration changes.
 * Lists are built on worker threads and handed to the shared adapter on the UI thread. Event pages
 * are also refreshed from a server, and the list is redrawn from the parsed response.
 */
package com.bratator.geneatiqueMobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Adapter.PlaceAdatper;
import com.bratator.geneatiqueMobile.Adapter.PlaceFormatAdapter;
import com.bratator.geneatiqueMobile.Class.Account;
import com.bratator.geneatiqueMobile.Class.Area;
import com.bratator.geneatiqueMobile.Class.BaseProvider;
import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Family;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.GenealogyPlace;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Class.Place;
import com.bratator.geneatiqueMobile.Class.PlaceCate;
import com.bratator.geneatiqueMobile.Enum.EnumPlaceEvent;
import com.bratator.geneatiqueMobile.Parser.EventParserHandler;
import com.bratator.geneatiqueMobile.Parser.PlaceExampleParserHandler;
import com.bratator.geneatiqueMobile.Parser.PlaceParserHandler;
import com.bratator.geneatiqueMobile.Utile.DataDL;
import com.bratator.geneatiqueMobile.Utile.MyUtil;
import com.bratator.geneatiqueMobile.Utile.ThreadDownload;
import com.bratator.geneatiqueMobile.View.EditTextClear;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.helpers.DefaultHandler;

/**
 * adapter and headerSection are assigned here but not declared, so they come from SectionActivity.
 * List taps arrive through onItemClick, and scroll callbacks arrive because setMyViewList
 * registers this activity as the scroll listener.
 */
public class PlaceActivity extends SectionActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Downloader used only when no place XML exists locally for the genealogy; it reports back
	 * through afterDL.
	 */
	DataDL dataDL;
	
	/**
	 * First-use instruction dialog, kept so the billing and jump paths can dismiss it before
	 * switching to the first tab.
	 */
	private AlertDialog infoPlaceFormat;
	private PlaceFormatAdapter placeFormatAdapter;
	private TextView titleAct;
	private ListView listView;
	private EditTextClear edit;
	private final boolean isDebug=false;
	/**
	 * Place strings read from the downloaded XML: null means no file was found, and an empty list
	 * means the genealogy has no places.
	 */
	private ArrayList<String> examples;
	private ProgressDialog myDialog;
	/**
	 * Cache of the area list for the selected country. setViewListForCountry sets it to null, so
	 * it is reused only while going back and forth inside one country.
	 */
	private ArrayList<HashMap<String,Object>> arrayArea;
	/**
	 * Cache of the place list for the selected area. setListViewForArea clears it, so it only
	 * serves the back step from an event list to its place list.
	 */
	private ArrayList<HashMap<String,Object>> arrayPlaces;
	/**
	 * Unfiltered copy of the current event page, which filterForEvent filters again on every
	 * search.
	 */
	private ArrayList<HashMap<String,Object>> arrayCont;
	
	/**
	 * Navigation stack of PlaceCate entries whose top is the level on screen; empty means the
	 * country list. onRetainNonConfigurationInstance hands it to the next instance.
	 */
	private ArrayList<Object> histories=new ArrayList<Object>();
	private Genealogy myGen;
	/**
	 * One category name per comma-separated part of a place string, in the order the parts appear.
	 */
	private ArrayList<String> cates;
	private boolean jumpToIndexNom=false;
	/**
	 * List position restored when the area list is shown again; it comes from PlaceCate.index on
	 * the way back and is reset to 0 on each tap.
	 */
	private int indexSelect=0;
	
	/**
	 * Number of events at the selected place; 0 makes setListViewForEve count again. For example,
	 * 250 events give pages at offsets 0, 100 and 200 with limitEve at 100.
	 */
	private int countEve=0;
	private final int limitEve=100;
	private int currentNumEve=0;
	/**
	 * Events of the page on screen, used by httpClientFinishied to match server events against
	 * those already stored.
	 */
	private ArrayList<ObjectBase> arrayEve;
	private boolean allowEve;
	
	/**
	 * Gate for the text watcher, kept false while a list is rebuilt or the search text is cleared
	 * by code, so those changes start no filtering.
	 */
	private boolean allowFilter;
	
	private boolean currentIsPlaceFormat;
	/**
	 * Loads the genealogy named by the IdGen extra, so the starting intent must carry it. With a
	 * saved place format, it shows the list and restores the retained level or starts at the
	 * countries; otherwise it opens the format screen.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		Bundle mExtra = mIntent.getExtras();
		String idGen =  mExtra.getString("IdGen");
		myGen= (Genealogy) ObjectBase.getObjectFromAttribut("_id", idGen, this, Genealogy.class);
		if(placeFormatIsExist() )
		{
			setMyViewList();
			// Non-null only after a configuration change in list mode, where it is the histories
			// list returned by onRetainNonConfigurationInstance.
			Object data = getLastNonConfigurationInstance();
			if(data!=null)
			{
				histories=(ArrayList<Object>) data;
				Object object=histories.isEmpty() ? null : histories.get(histories.size()-1);
				resetMyListView(object);
			}else
			{
				setViewListForCountry();
			}	
		}else
		{
			setViewPlaceFormat();
		}
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		if(!MyUtil.isPurchased(this) && !MyUtil.genIsDemo(myGen))
		{
			String strMessage=getResources().getString(R.string.alert_billing3);
			AlertDialog.Builder alertRestore = new AlertDialog.Builder(this)
			.setTitle("Information")
			.setCancelable(false)
			.setMessage(strMessage)
			.setPositiveButton("Se rendre sur la boutique",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					Intent intent=new Intent();
					intent.setClass(PlaceActivity.this, BillingActivity.class);
					PlaceActivity.this.startActivityForResult(intent, 1);  
				}
			})
			.setNegativeButton("Abandon",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					jumpToIndexNom=true;
					if(infoPlaceFormat!=null)
					{
						infoPlaceFormat.dismiss();
					}
					MyUtil.tabBarControll.tabHost.setCurrentTab(0);
				}
			});
			alertRestore.show();
		}
		MyUtil.MyTrackerEvent(MyUtil.TrackAffichage, "IndexLieu", this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String value=data!=null ? data.getStringExtra("someValue") : null;
		if(value!=null && value.equalsIgnoreCase("jump"))
		{
			jumpToIndexNom=true;
			if(infoPlaceFormat!=null)
			{
				infoPlaceFormat.dismiss();
			}
			MyUtil.tabBarControll.tabHost.setCurrentTab(0);
		}else
		{
			jumpToIndexNom=false;
		}
		
	}
	
	/**
	 * Called by DataDL when the download ends, from its own thread, so the screen is rebuilt
	 * through runOnUiThread; setViewPlaceFormat then finds the downloaded files.
	 */
	public void afterDL(DataDL dataDL)
	{
		runOnUiThread(new Runnable()
		{
			public void run() 
			{
				setViewPlaceFormat();
			}
		});
	}
	
	/**
	 * Chooses among three cases by what getExamples returns. With null it starts a download and
	 * comes back through afterDL. With an empty list it explains that there are no places and
	 * returns to the first tab. Otherwise it shows the category editor.
	 */
	private void setViewPlaceFormat()
	{

		examples=getExamples(myGen);
		if(examples==null)
		{
			dataDL = new DataDL();
			dataDL.setInterface(this);
			dataDL.delegateParser=this;
			Account account=(Account) ObjectBase.getObjectFromAttribut("_id", String.valueOf(myGen.getIdAccount()), this, Account.class);
			// The account folder under the app's external files directory is where the download is
			// stored and later read by getExamples and parserXMLPlace.
			File fileAccount=new File(getExternalFilesDir(null),account.getMyId());
			dataDL.pathAccount=fileAccount.getAbsolutePath();
			dataDL.requestForDLPla(myGen.getMyId(),false);
		}else if(examples.size()==0)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
			.setTitle("Information")
			.setCancelable(false).setMessage("Aucun lieu dans votre généalogie")
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					MyUtil.tabBarControll.tabHost.setCurrentTab(0);
				}
			});
			alert.show();	
		}
		else
		{
			infoPlaceFormat = new AlertDialog.Builder(this)
			.setTitle("Information")
			.setMessage
			("Pour la première utilisation de cet index, il vous faut préciser le type des rubriques constituant le lieu.\n\n"
					+"Choisissez un lieu de votre généalogie\n\n"
					+"Ajuster le type de chaque rubrique")
					.setPositiveButton("Ok",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
						}
					})
					.show();

			currentIsPlaceFormat=true;
			cates=new ArrayList<String>();
			setContentView(R.layout.place_format);
			// The starting categories are guessed from the first example, and the adapter then
			// lets the user change each one.
			setCateFromExample(examples.get(0), cates);
			placeFormatAdapter=new PlaceFormatAdapter(this, cates);
			ListView listView = (ListView)findViewById(R.id.listView1);
			listView.setAdapter(placeFormatAdapter);
			TextView headerSection = (TextView)findViewById(R.id.header_section);
			headerSection.setText("Exemple de lieu");
			Spinner spinner=(Spinner)findViewById(R.id.spinner);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.multiline_spinner, examples);
			dataAdapter.setDropDownViewResource (R.layout.multiline_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);
			spinner.setOnItemSelectedListener
			(
					new AdapterView.OnItemSelectedListener()
					{
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) 
						{
							String text=arg0.getItemAtPosition(arg2).toString();
							// Choosing another example re-splits that text so the adapter lines up
							// its parts with the current categories.
							placeFormatAdapter.setExample(text, cates);
							placeFormatAdapter.notifyDataSetChanged();
						}
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					}
					);
			Button ok = (Button)findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					// Null when every category is distinct; otherwise the repeated name is shown
					// and nothing is saved.
					String rs=testExamples();
					if(rs!=null)
					{
						AlertDialog.Builder dialog = new AlertDialog.Builder(PlaceActivity.this);
						dialog.setTitle("Erreur");		
						dialog.setMessage("Vous avez choisi plusieur fois la catégorie : "+rs);
						dialog.setPositiveButton("Rechoisir",new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which)
							{;}
						}).show();
					}
					else
					{
						// The file is written first because placeFormatIsExist and getCates read
						// it; histories is cleared because its entries point at areas and places
						// about to be deleted.
						saveCates();
						histories.clear();
						// Deleting and re-parsing run on a worker thread, and only after both
						// finish does the UI thread switch to the list and load the countries.
						Thread thread=new Thread(new Runnable() 
						{
							public void run() 
							{
								MyUtil.DeleteAreaAndPlace(PlaceActivity.this, myGen);
								parserXMLPlace(myGen,cates);
								runOnUiThread(new Runnable() 
								{
									public void run() 
									{
										setMyViewList();
										setViewListForCountry();
									}
								});
							}
						});
						thread.start();
					}

				}
			});
		}
	}
	
	/**
	 * A numeric second part marks a postal code: for "Lyon, 69001, Rhône", "69001" is numeric, so
	 * the order starts with Commune, Code; for "Mairie, Lyon, ..." the order starts with Lieu dit.
	 * Callers pass an empty list, so it always ends with six categories.
	 */
	private void setCateFromExample(String str, ArrayList<String> arrayCate)
	{
		ArrayList<String> arrayStr=MyUtil.ArrayFromPlace(str);
		// det d'un code dans l'adresse
		if(arrayStr.size()>=2 && MyUtil.IsNumeric(arrayStr.get(1).trim()))
		{
			arrayCate.add("Commune");
			arrayCate.add("Code");
			arrayCate.add("Département");
			arrayCate.add("Région");
			arrayCate.add("Pays");
			arrayCate.add("Lieu dit");
			
		}
		if(arrayCate.size()==0)
		{
			arrayCate.add("Lieu dit");
			arrayCate.add("Commune");
			arrayCate.add("Code");
			arrayCate.add("Département");
			arrayCate.add("Région");
			arrayCate.add("Pays");
		}		
	}
	
	/**
	 * Binds the list layout and an empty adapter; it must run before any setListView method, since
	 * they use titleAct, listView, edit and adapter. The text watcher added here is removed in
	 * onRetainNonConfigurationInstance.
	 */
	private void setMyViewList()
	{
		currentIsPlaceFormat=false;
		setContentView(R.layout.list_view_section);
		titleAct=(TextView)findViewById(R.id.title_act);
		listView = (ListView)findViewById(R.id.listView1);
		edit=(EditTextClear) findViewById(R.id.search_layout);
		headerSection = (TextView)findViewById(R.id.header_section);
		adapter=new PlaceAdatper(this, new ArrayList<HashMap<String,Object>>());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this);
		
		edit.edit.addTextChangedListener(filterTextWatcher);
	}
	
	/**
	 * Clears the area cache and groups the countries on a worker thread. Afterwards it calls
	 * onKeyDown with 84, the value of KeyEvent.KEYCODE_SEARCH, which shows the search field when
	 * hidden and clears and hides it when shown.
	 */
	private void setViewListForCountry()
	{
		titleAct.setVisibility(View.GONE);
		arrayArea=null;
		// runOnUiThread runs the task at once when already on the UI thread, so the progress
		// dialog exists before the worker can dismiss it.
		runOnUiThread(new Runnable() 
		{	
			public void run() {
				showMyDialog();
			}
		});
		
		Thread thread=new Thread(new Runnable() 
		{
			public void run() 
			{
				
				final PlaceAdatper adapter=(PlaceAdatper)PlaceActivity.this.adapter;
				final ArrayList<HashMap<String,Object>> array=getArrayForCountry(myGen.getAreas());
				runOnUiThread(new Runnable() {
					public void run() 
					{
						myDialog.dismiss();
						synchronized (adapter)
						{
							adapter.setArray(array);
							adapter.notifyDataSetChanged();
							allowFilter=true;
							PlaceActivity.this.onKeyDown(84, null);
						}	
					}
				});
			}
		});
		thread.start();
	}
	
	/**
	 * Shows the areas of the chosen country; allowEve is cleared since no event page is on screen.
	 */
	private void setListViewForArea(final Area areaSelected)
	{
		allowEve=false;
		runOnUiThread(new Runnable() 
		{	
			public void run() {
				titleAct.setVisibility(View.VISIBLE);
				titleAct.setText(areaSelected.getCountry());
				arrayPlaces=null;
				showMyDialog();
			}
		});
		
		Thread thread=new Thread(new Runnable() 
		{
			public void run() 
			{
				
				final 
				PlaceAdatper adapter=(PlaceAdatper)PlaceActivity.this.adapter;
				 ArrayList<HashMap<String,Object>> array=new ArrayList<HashMap<String,Object>>();
				 // First visit for this country: the genealogy's areas are narrowed to those whose
				 // country matches, ignoring case. Then setArrayForArea turns unnamed areas into
				 // their places, and the result is sorted and cached.
				 if(arrayArea==null)
				 {
					 ArrayList<ObjectBase> areas=myGen.getAreas();
					 for(int i=0;i<areas.size();i++)
					 {
						 Area tmp=(Area) areas.get(i);
						 if(!areaSelected.getCountry().equalsIgnoreCase(tmp.getCountry()))
						 {
							 areas.remove(i);
							 i--;
						 }
					 }
					 setArrayForArea(array, areas);
					 sortArray(array);
					 arrayArea=array;
				 }else
				{
					array=arrayArea;
				}
				 final 
				 ArrayList<HashMap<String, Object>> arrayTempo=array;
				 runOnUiThread(new Runnable() 
				 {
						public void run() 
						{
							synchronized (adapter)
							{
								myDialog.dismiss();
								adapter.setArray(arrayTempo);
								adapter.notifyDataSetChanged();
								allowFilter=true;
								// indexSelect is the row tapped earlier in this list when coming
								// back, or 0 after a fresh tap.
								listView.setSelection(indexSelect);
							}
						}
				  });
			}
		});
		thread.start();
	}
	
	/**
	 * Shows the places of the chosen area, reusing arrayPlaces when coming back from an event list
	 * of the same area.
	 */
	private void setListViewForCity(final Area areaSelected)
	{
		allowEve=false;
		runOnUiThread(new Runnable() 
		{	
			public void run() {
				titleAct.setVisibility(View.VISIBLE);
				titleAct.setText(areaSelected.getArea());
				showMyDialog();
			}
		});
		Thread thread=new Thread(new Runnable() 
		{
			public void run() 
			{
				
				final PlaceAdatper adapter=(PlaceAdatper)PlaceActivity.this.adapter;
				ArrayList<HashMap<String,Object>> array=new ArrayList<HashMap<String,Object>>();
				
				 if(arrayPlaces==null)
				 {
					 ArrayList<ObjectBase> places=areaSelected.getPlaces(myGen);
					 setArrayForCity(array, places);
					 sortArray(array);
					 arrayPlaces=array;
				 }else
				{
					array=arrayPlaces;
				}
				 final 
				 ArrayList<HashMap<String, Object>> arrayTempo=array;
				 runOnUiThread(new Runnable() 
				 {
						public void run() 
						{
							myDialog.dismiss();
							synchronized (adapter) 
							{
								adapter.setArray(arrayTempo);
								adapter.notifyDataSetChanged();
								allowFilter=true;
							}
						}
				  });
			}
		});
		thread.start();
	}
	
	/**
	 * Shows one page of limitEve events at the place. typeShow 0 keeps the offset, 1 moves forward
	 * a page and 2 moves back a page. needUpdate also asks the server for fresh events once the
	 * local page is built.
	 */
	private void setListViewForEve(final Place place,final boolean needUpdate,final int typeShow)
	{
		titleAct.setVisibility(View.VISIBLE);
		titleAct.setText(place.getCity());
		runOnUiThread(new Runnable() 
		{	
			public void run() {
				showMyDialog();
			}
		});
		Thread thread=new Thread(new Runnable() 
		{
			public void run() 
			{
				
				String condition=place.getIdLieu();
				String tabEve="event";
				// countEve is reset to 0 in onItemClick for a new place, so the count runs once
				// per place and not on each page turn.
				if(countEve==0)
				{
					String sql="SELECT "+"COUNT(*) "+" FROM "+tabEve+" WHERE "+"IDGENEALOGY"+"=?"+" AND "+"IDLIEU" +"=?";
					SQLiteDatabase db=BaseProvider.dbHelper.getReadableDatabase();
					// The genealogy id and the place's idLieu are bound to the ? placeholders of
					// the query.
					Cursor cur=db.rawQuery(sql, new String[]{String.valueOf(myGen.getId()), condition});
					if(cur.moveToFirst())
					{
						countEve=Integer.valueOf(cur.getString(0));
					}
					cur.close();
				}
				Log.v("tagCountEve", String.valueOf(countEve));
				if(countEve!=0)
				{
					// next or previous page of events
					if(typeShow==1)
					{
						// Example with 250 events: offsets go 0, 100, 200, and in SQLite "limit
						// 200, 100" skips 200 rows and returns the remaining 50.
						currentNumEve=currentNumEve+limitEve;
					}else if(typeShow==2)
					{
						currentNumEve=currentNumEve-limitEve;
					}
					String sql="SELECT DISTINCT "+tabEve+".* "+" FROM "+tabEve+
					" WHERE "+"IDGENEALOGY"+"=?"+" AND "+"IDLIEU" +"=?"+" limit "+currentNumEve+", " +limitEve;
					SQLiteDatabase db=BaseProvider.dbHelper.getReadableDatabase();
					Cursor cur=db.rawQuery(sql, new String[]{String.valueOf(myGen.getId()), condition});
					arrayEve=ObjectBase.getArrayObject(PlaceActivity.this,cur, "Event");
					Log.v("countArray", String.valueOf(arrayEve.size()));
					final ArrayList<HashMap<String,Object>> array=getArrayForEvent(arrayEve);
					// The unfiltered grouping is kept so each new search filters from the whole
					// page and not from an earlier result.
					arrayCont=(ArrayList<HashMap<String, Object>>) MyUtil.ArrayListCopy(array);
					String search=edit.edit.getText().toString();
					if(!search.trim().equals(""))
					{
						// With search text present, filterForEvent sorts nothing and fills the
						// adapter itself, dismissing the progress dialog.
						filterForEvent(search);
					}else
					{
						sortArray(array);
						runOnUiThread(new Runnable()
						{
							public void run() 
							{
								synchronized (adapter) 
								{
									PlaceAdatper adapter=(PlaceAdatper)PlaceActivity.this.adapter;
									adapter.setArray(array);
									adapter.notifyDataSetChanged();
									allowFilter=true;
									myDialog.dismiss();
									// With 250 events at offset 100, the right arrow shows because
									// 200 < 250 and the left arrow shows because 100 >= 100; at
									// offset 200 the right arrow hides because 300 >= 250.
									if(currentNumEve+limitEve<countEve)
									{
										showbuttonRight(true);
									}else
									{
										showbuttonRight(false);
									}
									if(currentNumEve>=limitEve)
									{
										showbuttonLeft(true);
									}else
									{
										showbuttonLeft(false);
									}
								}
							}
						});
					}
				}else
				{
					// An empty page still gives httpClientFinishied a list to build its map from.
					arrayEve=new ArrayList<ObjectBase>();
					runOnUiThread(new Runnable() {
						public void run() {
							myDialog.dismiss();
						}
					});
				}
				if(needUpdate)
				{
					updateEvents(place);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Shows the paging bar and the right arrow. Its click reads the top of histories, which is the
	 * CITY entry while events are shown, and loads the next page without asking the server again.
	 */
	public void showbuttonRight(boolean show)
	{
		ImageView imgView=(ImageView)findViewById(R.id.rightB);
		if(show)
		{
			RelativeLayout relative=(RelativeLayout)findViewById(R.id.toolnavig);
			relative.setVisibility(View.VISIBLE);
			imgView.setVisibility(View.VISIBLE);
			imgView.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					Object object=histories.get(histories.size()-1);
					PlaceCate placeCate=(PlaceCate)object;
					Place place=(Place) placeCate.obj;
					setListViewForEve(place,false,1);
				}
			});
		}else
		{
			// INVISIBLE keeps the arrow's space in the bar, so the other arrow does not move.
			imgView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Mirror of showbuttonRight: the left arrow loads the previous page of the same place.
	 */
	public void showbuttonLeft(boolean show)
	{
		ImageView imgView=(ImageView)findViewById(R.id.leftB);
		if(show)
		{
			RelativeLayout relative=(RelativeLayout)findViewById(R.id.toolnavig);
			relative.setVisibility(View.VISIBLE);
			imgView.setVisibility(View.VISIBLE);
			imgView.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					Object object=histories.get(histories.size()-1);
					PlaceCate placeCate=(PlaceCate)object;
					Place place=(Place) placeCate.obj;
					setListViewForEve(place,false,2);
				}
			});
		}else
		{
			imgView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Builds a LIKE pattern matching values that end with the text, e.g. "Paris" gives "%Paris";
	 * null or MyUtil.UNKNOW give an empty string.
	 */
	private String getSubCondition(String str)
	{
		String rs="";
		if(str!=null && !str.equalsIgnoreCase(MyUtil.UNKNOW))
		{
			rs="%"+str;
		}
		return rs;
	}
	
	/**
	 * Appends areas to alphabetical sections: each section is a map with the header letter under
	 * NAMESECTION and PlaceCate items under CONTARRAY. Letters match ignoring case, so "Bretagne"
	 * and "bourgogne" share one section headed by whichever came first. Areas named MyUtil.UNKNOW
	 * add their places as CITY items to the same sections instead.
	 */
	private void setArrayForArea(ArrayList<HashMap<String, Object>> array,ArrayList<?> objs)
	{
		for(int i=0;i<objs.size();i++)
		{
			Area area=(Area)objs.get(i);
			String strArea=area.getArea();
			if(!strArea.equalsIgnoreCase(MyUtil.UNKNOW))
			{
				String head=strArea.substring(0, 1);
				boolean headExist=false;
				for(int j=0;j<array.size();j++)
				{
					HashMap<String, Object> map=array.get(j);
					String headE=(String) map.get(MyUtil.NAMESECTION);
					if(headE.equalsIgnoreCase(head))
					{
						ArrayList<Object> arrayPlaCate=(ArrayList<Object>) map.get(MyUtil.CONTARRAY);
						arrayPlaCate.add(new PlaceCate(area,EnumPlaceEvent.AREA));
						headExist=true;
						break;
					}
				}
				if(!headExist)
				{
					HashMap<String, Object> map=new HashMap<String, Object>();
					ArrayList<Object> arrayPlaCate=new ArrayList<Object>(); 
					arrayPlaCate.add(new PlaceCate(area,EnumPlaceEvent.AREA));
					map.put(MyUtil.NAMESECTION, head);
					map.put(MyUtil.CONTARRAY, arrayPlaCate);
					array.add(map);
				}
			}else
			{
				ArrayList<ObjectBase> places=area.getPlaces(myGen);
				setArrayForCity(array, places);
			}
			
			
		}
	}
	
	/**
	 * Same grouping for places, with CITY items; a place whose city is MyUtil.UNKNOW goes to a
	 * section with an empty header, which sortArray puts first.
	 */
	private void setArrayForCity(ArrayList<HashMap<String, Object>> array,ArrayList<?> objs)
	{
		for(int i=0;i<objs.size();i++)
		{
			Place place=(Place)objs.get(i);
			String City=place.getCity();
			String head;
			if(City.equalsIgnoreCase(MyUtil.UNKNOW))
			{
				head="";
			}else
			{
				head=City.substring(0, 1);
			}
			
			boolean headExist=false;
			for(int j=0;j<array.size();j++)
			{
				HashMap<String, Object> map=array.get(j);
				String headE=(String) map.get(MyUtil.NAMESECTION);
				if(headE.equalsIgnoreCase(head))
				{
					ArrayList<Object> arrayPlaCate=(ArrayList<Object>) map.get(MyUtil.CONTARRAY);
					arrayPlaCate.add(new PlaceCate(place,EnumPlaceEvent.CITY));
					headExist=true;
					break;
				}
			}
			if(!headExist)
			{
				HashMap<String, Object> map=new HashMap<String, Object>();
				ArrayList<Object> arrayPlaCate=new ArrayList<Object>(); 
				arrayPlaCate.add(new PlaceCate(place,EnumPlaceEvent.CITY));
				map.put(MyUtil.NAMESECTION, head);
				map.put(MyUtil.CONTARRAY, arrayPlaCate);
				array.add(map);
			}
			
		}
	}
	
	
	/**
	 * Groups events by the first letter of a last name: the event's person, else the family's
	 * father, else the mother. An empty name or no person at all puts the event under the empty
	 * header.
	 */
	private ArrayList<HashMap<String, Object>> getArrayForEvent(ArrayList<?> objs)
	{
		ArrayList<HashMap<String, Object>> array=new ArrayList<HashMap<String, Object>>(); 
		for(int i=0;i<objs.size();i++)
		{
			Event eve=(Event)objs.get(i);
			String head="";
			Individu indiv=eve.getIndividu();
			Family fam=eve.getFamily();
			if(indiv!=null)
			{
				String nameL=indiv.getNameL();
				if(nameL.length()>0)
				{
					head=nameL.substring(0, 1);
				}else
				{
					head="";
				}	
			}else if(fam!=null)
			{
				Individu fath=fam.getIndivFather();
				if(fath!=null)
				{
					String nameL=fath.getNameL();
					if(nameL.length()>0)
					{
						head=nameL.substring(0, 1);
					}else
					{
						head="";
					}
				}else
				{
					Individu math=fam.getIndivMather();
					if(math!=null)
					{
						String nameL=math.getNameL();
						if(nameL.length()>0)
						{
							head=nameL.substring(0, 1);
						}
					}
				}
			}
			boolean headExist=false;
			for(int j=0;j<array.size();j++)
			{
				HashMap<String, Object> map=array.get(j);
				String headE=(String) map.get(MyUtil.NAMESECTION);
				if(headE.equalsIgnoreCase(head))
				{
					ArrayList<Object> arrayPlaCate=(ArrayList<Object>) map.get(MyUtil.CONTARRAY);
					arrayPlaCate.add(new PlaceCate(eve,EnumPlaceEvent.EVENT));
					headExist=true;
					break;
				}	
			}
			if(!headExist)
			{
				HashMap<String, Object> map=new HashMap<String, Object>();
				ArrayList<Object> arrayPlaCate=new ArrayList<Object>(); 
				arrayPlaCate.add(new PlaceCate(eve,EnumPlaceEvent.EVENT));
				map.put(MyUtil.NAMESECTION, head);
				map.put(MyUtil.CONTARRAY, arrayPlaCate);
				array.add(map);
			}
			
		}
		return array;
	}
	
	/**
	 * Groups areas by the first letter of their country, keeping only one entry per country name.
	 * For areas (France, Bretagne), (France, Normandie) and (Espagne, Galice), this gives F:
	 * France and E: Espagne. Each entry holds the first Area seen for its country, and only that
	 * Area's country is read when it is tapped.
	 */
	private ArrayList<HashMap<String, Object>> getArrayForCountry(ArrayList<ObjectBase> areas)
	{
		ArrayList<HashMap<String, Object>> array=new ArrayList<HashMap<String, Object>>(); 
		for(int i=0;i<areas.size();i++)
		{
			Area area=(Area)areas.get(i);
			String strCountry=area.getCountry();
			String headCountry;
			if(strCountry.equalsIgnoreCase(MyUtil.UNKNOW))
			{
				headCountry="";
			}else
			{
				headCountry=strCountry.substring(0, 1);
			}
			
			boolean headExist=false;
			for(int j=0;j<array.size();j++)
			{
				HashMap<String, Object> map=array.get(j);
				String head=(String) map.get(MyUtil.NAMESECTION);
				if(head.equalsIgnoreCase(headCountry))
				{
					ArrayList<Object> arrayCountry=(ArrayList<Object>) map.get(MyUtil.CONTARRAY);
					boolean countryExist=false;
					for(int n=0;n<arrayCountry.size();n++)
					{
						PlaceCate areaExist=(PlaceCate) arrayCountry.get(n);
						Area tmp=(Area)areaExist.obj;
						if(tmp.getCountry().equalsIgnoreCase(area.getCountry()))
						{
							countryExist=true;
							break;
						}
					}
					if(!countryExist)
					arrayCountry.add(new PlaceCate(area,EnumPlaceEvent.COUNTRY));
					headExist=true;
					break;
				}
			}
			if(!headExist)
			{
				HashMap<String, Object> map=new HashMap<String, Object>();
				ArrayList<Object> arrayCountry=new ArrayList<Object>(); 
				arrayCountry.add(new PlaceCate(area,EnumPlaceEvent.COUNTRY));
				map.put(MyUtil.NAMESECTION, headCountry);
				map.put(MyUtil.CONTARRAY, arrayCountry);
				array.add(map);
			}
		}
		
		return array;
	}
	
	/**
	 * Sorts the items inside each section with PlaceCate.sortPlaceCate, then the sections by
	 * header ignoring case, so the empty header comes before any letter.
	 */
	private void sortArray(ArrayList<HashMap<String, Object>> array)
	{
		for(int i=0;i<array.size();i++)
		{
			HashMap<String, Object> map=array.get(i);
			ArrayList<Object> arrayCont=(ArrayList<Object>) map.get(MyUtil.CONTARRAY);
			PlaceCate.sortPlaceCate(arrayCont);
		}
		
		Collections.sort(array,new Comparator<HashMap<String, Object>>()
		{
			public int compare(HashMap<String, Object> e1, HashMap<String, Object> e2)
			{
				String str1=(String)e1.get(MyUtil.NAMESECTION);
				String str2=(String)e2.get(MyUtil.NAMESECTION);
				return str1.compareToIgnoreCase(str2);	
			}
		});
		
	}
	
	/**
	 * The presence of PlaceFormat_<genealogy id>.txt in the account folder is what decides between
	 * the list and the format screen.
	 */
	private boolean placeFormatIsExist()
	{
		Account account=(Account) ObjectBase.getObjectFromAttribut("_id", String.valueOf(myGen.getIdAccount()), this, Account.class);
		File myDir=new File(this.getExternalFilesDir(null),account.getMyId());
		File myFile= new File(myDir,"PlaceFormat_" + myGen.getMyId()  + ".txt");
		return myFile.exists();
	}
	
	/**
	 * Writes the categories as one comma-joined UTF-8 line, such as
	 * "Commune,Code,Département,Région,Pays,Lieu dit", then reads the file back to the log.
	 * Failures are only printed.
	 */
	private void saveCates()
	{
		Account account=(Account) ObjectBase.getObjectFromAttribut("_id", String.valueOf(myGen.getIdAccount()), this, Account.class);
		File myDir=new File(this.getExternalFilesDir(null),account.getMyId());
		File myFile= new File(myDir,"PlaceFormat_" + myGen.getMyId()  + ".txt");
		try 
		{
			Writer out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(myFile),"UTF8"));
			// All but the last category get a trailing comma, so the line has no separator at its
			// end.
			for(int i=0;i<cates.size()-1;i++)
			{
				String str=cates.get(i);
				out.write(str+",");
			}
			out.write(cates.get(cates.size()-1));
			out.close();
			InputStream ips=new FileInputStream(myFile); 
			InputStreamReader ipsr=new InputStreamReader(ips,"UTF8");
			BufferedReader br=new BufferedReader(ipsr);
			while (true) 
			{
			   String ligne=br.readLine();
			   if(ligne==null)
				   break;
			   Log.v("aaa",ligne);
			}
			br.close();
		} catch (Exception e)
		{
			e.printStackTrace();	
		} 
		
	}
	/**
	 * Reads the first line of the format file and splits it with the same MyUtil.ArrayFromPlace
	 * used for place strings; it returns an empty list when reading fails.
	 */
	private ArrayList<String> getCates()
	{
		ArrayList<String> rs=new ArrayList<String>();
		Account account=(Account) ObjectBase.getObjectFromAttribut("_id", String.valueOf(myGen.getIdAccount()), this, Account.class);
		File myDir=new File(this.getExternalFilesDir(null),account.getMyId());
		File myFile= new File(myDir,"PlaceFormat_" + myGen.getMyId()  + ".txt");
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(myFile),"UTF8"));
			String  str=in.readLine();
			rs=MyUtil.ArrayFromPlace(str);
			in.close();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * Compares every pair of categories and returns the first one repeated, ignoring case; for
	 * example, ["Commune","Code","commune"] gives "Commune". It returns null when all differ.
	 */
	private String testExamples()
	{
		String rs=null;
		for(int i=0;i<cates.size()-1;i++)
		{
			String stri=cates.get(i);
			for(int j=i+1; j<cates.size();j++)
			{
				String strj=cates.get(j);
				if(stri.equalsIgnoreCase(strj))
				{
					return stri;
				}
			}
		}
		return rs;
	}
	/**
	 * Returns null when the PLA_<genealogy id> folder is missing or empty, which makes
	 * setViewPlaceFormat start a download. Only the first file in the folder is parsed, and a
	 * parse error still returns whatever the handler collected.
	 */
	private ArrayList<String> getExamples(Genealogy gen)
	{
		ArrayList<String> list=null;
		Account account=(Account) ObjectBase.getObjectFromAttribut("_id", String.valueOf(gen.getIdAccount()), this, Account.class);
		File myDir=new File(this.getExternalFilesDir(null),account.getMyId());
		File myDir1=new File(myDir,"PLA_"+gen.getMyId());
		String[] children = myDir1.list();
		if(children==null || children.length==0)
		{
			return list;
		}
		File myFile=new File(myDir1,children[0]);
		PlaceExampleParserHandler handler=new PlaceExampleParserHandler(myGen,this);
		try 
		{
			InputStream inputFile=new FileInputStream(myFile);
			SAXParserFactory fabrique = SAXParserFactory.newInstance();
			fabrique.setNamespaceAware(true);
			SAXParser parseur = fabrique.newSAXParser();
			parseur.parse(inputFile, handler);
			inputFile.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		list =handler.getExamples();
		return list;
	}
	
	/**
	 * Parses the same first file as getExamples, this time with the chosen categories, so the
	 * handler can assign each part of a place. It is reached only after getExamples found a file,
	 * and the handler's endFailedGroup is called when parsing throws.
	 */
	private void parserXMLPlace(Genealogy gen,ArrayList<String> arrayKey)
	{
		Account account=(Account) ObjectBase.getObjectFromAttribut("_id", String.valueOf(gen.getIdAccount()), this, Account.class);
		File myDir=new File(this.getExternalFilesDir(null),account.getMyId());
		File myDir1=new File(myDir,"PLA_"+gen.getMyId());
		String[] children = myDir1.list();
		File myFile=new File(myDir1,children[0]);
		PlaceParserHandler handler=new PlaceParserHandler(arrayKey,this);
		try 
		{
			InputStream inputFile=new FileInputStream(myFile);
			SAXParserFactory fabrique = SAXParserFactory.newInstance();
			fabrique.setNamespaceAware(true);
			SAXParser parseur = fabrique.newSAXParser();
			parseur.parse(inputFile, handler);
			inputFile.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			handler.endFailedGroup();
		}
	}
	
	/**
	 * Builds the form fields for the server request about one place, sending MyUtil.UNKNOW values
	 * as empty strings. ThreadDownload reports back to this activity through httpClientFinishied
	 * or httpClientFailed.
	 */
	private void updateEvents(Place place)
	{
		Area area=place.getArea();
		
		ArrayList<BasicNameValuePair> array = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair nameValuePairs= new BasicNameValuePair("Type", "forPlace");
		array.add(nameValuePairs);
		
		String strCity;
		if(place.getCity().equalsIgnoreCase(MyUtil.UNKNOW))
		{
			strCity="";
		}else
			strCity=place.getCity();
		String strCode;
		if(place.getCode().equalsIgnoreCase(MyUtil.UNKNOW))
		{
			strCode ="";
		}else
			strCode =place.getCode();
		String strArea;
		if(area.getArea().equalsIgnoreCase(MyUtil.UNKNOW))
		{
			strArea="";
		}else
			strArea=area.getArea();
		String strCountry;
		if(area.getCountry().equalsIgnoreCase(MyUtil.UNKNOW))
		{
			strCountry="";
		}else
			strCountry=area.getCountry();
		
		
		nameValuePairs = new BasicNameValuePair("City", strCity);
		array.add(nameValuePairs);
		
		nameValuePairs = new BasicNameValuePair("Code", strCode);
		array.add(nameValuePairs);
		
		nameValuePairs = new BasicNameValuePair("Area", strArea);
		array.add(nameValuePairs);
		
		nameValuePairs = new BasicNameValuePair("Country", strCountry);
		array.add(nameValuePairs);
		
		nameValuePairs = new BasicNameValuePair("Gen", myGen.getMyId());
		array.add(nameValuePairs);
		
		nameValuePairs = new BasicNameValuePair("idLieu", place.getIdLieu());
		array.add(nameValuePairs);
		
		nameValuePairs = new BasicNameValuePair("version", "1");
		array.add(nameValuePairs);
		
		String separatorStr=MyUtil.getSeaparator(myGen, PlaceActivity.this);
		nameValuePairs = new BasicNameValuePair("Separator", separatorStr);
		array.add(nameValuePairs);
		
		ArrayList<String> cates=getCates();
		// CountryLast is "true" when the last saved category is "Pays", the order used when a
		// place string ends with its country.
		if(cates.get(cates.size()-1).equalsIgnoreCase("Pays"))
		{
			nameValuePairs = new BasicNameValuePair("CountryLast", "true");
			array.add(nameValuePairs);
		}else
		{
			nameValuePairs = new BasicNameValuePair("CountryLast", "false");
			array.add(nameValuePairs);
		}
		String url="http://placeserver.example/genealogie/Servlet/IphoneEvenementNext";
		Thread thread=new Thread(new ThreadDownload(this, array, url));
		thread.start();
	}
	
	/**
	 * A failed request changes nothing, so the locally stored events stay on screen.
	 */
	public void httpClientFailed( ThreadDownload task) 
	{
		
	}
	/**
	 * Saves the response to updateEve.xml and maps the ids of the events on screen to their
	 * objects. EventParserHandler parses the file against that map, and the level on top of
	 * histories when the response arrives is then redrawn. On any exception,
	 * MyUtil.endParseTransaction is called.
	 */
	public void httpClientFinishied(ThreadDownload task) {
		
		try 
		{
			InputStream inputStream=(task.response.getEntity()).getContent();
			File file=new File(getExternalFilesDir(null),"updateEve.xml");
			MyUtil.writeFile(inputStream, file);
			HashMap<String, Event> eventExist=new HashMap<String, Event>();
			for(int i=0;i<arrayEve.size();i++)
			{
				Event eve=(Event) arrayEve.get(i);
				eventExist.put(eve.getMyId(),eve);
			}
			
			InputStream inputFile=new FileInputStream(file);
			SAXParserFactory fabrique = SAXParserFactory.newInstance();
			fabrique.setNamespaceAware(true);
			SAXParser parseur = fabrique.newSAXParser();
			DefaultHandler handler=new EventParserHandler(this,eventExist);
			parseur.parse(inputFile, handler);
			inputFile.close();
			final Object object=histories.get(histories.size()-1);
			runOnUiThread(new Runnable() {
				
				public void run() 
				{
					resetMyListView(object);
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
			MyUtil.endParseTransaction();
		}
	}
	
	/**
	 * allowFilter is cleared before the text is emptied, so the resulting text change starts no
	 * filter on the list being replaced.
	 */
	private void resetEdit()
	{
		allowFilter=false;
		edit.edit.setText("");
	}
	
	/**
	 * Opens the level below the tapped item and pushes its entry. Before pushing, the tapped row
	 * is stored in the previous top entry's index, so going back restores that position. For
	 * example, tapping row 5 of the area list stores 5 in the COUNTRY entry, and back then calls
	 * setListViewForArea with indexSelect 5.
	 */
	@SuppressWarnings("rawtypes")
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		indexSelect=0;
		PlaceCate placeCate=(PlaceCate)adapter.getItem(arg2);
		Object obj= placeCate.obj;
		EnumPlaceEvent enumP=placeCate.type;
		resetEdit();
		switch (enumP) 
		{
		case COUNTRY:
			Area area=(Area)obj;		
			setListViewForArea(area);
			histories.add(placeCate);
			break;
		case AREA:
			area=(Area)obj;
			setListViewForCity(area);
			if(histories.size()>0)
			{
				PlaceCate tempo=(PlaceCate)histories.get(histories.size()-1);
				tempo.index=arg2;
			}
			histories.add(placeCate);
			break;
		case CITY:
			// A new place restarts paging at offset 0 and forces a fresh count.
			allowEve=true;
			currentNumEve=0;
			countEve=0;
			Place place=(Place)obj;
			setListViewForEve(place,true,0);
			if(histories.size()>0)
			{
				PlaceCate tempo=(PlaceCate)histories.get(histories.size()-1);
				tempo.index=arg2;
			}
			histories.add(placeCate);
			break;
		case EVENT:
			// The event's person, else the family's father, else the mother, is opened in the tree
			// on the first tab, whose history is cleared first.
			Event eve=(Event)obj;
			Individu indiv=eve.getIndividu();
			Family fam =eve.getFamily();
			if(indiv==null)
			{
				indiv=fam.getIndivFather();
				if(indiv==null)
				{
					indiv=fam.getIndivMather();
				}
			}
			
			if(indiv!=null)
			{
				if(edit.getVisibility()==View.VISIBLE)
				{
					InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				}
				MyUtil.tabBarControll.tabHost.setCurrentTab(0);
				MyUtil.tabBarControll.treeActivity.histories.clear();
				MyUtil.tabBarControll.treeActivity.setUITree(indiv);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Redraws the level described by a history entry; null or any other object type shows the
	 * countries. An event list is shown again at its current offset and count, without a server
	 * request.
	 */
	private void resetMyListView(Object object)
	{
		if(object!=null && object.getClass().getName().equalsIgnoreCase(PlaceCate.class.getName())) 
		{
			PlaceCate placeCate=(PlaceCate)object;
			Log.d("","aaa"+String.valueOf(placeCate.index));
			indexSelect=placeCate.index;
			Object obj= placeCate.obj;
			EnumPlaceEvent enumP=placeCate.type;
			switch (enumP) {
			case COUNTRY:
				Area area=(Area)obj;		
				setListViewForArea(area);
				break;
			case AREA:
				area=(Area)obj;
				setListViewForCity(area);
				break;
			case CITY:
				Place place=(Place)obj;
				setListViewForEve(place,false,0);
				break;
			default:
				break;
			}
		}else
		{
			setViewListForCountry();
		}
	}
	
	/**
	 * Back pops one level and hides the paging bar, or asks to close the genealogy at the root.
	 * Search toggles the search field. It returns true for both keys, so only other keys reach the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean rs=true;
		InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			if(histories.size()>0)
			{
				histories.remove(histories.size()-1);
				Object object=histories.isEmpty() ? null : histories.get(histories.size()-1);
				RelativeLayout relative=(RelativeLayout)findViewById(R.id.toolnavig);
				relative.setVisibility(View.GONE);
				resetMyListView(object);
			}else
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("Confirmation");        		
				dialog.setMessage("Voulez-vous fermer cette généalogie ?");
				dialog.setPositiveButton("Valider",new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						PlaceActivity.this.finish();
					}
				});
				dialog.setNegativeButton("Annuler",new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{;}
				});
				dialog.show(); 
			}
			
		}else if(keyCode==KeyEvent.KEYCODE_SEARCH)
		{
			if(edit.getVisibility()==View.VISIBLE)
			{
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				edit.edit.setText("");
				edit.setVisibility(View.GONE);
			}
			else
			{
				edit.setVisibility(View.VISIBLE);
				edit.edit.requestFocus();
				imm.showSoftInput(edit.edit, InputMethodManager.SHOW_FORCED);
			}
		}else
		{
			rs=super.onKeyDown(keyCode, event);
		}
		return rs;
	}
	
	/**
	 * Only in list mode is histories handed over. The text watcher is removed and filtering
	 * stopped because these views are about to be discarded; on the format screen it returns null,
	 * so the next instance starts over.
	 */
	public Object onRetainNonConfigurationInstance() 
	{
		Object rs=null;
		if(placeFormatIsExist())
		{
			edit.edit.removeTextChangedListener(filterTextWatcher);
			allowFilter=false;
			rs=histories;	
		}
		return rs;
	}
	
	/**
	 * Matches when the first or last name begins with the search text, as tested by
	 * MyUtil.startsWith with its flag set to true.
	 */
	private boolean isFoundForIndivOfEve(Individu indiv,String search)
	{
		String nameF = indiv.getNameF();
		String nameL = indiv.getNameL();
		return (MyUtil.startsWith(nameF, search, true) ||  MyUtil.startsWith(nameL, search, true));
	}
	
	/**
	 * Runs on the watcher's worker thread. At the event level it filters events. Otherwise,
	 * non-empty text gives one list mixing matching countries, matching areas (unnamed areas
	 * contributing their places) and matching places from the whole genealogy. Empty text redraws
	 * the current level.
	 */
	public void filterString(CharSequence s)
	{
		@SuppressWarnings("rawtypes")
		final
		PlaceAdatper adapter=(PlaceAdatper)this.adapter;
		String search=s.toString();
		boolean isForEvents=false;
		Object lastObj=histories.isEmpty() ? null : histories.get(histories.size()-1);
		if(lastObj!=null && lastObj.getClass().getName().equalsIgnoreCase(PlaceCate.class.getName()))
		{
			PlaceCate placeCate= (PlaceCate) lastObj;
			if(placeCate.type==EnumPlaceEvent.CITY)
				isForEvents=true;
		}
		if(isForEvents)
		{
			filterForEvent(search);
		}else
		{
			if(search.length()>0)
			{
				// filter country
				ArrayList<ObjectBase> areas=myGen.getAreas();
				for(int i=0;i<areas.size();i++)
				{
					String country=((Area)areas.get(i)).getCountry();
					if(country.equalsIgnoreCase(MyUtil.UNKNOW))
					{
						country="";
					}
					// MyUtil.UNKNOW values are matched as empty strings, and the same rule is used
					// for areas and places below.
					if(!MyUtil.startsWith(country, search, true))
					{
						areas.remove(i);
						i--;
					}
				}
				ArrayList<HashMap<String, Object>> array=getArrayForCountry(areas);
				// filter area
				areas=myGen.getAreas();
				for(int i=0;i<areas.size();i++)
				{
					String aArea=((Area)areas.get(i)).getArea();
					if(aArea.equalsIgnoreCase(MyUtil.UNKNOW))
					{
						aArea="";
					}
					if(!MyUtil.startsWith(aArea, search, true))
					{
						areas.remove(i);
						i--;
					}
				}
				setArrayForArea(array, areas);
				
				// filter city
				ArrayList<ObjectBase> places=myGen.getArrayMultRelation(GenealogyPlace.class, Place.class);
				for(int i=0;i<places.size();i++)
				{
					String city=((Place)places.get(i)).getCity();
					if(city.equalsIgnoreCase(MyUtil.UNKNOW))
					{
						city="";
					}
					if(!MyUtil.startsWith(city, search, true))
					{
						places.remove(i);
						i--;
					}
				}
				setArrayForCity(array, places);
				
				final 
				ArrayList<HashMap<String, Object>> arrayFinal=array;
				runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						synchronized (adapter)
						{
							adapter.setArray(arrayFinal);
							adapter.notifyDataSetChanged();
							
						}
					}
				}); 
			}else
			{
				Object object=histories.isEmpty() ? null : histories.get(histories.size()-1);
				resetMyListView(object);
			}
		}
		
		
	}
	
	/**
	 * Removes non-matching events from the copy returned by MyUtil.ArrayListHashMapCopy rather
	 * than from arrayCont. A family event matches on the father or the mother, and sections left
	 * empty are dropped. It also dismisses the progress dialog, since setListViewForEve calls it
	 * while that dialog is showing.
	 */
	private void filterForEvent(String search)
	{
		ArrayList<HashMap<String,Object>> array=MyUtil.ArrayListHashMapCopy(arrayCont);
		for(int i=0;i<array.size();i++)
		{
			HashMap<String, Object> map=array.get(i);
			ArrayList<Object> arrayPlaCate=(ArrayList<Object>) map.get(MyUtil.CONTARRAY);
			for(int j=0;j<arrayPlaCate.size();j++)
			{
				boolean isFoundForEve=false;
				PlaceCate pC=(PlaceCate)arrayPlaCate.get(j);
				Event eve=(Event)pC.obj;
				Individu indiv=eve.getIndividu();
				Family fam=eve.getFamily();
				if(indiv!=null)
				{
					isFoundForEve=isFoundForIndivOfEve(indiv, search);
				}else if(fam!=null)
				{
					Individu fath=fam.getIndivFather();
					Individu math=fam.getIndivMather();
					if(fath!=null)
					{
						isFoundForEve=isFoundForIndivOfEve(fath, search);
					}
					if(math!=null && !isFoundForEve)
					{
						isFoundForEve=isFoundForIndivOfEve(math, search);
					}
				}

				if(!isFoundForEve)
				{
					arrayPlaCate.remove(j);
					j--;
				}
			}
			if(arrayPlaCate.size()==0)
			{
				array.remove(i);
				i--;
			}
		}
		final
		ArrayList<HashMap<String, Object>> arrayFinal=array;
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				synchronized (adapter)
				{
					PlaceAdatper adapter=(PlaceAdatper)PlaceActivity.this.adapter;
					adapter.setArray(arrayFinal);
					adapter.notifyDataSetChanged();
					myDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Each change filters on a new thread that the UI thread joins, so typing waits for the list
	 * to be built. The adapter update is posted with runOnUiThread and runs after the watcher
	 * returns.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() 
	{
		public void afterTextChanged(Editable s) 
		{
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		{
		} 
		public void onTextChanged(final CharSequence s, int start, int before, int count) 
		{
			if(allowFilter)
			{
				Thread thread=new Thread(new Runnable() 
				{
					public void run() 
					{
						filterString(s);
					}
				});
				thread.start();
				try
				{
					thread.join();
				}catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Does not open a second dialog while one is showing; it is shown on getParent(), the activity
	 * this one is embedded in.
	 */
	private void showMyDialog()
	{
		if(myDialog==null||!myDialog.isShowing())
		{
			myDialog = ProgressDialog.show(getParent(), "Chargement...", "", true);
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_place, menu);
		return true;
	}
	/**
	 * Delete returns false after removing the genealogy, Search toggles the search field through
	 * onKeyDown with 84, and Settings reopens the category editor.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rs=true;
		switch (item.getItemId()) 
		{
		case R.id.introduction:
			Intent intent=new Intent();
			intent.setClass(this, IntroductionActivity.class);
			startActivity(intent);
			break;
		case R.id.delete:
				MyUtil.DeleteGen(myGen, PlaceActivity.this);
				rs=false;
			break;
		case R.id.search:
			PlaceActivity.this.onKeyDown(84, null);
			break;
		case R.id.quitter:
			PlaceActivity.this.finish();
			break;
		case R.id.settings:
			setViewPlaceFormat();
			break; 
		default:
			rs=false;
			break;
		}
		return rs;
	}
	
	/**
	 * Any scroll hides the soft keyboard when the search field is visible and moves focus to the
	 * list.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		if(edit.getVisibility()==View.VISIBLE)
		{
			InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
		listView.requestFocus();
	}
	
}
