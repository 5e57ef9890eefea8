/*
 * Shows the user's video downloads on two pages, finished and in progress, and lets the user
 * select and delete entries from the in-progress page. updateData reads this student's
 * UserDownload rows and cached course files from local storage. It matches them against
 * GDownloadInfo rows filtered by the `downloading` flag and builds MyCourse objects. The
 * init*Course methods turn those into a nested DownloadItem tree, which goes to whichever child
 * fragment matches the flag. Edit mode lives in the static isEdit, and the selection lives in
 * itemMap keyed by file name. onInit must build the views, create courseCtrl and pick the starting
 * page before the first load, because each later step reads what the previous one set.
 */
package com.belrefen.db.fragment;

import android.os.Environment;
import android.os.StatFs;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.belrefen.account.model.User;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.learn.view.MineTabLayout;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.JsonUtil;
import com.belrefen.common.util.StatusBarUtil;
import com.belrefen.video.UrlBuilder;
import com.ixberix.tiku.zqcy.CourseActivity;
import com.belrefen.course.R;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.CourseListBean;
import com.belrefen.course.model.CourseListBean.SaasCoursesBean;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.course.study.CourseInfoRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.adapter.MyDownloadVpAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.goods.model.ChapterBean;
import com.belrefen.goods.model.CourseStudyCatalog;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.goods.model.SectionBean;
import com.belrefen.goods.model.StageBean;
import com.belrefen.goods.request.GoodsDetailRequest;
import com.belrefen.util.AppConfigManager;
import com.belrefen.util.ui.listener.UIEventListener;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.zhibo.request.ZhiboCatalogParser;
import com.ixberix.xutils.VideoDownloadManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 我的下载
 * 
 */
