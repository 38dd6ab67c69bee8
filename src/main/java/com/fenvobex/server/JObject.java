/*
 * Fills a subclass's public fields from a JSONObject by reflection, matching each JSON key to the
 * field of the same name. setJSON walks every key and passes each value to setParam. setParam
 * assigns the value only to String, Integer, Double, Boolean or Date fields, and only when the
 * JSON value's type fits; every other case is logged or skipped.
 */
package com.fenvobex.server;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JObject {
	
	/**
	 * A key with no matching public field is skipped after its NoSuchFieldException is printed, so
	 * extra JSON keys never stop the loop.
	 */
	public void setJSON(JSONObject jobj) throws JSONException{
    	// names() is null for an empty object, so the count comes from length().
    	int field_count = jobj.length();
		
		for(int i=0;i<field_count;i++)
		{
			// Keys are visited in the order that names() returns them.
			Object value = jobj.get(jobj.names().getString(i));

            setParam(jobj.names().getString(i),value);
		}
    }
	
	// Assigns the value to the public field of the same name when the JSON type fits the field type
	private void setParam(String pname, Object value)
    {
		// getClass() gives the runtime subclass, so getField finds that subclass's public fields,
		// including inherited public ones.
		Class aClass = this.getClass();	
		
		Field field;
		try {
			field = aClass.getField(pname);
			Class<?> fieldType = field.getType();
	       
	            try {
	            	// Field types are compared by their class-name strings. A primitive field such
	            	// as int reports as "int" and matches no branch, so it is left unset.
	            	if(fieldType.toString().equalsIgnoreCase("class java.lang.String"))
	            	{
		            	// A JSON null arrives as JSONObject.NULL rather than a String, so it is
		            	// logged and skipped.
		            	if(value.getClass().toString().equalsIgnoreCase("class java.lang.String")){
		            		field.set(this, value);
		            	}else {
		            		Log.i("JSONVAL", pname+" incorrect type "+value.toString());
		            	}
	            	}else if(fieldType.toString().equalsIgnoreCase("class java.lang.Integer"))
	            	{
	            		// A number too large for an int is parsed as Long, so it is logged here
	            		// rather than set.
	            		if(value.getClass().toString().equalsIgnoreCase("class java.lang.Integer")){
		            		field.set(this, value);
		            	}else {
		            		Log.i("JSONVAL", pname+" incorrect type "+value.toString());
		            	}
	            	}else if(fieldType.toString().equalsIgnoreCase("class java.lang.Double"))
	            	{
	            		if(value.getClass().toString().equalsIgnoreCase("class java.lang.Double")){
		            		field.set(this, value);
		            	}else if(value.getClass().toString().equalsIgnoreCase("class java.lang.Integer")){
		            		// An integral JSON number also fills a Double field; for example, 3
		            		// becomes 3.0.
		            		field.set(this, ((Integer)value).doubleValue());
		            	}else {
		            		Log.i("JSONVAL", pname+" incorrect type "+value.toString());
		            	}
	            	}else if(fieldType.toString().equalsIgnoreCase("class java.lang.Boolean"))
	            	{
	            		if(value.getClass().toString().equalsIgnoreCase("class java.lang.Boolean")){
		            		field.set(this, value);
		            	}else {
		            		Log.i("JSONVAL", pname+" incorrect type "+value.toString());
		            	}
	            	}else if(fieldType.toString().equalsIgnoreCase("class java.util.Date"))
	            	{
	            		if(value.getClass().toString().equalsIgnoreCase("class java.lang.Integer")){
		            		// Integer seconds since the epoch become a Date, so 60 gives 60000 ms.
		            		// The value is widened to long before multiplying, which prevents int
		            		// overflow for large timestamps.
		            		field.set(this, new Date((long)(Integer)value*1000));
		            	}else {
		            		Log.i("JSONVAL", pname+" incorrect type "+value.toString());
		            	}
	            	}
	            	
				} catch (IllegalArgumentException e) {
					// If set throws, the exception is printed and the field keeps its previous
					// value.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}	
    }
	
}
