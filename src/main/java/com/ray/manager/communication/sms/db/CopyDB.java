/*
 * Copies each file in the app's databases directory, byte for byte, into a data folder on external
 * storage, replacing any earlier copy. The copy runs only when the static enabled flag is true,
 * and it is initialised to false, so copy returns at once unless the flag is changed. Each file is
 * handled in its own try block, so an error on one file is printed and the loop moves on to the
 * next.
 */
package com.ray.manager.communication.sms.db;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class CopyDB {

    private static boolean enabled = false;
    public static void copy(Context context) {
        if(!enabled) {
            return;
        }
        String packageName = context.getPackageName();
        File file = new File("/data/data/" + packageName + "/databases");
        FileChannel inChannel, outChannel;
        FileInputStream in;
        FileOutputStream out;
        File[] files = file.listFiles();
        // listFiles returns null when the directory is missing or cannot be read, and then there
        // is nothing to copy.
        if (files == null) {
            return;
        }
        for (File f : files) {
            try {
                File outputRoot;
                // Above API level 10 the root is the fixed path /mnt/sdcard2 where that card is
                // present; otherwise it is the platform's external storage directory.
                if(Build.VERSION.SDK_INT > 10 && new File("/mnt/sdcard2").isDirectory()) {
                    outputRoot = new File("/mnt/sdcard2");
                } else {
                    outputRoot = Environment.getExternalStorageDirectory();
                }
                String outRoot = outputRoot.getAbsolutePath() + "/data";
                File outDir = new File(outRoot);
                // The result of mkdirs is not checked, so if it fails, createNewFile below throws
                // an IOException, which the catch at the end of the loop reports.
                outDir.mkdirs();
                String toCopy = "/data/" + f.getName();
                // The File(parent, child) constructor keeps the leading slash in toCopy under
                // outputRoot, so a database named sms is written to <root>/data/sms.
                File dest =new File(outputRoot, toCopy);
                // Deleting and then recreating the destination gives an empty file to write into,
                // so no content from an earlier copy is left behind.
                if(dest.exists()) {
                    dest.delete();
                }
                dest.createNewFile();
                if(f.exists()) {
                    in = new FileInputStream(f);
                    try {
                        inChannel = in.getChannel();
                        out = new FileOutputStream(dest);
                        try {
                            outChannel = out.getChannel();
                            // Copies from position 0 up to the full source size. The explicit
                            // closes here are repeated in the finally blocks, where closing an
                            // already closed stream has no effect.
                            outChannel.transferFrom(inChannel, 0, inChannel.size());
                            inChannel.close();
                            in.close();
                            outChannel.close();
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
