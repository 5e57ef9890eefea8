package com.belrefen.media.task;

import com.belrefen.base.BaseApplication;
import com.belrefen.course.study.SewiseKeyRequest;
import com.belrefen.media.MediaItem;
import com.belrefen.util.callback.TaskCallback;

/**
 * Fetches the key ("key|iv", in decryptedKey) of an encrypted goods resource to play it.
 */
public final class LocalPlayTask extends SewiseKeyRequest {

    public LocalPlayTask(TaskCallback callback, short taskId, MediaItem item) {
        super(callback, BaseApplication.getInstance(), item);
        taskCode = taskId;
    }
}
