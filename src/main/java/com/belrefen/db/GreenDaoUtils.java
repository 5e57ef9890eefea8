/*
 * Opens the app's single SQLite database through greenDAO, upgrades its schema in place, and
 * provides static helpers over its tables. getHelper builds the shared open helper once and runs
 * updateDb on that first open. Every DAO getter then goes through getDaoSession, which wraps the
 * helper's writable database in a new DaoMaster and session on each call. The raw-SQL helpers read
 * distinct id columns from the class-hour and live tables, filtered by the current student from
 * User.me(). The download helpers build GDownloadInfo and UserDownload rows for that student and
 * store them with insertOrReplace.
 */
package com.belrefen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.http.HttpHandler;
import com.belrefen.video.UrlBuilder;
import com.belrefen.account.model.User;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.Logger;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.study.MediaTypeHelper;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.greendao.DZhiboDao;
import com.belrefen.db.greendao.DaoMaster;
import com.belrefen.db.greendao.DaoSession;
import com.belrefen.db.greendao.GClassHourDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.GMyCourseDao;
import com.belrefen.db.greendao.GSectionDao;
import com.belrefen.db.greendao.PastCourseDao;
import com.belrefen.db.greendao.StudyStateDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.greendao.VideoProgressDao;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.goods.model.SectionBean;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.List;

public class GreenDaoUtils {

	/**
	 * Shared open helper, created lazily by getHelper and reused for the life of the process; its
	 * database is the one every DAO here works on.
	 */
	private static DaoMaster.DevOpenHelper helper;

