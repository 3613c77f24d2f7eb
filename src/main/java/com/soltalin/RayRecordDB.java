/*
 * Keeps an index of record files kept in one directory, stored as a JSON object in a file named db
 * inside it that holds the last issued id and an array of element objects. initRecordDB must run
 * first. It creates the directory and an empty db file if needed, then loads both values into
 * memory. addNewFile changes only memory and hands out paths, so save must be called to keep them.
 * deleteFile removes the entry and its file and saves at once.
 */
package com.soltalin;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RayRecordDB {
    private static final String LAST_ID = "LAST_ID";
    private static final String ELEMENTS_ARRAY = "ELEMENTS_ARRAY";
    private static final String TAG = "RRDB";
    private String mPath;
    /**
     * Highest id issued so far. Each new file takes the next value, and deletions never lower it,
     * so ids are not reused.
     */
    private long mLastId;
    private JSONArray mElementsArray = new JSONArray();

    public RayRecordDB(String pathToDB) {
        mPath = pathToDB;
    }

    public void initRecordDB() {
        File dir = new File(mPath);
        if (!dir.exists())
            dir.mkdirs();
        String pathToDBFile = mPath + "/db";
        File dbFile = new File(pathToDBFile);
        if (!dbFile.exists()) {
            try {
                JSONObject jo = new JSONObject();
                jo.put(LAST_ID, 0);
                jo.put(ELEMENTS_ARRAY, new JSONArray());
                writeToFile(dbFile, jo.toString());
            } catch (Exception e) {
                SoltaLin.getSystem(null).addLogEntry(Log.ERROR, TAG, "Can't initiate record db file");
            }
        }
        try {
            // The db file is written as one toString() line, so a single readLine returns the
            // whole object.
            BufferedReader br = new BufferedReader(new FileReader(dbFile));
            String line = br.readLine();
            JSONObject jo = new JSONObject(line);
            mLastId = JSONUtils.getSafeLong(jo, LAST_ID);
            mElementsArray = JSONUtils.getSafeJsonArray(jo, ELEMENTS_ARRAY);
            br.close();
        } catch (Exception e) {
            SoltaLin.getSystem(null).addLogEntry(Log.ERROR, TAG, "Can't read from db file");
        }
    }

    public String addNewFile(int type) {
        return addNewFile(type, "");
    }

    public String addNewFile(int type, String ending) {
        mLastId++;
        // Example: with mLastId 4 and ending ".dat", the id becomes 5 and the path is mPath/5.dat.
        // With the default empty ending it is mPath/5.
        String newFilePath = mPath + "/" + mLastId + ending;
        RayRecordElement r = new RayRecordElement(newFilePath, mLastId, type);
        mElementsArray.put(r.getJson());
        return newFilePath;
    }

    public void deleteFile(long id) {
        RayRecordElement[] records = getRecordElements();
        if (records == null || records.length < 1) {
            return;
        }
        JSONArray resultArray = new JSONArray();
        // Every entry whose id matches is dropped and its file is deleted if present. An id with
        // no match leaves the list as it was but still saves it.
        for (RayRecordElement r : records) {
            if (r.getId() != id) {
                resultArray.put(r.getJson());
            } else {
                // удаляем
                File elementFile = new File(r.getPathToFile());
                if (elementFile.exists()) {
                    elementFile.delete();
                }
            }
        }
        mElementsArray = resultArray;
        save();
    }

    public RayRecordElement[] getRecordElements() {
        // An entry that fails to parse leaves its slot null, so callers may see null elements in
        // the array.
        RayRecordElement[] a = new RayRecordElement[mElementsArray.length()];
        for (int i = 0; i < a.length; i++) {
            try {
                a[i] = new RayRecordElement(mElementsArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return a;
    }


    public void save() {
        String pathToDBFile = mPath + "/db";
        File dbFile = new File(pathToDBFile);
        // Because it writes only when the db file already exists, save does nothing until
        // initRecordDB has created that file.
        if (dbFile.exists()) {
            try {
                JSONObject jo = new JSONObject();
                jo.put(LAST_ID, mLastId);
                jo.put(ELEMENTS_ARRAY, mElementsArray);
                writeToFile(dbFile, jo.toString());
            } catch (Exception e) {
                SoltaLin.getSystem(null).addLogEntry(Log.ERROR, TAG, "Can't initiate record db file");
            }
        }
    }

    private void writeToFile(File file, String data) throws IOException {
        // Opened with append set to false, so each write replaces the whole file content.
        FileWriter writer = new FileWriter(file, false);
        writer.write(data);
        writer.flush();
        writer.close();
    }

}
