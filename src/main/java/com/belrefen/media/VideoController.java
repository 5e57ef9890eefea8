/*
 * Drives an embedded video player: it binds the player's controls, resolves the current item from
 * the shared PlayerManager play list, and starts playback by one of several routes. prepareAndPlay
 * calls findPlayableItem, which also records the item's URL or id in currentUrl, and then
 * loadVideo. loadVideo plays a plain URL directly, or an encrypted one with a key and IV; when
 * that key is not at hand, a LocalPlayTask or StreamPlayTask is started and onTaskBack finishes
 * the job. setPlayerVisible switches between the banner overlay and the video surface, and user
 * actions are reported to the CategoryBarListener as numeric event codes.
 */
package com.belrefen.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.arouter.ARouterHelper;
import com.belrefen.common.framework.StatusJsonRequest;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.media.adapter.PlayerAdapter;
import com.belrefen.media.player.AdapterProvider;
import com.belrefen.media.player.BaseVideoController;
import com.belrefen.media.task.LocalPlayTask;
import com.belrefen.media.task.StreamPlayTask;
import com.belrefen.pay.alipay.DataCodec;
import com.belrefen.service.video.VideoSetIService;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.ui.listener.CategoryBarListener;
import com.belrefen.util.ui.listener.UIEventListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class VideoController extends BaseVideoController implements
        View.OnSystemUiVisibilityChangeListener, TaskCallback, UIEventListener {

    /**
     * The banner, mask and iv_play button are looked up only outside single mode, so in single
     * mode they stay null and setPlayerVisible returns without doing anything.
     */
    private View maskView;
    private TextView descText;
    private TextView nameText;

    private View playButton;

    private ImageView bannerView;
    public TextView loadingView;
    private ImageView screenButton;
    public boolean isFullscreen;

    private CategoryBarListener controlListener;
    /**
     * True while the banner overlay is shown over the video; toggleControls flips it and
     * setPlayerVisible(false) clears it.
     */
    private boolean controlsVisible;
    private boolean isSmallMode;

    /**
     * URL or video id of the item last resolved by findPlayableItem; loadVideo and onTaskBack read
     * it as the address to play.
     */
    private String currentUrl = "";
    private MediaItem currentItem;

    private Context context;
    private TextView currTimeView;
    private TextView totalTimeView;

    private boolean isBuffering;

    /**
     * Counts progress updates seen while buffering without the position moving.
     */
    private int bufferCount;

    private StreamPlayTask streamTask;

    private LocalPlayTask localTask;

    public VideoController(View view, boolean singleMode, boolean shortVideo) {
        isSmallMode = singleMode;
        context = view.getContext();
        // initViews from the base class runs first, and videoView is used only after it.
        initViews(view);
        screenButton = (ImageView) view.findViewById(R.id.btn_screen);
        screenButton.setOnClickListener(this);

        videoView.setOnSystemUiVisibilityChangeListener(this);

        descText = (TextView) view.findViewById(R.id.gen_tv_video_content);
        nameText = (TextView) view.findViewById(R.id.tv_video_name);


        loadingView = (TextView) view.findViewById(R.id.tv_loading);
        loadingView.setOnClickListener(this);

        view.findViewById(R.id.img_title_back).setOnClickListener(this);


        // Single mode with a short video shows the loading label, hides the screen toggle and
        // starts playback on its own after a delay; single mode without a short video just hides
        // the label.
        if (singleMode) {
            if (shortVideo) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                showControlsDelayed(view);
                if (screenButton != null) {
                    screenButton.setVisibility(View.INVISIBLE);
                }
            } else {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        } else {
            playButton = view.findViewById(R.id.iv_play);
            playButton.setOnClickListener(this);
            bannerView = (ImageView) view.findViewById(R.id.iv_banner);
            maskView = view.findViewById(R.id.gen_view_mask);
            maskView.setVisibility(View.GONE);

            DisplayMetrics metrics = view.getResources().getDisplayMetrics();

            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The view gets a 16:9 height from the screen width, e.g. 1080 px wide gives 1080 * 9
            // / 16 = 607 px with integer division.
            params.height = metrics.widthPixels * 9 / 16;
            view.requestLayout();
        }

        currTimeView = (TextView) view.findViewById(R.id.tv_curr_time);
        totalTimeView = (TextView) view.findViewById(R.id.tv_total_time);
    }

    private void selectVideo(MediaItem item) {
        ARouter.getInstance().navigation(VideoSetIService.class).setVideo(item);
    }

    /**
     * isNet only decides whether the loading label is shown, and isForce decides whether
     * unencrypted playback starts at once. The title comes from item, but the video set is told
     * about currentItem, which prepareAndPlay makes the same object.
     */
    private void loadVideo(MediaItem item, boolean isForce, boolean isNet) {
        if (loadingView != null) {
            if (isNet) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        if (nameText != null) {
            nameText.setText(item.getTitle());
        }
        setPlayerVisible(false);
        selectVideo(currentItem);
        if (BaseVideoController.getPlayerCore().startPosition > 2000) {
            new ToastHelper(context).show("已帮您定位到\'上次观看\'位置");
        }

        // Both time labels are reset to the formatted zero before the new source loads.
        String time = formatTime(0);
        currTimeView.setText(time);
        totalTimeView.setText(time);
        if (item.getEncryptType() > 0) {
            // keyInfo holds the key, a "|", then the IV, of which only the 32 characters after the
            // bar are used; the address played is currentUrl, not a field of this item.
            if (item.getSourceType() == 2) {
                String tmp = item.getKeyInfo();
                if (!TextUtils.isEmpty(tmp)) {
                    int pos = tmp.indexOf("|");
                    String url = currentUrl;
                    String keyStr = tmp.substring(0, pos);
                    String ivStr = tmp.substring(pos + 1, pos + 1 + 32);
                    playEncrypted(url, keyStr, ivStr);
                }
            } else {
                // 已加密,下载完成
                if (!CommonUtils.isBlank(item.localPath) && null != item.encryptKey) {
                    // The stored key is decoded with DataCodec into a string that
                    // StreamPlayTask.splitKeyAndIv splits into the key at index 0 and the IV at
                    // index 1.
                    byte[] keys = DataCodec.decode(item.encryptKey);
                    String keyAndIv = new String(keys);
                    String[] tmpArr = StreamPlayTask.splitKeyAndIv(keyAndIv);
                    playEncrypted(item.localPath, tmpArr[0], tmpArr[1]);
                } else {
                    // Without a stored key, a task fetches one; both tasks report to onTaskBack
                    // with code 4073, which then calls playEncrypted.
                    if (item.getSourceType() == 8) {
                        localTask = new LocalPlayTask(this, (short) 4073, item);
                        localTask.execute();
                    } else {
                        streamTask = new StreamPlayTask(this, (short) 4073, item);
                        streamTask.start();
                    }
                }
            }
        } else {
            String url;
            // A local file wins over any remote address; otherwise currentUrl becomes a full
            // address through one of two ApiUrls helpers, chosen by isSelfHosted.
            if (!CommonUtils.isBlank(item.localPath)) {
                url = item.localPath;
            } else if (item.isSelfHosted()) {
                url = ApiUrls.encodeVideoUrl(currentUrl);
            } else {
                url = ApiUrls.bokeccVideoUrl(currentUrl);
            }
            BaseVideoController.getPlayerCore().play(url, (byte) 0);
            if (isForce) {
                startPlay();
            }
        }
    }

    private void playEncrypted(String url, String key, String iv) {
        // An address containing "storage" is played as given, and any other is encoded with
        // ApiUrls first. The key and IV go onto the shared player core before play is called with
        // flag 1, and playback then starts unconditionally.
        if (!url.contains("storage")) {
            url = ApiUrls.encodeVideoUrl(url);
        }
        getPlayerCore().secretKey = key;
        getPlayerCore().secretIv = iv;
        BaseVideoController.getPlayerCore().play(url, (byte) 1);
        startPlay();
    }

    /**
     * 延迟后准备并播放视频
     */
    private void showControlsDelayed(View initiator) {
        // Runs prepareAndPlay after 6 * 128 = 768 milliseconds on the view's message queue.
        initiator.postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareAndPlay();
            }
        }, 6 * 128);
    }

    @Override
    protected int getControlId(int idx) {
        // Gives the base class the view id for each control index 1 to 6; any other index yields
        // 0.
        switch (idx) {
            case (1):
                return R.id.gp_playerctrl;
            case (2):
                return R.id.gp_ctrlbar;
            case (3):
                return R.id.sv_video;
            case (4):
                return R.id.btn_play;
            case (5):
                return R.id.sbar_video;
            case (6):
                return R.id.gp_infobar;
            default:
                return 0;
        }
    }

    @Override
    protected void showVideoSet() {
        int size = PlayerManager.getInstance().playList == null ? 0 : PlayerManager.getInstance().playList.size();
        // With fewer than two items there is nothing to switch to, so the call returns before any
        // event or state change.
        if (size < 2) {
            return;
        }
        if (controlListener != null) {
            controlListener.onEvent(null, 18);
        }
        // The current item is saved with position 0 before the next one is chosen, and currentItem
        // is cleared so the next play resolves the item again.
        playCurrent(true);
        ARouter.getInstance().navigation(VideoSetIService.class).setVideoAt(findPlayableItem(), 1, true);
        currentItem = null;
        // The play button and description take the opposite of controlsVisible: hidden while the
        // controls are up, shown otherwise.
        if (controlsVisible) {
            if (playButton != null) {
                playButton.setVisibility(View.GONE);
            }
            if (descText != null) {
                descText.setVisibility(View.GONE);
            }
        } else {
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }
            if (descText != null) {
                descText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected final void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_screen) {
            if (controlListener == null)
                return;
            controlListener.onEvent(v, 1);
        } else if (id == R.id.iv_play) {
            // The item is resolved lazily; if none is playable, the listener gets event 15 and
            // nothing plays.
            if (currentItem == null) {
                currentItem = findPlayableItem();
            }
            if (currentItem == null) {
                if (controlListener != null) {
                    controlListener.onEvent(v, 15);
                }
                return;
            }
            // A prepared player hides the banner overlay and resumes; otherwise the source is
            // loaded from scratch with the loading label shown.
            if (getPlayerCore().isPrepared()) {
                setPlayerVisible(false);
                resume();
            } else {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                prepareAndPlay();
            }
        } else if (id == R.id.img_title_back) {
            if (controlListener == null)
                return;
            // The playback position is saved before the listener handles the back event; with no
            // listener, neither happens.
            playCurrent(false);
            controlListener.onEvent(v, 13);
        }
    }

    public void play(View v, boolean player, int pos) {
        // An index of -1 means nothing was chosen, so only a toast is shown. Playback resumes when
        // the player is prepared and currentItem's index equals pos; otherwise, if player is true,
        // playback stops and the local task is cancelled before the current item is loaded anew.
        int idx = PlayerManager.getInstance().getCurrentIndex();
        if (idx == -1) {
            new ToastHelper(context).show("请选择视频后播放");
            return;
        }
        if (getPlayerCore().isPrepared() && currentItem != null && currentItem.getIndex() == pos) {
            setPlayerVisible(false);
            resume();
        } else {
            if (player) {
                stop();
                CommonUtils.cancelJob(localTask);
            }
            prepareAndPlay();
        }
    }

    public final void setListener(CategoryBarListener listener) {
        controlListener = listener;
    }

    public void setDescription(String desc) {
        if (descText != null) {
            descText.setText(desc);
        }
    }

    public void setDescriptionRes(int resId) {
        if (descText != null) {
            descText.setText(resId);
        }
    }

    public void loadBanner(String url, int resId) {
        if (bannerView == null) {
            return;
        }
        if (bannerView.getContext() == null) {
            return;
        }
        // Passing the application context makes Glide tie the request to the application rather
        // than to this view's screen; a positive resId picks the placeholder, otherwise a default
        // drawable is used.
        if (resId > 0) {
            Glide.with(bannerView.getContext()
                            .getApplicationContext())
                    .load(url)
                    .placeholder(resId)
                    .into(bannerView);
        } else {
            Glide.with(bannerView.getContext()
                            .getApplicationContext())
                    .load(url)
                    .placeholder(R.drawable.gen_bg_default)
                    .into(bannerView);
        }
    }

    /**
     * @控制播放器控制面板
     */
    public final void setPlayerVisible(boolean visible) {
        if (bannerView == null) {
            return;
        }
        // Showing the overlay leaves the video INVISIBLE rather than GONE, so it keeps its layout
        // space.
        if (visible) {
            bannerView.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.GONE);
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (descText != null) {
                descText.setVisibility(View.VISIBLE);
            }
            videoView.setVisibility(View.INVISIBLE);
        } else {
            // The video shows again, so the next tap on it brings the controls back.
            controlsVisible = false;
            bannerView.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            if (playButton != null) {
                playButton.setVisibility(View.GONE);
            }
            if (descText != null) {
                descText.setVisibility(View.GONE);
            }
            videoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final int getPlayIconRes(View v) {
        // Only btn_play gets an icon; any other view gets 0. As a side effect, the big play button
        // and the description follow the play state: hidden while playing, shown while paused.
        int resId = 0;
        if (v.getId() == R.id.btn_play) {
            if (player.isPlaying()) {
                resId = R.drawable.media_ic_stop;
                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
                if (descText != null) {
                    descText.setVisibility(View.GONE);
                }
            } else {
                resId = R.drawable.media_ic_play;
                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                }
                if (descText != null) {
                    descText.setVisibility(View.VISIBLE);
                }
            }
        }
        return resId;
    }

    @Override
    protected void toggleControls() {
        // A second tap hides the controls by restarting playback; the first shows the banner
        // overlay and sends event 14.
        if (controlsVisible) {
            controlsVisible = false;
            startPlay();
        } else {
            controlsVisible = true;
            setPlayerVisible(true);
            controlListener.onEvent(maskView, 14);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Any bit of mask 6 in the visibility flags counts as full screen, and the controls are
        // shown only when none of them is set.
        isFullscreen = (visibility & 6) != 0;
        showControls(!isFullscreen);
    }

    @Override
    protected PlayerAdapter createAdapter() {
        return AdapterProvider.newAdapter();
    }

    public void setFullScreen(boolean isFullscreen) {
        // The flag is reset first, so a false argument always leaves fullScreenMode off; the icon
        // is the small-screen drawable unless full screen is requested.
        super.fullScreenMode = false;
        int resId = R.drawable.media_ic_small_screen;
        if (isFullscreen) {
            super.fullScreenMode = true;
            resId = R.drawable.media_ic_full_screen;
            if (descText != null) {
                descText.setVisibility(View.GONE);
            }
        } else {
            if (descText != null) {
                descText.setVisibility(View.VISIBLE);
            }
        }
        if (screenButton != null) {
            screenButton.setImageResource(resId);
        }
    }

    @Override
    public void onProgressUpdate() {
        int currPos = player.getCurrentPosition();

        currTimeView.setText(formatTime(currPos));

        // Any progress tick means playback is running, so leftover overlay views are hidden.
        if (playButton != null && playButton.isShown()) {
            playButton.setVisibility(View.GONE);
        }

        if (descText != null && descText.isShown()) {
            descText.setVisibility(View.GONE);
        }

        int state = player.getCurrentPosition();
        // While isBuffering is set, a position different from lastProgress ends buffering and
        // hides the label; otherwise each tick without movement is counted, and the label appears
        // from the fourth such tick on.
        if (lastProgress != state && isBuffering) {
            isBuffering = false;
            bufferCount = 0;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        } else if (isBuffering) {
            bufferCount++;
            if (bufferCount > 3 && loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected final void onFullScreenChange(boolean isFullscreen) {
        if (controlListener == null) {
            return;
        }
        // Entering and leaving full screen are reported as events 11 and 12.
        controlListener.onEvent(null, isFullscreen ? 11 : 12);
    }

    @Override
    protected void onDurationChange() {
        int duration = player.getDuration();
        totalTimeView.setText(formatTime(duration));

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.GONE);
        }
    }

    public void playCurrent(boolean force) {
        // force saves position 0; otherwise the current position is saved, so a later load can
        // resume there.
        if (currentItem == null) {
            return;
        }
        int pos;
        if (force) {
            pos = 0;
        } else {
            pos = player.getCurrentPosition();
        }
        ARouter.getInstance().navigation(VideoSetIService.class).setVideoFlagged(currentItem, force, pos);
    }

    /**
     * 准备一个合适的视频播放
     */
    public final void prepareAndPlay() {
        currentItem = findPlayableItem();
        if (currentItem == null) {
            return;
        }
        // isNet is false here, so no loading label appears, and isForce true starts unencrypted
        // playback at once.
        loadVideo(currentItem, true, false);
    }

    /**
     * @return 可用的视频信息
     */
    public MediaItem findPlayableItem() {
        List<MediaItem> videoInfos = PlayerManager.getInstance().playList;
        int idx = PlayerManager.getInstance().getCurrentIndex();
        // Returns null for a missing list, an index outside 0 to size-1 (e.g. index 3 in a list of
        // 3), a null entry or an empty address.
        if (videoInfos == null) {
            return null;
        }
        if (videoInfos.size() <= idx) {
            return null;
        }
        if (idx < 0) {
            return null;
        }
        MediaItem videoInfo = videoInfos.get(idx);
        if (videoInfo == null) {
            return null;
        }
        // currentUrl is overwritten here even when the method then returns null for a blank
        // address.
        currentUrl = videoInfo.isSelfHosted() ? videoInfo.getVideoUrl() : videoInfo.getVideoId();
        if (currentUrl == null || currentUrl.trim().length() <= 0) {
            return null;
        }
        return videoInfo;

    }

    /**
     * 刷新当前视频
     */
    public void refreshCurrent() {
        currentItem = findPlayableItem();
    }

    public int getCurrentSeconds() {
        // Milliseconds are truncated to whole seconds, e.g. 90500 becomes 90.
        return (int) TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition());
    }

    public int getTotalSeconds() {
        return (int) TimeUnit.MILLISECONDS.toSeconds(player.getDuration());
    }

    @Override
    public void update(short eid, Object... args) {
        switch (eid) {
            // 899 saves the position, stops, and reloads whatever the current index now points to;
            // 900 only raises pauseRequested.
            case 899:
                playCurrent(false);
                stop();
                prepareAndPlay();
                break;
            case 900:
                pauseRequested = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskBack(short taskId) {
        // The task id packs a code and flags; only code 4073 with flags 0 and a retrieved key
        // leads to playback.
        short flag = StatusJsonRequest.extractFlags(taskId);
        if (StatusJsonRequest.extractCode(taskId) == 4073 && flag == 0) {
            // With no current item, the callback ends silently, without the login redirect.
            if (currentItem == null) {
                return;
            }
            String localUrl = null;
            if (currentItem.getSourceType() == 8) {
                if (localTask != null) {
                    localUrl = localTask.decryptedKey;
                }
            } else {
                if (streamTask != null) {
                    localUrl = streamTask.playKey;
                }
            }
            // The key string has the same key, bar and 32-character IV shape as keyInfo, and the
            // stream plays from currentUrl.
            if (localUrl != null) {
                int pos = localUrl.indexOf("|");
                String url = currentUrl;
                String keyStr = localUrl.substring(0, pos);
                String ivStr = localUrl.substring(pos + 1, pos + 1 + 32);
                playEncrypted(url, keyStr, ivStr);
                return;
            }
        }
        // Every other outcome, such as another code, nonzero flags or no key from the task, shows
        // the expiry toast and opens the login screen.
        new ToastHelper(context).show("登录信息过期，请重新登录");
        ARouterHelper.navigateToLogin();
    }
}
