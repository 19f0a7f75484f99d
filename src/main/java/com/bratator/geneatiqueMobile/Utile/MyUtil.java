/*
 * Static helpers shared by the app's screens and sync code, working on genealogy place strings,
 * name matching, local files and small UI chores. Place strings are split on commas or semicolons
 * by ArrayFromPlace, then trimmed of address-like parts by RemoveAdrSup or padded to six fields by
 * NormalizePlace. Name and text comparisons pass through RemoveAccent so accented and plain
 * spellings match. Per-genealogy files live under the app's external files directory in a folder
 * named after the owning account's id. A few static fields hold screen references and a progress
 * flag that other classes read and set.
 */
package com.bratator.geneatiqueMobile.Utile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratator.geneatiqueMobile.Class.Account;
import com.bratator.geneatiqueMobile.Class.BaseProvider;
import com.bratator.geneatiqueMobile.Class.Event;
import com.bratator.geneatiqueMobile.Class.Genealogy;
import com.bratator.geneatiqueMobile.Class.GenealogyAreaProvider;
import com.bratator.geneatiqueMobile.Class.GenealogyPlaceProvider;
import com.bratator.geneatiqueMobile.Class.Individu;
import com.bratator.geneatiqueMobile.Class.NoteIndividu;
import com.bratator.geneatiqueMobile.Class.ObjectBase;
import com.bratator.geneatiqueMobile.Class.PersonCite;
import com.bratator.geneatiqueMobile.Class.SourceEvent;
import com.bratator.geneatiqueMobile.ListGenActivity;
import com.bratator.geneatiqueMobile.R;
import com.bratator.geneatiqueMobile.TabBarController;
import com.bratator.geneatiqueMobile.View.EditTextClear;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

public class MyUtil {
	public static final String FINServletURL="http://sync-service.example/genealogie/Servlet/SynFin";
	/**
	 * Paired limits used elsewhere; note the "max" is negative and the "min" positive.
	 */
	public static final int LASTNAMEMAX=-100000;
	public static final int LASTNAMEMIN=100000;
	public static final String MYSTATEURL="http://sync-service.example/genealogie/Servlet/StatSynchro";
	public static final String MYDOWNLOADURL="http://sync-service.example/genealogie/Servlet/DownloadXmlZip";
	public static final String URLNEWS="http://www.news-site.example/cms/actualite.html";
	public static final String URLINSCRIP="http://sync-service.example/genealogie/index.jsp?action=new_compte";
	public static final String URLUpdatGen="http://sync-service.example/genealogie/Servlet/IphoneMajGen";
	public static final String MYDLURL="http://sync-service.example/genealogie/Servlet/SynGeneatique";
	public static final String XMLDATA="http://sync-service.example/genealogie/Servlet/IphoneXmlNext";
	public static final String XMLEvent="http://sync-service.example/genealogie/Servlet/IphoneEvenementNext";

	public static final String TOACTIVITY="ToActivity";
	public static final String TODOWNLOADSERVICE="ToDOWNLOADService";
	/**
	 * Keys of the section maps that ArrayListHashMapCopy copies: the section title and its list of
	 * items.
	 */
	public static String NAMESECTION="name";
	public static String CONTARRAY="content";
	public static String UNKNOW="Inconnu";
	/**
	 * Shared references to live screens, null until those screens assign them; they outlive any
	 * single method call.
	 */
	public static TabBarController tabBarControll=null;
	public static ListGenActivity listGenActivity=null;
	public static boolean canProgress=false;
	
	public static final String STATUSCOUNT = "STATUSCOUNT";
	public static final String STATUSPARSER = "STATUSPARSER";
	public static final String STATUSSERVER = "STATUSSERVER";
	public static final String STATUSTOTAL = "STATUSTOTAL";

