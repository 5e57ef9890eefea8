/*
 * A process-wide manager for QuestionEntity rows in the greenDAO database "zqcy_db". Rows are
 * matched by pdid, and single rows by pdid together with exam id. One DevOpenHelper is created
 * lazily and reused. Each DAO request builds a new DaoMaster and DaoSession, on the readable
 * database for queries and the writable one for inserts and deletes. insertOrReplaceQuestion and
 * deleteQuestionList first query through searchQuestion or searchQuestionList and then write.
 */
package com.belrefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belrefen.base.BaseApplication;
import com.belrefen.db.daoentity.DaoMaster;
import com.belrefen.db.daoentity.DaoSession;
import com.belrefen.db.daoentity.QuestionEntity;
import com.belrefen.db.daoentity.QuestionEntityDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DBManager {

    private DaoMaster.DevOpenHelper openHelper;
    /**
     * The application context is taken from BaseApplication when the single instance is built.
     */
    private Context context = BaseApplication.getInstance().getApplicationContext();
    private static final String dbName = "zqcy_db";
    private static DBManager mInstance;

    /**
     * 获取单例
     */
    public static DBManager getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取可读数据库
     */
    private SQLiteDatabase getReadableDatabase() {
        // The helper is created on first use by either getter and shared afterwards.
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        return openHelper.getReadableDatabase();
    }

    /**
     * 获取可写数据库
     */
    private SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }
        return openHelper.getWritableDatabase();
    }

    /**
     * 若使用query的语句需要获取可读数据库DAO对象
     */
    private QuestionEntityDao getReadableQuestionEntityDao() {
        // A new session per call means no greenDAO session cache carries entities from one call to
        // the next.
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        return daoSession.getQuestionEntityDao();
    }

    /**
     * 若使用insert update 等语句需要获取可写数据库DAO对象
     */
    private QuestionEntityDao getWritableQuestionEntityDao() {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase());
        DaoSession daoSession = daoMaster.newSession();
        return daoSession.getQuestionEntityDao();
    }

    /**
     * 清空试题信息
     */
    public void deleteQuestionList(long pdid) {
        // Loads every row for this pdid and then deletes them in a single transaction; if there
        // are none, nothing is removed.
        List<QuestionEntity> questionEntities = searchQuestionList(pdid);
        getWritableQuestionEntityDao().deleteInTx(questionEntities);
    }


    /**
     * 若不存在则插入,存在则修改
     */
    public void insertOrReplaceQuestion(QuestionEntity questionEntity) {
        // Looks for a row with the same pdid and exam id; if none exists, the incoming entity is
        // inserted as it stands.
        QuestionEntity entity = searchQuestion(questionEntity.getPdid(), questionEntity.getExamID());
        QuestionEntityDao questionEntityDao = getWritableQuestionEntityDao();
        if (entity == null) {
            questionEntityDao.insert(questionEntity);
        } else {
            //以id为主键，修改
            entity.setPdid(questionEntity.getPdid());
            // On a match, only pdid, exam id and user answer are copied onto the stored row. Any
            // other fields of the incoming entity are not written.
            entity.setExamID(questionEntity.getExamID());
            entity.setUserAnswer(questionEntity.getUserAnswer());
            questionEntityDao.update(entity);
        }
    }

    /**
     * 单独查询试题信息
     */
    public QuestionEntity searchQuestion(long pdId, long questionId) {
        QuestionEntityDao dao = getReadableQuestionEntityDao();
        QueryBuilder<QuestionEntity> qb = dao.queryBuilder();
        // Both conditions must hold; the empty array adds no further conditions.
        QueryBuilder<QuestionEntity> qb2 = qb.where(
                qb.and(QuestionEntityDao.Properties.Pdid.eq(pdId),
                        QuestionEntityDao.Properties.ExamID.eq(questionId), new WhereCondition[0]));
        // When several rows share the pair, the first one listed is returned; with no match the
        // result is null.
        if (qb2.list() != null && qb2.list().size() > 0) {
            return qb2.list().get(0);
        } else {
            return null;
        }
    }

    /**
     * 查询试题列表信息
     */
    public List<QuestionEntity> searchQuestionList(long pdId) {
        QuestionEntityDao dao = getReadableQuestionEntityDao();
        QueryBuilder<QuestionEntity> qb = dao.queryBuilder();
        QueryBuilder<QuestionEntity> qb2 = qb.where(QuestionEntityDao.Properties.Pdid.eq(pdId));
        // Returns every row whose pdid matches, in the order the query yields them.
        return qb2.list();
    }

    /**
     * 若使用update(Object o)获取可读数据库DAO对象
     * more like "update xxx set xxx=xxx where _id=xxx"
     */
    public void updateQuestion(QuestionEntity questionEntity) {
        // greenDAO update writes all columns of the row whose key matches the entity's key.
        QuestionEntityDao questionEntityDao = getReadableQuestionEntityDao();
        questionEntityDao.update(questionEntity);
    }

}