	/**
	 * Reports whether a table has a column by reading the column names of an empty result set.
	 * LIMIT 0 returns no rows but still carries the table's columns. Any exception, such as a
	 * missing table, is swallowed and yields false.
	 */
	public static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;
		} catch (Exception e) {
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns the distinct course ids in DClassHour that belong to the current student or were
	 * stored with an empty student id. A query error is printed and the list gathered so far,
	 * possibly empty, is returned.
	 */
	public static List<String> getCourseId(Context context) {
		List<String> all = new ArrayList<String>();
		try {
			String sql = "SELECT DISTINCT " + DClassHourDao.Properties.CourseId.columnName + " FROM DClassHour"
					+ " WHERE " + DClassHourDao.Properties.StudentId.columnName + " = " + User.me().getStudentId()
					+ " OR " + DClassHourDao.Properties.StudentId.columnName + " = ''";
			Cursor cursor = getDaoSession(context).getDatabase().rawQuery(sql, null);
			// moveToFirst is false for an empty result, so the loop never reads from a row that
			// doesn't exist and the list stays empty.
			if (cursor.moveToFirst()) {
				do {
					all.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
			return all;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return all;
	}

	public static DClassHourDao getDClassHourDao(Context _context) {
		return getDaoSession(_context).getDClassHourDao();
	}

	public static DZhiboDao getDZhiboDao(Context _context) {
		return getDaoSession(_context).getDZhiboDao();
	}

	/**
	 * Builds a new DaoMaster on every call, over the writable database of the shared helper. The
	 * application context is passed so the long-lived helper never holds an Activity.
	 */
	public static DaoMaster getDaoMaster(Context _context) {
		DaoMaster.DevOpenHelper h = getHelper(_context.getApplicationContext());
		SQLiteDatabase db = h.getWritableDatabase();
		return new DaoMaster(db);
	}

	/**
	 * Each call returns a fresh session, so entities loaded through one DAO getter are not cached
	 * in the identity scope of another.
	 */
	public static DaoSession getDaoSession(Context _context) {
		return getDaoMaster(_context).newSession();
	}

	public static GDownloadInfoDao getDownloadDao(Context _context) {
		return getDaoSession(_context).getGDownloadInfoDao();
	}

	public static GClassHourDao getGClassHourDao(Context _context) {
		return getDaoSession(_context).getGClassHourDao();
	}

	public static GMyCourseDao getGMyCourseDao(Context _context) {
		return getDaoSession(_context).getGMyCourseDao();
	}

	public static GSectionDao getGSectionDao(Context _context) {
		return getDaoSession(_context).getGSectionDao();
	}

	/**
	 * synchronized so two threads on first use cannot both create a helper and both run updateDb.
	 * The schema upgrade runs only when the helper is first built, before any caller receives it,
	 * so every DAO sees the added tables and columns.
	 */
	public static synchronized DaoMaster.DevOpenHelper getHelper(Context _context) {
		if (null == helper) {
			_context = _context.getApplicationContext();
			// Database file name given to DevOpenHelper; changing it opens a different, empty
			// database.
			helper = new DaoMaster.DevOpenHelper(_context, "gdwx-db", null);
			updateDb(helper.getWritableDatabase());
		}
		return helper;
	}

	public static PastCourseDao getPastCourseDao(Context _context) {
		return getDaoSession(_context).getPastCourseDao();
	}

	/**
	 * Lists the distinct section ids of class hours that have the given download state in the
	 * given series. Unlike the other id helpers, it returns null rather than a list when the query
	 * throws, so callers must check for null.
	 */
	public static List<String> getSectionId(Context context, long seriesId, int dState) {
		List<String> all = new ArrayList<String>();
		try {
			String sql = "SELECT DISTINCT " + DClassHourDao.Properties.SectionId.columnName + " FROM DClassHour"
					+ " WHERE " + DClassHourDao.Properties.DState.columnName + " = " + dState + " AND "
					+ DClassHourDao.Properties.SeriesId.columnName + " = " + seriesId;
			Cursor cursor = getGSectionDao(context).getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					all.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
			return all;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lists the distinct series ids for a course and download state. Rows whose series id is null
	 * are skipped. On a query error the exception is printed and the list gathered so far is
	 * returned.
	 */
	public static List<String> getSeriesId(Context context, long courseId, int dState) {
		List<String> all = new ArrayList<String>();
		try {
			String sql = "SELECT DISTINCT " + DClassHourDao.Properties.SeriesId.columnName + " FROM DClassHour"
					+ " WHERE " + DClassHourDao.Properties.DState.columnName + " = " + dState + " AND "
					+ DClassHourDao.Properties.CourseId.columnName + " = " + courseId;
			Cursor cursor = getDaoSession(context).getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getString(0) != null) {
						all.add(cursor.getString(0));
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return all;
	}

	public static UserDownloadDao getUserDownloadDao(Context _context) {
		return getDaoSession(_context).getUserDownloadDao();
	}

	public static VideoProgressDao getVideoProgressDao(Context _context) {
		return getDaoSession(_context).getVideoProgressDao();
	}

	/**
	 * Lists the distinct room ids in DZHIBO for the current student or for rows with an empty
	 * student id. The filter reuses DClassHour's student id column name, so it depends on DZHIBO
	 * having a column of that same name.
	 */
	public static List<String> getZbId(Context context) {
		List<String> all = new ArrayList<String>();
		try {
			String sql = "SELECT DISTINCT " + DZhiboDao.Properties.RoomId.columnName + " FROM DZHIBO WHERE "
					+ DClassHourDao.Properties.StudentId.columnName + " = " + User.me().getStudentId() + " OR "
					+ DClassHourDao.Properties.StudentId.columnName + " = ''";
			Cursor cursor = getDaoSession(context).getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					all.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
			return all;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return all;
	}

	public static StudyStateDao getstudyStateDao(Context _context) {
		return getDaoSession(_context).getStudyStateDao();
	}

	/**
	 * Finds the current student's download record, first by vid. Only when that finds nothing and
	 * epId is non-zero does it retry by record id. For example, vid "a" with no match and epId 42
	 * returns this student's row with id 42, while epId 0 returns null at once. When several rows
	 * match, the first in query order is returned.
	 */
	public static final GDownloadInfo queryDownloadByVid(Context context, String vid, long epId) {
		List<GDownloadInfo> list = getDownloadDao(context)
				.queryBuilder()
				.where(GDownloadInfoDao.Properties.Vid.eq(vid),
						GDownloadInfoDao.Properties.UserId.eq(User.me().getStudentId())).list();
		Logger.log("queryDownloadByVid==" + list.size());
		if (0 == list.size()) {
			if (epId == 0) {
				return null;
			} else {
				list = getDownloadDao(context)
						.queryBuilder()
						.where(GDownloadInfoDao.Properties.Id.eq(epId),
								GDownloadInfoDao.Properties.UserId.eq(User.me().getStudentId())).list();
				Logger.log("queryDownloadByVid=EP=====" + list.size());
				if (list.size() <= 0) {
					return null;
				}
				return list.get(0);
			}
		}
		if (list.size() <= 0) {
			return null;
		}

		return list.get(0);
	}

	/**
	 * Returns the single UserDownload row for the current student and course, or null if there is
	 * none. greenDAO's unique() throws if more than one row matches; setUserDownload avoids that
	 * by inserting only when no row exists.
	 */
	public static final UserDownload queryUserDownload(Context context, long courseId) {
		UserDownload download = getUserDownloadDao(context)
				.queryBuilder()
				.where(UserDownloadDao.Properties.UserId.eq(User.me().getStudentId()),
						UserDownloadDao.Properties.CourseId.eq(courseId)).unique();
		return download;
	}

	/**
	 * Builds a WAITING download record from a class hour or, when info is null, from a live item,
	 * which then must not be null. The stored id is the class hour's id or the live item's series
	 * id. The row goes through insertOrReplace, so a repeat request for the same key overwrites
	 * the old row and resets its state to WAITING.
	 */
	public static final void setDownloadInfo(Context context, GDownloadInfoDao dao, ClassHour info, Zhibo zhibo,
			String selectPath) {
		GDownloadInfo downloadInfo = new GDownloadInfo();
		long id = 0L;
		String url = null;
		if (info != null) {
			id = info.getId();
			// Without a source id the URL is derived from the vid; when a source id is present, it
			// takes precedence.
			if (TextUtils.isEmpty(info.getSourceId())) {
				url = MediaTypeHelper.getUrlByVid(info.getVid());
			} else {
				url = MediaTypeHelper.getUrlBySourceId(info.getSourceId());
			}
			downloadInfo.setEnType(info.getEncyptType());
			// Only the class-hour branch stores an encryption key; records built from live items
			// leave the key unset.
			downloadInfo.setKey(info.getEncypt());
			downloadInfo.setName(info.getName());
			downloadInfo.setSourceId(info.getSourceId());
			// The stored vid is built by UrlBuilder from both the source id and the raw vid, not
			// from the raw vid alone.
			downloadInfo.setVid(UrlBuilder.buildVid(info.getSourceId(), info.getVid()));
		} else {
			id = zhibo.seriesId;
			if (CommonUtils.isBlank(zhibo.getSourceId())) {
				url = MediaTypeHelper.getUrlByVid(zhibo.vid);
			} else {
				url = MediaTypeHelper.getUrlBySourceId(zhibo.getSourceId());
			}
			downloadInfo.setEnType(zhibo.getEncyptType());
			downloadInfo.setName(zhibo.title);
			downloadInfo.setSourceId(zhibo.getSourceId());
			downloadInfo.setVid(UrlBuilder.buildVid(zhibo.getSourceId(), zhibo.vid));
		}

		downloadInfo.setState(HttpHandler.State.WAITING.value());
		downloadInfo.setId(id);
		downloadInfo.setDownloadUrl(url);
		downloadInfo.setFileSavePath(selectPath);
		// Tagging the row with the student id is what scopes queryDownloadByVid to the current
		// account.
		downloadInfo.setUserId(User.me().getStudentId());
		dao.insertOrReplace(downloadInfo);
		Logger.log("setGDownloadInfo");
	}

	/**
	 * Same record layout for a resource wrapper. The URL comes from the wrapper's video source id,
	 * while the vid is built from the inner resource's source id and video id. The id is the
	 * wrapper's own id, and no key is stored.
	 */
	public static void setDownloadInfo(Context _context, GDownloadInfoDao dao, ResourceWrapper info, String selectPath) {
		GDownloadInfo downloadInfo = new GDownloadInfo();

		final long id = info.getId();
		String url = MediaTypeHelper.getUrlBySourceId(info.getVideoSourceId());
		downloadInfo.setEnType(info.getResource().getEncryptType());
		downloadInfo.setName(info.getName());
		downloadInfo.setSourceId(info.getVideoSourceId());
		downloadInfo.setVid(UrlBuilder.buildVid(info.getResource().getSourceId(), info.getResource().getVideoId()));

		downloadInfo.setState(HttpHandler.State.WAITING.value());
		downloadInfo.setId(id);
		downloadInfo.setDownloadUrl(url);
		downloadInfo.setFileSavePath(selectPath);
		downloadInfo.setUserId(User.me().getStudentId());
		dao.insertOrReplace(downloadInfo);
	}

	/**
	 * Variant for a section. The id, URL, encryption type and vid all come from the section's
	 * resource and its sewise block, and no key is stored.
	 */
	public static void setDownloadInfo(Context _context, GDownloadInfoDao dao, SectionBean info, String selectPath) {
		GDownloadInfo downloadInfo = new GDownloadInfo();

		final long id = info.getResource().getId();
		String url = MediaTypeHelper.getUrlBySourceId(info.getResource().getSewise().getSource_id());
		downloadInfo.setEnType(info.getResource().getSewise().getEncrypt_type());
		downloadInfo.setName(info.getName());
		downloadInfo.setSourceId(info.getResource().getSewise().getSource_id());
		downloadInfo.setVid(UrlBuilder.buildVid(info.getResource().getSewise().getSource_id(),
				info.getResource().getVideo_id()));

		downloadInfo.setState(HttpHandler.State.WAITING.value());
		downloadInfo.setId(id);
		downloadInfo.setDownloadUrl(url);

		downloadInfo.setUserId(User.me().getStudentId());
		downloadInfo.setFileSavePath(selectPath);
		dao.insertOrReplace(downloadInfo);
	}

	/**
	 * Records that the current student has downloads in a course. It inserts only when no row
	 * exists for that student and course, so an existing row keeps its original type even if cType
	 * differs. The student id is compared and stored as a string here.
	 */
	public static final void setUserDownload(UserDownloadDao dao, long courseId, int cType) {
		String userId = "" + User.me().getStudentId();
		List<UserDownload> list = dao.queryBuilder()
				.where(UserDownloadDao.Properties.UserId.eq(userId),
						UserDownloadDao.Properties.CourseId.eq(courseId)).list();
		if (0 == list.size()) {
			UserDownload userDownload = new UserDownload();
			userDownload.setCourseId(courseId);
			userDownload.setUserId(userId);
			userDownload.setType(cType);
			dao.insertOrReplace(userDownload);
		}
	}

	/**
	 * 判断表是否存在
	 */
	public static boolean tabIsExist(String tableName, SQLiteDatabase db) {
		// A null name returns true without querying. Otherwise the result starts as false and
		// becomes true only when sqlite_master lists a table with the trimmed name. The name is
		// bound as a query argument, so it needs no quoting.
		boolean result = true;
		Cursor c = null;
		if (tableName == null) {
			return result;
		}
		try {
			result = false;
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
			c = db.rawQuery(sql, new String[] { tableName.trim() });
			if (c.moveToNext()) {
				int count = c.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * Brings an existing database up to the current schema without dropping data. Each table
	 * missing from sqlite_master is created, then column groups are added with ALTER TABLE. Tables
	 * are created before columns are checked, so a table created just now already has its DAO's
	 * columns and the ALTERs for it are skipped.
	 */
	public static void updateDb(SQLiteDatabase db) {
		if (!tabIsExist("DZHIBO", db)) {
			DZhiboDao.createTable(db, false);
		}
		if (!tabIsExist("STUDY_STATE", db)) {
			StudyStateDao.createTable(db, false);
		}
		if (!tabIsExist("USER_DOWNLOAD", db)) {
			UserDownloadDao.createTable(db, false);
		}
		if (!tabIsExist("GDOWNLOAD_INFO", db)) {
			GDownloadInfoDao.createTable(db, false);
		}
		// The Json column serves as the marker for its group: when it is absent, all three columns
		// are added together.
		if (!checkColumnExist(db, "DClassHour", DClassHourDao.Properties.Json.columnName)) {
			db.execSQL("ALTER TABLE DClassHour ADD COLUMN 'JSON' TEXT;");
			db.execSQL("ALTER TABLE DClassHour ADD COLUMN 'ENCRYPT' TEXT;");
			db.execSQL("ALTER TABLE DClassHour ADD COLUMN 'ENCRYPT_TYPE' INTEGER;");
		}
		if (!checkColumnExist(db, "DZHIBO", DZhiboDao.Properties.Json.columnName)) {
			db.execSQL("ALTER TABLE DZHIBO ADD COLUMN 'JSON' TEXT;");
			db.execSQL("ALTER TABLE DZHIBO ADD COLUMN 'ENCRYPT' TEXT;");
			db.execSQL("ALTER TABLE DZHIBO ADD COLUMN 'FROM' INTEGER;");
			db.execSQL("ALTER TABLE DZHIBO ADD COLUMN 'ENCRYPT_TYPE' INTEGER;");
		}
		// Adds the owner column that the download queries filter on.
		if (!checkColumnExist(db, "GDOWNLOAD_INFO", GDownloadInfoDao.Properties.UserId.columnName)) {
			db.execSQL("ALTER TABLE GDOWNLOAD_INFO ADD COLUMN 'USER_ID' INTEGER;");
		}
	}
}
