/*
 * Orders volume items by the dd-MM-yy date after the last space in their text, newest first. For
 * "A 05-03-21" against "B 10-04-21" the first date is earlier, so compare returns 1 and A sorts
 * after B. If either date will not parse, the stack trace is printed and the pair counts as equal.
 */
package com.ray.manager.mediaplayer.library.magazines;

import com.tallanex.speech.RayNameItem;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class RayNameItemVolumeComparator implements Serializable, Comparator<RayNameItem> {
	private static final long serialVersionUID = -4384613254338458813L;

	public int compare(RayNameItem firstRayNameItem, RayNameItem secondRayNameItem) {
		String nameA = firstRayNameItem.getText();
		if (nameA.indexOf(" ")!=-1) {
			nameA = nameA.substring(nameA.lastIndexOf(" ")+1);
		}
		String nameB = secondRayNameItem.getText();
		if (nameB.indexOf(" ")!=-1) {
			nameB = nameB.substring(nameB.lastIndexOf(" ")+1);
		}

        // A new parser is made on each call rather than shared.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yy");
		Date dateA = null;
		try {
			dateA = df.parse(nameA);
		} catch (ParseException e1) {
			// The fallback pattern is tried only when the first pattern throws.
			try {
				dateA = new SimpleDateFormat("dd-MM-yy").parse(nameA);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}
		}
		Date dateB = null;
		try {
			dateB = df.parse(nameB);
		} catch (ParseException e1) {
			try {
				dateB = new SimpleDateFormat("dd-MM-yy").parse(nameB);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}
		}
        if (dateA.before(dateB)) {
            return 1;
        } else if (dateA.after(dateB)){
            return -1;
        } else return 0;
	}
}
