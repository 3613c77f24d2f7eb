/*
 * Shows a list of e-mail addresses handed over in the launching intent, with each label and
 * address spoken, and hands the chosen address back to the caller as an activity result before
 * finishing. onLoadRayPage fills the array that populateElements and onSelect both read, so it has
 * to run first.
 */
package com.ray.manager.communication.contacts;

import android.content.Intent;
import android.os.Parcelable;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

public class EmailAddressesPage extends RayListPage
{
	public static final String EXTRA_EMAILS = "com.ray.telephony.EXTRA_EMAILS";
	/**
	 * Static, so it is shared by every instance of the page and replaced on each load.
	 */
	private static RayEmail[] mEmails;

	@Override
	public void onLoadRayPage()
	{
		// Reads the addresses the caller passed under EXTRA_EMAILS; the result is null if the
		// extra is absent.
		// An array that went through a Parcel comes back as Parcelable[], so it is copied entry by entry.
		Parcelable[] emails = getDalviRix().getIntent().getParcelableArrayExtra( EXTRA_EMAILS );
		// Cleared first so that, when the extra is absent, addresses from an earlier launch are
		// not shown again.
		mEmails = null;
		if ( emails != null )
		{
			mEmails = new RayEmail[ emails.length ];
			System.arraycopy( emails, 0, mEmails, 0, emails.length );
		}
		setRayPageIcon( R.drawable.ic_email );
	}

	@Override
	public void onSelect()
	{
		int index = getCurrentIndex();

		// The index is only valid because populateElements built the elements from this same array
		// in the same order.
		String email = mEmails[index].getEmail();
		Intent data = new Intent();
		// The caller reads the chosen address from the result intent under this key.
		data.putExtra( "EXTRA_EMAIL_ADDRESS", email );

		getDalviRix().setResult( android.app.Activity.RESULT_OK, data );
		getDalviRix().finish();
	}

	@Override
	public void populateElements()
	{
		RayElement[] elements = null;
		if ( (mEmails != null) )
		{
			elements = new RayElement[ mEmails.length ];

			for ( int i = 0; i < mEmails.length; ++i )
			{
				RayEmail email = mEmails[ i ];
				// Shown as the address followed by its label's text in brackets, e.g. an address
				// with label Work becomes "address(Work)", with the label passed through getText.
				String emailStr = email.getEmail() + "(" + mSoltaLin.getText( email.getLabel() ) + ")";
				RaySpeechItem[] speech = new RaySpeechItem[]
				{        new RaySpeechTTS( email.getLabel() ),
						new RaySpeechTTS( email.getEmail() )    };

				elements[ i ] = new RayElement();
				elements[ i ].setSpeechElements( speech );
				elements[ i ].setText( emailStr );

			}
		}
		// Passes null when no addresses were supplied.
		setElements( elements );
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		return RaySpeechToken.Contacts.EMAILS_LIST;
	}

}
