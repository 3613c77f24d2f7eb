/*
 * Runs the add-recording flow as a chain of activity results and spoken prompts. onCreate makes
 * sure the app and records directories exist, stamps the current time and starts the recorder with
 * a target path named after that timestamp. A successful recording leads to a spoken prompt and
 * then a text-entry activity for the title. The entered title is read back aloud, then saveEvent
 * stores the record, announces it and opens the manage screen for the new id before finishing.
 * Cancelling the recorder or the title entry finishes the activity without saving.
 */
package com.ray.manager.organizer.recordings.addrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.organizer.recordings.db.Record;
import com.ray.manager.organizer.recordings.db.RecorderDBApi;
import com.ray.manager.organizer.recordings.db.RecorderDBHelper;
import com.ray.manager.organizer.recordings.manage.RayRecordManageActivity;
import com.ray.manager.recorder.RayRecorderV3Activity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RayAddRecordActivity extends Activity {
    private static final String RECORDS_PATH = "records";

    /**
     * Action of the implicit intent that asks for the title text; the answer comes back in the
     * "com.ray.dialer.EXTRA_TEXT" extra.
     */
    public static final String SET_TITLE_INTENT = "com.ray.KEYBOARD";

    public static final int REQUEST_RECORD = 1;
    public static final int REQUEST_TITLE = 5;

    public static final String DATE_TIME_FORMAT = "dd/MM/yy HH:mm";

    public static final String DATE_NAME_FORMAT = "dd-MM-yy";

    /**
     * Extra key under which the recorder receives the path it should write to.
     */
    public static final String RECORDER_TARGET_PATH = "TARGET_PATH";

    private String mRecordName;
    private String mRecordPath;
    /**
     * Epoch milliseconds taken once in onCreate; this value names the recording file, is stored as
     * the record's date, and lets the provider rebuild the file path later.
     */
    private long mRecordDateTaken;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File soltalin = new File(SoltaLin.getAppDirectory());
        if (!soltalin.exists()) {
            soltalin.mkdirs();
        }

        File records = new File(getRecordsDirectory());
        if (!records.exists()) {
            records.mkdirs();
        }

        Date date = new Date();
        mRecordDateTaken = date.getTime();
        // The timestamp in decimal is the file name, e.g. a time of 1234 ms gives <app
        // directory>/records/1234.
        startRecord(mRecordDateTaken + "");
    }

    private String getRecordsDirectory() {
        return SoltaLin.getAppDirectory() + "/" + RECORDS_PATH;
    }

    private String getRecordPath(String name) {
        return getRecordsDirectory() + "/" + name;
    }

    public void startRecord(String name) {
        Intent intent = new Intent(this, RayRecorderV3Activity.class);
        intent.putExtra(RECORDER_TARGET_PATH, getRecordPath(name));
        startActivityForResult(intent, REQUEST_RECORD);
    }

    /**
     * Speaks the update-title prompt and launches the title entry from the completion listener, so
     * the entry opens only after the prompt has been spoken.
     */
    public void setName() {
        RaySpeechProperties properties = new RaySpeechProperties();
        properties.setCancelPrevious(false);
        properties
                .setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                    @Override
                    public void onSpeechComplete() {
                        Intent intent = new Intent(SET_TITLE_INTENT);
                        startActivityForResult(intent, REQUEST_TITLE);
                    }
                });
        SoltaLin.getSystem(getApplicationContext()).speak(
                RaySpeechToken.UI.UPDATE_TITLE, properties);
    }

    /**
     * Stores the record, announces it and, once the announcement ends, opens the manage screen for
     * the new row and finishes. It expects a successful recording first, because that is where
     * mRecordPath is set.
     */
    public void saveEvent() {

        // Without a title, the name is the localized "record" text, " - " and the capture date in
        // dd-MM-yy form.
        if (mRecordName == null) {
            mRecordName = SoltaLin.getSystem(getApplicationContext())
                    .getText("record")
                    + " - " + formatDate(mRecordDateTaken);
        }

        RecorderDBHelper db = RecorderDBApi.getRecorderDBHelper(this);
        db.openDB();
        Record record = new Record();
        record.setName(mRecordName);
        record.setFilePath(mRecordPath);
        record.setDateTaken(mRecordDateTaken);

        // Row id assigned by SQLite, or -1 when SQLiteDatabase.insert fails.
        final long recordId = db.insert(record);
        db.closeDB();

        RaySpeechProperties properties = new RaySpeechProperties();
        properties.setCancelPrevious(false);
        properties
                .setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                    @Override
                    public void onSpeechComplete() {
                        manageEvent(recordId);
                        finish();
                    }
                });
        SoltaLin.getSystem(getApplicationContext()).speak(
                RaySpeechToken.Record.RECORD_SAVED, properties);
    }

    private void manageEvent(long recordId) {
        Intent intent = new Intent(this, RayRecordManageActivity.class);
        intent.putExtra("EXTRAS_RECORD_ID", recordId);
        startActivity(intent);
    }

    /**
     * Reporting the event as fully populated while adding nothing to it leaves the event's text
     * empty.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return true;
    }

    /**
     * Returns the parent of a file and never null. A path with no parent gives the filesystem root
     * when it is absolute and the user.dir directory otherwise, e.g. "clip.3gp" gives user.dir.
     */
    public static File parent(File file) {
        String parent = file.getParent();
        if (parent == null) {
            if (file.isAbsolute()) {
                return new File(File.separator);
            } else {
                return new File(System.getProperty("user.dir"));
            }
        }
        return new File(parent);
    }

    /**
     * Copies src to dest byte for byte in 1 KB chunks after creating dest's parent directories; an
     * existing dest is overwritten.
     */
    public static void copyFile(File src, File dest) throws Exception {
        File parent = parent(dest);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        FileInputStream fis = new FileInputStream(src);
        FileOutputStream fos = new FileOutputStream(dest);

        byte buffer[] = new byte[1024];
        int read = 0;
        while (true) {
            read = fis.read(buffer);
            // read returns -1 only at end of stream; a short read writes just the bytes it
            // received.
            if (read == -1) {
                break;
            }

            fos.write(buffer, 0, read);
        }
        fis.close();
        fos.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_RECORD:
                if (resultCode == Activity.RESULT_OK) {
                    // Rebuilt from the same timestamp passed to startRecord, so it names the file
                    // the recorder was told to write.
                    mRecordPath = getRecordPath(mRecordDateTaken + "");
                    setName();

                } else {
                    finish();
                }
                break;
            case REQUEST_TITLE:
                if (resultCode == Activity.RESULT_OK) {
                    mRecordName = data
                            .getStringExtra("com.ray.dialer.EXTRA_TEXT");
                    // A null title leaves the activity as it is, neither saving nor finishing.
                    if (mRecordName != null) {
                        RaySpeechProperties properties = new RaySpeechProperties();
                        properties
                                .setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

                                    @Override
                                    public void onSpeechComplete() {
                                        saveEvent();
                                    }
                                });
                        // The title is read back, and the save happens only after that speech
                        // completes.
                        SoltaLin
                                .getSystem(getApplicationContext())
                                .speak(new RaySpeechTTS(mRecordName), properties);
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    private static String formatDate(long time) {
        String date = null;
        // -1 means no time and gives null; a formatting exception also gives null.
        if (-1 == time) {
            return date;
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_NAME_FORMAT);
            date = dateFormat.format(new Date(time));
        } catch (Exception e) {
        }

        return date;
    }
}
