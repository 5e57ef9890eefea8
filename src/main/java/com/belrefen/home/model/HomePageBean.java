/*
 * Models one nested tree of plain value objects rooted at HomePageBean, with a static nested class
 * for each section: book list, news items, focus banners, live session, exam countdown, daily
 * task, sign-in state and column goods. No method computes anything; every accessor reads or
 * writes exactly one field, so the only shared state is the object graph itself. Two access styles
 * coexist: some sections are public fields read and assigned directly, others are private with
 * getter and setter pairs. No field has an initializer, so a section that is never set stays null
 * (objects, lists, strings) or 0 (numbers).
 */
package com.belrefen.home.model;

import java.util.List;

/**
 * Declares no constructor, so the implicit no-argument one is the only way to create it, and
 * nothing is checked on construction or in any setter.
 */
public class HomePageBean {
    /**
     * Kept as text, so any numeric use needs parsing by the caller; Integer.parseInt(null) throws
     * NumberFormatException, so check for null first.
     */
    private String coinGet;
    /**
     * Accessors keep the underscore, getCountdown_data and setCountdown_data, so renaming the
     * field means renaming both methods to keep the pairing readable.
     */
    private String countdown_data;
    /**
     * A single nested object; callers must null-check it before reading course_id or cover.
     */
    private CourseInfoBean courseInfo;
    /**
     * A plain String, while gdinfoNew below is a list of GdinfoNewBean objects; the two fields are
     * independent and nothing here keeps them in step.
     */
    private String gdinfoAll;

    /**
     * Public with no accessors, so code reads and assigns it directly; it may be null rather than
     * empty, so guard before iterating.
     */
    public List<BooklistBean> booklist;
    public List<GdinfoNewBean> gdinfoNew;
    /**
     * Uses the fully qualified Ad type from another package, not the BannerBean or BannerNewBean
     * classes declared below, so those nested classes are not the element type of this list.
     */
    public List<com.belrefen.home.ad.bean.Ad> banner;
    /**
     * Public and also has getGuide_course and setGuide_course; both paths reach the same field, so
     * a direct assignment is visible through the getter.
     */
    public List<GuideCourseBean> guide_course;
    private String getinfoUrl;
    private GliveBean glive;
    private SignBean sign;

    /**
     * Two levels can be null here: column_goods itself and its list field, so reading goods needs
     * two checks.
     */
    public ColumnGoodsBean column_goods;

    private String msg;
    private TaskBean task;
    /**
     * Private list with accessors; its element type reuses BannerNewBean's nested RemarkBean and
     * ShowTableDictBean.
     */
    private List<ShowModeBean> show_mode;
    /**
     * teacher_live and focusBanner share the FocusBannerBean element type, so a change to that
     * class affects both lists at once.
     */
    public List<FocusBannerBean> teacher_live;
    public List<FocusBannerBean> focusBanner;

    /**
     * Public field holding the exam countdown object; null until assigned.
     */
    public ExamInfoBean exam_info;

    /**
     * Returns the stored String exactly as set, with no trimming and no default for null.
     */
    public String getCoinGet() {
        return coinGet;
    }

    public void setCoinGet(String coinGet) {
        this.coinGet = coinGet;
    }

    public String getCountdown_data() {
        return countdown_data;
    }

    public void setCountdown_data(String countdown_data) {
        this.countdown_data = countdown_data;
    }

