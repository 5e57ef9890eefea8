/*
 * Parses one outer category object into a node holding the category title and stage id, plus a
 * flat list of child nodes built from its "list" array. Each child gets its id, title, status
 * text, status code, type, description, paper type and picture. Children are made with the
 * no-argument constructor, so this parsing never gives a child its own child list. isFree reads
 * only the status code.
 */
package com.belrefen.learn.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearnTikuModule {

	
	public static final int TYPE_IS_PAPER =1;//测试   
	
	public static final int TYPE_IS_KNOWLEDGE =2;//知识点
	
	public static final int TYPE_IS_EVERY_DAY_TASK=3;//每日一练
	
	public static final int TYPE_IS_SMART=4;//智能模拟题
	
	public static final int TYPE_IS_EXAM=5;//考试
	
	private long id;
	
	private String title;
	
	private String statusInfo;//详细状态 从服务器获取
	
	private int status;
	
	private int type;//类型
	
	private String subtitle;
	
	private int paperType;
	
	private List<LearnTikuModule> childList;
	
	private String levelTitle;//一级栏目题库大类title
	
	private String pic;
	

	
	/**
	 * The outer node gets only levelTitle and id. Its title, status and other fields keep their
	 * defaults. childList stays null when "list" is missing or empty, so callers of getChildList
	 * must handle null. Array entries that are not objects are skipped.
	 */
	public LearnTikuModule(JSONObject json){
		//代表外层大类
		levelTitle = json.optString("title");
		//stageid 
		id = json.optLong("stage");
		JSONArray array = json.optJSONArray("list");
		if(array != null && array.length() > 0){
			childList = new ArrayList<>();
			for(int i = 0; i < array.length(); i++){
				JSONObject obj = array.optJSONObject(i);
				if(obj != null){
					LearnTikuModule child = new  LearnTikuModule();
					child.setId(obj.optLong("id"));
					child.setTitle(obj.optString("typeInfo"));
					// statusInfo, type, paperType and pic have no setters, so they are written to
					// the child's fields directly.
					child.statusInfo = obj.optString("statusInfo");
					child.setTitle(obj.optString("typeInfo"));
					//3-免费
					child.setStatus(obj.optInt("status"));
					child.type = obj.optInt("type");
					child.setSubtitle(obj.optString("description"));
					child.paperType = obj.optInt("paper_type");
					child.pic = obj.optString("pic");
					childList.add(child);
				}
			}
		}

	}
	
	public LearnTikuModule(){}
	
	

	public List<LearnTikuModule> getChildList() {
		return childList;
	}

	public long getId() {
		return id;
	}

	public String getLevelTitle() {
		return levelTitle;
	}
	
	public String getPic() {
		return pic;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getStatusInfo() {
		return statusInfo;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getType() {
		return type;
	}

	/**
	 * Only status 3 counts as free. Any other value is not free, including the default 0 when
	 * "status" is absent.
	 */
	public boolean isFree(){
		return status==3;
	}
	
	public void setChildList(List<LearnTikuModule> childList) {
		this.childList = childList;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public void setLevelTitle(String levelTitle) {
		this.levelTitle = levelTitle;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}




}
