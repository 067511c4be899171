package oob.barcos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import oob.barcos.BattleShip;

/**
 * Wraps the app's private "oob.barcos" preferences. Every value is stored as a string.
 */
public class Preferences {
	private SharedPreferences preferences;
	
	public Preferences(){
		preferences = BattleShip.getGestor().getSharedPreferences ("oob.barcos", Context.MODE_PRIVATE); 
	}
	
	/**
	 * Añade una key a las preferencias del juego. Si ya existe, se sobreescribe.
	 * @param key Nombre de la key.
	 * @param value Valor guardado de la key.
	 */
	public void setPreference(String key, String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key,value);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/**
	 * Obtiene una key.
	 * @param key Nombre de la key.
	 * @return Devuelve el string que contenga la key si existe. Un string vacio si no existe.
	 */
	public String getPreference(String key){
		return preferences.getString(key, "");
	}
	
	/**
	 * Obtiene una key como integer.
	 * @param key Nombre de la key.
	 * @return Devuelve el string entero que contenga la key si existe. <b>0</b> si no existe.
	 */
	public int getPreferenceInt(String key){
		// A missing key parses the default "0". A stored value that is not numeric throws
		// NumberFormatException.
		return Integer.parseInt(preferences.getString(key, "0"));
	}
}
