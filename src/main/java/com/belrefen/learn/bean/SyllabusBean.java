/*
 * One syllabus heading for an expandable list. The JSON constructor fills the title, depth,
 * resource id and type, and the exam flag. Children, paper type, mock paper and category are
 * attached afterwards through setters. The child count and expandability come from the child list,
 * and a null list counts as empty.
 */
package com.belrefen.learn.bean;

import com.belrefen.common.ui.adapter.BaseRecyclerAdapter;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.MockPaper;

import java.util.List;

import org.json.JSONObject;

/**
 * <strong>课程大纲item</strong>
 * 
 * 一个class代表一个title 
 * 其下面的包含子列表
 * 
 */
public class SyllabusBean implements BaseRecyclerAdapter.ExpandableNode<SyllabusChildBean>{
	
	public static final String RES_TYPE_PAPER="paper";//试卷 
	
	public static final String RES_TYPE_KNOWLEDGE="knowledge";//知识点
	
	private MockPaper mMockPaper;
	
	private Category mCategory;
	
	private String title;
	
	private long resourceId;
	
	private int paperType;
	
	private List<SyllabusChildBean> mChildList;
	
	private int isexam;
	
	private int depth;

	private String resourceType;//knowledge或paper
	
	
	
	/**
	 * optString and optInt return an empty string or 0 for missing keys. No children are read from
	 * the JSON here, so the node is not expandable until setChildList is called.
	 */
	public SyllabusBean(JSONObject json) {
		title = json.optString("title");
		depth = json.optInt("depth");
		resourceId = json.optLong("resource_id");
		resourceType = json.optString("resource_type");
		isexam = json.optInt("isexam");
	}



	public SyllabusBean() {
	}



	public Category getCategory() {
		return mCategory;
	}



	/**
	 * There is no null or range check. Call this only with an index below getChildCount(), or it
	 * throws.
	 */
	@Override
	public SyllabusChildBean getChildAt(final int pos) {
		return mChildList.get(pos);
	}
	
	

	@Override
	public int getChildCount() {
		// Treating a null list as zero children lets isExpandable return false before any children
		// are attached.
		if(mChildList == null){
			return 0;
		}
		return mChildList.size();
	}



	public List<SyllabusChildBean> getChildList() {
		return mChildList;
	}



	public int getDepth() {
		return depth;
	}


	public int getIsexam() {
		return isexam;
	}

	public MockPaper getMockPaper() {
		return mMockPaper;
	}



	public int getPaperType() {
		return paperType;
	}



	public long getResourceId() {
		return resourceId;
	}



	public String getResourceType() {
		return resourceType;
	}



	public String getTitle() {
		return title;
	}

	@Override
	public boolean isExpandable() {
		return getChildCount() > 0;
	}




	public void setCategory(final Category category) {
		mCategory = category;
	}








	public void setChildList(final List<SyllabusChildBean> childList) {
		mChildList = childList;
	}





	public void setMockPaper(final MockPaper mockPaper) {
		mMockPaper = mockPaper;
	}



	public void setPaperType(final int paperType) {
		this.paperType = paperType;
	}
}