    public CourseInfoBean getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfoBean courseInfo) {
        this.courseInfo = courseInfo;
    }

    public String getGdinfoAll() {
        return gdinfoAll;
    }

    public void setGdinfoAll(String gdinfoAll) {
        this.gdinfoAll = gdinfoAll;
    }

    public String getGetinfoUrl() {
        return getinfoUrl;
    }

    public void setGetinfoUrl(String getinfoUrl) {
        this.getinfoUrl = getinfoUrl;
    }

    public GliveBean getGlive() {
        return glive;
    }

    public void setGlive(GliveBean glive) {
        this.glive = glive;
    }

    /**
     * Returns the list reference itself, not a copy, so adding to or clearing the result changes
     * the bean.
     */
    public List<GuideCourseBean> getGuide_course() {
        return guide_course;
    }

    /**
     * Stores the caller's reference; later changes the caller makes to that list are seen through
     * this bean.
     */
    public void setGuide_course(List<GuideCourseBean> guide_course) {
        this.guide_course = guide_course;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ShowModeBean> getShow_mode() {
        return show_mode;
    }

    public void setShow_mode(List<ShowModeBean> show_mode) {
        this.show_mode = show_mode;
    }

    public SignBean getSign() {
        return sign;
    }

    public void setSign(SignBean sign) {
        this.sign = sign;
    }

    public TaskBean getTask() {
        return task;
    }

    public void setTask(TaskBean task) {
        this.task = task;
    }

    /**
     * Every field, ids and isdel included, is a String, so compare ids with equals rather than ==.
     */
    public static class BooklistBean {

        public String subject_id;
        public String project_id;
        public String name;
        public String cover;
        public String description;
        public String created_time;
        public String updated_time;
        public String isdel;
        public String id;
    }

    /**
     * left_days is stored beside exam_date and nothing here derives one from the other, so
     * changing one alone lets them disagree.
     */
    public static class ExamInfoBean {

        public String exam_date;
        public int left_days;
        public int id;
        public int project_id;
        public int subject_id;
    }

    /**
     * Time values use mixed types: created_at is text while update_time is an int.
     */
    public static class GdinfoNewBean{

        public String created_at;
        public int id;
        public String title;
        public String author;
        public String digest;
        public String thumb_media_id;
        public String url;
        public String thumb_url;
        public String thumb_pic_url;
        public String media_id;
        /**
         * An int holds at most 2147483647; a larger incoming value cannot be stored in this field.
         */
        public int update_time;
    }

    /**
     * Public fields with no accessors; isurl is an int here but a String in BannerBean, so code
     * handling both must convert.
     */
    public static class FocusBannerBean {

        public int id;
        public String title;
        public String pic_url;
        public String ad_row_id;
        public int isurl;
        public String url;
        public int action_id;
        public int position_id;
        public int project_id;
        public String bg_color;
        public int type;
        /**
         * A long, while course_id is a String in BannerBean, GuideCourseBean and CourseInfoBean;
         * matching them needs conversion, for example Long.parseLong("42") == 42L.
         */
        public long course_id;
        public String app_id;
        public String summary;
        /**
         * need_login and subject_ids are kept as text; no parsing or splitting happens in this
         * class.
         */
        public String need_login;
        public String subject_ids;
        public String pic_name;
    }

    /**
     * Carries the same capitalized fields as BannerNewBean plus start_date and end_date as long;
     * the two classes share no supertype, so converting between them means copying field by field.
     */
    public static class ShowModeBean{

        /**
         * Field names start with a capital; the setters below assign them without this because
         * each parameter differs in case.
         */
        private int Id;
        private int ProjectId;
        private int ShowMode;
        private String Title;
        private String PictureUrl;
        private String SkipUrl;
        private int Source;
        private int Sort;
        /**
         * StartDate (String) and start_date (long) are separate fields; setting one never updates
         * the other.
         */
        private String StartDate;
        private String EndDate;
        private int Status;
        private int ShowTableId;
        private int ShowType;
        private int SubjectId;
        /**
         * Typed as BannerNewBean.RemarkBean, so renaming or moving that nested class breaks this
         * field and its accessors.
         */
        private BannerNewBean.RemarkBean Remark;
        private BannerNewBean.ShowTableDictBean ShowTableDict;
        private long start_date;
        private long end_date;

        public int getId() {
            return Id;
        }

        /**
         * Java is case-sensitive, so Id = id writes the field; if the parameter were renamed to
         * Id, the assignment would need this.Id.
         */
        public void setId(int id) {
            Id = id;
        }

        public int getProjectId() {
            return ProjectId;
        }

        public void setProjectId(int projectId) {
            ProjectId = projectId;
        }

        public int getShowMode() {
            return ShowMode;
        }

        public void setShowMode(int showMode) {
            ShowMode = showMode;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getPictureUrl() {
            return PictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            PictureUrl = pictureUrl;
        }

        public String getSkipUrl() {
            return SkipUrl;
        }

        public void setSkipUrl(String skipUrl) {
            SkipUrl = skipUrl;
        }

        public int getSource() {
            return Source;
        }

        public void setSource(int source) {
            Source = source;
        }

        public int getSort() {
            return Sort;
        }

        public void setSort(int sort) {
            Sort = sort;
        }

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String startDate) {
            StartDate = startDate;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String endDate) {
            EndDate = endDate;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public int getShowTableId() {
            return ShowTableId;
        }

        public void setShowTableId(int showTableId) {
            ShowTableId = showTableId;
        }

        public int getShowType() {
            return ShowType;
        }

        public void setShowType(int showType) {
            ShowType = showType;
        }

        public int getSubjectId() {
            return SubjectId;
        }

        public void setSubjectId(int subjectId) {
            SubjectId = subjectId;
        }

        public BannerNewBean.RemarkBean getRemark() {
            return Remark;
        }

        public void setRemark(BannerNewBean.RemarkBean remark) {
            Remark = remark;
        }

        public BannerNewBean.ShowTableDictBean getShowTableDict() {
            return ShowTableDict;
        }

        public void setShowTableDict(BannerNewBean.ShowTableDictBean showTableDict) {
            ShowTableDict = showTableDict;
        }

        public long getStart_date() {
            return start_date;
        }

        public void setStart_date(long start_date) {
            this.start_date = start_date;
        }

        public long getEnd_date() {
            return end_date;
        }

        public void setEnd_date(long end_date) {
            this.end_date = end_date;
        }
    }



    /**
     * Holds one live session, with nested TeacherInfoBean and ShareInfoBean objects that are each
     * null until set.
     */
    public static class GliveBean {

        private int glive_id;
        private String show_url;
        private String back_url;
        /**
         * Timestamps are Strings, so comparing them as text can misorder: "10".compareTo("9") is
         * negative because '1' sorts before '9'; parse to numbers before comparing.
         */
        private String start_timestamp;
        private String end_timestamp;
        private String title;
        /**
         * s_time and e_time are stored apart from the timestamp fields above, and nothing here
         * keeps the pairs consistent.
         */
        private String s_time;
        private String e_time;
        private TeacherInfoBean teacher_info;
        /**
         * An int flag that defaults to 0 when never set, so an unset value and an explicit 0 look
         * the same.
         */
        private int issub;
        private ShareInfoBean share_info;
        /**
         * A plain int count with no bounds check in its setter.
         */
        private int glive_sub_count;

        public int getGlive_id() {
            return glive_id;
        }

        public void setGlive_id(int glive_id) {
            this.glive_id = glive_id;
        }

        public String getShow_url() {
            return show_url;
        }

        public void setShow_url(String show_url) {
            this.show_url = show_url;
        }

        public String getBack_url() {
            return back_url;
        }

        public void setBack_url(String back_url) {
            this.back_url = back_url;
        }

        public String getStart_timestamp() {
            return start_timestamp;
        }

        public void setStart_timestamp(String start_timestamp) {
            this.start_timestamp = start_timestamp;
        }

        public String getEnd_timestamp() {
            return end_timestamp;
        }

        public void setEnd_timestamp(String end_timestamp) {
            this.end_timestamp = end_timestamp;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getS_time() {
            return s_time;
        }

        public void setS_time(String s_time) {
            this.s_time = s_time;
        }

        public String getE_time() {
            return e_time;
        }

        public void setE_time(String e_time) {
            this.e_time = e_time;
        }

        public TeacherInfoBean getTeacher_info() {
            return teacher_info;
        }

        public void setTeacher_info(TeacherInfoBean teacher_info) {
            this.teacher_info = teacher_info;
        }

        public int getIssub() {
            return issub;
        }

        public void setIssub(int issub) {
            this.issub = issub;
        }

        public ShareInfoBean getShare_info() {
            return share_info;
        }

        public void setShare_info(ShareInfoBean share_info) {
            this.share_info = share_info;
        }

        public int getGlive_sub_count() {
            return glive_sub_count;
        }

        public void setGlive_sub_count(int glive_sub_count) {
            this.glive_sub_count = glive_sub_count;
        }

        /**
         * Static nested, so it can be created without a GliveBean instance and holds no reference
         * to one.
         */
        public static class TeacherInfoBean {

            private String wxcode;
            private String name;
            private String head_url;
            private String introduce;

            public String getWxcode() {
                return wxcode;
            }

            public void setWxcode(String wxcode) {
                this.wxcode = wxcode;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHead_url() {
                return head_url;
            }

            public void setHead_url(String head_url) {
                this.head_url = head_url;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }
        }

        /**
         * Three Strings, each null until set; no URL or content validation happens here.
         */
        public static class ShareInfoBean {

            private String title;
            private String content;
            private String url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * The constants are ints but the type field is a String, so a comparison must parse first:
     * Integer.parseInt("3") == TYPE_COURSE is true.
     */
    public static class BannerBean {

        /**
         * These values differ from BannerNewBean's: course is 3 here and 15 there, udesk is 11
         * here and 16 there, so use the constant set that matches the class holding the value.
         */
        public static final int TYPE_LIVE = 1;
        public static final int TYPE_AD = 2;
        public static final int TYPE_COURSE = 3;
        public static final int TYPE_OPEN_QQ = 14;
        public static final int TYPE_UDESK = 11;
        public static final int TYPE_RECOMMEND_COURSE = 177;

        /**
         * isurl and course_id are text here; any numeric check on them needs parsing, which throws
         * on null or non-numeric input.
         */
        private String isurl;//是否跳链接
        private String pic;//bannerURL
        private String title; //title
        /**
         * A null type makes Integer.parseInt throw NumberFormatException, so check it before
         * comparing against the constants.
         */
        private String type;
        private String url; //URL
        private String course_id;   //课程id

        public String getCourse_id() {
            return course_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public String getIsurl() {
            return isurl;
        }

        public void setIsurl(String isurl) {
            this.isurl = isurl;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Its constants are ints, and the type-like fields below (ShowMode, ShowType, Source) are ints
     * too, so they compare without parsing.
     */
    public static class BannerNewBean {

        /**
         * TYPE_WEB is 1, the same number BannerBean uses for TYPE_LIVE, so a value read from one
         * class must not be tested against the other's constants.
         */
        public static final int TYPE_WEB = 1;
        /**
         * 直播
         */
        public static final int TYPE_LIVE = 18;
        public static final int TYPE_COURSE = 15;
        public static final int TYPE_TIKU = 17;
        public static final int TYPE_EXERCISE_CAMP = 19;
        public static final int TYPE_MOVIE_ACTIVITY = 21;
        public static final int TYPE_UDESK = 16;
        /**
         * All eight constants in this class have distinct values, so a switch over them has no
         * overlapping cases.
         */
        public static final int TYPE_QUESTIONNAIRE_ACTIVITY = 32;

        /**
         * Fields are declared in alphabetical order, unlike ShowModeBean's order, which makes a
         * line-by-line comparison of the two classes harder.
         */
        private String EndDate;
        private int Id;
        private String PictureUrl;
        private int ProjectId;
        private RemarkBean Remark;
        private int ShowMode;
        private ShowTableDictBean ShowTableDict;
        private int ShowTableId;
        private int ShowType;
        private String SkipUrl;
        private int Sort;
        private int Source;
        private String StartDate;
        private int Status;
        private int SubjectId;
        private String Title;

        public String getEndDate() {
            return EndDate;
        }

        /**
         * The parameter has the same name as the field, so this. is required; without it the
         * statement would assign the parameter to itself.
         */
        public void setEndDate(String EndDate) {
            this.EndDate = EndDate;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getPictureUrl() {
            return PictureUrl;
        }

        public void setPictureUrl(String PictureUrl) {
            this.PictureUrl = PictureUrl;
        }

        public int getProjectId() {
            return ProjectId;
        }

        public void setProjectId(int ProjectId) {
            this.ProjectId = ProjectId;
        }

        public RemarkBean getRemark() {
            return Remark;
        }

        public void setRemark(RemarkBean Remark) {
            this.Remark = Remark;
        }

        public int getShowMode() {
            return ShowMode;
        }

        public void setShowMode(int ShowMode) {
            this.ShowMode = ShowMode;
        }

        public ShowTableDictBean getShowTableDict() {
            return ShowTableDict;
        }

        public void setShowTableDict(ShowTableDictBean ShowTableDict) {
            this.ShowTableDict = ShowTableDict;
        }

        public int getShowTableId() {
            return ShowTableId;
        }

        public void setShowTableId(int ShowTableId) {
            this.ShowTableId = ShowTableId;
        }

        public int getShowType() {
            return ShowType;
        }

        public void setShowType(int ShowType) {
            this.ShowType = ShowType;
        }

        public String getSkipUrl() {
            return SkipUrl;
        }

        public void setSkipUrl(String SkipUrl) {
            this.SkipUrl = SkipUrl;
        }

        public int getSort() {
            return Sort;
        }

        public void setSort(int Sort) {
            this.Sort = Sort;
        }

        public int getSource() {
            return Source;
        }

        public void setSource(int Source) {
            this.Source = Source;
        }

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String StartDate) {
            this.StartDate = StartDate;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public int getSubjectId() {
            return SubjectId;
        }

        public void setSubjectId(int SubjectId) {
            this.SubjectId = SubjectId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        /**
         * Static nested and referenced from ShowModeBean as well, so changes here reach both
         * banner classes.
         */
        public static class RemarkBean {

            private String bgc;

            public String getBgc() {
                return bgc;
            }

            public void setBgc(String bgc) {
                this.bgc = bgc;
            }
        }

        /**
         * course_id is text while type is an int; neither is parsed or checked here.
         */
        public static class ShowTableDictBean {

            private String course_id;
            private String desc;
            private String show_url;
            private int type;

            public String getCourse_id() {
                return course_id;
            }

            public void setCourse_id(String course_id) {
                this.course_id = course_id;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getShow_url() {
                return show_url;
            }

            public void setShow_url(String show_url) {
                this.show_url = show_url;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }

    /**
     * Every field, is_listen included, is a String, so flags compare with equals, not numerically.
     */
    public static class GuideCourseBean {

        public String subject_id;
        public String course_id;
        public String course_name;
        public String cover;
        public String cover_default;
        public String is_listen;
        public String goods_id;
        public String goods_name;
    }

    /**
     * Both cover and cover_default are stored, and nothing in this class picks between them.
     */
    public static class CourseInfoBean {

        private String course_id;
        private String cover;
        private String cover_default;
        private String course_name;
        private String welcome_letter_template;

        public String getCourse_id() {
            return course_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCover_default() {
            return cover_default;
        }

        public void setCover_default(String cover_default) {
            this.cover_default = cover_default;
        }

        public String getCourse_name() {
            return course_name;
        }

        public void setCourse_name(String course_name) {
            this.course_name = course_name;
        }

        public String getWelcome_letter_template() {
            return welcome_letter_template;
        }

        public void setWelcome_letter_template(String welcome_letter_template) {
            this.welcome_letter_template = welcome_letter_template;
        }
    }

    /**
     * do_info and today_paper are set independently, so either can be null while the other is
     * present.
     */
    public static class TaskBean {

        private DoInfoBean do_info;
        private TodayPaperBean today_paper;

        public DoInfoBean getDo_info() {
            return do_info;
        }

        public void setDo_info(DoInfoBean do_info) {
            this.do_info = do_info;
        }

        public TodayPaperBean getToday_paper() {
            return today_paper;
        }

        public void setToday_paper(TodayPaperBean today_paper) {
            this.today_paper = today_paper;
        }

        /**
         * Ids and date fields are Strings while status is an int, which defaults to 0 when never
         * set.
         */
        public static class DoInfoBean {

            private String paper_data_id;
            private String paper_data_log_id;
            private String student_id;
            private String subject_id;
            private String id;
            private String today;
            private int status;
            private String created_at;
            private String updated_at;
            private String regdate;
            private String modifydate;

            public String getPaper_data_id() {
                return paper_data_id;
            }

            public void setPaper_data_id(String paper_data_id) {
                this.paper_data_id = paper_data_id;
            }

            public String getPaper_data_log_id() {
                return paper_data_log_id;
            }

            public void setPaper_data_log_id(String paper_data_log_id) {
                this.paper_data_log_id = paper_data_log_id;
            }

            public String getStudent_id() {
                return student_id;
            }

            public void setStudent_id(String student_id) {
                this.student_id = student_id;
            }

            public String getSubject_id() {
                return subject_id;
            }

            public void setSubject_id(String subject_id) {
                this.subject_id = subject_id;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getToday() {
                return today;
            }

            public void setToday(String today) {
                this.today = today;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public String getRegdate() {
                return regdate;
            }

            public void setRegdate(String regdate) {
                this.regdate = regdate;
            }

            public String getModifydate() {
                return modifydate;
            }

            public void setModifydate(String modifydate) {
                this.modifydate = modifydate;
            }
        }

        /**
         * Every field except title is an int, and all default to 0 when never set.
         */
        public static class TodayPaperBean {

            private int items_type;
            private String title;
            private int item_num;
            private int etype;
            private int takes_test;

            public int getItems_type() {
                return items_type;
            }

            public void setItems_type(int items_type) {
                this.items_type = items_type;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getItem_num() {
                return item_num;
            }

            public void setItem_num(int item_num) {
                this.item_num = item_num;
            }

            public int getEtype() {
                return etype;
            }

            public void setEtype(int etype) {
                this.etype = etype;
            }

            public int getTakes_test() {
                return takes_test;
            }

            public void setTakes_test(int takes_test) {
                this.takes_test = takes_test;
            }
        }
    }

    /**
     * Both fields are ints defaulting to 0, so a sign state that was never set reads the same as
     * an explicit 0.
     */
    public static class SignBean {

        private int is_sign;
        private int sign_num;

        public int getIs_sign() {
            return is_sign;
        }

        public void setIs_sign(int is_sign) {
            this.is_sign = is_sign;
        }

        public int getSign_num() {
            return sign_num;
        }

        public void setSign_num(int sign_num) {
            this.sign_num = sign_num;
        }
    }

    /**
     * Its first eight fields match GliveBean's names and types, but there is no teacher, share or
     * subscription data and no shared supertype, so copying between the two is manual.
     */
    public static class GlivedBean {

        private int glive_id;
        private String show_url;
        private String back_url;
        private String start_timestamp;
        private String end_timestamp;
        private String title;
        private String s_time;
        private String e_time;

        public int getGlive_id() {
            return glive_id;
        }

        public void setGlive_id(int glive_id) {
            this.glive_id = glive_id;
        }

        public String getShow_url() {
            return show_url;
        }

        public void setShow_url(String show_url) {
            this.show_url = show_url;
        }

        public String getBack_url() {
            return back_url;
        }

        public void setBack_url(String back_url) {
            this.back_url = back_url;
        }

        public String getStart_timestamp() {
            return start_timestamp;
        }

        public void setStart_timestamp(String start_timestamp) {
            this.start_timestamp = start_timestamp;
        }

        public String getEnd_timestamp() {
            return end_timestamp;
        }

        public void setEnd_timestamp(String end_timestamp) {
            this.end_timestamp = end_timestamp;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getS_time() {
            return s_time;
        }

        public void setS_time(String s_time) {
            this.s_time = s_time;
        }

        public String getE_time() {
            return e_time;
        }

        public void setE_time(String e_time) {
            this.e_time = e_time;
        }
    }

    /**
     * Wraps a single public list; code must check both this object and list for null.
     */
    public static class ColumnGoodsBean {

        public List<ListBean> list;

        /**
         * has_list is an int kept beside goods_list; nothing here makes it agree with whether
         * goods_list is null or empty.
         */
        public static class ListBean {

            public int id;
            public String name;
            public String subhead;
            public String headline_url;
            public int type;
            public int style;
            public int has_list;
            public List<GoodsListBean> goods_list;

            /**
             * Public fields only; prices are doubles and show_price is separate text that nothing
             * derives from them.
             */
            public static class GoodsListBean {

                public int id;
                public int goods_id;
                public int advert_id;
                public int project_id;
                public int subject_id;
                /**
                 * Binary doubles cannot hold most decimal prices exactly, so 0.1 + 0.2 gives
                 * 0.30000000000000004; round before display or comparison.
                 */
                public double seckill_price;
                public String show_price;
                public double price;
                public String title;
                public String subhead;
                public String summary;
                public String remark;
                public double group_buy_price;
                public String horizontal_img;
                public String vertical_img;
                public String teacher_name;
                public String teacher_avatar;
                public String subject_name;
                public String project_name;
                /**
                 * buy_num_false and buy_num are separate ints; nothing sums or reconciles them
                 * here.
                 */
                public int buy_num_false;
                /**
                 * start_time and end_time are ints, capped at 2147483647, and no check keeps start
                 * before end.
                 */
                public int start_time;
                public int end_time;
                public int buy_type;
                public int buy_num;
                public String homework;
                /**
                 * Nested lists that may each be null; iterating either needs its own check.
                 */
                public List<ProductInfoBean> product_info;
                public List<TagListBean> tag_list;
                public double point_price;
                public int column_id;

                /**
                 * goods_id repeats the parent's goods_id, but nothing enforces that the two match.
                 */
                public static class ProductInfoBean {

                    public int goods_id;
                    public int product_id;
                    public int vid;
                    public int type;
                }

                /**
                 * A plain tag record with one int id and three Strings; attr is kept as raw text.
                 */
                public static class TagListBean {

                    public int id;
                    public String name;
                    public String summary;
                    public String attr;
                }
            }
        }
    }
}