	/**
	 * Copies in list order; an empty list gives an empty array.
	 */
	public static String[] ArrayListToStrings(ArrayList<String> array){
		String[] strings=new String[array.size()];
		for(int i=0;i<array.size();i++){
			strings[i]=array.get(i);
		}
		return strings;
	}
	/**
	 * Loads every GenealogyArea and then every GenealogyPlace row of this genealogy through the
	 * content providers and deletes each one, all inside one writer transaction, so both sets are
	 * committed together at setTransactionSuccessful/endTransaction.
	 */
	public static void DeleteAreaAndPlace(Context act,Genealogy gen){
	   	SQLiteDatabase db=BaseProvider.dbHelper.getDBWriter();
	   	db.beginTransaction();
	   	String arg="IDGENEALOGY=?";
	   	String[] argV={String.valueOf(gen.getId())};
	   	Cursor cur=act.getContentResolver().query(GenealogyAreaProvider.CONTENT_URI, null, arg, argV, null);
	   	ArrayList<ObjectBase> array=ObjectBase.getArrayObject(act, cur,"GenealogyArea");
	   	for(int i=0;i<array.size();i++){
	   		ObjectBase obj=array.get(i);
	   		obj.delete();
	   	}
	   	arg="IDGENEALOGY=?";
	   	cur=act.getContentResolver().query(GenealogyPlaceProvider.CONTENT_URI, null, arg, argV, null);
	   	array=ObjectBase.getArrayObject(act, cur,"GenealogyPlace");
	   	for(int i=0;i<array.size();i++){
	   		ObjectBase obj=array.get(i);
	   		obj.delete();
	   	}
	   	db.setTransactionSuccessful();
	   	db.endTransaction();
		

	}
	/**
	 * Decides whether a row has more to show on a detail screen: an Event qualifies if it has a
	 * non-empty note, any SourceEvent or any PersonCite; a NoteIndividu qualifies only when its
	 * text is longer than 40 characters. Any other object gives false.
	 */
	public static boolean canClickForDetailPers(Object ob){
		boolean rs=false;
		if(ob instanceof Event){
			Event eve=(Event) ob;
			boolean sourceExist=false;
	    	if(eve.getArraySingleRelation(SourceEvent.class).size()>0){
	    		sourceExist=true;
	    	}
	    	boolean personCiteExist=false;
	    	if(eve.getArraySingleRelation(PersonCite.class).size()>0){
	    		personCiteExist=true;
	    	}
	    	// && binds tighter than ||, so this reads (note present and non-empty) or a source or
	    	// a cited person.
	    	if(eve.getNote()!=null && !eve.getNote().equalsIgnoreCase("") || sourceExist || personCiteExist){
	    		rs=true;
	    	}else{
	    		rs=false;
	    	}
		}else if(ob instanceof NoteIndividu){
			NoteIndividu note=(NoteIndividu) ob;
			if(note.getText()!=null &&note.getText().length()>40){
				rs= true;
			}else{
				rs=false;
			}
		}
		return rs;
	}
	public static ArrayList<String> StringsToArrayList(String strings[]){
		ArrayList<String> array=new ArrayList<String>();
		for(int i=0;i<strings.length;i++){
			array.add(strings[i]);
		}
		return array;
	}
	
	/**
	 * The source is lowercased only for the test, so prefixes must be given in lowercase; the
	 * returned text keeps its original case.
	 */
	public static String RemovePrefix(String source,String prefix){
		String str=source;
		if(source.toLowerCase().startsWith(prefix)){
			str=source.substring(prefix.length());
		}
		return str;
	}
	
	public static boolean StringContainsSub(String str1,String str2){
		return str1.toLowerCase().contains(str2.toLowerCase());
	}
	/**
	 * Strips leading particles in array order, each at most once, then folds accents. Example: "de
	 * la Tour" loses "de " then "la " and gives "Tour"; "la de Tour" gives "de Tour" because "de "
	 * is checked before "la ".
	 */
	public static String SubTitleNameL(String nameF){
		
		String arraySpec[]={"de ","la ","du ","l'","d'","lo ","van ","an ","dom ","da ","del ","della ","di ","le ","las ","los ","des ","dit "};
		String newName=nameF;
		for(int i=0;i<arraySpec.length;i++){
			String str=arraySpec[i];
			newName=RemovePrefix(newName,str);
		}
		return RemoveAccent(newName);
	}
	
	public static String ReplaceCharSpec(String str){
		return str.replace("-", " ").replace("_", " ");
	}
	
