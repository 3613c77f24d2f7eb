/*
 * Holds one record entry, made of a file path, a numeric id and an integer type. It converts the
 * entry to and from a JSON object keyed PATH, ID and TYPE, which is the form RayRecordDB stores in
 * its element array.
 */
package com.soltalin;

import org.json.JSONException;
import org.json.JSONObject;

public class RayRecordElement {
    private static final String PATH = "PATH";
    private static final String ID = "ID";
    private static final String TYPE = "TYPE";

    private String pathToFile;
    private long id;
    private int type;

    public RayRecordElement(String pathToFile, long id, int type) {
        this.pathToFile = pathToFile;
        this.id = id;
        this.type = type;
    }

    /**
     * Reads the same keys that getJson writes, so an element survives a round trip through the db
     * file.
     */
    public RayRecordElement(JSONObject jo) {
        id = JSONUtils.getSafeLong(jo, ID);
        pathToFile = JSONUtils.getSafeString(jo, PATH);
        type = JSONUtils.getSafeInt(jo, TYPE);
    }

    public JSONObject getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PATH, pathToFile);
            jsonObject.put(ID, id);
            jsonObject.put(TYPE, type);
            return jsonObject;
        } catch (JSONException e) {
            // On a put failure the method returns null rather than a partial object.
            e.printStackTrace();
            return null;
        }
    }

    public String getPathToFile() {
        return pathToFile;
    }

    public void setPathToFile(String pathToFile) {
        this.pathToFile = pathToFile;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
