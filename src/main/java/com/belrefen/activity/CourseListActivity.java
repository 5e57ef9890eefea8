/*
 * Screen that lists the courses of one goods item. initContent builds the title, empty view,
 * pull-to-refresh layout and list, and the refresh layout starts a refresh at once. Each refresh
 * calls onReady, which requests the course list and binds the response to this activity's
 * lifecycle. A non-empty result is shown and each course is tagged with the package name. When a
 * package name is present, the whole response is written as JSON to a file path derived from that
 * name, but only if no file exists there yet.
 */
package com.belrefen.activity;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.video.UrlBuilder;
import com.belrefen.account.model.User;
import com.belrefen.base.BaseTitleBarActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.common.util.LifecycleTransformer;
import com.belrefen.common.ui.recyclerview.RecyclerDividerDecoration;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseListAdapter;
import com.belrefen.course.model.CourseListBean;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.goods.api2.GoodsApi;
import com.belrefen.http.HttpManager;
import com.belrefen.net.subscriber.ApiObserver;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/course/list")
public class CourseListActivity extends BaseTitleBarActivity implements OnRefreshListener {

    /**
     * Injected from the "goods_id" extra; it stays 0 when absent and is sent as goods_id in every
     * request.
     */
    @Autowired(name = "goods_id")
    long goodsId;
    /**
     * Injected cover picture URL, copied onto the response before it is cached.
     */
    @Autowired(name = "url")
    String url;

    private RelativeLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private CourseListAdapter courseAdapter;
    /**
     * The adapter starts with this list; a successful load replaces it with the response list and
     * hands that list to the adapter.
     */
    private List<CourseListBean.SaasCoursesBean> courses = new ArrayList<>();

    /**
     * 将包名转为数字串
     */
    private String encodePackageName(String packageName) {
        char [] chars = packageName.toCharArray();//将字符串转为字符数组
        StringBuilder stringBuilder = new StringBuilder();//创建StringBuilder对象
        // Each character contributes the last decimal digit of its code: "com" gives c 99, o 111
        // and m 109, so the result is "919".
        for(int i = 0;i<chars.length;i++){
            String s = Integer.toString(chars[i], 10);//遍历字符数组获取字符将其转化为10进制的字符串
            String substring = s.substring(s.length() - 1);//截取s从指定的beginIndex到此字符串的末尾
            stringBuilder.append(substring);//拼接
        }
        String name = stringBuilder.toString();
        // A result longer than 10 digits is cut to its first 9, while exactly 10 digits are kept,
        // so the value parsed as a long later has at most 10 digits.
        if(stringBuilder.length() > 10) {//如果stringBuilder的长度 > 10进行截取
            name = stringBuilder.substring(0, 9);
        }
        return name;
    }

    /**
     * autoRefresh starts the first load through onRefresh, which calls onReady; initContent looks
     * up emptyLayout before this runs.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.srl_course_list);
        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.autoRefresh();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rv_course_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        // Vertical 1dp divider in the gen_line color between items.
        RecyclerDividerDecoration spaceItemDecoration = new RecyclerDividerDecoration(
                this,
                LinearLayoutManager.VERTICAL,
                CommonUtils.dipToPx(this, 1),
                getResources().getColor(R.color.gen_line), 0);
        recyclerView.addItemDecoration(spaceItemDecoration);
        courseAdapter = new CourseListAdapter(
                null,
                courses,
                R.layout.item_course_list
        );
        recyclerView.setAdapter(courseAdapter);
    }

    /**
     * Swaps the list for the empty layout; the adapter keeps whatever it last showed.
     */
    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the list and passes the current courses to the adapter.
     */
    private void showCourseList() {
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        courseAdapter.replace(courses);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        onReady();
    }

    @Override
    public void onReady() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("uri", "v1/course/list");
        params.put("goods_id", goodsId);
        params.put("sid_to", "uid");
        params.put("is_switch", "1");
        params.put("type", "order");
        params.put("student_id", User.me().getSheQunStudentId());
        params.put("service", "milano");

        HttpManager.getInstance().buildRetrofit(ApiUrls.galaxyBaseUrl()).createService(GoodsApi.class)
                .getCourseList(params)
                .compose(LifecycleTransformer.bind(this))
                .subscribe(new ApiObserver<CourseListBean>() {
                    @Override
                    protected void onSuccess(CourseListBean courseListBean) {
                        // The refresh indicator is stopped before either outcome is shown.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                        // A null response, a null course list or an empty list shows the empty
                        // view and skips caching.
                        if(courseListBean == null || courseListBean.getSaasCourses() == null || courseListBean.getSaasCourses().size() <= 0){
                            showEmpty();
                        } else {
                            courses = courseListBean.getSaasCourses();
                            // The cover URL is stored on the response so the cached JSON carries
                            // it.
                            courseListBean.setCoverPicUrl(url);
                            for(int i = 0; i < courses.size();i++){
                                CourseListBean.SaasCoursesBean coursesBean = courses.get(i);
                                coursesBean.setPackageName(courseListBean.getPackageName());
                            }
                            showCourseList();
                            // Without a package name the list is shown but nothing is cached.
                            if (courseListBean.getPackageName() == null
                                    || courseListBean.getPackageName().isEmpty()) {
                                return;
                            }
                            String packageName = encodePackageName(courseListBean.getPackageName());
                            CourseDownloadCtrl courseDC = new CourseDownloadCtrl(
                                    CourseListActivity.this,
                                    null
                            );
                            boolean hasFile = courseDC.hasFile(
                                    CourseListActivity.this,
                                    UrlBuilder.buildPackagePath(Long.parseLong(packageName))
                            );
                            // An existing cache file is not overwritten, so a later refresh does
                            // not change it.
                            if(hasFile){
                                return;
                            }
                            // 缓存课程列表
                            String json = JsonUtil.toJson(courseListBean);
                            FileUtils.writeFile(
                                    CourseListActivity.this,
                                    UrlBuilder.buildPackagePath(Long.parseLong(packageName)),
                                    json.getBytes()
                            );
                        }
                    }
                });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_course_list;
    }

    @Override
    protected void initContent() {
        CommonUtils.setLightStatusBar(this);
        setTitle("课程列表");
        createBackButton();
        initEmptyView();
        initRefreshLayout();
        initRecyclerView();
    }

    public void initEmptyView(){
        emptyLayout = findViewById(R.id.rl_course_empty);
    }
}
