package com.belrefen.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.common.util.StudyRecord;
import com.belrefen.db.UserPreferences;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The signed-in user. {@link #me()} is the one shared instance; it is read from and written to the
 * "user" preferences through {@link UserPreferences}.
 */
public class User {

    private static final User ME = new User();

    private int membersId;
    private int uid;
    private int studentId;
    private String sessionId = "";
    private String img = "";
    private String email = "";
    private String nickname = "";
    private String phone = "";
    private String city = "";
    private long avatarModifyTime;
    private boolean hasPhone;
    private String sheQunStudentId = "";
    private int bindStatus;
    private String subjectId = "";
    private String subjectName = "";
    private String projectId = "";
    private String studentFlag = "";

    public String accessToken = "";
    public String doSubject = "";
    public int hadCommectApp = -1;
    public String password;
    public String weChatUnionid;
    public boolean weChatFirstLogin;
    public boolean isLogout;
    public int bonusPointsNum;
    public Map<Long, String> keSubjectMap;
    public List<StudyRecord> useLearnStatisticsList;

    public static User me() {
        return ME;
    }

    public User() {
    }

    /**
     * A user as the server's user object carries it; the subject and project stay the current
     * user's when the object has none.
     */
    public User(JSONObject json) {
        membersId = json.optInt("members_id");
        uid = json.optInt("uid");
        studentId = json.optInt("student_id");
        sessionId = json.optString("session_id");
        img = json.optString("img");
        email = json.optString("email");
        nickname = json.optString("nickname");
        phone = json.optString("phone");
        city = json.optString("city");
        hasPhone = !TextUtils.isEmpty(phone);
        studentFlag = json.optString("student_flag");
        projectId = json.optString("project_id", ME.projectId);
        subjectId = json.optString("subject_id", ME.subjectId);
        subjectName = json.optString("subject_name", ME.subjectName);
    }

    public void load(Context context) {
        User stored = UserPreferences.get(context);
        if (stored != null) copy(stored);
    }

    public void save(Context context) {
        UserPreferences.save(context, this);
    }

    public void login(Context context, User user) {
        copy(user);
        isLogout = false;
        save(context);
    }

    public void logout(Context context) {
        UserPreferences.save(context, null);
        copy(new User());
        load(context);
    }

    public boolean isLogin() {
        return studentId > 0;
    }

    public boolean needBindPhone() {
        return !hasPhone;
    }

    public void copy(User user) {
        membersId = user.membersId;
        uid = user.uid;
        studentId = user.studentId;
        sessionId = user.sessionId;
        img = user.img;
        email = user.email;
        nickname = user.nickname;
        phone = user.phone;
        city = user.city;
        avatarModifyTime = user.avatarModifyTime;
        hasPhone = user.hasPhone;
        sheQunStudentId = user.sheQunStudentId;
        bindStatus = user.bindStatus;
        subjectId = user.subjectId;
        subjectName = user.subjectName;
        projectId = user.projectId;
        studentFlag = user.studentFlag;
        accessToken = user.accessToken;
        doSubject = user.doSubject;
        hadCommectApp = user.hadCommectApp;
        password = user.password;
        weChatUnionid = user.weChatUnionid;
        weChatFirstLogin = user.weChatFirstLogin;
    }

    public String getAvatar() {
        return img;
    }

    public int getMembersId() { return membersId; }
    public void setMembersId(int membersId) { this.membersId = membersId; }
    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public int getStudentId() { return studentId; }
    public void setStudentId(int studentId) { this.studentId = studentId; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public long getAvatarModifyTime() { return avatarModifyTime; }
    public void setAvatarModifyTime(long time) { this.avatarModifyTime = time; }
    public void setHasPhone(boolean hasPhone) { this.hasPhone = hasPhone; }
    public String getSheQunStudentId() { return sheQunStudentId; }
    public void setSheQunStudentId(String id) { this.sheQunStudentId = id; }
    public int getBindStatus() { return bindStatus; }
    public void setBindStatus(int bindStatus) { this.bindStatus = bindStatus; }
    public String getSubjectId() { return subjectId; }
    public void setSubjectId(String subjectId) { this.subjectId = subjectId; }
    public String getSubjectName() { return subjectName; }
    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
    public String getProjectId() { return projectId; }
    public void setProjectId(String projectId) { this.projectId = projectId; }
    public String getStudentFlag() { return studentFlag; }
    public void setStudentFlag(String studentFlag) { this.studentFlag = studentFlag; }
}
