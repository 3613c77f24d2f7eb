/*
 * Runs a spoken, two-step dialog that creates a new device contact: a name typed on the text
 * keyboard, then a number typed on the numeric keyboard, both through RayInputActivity. Each step
 * speaks a prompt first and opens the keyboard only from the speech-complete callback;
 * onActivityResult moves to the next step, repeats one, or finishes. The name and the number are
 * kept in fields and saved in the instance state, so a re-created activity resumes with them. Once
 * a number is typed, addContact writes the contact and a spoken success or error message finishes
 * the activity.
 */
package com.ray.manager.communication.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.keyboard.RayInputActivity;
import com.soltalin.SoltaLin;
import com.soltalin.SoltaLin.OnSpeechCompleteListener;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class RayAddNewContactsActivity extends Activity
{
	/**
	 * Request codes that let onActivityResult tell the number result apart from the name result.
	 */
	private static final int REQUEST_NUMBER = 1;
	private static final int REQUEST_KEYBOARD = 2;
	/**
	 * Actions and extra keys shared with RayInputActivity: EXTRA_REASON carries the spoken reason,
	 * EXTRAS_OLD_TEXT prefills the field, and EXTRAS_TYPED returns what was typed.
	 */
	private static final String ACTION_KEYBOARD_NUM = "com.ray.KEYBOARD_NUM";
	private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
	private static final String EXTRA_REASON = "com.ray.dialer.EXTRA_REASON";
	private static final String EXTRAS_TYPED = "com.ray.dialer.EXTRA_TEXT";
	private static final String EXTRAS_OLD_TEXT = "com.ray.dialer.EXTRAS_OLD_TEXT";
	/**
	 * Kept across prompts so that asking for the name again prefills the previous entry.
	 */
	private String mContactName;
	private String mNewContactNumber;

	@Override
	protected void onCreate( Bundle b )
	{
		super.onCreate( b );
		// On a fresh start the flow begins with the name. onRestoreInstanceState runs after
		// onCreate, so the saved name and number are read from the bundle here after recreation.
		if ( b == null )
		{
			setContactName();

		}
		else
		{
			mContactName = b.getString( "mContactName" );
			mNewContactNumber = b.getString( "mNewContactNumber" );
			if ( mContactName == null )
			{
				setContactName();
			}
		}
	}

	/**
	 * Speaks SET_PHONE_NUM and opens the numeric keyboard only when that speech ends, so the
	 * keyboard does not appear before the prompt has been spoken.
	 */
	public void setPhoneNumber()
	{
		final Intent i = new Intent( this.getApplicationContext(), RayInputActivity.class );
		i.setAction( ACTION_KEYBOARD_NUM );
		i.putExtra( EXTRA_REASON, SoltaLin.getSystem( this.getApplicationContext() ).getText( RaySpeechToken.Telephony.ENTER_PHONE_NUMBER ) );
		// A previous number is offered as old text only if it is non-empty.
		if ( ( mNewContactNumber != null ) && ( !mNewContactNumber.equals( "" ) ) )
		{
			i.putExtra( EXTRAS_OLD_TEXT, mNewContactNumber );
		}

		OnSpeechCompleteListener listener = new OnSpeechCompleteListener()
		{
			@Override
			public void onSpeechComplete()
			{
				startActivityForResult( i, REQUEST_NUMBER );
			}
		};
		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener( listener );
		SoltaLin.getSystem( this.getApplicationContext() ).speak( RaySpeechToken.Telephony.SET_PHONE_NUM, props );

	}

	/**
	 * Speaks SET_NAME and then opens the text keyboard with REQUEST_KEYBOARD from the
	 * speech-complete callback; the intent is final so the listener can use it.
	 */
	public void setContactName()
	{
		final Intent intent = new Intent( this.getApplicationContext(), RayInputActivity.class );
		intent.setAction( ACTION_KEYBOARD );
		intent.putExtra( EXTRA_REASON, SoltaLin.getSystem( this.getApplicationContext() ).getText( RaySpeechToken.Contacts.ENTER_NAME ) );
		if ( ( mContactName != null ) && ( !mContactName.equals( "" ) ) )
		{
			intent.putExtra( EXTRAS_OLD_TEXT, mContactName );
		}

		OnSpeechCompleteListener listener = new OnSpeechCompleteListener()
		{
			@Override
			public void onSpeechComplete()
			{
				startActivityForResult( intent, REQUEST_KEYBOARD );
			}
		};
		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener( listener );
		SoltaLin.getSystem( this.getApplicationContext() ).speak( RaySpeechToken.Telephony.SET_NAME, props );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		switch ( requestCode )
		{
		case REQUEST_KEYBOARD:
		{
			// Cancelling the name step, or getting no data back, ends the whole activity without
			// adding anything.
			if ( ( resultCode == android.app.Activity.RESULT_CANCELED ) || ( data == null ) )
			{
				finish();
				break;
			}

			mContactName = data.getStringExtra( EXTRAS_TYPED );
			// An empty name starts the name step again, so the dialog repeats until a name is
			// typed or the step is cancelled.
			if ( ( mContactName == null ) || ( mContactName.length() <= 0 ) )
			{
				setContactName();
				break;
			}

			setPhoneNumber();
			break;
		}
		case REQUEST_NUMBER:
		{
			// Cleared before any check so that a number from an earlier round never reaches
			// addContact.
			mNewContactNumber = null;

			if ( mContactName == null )
			{
				setContactName();
				break;
			}

			// Cancelling the number goes back to the name step, with the current name prefilled,
			// instead of finishing.
			if ( ( resultCode == android.app.Activity.RESULT_CANCELED ) || ( data == null ) )
			{
				setContactName();
				break;
			}

			String typedNumber = data.getStringExtra( EXTRAS_TYPED );
			if ( ( typedNumber != null ) && ( typedNumber.length() > 0 ) )
			{
				mNewContactNumber = typedNumber;

				// Both outcome messages use these properties, so the activity finishes once
				// whichever message is spoken has ended.
				RaySpeechProperties props = new RaySpeechProperties();
				props.setOnSpeechCompleteListener( new OnSpeechCompleteListener()
				{
					@Override
					public void onSpeechComplete()
					{
						finish();
					}
				 } );

				if ( addContact( mNewContactNumber, mContactName ))
				{
					SoltaLin.getSystem( this.getApplicationContext() ).speak( RaySpeechToken.Contacts.CONTACT_ADDED_SUCCESS, props );
				}
				else
				{
					SoltaLin.getSystem( this.getApplicationContext() ).speak( RaySpeechToken.Contacts.CONTACT_ADDED_ERROR, props );
				}
			}
			else
			{
				setContactName();
			}

			break;
		}
		}
	}

	/**
	 * Builds one batch of three inserts (a raw contact, then a name row and a phone row that both
	 * point back to it) and applies it through the contacts provider. It returns false if applying
	 * the batch throws. The name is split at the first space: "Anna Maria Lee" gives given name
	 * "Anna" and family name "Maria Lee", while a single word leaves the family name empty.
	 */
	private boolean addContact( String mobile, String name )
	{
		String DisplayName = name;
		String MobileNumber = mobile;
		String FName = "";
		String LName = "";

		// The limit of 2 keeps everything after the first space together in the second part.
		String arrNamme[] = DisplayName.trim().split( " ", 2 );
		FName = arrNamme[ 0 ];
		if ( arrNamme.length > 1 )
		{
			LName = arrNamme[ 1 ];
		}

		Account rayAccount = getRayAccount();
		// Both stay null when no matching account is found, and the raw contact is inserted with
		// these null values.
		String accountType = null, accountName = null;

		if ( rayAccount != null )
		{
			accountName = rayAccount.name;
			accountType = rayAccount.type;
		}

		ArrayList< ContentProviderOperation > ops = new ArrayList< ContentProviderOperation >();

		ops.add( ContentProviderOperation
				.newInsert( ContactsContract.RawContacts.CONTENT_URI )
				.withValue( RawContacts.ACCOUNT_TYPE, accountType )
				.withValue( RawContacts.ACCOUNT_NAME, accountName )
				.build() );

		ops.add( ContentProviderOperation
				.newInsert( ContactsContract.Data.CONTENT_URI )
				.withValueBackReference( ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						0 )
				.withValue( ContactsContract.Contacts.Data.MIMETYPE,
						StructuredName.CONTENT_ITEM_TYPE )
				.withValue( StructuredName.GIVEN_NAME, FName )
				.withValue( StructuredName.FAMILY_NAME, LName )
				.build() );

		ops.add( ContentProviderOperation
				.newInsert( ContactsContract.Data.CONTENT_URI )
				.withValueBackReference( Phone.RAW_CONTACT_ID, 0 )
				.withValue( ContactsContract.Contacts.Data.MIMETYPE,
						Phone.CONTENT_ITEM_TYPE )
				.withValue( Phone.NUMBER, MobileNumber )
				.withValue( Phone.TYPE, Phone.TYPE_HOME )
				.build() );

		try
		{
			this.getContentResolver().applyBatch( ContactsContract.AUTHORITY, ops );
			return true;
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Looks up the account name from SoltaLin.getRayAccount and returns the first device account
	 * with exactly that name, whatever its type. It returns null if no name is set or no account
	 * matches.
	 */
	private Account getRayAccount()
	{
		String rayAccount = SoltaLin.getRayAccount( this.getApplicationContext() );
		if ( rayAccount != null )
		{
			Account[] accounts = AccountManager.get( this.getApplicationContext() ).getAccounts();
			for ( Account account : accounts )
			{
				if ( ( account != null ) && ( account.name != null ) )
				{
					if ( account.name.equals( rayAccount ) )
					{
						return account;
					}
				}
			}
		}

		return null;
	}

	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		// These keys must match the ones read back in onCreate and onRestoreInstanceState.
		outState.putString( "mContactName", mContactName );
		outState.putString( "mNewContactNumber", mNewContactNumber );
	}

	@Override
	public void onRestoreInstanceState( Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );
		mContactName = savedInstanceState.getString( "mContactName" );
		mNewContactNumber = savedInstanceState.getString( "mNewContactNumber" );
	}

	/**
	 * Returns true without adding any text to the event.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent( AccessibilityEvent event )
	{
		return ( true );
	}

}
