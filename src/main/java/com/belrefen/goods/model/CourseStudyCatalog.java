/*
 * Turns a course catalog JSON response into a tree of stages and chapters, with each chapter's
 * sections flattened into one list, and can filter that tree down to downloaded sections. Parsing
 * walks data, then each stage's syllabus, then each chapter's children, where getChildrenArray
 * recurses through nested children. parseJson2MyCourse reuses that parse and keeps only sections
 * whose resource id matches a download record, then drops chapters and stages left empty.
 */
package com.belrefen.goods.model;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    科目学习目录
 */

public class CourseStudyCatalog {

    /**
     * Gson builds each bean from its JSON object, and the nested lists are then replaced with the
     * ones built here. getJSONArray throws on a missing key, and any JSONException ends the whole
     * parse in the catch, keeping the stages already added to mList.
     */
    private void parseJson(String jsonStr, List<StageBean> mList){

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Gson gson = new Gson();
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if(jsonArray == null || jsonArray.length() <=0){
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonStage = (JSONObject) jsonArray.get(i);
                StageBean stageInfo = gson.fromJson(jsonStage.toString(), StageBean.class);
                JSONArray chapterArray = jsonStage.getJSONArray("syllabus");
                List<ChapterBean> chapterList = new ArrayList<>();
                if(chapterArray != null && chapterArray.length() > 0){
                    for (int j = 0; j < chapterArray.length(); j++) {
                        JSONObject chapterInfo = (JSONObject) chapterArray.get(j);
                        List<SectionBean> arrayList = new ArrayList<>();
                        JSONArray sectionArray = chapterInfo.getJSONArray("children");
                        if(sectionArray != null && sectionArray.length() > 0){
                            for (int k = 0; k < sectionArray.length(); k++) {//小节
                                JSONObject sectionInfo = (JSONObject) sectionArray.get(k);
                                getChildrenArray(sectionInfo, gson, arrayList, stageInfo);
                            }
                        }

                        // The chapter bean is created only after its sections are collected, and
                        // setChildren then swaps in the flattened list.
                        ChapterBean bean = gson.fromJson(chapterInfo.toString(), ChapterBean.class);
                        bean.setChildren(arrayList);
                        chapterList.add(bean);
                    }
                }
                stageInfo.setSyllabus(chapterList);
                mList.add(stageInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the body once with string(). An IOException is logged and leaves mList unchanged.
     */
    public void parseJson(ResponseBody responseBody, List<StageBean> mList) {
        String json;
        try {
            json = responseBody.string();
            parseJson(json,mList);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 遍历包含children
     */
    private void getChildrenArray(JSONObject jsonSectionInfo, Gson gson, List<SectionBean> arrayList, StageBean info) throws JSONException {
        // A node with children becomes a heading entry (arrayType 1) added before its descendants,
        // so the flat list keeps depth-first order. For children [A with [A1, A2], B], the list is
        // A, A1, A2, B. Only leaves get courseId from the stage's course_id.
        JSONArray resultJSONArray = jsonSectionInfo.getJSONArray("children");
        SectionBean bean;
        Gson resourceGson ;
        if(resultJSONArray != null && resultJSONArray.length() > 0){
            bean = gson.fromJson(jsonSectionInfo.toString(), SectionBean.class);//小节信息
            bean.setArrayType(1);
            arrayList.add(bean);
            for (int m = 0; m < resultJSONArray.length(); m++) {
                getChildrenArray((JSONObject) resultJSONArray.get(m), gson, arrayList, info);
            }

        }else{
            bean = gson.fromJson(jsonSectionInfo.toString(), SectionBean.class);//小节信息
            //带resource的为资源项(arrayType 0)，否则为1
            if(jsonSectionInfo.has("resource") && !CommonUtils.isBlank(jsonSectionInfo.getString("resource")) && jsonSectionInfo.getJSONObject("resource") != null){
                JSONObject jsonResourceInfo = jsonSectionInfo.getJSONObject("resource");
                resourceGson = new Gson();
                ResourceBean resourceBean = resourceGson.fromJson(jsonResourceInfo.toString(), ResourceBean.class);
                // The nested sewise object is parsed separately and attached to the resource bean.
                if(jsonResourceInfo.has("sewise")&& jsonResourceInfo.getJSONObject("sewise") != null){
                    JSONObject jsonSewiseInfo = jsonResourceInfo.getJSONObject("sewise");
                    resourceGson = new Gson();
                    ResourceBean.SewiseBean sewiseBean = resourceGson.fromJson(jsonSewiseInfo.toString(), ResourceBean.SewiseBean.class);
                    resourceBean.setSewise(sewiseBean);

                }
                bean.setResource(resourceBean);
                bean.setArrayType(0);
            } else {
                bean.setArrayType(1);
            }
            bean.setCourseId(Integer.parseInt(info.getCourse_id()));
            arrayList.add(bean);
        }
    }

    /**
     * 返回我的课程数据格式（有已下载的小节）
     */
    public List<StageBean> parseJson2MyCourse(String jsonStr, List<GDownloadInfo> mList){
        List<StageBean> parseList = new ArrayList<>();
        List<StageBean> resultStageList = new ArrayList<>();
        parseJson( jsonStr, parseList);
        for (StageBean stageBean : parseList) {
            List<ChapterBean> syllabusList = stageBean.getSyllabus();
            List<ChapterBean> syllabesResultList = new ArrayList<>();
            for (ChapterBean chapterBean : syllabusList) {
                List<SectionBean> chapterlistChildrenList = chapterBean.getChildren();
                List<SectionBean> childrenResultList = new ArrayList<>();
                for (SectionBean sectionBean : chapterlistChildrenList) {
                    // Each section is checked against the download list. A section without a
                    // resource id above 0 leaves the loop at the first record, so it is never
                    // kept. A match copies the local file path and download state onto the
                    // section, which is added once.
                    for (GDownloadInfo downloadInfo : mList) {
                        if (sectionBean.getResource() != null && sectionBean.getResource().getId() > 0) {
                            if (downloadInfo.getId().longValue() == sectionBean.getResource().getId()) {
                                sectionBean.setLocalUrl(downloadInfo.getFileSavePath());
                                sectionBean.setdState(downloadInfo.getState());
                                //存在当前下载信息的小节列表
                                childrenResultList.add(sectionBean);
                                break;
                            }
                        }else{
                            break;
                        }
                    }
                }
                //存在当前小节信息的章节列表
                chapterBean.setChildren(childrenResultList);
                // Chapters keep only matched sections and are dropped when none remain. Stages get
                // the same treatment below, so the result holds only stages with at least one
                // downloaded section.
                if(childrenResultList.size() > 0){
                    syllabesResultList.add(chapterBean);
                }
            }
            //存在当前章节列表的课程列表
            stageBean.setSyllabus(syllabesResultList);
            if(syllabesResultList.size() > 0){
                resultStageList.add(stageBean);
            }

        }
        return resultStageList;
    }
}
