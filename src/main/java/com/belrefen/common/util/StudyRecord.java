package com.belrefen.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Local study time: each stretch of study (1 questions, 2 video, 3 live, 4 web page) is kept in
 * memory and appended to a per-day file of the student ("type,start,duration" lines, times in
 * ms), which MainActivity zips and uploads.
 */
public class StudyRecord {

    /** Records not yet uploaded. */
    public static final List<StudyRecord> cache = new ArrayList<>();
    /** Records taken since the last successful upload (MainActivity clears them then). */
    public static final List<StudyRecord> records = new ArrayList<>();
    /** Records taken today. */
    public static final List<StudyRecord> currentRecords = new ArrayList<>();
    public static final List<StudyRecord> recentRecords = currentRecords;

    private final String date;
    private final int type;
    private final long start;
    private final long duration;

    public StudyRecord(String date, int type, long start, long duration) {
        this.date = date;
        this.type = type;
        this.start = start;
        this.duration = duration;
    }

    /** Day of the record as yyyyMMdd. */
    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public long getStart() {
        return start;
    }

    /** Length in ms. */
    public long getDuration() {
        return duration;
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    /** Takes the time from start (ms) until now as one record of the student. */
    public static synchronized void save(Context context, int studentId, int type, long start) {
        long now = System.currentTimeMillis();
        if (start <= 0 || now <= start) {
            return;
        }
        String today = day(now);
        StudyRecord record = new StudyRecord(today, type, start, now - start);
        cache.add(record);
        records.add(record);
        for (int i = currentRecords.size() - 1; i >= 0; i--) {
            if (!today.equals(currentRecords.get(i).date)) {
                currentRecords.remove(i);
            }
        }
        currentRecords.add(record);
        File file = new File(recordDir(context, studentId), today + ".txt");
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(type + "," + start + "," + record.duration + "\n");
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
        }
    }

    public static void record(Context context, int studentId, int type, long start) {
        save(context, studentId, type, start);
    }

    private static File recordDir(Context context, int studentId) {
        return FileUtils.getStorageDir(context, "study_record/" + studentId);
    }

    /** The student's day files, oldest first. */
    public static File[] getFiles(Context context, int studentId) {
        File[] files = recordDir(context, studentId).listFiles((dir, name) -> name.endsWith(".txt"));
        if (files == null) {
            return new File[0];
        }
        java.util.Arrays.sort(files);
        return files;
    }

    /**
     * Path of the archive made from these day files (study_record/&lt;student&gt;.zip beside their
     * folder), or null when there are no files or the archive is missing.
     */
    public static String getPath(Context context, File[] files) {
        if (files == null || files.length == 0) {
            return null;
        }
        File dir = files[0].getParentFile();
        File zip = new File(dir.getParentFile(), dir.getName() + ".zip");
        return zip.isFile() ? zip.getAbsolutePath() : null;
    }
}
