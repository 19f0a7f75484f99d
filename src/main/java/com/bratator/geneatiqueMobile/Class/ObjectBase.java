package com.bratator.geneatiqueMobile.Class;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;

import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Classe de base des class métiers
 *
 */
public class ObjectBase implements BaseColumns{
	/**
	 * Stock les données de l'objet 
	 */
	protected ArrayList<String> values;
	/**
	 * Stock le contexte
	 */
	public Context context;
	/**
	 * Les attributs de l'objet
	 */
	protected String[] attributs;
	/**
	 * Fonction qui récupère les attributs de l'objet
	 * @return les attributs de l'objet
	 */
	private String[] getAttributs(){
		// Reads the public static ATTRIBUTS array of the runtime subclass by reflection. If the
		// subclass declares none, the error is printed and null is returned, and the constructor
		// then throws a NullPointerException on attributs.length.
		Class<? extends ObjectBase> cla = this.getClass();
		String[] nameT = null;
        Field field;
		try {
			field = cla.getField("ATTRIBUTS");
	        nameT = (String[]) field.get(null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return nameT;
	}
	/**
	 * Constructeur de la class
	 * @param context le context
	 */
	public ObjectBase(Context context){
		// values holds one slot per attribute, and index i always belongs to ATTRIBUTS[i].
		// Pre-filling with null lets the getters and setters use set(i) directly.
		values = new ArrayList<String>();
		this.context = context;
		attributs = getAttributs();
		for (int i = 0; i < attributs.length; i++) {
			this.values.add(null);
		}
	}
	/**
	 * Constructeur de la class (vide)
	 */
	public ObjectBase(){}
	/**
	 * Constructeur de la class avec une source de données (Cursor)
	 * @param context le context
	 * @param cur la source de données (Cursor)
	 */
	public ObjectBase(Context context,Cursor cur){
		// Reads only the cursor's current row and never moves the cursor. Every attribute name
		// must be a column of the cursor, because a missing one gives index -1 and getString(-1)
		// throws.
		this(context);
		for(int i = 0;i<attributs.length;i++){
			String nameCol = attributs[i];
			int index = cur.getColumnIndex(nameCol);
			String value = cur.getString(index);
			this.values.set(i, value);
		}
	}
	/**
	 * Fonction qui récupère les objets à partir d'un cursor
	 * @param context le context
	 * @param cur la source de données (Cursor)
	 * @param strCls le nom de la class qui hérite de ObjectBase
	 * @return la liste d'objet demandé
	 */
	public static ArrayList<ObjectBase> getArrayObject(Context context,Cursor cur,String strCls){
		ArrayList<ObjectBase> array;
		try {
			array = new ArrayList<ObjectBase>();
			// The class is resolved in ObjectBase's own package, so strCls must be a simple name
			// such as "Place".
			String className = ObjectBase.class.getPackage().getName() + "." + strCls;
			// An empty cursor gives an empty list. A row whose object cannot be built is printed
			// and skipped, so the list can be shorter than the cursor.
			if(cur.moveToFirst()){
				do {
					try {
						Class<?> cls = Class.forName(className);
						@SuppressWarnings("unchecked")
						Constructor<?> con = cls.getConstructor(Context.class,Cursor.class);
						ObjectBase obj = (ObjectBase) con.newInstance(context, cur);
						array.add(obj);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				} while (cur.moveToNext());

			}
		} finally {
			// The cursor is always closed here, even on failure, so callers must not use it
			// afterwards. An Activity stops managing it first so that it does not later touch a
			// closed cursor.
			if(context instanceof Activity){
				@SuppressWarnings("deprecation")
				Activity act = (Activity)context;
				act.stopManagingCursor(cur);
			}
			cur.close();
		}
		return array;
	}
	/**
	 * Fonction qui récupère le id de l'objet
	 * @return le id de l'objet
	 */
	public long getId(){
		// Index 0 is always the _id. Long.valueOf throws NumberFormatException while the id is
		// still null.
		String strId = this.values.get(0);
		return Long.valueOf(strId);
	}
	/**
	 * Fonction qui assigne le id
	 * @param id le id
	 */
	public void setId(long id){
		this.values.set(0, String.valueOf(id));
	}
	/**
	 * Fonction qui insére l'objet dans la base avec la class InsertHelper
	 * @param ih la class InsertHelper
	 * @return le class InsertHelper
	 */
	public DatabaseUtils.InsertHelper insertSpeed(DatabaseUtils.InsertHelper ih){
		try {
			// With no helper given, one is built on the subclass's table. Callers pass the
			// returned helper back in to reuse it across many inserts.
			if(ih==null){
				String nameTable = (String) getClassProvider().getField("CONTENT_PROVIDER_TABLE_NAME").get(null);
				ih = new DatabaseUtils.InsertHelper(BaseProvider.dbHelper.getDBWriter(), nameTable);
			}
			ih.prepareForInsert();
			// Starts at 1 so the database assigns _id. Null or empty values stay unbound.
			for (int i = 1; i < attributs.length; i++) {
				String attribut = attributs[i];
				int greekColumn = ih.getColumnIndex(attribut);
				String value = this.values.get(i);
				if(value!=null && !value.equalsIgnoreCase(""))ih.bind(greekColumn, value);
			}
			// InsertHelper.execute returns -1 on error, and that value becomes the id.
			this.setId(ih.execute());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ih;
	}
	/**
	 * Fonction qui insére l'objet dans la base
	 */
	public void insert(){
		ContentValues contact=new ContentValues();
		// As in insertSpeed, _id and null or empty values are left out of the insert.
		for (int i = 1; i < attributs.length; i++) {
			String attribut = attributs[i];
			String value = this.values.get(i);
			if(value!=null && !value.equalsIgnoreCase(""))contact.put(attribut, value);
		}
		try {
			Uri uri = (Uri) getClassProvider().getField("CONTENT_URI").get(null);
			Uri idUri=context.getContentResolver().insert(uri,contact);
			this.setId(BaseProvider.getId(idUri));
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Fonction qui met à jour l'objet dans la base
	 */
	public void update(){
		ContentValues contact=new ContentValues();
		for (int i = 1; i < attributs.length; i++) {
			String value = this.values.get(i);
			// Null or empty values are skipped, so update can never clear a column.
			if(value==null || value.equalsIgnoreCase(""))continue;
			contact.put(attributs[i], value);
		}
		try {
			Uri uri = (Uri) getClassProvider().getField("CONTENT_URI").get(null);
			String[] argsUpdate={this.values.get(0)};
			context.getContentResolver().update(uri, contact, this.attributs[0]+"=?", argsUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}
	/**
	 * Fonction qui supprime l'objet dans la base
	 */
	public void delete(){
		try {
			Uri uri = (Uri) getClassProvider().getField("CONTENT_URI").get(null);
			String[] argsDel={this.values.get(0)};
			context.getContentResolver().delete(uri, this.attributs[0]+"=?", argsDel);
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}
	/**
	 * Fonction qui récupère la class provider propre à la class métier
	 * @return la class Provider
	 * @throws ClassNotFoundException lorsque une class le provider n'a pas été trouvée
	 */
	@SuppressWarnings("unchecked")
	private Class<?> getClassProvider() throws ClassNotFoundException{
		Class<? extends ObjectBase> cla = this.getClass();
		Class<?> cProvider = getClassProvider(cla);
		return cProvider;
	}
	/**
	 * Fonction qui récupère la class provider propre à la class métier
	 * @param cla la class métier
	 * @return la class Provider
	 * @throws ClassNotFoundException lorsque une class le provider n'a pas été trouvée
	 */
	private static Class<?> getClassProvider(Class<?> cla) throws ClassNotFoundException{
		// The provider is the business class's full name plus "Provider", so ...Class.Place maps
		// to ...Class.PlaceProvider. It must expose public static CONTENT_URI and
		// CONTENT_PROVIDER_TABLE_NAME.
		String nCls = cla.getName();
		int index = nCls.lastIndexOf(".");
		String prefix = "";
		if(index!=-1){
			prefix = nCls.substring(0,index+1);
			nCls = nCls.substring(index+1);
		}
		Class<?> cProvider = Class.forName(prefix + nCls + "Provider");
		return cProvider;
	}
	/**
	 * Fonction qui récupère un objet à partir d'un cursor et du nom de l'attribut
	 * @param attri le nom de l'attribut
	 * @param value la valeur du recherche
	 * @param act le context
	 * @param cls la class métier
	 * @return la class métier chercher
	 */
	public static ObjectBase getObjectFromAttribut(String attri,String value,Context act,Class<?> cls) {
		ObjectBase rs = null;
		String arg = attri+"=?";
		// A null value returns null without querying. Only the first matching row is returned.
		if(value!=null){
			String[] argV = {value};
			try{
				Uri uri = (Uri) getClassProvider(cls).getField("CONTENT_URI").get(null);
				Cursor cur = act.getContentResolver().query(uri,null, arg, argV, null);
				ArrayList<ObjectBase> array = getArrayObject(act, cur, MyUtil.getNameOfClass(cls));
				if(array.size()>0)rs = array.get(0);
			} catch(Exception e){
				e.printStackTrace();
			}
		}

		return rs;
	}
	/**
	 * Fonction qui une liste les objets à la classe métier de la table de relation avec un table different de la table en cours
	 * @param classRelation la class de la table relation
	 * @param classTarget la class objet cherché
	 * @return la liste d'objet demandé
	 */
	public ArrayList<ObjectBase> getArrayMultRelation(Class<?> classRelation,Class<?> classTarget){
		ArrayList<ObjectBase> rs = new ArrayList<ObjectBase>();
		// The link column constant is "ID" plus the upper-cased simple class name, so Place gives
		// IDPLACE. It is looked up as a public static field of the relation class.
		String attriRelation = "ID"+MyUtil.getNameOfClass(this.getClass()).toUpperCase();
		try {
			Field field = classRelation.getField(attriRelation);
			String arg = (String)field.get(null)+"=?";
			String[] argV = {String.valueOf(this.getId())};

			Uri uri = (Uri) getClassProvider(classRelation).getField("CONTENT_URI").get(null);
			Cursor cur = context.getContentResolver().query(uri,null, arg, argV, null);
			ArrayList<ObjectBase> temps = getArrayObject(this.context, cur, MyUtil.getNameOfClass(classRelation));
			for (int i = 0; i < temps.size(); i++) {
				ObjectBase temp = temps.get(i);
				// The relation class needs a getId<Target> method returning long, for example
				// getIdGenealogy. Each link costs one more query, and a target that is not found
				// adds null to the list.
				String nameM = "getId"+MyUtil.getNameOfClass(classTarget);
				Method method = classRelation.getMethod(nameM);
				ObjectBase objectBase = getObjectFromAttribut("_id", String.valueOf((long)(Long)method.invoke(temp)), context, classTarget);
				rs.add(objectBase);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} 
		return rs;
	}
	
	/**
	 * Fonction qui une liste les objets à la classe métier de la table target
	 * @param classTarget la class objet cherché
	 * @return la liste d'objet demandé
	 */
	public ArrayList<ObjectBase> getArraySingleRelation(Class<?> classTarget){
		ArrayList<ObjectBase> rs = new ArrayList<ObjectBase>();
		String attriRelation = "ID"+MyUtil.getNameOfClass(this.getClass()).toUpperCase();
		try {
			Field field = classTarget.getField(attriRelation);
			String arg = (String)field.get(null)+"=?";
			String[] argV = {String.valueOf(this.getId())};

			Uri uri = (Uri) getClassProvider(classTarget).getField("CONTENT_URI").get(null);
			Cursor cur = context.getContentResolver().query(uri,null, arg, argV, null);
			rs = getArrayObject(this.context, cur, MyUtil.getNameOfClass(classTarget));
		} catch(Exception e){
			e.printStackTrace();
		}
		return rs;
	}
	@Override
	public boolean equals(Object o){
		ObjectBase ob = (ObjectBase)o;
        // Two objects are equal when their ids are equal. Any other type throws
        // ClassCastException, and an unset id throws NumberFormatException.
        boolean rs = this.getId()==ob.getId();
		return rs;
	}
}
