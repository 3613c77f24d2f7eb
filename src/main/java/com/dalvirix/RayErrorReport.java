/*
 * Writes diagnostic text into an "errors" folder under the app directory. Each report goes to its
 * own file, and each report or event also adds a line to events.csv. A Throwable is first turned
 * into its stack trace text and then handled like any string report, which writes the file and
 * then logs a crash event naming it. Both writers run only when isDebugVersion returns true.
 */
package com.dalvirix;

import com.soltalin.SoltaLin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

public class RayErrorReport {
    public static final String INFO = "info";
    public static final String DEBUG = "error";
    public static final String ERROR = "error";
    public static final String FATAL = "fatal";
    public static final String CRASH = "crash";
    public static final String PAGE_CREATE = "page_create";
    public static final String PAGE_RESUME = "page_resume";
    public static final String ACTIVITY_CREATE = "activity_create";
    public static final String ACTIVITY_RESUME = "activity_resume";
    public static boolean isDebugVersion() {
        // The literal has 7 characters, more than 4, so this returns true and the guards in
        // logEvent and createReport never return early.
        return "5.00001".length() > 4;
    }
    public static void createReport(Throwable e, String severity) {
        StringWriter error = new StringWriter();
        PrintWriter printWriter = new PrintWriter(error);
        e.printStackTrace(printWriter);
        createReport(error.toString(), severity);
    }
    public static void logEvent(String eventDetails, String eventName) {
        if (!isDebugVersion()) return;

        String eventDirStr = SoltaLin.getAppDirectory() + "/errors";



        File eventDir = new File(eventDirStr);
        if (!eventDir.exists()) {
            eventDir.mkdirs();// if it doesn't exists make it
        }
        File eventFile = new File(eventDirStr + "/events.csv");
        // Append mode, so each call adds one CRLF-ended line of the form
        // name:5.00001:time:details.
        try (FileWriter eventWriter = new FileWriter(eventFile,true)) {
            long time = System.currentTimeMillis();

            eventWriter.append(eventName + ":5.00001:" + time + ":" + eventDetails + "\r\n");
            eventWriter.flush();
            eventWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void createReport(String error, String severity) {
        if (!isDebugVersion()) return;
        Random rand = new Random();
        // n lies in 0 to 9998; joined to the millisecond timestamp it lowers the chance that two
        // reports made in the same millisecond share a file name.
        int  n = rand.nextInt(9999);

        String errorDirStr = SoltaLin.getAppDirectory() + "/errors";

        File errorDir = new File(errorDirStr);
        if (!errorDir.exists()) {
            errorDir.mkdirs();// if it doesn't exists make it
        }
        // With time 1000, n 42 and severity fatal, the name is 1000_42.fatal.
        String errorName = System.currentTimeMillis() + "_" + n +"." + severity;

        File errorFile = new File(errorDirStr + "/" + errorName);
        try (FileWriter errorWriter = new FileWriter(errorFile,false)) {
            errorWriter.write(error);
            errorWriter.flush();
            errorWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The crash event records the report's file name, so each line in events.csv points to its
        // report file.
        RayErrorReport.logEvent(errorName, CRASH);

    }
}
