package com.ray.manager.communication.email;

import com.ray.manager.communication.email.db.EmailMessage;

import java.io.Serializable;
import java.util.Comparator;

public class RayEmailMessageComparator implements Serializable, Comparator<EmailMessage> {
	private static final long serialVersionUID = -4384613254338458813L;

	@Override
	public int compare(EmailMessage arg0, EmailMessage arg1) {
		if (arg0 == null) {
			if (arg1 == null) {
				return 0;
			} else
				return 1;
		} else if (arg1 == null)
			return -1;
		else {
			if (arg0.getDate() <= 0) {
				if (arg1.getDate() <= 0) {
					return 0;
				} else
					return 1;
			} else if (arg1.getDate() <= 0)
				return -1;
		}

		if (arg0.getDate() > arg1.getDate())
			return -1;
		else if (arg0.getDate() == arg1.getDate())
			return 0;
		else
			return 1;

	}

}
