package com.belrefen.media.task;

import com.belrefen.base.BaseApplication;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.study.SewisePlayRequest;
import com.belrefen.media.MediaItem;
import com.belrefen.util.callback.TaskCallback;

/**
 * Fetches the play key ("key|iv", in playKey) of an encrypted course video to stream it.
 */
public final class StreamPlayTask extends SewisePlayRequest {

    public StreamPlayTask(TaskCallback callback, short taskId, MediaItem item) {
        super(callback, taskId, BaseApplication.getInstance(), classHourOf(item), null);
    }

    private static ClassHour classHourOf(MediaItem item) {
        ClassHour hour = new ClassHour();
        hour.setId(item.getId());
        hour.setCourseId(item.courseId);
        hour.setSourceId(item.getSourceId());
        hour.setVid(item.getVideoId());
        hour.setProjectSubjectId(item.projectId, item.subjectId, 0);
        hour.isTkSpecific = item.tkSpecific;
        return hour;
    }
}
