package com.ixberix.xutils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belrefen.account.model.User;
import com.belrefen.common.util.Logger;
import com.ixberix.tiku.zqcy.CourseActivity;
import com.belrefen.course.R;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that runs video downloads and keeps their records. Records are loaded from the DbUtils
 * table at construction into downloadInfos. Downloads are started through HttpUtils, and each
 * caller callback is wrapped in a DownloadCallback. That wrapper writes every state change to the
 * DbUtils table and to the matching greenDAO record, and drives a progress notification that
 * startDownload and pauseDownload clear.
 */
@SuppressLint("UseSparseArrays")
public class VideoDownloadManager {

	private static VideoDownloadManager instance;
	/**
	 * Passed to every new HttpUtils as its request thread pool size.
	 */
	private int maxThreads = 3;
	private DbUtils dbManager;
	private Context context;
	/**
	 * Indexed directly by getDownloadInfo and getDownloadCount, so positions follow load order
	 * followed by the order addNewDownload appends.
	 */
	private List<DownloadInfo> downloadInfos;
	/**
	 * Keyed by file name and filled only when buildDownloadInfoMap is called; addNewDownload does
	 * not put new records here.
	 */
	private Map<String, DownloadInfo> downloadInfoMap;
    private NotificationManager notificationManager;
    /**
     * Notification builders keyed by the download's int id; pauseDownload and startDownload remove
     * an entry and cancel its notification.
     */
    private Map<Integer, NotificationCompat.Builder> notificationBuilders = new HashMap<>();
    private PendingIntent pendingIntent;
    private VideoDownloadManager(Context context){
		// The converter must be registered before findAll, so the HttpHandler.State column can be
		// read back as an enum.
		ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new DownloadStateTypeAdapter());
		this.context=context;
		dbManager=DbUtils.create(context);
		try {
			// If findAll throws, downloadInfos stays null and is replaced by an empty list below,
			// but downloadInfoMap is left unassigned.
			downloadInfos=dbManager.findAll(Selector.from(DownloadInfo.class));
			downloadInfoMap=new HashMap<String, DownloadInfo>();
		} catch (DbException e) {
			Logger.error(e.getMessage(), e);
		}
		if(downloadInfos==null){
			downloadInfos=new ArrayList<DownloadInfo>();
		}
	}

	/**
	 * Stores the application context rather than the caller's context, so the singleton never
	 * keeps an activity reachable.
	 */
	public final static VideoDownloadManager getInstance(Context context){
		if(instance==null){
			instance=new VideoDownloadManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 显示下载进度圈
	 * @param p
	 * @param downloadInfo
	 */
	private void showProgressNotification(int p,DownloadInfo downloadInfo){
	    // The id goes through a string and parseInt, so an id above Integer.MAX_VALUE makes
	    // parseInt throw a NumberFormatException.
	    final int id = Integer.parseInt(String.valueOf(downloadInfo.getId()));
        String className = downloadInfo.getClassName();
        if(null == notificationManager){
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Android O and later need the channel to exist before a notification on "channel_2" is
        // shown; it is created again on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(notificationManager);
        }
        NotificationCompat.Builder builder = createNotificationBuilder();

        //下载管理
        Intent manageIntent = new Intent(context, CourseActivity.class);
        manageIntent.putExtra("KEY", (short) 8);
        pendingIntent = PendingIntent.getActivity(context, 0, manageIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // A builder is stored only while the map is empty, so only one download id gets a
        // notification at a time. Another id's progress is skipped until pause or start removes
        // the stored entry.
        if(notificationBuilders.size() == 0){
            notificationBuilders.put(id,builder);
        }
        if (notificationBuilders.containsKey(id)) {
            builder = notificationBuilders.get(id);
            String title = context.getResources().getString(R.string.downloading)+"："+className;
            // At 100 percent the text switches to the end message and the title drops the
            // "downloading" prefix, leaving only the class name.
            if(p >= 100){
                builder.setContentText(context.getResources().getString(R.string.download_notification_end));
                title = className;
            }else{
                builder.setContentText(p + "%");
            }
            builder.setContentTitle(title);
            builder.setProgress(100, p, false);
            notificationManager.notify(id, builder.build());
        }
    }

    private void createNotificationChannel(NotificationManager manager){
        // The channel id must match the one passed to the builder in createNotificationBuilder.
        NotificationChannel mChannel = new NotificationChannel("channel_2", "\u8bc1\u5238\u4ece\u4e1a", NotificationManager.IMPORTANCE_HIGH);
        //可否绕过，请勿打扰模式
        mChannel.setBypassDnd(true);
        //检测是否绕过请勿打扰模式
        mChannel.canBypassDnd();
        //可否锁屏
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        mChannel.setDescription("zqcy notification");
        mChannel.setLightColor(Color.GREEN);
        // Replaces the display name given in the constructor.
        mChannel.setName("video_download");
        mChannel.setShowBadge(true);
        // Vibration and sound are both turned off, so frequent progress updates stay silent.
        mChannel.setVibrationPattern(new long[]{0});
        mChannel.enableVibration(false);
        mChannel.setSound(null,null);
        manager.createNotificationChannel(mChannel);
    }

    private NotificationCompat.Builder createNotificationBuilder(){
        NotificationCompat.Builder builder;
        String title = "title";
        String content = "progress";
        builder = new NotificationCompat.Builder(context, "channel_2")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setSound(null)
                .setDefaults(8)
                .setContentText(content)
                .setOngoing(false)
                .setAutoCancel(true);
        return builder;
    }


	/**
	 * 获取下载实体
	 * @param index
	 * @return
	 */
	public DownloadInfo getDownloadInfo(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to getDownloadCount() minus 1.
		return downloadInfos.get(index);
	}

	/**
	 * 构建下载实体Map
	 * @return
	 */
	public Map<String, DownloadInfo> buildDownloadInfoMap(){
		// When two records share a file name, the later one in the list overwrites the earlier one
		// in the map.
		for (DownloadInfo downloadInfo : downloadInfos) {
			downloadInfoMap.put(downloadInfo.getFileName(), downloadInfo);
		}
		return downloadInfoMap;
	}

	/**
	 * 删除下载
	 * @param downloadInfo
	 * @throws DbException
	 */
	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		// Cancelling first stops the transfer before the record disappears from the list, the map
		// and the database.
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		downloadInfos.remove(downloadInfo);
		downloadInfoMap.remove(downloadInfo.getFileName());
		dbManager.delete(downloadInfo);
	}


	/**
	 * 开始下载
	 * @param downloadInfo
	 * @param callback
	 * @throws DbException
	 */
	public void startDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
	    // Each call builds its own HttpUtils, so maxThreads limits that instance's pool only.
	    HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestThreadPoolSize(maxThreads);
		HttpHandler<File> handler = httpUtils.download(
				downloadInfo.getDownloadUrl(),
				downloadInfo.getFileSavePath(),
				downloadInfo.isAutoResume(),
				downloadInfo.isAutoRename(),
				new DownloadCallback(downloadInfo, callback));
        // The handler is stored before saving, so the persisted state is the one the new handler
        // reports.
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        dbManager.saveOrUpdate(downloadInfo);
        int id = (int) downloadInfo.getId();
        // Clearing the old builder here means the map can be empty again, letting the restarted
        // download's progress register a fresh notification.
        if(notificationBuilders.containsKey(id)){
            notificationManager.cancel(id);
            notificationBuilders.remove(id);
        }
    }

	/**
	 * 添加下载
	 * @param url
	 * @param fileName
	 * @param target
	 * @param isResume
	 * @param isAutoRename
	 * @param callback
	 * @param className
	 * @throws DbException
	 */
    public void addNewDownload(String url, String fileName, String target,
                            boolean isResume, boolean isAutoRename, RequestCallBack<File> callback,
                            String className) throws DbException {
        DownloadInfo downloadInfo = new DownloadInfo();
        // Appends ".mp4" only when the URL contains none anywhere; for example, a URL ending in
        // /v1 becomes /v1.mp4, while one that already has ".mp4?t=1" is left unchanged.
        url = (!url.contains(".mp4")) ? url + ".mp4" :url;
        Logger.debug("url ::" + url + "      target ::" + target);
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setAutoResume(isResume);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(target);
        downloadInfo.setClassName(className);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestThreadPoolSize(maxThreads);
        // The download starts before the record is saved. The auto-rename flag is passed to
        // HttpUtils but is not recorded on the DownloadInfo.
        HttpHandler<File> handler = httpUtils.download(
                url,
                target,
                isResume,
                isAutoRename,
                new DownloadCallback(downloadInfo, callback));
        // Callbacks read the state through info.getHandler() and skip it while the handler is
        // still null, so one that fires before setHandler leaves the state untouched.
        downloadInfo.setState(handler.getState());
        downloadInfo.setHandler(handler);
        downloadInfos.add(downloadInfo);
        // saveBindingId writes the row and fills in the generated id, which later serves as the
        // notification id.
        dbManager.saveBindingId(downloadInfo);
    }

	// 获取下载数目
	public int getDownloadCount() {
		return downloadInfos.size();
	}

	/**
	 * 暂停下载
	 * @param downloadInfo
	 * @throws DbException
	 */
	public void pauseDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		// Cancelling a live handler moves its state through the handler's own onCancelled
		// callback, which DownloadCallback then persists.
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		} else {
			// With no handler, or when handler.isCancelled() is true, the state is set to CANCELLED
			// directly.
			downloadInfo.setState(HttpHandler.State.CANCELLED);
		}
		dbManager.saveOrUpdate(downloadInfo);
        // The long id is narrowed to int to match the keys used by showProgressNotification.
        int id = (int) downloadInfo.getId();
        if(notificationBuilders.containsKey(id)){
            notificationManager.cancel(id);
            notificationBuilders.remove(id);
        }
    }

	// 下载状态与数据库整型列之间的转换
	private class DownloadStateTypeAdapter implements ColumnConverter<HttpHandler.State> {


		public HttpHandler.State getFieldValue(Cursor cursor, int index) {
			return HttpHandler.State.valueOf(cursor.getInt(index));
		}

		public HttpHandler.State getFieldValue(String string) {
			// A null string maps to a null state rather than an exception.
			if (string == null)
				return null;
			return HttpHandler.State.valueOf(string);
		}

		public Object fieldValue2ColumnValue(HttpHandler.State state) {
			return state.value();
		}

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.INTEGER;
        }
    }
	
	/**
	 * Wraps the caller's callback. Each event first copies the handler's state into info, saves it
	 * with DbUtils and mirrors it to greenDAO, and only then forwards to the wrapped callback.
	 */
	public class DownloadCallback extends RequestCallBack<File> {

		private RequestCallBack<File> callback;
		private DownloadInfo info;

		
		private DownloadCallback(DownloadInfo info, RequestCallBack<File> callback) {
			super();
			this.callback = callback;
			this.info = info;
		}
		
		/**
		 * Looks up the greenDAO record whose Vid equals this file name for the current user. It
		 * falls back to matching Id, and writes nothing when neither lookup finds a record.
		 */
		private void updateDownloadState(Integer state){
            final String fileName = info.getFileName();
            GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(context);
            GDownloadInfo downloadInfo = downloadDao.queryBuilder()
                    .where(GDownloadInfoDao.Properties.Vid.eq(fileName),
                            GDownloadInfoDao.Properties.UserId.eq(User.me().getStudentId()))
                    .unique();
            if (downloadInfo == null) {
                downloadInfo = downloadDao.queryBuilder()
                        .where(GDownloadInfoDao.Properties.Id.eq(fileName),
                                GDownloadInfoDao.Properties.UserId.eq(User.me().getStudentId()))
                        .unique();
            }
            if (downloadInfo != null) {
                downloadInfo.setState(state);
                downloadDao.insertOrReplace(downloadInfo);
            }
        }

		public void setCallback(RequestCallBack<File> callback) {
			this.callback = callback;
		}

		@Override
		public Object getUserTag() {
			// With no wrapped callback there is no tag to return, so this returns null.
			if(callback==null) return null;
			return callback.getUserTag();
		}

		@Override
		public void onCancelled() {
			Logger.debug("onCancelled " + info.getFileName());
			
			HttpHandler<File> handler = info.getHandler();
			if (handler != null) {
				info.setState(handler.getState());
			}
			try {
				dbManager.saveOrUpdate(info);
			} catch (DbException e) {
				Logger.error(e.getMessage(), e);
			}
			// The greenDAO row always gets CANCELLED here, even when no handler supplied a state
			// for the DbUtils row.
			updateDownloadState(HttpHandler.State.CANCELLED.value());
			
			if (callback != null) {
				callback.onCancelled();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Logger.debug("onFailure " + info.getFileName());
			HttpHandler<File> handler = info.getHandler();
			if (handler != null) {
				info.setState(handler.getState());
			}
			try {
				dbManager.saveOrUpdate(info);
				// The caller hears about the failure only if the DbUtils save succeeds; a
				// DbException skips callback.onFailure, but the greenDAO update below still runs.
				if(callback!=null){
					callback.onFailure(error, msg);
				}
			} catch (DbException e) {
				Logger.error(e.getMessage(), e);
			}
			updateDownloadState(HttpHandler.State.FAILURE.value());
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			HttpHandler<File> handler = info.getHandler();
			if (handler != null) {
				info.setState(handler.getState());
			}
			info.setFileLength(total);
			info.setProgress(current);
			try {
				// The record is saved on every progress tick, so fileLength and progress survive a
				// restart.
				dbManager.saveOrUpdate(info);
			} catch (DbException e) {
				Logger.error(e.getMessage(), e);
			}
			
			if (callback != null) {
				callback.onLoading(total, current, isUploading);
			}
			//通知栏显示下载进度
            if (info.getFileLength() >0) {
                int progress = (int) ((info.getProgress() * 100) / info.getFileLength());
                showProgressNotification(progress, info);
            }
        }

		@Override
		public void onStart() {
			Logger.debug("onStart " + info.getFileName());
			HttpHandler<File> handler = info.getHandler();
			if (handler != null) {
				info.setState(handler.getState());
			}
			try {
				dbManager.saveOrUpdate(info);
			} catch (DbException e) {
				Logger.error(e.getMessage(), e);
			}
			// Persists STARTED before telling the caller, matching the order used by the other
			// events.
			updateDownloadState(HttpHandler.State.STARTED.value());
			if (callback != null) {
				callback.onStart();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			Logger.debug("onSuccess " + info.getFileName());
			HttpHandler<File> handler = info.getHandler();
			// The saved file is checked against the recorded length before success is accepted.
			// For example, 900 bytes on disk against 1000 expected is treated as cancelled, and
			// the caller gets onCancelled instead of onSuccess.
			File file = new File(info.getFileSavePath());
			try {
				FileInputStream in = new FileInputStream(file);
				long size;
				try {
					// available() on a FileInputStream supplies the local size that is compared
					// with the recorded length.
					size = in.available();
				} finally {
					in.close();
				}
				if(size < info.getFileLength()){
					Logger.debug("onSuccess function is false,current state is  CANCELLED ");
					Logger.debug("localFileSize ： "+size +" / "+info.getFileLength());
					// The CANCELLED state is written to info only when a handler exists; the
					// greenDAO row is set to CANCELLED either way.
					if (handler != null) {
						info.setState(HttpHandler.State.CANCELLED);
					}
					try {
						dbManager.saveOrUpdate(info);
					} catch (DbException e) {
						Logger.error(e.getMessage(), e);
					}
					updateDownloadState(HttpHandler.State.CANCELLED.value());

					if (callback != null) {
						callback.onCancelled();
					}
					return;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (handler != null) {
				info.setState(handler.getState());
			}
			try {
				dbManager.saveOrUpdate(info);
			} catch (DbException e) {
				Logger.error(e.getMessage(), e);
			}
			updateDownloadState(HttpHandler.State.SUCCESS.value());
			if (callback != null) {
				callback.onSuccess(responseInfo);
			}
		}

		@Override
		public void setUserTag(Object userTag) {
			// Without a wrapped callback the tag is discarded.
			if(callback==null) return;
			callback.setUserTag(userTag);
		}

	}

}
