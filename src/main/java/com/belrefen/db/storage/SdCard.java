/*
 * Static helpers that choose where downloaded video files are stored and that inspect those files.
 * listAvaliableStorage builds an ordered list of storage roots with the primary one first, and
 * getUserSetUrl picks the first or second root and appends a relative path to it. The remaining
 * methods delete a file, report free space under a path, and format a file's size in megabytes.
 */
package com.belrefen.db.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.belrefen.account.model.User;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SdCard {
    @SuppressLint("NewApi")
    public static List<StorageInfo> listAvaliableStorage(Context context) {
        List<StorageInfo> listInfo = new ArrayList<>();
        StorageInfo sinfo;
        String videoPath;
        // From API level 19, getExternalFilesDirs can report a secondary volume as well as the
        // primary one.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                File[] files = context.getExternalFilesDirs(null);
                videoPath = files[0].getAbsolutePath();
                // Removes the last five characters, which for the usual ".../files" directory
                // leaves the parent path ending in "/", then appends video_download/<studentId>/.
                String ss = new StringBuilder(String.valueOf(videoPath.substring(0, videoPath.length() - 5))).append("video_download/").append(User.me().getStudentId()).append("/").toString();
                sinfo = new StorageInfo(ss);
                listInfo.add(sinfo);
                // A second root is added only when the array has another entry and that entry is
                // non-null, so the list holds one or two roots.
                if ((files.length > 1) && (files[1] != null)) {
                    String path = new StringBuilder(String.valueOf(files[1].getAbsolutePath())).append("/").toString();
                    sinfo = new StorageInfo(path);
                    listInfo.add(sinfo);
                }
            } catch (Exception e) {
                // Any exception in the block above falls back to a single root: the external
                // storage directory, with no trailing slash and no video_download subfolder.
                String pathroot = Environment.getExternalStorageDirectory().getAbsolutePath();
                sinfo = new StorageInfo(pathroot);
                listInfo.add(sinfo);
            }
        } else {
            // Before API level 19 there is one root, trimmed the same way but without the
            // video_download/<studentId>/ suffix.
            videoPath = context.getExternalFilesDir(null).getAbsolutePath();
            String ss1 = videoPath.substring(0, videoPath.length() - 5);
            sinfo = new StorageInfo(ss1);
            listInfo.add(sinfo);
        }
        return listInfo;
    }

    @SuppressLint("NewApi")
    public static String getUserSetUrl(Context context, String path, boolean secondExternal) {
        List<StorageInfo> listInfo = listAvaliableStorage(context);
        int type = 0;
        // Use the second storage only when one is actually available
        if ((secondExternal) && (listInfo.size() > 1)) {
            type = 1;
        }
        // Index 0 works on every path that returns, because each branch of listAvaliableStorage
        // adds at least one root.
        StorageInfo info = listInfo.get(type);
        // Plain concatenation, so the root's trailing slash decides the separator; for example,
        // ".../video_download/42/" plus "a.mp4" gives ".../video_download/42/a.mp4".
        path = new StringBuilder(String.valueOf(info.path)).append(path).toString();
        return path;
    }

    public static void deleteVideoFile(String filename) {
        try {
            File file = new File(filename);
            // The boolean result is ignored, so a missing file simply goes undeleted and nothing
            // is reported.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getAvailableSize(String pathfile) {
        if (pathfile == null) {
            // A null path, or any failure below, gives 0 bytes.
            return 0;
        }
        try {
            File file = new File(pathfile);
            StatFs fs = new StatFs(file.getPath());
            int count = fs.getAvailableBlocks();
            long size = fs.getBlockSize();
            // count is an int and size is a long, so the product is computed in long; for example,
            // 1000 free blocks of 4096 bytes gives 4,096,000.
            return count * size;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getFileSize(String pathfile) {
        String fileSize = "";
        DecimalFormat df = new DecimalFormat("0.00");
        File file = new File(pathfile);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Bytes are divided by 1024 twice to get megabytes, shown with two decimals; for
            // example, 3,145,728 bytes gives "3.00". If the file cannot be opened, the result
            // stays "".
            fileSize = df.format((((float) fis.available()) / 1024.0f) / 1024.0f);
        } catch (Exception e) {
        } finally {
            // Closes the stream on both the success and the failure path, and ignores any error
            // from closing it.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return fileSize;
    }
}
