/*
 * Course detail screen built on a small media player activity. It hosts CourseDetailFragment, with
 * its catalog and description children, plus a title fragment, and receives their events through
 * update, keyed by numeric signs. The catalog event turns the lesson tree into the shared
 * PlayerManager playlist and restores the last section from the static GoodsPlayRecord. The
 * section event switches playback, and onResume loads the initial media once. goods comes from
 * ARouter injection and is dereferenced without checks in createFragment and onResume.
 */
package com.belrefen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.arouter.AppConfigIService;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.course.R;
import com.belrefen.course.study.MediaTypeHelper;
import com.belrefen.course.model.CourseDetailCatalogBean;
import com.belrefen.course.model.CourseDetailCatalogChildBean;
import com.belrefen.fragment.CourseDetailFragment;
import com.belrefen.fragment.StudyTitleFragment;
import com.belrefen.goods.data.GoodsPlayRecord;
import com.belrefen.goods.model.Goods;
import com.belrefen.goods.model.SectionBean;
import com.belrefen.media.MediaItem;
import com.belrefen.media.PlayerManager;
import com.belrefen.media.activity.SmallMediaPlayActivity;
import com.belrefen.media.player.BaseVideoController;
import com.belrefen.goods.api.GoodsRequest;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/course/goods_detail")
public class CourseDetailActivity extends SmallMediaPlayActivity implements
		UIEventListener {
	@Autowired(name = "goods")
	Goods goods;
	/**
	 * Set by sign 242; the value "1" picks the no-video hint in onVideoStart, and anything else
	 * picks the no-audition hint.
	 */
	private String videoType;
	private CourseDetailFragment detailFragment;
	/**
	 * Makes onResume load the initial media path only on the first resume that has a player.
	 */
	private boolean hasStarted;
	/**
	 * Set when the player stops, and consumed by sign 120 when the chosen section is not in the
	 * playlist.
	 */
	private boolean pendingSwitch;

	@Override
	public Fragment createFragment() {
		detailFragment = new CourseDetailFragment();
		detailFragment.setUIListener(this);
		Bundle bundle = new Bundle();
		bundle.putParcelable("goods", goods);
		detailFragment.setArguments(bundle);
		detailFragment.getCatalogFragment(String.valueOf(goods.getId()))
				.setUIListener(this);
		detailFragment.getDescriptionFragment(String.valueOf(goods.getId()))
				.setUIListener(this);
		return detailFragment;
	}

	@Override
	public void onViewsReady() {
		titleLayout.setVisibility(View.VISIBLE);
		StudyTitleFragment titleFragment = new StudyTitleFragment();
		Bundle b = new Bundle();
		b.putString("title", goods != null ? goods.getTitle() : "");
		titleFragment.setArguments(b);
		titleFragment.setUIListener(this);
		transaction.add(R.id.media_fm_title, titleFragment);
	}


	@Override
	public void onPlayerStopped() {
		super.onPlayerStopped();
		pendingSwitch = true;
	}

	/**
	 * Only shows a hint toast. With videoType "1" it shows the no-video message; otherwise,
	 * including when videoType is unset, it shows the no-audition message.
	 */
	@Override
	public void onVideoStart() {
		ToastHelper toastHelper;
		if (!StringUtils.isEmpty(videoType) && videoType.equals("1")) {
			toastHelper = new ToastHelper(this);
			toastHelper.show(R.string.media_hint_no_video);
		} else {
			toastHelper = new ToastHelper(this);
			toastHelper.show(R.string.media_hint_no_audition_video);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Clears the static play record so a later detail screen does not restore this course's
	 * section.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		GoodsPlayRecord.courseTitle = "";
		GoodsPlayRecord.sectionId = 0;
		GoodsPlayRecord.videoUrl = "";
		GoodsPlayRecord.courseId = 0;
		GoodsPlayRecord.sectionTitle = "";
	}

	/**
	 * The first resume points the player at the horizontal image with type 0 and sets the current
	 * index to -1, so no playlist item is current. Any resume with a paused controller shows the
	 * controls and resumes playback.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (player != null) {
			if (!hasStarted) {
				hasStarted = true;
				setVideoPathWithType(goods.getHorizontalImg(), 0);
				PlayerManager.getInstance().setCurrentIndex(-1);
			}
		}

		if (player != null && BaseVideoController.getInstance().isPaused()) {
			if (player.controlView != null)
				player.controlView.setVisibility(View.VISIBLE);
			player.setPaused(false);
			player.resume();
		}
	}

	@Override
	public void update(short sign, Object... params) {
		switch (sign) {
		case 240:
			// 返回
			detailFragment.onClose();
			finish();
			return;
		// The share link is the configured goods_share_url with the goods id appended.
		case 241:
			// 分享
			GoodsRequest goodsRequest = new GoodsRequest();
			goodsRequest.share(
					this,
                    ARouter.getInstance().navigation(AppConfigIService.class).getConfigMap().get("goods_share_url") + goods.getId(),
					goods.getTitle(), goods.getSubhead());
			return;
		// Rebuilds the shared playlist from params[0], a list of catalog entries. The old list is
		// cleared before it is replaced, so any other holder of that list sees it emptied.
		case 24:
			// 由课程目录生成播放列表
			if (PlayerManager.getInstance().playList != null) {
				PlayerManager.getInstance().playList.clear();
			}
			List<CourseDetailCatalogBean> list = (List<CourseDetailCatalogBean>) params[0];
			PlayerManager.getInstance().playList = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				CourseDetailCatalogBean curred = list.get(i);
				List<CourseDetailCatalogChildBean> childList = curred.LiveList;
				for (int j = 0; j < childList.size(); j++) {
					CourseDetailCatalogChildBean childBean = childList.get(j);
					// Only children with sewise data become playlist items; id and creator must be
					// numeric strings or parsing throws.
					if (childBean.sewise != null) {
						CourseDetailCatalogChildBean.SewiseBean sewiseBean = childBean.sewise;
						MediaItem mediaItem = new MediaItem();
						mediaItem.setTitle(childBean.name);
						mediaItem.resourceId = curred.CourseId;
						mediaItem.courseId = curred.CourseId;
						mediaItem.setDescription(childBean.name);
						mediaItem.setId(Integer.parseInt(childBean.id));
						mediaItem.resource = childBean.video_id;
						mediaItem.setVideoId(childBean.video_id);
						mediaItem.setSourceId(sewiseBean.source_id);
						mediaItem.setEncryptType(sewiseBean.encrypt_type);
						mediaItem.setLocked(false);
						mediaItem.setValidHours(8);
						mediaItem.creatorId = Long.parseLong(childBean.creator);
						mediaItem.csItemId = Long.parseLong(childBean.id);
						mediaItem.sectionId = Long.parseLong(childBean.id);
						mediaItem.discriminator = childBean.discriminator;
						mediaItem.mediaType = MediaTypeHelper
								.getTypeByVid(childBean.video_id);
						mediaItem.sectionName = childBean.name;
						mediaItem.title = childBean.title;
                        PlayerManager.getInstance().playList.add(mediaItem);
					}
				}
			}
			// The last item whose id equals GoodsPlayRecord.sectionId becomes current; with no
			// match, the current index is left unchanged.
			int scopeIndex = PlayerManager.getInstance().playList.size();
			for (int i = 0; i < scopeIndex; i++) {
				int oid = PlayerManager.getInstance().playList.get(i).getId();
				if (GoodsPlayRecord.sectionId == oid) {
					PlayerManager.getInstance().setCurrentIndex(i);
				}
			}
			return;
		// Switches to the section in params[0]. Anything but a SectionBean is ignored, and nothing
		// happens when the playlist is null or empty.
		case 120:
			// 切换播放的小节
			Object obj = params[0];
			if (!(obj instanceof SectionBean)) {
				return;
			}
			SectionBean videoBean = (SectionBean) params[0];
			if (PlayerManager.getInstance().playList != null
					&& PlayerManager.getInstance().playList.size() > 0) {
				int size = PlayerManager.getInstance().playList.size();
				boolean findPos = false;
				for (int i = 0; i < size; i++) {
					if (PlayerManager.getInstance().playList.get(i).getId() == videoBean
							.getId()) {
						PlayerManager.getInstance().setCurrentIndex(i);
						setVideoPath(videoBean.getName());
						// Setting i to size - 1 ends the loop after this pass, so the first
						// matching item wins.
						i = size - 1;
						findPos = true;
					}
				}
				if (findPos) {
					player.setCompleted(false);
					player.stop();
					player.play(null, true, videoBean.getId());
					if (player.controlView != null)
						player.controlView.setVisibility(View.VISIBLE);
					player.setPaused(false);
				} else {
					// A section missing from the playlist only shows a hint, and if the player
					// stopped earlier it is stopped again and the pending flag cleared.
					onVideoStart();
					if (pendingSwitch) {
						player.setCompleted(false);
						player.stop();
						pendingSwitch = false;
					}
				}
			}
			return;
		// Plays the URL in params[0] with type 0; a null URL is ignored.
		case 243:
			String videoUrl = null;
			if (params[0] != null) {
				videoUrl = (String) params[0];
			}
			if (videoUrl != null) {
				setVideoPathWithType(videoUrl, 0);
			}
			break;
		// Stores the video type that onVideoStart later reads; null keeps the old value.
		case 242:
			if (params[0] != null) {
				videoType = (String) params[0];
			}
			break;
		default:
			break;
		}
	}
}
