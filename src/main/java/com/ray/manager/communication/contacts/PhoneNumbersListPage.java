/*
 * Lists the phone numbers passed in the launching intent under "EXTRA_PHONE_NUMBERS", speaking
 * each label and number, and returns the selected number as an activity result before finishing.
 * The array loaded in onLoadRayPage is read by both populateElements and onSelect.
 */
package com.ray.manager.communication.contacts;

import android.content.Intent;
import android.os.Parcelable;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

public class PhoneNumbersListPage extends RayListPage
{
	/**
	 * Static and shared by all instances; it stays a Parcelable[] and each entry is cast to
	 * RayPhone where it is used.
	 */
	private static Parcelable[] mPhoneNumbers;

	@Override
	public void onLoadRayPage()
	{
		mPhoneNumbers = getDalviRix().getIntent().getParcelableArrayExtra( "EXTRA_PHONE_NUMBERS" );
		setRayPageIcon( R.drawable.ic_phone );
	}

	@Override
	public void populateElements()
	{
		RayElement[] elements = null;
		if ( mPhoneNumbers != null )
		{

			elements = new RayElement[ mPhoneNumbers.length ];

			for ( int i = 0; i < mPhoneNumbers.length; i++ )
			{
				RayPhone phone = (RayPhone)mPhoneNumbers[ i ];
				// The label is lowercased before its text is looked up, and that looked-up text is
				// used both on screen and in speech.
				String label = mSoltaLin.getText( phone.getLabel().toLowerCase() );
				String name = phone.getPhoneNumber() + "(" + label + ")";
				// The label is read by TTS while the number goes through RaySpeechDigits.
				RaySpeechItem[] speech = new RaySpeechItem[]
				{        new RaySpeechTTS( label ),
						new RaySpeechDigits( phone.getPhoneNumber() )    };
				elements[ i ] = new RayElement();
				elements[ i ].setText( name );
				elements[ i ].setSpeechElements( speech );
			}
		}
		setElements( elements );
	}

	@Override
	public void onSelect()
	{
		int index = getCurrentIndex();

		// Same cast and index as in populateElements, so the entry picked here is the one the user
		// heard.
		String phone = ((RayPhone)mPhoneNumbers[ index ]).getPhoneNumber();
		Intent data = new Intent();
		data.putExtra( "EXTRA_PHONE_NUMBER", phone );
		getDalviRix().setResult( android.app.Activity.RESULT_OK, data );
		getDalviRix().finish();
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		return RaySpeechToken.Contacts.PHONE_NUMBERS_LIST;
	}
}
