package com.ray.manager.organizer.recordings.filesystem;

import java.io.File;

/**
 * File operations on the recordings folder.
 */
public class RecordsFileHelper {

    /**
     * Deletes the file at the path, or the folder with everything under it.
     */
    public static void deleteRecursive(String path) {
        deleteRecursive(new File(path));
    }

    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null)
                for (File child : children)
                    deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }
}
