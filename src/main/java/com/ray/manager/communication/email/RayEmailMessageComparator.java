/*
 * Orders email messages newest first by date: for dates 500 and 300, the 500 message comes first.
 * Null messages go last, and messages with a zero or negative date go after all positively dated
 * ones.
 */
package com.ray.manager.communication.email;

import com.ray.manager.communication.email.db.EmailMessage;

import java.io.Serializable;
import java.util.Comparator;

public class RayEmailMessageComparator implements Serializable, Comparator<EmailMessage> {
	private static final long serialVersionUID = -4384613254338458813L;

	@Override
	public int compare(EmailMessage first, EmailMessage second) {
		if (first == null) {
			if (second == null) {
				return 0;
			} else
				return 1;
		} else if (second == null)
			return -1;
		else {
			if (first.getDate() <= 0) {
				if (second.getDate() <= 0) {
					return 0;
				} else
					return 1;
			} else if (second.getDate() <= 0)
				return -1;
		}

		if (first.getDate() > second.getDate())
			return -1;
		else if (first.getDate() == second.getDate())
			return 0;
		else
			return 1;

	}

}