    /**
     * Folds accented letters to plain lowercase ones, including uppercase accented letters (so "É"
     * becomes "e", not "E"), expands ligatures to two letters ("œ" to "oe") and also maps "@" to
     * "a" and "²" to "2". Unaccented letters keep their case.
     */
    public static String RemoveAccent(String output){    
    	output = output.replace('é', 'e');
        output = output.replace('è', 'e');
        output = output.replace('ë', 'e');
        output = output.replace('ê', 'e');
        output = output.replace('Ë', 'e');
        output = output.replace('Ê', 'e');
        output = output.replace('É', 'e');
        output = output.replace('À', 'a');
        output = output.replace('È', 'e');
        
        output = output.replace('à', 'a');
        output = output.replace('â', 'a');
        output = output.replace('ä', 'a');
        output = output.replace('Â', 'a');
        output = output.replace('Ä', 'a');
        
        output = output.replace('ù', 'u');
        output = output.replace('ü', 'u');
        output = output.replace('û', 'u');
        output = output.replace('Ü', 'u');
        output = output.replace('Û', 'u');
        
        output = output.replace('ö', 'o');
        output = output.replace('ô', 'o');
        output = output.replace('Ö', 'o');
        output = output.replace('Ô', 'o');
        
        output = output.replace('ï', 'i');
        output = output.replace('î', 'i');
        output = output.replace('Ï', 'i');
        output = output.replace('Î', 'i');
        
        
    	output = output.replace('ç', 'c');
        output = output.replace('ì', 'i');
        output = output.replace('ò', 'o');
        output = output.replace('À', 'a');
        output = output.replace('Ì', 'i');
        output = output.replace('Ò', 'o');
        output = output.replace('Ù', 'u');
        
    	output = output.replace('á', 'a');
        output = output.replace('ó', 'o');
        output = output.replace('ú', 'u');
        output = output.replace('ý', 'y');
        output = output.replace('Á', 'a');
        output = output.replace('Ì', 'i');
        output = output.replace('À', 'a');
        output = output.replace('É', 'e');
        output = output.replace('Í', 'i');
        output = output.replace('Ó', 'o');
        output = output.replace('Ú', 'u');
        output = output.replace('Ý', 'y');
        output = output.replace('Ç', 'c');
    	
    	output = output.replace('ã', 'a');
        output = output.replace('õ', 'o');
        output = output.replace('ñ', 'n');
        output = output.replace('Ã', 'a');
        output = output.replace('Õ', 'o');
        output = output.replace('Ñ', 'n');
        output = output.replace('Ÿ', 'y');
        output = output.replace('å', 'a');
        output = output.replace('Å', 'a');
        output = output.replace('²', '2');
        output=output.replaceAll("Æ", "ae");
        output=output.replaceAll("ß", "ss");
        output = output.replace('@', 'a');
        output = output.replace('Ş', 's');
        output = output.replace('ş', 's');
        output=output.replaceAll("Ǽ", "ae");
        output=output.replaceAll("ǽ", "ae");
        output=output.replaceAll("æ", "ae");
        output=output.replaceAll("Œ", "oe");
        output=output.replaceAll("œ", "oe");
        output = output.replace('å', 'a');
        output=output.replaceAll("ĳ", "ij");
        output=output.replaceAll("Ĳ", "ij");
        output = output.replace('Ø', 'o');
        output = output.replace('ø', 'o');
        
        
    	 
    	
        return output;
    	
    }
    
