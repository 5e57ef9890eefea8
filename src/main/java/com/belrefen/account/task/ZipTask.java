package com.belrefen.account.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the study-record day files into one archive beside their folder (code 4096), or, once
 * that archive has been uploaded, deletes the files and the archive (code 8192). The listener
 * hears the code on the main thread; a pack that fails is not reported, so nothing is uploaded.
 */
public class ZipTask extends Thread {

    public interface Listener {
        void onZipFinished(short zipCode);
    }

    public final File[] files;
    private final short code;
    public Listener listener;
    private boolean packFailed;

    public ZipTask(File[] files, short code, Context context) {
        this.files = files;
        this.code = code;
    }

    @Override
    public void run() {
        if (files.length > 0) {
            File dir = files[0].getParentFile();
            File zip = new File(dir.getParentFile(), dir.getName() + ".zip");
            if (code == 8192) {
                for (File f : files) f.delete();
                zip.delete();
            } else {
                pack(zip);
                if (packFailed) return;
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onZipFinished(code);
        });
    }

    private void pack(File zip) {
        byte[] buf = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File f : files) {
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                out.closeEntry();
            }
        } catch (Exception e) {
            packFailed = true;
            zip.delete();
        }
    }
}
