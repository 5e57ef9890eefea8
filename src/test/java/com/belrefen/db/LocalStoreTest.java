package com.belrefen.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.belrefen.db.daoentity.QuestionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of the local stores. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    private static QuestionEntity answer(long paper, long question, String answer) {
        QuestionEntity e = new QuestionEntity();
        e.setPdid(paper);
        e.setExamID(question);
        e.setUserAnswer(answer);
        return e;
    }

    @Test
    public void answerOfAQuestionIsReplacedNotAdded() {
        Application app = RuntimeEnvironment.getApplication();
        DBManager db = DBManager.getInstance(app);
        db.deleteQuestionList(7);
        db.insertOrReplaceQuestion(answer(7, 70, "A"));
        db.insertOrReplaceQuestion(answer(7, 71, "B"));
        db.insertOrReplaceQuestion(answer(7, 70, "C"));

        assertEquals(2, db.searchQuestionList(7).size());
        assertEquals("C", db.searchQuestion(7, 70).getUserAnswer());
        assertNull(db.searchQuestion(8, 70));
        db.deleteQuestionList(7);
        assertTrue(db.searchQuestionList(7).isEmpty());
    }

    @Test
    public void olderDownloadDatabaseIsPatched() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE DClassHour (_id INTEGER PRIMARY KEY, COURSE_ID INTEGER)");
        db.execSQL("CREATE TABLE DZHIBO (_id INTEGER PRIMARY KEY, ROOM_ID INTEGER, STUDENT_ID TEXT)");
        db.execSQL("CREATE TABLE GDOWNLOAD_INFO ('ID' INTEGER, 'VID' TEXT PRIMARY KEY NOT NULL)");

        GreenDaoUtils.updateDb(db);

        assertTrue(GreenDaoUtils.tabIsExist("USER_DOWNLOAD", db));
        // The added columns take values (an unknown column would throw).
        db.execSQL("INSERT INTO DClassHour (COURSE_ID, JSON, ENCRYPT, ENCRYPT_TYPE) VALUES (1, '{}', 'k', 1)");
        db.execSQL("INSERT INTO DZHIBO (ROOM_ID, JSON, ENCRYPT, 'FROM', ENCRYPT_TYPE) VALUES (1, '{}', 'k', 0, 1)");
        db.execSQL("INSERT INTO GDOWNLOAD_INFO (VID, USER_ID) VALUES ('v', 1001)");
    }
}