	/**
	 * Treats null, empty and the placeholders "...." and "????" as an empty time value.
	 */
	public static Boolean TimeIsEmpty(String str){
		if(str==null || str.equalsIgnoreCase("")||str.equalsIgnoreCase("....") ||str.equalsIgnoreCase("????")){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Uses Integer.parseInt, so "-12" is numeric but "3.5", values beyond int range, null and ""
	 * are not.
	 */
	public static Boolean IsNumeric(String str)  
	{  
		Boolean numeric=false;
	  try  
	  {  
	    Integer.parseInt(str);  
	
	    numeric=true;
	  }  
	  catch(Exception e)  
	  {  
		  numeric=false;
	  }  
	  return numeric;
	}  
	
	/**
	 * Returns the first field left after address-like parts are removed, e.g. "Paris, France"
	 * gives "Paris"; null for a null place.
	 */
	public static String CityFromPlace(String place){
		String rs=null;
		ArrayList<String> array =ArrayFromPlace(place);
		RemoveAdrSup(array);
		if(array.size()!=0 && place!=null){
			rs=array.get(0);
		}
		return rs;
	}
	/**
	 * Counts the fields that are not blank, e.g. ", Lyon, , France" has 2, so numberEle 2 gives
	 * true and 3 gives false.
	 */
	public static Boolean NumberEleNotNull(String str,int numberEle){

		Boolean rs=false;
		ArrayList<String> array =ArrayFromPlace(str);
		int count=0;
		for(int i=0;i<array.size();i++){
			String tmp=array.get(i);
			if(!tmp.trim().equalsIgnoreCase("")){
				count=count+1;
			}
		}
		if(count>=numberEle){
			rs=true;
		}
		return rs;
	}

	/**
	 * Padding with spaces before the split keeps leading and trailing empty fields, which split
	 * would otherwise drop at the end; every field is trimmed. A null place becomes the single
	 * field "null".
	 */
	public static ArrayList<String> ArrayFromPlace(String place){
		String s=" "+place+" ";
		ArrayList<String> array=new ArrayList<String>();
		if(s!=null && !s.equalsIgnoreCase("")){
			String [] strs=s.split("[,;]");
			for(int i=0;i<strs.length;i++){
				array.add(strs[i].trim());
			}
		}
		return array;
	}
	
	/**
	 * True when any entry of the first array equals any entry of the second, ignoring case.
	 */
	public static boolean ArrayContainsIncaseInArray(String[] strs1,String strs2[])
	{
		boolean rs = false;
		for (int i=0; i<strs1.length; i++)
		{
			for (int l=0; l<strs2.length; l++)
			{
				if (strs1[i].equalsIgnoreCase(strs2[l]))
				{
					rs = true;
					break;
				}
			}
		}
		return rs;
	}

	public static boolean ArrayContainsIncaseString(ArrayList<String> array,String str){
		boolean rs=false;
		for(int i=0;i<array.size();i++){
			String tmp=array.get(i);
			if(tmp.equalsIgnoreCase(str)){
				rs=true;
				break;
			}
		}
		return rs;
	}

	/**
	 * Semicolon if the place holds one, otherwise comma.
	 */
	public static String SeparatorFromPlace(String place){
		String separator=";";
		String[] strs=place.split(";");
		if(strs.length==1){
			separator=",";
		}
		return separator;
	}
	
	/**
	 * Reads the separator that saveSeparator stored for this genealogy and returns the file's last
	 * line; when the file can't be read the exception is printed and null is returned.
	 */
	public static String getSeaparator(Genealogy gen,Activity act){
	    String rs=null;
    	Account account=(Account) ObjectBase.getObjectFromAttribut("_id", String.valueOf(gen.getIdAccount()), act,Account.class);
    	File file=new File(act.getExternalFilesDir(null), account.getMyId());
    	File file1=new File(file,"Separator_"+gen.getMyId()+".txt");
    	BufferedReader in;
		try {
			in = new BufferedReader(
					new InputStreamReader(new FileInputStream(file1), "UTF8"));
			String str;
			while ((str = in.readLine()) != null) {
				rs=str;
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return rs;
	}
	
	/**
	 * Chooses the separator the same way as SeparatorFromPlace and writes it to the per-account,
	 * per-genealogy file read by getSeaparator, then reads it back to the log. Write errors are
	 * printed, not thrown.
	 */
	public static void saveSeparator(String place,Genealogy gen,Activity act){
		String separator=";";
		String[] strs=place.split(";");
		if(strs.length==1){
			separator=",";
		}
		Account account=(Account) ObjectBase.getObjectFromAttribut("_id", String.valueOf(gen.getIdAccount()), act,Account.class);
		File file=new File(act.getExternalFilesDir(null), account.getMyId());
		File file1=new File(file,"Separator_"+gen.getMyId()+".txt");
		try {
			Writer out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file1), "UTF8"));
			out.write(separator);
			out.close();
			BufferedReader in = new BufferedReader(
					new InputStreamReader(new FileInputStream(file1), "UTF8"));
			String str;
			while ((str = in.readLine()) != null) {

				Log.v("aaa", str);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prefixes empty fields until the place has six. Example: "Paris, France" has 2 fields, so
	 * four ", " are added, giving ", , , , Paris, France".
	 */
	public static String NormalizePlace(String place){
		String rs;
		String separator=SeparatorFromPlace(place);
		ArrayList<String> array=ArrayFromPlace(place);
		int count=array.size();
		for(int j=0;j<6-count;j++){
			place=separator+" "+place;
		}
		rs=place;
		return rs;
	}
	
	public static boolean ArrayContainsNumeric(String[] strs){
		boolean rs=false;
		for(int i=0;i<strs.length;i++){
			String str=strs[i];
			if(IsNumeric(str)){
				rs=true;
				break;
			}
		}
		return rs;
	}
	
	/**
	 * Returns true (address-like) for an empty string, for more than four words, or when a word is
	 * numeric or one of the keywords; e.g. "12 rue Haute" is true and "Saint Malo" is false.
	 */
	public static boolean TestIsAdrSup(String str){
		boolean rs=true;
		if(!str.equalsIgnoreCase("")){
			String[] strs=str.split(" ");
			String [] keys={"rue","bd","boulevard","eglise","Kerilly","de","l'église","hopital","église","hôpital","l'hôpital"};
			if(strs.length<=4 && !ArrayContainsIncaseInArray(strs,keys) && !ArrayContainsNumeric(strs) ){
				rs=false;
			}
		}
		return rs;
	}
	/**
	 * While more than five fields remain, drops the last and first fields if address-like; from
	 * the fifth pass on it also drops the first field unconditionally, so the loop ends.
	 */
	public static void RemoveAdrSup(ArrayList<String> array){
		int cout=array.size()-5;
		int loop=0;
		while (cout>0){
			String str=array.get(array.size()-1);
			if(TestIsAdrSup(str)){
				// Removes by value, so the first equal entry in the list goes.
				array.remove(str);	
			}
			String str1=array.get(0);
			if(TestIsAdrSup(str1)){
				array.remove(str1);	
			}
			loop=loop+1;
			if(loop>3){
				array.remove(0);	
			}
			cout=array.size()-5;
		}
		
	}
	/**
	 * Returns the input unchanged.
	 */
	public static String ArroundYear(String str){
		return str;
		
	}
	
	/**
	 * Asks for confirmation, then on a worker thread deletes this genealogy's place-format file
	 * and the genealogy itself, dismisses the progress dialog and finishes the activity. "Annuler"
	 * does nothing.
	 */
	public static void DeleteGen(final Genealogy gen,final Activity act){
		   AlertDialog.Builder dialog=new AlertDialog.Builder(act);
	    	dialog.setTitle("Confirmation");
	    	dialog.setMessage("Voulez-vous supprimer la généalogie \""+gen.getTitle()+"\" du mobile ?");
	    	dialog.setPositiveButton("Valider",new DialogInterface.OnClickListener() {
	    		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 final ProgressDialog pDialog=ProgressDialog.show(act, "Chargement...", "", true);
					 Thread thread = new Thread(new Runnable() {

			    		@Override
			    		public void run() {
					    	Account account=(Account) ObjectBase.getObjectFromAttribut("_id", String.valueOf(gen.getIdAccount()), act,Account.class);
					    	File file=new File(act.getExternalFilesDir(null), account.getMyId());
					    	File file1=new File(file,"PlaceFormat_"+gen.getMyId()+".txt");
					    	file1.delete();
					    	gen.delete();
					    	pDialog.dismiss();
					    	act.finish();
			    		}
			    	});
			    	thread.start();
	    			
				}
			});
	    	dialog.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
	    	dialog.show();
	}
	
	/**
	 * Code 1 shows the male icon, 2 the female icon; any other code hides the icon but keeps its
	 * space.
	 */
	public static void setImageSex(int sex,ImageView image){
		image.setVisibility(View.VISIBLE);
		switch (sex) {
		case 1:
			image.setImageResource(R.drawable.male);
			break;
		case 2:
			image.setImageResource(R.drawable.female);
			break;
		default:
			image.setVisibility(View.INVISIBLE);
			break;
		}
	}
	/**
	 * Same sex codes as setImageSex; other codes use black text.
	 */
	public static void setColorForTextViews(int sex,ArrayList<TextView> array){
		for(int i=0;i<array.size();i++){
			TextView textView=array.get(i);
			Context context=textView.getContext();
			switch (sex) {
			case 1:
				textView.setTextColor(context.getResources().getColor(R.color.male));
				break;
			case 2:
				textView.setTextColor(context.getResources().getColor(R.color.female));
				break;
			default:
				textView.setTextColor(context.getResources().getColor(R.color.black));
				break;
			}
		}
	}
	
	/**
	 * Copies the stream to the file in 4096-byte chunks and closes both; an error is printed and
	 * the copy stops.
	 */
	public static void writeFile(InputStream inputStream, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			int read = 0;
			byte[] bytes = new byte[4096];
			while ((read = inputStream.read(bytes)) != -1) {
				out.write(bytes, 0, read);
			}
			inputStream.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads the whole stream as UTF-8 and always closes it; a null stream gives "".
	 */
	public static String convertStreamToString(InputStream is)
		    throws IOException {


		        if (is != null) {
		            Writer writer = new StringWriter();
		            char[] buffer = new char[1024];
		            try {
		                Reader reader = new BufferedReader(
		                        new InputStreamReader(is, "UTF-8"));
		                int n;
		                while ((n = reader.read(buffer)) != -1) {
		                    writer.write(buffer, 0, n);
		                }
		            } finally {
		                is.close();
		            }
		            return writer.toString();
		        } else {        
		            return "";
		        }
		    }
	
	/**
	 * Hides the soft keyboard, clears the field and removes the view from layout.
	 */
	public static void hideEditText(EditTextClear edit,Activity act){
		InputMethodManager imm = (InputMethodManager) act.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			edit.edit.setText("");
			edit.setVisibility(View.GONE);
	}
	
	/**
	 * With isForFirstName only the first name is returned; otherwise first and last name joined by
	 * one space.
	 */
	public static String getNameFromIndividu(Individu individu,Boolean isForFirstName){
		String nameL=individu.getNameL();
		String nameF=individu.getNameF();
		String name;
		if(individu.getNameF()==null && individu.getNameL()==null ){
		}
		if(isForFirstName){
			name=nameF;
		}else{
			
			name=nameF+" "+nameL;
		}
		return name;
	}
	
	/**
	 * Keeps the text after the last dot, so a nested class keeps its "$" part.
	 */
	public static String getNameOfClass(Class<?> cls){
		String nCls=cls.getName();
		String rs=null;
		int l=nCls.lastIndexOf(".");
		if(l!=-1){
			rs=nCls.substring(l+1);
		}else{
			rs=nCls;
		}
		return rs;
	}
	
	/**
	 * Returns the package with its trailing dot, or null for a class without a package.
	 */
	public static String getPrefixOfClass(Class<?> cls){
		String nCls=cls.getName();
		String rs=null;
		int l=nCls.lastIndexOf(".");
		if(l!=-1){
			rs=nCls.substring(0,l+1);
		}
		return rs;
	}
	
	/**
	 * Trims and escapes for SQL text; a single quote is doubled, e.g. " O'Neil " gives "O''Neil".
	 * Null gives "".
	 */
	public static String StringToSQL(String input ){
		String rs;
		if(input==null){
			rs= "";
		}else{
			rs=input.trim().replace("\\", "\\\\").replace("\0", "\\0").replace("\b", "\\b").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t").replace("'", "''");

		}
		return rs;
	}
		
	/**
	 * Compares after folding accents on both sides, ignoring case; a null second string gives
	 * false.
	 */
	public static boolean StringIsEgalIgnoreAccent(String str1,String str2){
		str1=RemoveAccent(str1);
		return(str2!=null && str1.equalsIgnoreCase(RemoveAccent(str2)));
	}
	
	/** Rolls back the transaction that a parser left open on this thread when its parse failed. */
	public static void endParseTransaction() {
		SQLiteDatabase db = BaseProvider.dbHelper.getDBWriter();
		// The guard makes a call with no open transaction do nothing; ending without
		// setTransactionSuccessful discards the work.
		if (db.inTransaction())
			db.endTransaction();
	}

	/**
	 * Both strings are accent-folded first, which also lowercases accented capitals, so "École"
	 * starts with "e" even when ignoreCase is false. Null on either side gives false.
	 */
	public static boolean startsWith(String str,String prefix, boolean ignoreCase) {
        if (str==null || prefix==null) {
            return false;
        }
        str=RemoveAccent(str);
        prefix=RemoveAccent(prefix);
        if (prefix.length() > str.length()) {
            return false;
        }
        return str.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
	/**
	 * Copies each section map with only its name and content keys; the content list is new but its
	 * items are shared with the source.
	 */
	public static ArrayList<HashMap<String, Object>> ArrayListHashMapCopy(ArrayList<HashMap<String, Object>> array){
		ArrayList<HashMap<String, Object>> rs=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<array.size();i++){
			HashMap<String, Object> map=array.get(i);
			HashMap<String, Object> mapb=new HashMap<String, Object>();
			mapb.put(NAMESECTION, map.get(NAMESECTION));
			ArrayList<Object> arrayCont=(ArrayList<Object>) map.get(CONTARRAY);
			mapb.put(CONTARRAY, ArrayListCopy(arrayCont));
			rs.add(mapb);
		}
		return rs;
	}
	public static ArrayList<?> ArrayListCopy(ArrayList<?> array){
			ArrayList<Object> rs=new ArrayList<Object>();
			for(int i=0;i<array.size();i++){
				rs.add(array.get(i));
			}
			return rs;
	}
	
	/**
	 * A purchase counts as made when this file exists in the external files directory.
	 */
	public static boolean isPurchased(Activity act){
		boolean rs=false;
		File file=new File(act.getExternalFilesDir(null),"purchased.txt");
		rs=file.exists();
		return rs;
	}
	
	/**
	 * True only when the genealogy id equals this fixed id, ignoring case.
	 */
	public static boolean genIsDemo(Genealogy gen){
		return gen.getMyId().equalsIgnoreCase("60573");
	}
	
	/**
	 * Deletes depth-first: children first, then the directory once it is empty.
	 */
	public static void deleteDirectory(File file){
		if(file.isDirectory()){
			if(file.list().length!=0){
				String files[] = file.list();
				for (String temp : files) {
					File fileDelete = new File(file, temp);
					deleteDirectory(fileDelete);
				}
				if(file.list().length==0){
					file.delete();
				}
			}else{
				file.delete();
			}
		}else{
			file.delete();
		}
	}
	
	/**
	 * Rounds up, e.g. 1 of 3 gives 34; a total of 0 or less leaves the dialog unchanged and avoids
	 * dividing by zero.
	 */
	public static void progressIncrease(int countDL,int totalDL,ProgressDialog myDialog) {
		if (totalDL > 0) {
			int percentage = (int) Math.ceil(100d * countDL / totalDL);
			if (myDialog != null) {
				myDialog.setProgress(percentage);
			}
		}
	}
	
	@SuppressLint("NewApi")
	public static int getTypeCellInt(Activity act){
		Display display = act.getWindowManager().getDefaultDisplay();
		int screenWidth;
		Point size = new Point();
		try{
			display.getSize(size);
			screenWidth = size.x;
		}catch(NoSuchMethodError e){
			// older devices have no Display.getSize
			screenWidth = display.getWidth();
		}
		if(screenWidth>=800){
			return 1;
		}else{
			return 0;
		}
	}
	
	/**
	 * A network that is still connecting also counts as online.
	 */
	public static boolean isOnline(Context con) {
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	public static final String TrackGenealogie="Genealogie";
	public static final String TrackAffichage="Affichage";
	/**
	 * Sends one analytics event with the given category and action, an empty label and no value.
	 */
	public static void MyTrackerEvent(String cate,String action,Context ctx){
		EasyTracker easyTracker = EasyTracker.getInstance(ctx);
		easyTracker.send(MapBuilder
			      .createEvent(cate,     // Event category (required)
			                   action,  // Event action (required)
			                   "",         // Event label
			                   null)            // Event value
			      .build()
			  );
	
	}
}
