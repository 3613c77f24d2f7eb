/*
 * Orders RayElements by text in natural order: runs of digits compare as numbers and other runs as
 * strings, so "Item 2" sorts before "Item 10". Null elements and null texts sort after non-null
 * ones. compare handles the null cases, then compareStrings splits both texts into runs and
 * compares them pair by pair until one pair differs.
 */
package com.ray.framework.v3.comperators;

import com.ray.framework.v3.activity.RayElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class RayElementABComparator implements Serializable, Comparator<RayElement> 
{
    private static final long serialVersionUID = -4384613254338458813L;

    public int compare(RayElement o1, RayElement o2) 
    {
        // Nulls sort last, and two nulls are equal.
        if (o1 == null) {
            if (o2 == null) {
                return 0;
            }
            else {
                return 1;
            }
        }
        else if (o2 == null) {
            return -1;
        }

        if (o1.getText() == null) {
            if (o2.getText() == null) {
                return 0;
            }
            else {
                return 1;
            }
        } 
        else if (o2.getText() == null) {
            return -1;
        }

        return compareStrings(o1.getText(), o2.getText());
    }

    public static int compareStrings(String s1, String s2)
    {
        int result = 0;
        
        ArrayList<String> tokens1 = getTokensFromString(s1);
        ArrayList<String> tokens2= getTokensFromString(s2);
        
        for(int i=0; i<tokens1.size() && i<tokens2.size(); i++){
        	String token1 = tokens1.get(i);
        	String token2 = tokens2.get(i);
        	
        	try {
        		// If either token is not a number, the pair is compared as strings, which can
        		// return any int. Example: "10" against "a" is negative because '1' comes before
        		// 'a'.
        		double d1 = Double.parseDouble(token1);
        		double d2 = Double.parseDouble(token2);
        		
        		if (d1 < d2) {
        			result = -1;
        		} else if (d1 == d2) {
        			result = 0;
        		} else {
        			result = 1;
        		}
        	} catch (Exception e) {
        		try  {
        			result = token1.compareTo(token2);
        		} catch (Exception e2) {
        			result = 0;
        			break;
        		}
        	}
        	
        	if (result != 0) {
        		break;
        	}
        }
        
        // When one token list is a prefix of the other, the shorter sorts first, so "a" comes
        // before "a1".
        if (result == 0) {
        	if (tokens1.size() < tokens2.size()) {
        		result = -1;
        	} else if (tokens1.size() > tokens2.size()) {
        		result = 1;
        	}
        }
        
        return result;
    }
    
    /**
     * Splits text into alternating runs of digits and non-digits: "ab12c" gives "ab", "12", "c". A
     * null string gives an empty list.
     */
    private static ArrayList<String> getTokensFromString(String s)
    {
    	ArrayList<String> tokens = new ArrayList<String>();
    	
    	if (s != null) {
    		char chars[] = s.toCharArray();
        
        	String token = "";
        
        	boolean number = false;
        
        	for (int i=0; i<chars.length; i++) {
        		char c = chars[i];
    
        		if (c < '0' || c > '9') {
    			
    			
        			if (number) {
        				// A whitespace-only run is dropped when another run follows it. "1 2"
        				// gives "1", "2".
        				if (token != null && !token.trim().equals("")) {
        					tokens.add(new String(token));
        				}
        				token = c + "";
        			} else {
        				token += c;
        			}
    			
        			number = false;
        		} else {
    			
        			if (number) {
        				token += c;
        			} else {
        				if (token != null && !token.trim().equals("")) {
        					tokens.add(new String(token));
        				}
        				token = c + "";
        			}
    			
        			number = true;
    			
        		}
        	} 
        
        	// This final check tests only for empty, so a trailing whitespace run such as the one
        	// in "1 " is kept.
        	if (token != null && !token.equals("")) {
        		tokens.add(new String(token));
        	}
    	}
    	
    	return tokens;
    }
}