public class MyDownFragmentNew extends BaseFragment implements View.OnClickListener, 
		ViewPager.OnPageChangeListener, MineTabLayout.TabSelectListener, UIEventListener {

	/**
	 * Pager page 0 is myDownYetFragment and page 1 is myDownLoadingFragment, in the order initVIew
	 * adds them; tab positions and setCurrentItem calls follow the same indexes.
	 */
	private MyDownLoadingFragment myDownLoadingFragment;
	private MyDownYetFragment myDownYetFragment;
	private ViewPager mViewPager;
	private MineTabLayout mTabLayout;

	/**
	 * gpBottomDelete and gpBottomCapacity are always toggled as a pair. Edit mode on the
	 * in-progress page shows the delete bar and hides the capacity bar, and every other state
	 * shows the reverse.
	 */
	private LinearLayout gpBottomDelete;
	private RelativeLayout gpBottomCapacity;
	private TextView totalCapacityTv;
	/**
	 * view1 and view2 are the used-space and free-space bars, whose layout weights are set in
	 * setTextViewValue.
	 */
	private View view1,view2;
	private VideoDownloadManager downloadManager;
	private Button btnChooseAll, btnCancelDownload;

	/**
	 * Picks which rows updateData queries and which child fragment gets the tree: true loads rows
	 * whose state is not SUCCESS into page 1, and false loads SUCCESS rows into page 0.
	 */
	private boolean downloading = false;
	private boolean tempEdit;

	/**
	 * Static, so the edit state persists beyond this instance until canBack, deleteVideos, the
	 * edit toggle or onTabSelected resets it.
	 */
	public static boolean isEdit = false;

	/**
	 * Static controller that is created in onInit and set to null in canBack; updateData and
	 * deleteVideos both call into it.
	 */
	public static CourseDownloadCtrl courseCtrl;
	private TextView editTv;
	/**
	 * Adds or removes one leaf from the selection, keyed by its fileName, so two leaves sharing a
	 * file name share one entry. It then refreshes the delete count and the select-all label.
	 */
	private void addDelectedClass(DownloadItem data) {
		if (!data.isSelecte) {// 删除数据
			itemMap.remove(data.fileName);
		} else {
			itemMap.put(data.fileName, data);
		}
		setClassHourButtonCounts();
		setClassHourChoAllBtn();
	}

	/**
	 * Walks the manager's download entries and stops at the first one in WAITING, STARTED,
	 * LOADING, FAILURE or CANCELLED state. Finding one sets downloading, jumps to page 1 without
	 * animation and shows the edit button. The flag is only ever set to true here, never cleared.
	 */
	private void checkIsDownloading() {
		downloadManager = VideoDownloadManager.getInstance(getActivity());
		int count = downloadManager.getDownloadCount();
		for (int i = 0; i < count; i++) {
			HttpHandler.State s = downloadManager.getDownloadInfo(i).getState();
			// Entries with a null state, and any state not listed below, do not count as in
			// progress.
			if (s != null) {
				switch (s) {
				case WAITING:
				case STARTED:
				case LOADING:
				case FAILURE:
				case CANCELLED:
					downloading = true;
					break;
				}
			}
			if (downloading) {
				break;
			}
		}
		if (downloading) {
			mViewPager.setCurrentItem(1,false);
			TabLayout.Tab tab = mTabLayout.getTabAt(1);
			if(tab!=null){
				tab.select();
			}
			editTv.setVisibility(View.VISIBLE);
		}else{
			editTv.setVisibility(View.GONE);
		}
	}

	// 删除视频
	private Map<String, DownloadItem> itemMap = new HashMap<String, DownloadItem>();
	/**
	 * Passes every selected leaf to courseCtrl.deleteClassHour, then reloads and leaves edit mode.
	 * With an empty selection it only shows the delete_class toast and changes nothing.
	 */
	private void deleteVideos() {
		int textSrc = R.string.delete_class;
		if (itemMap.size() > 0) {
			for (Entry<String, DownloadItem> entry : itemMap.entrySet()) {
				DownloadItem item = entry.getValue();
				courseCtrl.deleteClassHour(item.id, downloadManager, getActivity(), item.fileName);
			}
			// The lists are reloaded before the selection is cleared, so setClassHourChoose(false)
			// below unticks leaves in the fresh tree.
			updateData();
			itemMap.clear();
			setClassHourButtonCounts();
			isEdit = false;
			setClassHourChoose(false);
			editTv.setText(R.string.text_editing);
			gpBottomCapacity.setVisibility(View.VISIBLE);
			gpBottomDelete.setVisibility(View.GONE);
			textSrc = R.string.delete_success;
		}
		toast(textSrc);
	}

	/**
	 * Collects into data, depth first, every item whose child list is null; for example, a course
	 * holding two sections of three lessons each adds six items.
	 */
	private void getVideoItemCount(List<DownloadItem> data,
			List<DownloadItem> list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			DownloadItem item = list.get(i);
			if (item.getDownloadItemList() == null) {
				data.add(item);
			}else {
				List<DownloadItem> downloadItemList = item.getDownloadItemList();
				getVideoItemCount(data,downloadItemList);
			}
		}
	}
	// 获取列表项目个数
	private int getDownListCount() {

		// 播放列表
		if(myDownLoadingFragment==null){
			// Returns 0 before initVIew has created the in-progress fragment; otherwise it counts
			// the leaves of that fragment's tree.
			return 0;
		}
		List<DownloadItem> list = myDownLoadingFragment.getDownloadItemList();
		List<DownloadItem> data = new ArrayList<DownloadItem>();
		getVideoItemCount(data,list);
		return data.size();

	}

	/**
	 * 免费课程
	 * 
	 * @param course
	 */
	private void initFreeCourse(MyCourse course, List<DownloadItem> datas) {
		Map<Long, String> keSubjectMap = User.me().keSubjectMap;
		if(keSubjectMap==null) return;
		DownloadItem courseDownloadItem = new DownloadItem(course.getName(), 0, 0);
		String picUrl = course.getPicUrl();
		if(!picUrl.startsWith("http")){
			picUrl = "http:"+picUrl;
		}
		courseDownloadItem.setImgUrl(picUrl);
		courseDownloadItem.isFinish = !downloading;
		courseDownloadItem.hasChild = true;
		datas.add(courseDownloadItem);

		// 获取subjectId
		String subjectId = keSubjectMap.get(course.getId());
		// The subject id is applied to the course row only when it is non-blank and all digits,
		// because Long.parseLong would throw otherwise.
		if (!CommonUtils.isBlank(subjectId) && CommonUtils.isDigits(subjectId)) {
			courseDownloadItem.setProjectSubjectId(course.getProjectId(), Long.parseLong(subjectId), course.isTask()?1:0);
		}

		// 系列数据
		List<Series> seriesList = course.getSeriesList();
		if (seriesList != null && seriesList.size() > 0) {
			List<DownloadItem> seriesDownloadList = new ArrayList<DownloadItem>();
			courseDownloadItem.setDownloadItemList(seriesDownloadList);
			for (Series series : seriesList) {
				if(series == null)
					continue;
				List<Section> downloadSections = series.downloadSections;
				courseDownloadItem.downloadSections = downloadSections;
				if (downloadSections == null || downloadSections.size() <= 0)
					continue;
				int index = 0;
				for (Section section : downloadSections) {
					if(section == null)
						continue;
					DownloadItem seriesItem = new DownloadItem(section.getName(), 1, 0);
					seriesItem.setExpand(true);
					seriesDownloadList.add(seriesItem);
					
					// On the in-progress page, index counts sections so only the one reaching the
					// list size is marked last. On the finished page every section row is marked
					// last.
					if(downloading){
						index++;
						if(index == downloadSections.size()){
							seriesItem.isLastItem = true;
						}
					}else{
						//查看数据
						seriesItem.isLastItem = true;
					}
					List<ClassHour> downloadChList2 = section.downloadChList;
					section.setChList(downloadChList2);
					// class
					List<ClassHour> downloadChList = section.downloadChList;
					if (downloadChList == null || downloadChList.size() <= 0)
						continue;
					List<DownloadItem> classDownloadList = new ArrayList<DownloadItem>();
					seriesItem.setDownloadItemList(classDownloadList);

					for (ClassHour hour : downloadChList) {

						// item(每一课)
						DownloadItem item = new DownloadItem(hour.getName(), 2, 3);
						item.setExpand(true);
						item.cpoy(hour);
						item.courseId = course.getId();
						item.seriesId = series.getId();

						// A blank local URL falls back to UrlBuilder.buildVid(sourceId, vid);
						// otherwise only the text after the last "/" is kept, so "/a/b/c.mp4"
						// becomes "c.mp4". This fileName is the itemMap key and is passed to
						// deleteClassHour.
						String localUrl = hour.getLocalUrl();
						if (CommonUtils.isBlank(localUrl)) {
							localUrl = UrlBuilder.buildVid(hour.getSourceId(), hour.getVid());
						} else {
							if (localUrl.contains("/")) {
								localUrl = localUrl.substring(localUrl.lastIndexOf("/") + 1);
							}
						}
						item.fileName = localUrl;
						 item.parentTitle = course.getName();
						 item.isFinish = !downloading;
						 item.sectionId = section.getId();
						 item.setProjectSubjectId(course.getProjectId(), course.getSubjectId(), course.isTask() ? 1 : 0);
						classDownloadList.add(item);
					}
				}
			}
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param listMyCourse
	 */
	private void initLoadingData(List<MyCourse> listMyCourse) {
		// Dispatches each course by its type string: "1" goes to initFreeCourse, "3" to
		// initSaasCourse and "4" to initPaidSaasCourse. Any other type adds nothing.
		ArrayList<DownloadItem> datas = new ArrayList<DownloadItem>();
		for (int i = 0; i < listMyCourse.size(); i++) {
			MyCourse course = listMyCourse.get(i);

			if (course.getType().equals("1")) {
				// 免费课程
				initFreeCourse(course, datas);
			} else if (course.getType().equals("3")) {
				// saas课程
				initSaasCourse(course, datas);
			} else if (course.getType().equals("4")) {
				// 付费三package
				initPaidSaasCourse(course, datas);
			}

		}
		// Only the fragment for the current page receives the tree; the other page keeps whatever
		// it last got.
		if (downloading) {
			myDownLoadingFragment.setLoadingData(datas);
		} else {
			myDownYetFragment.setYetDownData(datas);
		}

	}

	/**
	 * 付费saas课程
	 * 
	 * @param course
	 * @param datas
	 */
	private void initPaidSaasCourse(MyCourse course, List<DownloadItem> datas) {
		// Builds package (0) → course (1) → chapter (2) → section (3, leaf) rows. The stage,
		// chapter and section lists are iterated without null checks, so each must be present.
		DownloadItem courseDownloadItem = new DownloadItem(course.getName(), 0, 0);
		courseDownloadItem.setImgUrl(course.getPicUrl());
		courseDownloadItem.isFinish = !downloading;
		courseDownloadItem.hasChild = true;
		datas.add(courseDownloadItem);

		// 获取套餐内课程信息
		List<SaasCoursesBean> saasCoursesBeanList = course.getSaasCoursesBeanList();

		if (saasCoursesBeanList != null && saasCoursesBeanList.size() > 0) {
			List<DownloadItem> courseDownloadList = new ArrayList<DownloadItem>();
			courseDownloadItem.setDownloadItemList(courseDownloadList);
			for (int j = 0; j < saasCoursesBeanList.size(); j++) {
				SaasCoursesBean saasCoursesBean = saasCoursesBeanList.get(j);
				DownloadItem downloadItem = new DownloadItem(saasCoursesBean.getCourseName(), 1, 0);
				courseDownloadList.add(downloadItem);
				downloadItem.setExpand(true);
				downloadItem.isFinish = !downloading;

				List<DownloadItem> stageDownloadList = new ArrayList<DownloadItem>();
				downloadItem.setDownloadItemList(stageDownloadList);
				List<StageBean> stageBeanList = saasCoursesBean.getStageBeanList();
				for (int k = 0; k < stageBeanList.size(); k++) {
					StageBean stageBean = stageBeanList.get(k);
					List<ChapterBean> chapterBeanList = stageBean.getSyllabus();
					for (int l = 0; l < chapterBeanList.size(); l++) {
						ChapterBean chapterBean = chapterBeanList.get(l);
						// The chapter row title joins stage and chapter names with one space; for
						// example, "Stage 1" and "Unit 2" give "Stage 1 Unit 2".
						DownloadItem chapterItem = new DownloadItem(stageBean.getName() + " " + chapterBean.getName(), 2,
								0);
						stageDownloadList.add(chapterItem);
						chapterItem.setExpand(true);
						chapterItem.isFinish = !downloading;

						List<DownloadItem> sectionDownloadList = new ArrayList<DownloadItem>();
						chapterItem.setDownloadItemList(sectionDownloadList);

						List<SectionBean> sectionBeanList = chapterBean.getChildren();
						for (int m = 0; m < sectionBeanList.size(); m++) {
							SectionBean sectionBean = sectionBeanList.get(m);
							DownloadItem sectionitem = new DownloadItem(sectionBean.getName(), 3, 3);
							sectionDownloadList.add(sectionitem);
							sectionitem.setExpand(true);
							sectionitem.isFinish = !downloading;
							sectionitem.isLastItem = true;
							// resource_id must be a numeric string; anything else makes
							// Long.parseLong throw NumberFormatException.
							sectionitem.courseId = Long.parseLong(sectionBean.getResource_id());
							sectionitem.durl = sectionBean.getLocalUrl();
							sectionitem.id = sectionBean.getId();
							sectionitem.parentTitle = course.getName();
							String localUrl = sectionBean.getLocalUrl();
							// Uses the same file name rule as initFreeCourse: buildVid when blank,
							// otherwise the last path segment.
							if (CommonUtils.isBlank(localUrl)) {
								localUrl = UrlBuilder.buildVid(sectionBean.getResource().getSewise().getSource_id(),
										sectionBean.getResource().getVideo_id());
							} else {
								if (localUrl.contains("/")) {
									localUrl = localUrl.substring(localUrl.lastIndexOf("/") + 1);
								}
							}
							sectionitem.fileName = localUrl;
						}
					}
				}
			}
		}
	}

	// saas课程
	private void initSaasCourse(MyCourse course, List<DownloadItem> datas) {
		// Builds a two-level tree: the course row plus one collapsed leaf row per resource
		// wrapper, each marked hierarchy 1 and last.
		DownloadItem courseDownloadItem = new DownloadItem(course.getName(), 0, 0);
		courseDownloadItem.setImgUrl(course.getPicUrl());
		courseDownloadItem.isFinish = !downloading;
		courseDownloadItem.hasChild = true;
		datas.add(courseDownloadItem);

		List<ResourceWrapper> resourceWrapperList = course.getResourceWrapperList();
		if (resourceWrapperList != null && resourceWrapperList.size() > 0) {
			List<DownloadItem> seriesDownloadList = new ArrayList<DownloadItem>();
			courseDownloadItem.setDownloadItemList(seriesDownloadList);
			for (int j = 0; j < resourceWrapperList.size(); j++) {
				ResourceWrapper resourceWrapper = resourceWrapperList.get(j);
				// 这里返回的标题不一样需要查看
				String title = resourceWrapper.getResource() != null ? resourceWrapper.getResource().getTitle()
						: resourceWrapper.getName();
				DownloadItem seriesItem = new DownloadItem(title, 1, 3);
				seriesDownloadList.add(seriesItem);
				seriesItem.setExpand(false);
				// 只有两层
				seriesItem.hierarchy = 1;
				seriesItem.isFinish = !downloading;
				seriesItem.isLastItem = true;
				seriesItem.courseId = resourceWrapper.getGoodsId();
				seriesItem.durl = resourceWrapper.getLocalUrl();
				seriesItem.id = resourceWrapper.getId();
				seriesItem.parentTitle = course.getName();
				String localUrl = resourceWrapper.getLocalUrl();
				// When the local URL is blank and there is no resource, no vid can be built, so
				// fileName keeps the blank value.
				if (CommonUtils.isBlank(localUrl)) {
					if (resourceWrapper.getResource() != null) {
						localUrl = UrlBuilder.buildVid(resourceWrapper.getVideoSourceId(),
								resourceWrapper.getResource().getVideoId());
					}
				} else {
					if (localUrl.contains("/")) {
						localUrl = localUrl.substring(localUrl.lastIndexOf("/") + 1);
					}
				}
				seriesItem.fileName = localUrl;
			}
		}

	}

	/**
	 * Wires the back and edit title-bar controls, then creates both child fragments with this as
	 * their UI listener. It also attaches pager and tab listeners and looks up the bottom bars.
	 * Every later method assumes these fields are set.
	 */
	private void initVIew() {
		StatusBarUtil.setStatusBarStyle(mActivity, true);
		RelativeLayout titleLayout = root.findViewById(R.id.titleLayout);
		TitleBarHelper.addLeftButton(mActivity, titleLayout, R.drawable.icon_back_black).setOnClickListener(this);
		editTv = (TextView) TitleBarHelper.addRightText(getActivity(),titleLayout,R.string.text_editing);
		editTv.setOnClickListener(this);

		List<Fragment> fragmentList = new ArrayList<Fragment>();
		myDownYetFragment = new MyDownYetFragment();
		myDownYetFragment.setUIListener(this);
		fragmentList.add(myDownYetFragment);// 已下载页面
		myDownLoadingFragment = new MyDownLoadingFragment();
		myDownLoadingFragment.setUIListener(this);
		fragmentList.add(myDownLoadingFragment);// 下载中页面

		MyDownloadVpAdapter adapter = new MyDownloadVpAdapter(mActivity, getFragmentManager(), fragmentList);

		mViewPager = root.findViewById(R.id.ke_vw_down);
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setAdapter(adapter);

		mTabLayout = (MineTabLayout) root.findViewById(R.id.learn_tab);
		String[] learn_tabs = getResources().getStringArray(R.array.my_download_tab);
		mTabLayout.setNormalTextSize(15);
		mTabLayout.setBigTextSize(17);
		mTabLayout.setTabsFromArray(learn_tabs);
		mTabLayout.setTabChangeListener(this);
		totalCapacityTv = root.findViewById(R.id.tv_total_capacity);
		view1 = root.findViewById(R.id.view1);
		view2 = root.findViewById(R.id.view2);
		gpBottomDelete = (LinearLayout) root.findViewById(R.id.ll_bottom_delete);
		gpBottomCapacity = (RelativeLayout) root.findViewById(R.id.rl_bottom_capacity);
		btnChooseAll = (Button) root.findViewById(R.id.btn_choose_all);
		btnChooseAll.setOnClickListener(this);
		btnCancelDownload = (Button) root.findViewById(R.id.btn_deleted);
		btnCancelDownload.setOnClickListener(this);
	}

	/**
	 * Recursively sets isSelecte on every item whose show type is 3, adding it to or removing it
	 * from itemMap. Every other non-null item is descended into instead, and null lists or items
	 * are skipped.
	 */
	private void recursiveDownloadList(List<DownloadItem> downloadItemList, boolean isChoAll) {

		// 处理子项目
		if (downloadItemList == null)
			return;
		for (DownloadItem item : downloadItemList) {
			if(item!=null){
				if (item.getShowType() == 3) {
					if (isChoAll) {
						itemMap.put(item.fileName, item);
					} else {
						itemMap.remove(item.fileName);
					}
					item.isSelecte = isChoAll;
				}else{
					List<DownloadItem> downloadItemList2 = item.getDownloadItemList();
					recursiveDownloadList(downloadItemList2, isChoAll);
				}
			}
		}
	}

	/**
	 * A count of 0 shows the plain delete text in the tint colour. A count of 3 shows the delete
	 * text followed by "(3)" in the main colour.
	 */
	private void setBtn(int count) {
		if (count == 0) {
			btnCancelDownload.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
			btnCancelDownload.setText(R.string.delete);
		} else {
			String deleted = getString(R.string.delete) + "(" + count + ")";
			btnCancelDownload.setTextColor(getResources().getColor(R.color.app_main_color));
			btnCancelDownload.setText(deleted);
		}
	}

	/**
	 * true shows the invert_selection label; false shows cho_all.
	 */
	private void setChooseAllText(boolean sub) {
		int textSrc = R.string.cho_all;
		if (sub) {
			textSrc = R.string.invert_selection;
		}

		btnChooseAll.setText(textSrc);
	}

	// 设置删除按钮个数
	private void setClassHourButtonCounts() {
		setBtn(itemMap.size());
	}

	/**
	 * 改变全选按钮数据
	 */
	private void setClassHourChoAllBtn() {
		int listCount = getDownListCount();
		// The label switches to invert only when every leaf is selected: 4 leaves with 4 selected
		// switches it, and 4 with 3 does not. Zero leaves with nothing selected also counts as
		// equal.
		boolean sub = listCount == itemMap.size();
		setChooseAllText(sub);
	}

	/**
	 * Only the in-progress tree is touched. The same list is then handed back to the fragment so
	 * it redraws the new ticks.
	 */
	private void setClassHourChoose(boolean isChoAll) {

		// 播放列表
		if (myDownLoadingFragment == null)
			return;
		List<DownloadItem> downloadItemList = myDownLoadingFragment.getDownloadItemList();

		recursiveDownloadList(downloadItemList, isChoAll);
		myDownLoadingFragment.setLoadingData(downloadItemList);
	}
	
	/**
	 * 支付套餐的课程
	 * 
	 * @param listMyCourse
	 * @param list
	 * @param readFile
	 */
	private void setPaidPackageCourses2MyCourse(List<MyCourse> listMyCourse, List<GDownloadInfo> list, String readFile) {
		// Reads the package JSON, then for each course in it reads that course's cached catalog
		// from buildPackagePath(saasCourseId) and parses its stages against the download rows.
		// Courses with no cached file or no stages are dropped. A single type "4" MyCourse is
		// added only when at least one course remains.
		CourseListBean courseListBean = JsonUtil.fromJson(readFile, CourseListBean.class);
		List<SaasCoursesBean> tempList = courseListBean.getSaasCourses();
		List<SaasCoursesBean> saasCourses = new ArrayList<SaasCoursesBean>();

		if (tempList != null && tempList.size() != 0) {
			CourseStudyCatalog studyCatalog = new CourseStudyCatalog();
			for (int i = 0; i < tempList.size(); i++) {
				SaasCoursesBean saasCoursesBean = tempList.get(i);
				int saasCourseId = saasCoursesBean.getSaasCourseId();
				byte[] courseBytes = FileUtils.readFile(mActivity, UrlBuilder.buildPackagePath(saasCourseId));
				if (courseBytes != null) {

					String courseTempStr = new String(courseBytes);
					List<StageBean> stageBeanList = studyCatalog.parseJson2MyCourse(courseTempStr, list);
					if (stageBeanList.size() > 0) {
						// 用于作为下载中列表标示
						saasCourses.add(saasCoursesBean);
						saasCoursesBean.setStageBeanList(stageBeanList);
						
					}
				}
			}

			MyCourse course = new MyCourse();
			// 课程名称
			course.setName(courseListBean.getPackageName());
			// 封面图片url
			course.setPicUrl(courseListBean.getCoverPicUrl());
			course.setType("4");
			

			if (saasCourses.size() > 0) {
				course.setSaasCoursesBeanList(saasCourses);
				listMyCourse.add(course);
				
			}

		}
	}
	
	private void setTextViewValue(String path,TextView textView,long availableSize){
		// A null path shows the remaining-space text with "0".
		if(path==null){
			textView.setText(String.format(getString(R.string.residue),"0"));
			return;
		}
		try {
			File file = new File(path);
			// The path is only created here; the sizes are measured on the external storage
			// directory through StatFs.
			if(!file.exists()){
				file.mkdirs();
			}
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long blockSize = stat.getBlockSizeLong();
			long totalBlocks = stat.getBlockCountLong();
			long availableBlocks = stat.getAvailableBlocksLong();
			
			DecimalFormat df = new DecimalFormat("0.00");
			
			// Sizes are in GB: bytes divided by 1024 three times. For example, 4096-byte blocks
			// times 2,621,440 blocks gives 10.00.
			float totalGb = ((float) blockSize * totalBlocks)/1024/1024/1024;
			float availableGb = ((float) blockSize * availableBlocks)/1024/1024/1024;
			String availableSized = df.format(availableGb);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);  
			// The bars split by weight; for example, a 32.00 GB total with 12.50 GB free gives
			// view1 weight 19.5 and view2 weight 12.5.
			params.weight = totalGb - availableGb;  
			view1.setLayoutParams(params);
			
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);  
			params2.weight = availableGb; 
			view2.setLayoutParams(params2);
			
			// The first figure is total minus free space on the whole volume.
			String sizeInGB = df.format(totalGb - availableGb);
			
			String availableStr = String.format(getString(R.string.residue), availableSized);
			textView.setText(String.format("已缓存 %s G %sG", sizeInGB,availableStr));
			textView.bringToFront();
		} catch (Exception e) {
			e.printStackTrace();
			// Falls back to "0" only while attached, because getString needs the fragment to be
			// attached to its activity.
			if (isAdded()) {
				textView.setText(String.format(getString(R.string.residue),"0"));
			}
		}
		
	}

	/**
	 * Holds the first storage path when SdCard reports one or two volumes; with any other count it
	 * keeps its previous value, which starts as null.
	 */
	private String phoneUrl = null;

	// 更新手机sd卡可用空间
	private void updateAvailableSize() {

		List<StorageInfo> list = SdCard.listAvaliableStorage(getActivity());
		if (list.size() == 1||list.size()==2) {
			phoneUrl = list.get(0).path;
		}
		long availableSize = SdCard.getAvailableSize(phoneUrl);//可用存储
		
		setTextViewValue(phoneUrl,totalCapacityTv,availableSize);

	}

	// 更新数据
	private void updateData() {
		if(mActivity == null)
			return;
		List<MyCourse> listMyCourse = new ArrayList<MyCourse>();
		// The UserDownload query compares user ids as a string, while the GDownloadInfo queries
		// below pass the raw student id.
		String studentId = "" + User.me().getStudentId();
		// 获取已经下载的
		UserDownloadDao dao = GreenDaoUtils.getUserDownloadDao(getActivity());
		List<UserDownload> listUserDownload = dao.queryBuilder().where(UserDownloadDao.Properties.UserId.eq(studentId))
				.list();

		List<GDownloadInfo> list = null;
		// Each parser below receives this page-filtered list, so the two pages see different
		// subsets of the same courses.
		if (downloading) {
			list = GreenDaoUtils.getDownloadDao(getActivity()).queryBuilder()
					.where(GDownloadInfoDao.Properties.State.notEq(HttpHandler.State.SUCCESS.value()),
							GDownloadInfoDao.Properties.UserId.eq(User.me().getStudentId()))
					.list();
		} else {
			list = GreenDaoUtils.getDownloadDao(getActivity()).queryBuilder()
					.where(GDownloadInfoDao.Properties.State.eq(HttpHandler.State.SUCCESS.value()),
							GDownloadInfoDao.Properties.UserId.eq(User.me().getStudentId()))
					.list();
		}
		if (listUserDownload == null) {
			listUserDownload = new ArrayList<>();
		}

		// Types are handled by case: 0 reads "<id>.ke", 8 reads the goods detail cache or else the
		// package file, and 2 reads "<id>.zb". Any other type is skipped.
		for (int i = 0; i < listUserDownload.size(); i++) {
			UserDownload userDownload = listUserDownload.get(i);
			long courseId = userDownload.getCourseId();
			int type = userDownload.getType();
			switch (type) {
			case 0:

				byte[] freeCourseBtyes = FileUtils.readFile(getActivity(), String.valueOf(courseId) + ".ke");
				// With no cached file, the course is requested through courseCtrl and left out of
				// this pass. The request is skipped when keSubjectMap is null.
				if (freeCourseBtyes == null) {
					// 开始立即下载服务
					Map<Long, String> keSubjectMap = User.me().keSubjectMap;
					if(keSubjectMap!=null){
						String subjectId = keSubjectMap.get(courseId);
						courseCtrl.startSaveCourseReq(courseId, User.me().getProjectId(), subjectId);
					}
				} else {
					String s = new String(freeCourseBtyes);
					CourseInfoRequest courseInfoRequest = new CourseInfoRequest(null, courseId, getActivity());
					courseInfoRequest.parseCourse(s, list);
					if (courseInfoRequest.myCourse != null) {
						listMyCourse.add(courseInfoRequest.myCourse);
					}
				}
				break;
			case 8:
				byte[] saasCourseBtyes = FileUtils.readFile(mActivity, UrlBuilder.goodsDetailCacheName(courseId));
				if (saasCourseBtyes != null) {
					String s = new String(saasCourseBtyes);
					GoodsDetailRequest goodsDetailRequest = new GoodsDetailRequest(null, mActivity, courseId, false);
					goodsDetailRequest.buildCourse(s,list);
					if (goodsDetailRequest.course != null) {
						listMyCourse.add(goodsDetailRequest.course);
					}
				}

				// The package file is consulted only when no goods detail cache exists for this
				// id.
				if (saasCourseBtyes == null) {
					byte[] pkgCourseBytes = FileUtils.readFile(mActivity, UrlBuilder.buildPackagePath(courseId));
					if (pkgCourseBytes != null) {
						String readFilePkg = new String(pkgCourseBytes);
						// 根据id获取套餐课程
						setPaidPackageCourses2MyCourse(listMyCourse,list, readFilePkg);
					}
				}
				break;
			case 2:
				byte[] zhiboBytes = FileUtils.readFile(getActivity(), String.valueOf(courseId) + ".zb");
				// The bare Zhibo carries only the course id; it serves as the request argument
				// when no file exists, and as the single entry when the parser's list is empty.
				Zhibo zb = new Zhibo();
				zb.id = courseId;
				if (zhiboBytes != null) {
					String s = new String(zhiboBytes);
					ZhiboCatalogParser zhiboCatalogParser = new ZhiboCatalogParser(null, (short) 0, zb.id + "");
					MyCourse cpoy = MyCourse.cpoy(zb);
					List<Zhibo> zbList = zhiboCatalogParser.zhiboList;
					if(zbList.size() == 0){
						zbList.add(zb);
					}
					cpoy.zbList = new ArrayList<>();
					// Each entry is kept only when its download row matches the page: SUCCESS for
					// finished, any other state for in progress. Entries without a row are
					// dropped, and kept ones copy the row's save path and state.
					for (int j = 0; j < zbList.size(); j++) {
						Zhibo zhibo = zbList.get(j);
						String key = UrlBuilder.buildVid(zhibo.getSourceId(),zhibo.vid);
						GDownloadInfo info = GreenDaoUtils.queryDownloadByVid(getActivity(), key , zhibo.seriesId);
						if(!downloading){
							if(info != null && info.getState()==HttpHandler.State.SUCCESS.value()){
								zhibo.localUrl = info.getFileSavePath();
								zhibo.state = info.getState();
								cpoy.zbList.add(zhibo);
							}
						}else{
							if(info != null && info.getState()!=HttpHandler.State.SUCCESS.value()){
								zhibo.localUrl = info.getFileSavePath();
								zhibo.state = info.getState();
								cpoy.zbList.add(zhibo);
							}
						}
					}
					// A course with no surviving entries is left out.
					if (cpoy.zbList.size() > 0) {
						listMyCourse.add(cpoy);
					}
				} else {
					courseCtrl.startSaveZbReq(zb);
				}

				break;
			}
		}

		initLoadingData(listMyCourse);

	}

	@Override
	public boolean canBack() {
		courseCtrl = null;
		isEdit = false;
		return super.canBack();
	}

	@Override
	protected int getBody() {
		return R.layout.ke_fm_my_download;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			if (canBack()) {
				finish();
			}
		} else if (id == R.id.rb_downloaded) {
			// 已经下载的
			downloading = false;
			updateData();
			mViewPager.setCurrentItem(0);
			editTv.setVisibility(View.GONE);
			if (isEdit) {
				gpBottomCapacity.setVisibility(View.VISIBLE);
				gpBottomDelete.setVisibility(View.GONE);
			}
		} else if (id == R.id.rb_downloading) {
			downloading = true;
			updateData();
			mViewPager.setCurrentItem(1);
			editTv.setVisibility(View.VISIBLE);
			if (isEdit) {
				gpBottomCapacity.setVisibility(View.GONE);
				gpBottomDelete.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.gen_btn_topright) {

			// Leaving edit mode clears the selection and unticks every leaf; entering it only
			// swaps the bottom bars and the title text.
			if (isEdit) {
				isEdit = false;
				itemMap.clear();
				setClassHourChoose(false);
				editTv.setText(R.string.text_editing);
				gpBottomCapacity.setVisibility(View.VISIBLE);
				gpBottomDelete.setVisibility(View.GONE);
			} else {
				isEdit = true;
				editTv.setText(R.string.cancel);
				gpBottomCapacity.setVisibility(View.GONE);
				gpBottomDelete.setVisibility(View.VISIBLE);
			}

			// The label is compared by its displayed text; if it is not cho_all and nothing is
			// selected, it is reset to cho_all.
			String txt = "" + btnChooseAll.getText();
			boolean cho_all = txt.equals(getString(R.string.cho_all));
			if (!cho_all && itemMap.size() == 0) {// 还原选择全部
				btnChooseAll.setText(R.string.cho_all);
			}
			setClassHourButtonCounts();
			// 播放列表
			if (myDownLoadingFragment == null)
				return;
			List<DownloadItem> downloadItemList = myDownLoadingFragment.getDownloadItemList();
			// Re-posts the unchanged list so the fragment redraws for the new edit state.
			myDownLoadingFragment.setLoadingData(downloadItemList);
		} else if (id == R.id.btn_choose_all) {

			String text = "" + btnChooseAll.getText();
			// The current label decides the action: while cho_all is shown every leaf is selected
			// and the label flips, and otherwise every leaf is deselected.
			boolean cho_all2 = text.equals(getString(R.string.cho_all));
			if (cho_all2) {
				btnChooseAll.setText(R.string.invert_selection);
			} else {
				btnChooseAll.setText(R.string.cho_all);
			}

			setClassHourChoose(cho_all2);
			setClassHourButtonCounts();
		} else if (id == R.id.btn_deleted) {
			if (itemMap.size() <= 0) {
				toast(R.string.delete_class);
				return;
			}
			CustDialogActivity.showCustomConfirm(mActivity,"确认删除所选的文件吗","确认", "取消", true);
			// The callback is set on CustDialogActivity after the dialog is shown. Only result
			// code -1021 runs deleteVideos, and any other result keeps the selection.
			CustDialogActivity.setDialogCallback((code, type, extra)->{
				if (code == -1021) {
					deleteVideos();
				}
			});
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		initVIew();
		courseCtrl = new CourseDownloadCtrl(getActivity(), null);
		checkIsDownloading();
		updateAvailableSize();
		updateData();

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		TabLayout.Tab tab = mTabLayout.getTabAt(arg0);
		if(tab!=null){
			tab.select();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on resume only when AppConfigManager reports switch 1 enabled and initVIew has
		// already created the fragments.
		boolean b = AppConfigManager.getInstance().isEnabled(1);
		if (b) {
			if (myDownYetFragment != null) {
				updateData();
			}
		}
	}

	@Override
	public void onTabSelected(int position) {
		if (position == 0) {
			// 已经下载的
			downloading = false;
			updateData();
			mViewPager.setCurrentItem(0);
			editTv.setVisibility(View.GONE);
			if (isEdit) {
				gpBottomCapacity.setVisibility(View.VISIBLE);
				gpBottomDelete.setVisibility(View.GONE);
			}
		} else {
			downloading = true;
			updateData();
			mViewPager.setCurrentItem(1);
			List<DownloadItem> downloadItemList = myDownLoadingFragment.getDownloadItemList();
			if(downloadItemList!=null&&downloadItemList.size()>0){
				editTv.setVisibility(View.VISIBLE);
			}else{
				isEdit = false;
				editTv.setVisibility(View.GONE);
			}
			
			if (isEdit) {
				gpBottomCapacity.setVisibility(View.GONE);
				gpBottomDelete.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void update(short eventId, Object... args) {
		switch (eventId) {
		case 4081:
			// 选择下载类型
			CourseActivity.start(mActivity,(short)9);
			break;
		case 4082:
			updateData();
			break;
		case 255:// 全选 单个选择 删除
			if (args != null && args.length > 0) {
				addDelectedClass((DownloadItem) args[0]);
			}
			break;
		}

	}

}
