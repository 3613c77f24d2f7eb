package com.ray.manager.gps.places.utilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/*
 * 
 * This class is used to replace HTML character entities with Special Characters  
 * It only has the method to take in String with entities (such as &#35;&#35;Tag12345bcd&#35;)
 * and return String without entities (such as ##Tag12345bcd#)
 */

public class EncodingUtils {
	public static Map<String,String> charMap = new HashMap<String,String>();
	
	static
	{
	    charMap.put("<","&lt;");
	    charMap.put(">","&gt;");
	    charMap.put("&","&amp;");
	    charMap.put("\"","&quot;");
	    charMap.put("\t","&#9;");
	    charMap.put("!","&#33;");
	    charMap.put("#","&#35;");
	    charMap.put("$","&#36;");
	    charMap.put("%","&#37;");
	    charMap.put("'","&#39;");
	    charMap.put("(","&#40;");
	    charMap.put(")","&#41;");
	    charMap.put("*","&#42;");
	    charMap.put("+","&#43;");
	    charMap.put(",","&#44;");
	    charMap.put("-","&#45;");
	    charMap.put(".","&#46;");
	    charMap.put("/","&#47;");
	    charMap.put(":","&#58;");
	    charMap.put(";","&#59;");
	    charMap.put("=","&#61;");
	    charMap.put("?","&#63;");
	    charMap.put("@","&#64;");
	    charMap.put("[","&#91;");
	    charMap.put("\\","&#92;");
	    charMap.put("]","&#93;");
	    charMap.put("^","&#94;");
	    charMap.put("_","&#95;");
	    charMap.put("`","&#96;");
	    charMap.put("{","&#123;");
	    charMap.put("|","&#124;");
	    charMap.put("}","&#125;");
	    charMap.put("~","&#126;");
	}
		
	public static String replaceSpecialChar(String target)
	{		
		// search for all possible entities
		Iterator<Entry<String,String>> it = charMap.entrySet().iterator();
		
		while(it.hasNext())
		{
	        Map.Entry<String,String> pairs = it.next();
	        
	        if(!"&".equals(pairs.getKey()) && target.contains(pairs.getValue()))
	        	target = target.replace(pairs.getValue(), pairs.getKey());
	    }
		
		// the ampersand entity is decoded last so its output is not decoded again
		target = target.replace("&amp;", "&");
		
		return target;
	}
	
}
