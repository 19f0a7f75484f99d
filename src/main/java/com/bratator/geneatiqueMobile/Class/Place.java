package com.bratator.geneatiqueMobile.Class;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.bratator.geneatiqueMobile.Utile.MyUtil;

import java.util.ArrayList;

/**
 * Lieu d'un événement
 *
 */
public class Place extends ObjectBase{
	/**
	 * L'attribut du id d'aire
	 */
	public static final String IDAREA = "IDAREA";
	/**
	 * L'attribut du ville du lieu
	 */
	public static final String CITY = "CITY";
	/**
	 * L'attribut code du lieu
	 */
	public static final String CODE = "CODE";
	/**
	 * L'attribut description du lieu (cherchable)
	 */
	public static final String NCITY = "NCITY";
	/**
	 * L'attribut id de l'endroit
	 */
	public static final String IDLIEU = "IDLIEU";
	/**
	 * Le tableau des attributs
	 */
	public static final String[] ATTRIBUTS = {_ID,IDAREA,CITY,CODE,NCITY,IDLIEU};
	/**
	 * Constructeur de la class
	 * @param context le context
	 */
	public Place(Context context) {
		super(context);
	}
	/**
	 * Constructeur de la class avec une source de données (Cursor)
	 * @param context le context
	 * @param cur la source de données (Cursor)
	 */
	public Place(Context context, Cursor cur) {
		super(context, cur);
	}
	/**
	 * Fonction qui assigne le id d'aire
	 * @param id le id d'aire
	 */
	public void setIdArea(long id){
		this.values.set(1,String.valueOf(id));
	}
	/**
	 * Fonction qui récupère le id d'aire
	 * @return id le id d'aire
	 */
	public long getIdArea(){
		return Long.valueOf(this.values.get(1));
	}
	/**
	 * Fonction qui assigne la ville à l'endroit
	 * @param city la ville à l'endroit
	 */
	public void setCity(String city){
		// The city is trimmed and NCITY is recomputed on every set, so the searchable form stays
		// in step. A null city throws NullPointerException.
		this.values.set(2,city.trim());
		this.setNCity(transToNCity(city.trim()));
	}
	/**
	 * Fonction qui récupère la ville à l'endroit
	 * @return city la ville à l'endroit
	 */
	public String getCity(){
		return this.values.get(2);
	}
	/**
	 * Fonction qui assigne le code à l'endroit
	 * @param code le code à l'endroit
	 */
	public void setCode(String code){
		this.values.set(3, code);
	}
	/**
	 * Fonction qui récupère le code à l'endroit
	 * @return le code à l'endroit
	 */
	public String getCode(){
		return this.values.get(3);
	}
	/**
	 * Fonction qui assigne la description assinlante
	 * @param nCity la description assinlante
	 */
	public void setNCity(String nCity){
		// Setting NCITY directly skips transToNCity, and getPlaceFromNCITY only matches values in
		// that normalised form.
		this.values.set(4, nCity);
	}
	/**
	 * Fonction qui récupère la description assinlante
	 * @return nCity la description assinlante
	 */
	public String getNCity(){
		return this.values.get(4);
	}
	
	/**
	 * Fonction qui assigne le id de l'endroit
	 * @param idLieu le id de l'endroit
	 */
	public void setIdLieu(String idLieu){
		this.values.set(5, idLieu);
	}
	/**
	 * Fonction qui récupère le id de l'endroit
	 * @return idLieu le id de l'endroit
	 */
	public String getIdLieu(){
		return this.values.get(5);
	}
	
	/**
	 * Fonction qui récupère un objet Genealogy à partir du table GenealogyPlace
	 * @return la liste d'objet demandé
	 */
	public ArrayList<ObjectBase> getGens(){
		return getArrayMultRelation(GenealogyPlace.class, Genealogy.class);
	}
	/**
	 * Fonction qui récupère la region de cette endroit
	 * @return la region
	 */
	public Area getArea(){
		// Throws NumberFormatException if IDAREA is unset, and returns null when no area has that
		// id.
		Area rs = (Area)ObjectBase.getObjectFromAttribut(ObjectBase._ID, String.valueOf(this.getIdArea()), this.context, Area.class);
		return rs;
	}
	/**
	 * Fonction qui ajoute une généalogie qui passe à cette endroit
	 * @param idGen le id de généalogie
	 */
	public void addGenealogy(long idGen){
		GenealogyPlace genpla = new GenealogyPlace(this.context);
		genpla.setIdPlace(this.getId());
		genpla.setIdGenealogy(idGen);
		genpla.insert();
	}
	/**
	 * Fonction qui supprime une généalogie qui passe à cette endroit
	 * @param idGen le id de généalogie
	 */
	public void removeGenealogy(long idGen){
		// These column names are written literally and must match GenealogyPlace's columns. Only
		// the first matching link is deleted.
		String arg = "IDGENEALOGY=? AND IDPLACE=?";
		String[] argV = {String.valueOf(idGen),String.valueOf(this.getId())};
		Cursor cur = context.getContentResolver().query(GenealogyPlaceProvider.CONTENT_URI,null, arg, argV, null);
		ArrayList<ObjectBase> array = ObjectBase.getArrayObject(context, cur,"GenealogyPlace");
		if(array.size()>0){
			ObjectBase object = array.get(0);
			object.delete();
		}
	}
	/**
	 * Fonction qui récupère l'endroit à partir de sa description
	 * @param idArea le ID de la region concernee
	 * @param city la description d'une endroit
	 * @param act le context
	 * @return l'endroit si existe et null si non
	 */
	public static Place getPlaceFromNCITY(long idArea,String city,Activity act) {
		// Uses the same normalisation as setCity, so the lookup compares against the stored NCITY.
		String s = transToNCity(city);
		String arg = "IDAREA=? AND NCITY=?";
		String[] argV = {String.valueOf(idArea),s};
		// getArrayObject stops managing this cursor and closes it.
		Cursor cur = act.managedQuery(PlaceProvider.CONTENT_URI,null, arg, argV, null);
		ArrayList<ObjectBase> array = ObjectBase.getArrayObject(act, cur,"Place");
		return array.size()>0?(Place)array.get(0):null;
	}
	/**
	 * Fonction qui transforme la description de l'endroit en description cherchable
	 * @param city la description d'une endroit
	 * @return la description cherchable
	 */
	public static String transToNCity(String city) {
		// Lowercases the text, passes it through MyUtil.RemoveAccent, then turns hyphens and
		// underscores into spaces.
		return replaceCharSpec(MyUtil.RemoveAccent(city.toLowerCase()));
	}
	/**
	 * Remplacer les caractères spéciaux en des espaces
	 * @param str la chaine de caractère
	 * @return la chaine avec des espaces
	 */
	public static String replaceCharSpec(String str) {
		// "Aix-en_Provence" becomes "Aix en Provence". Other punctuation is kept.
		str = str.replace("-", " ");
		str = str.replace("_", " ");
		return str;
	}
}
