/*
 * Binds one course per row: its name, its lesson count, and either a progress ring or a finished
 * mark. A tap opens the course detail screen through ARouter. Rows whose course id is not positive
 * show a toast instead.
 */
package com.belrefen.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.adapter.RecyclerBaseAdapter;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.course.R;
import com.belrefen.course.model.CourseListBean;
import com.belrefen.util.misc.ViewHolder;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.util.ui.view.RingProgressBar;

import java.util.List;
import java.util.Locale;

/**
 * 我的课程适配器
 */
public class CourseListAdapter extends RecyclerBaseAdapter<CourseListBean.SaasCoursesBean> {

    public CourseListAdapter(UIEventListener mUIEventListener, List<CourseListBean.SaasCoursesBean> mDatas, int mLayoutRes) {
        super(mUIEventListener, mDatas, mLayoutRes);
    }


    @Override
    protected void onBind(ViewHolder holder, int pos, List<CourseListBean.SaasCoursesBean> list) {
        // A null or empty list binds nothing, so the row keeps its old content.
        if (list == null || list.size() <= 0) return;
        CourseListBean.SaasCoursesBean courses = list.get(pos);

        holder.setText2(R.id.tv_course_list_name, courses.getCourseName());
        // Fills "共%d讲" with the chapter count; for example, 12 gives "共12讲".
        holder.setText2(R.id.tv_course_list_num, String.format(Locale.CHINESE, "共%d讲", courses.getAllChapter()));

        RelativeLayout rl_course_list_progress = (RelativeLayout) holder.getView(R.id.rl_course_list_progress);
        RingProgressBar progressBar = (RingProgressBar) holder.getView(R.id.progress_bar);
        ImageView iv_course_list_finished = (ImageView) holder.getView(R.id.iv_course_list_finished);
        // A progress of exactly 100 swaps the ring for the finished icon. Any other value shows
        // the ring, set to the value cast to int. It also shows a label in which %s prints the
        // value's own text and %% adds a literal percent sign.
        if (courses.getProgress() == 100) {
            iv_course_list_finished.setVisibility(View.VISIBLE);
            rl_course_list_progress.setVisibility(View.GONE);

        } else {
            iv_course_list_finished.setVisibility(View.GONE);
            rl_course_list_progress.setVisibility(View.VISIBLE);
            progressBar.setProgress((int) courses.getProgress());

            holder.setText2(R.id.tv_course_list_progress, String.format("%s%%", courses.getProgress()));
        }
        holder.itemView.setOnClickListener(v -> {
            // Ids of zero or below lead to no detail page here; the user only gets a toast.
            if (courses.getSaasCourseId() <= 0) {
                ToastHelper toastHelper = new ToastHelper(mContext);
                toastHelper.show("\n程序员小哥哥正在马不停蹄的开发\n请前往示例学堂APP观看\n");
            } else {
                // The route path and the "id" and "name" extras must match what the detail screen
                // reads. The name passed is the package name, not the course name.
                Postcard postcard =
                        ARouter.getInstance()
                                .build("/study/course/detail/");
                postcard
                        .withInt("id", courses.getSaasCourseId())
                        .withString("name", courses.getPackageName())
                        .navigation();
            }
        });
    }


}
