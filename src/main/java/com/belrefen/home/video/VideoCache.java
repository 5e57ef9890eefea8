/*
 * Finds the locally stored opening video by reading the cached system config file, choosing one of
 * its two video URLs and checking for a file of that name in the video directory. It also serves
 * as the parser's task callback, forwarding the outcome to a VideoUrlCallback once.
 */
package com.belrefen.home.video;

import android.content.Context;

import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.cache.HomeSubjectCache;
import com.belrefen.util.misc.NavigationBarUtil;
import com.ixberix.tiku.zqcy.ZqcyApplication;

import java.io.File;

public class VideoCache implements TaskCallback {

    private VideoUrlCallback listener;
    private SystemConfigParser configParser;

    /**
     * Drops the listener first so no result is delivered, then cancels any running config job.
     */
    public void release() {
        listener = null;
        CommonUtils.cancelJob(configParser);
    }

    public final String getLocalVideoPath() {
        try {
            Context context = ZqcyApplication.getInstance().getApplicationContext();
            File file = new File(HomeSubjectCache.getCacheDir(context), "systemConfig");
            if (file.exists()) {
                if (configParser == null) {
                    configParser = new SystemConfigParser(this);
                }

                String text = FileUtils.readFile(file);
                configParser.parseData(text);
                VideoUrls urls = configParser.newRequestBuilder();
                String videoUrl;
                // Devices with a navigation bar use the iponex URL, the others the normal one.
                if (NavigationBarUtil.hasNavigationBar(context)) {
                    videoUrl = urls.getIpUrl();
                } else {
                    videoUrl = urls.getNormalUrl();
                }

                if (CommonUtils.isBlank(videoUrl) || !videoUrl.contains("/")) {
                    return null;
                }

                // Only the last path segment is used: .../media/intro.mp4 maps to intro.mp4 under
                // the video subdirectory.
                String fileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                File videoFile = new File(FileUtils.getSubDir(context, "video"), fileName);
                if (videoFile.exists()) {
                    return videoFile.getAbsolutePath();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onTaskBack(short codeFlag) {
        short code = CodedJsonRequest.extractCode(codeFlag);
        short flag = CodedJsonRequest.extractFlags(codeFlag);

        // Only an extracted code of 1 is handled; a nonzero flag sends null URLs with the parser's
        // message, zero sends the URLs with enqueueForm() as the message argument.
        if (code == 1){
            if (configParser == null) {
                return;
            }
            if (flag != 0 && listener != null) {
                listener.onVideoUrlReady(null, configParser.message);
            } else if (flag == 0 && listener != null) {
                VideoUrls urls = configParser.newRequestBuilder();
                listener.onVideoUrlReady(urls, configParser.enqueueForm());
            }
            // Cleared so later callbacks do nothing and a new parser is made next time.
            configParser = null;
            listener = null;
        }
    }
}
