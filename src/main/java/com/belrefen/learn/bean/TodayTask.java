/*
 * Reads the daily practice task from a response object. The title, item count, item type, time
 * value and etype come from "today_paper". When that object exists, a Paper is also built from the
 * top-level "do_info".
 */
package com.belrefen.learn.bean;

import com.belrefen.tiku.model.Paper;

import org.json.JSONObject;

public class TodayTask {
	
	private Paper mPaper;
	
	private String name;
	
	private int paperItemType;
	
	private int paperItemNum;
	
	private int paperItemMaxTime;
	
	private int eType;
	
	/**
	 * If "today_paper" is absent, name stays null, the ints stay 0 and getPaper returns null, even
	 * when "do_info" is present. "do_info" is looked up on the outer json, not inside
	 * "today_paper".
	 */
	public TodayTask(JSONObject json){
		JSONObject paperjson = json.optJSONObject("today_paper");
		if(paperjson != null){
			
			name = paperjson.optString("title");
			
			paperItemNum = paperjson.optInt("item_num");
			
			paperItemType = paperjson.optInt("items_type");
			
			// The "takes_test" value is what getPaperItemMaxTime returns.
			paperItemMaxTime = paperjson.optInt("takes_test");
			
			eType = paperjson.optInt("etype");
			
			JSONObject doInfoJson = json.optJSONObject("do_info");
			
			if(doInfoJson != null){
				mPaper = new Paper(doInfoJson);
			}
		}

	}
	
	

	public String getName() {
		return name;
	}

	public Paper getPaper() {
		return mPaper;
	}

	public int getPaperItemMaxTime() {
		return paperItemMaxTime;
	}

	public int getPaperItemNum() {
		return paperItemNum;
	}

	public int getPaperItemType() {
		return paperItemType;
	}

	public int getType() {
		return eType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPaperItemMaxTime(int paperItemMaxTime) {
		this.paperItemMaxTime = paperItemMaxTime;
	}

	public void setPaperItemNum(int paperItemNum) {
		this.paperItemNum = paperItemNum;
	}

	public void setPaperItemType(int paperItemType) {
		this.paperItemType = paperItemType;
	}

	
	
	

}
