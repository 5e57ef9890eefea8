package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;
import android.util.Base64;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.util.callback.TaskCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/** Uploads the archived study records of the signed-in user. */
public class FileUploadTask extends StatusJsonRequest {

    private final String path;

    public FileUploadTask(TaskCallback callback, short code, String path) {
        super(callback, code);
        this.path = path;
    }

    @Override
    protected Map<String, String> buildParams() {
        url = ApiUrls.doTimeUrl;
        Map<String, String> params = new ArrayMap<>();
        File file = new File(path);
        byte[] content = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            for (int n; off < content.length && (n = in.read(content, off, content.length - off)) > 0; ) off += n;
        } catch (IOException e) {
            url = null;
        }
        params.put("file", Base64.encodeToString(content, Base64.NO_WRAP));
        ApiUrls.putTokenParams(params, "uploadStudyRecord");
        return params;
    }

    @Override
    protected void parseData(String data) {
    }
}
