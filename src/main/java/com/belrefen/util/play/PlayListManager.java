/*
 * Builds playlists of MediaItem and hands them to the PlayerManager singleton by setting its
 * playList and current index. playCategory and setCurrentZhibo install a one-item list at index 0.
 * playClassHours turns class hours into items, marks downloaded ones for local playback and opens
 * the full-screen player. playSeries finds the section holding the current hour and delegates to
 * playClassHours.
 */
package com.belrefen.util.play;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.http.HttpHandler;
import com.belrefen.account.model.User;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.course.study.MediaTypeHelper;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.media.PlayerManager;
import com.belrefen.media.MediaItem;
import com.belrefen.tiku.model.Category;
import com.belrefen.zhibo.model.Zhibo;
import com.ixberix.tiku.zqcy.R;

import java.util.ArrayList;
import java.util.List;

public class PlayListManager {
	private static PlayListManager instance;
	private PlayListManager() {}

	public static final PlayListManager getInstance(){
		// Created lazily under the class lock; later calls return the same instance.
		synchronized (PlayListManager.class) {
			if (instance==null){
				instance =new PlayListManager();
			}
		}
		return instance;
	}

	public void playCategory(Category category){
		List<MediaItem> temps = new ArrayList<>();
		MediaItem item = new MediaItem();
		item.setTitle(category.getTitle());
		item.setVideoId(category.getVid());
		item.setSourceId(category.getSourceId());
		item.setEncryptType(category.getEncyptType());
		item.setNewVideo(category.isNewVideo());
		item.setEncyptKeyIv(category.getEncyptKeyIv());
		// Study type 2 is fixed here, while class hours choose 0 or 2 from their encryption type.
		item.setStudyType(2);
		temps.add( item );
		PlayerManager.getInstance().setCurrentIndex(0);
		PlayerManager.getInstance().playList = temps;
	}
	
	public void setCurrentZhibo(Zhibo livingBean){
		List<MediaItem> temps = new ArrayList<MediaItem>();
		MediaItem item = new MediaItem();
		item.setLiveId((int) livingBean.id);
		item.setVideoId(livingBean.vid);
		item.setLiveTitle(livingBean.title);
		item.setTitle(livingBean.title);
		item.setSourceId(livingBean.getSourceId());
		item.setEncryptType(livingBean.getEncyptType());
		item.setNewVideo(livingBean.isNewVideo);
		temps.add( item );
		PlayerManager.getInstance().setCurrentIndex(0);
		PlayerManager.getInstance().playList = temps;
	}

	public void playClassHours( List<ClassHour> chs, ClassHour current, Context context ) {
		if (current==null)return;
		GDownloadInfoDao friendDao = GreenDaoUtils.getDownloadDao(context);
		// Loads every download record of the signed-in student once, before the loop.
		List<GDownloadInfo> fileInfos = friendDao.queryBuilder().where(GDownloadInfoDao.Properties.UserId.eq(User.me().getStudentId())).list();
		int current_pos =0;
		String name = "";
		List<MediaItem> temps = new ArrayList<MediaItem>();
		for (int i = 0; i < chs.size(); i++) {
			MediaItem item = new MediaItem();
			ClassHour cl = chs.get(i);
			item.showChapter=(i == 0);
			// The chapter header shows on the first hour and whenever the chapter name changes;
			// chapters A, A, B give true, false, true. name follows every hour, including hours
			// skipped below.
			if (i == 0 || !TextUtils.equals(name, cl.getChapterName())) {
				name = cl.getChapterName();
				item.showChapter = true;
			} else {
				item.showChapter = false;
			}
			// Only hours with mission 1 become playlist items.
			if ( cl.getMission() == 1 ) {
				if ( current.getId() != 0 ) {
					if ( cl.getId() == current.getId() ) {
						item.setSelected(true);
						// This is the index in the filtered list, not in chs: with missions 0, 1,
						// 1 and a match at the third hour, temps.size() is 1.
						current_pos = temps.size();
					}
				} else if ( i == 0 ) {
					// With a current id of 0, the first hour is selected only if it is itself a
					// mission 1 hour; otherwise nothing is selected and the index stays 0.
					item.setSelected(true);
					current_pos = 0;
				}
				item.setId((int) cl.getId());
                item.chapterName = cl.getChapterName();
				item.setCanDownload(cl.canDownload);
				item.title = cl.getName();
				item.setStudyType( cl.getEncyptType() == -1 ? 0 : 2);
				item.setEncryptType(cl.getEncyptType());
				item.vid = cl.getVid();
				item.encryptKey = cl.getEncypt();
				item.setSourceId( cl.getSourceId() );
				item.courseId = (int) cl.getCourseId();
				item.seriesId = (int) cl.getSeriesId();
				item.sectionId = cl.getSectionId();
				item.fileName = cl.getFileName();
				item.tkSpecific = cl.isTkSpecific;
                // A non-empty source id takes precedence over the vid when choosing the play URL.
                item.playUrl = TextUtils.isEmpty(cl.getSourceId())?MediaTypeHelper.getUrlByVid(cl.getVid()):MediaTypeHelper.getUrlBySourceId(cl.getSourceId());
				item.subjectId = (int) cl.getSubjectId();
				item.projectId = cl.getProjectId();
				if (fileInfos!=null){
					// a finished download is played from the local file
					for (int j = 0; j <fileInfos.size() ; j++) {
						GDownloadInfo downloadInfo=fileInfos.get(j);
						// A record matches the hour when its vid equals the hour's file name, and
						// any match turns off downloading.
						if (downloadInfo!=null&&downloadInfo.getVid().equals(cl.getFileName())){
							// Only a finished download supplies the local path, the prefixed title
							// and the record's key.
							if (downloadInfo.getState()== HttpHandler.State.SUCCESS.value()){
								item.localPath=downloadInfo.getFileSavePath();
								item.title=context.getString(R.string.video_ready_done)+cl.getName();
								item.encryptKey=downloadInfo.getKey();
							}
							item.setCanDownload(false);
						}
					}
				}
				temps.add(item);
			}
		}
		PlayerManager.getInstance().playList = temps;
		PlayerManager.getInstance().setCurrentIndex(current_pos);
		// context must be an Activity, or this cast throws.
		FullScreenMediaActivity.start((short) 0, (Activity) context);

	}

	public void playSeries( List<Series> series, ClassHour current, Context context ) {
		if (series!=null&&series.size()>0){
			// Nothing happens when current is null or no section contains its id.
			if (current==null)return;
			List<ClassHour>clasHours=new ArrayList<>();
			for (int i = 0; i < series.size(); i++) {
				Series ser=series.get(i);
				if (ser==null)continue;
				List<Section>sections=ser.getSectionList();
				if (sections==null)continue;
				for (int j = 0; j < sections.size(); j++) {
					Section sectio=sections.get(j);
					if (sectio==null)continue;
					List<ClassHour>sets=sectio.getChList();
					if (sets==null)continue;
					for (int k = 0; k < sets.size(); k++) {
						ClassHour chh=sets.get(k);
						if (chh==null)continue;
						// The whole list of the first section holding the current id is handed
						// over, so the playlist covers only that section.
						if (chh.getId()==current.getId()){
							clasHours.addAll(sets);
							playClassHours(clasHours,current,context);
							return;
						}
					}
				}
			}
		}

	}

}
