/*
 * Lists up to twenty recent call log entries as spoken, selectable elements, filtered by call
 * type, by a set of phone numbers, by both, or not at all. onLoadRayPage reads the filter from the
 * launching intent into static fields and picks the page icon. populateElements builds a call log
 * query from that filter, counts calls per number and type in one cursor pass, then builds one
 * element per number and type in a second pass. Call ids are kept in mCallIds in the same order as
 * the elements, so onSelect can open CallManage for the chosen call. The static type tables are
 * also read by CallManagePage.
 */
package com.ray.manager.communication.telephony.calls;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.notification.NotificationUtils;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogListPage extends RayListPage {

    /**
     * Same key string as CallLogListActivity.EXTRA_TYPE, so either constant sets the call type
     * filter.
     */
    public static final String EXTRA_TYPE = "com.ray.telephony.EXTRA_CALL_TYPE";

    private static final String TAG = "RCL";
    /**
     * Caps both the cursor rows read and the number of elements built.
     */
    private static final int LOG_LIMIT = 20;

    @Override
    public void onLoadRayPage() {
        Intent i = getDalviRix().getIntent();
        // -1 means no type filter; any other value is compared with the CallLog.Calls type
        // constants.
        mCallsType = i.getIntExtra(EXTRA_TYPE, -1);
        // A null array means no number filter.
        mCallsFromNumber = getDalviRix().getIntent().getStringArrayExtra(CallLogListActivity.EXTRA_PHONE_NUMBERS);
        // A type other than incoming, outgoing or missed sets no icon here.
        if(mCallsType != -1){
            if( mCallsType == CallLog.Calls.INCOMING_TYPE ){
                setRayPageIcon(R.drawable.ic_incoming_calls);
            }else if( mCallsType == CallLog.Calls.OUTGOING_TYPE ){
                setRayPageIcon(R.drawable.ic_outgoing_calls);
            }else if( mCallsType == CallLog.Calls.MISSED_TYPE ){
                setRayPageIcon(R.drawable.ic_missed_calls);
            }
        }else {
            setRayPageIcon(R.drawable.ic_call_log);
        }
    }

    /**
     * The filter is static, so every instance of this page shares it and sees the last values
     * loaded.
     */
    private static int mCallsType = -1;
    private static String[] mCallsFromNumber = null;
    /**
     * Maps each CallLog.Calls type to the token spoken before the caller and to its list icon; a
     * type not put here gives null from types and 0 from typesIcons.
     */
    static SparseArray<RaySpeechItem> types = new SparseArray<RaySpeechItem>();
    static SparseIntArray typesIcons = new SparseIntArray();

    static{
        types.put(CallLog.Calls.INCOMING_TYPE, RaySpeechToken.Telephony.INCOMING_CALL);
        types.put(CallLog.Calls.OUTGOING_TYPE, RaySpeechToken.Telephony.OUTGOING_CALL);
        types.put(CallLog.Calls.MISSED_TYPE, RaySpeechToken.Telephony.UNANSWERED_CALL);
        typesIcons.put(CallLog.Calls.INCOMING_TYPE, R.drawable.ic_incoming_calls);
        typesIcons.put(CallLog.Calls.OUTGOING_TYPE, R.drawable.ic_outgoing_calls);
        typesIcons.put(CallLog.Calls.MISSED_TYPE, R.drawable.ic_missed_calls);
    }

    /**
     * Call log _ID of each element, at the same index as the element passed to setElements.
     */
    private long mCallIds[];

    @Override
    public void populateElements() {
        Cursor cursor = null;
        String[] selectionArgs = null;
        String selection = null;
        // Both filters: for type 3 and numbers {"A","B"} the selection becomes "type=? AND (
        // number=? OR number=?)" with args {"3","A","B"}, the type arg first so it lines up with
        // the first placeholder.
        if(mCallsFromNumber != null && mCallsType != -1){
            selection = CallLog.Calls.TYPE + "=? AND ( ";
            if(mCallsFromNumber != null) {
                for (int i = 0; i < mCallsFromNumber.length; i++) {
                    selection += CallLog.Calls.NUMBER + "=?";
                    if (i < mCallsFromNumber.length - 1) {
                        selection += " OR ";
                    }
                }
            }
            selection += ")";
            selectionArgs = new String[mCallsFromNumber.length + 1];
            selectionArgs[0] = String.valueOf(mCallsType);
            for (int i = 1; i < selectionArgs.length; i++) {
                selectionArgs[i] = mCallsFromNumber[i - 1];
            }
        }else if(mCallsType != -1){
            selection = CallLog.Calls.TYPE + "=?";
            selectionArgs = new String[]{String.valueOf(mCallsType)};

            // Opening the missed list clears the missed call notification that CallLogListener
            // registers under the same key.
            if(mCallsType == CallLog.Calls.MISSED_TYPE) {
                NotificationUtils.unregisterNotification(getDalviRix(), "unanswered_call");
            }
        }else if(mCallsFromNumber != null){
            // One "_id=?" per call id found for the numbers, so the placeholders match the args.
            selection = "";
            for(int i=0; i < mCallsFromNumber.length; i++){
                // Each number is looked up through the call log filter URI, and the call ids found
                // are appended to the args.
                String[] idsArray = getContactId(mCallsFromNumber[i], getActivity());
                selectionArgs = addAll(selectionArgs, idsArray);
                for(int j=0; j<idsArray.length; j++){
                    if(selection.length() > 0){
                        selection += " OR ";
                    }
                    selection += CallLog.Calls._ID + "=?";
                }
            }
            // No call of these numbers: nothing may match, while an empty selection matches all.
            if(selection.length() == 0){
                selection = CallLog.Calls._ID + "=-1";
            }
        }
        // With neither filter set, selection and args stay null and every call is returned; rows
        // come newest first.
        cursor = getDalviRix().getContentResolver().query( CallLog.Calls.CONTENT_URI, null, selection, selectionArgs, CallLog.Calls.DATE + " DESC");
        int rows = 0;
        int uniqueRows = 0;
        boolean cursorOk = cursor.moveToFirst();

        // Per number, how many calls of each type (incoming, outgoing, missed) were found.
        Map<String, int[]> calls = new HashMap<String, int[]>();
        // First pass: over at most LOG_LIMIT rows, counts calls per number in an array indexed by
        // type minus one, and uniqueRows counts each new number and type pair; rows A missed, A
        // missed, B incoming give A {0,0,2}, B {1,0,0} and uniqueRows 2.
        while(cursorOk && rows < LOG_LIMIT){
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            if(!calls.containsKey(number)){
                calls.put(number, new int[]{0,0,0});
            }
            // Only types 1 to 3 fit the three counters; any other type is logged and not counted.
            if(type-1 >= 0 && type-1 < calls.get(number).length){
                if(calls.get(number)[type-1] == 0){
                    uniqueRows ++;
                }
                calls.get(number)[type-1] += 1;
            }else {
                Log.e(TAG, "error on call type " + type);
            }
            cursorOk = cursor.moveToNext();
            rows++;
        }
        // uniqueRows can be at most the rows read, which LOG_LIMIT bounds, so both arrays hold one
        // slot per pair found.
        RayElement elements[] = new RayElement[uniqueRows < LOG_LIMIT ? uniqueRows : LOG_LIMIT];
        mCallIds = new long[uniqueRows < LOG_LIMIT ? uniqueRows : LOG_LIMIT];
        // The second pass reads the same rows again from the start, in the same newest-first
        // order, so counts and rows line up.
        cursorOk = cursor.moveToFirst();
        rows = 0;
        int element = 0;
        while(cursorOk && rows < LOG_LIMIT){
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
            long id = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
            RaySpeechItem typeSpeech = types.get(type);
            String name = null;
            RaySpeechItem described = null;
            boolean unrecognized = false;
            // A null number or one starting with "-" gets the unrecognized text and is spoken as
            // unknown.
            if(number != null && !number.startsWith("-")){
                name = SoltaLin.getContactDisplayName(getDalviRix(), number);
            }else{
                name = mSoltaLin.getText("unrecognized");
                unrecognized = true;
            }
            // When the resolved name equals the number, the number is spoken digit by digit; an
            // empty one falls back to unknown and the unrecognized text.
            if(name.equals(number)){
                if(name != null && name.length() >= 1) {
                    described = new RaySpeechDigits(number);
                }else {
                    described = RaySpeechToken.UI.UNKNOWN;
                    name = mSoltaLin.getText("unrecognized");
                }
            }else{
                if(!unrecognized){
                    described = new RaySpeechTTS(name);
                }else{
                    described = RaySpeechToken.UI.UNKNOWN;
                }
            }
            RayElement re = new RayElement();
            List<RaySpeechItem> speechs = new ArrayList<RaySpeechItem>();
            speechs.add(typeSpeech);
            speechs.add(described);
            int nOMissed = 0;
            if(calls.get(number).length > type - 1){
                nOMissed = calls.get(number)[type - 1];
            }
            // Only the most recent call of each number and type becomes an element.
            if(nOMissed > 0){
                // A count of 1 shows just the name; a larger count shows it in brackets, as
                // "A(2)", and speaks the number of items.
                if(nOMissed == 1){
                    re.setText(name);
                }else if(nOMissed > 1){
                    speechs.add(RaySpeechToken.UI.NUM_OF_ITEMS);
                    speechs.add(new RaySpeechNumber(nOMissed));
                    re.setText(name + "(" + nOMissed + ")");
                    calls.get(number)[type-1] = 0;
                }
                // The spoken line is call type, caller, the optional count, then a day token for
                // the call date.
                speechs.add(SoltaLin.daysToken(date));
                re.setSpeechElements(speechs);
                re.setIcon(typesIcons.get(type));
                mCallIds[element] = id;
                elements[element] = re;
                // Zeroing the counter makes the older rows of this number and type skip, so
                // element never passes the array size.
                calls.get(number)[type-1] = 0;
                element++;
            }
            rows++;
            cursorOk = cursor.moveToNext();
        }
        if(!cursor.isClosed()){
            cursor.close();
        }
        setElements(elements);
    }

    /**
     * Returns, as strings, the call log _ID of each call that CONTENT_FILTER_URI matches to the
     * number; the array is empty when there is none.
     */
    private String[] getContactId(String number, Context context) {
        Cursor c = context.getContentResolver().query(
                Uri.withAppendedPath(
                        CallLog.Calls.CONTENT_FILTER_URI,
                        Uri.encode(number)
                ),
                new String[]{CallLog.Calls._ID},
                null, null, null
        );
        String ids[] = new String[c.getCount()];
        if(c.moveToFirst()) {
            int i=0;
            do{
                ids[i] = c.getString(c.getColumnIndex(CallLog.Calls._ID));
                i++;
            }while (c.moveToNext());
        }
        c.close();
        return ids;
    }

    @Override
    public void onSelect() {
        Intent call = new Intent(getDalviRix(), CallManage.class);
        final int ix = getCurrentIndex();
        // The current index maps into mCallIds because it was filled in element order.
        call.putExtra(CallManagePage.EXTRA_CALL_ID, mCallIds[ix]);
        startActivity(call);
    }

    @Override
    protected RaySpeechItem getPageName() {
        // Speaks the list name for the type filter; no filter or an unlisted type gives the
        // general calls list.
        if(mCallsType != -1){
            if(mCallsType == CallLog.Calls.INCOMING_TYPE){
                return RaySpeechToken.Telephony.INCOMING_CALLS_LIST;
            }else if(mCallsType == CallLog.Calls.OUTGOING_TYPE){
                return RaySpeechToken.Telephony.OUTGOING_CALLS_LIST;
            }else if(mCallsType == CallLog.Calls.MISSED_TYPE){
                return RaySpeechToken.Telephony.UNANSWERED_CALLS_LIST;
            }
        }
        return RaySpeechToken.Telephony.CALLS_LIST;
    }

    /**
     * Joins two arrays: a null side yields a copy of the other and both null yield null, so
     * addAll(null, {"5"}) is {"5"} and addAll({"5"}, {"7"}) is {"5","7"}. populateElements starts
     * with null args, so its first call just copies.
     */
    public static String[] addAll(String[] array1, String[] array2) {
        if (array1 == null) {
            return clone(array2);
        } else if (array2 == null) {
            return clone(array1);
        }
        String[] joinedArray = (String[]) Array.newInstance(array1.getClass().getComponentType(),
                array1.length + array2.length);
        System.arraycopy(array1, 0, joinedArray, 0, array1.length);
        try {
            System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
        } catch (ArrayStoreException ase) {
            // When the second component type cannot be stored in the first, the failure is
            // reported as IllegalArgumentException; otherwise the original exception is rethrown.
            Class type1 = array1.getClass().getComponentType();
            Class type2 = array2.getClass().getComponentType();
            if (!type1.isAssignableFrom(type2)) {
                throw new IllegalArgumentException("Cannot store " + type2.getName()
                        + " in an array of " + type1.getName());
            }
            throw ase;
        }
        return joinedArray;
    }

    /**
     * Returns a shallow copy, or null for null input.
     */
    public static String[] clone(String[] array) {
        if (array == null) {
            return null;
        }
        return array.clone();
    }

}
