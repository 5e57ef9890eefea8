/*
 * Models one exam item: it holds the user's answer next to the correct answer and derives from
 * them the checked options, per-option result codes, correctness and whether the item is done. The
 * type code chooses the logic. Type 3 is true/false with answers "1" and "0", type 5 is a compound
 * item whose sons carry the answers, types 4 and 6 compare trimmed text, type 1 compares exactly,
 * and any other type is multiple choice with letters indexed by position. The nested classes parse
 * the item's detail JSON: options, knowledge tags, text with images, and video ids including a
 * decrypted IV. isRight lets a preset isTrue verdict override the local check.
 */
package com.belrefen.tiku.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.common.util.CryptoUtils;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.util.QuestionStore;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question implements Serializable
{

	private static final long serialVersionUID = -8009139596866039887L;
	/**
	 * Option letters by position: index i of every option array stands for OPTIONS.charAt(i), so A
	 * is 0 and C is 2. partnum must not exceed 26, because charAt past the end throws.
	 */
	private static final String OPTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";


	private int itemId;
	/**
	 * Kind code read by getCheckedOptions, getResultOptions, isMyRight, isDone and the Context
	 * getters: 3 true/false, 5 compound with sons, 1 single choice, 4 and 6 text comparison,
	 * anything else multiple choice.
	 */
	private int type;
	private int noteNum;
	// 题号
	private int num;
	private String title;
	private int pid;
	/**
	 * 正确答案 在多选题中为 ABCD 格式
	 */
	private String correctAnswer;
	/**
	 * 做对率
	 */
	private String correctRate;
	/**
	 * 题目对错：1对，2错，其他按作答结果判断
	 */
	private int isTrue;
	/**
	 * Option count; for every type but 3 it sizes the arrays from getCheckedOptions and
	 * getResultOptions, and zero or a negative value makes both return null.
	 */
	private int partnum;
	/**
	 * Starts empty so that isDone and the TextUtils.isEmpty checks see an unanswered item;
	 * setUserAnswer can still store null.
	 */
	private String userAnswer = "";
	private String date;
	/**
	 * Child items of a compound (type 5) question; null until addSon or setSons fills it.
	 */
	private List<Question> sons;
	private List<Tag> tags;
	private boolean isShowAnswer = false;
	private boolean isTopicTag;
	private int indexInList;
	private List<KnowledgePointBean> knowledge_point;
	private boolean isFavor;
	private boolean isHistory = false;
	// 合题被选中的子题
	private int currentDisplaySonIndex;
	
	/**
	 * Creates the list on first use, so getSons returns null while no son has been added.
	 */
	public void addSon( Question son )
	{
		if ( null == sons )
		{
			sons = new ArrayList<Question>();
		}
		sons.add( son );
	}

	public void addTag( Tag tag )
	{
		if ( null == tags )
		{
			tags = new ArrayList<Tag>();
		}
		tags.add( tag );
	}
	/**
	 * 若当前是判断题，则传回“对”或“错”，否则返回用户选择的答案
	 * @param context
	 * @return
	 */
	public String getAnswer(Context context)
	{
		String ans = userAnswer;
		if(type == 3){
			ans = QuestionStore.judgeAnswerText(context, ans);
		}
		return ans;
	}

	/**
	 * 返回题目的选择状态<br/>
	 * eg: {true,true,false,false}
	 * @return
	 */
	public boolean[] getCheckedOptions()
	{
		// 多选和判断用此方法

		boolean[] itemChecks;
		// True/false always returns two slots whatever partnum is: slot 0 is checked for answer
		// "1", slot 1 for "0", and any other value leaves both false.
		if ( type == 3 )
		{
			boolean[] position = new boolean[] { ( "1" ).equals( userAnswer ), ( "0" ).equals( userAnswer ) };
			return position;
		}
		else
		{
			if ( partnum <= 0 )
			{
				return null;
			}
			itemChecks = new boolean[partnum];
			for ( int i = 0; i < partnum; i++ )
			{
				// An option counts as checked if its letter appears anywhere in userAnswer. For
				// example, "A,C" with partnum 4 gives {true,false,true,false}, because separators
				// are never matched.
				itemChecks[i] = TextUtils.isEmpty( userAnswer ) ? false : userAnswer.contains( OPTIONS.charAt( i ) + "" );
			}
			return itemChecks;

		}
	}

	public String getCorrectAnswer()
	{
		return correctAnswer;
	}

	/**
	 * 若当前是判断题，则传回“对”或“错”，否则返回正确答案
	 * @param context
	 * @return
	 */
	public String getCorrectAnswer(Context context)
	{
		String ans = correctAnswer;
		if(type == 3){
			ans = QuestionStore.judgeAnswerText(context, ans);
		}
		return ans;
	}
	

	public String getCorrectRate()
	{
		return correctRate;
	}

	public int getCurrentDisplaySonIndex()
	{
		return currentDisplaySonIndex;
	}

	public String getDate()
	{
		return date;
	}
	
	public int getIndexInList(){
		return indexInList;
	}

	/**
	 * Maps getCheckedOptions to -1 for checked and 0 for unchecked, e.g. {true,false} becomes
	 * {-1,0}; returns null when there are no checks.
	 */
	public int[] getIntCheckedOptions()
	{
		boolean[] checks = getCheckedOptions();
		if ( null == checks || checks.length == 0 )
		{
			return null;
		}
		int[] ints = new int[checks.length];
		for ( int i = 0; i < checks.length; i++ )
		{
			ints[i] = checks[i] ? -1 : 0;
		}
		return ints;
	}

	public int getIsTrue()
	{
		return isTrue;
	}

	public int getItemId()
	{
		return itemId;
	}
	
	public List<KnowledgePointBean> getKnowledge_point() {
		return knowledge_point;
	}
	
	/**
	 * 若当前是判断题，则传回“对”或“错”，否则返回用户的答案
	 * @param context
	 * @return
	 */
	public String getMyAnswer(Context context)
	{
		// Same result as getAnswer(Context) and getUserAnswer(Context).
		String ans = userAnswer;
		if(type == 3){
			ans = QuestionStore.judgeAnswerText(context, ans);
		}
		return ans;
	}

	public int getNoteNum()
	{
		return noteNum;
	}

	public int getNum()
	{
		return num;
	}

	public int getPartnum()
	{
		return partnum;
	}

	public int getPid()
	{
		return pid;
	}

	/**
	 * 返回结果选择状态 0未选，1漏选，2错选，3选对<br/>
	 * eg:{0,1,3,2}
	 * @return
	 */
	public int[] getResultOptions()
	{
		String correct = correctAnswer;
		String user = userAnswer;

		int[] results;

		// Slot 0 stands for "1" and slot 1 for "0", using the codes from the doc comment.
		if ( type == 3 )
		{
			results = new int[2];
			// With no answer, the correct slot is marked 1 (missed) and the other 0, so correct
			// "0" gives {0,1}.
			if ( TextUtils.isEmpty( user ) )
			{
				results[0] = ( "1" ).equals( correct ) ? 1 : 0;
				results[1] = ( "0" ).equals( correct ) ? 1 : 0;
			}
			else
			{
				if ( ( "1" ).equals( correct ) )
				{
					// Correct "1": user "1" gives {3,0}; any other user value counts as choosing
					// "0" and gives {1,2}.
					if ( ( "1" ).equals( user ) )
					{
						results[0] = 3;
						results[1] = 0;
					}
					else
					{
						results[0] = 1;
						results[1] = 2;
					}
				}
				else
				{
					// Any correct value other than "1" is handled as "0": user "1" gives {2,1},
					// otherwise {0,3}.
					if ( ( "1" ).equals( user ) )
					{
						results[0] = 2;
						results[1] = 1;
					}
					else
					{
						results[0] = 0;
						results[1] = 3;
					}
				}
			}

			return results;
		}
		else
		{
			if ( partnum <= 0 )
			{
				return null;
			}
			results = new int[partnum];

			char ch;
			for ( int i = 0; i < partnum; i++ )
			{
				ch = OPTIONS.charAt( i );

				// Per letter: not chosen but correct gives 1, chosen and correct 3, chosen but
				// wrong 2, neither 0. For example, correct "AB", user "BC" and partnum 4 give
				// {1,3,2,0}. correctAnswer must be non-null in this branch.
				if ( TextUtils.isEmpty( user ) || user.indexOf( ch ) < 0 )
				{
					if ( correct.indexOf( ch ) >= 0 )
					{
						results[i] = 1;
					}
					else
					{
						results[i] = 0;
					}
				}
				else
				{
					// 用户选择了答案
					if ( correct.indexOf( ch ) >= 0 )
					{
						// 选择正确
						results[i] = 3;
					}
					else
					{
						results[i] = 2;
					}
				}
			}

		}

		return results;

	}

	public List<Question> getSons()
	{
		return sons;
	}
	/**
	 * Returns titles in tag order, or null rather than an empty array when no tags exist.
	 */
	public String[] getTagTitles(){
		if(null != tags && tags.size() > 0){
			String[] ts = new String[tags.size()];
			for(int i = 0; i< ts.length; i++){
				ts[i] = tags.get(i).getTitle();
			}
			return ts;
		}else{
			return null;
		}
	}

	public List<Tag> getTags()
	{
		return tags;
	}

	public String getTitle()
	{
		return title;
	}

	public int getType()
	{
		return type;
	}

	public String getUserAnswer()
	{
		return userAnswer;
	}
	/**
	 * 若当前是判断题，则传回“对”或“错”，否则返回用户的答案
	 * @param context
	 * @return
	 */
	public String getUserAnswer(Context context)
	{
		String ans = userAnswer;
		if(type == 3){
			ans = QuestionStore.judgeAnswerText(context, ans);
		}
		return ans;
	}

	/**
	 * A compound (type 5) item counts as done once any son has a non-empty answer; with no sons it
	 * is never done. Other types are done when their own userAnswer is non-empty.
	 */
	public boolean isDone(){
		if(type == 5){
			if(null != sons && sons.size() > 0){
				for(Question son : sons){
					if(!TextUtils.isEmpty(son.getUserAnswer()))
						return true;
				}
			}
			return false;
		}
		return !TextUtils.isEmpty(userAnswer);
	}
	
	public boolean isFavor()
	{
		return isFavor;
	}

	public boolean isHistory()
	{
		return isHistory;
	}

	/**
	 * 判断该题是否回答正确.
	 * @return
	 */
	public boolean isMyRight()
	{
		String correct = correctAnswer;
		boolean isRight = true;
		switch ( type )
		{
			case 1://单选
				// Exact match, so any difference in case or whitespace counts as wrong.
				return correct.equals( userAnswer );
			case 3://判断 正确答案是1为对,0为错.
			{
				if ( TextUtils.isEmpty( userAnswer ) )
				{
					return false;
				}
				// 没有正确答案时按“错”处理
				if ( TextUtils.isEmpty( correct ) || "null".equals( correct ) )
				{
					// The literal text "null" counts as missing too, so a user answer of "0" is
					// then judged right.
					correct = "0";
				}
				return correct.equals( userAnswer );
			}
			case 4://问答 单选
			case 6://问答 多选
			{
				// Both sides are trimmed first, so " A " matches "A"; a null user answer is wrong.
				return null != userAnswer && userAnswer.trim().equals( correctAnswer.trim() );
			}
			case 5://阅读
			{
				// Every son must be right. isRight starts true, so a compound with no sons is
				// judged right.
				if ( null != sons && sons.size() > 0 )
				{
					for ( Question son : sons )
					{
						isRight &= son.isMyRight();
					}
				}
				return isRight;
			}
			default://多选
			{
				if ( TextUtils.isEmpty( userAnswer ) || TextUtils.isEmpty( correct ) )
				{
					return false;
				}
				// Commas and spaces are removed, then the lengths must match and each user letter
				// must occur in the correct answer: "B, A" against "AB" becomes "BA" against "AB"
				// and is right, while "A" against "AB" fails on length.
				String user = userAnswer.replace( ",", "" ).replace( " ", "" );
				correct = correct.replace( ",", "" ).replace( " ", "" );
				if ( user.length() != correct.length() )
				{
					return false;
				}
				for ( int i = 0; i < user.length(); i++ )
				{
					if ( correct.indexOf( user.charAt( i ) ) < 0 )
					{
						return false;
					}
				}
			}
				return true;
		}
	}
	/**
	 * isTrue 1 or 2 decides directly; any other value falls back to isMyRight.
	 */
	public boolean isRight(){
		if(isTrue == 1)
			return true;
		else if(isTrue == 2)
			return false;
		else
			return isMyRight();
	}
	public boolean isShowAnswer()
	{
		return isShowAnswer;
	}
	public boolean isTopicTag()
	{
		return isTopicTag;
	}
	/**
	 * Appends to any existing tags instead of replacing them. It skips a null or empty array and
	 * entries that are not objects, since optJSONObject yields null and Tag.parse returns null for
	 * them.
	 */
	public void parseTags( JSONArray jarrTag )
	{
		if ( null == jarrTag || jarrTag.length() <= 0 )
		{
			return;
		}
		int j = jarrTag.length();
		for ( int k = 0; k < j; k++ )
		{
			Tag tag = Tag.parse( jarrTag.optJSONObject( k ) );
			if ( null != tag )
			{
				addTag( tag );
			}
		}
	}
	public void setCorrectAnswer( String correctAnswer )
	{
		this.correctAnswer = correctAnswer;
	}
	
	public void setCorrectRate( String correctRate )
	{
		this.correctRate = correctRate;
	}
	public void setCurrentDisplaySonIndex( int currentDisplaySonIndex )
	{
		this.currentDisplaySonIndex = currentDisplaySonIndex;
	}
	public void setDate( String date )
	{
		this.date = date;
	}
	public void setFavor( boolean isFavor )
	{
		this.isFavor = isFavor;
	}

	public void setHistory( boolean isHistory )
	{
		this.isHistory = isHistory;
	}
	
	public void setIndexInList( int indexInList ){
		this.indexInList = indexInList;
	}
	
	public void setIsTrue( int isTrue )
	{
		this.isTrue = isTrue;
	}
	
	public void setItemId( int itemId )
	{
		this.itemId = itemId;
	}
	
	public void setKnowledge_point( List<KnowledgePointBean> knowledge_point ) {
		this.knowledge_point = knowledge_point;
	}

	public void setNoteNum( int noteNum )
	{
		this.noteNum = noteNum;
	}

	public void setNum( int num )
	{
		this.num = num;
	}

	public void setPartnum( int partnum )
	{
		this.partnum = partnum;
	}

	public void setPid( int pid )
	{
		this.pid = pid;
	}

	public void setShowAnswer( boolean isShowAnswer )
	{
		this.isShowAnswer = isShowAnswer;
	}
	public void setSons( List<Question> sons )
	{
		this.sons = sons;
	}

	public void setTags( List<Tag> tags )
	{
		this.tags = tags;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public void setTopicTag( boolean isTopicTag )
	{
		this.isTopicTag = isTopicTag;
	}

	public void setType( int type )
	{
		this.type = type;
	}

	public void setUserAnswer( String userAnswer )
	{
		this.userAnswer = userAnswer;
	}

	@Override
	public String toString()
	{
		return "";
	}
	/**
	 * Detail payload of a question, built through parse from a JSON string.
	 */
	public static class Data
	{

		private String title;
		private String option;
		private String correctRate;
		private List<Select> selects;
		private String analysis;
		private boolean hasVideo;
		private Video video;
		private String translation;
		private int partNum;
		private ArrayList<TextNew> option_new;
		private TextNew analysis_new;
		private TextNew title_new;
		
		public void addSelect( Select select )
		{
			if ( null == select )
			{
				return;
			}
			if ( null == selects )
			{
				selects = new ArrayList<Question.Select>( 8 );
			}
			selects.add( select );
		}
		public String getAnalysis()
		{
			return analysis;
		}
		
		public TextNew getAnalysis_new() {
			return analysis_new;
		}
		
		public String getCorrectRate()
		{
			return correctRate;
		}
		
		public String getOption()
		{
			return option;
		}
		
		public ArrayList<TextNew> getOption_new() {
			return option_new;
		}
		
		public int getPartNum()
		{
			return partNum;
		}
		
		public List<Select> getSelects()
		{
			return selects;
		}
		
		public String getTitle()
		{
			return title;
		}
		
		
		public TextNew getTitle_new() {
			return title_new;
		}
		
		public String getTranslation()
		{
			return translation;
		}
		public Video getVideo()
		{
			return video;
		}
		
		public boolean hasVideo()
		{
			return hasVideo;
		}
		/**
		 * Missing keys fall back to empty strings, 0 or false. A malformed JSON string is caught
		 * and printed, so the returned Data may be partly or wholly unfilled but is never null.
		 */
		public static Data parse( String json )
		{
			Data data = new Data();
			try
			{
				JSONObject jobj = new JSONObject( json );
				data.title = jobj.optString( "title" );
				data.option = jobj.optString( "option" );
				data.correctRate = jobj.optString( "correctRate" );
				// parseList never returns null, so selects is an empty list when "select" is
				// absent.
				data.selects = Select.parseList( jobj.optJSONArray( "select" ) );
				data.analysis = jobj.optString( "analysis" );
				jobj.optInt( "isvideo" );
				// Only an isvideo value of exactly 1 enables the video; otherwise video stays
				// null.
				data.hasVideo = 1 == jobj.optInt( "isvideo" );
				data.translation = jobj.optString( "translate" );
				data.partNum = jobj.optInt( "partnum" );
				data.analysis_new = TextNew.parse(jobj.optJSONObject("analysis_new"));
				data.title_new = TextNew.parse(jobj.optJSONObject("title_new"));
				JSONArray array = jobj.optJSONArray("option_new");
				// option_new is always set to a list, empty when the key is missing or empty.
				ArrayList<TextNew> arrayList = new ArrayList<Question.TextNew>();
				if (null != array && array.length() > 0) {
					for (int i = 0;i< array.length();i++) {
						arrayList.add(TextNew.parse((JSONObject) array.get(i)));
					}
				}
				data.option_new = arrayList;
				 if ( data.hasVideo )
				    {
				        data.video = Video.parse( jobj.optJSONObject( "app_video" ) );
				    }

			}
			catch ( JSONException e )
			{
				e.printStackTrace();
			}
			return data;
		}		
		public void setCorrectRate( String correctRate )
		{
			this.correctRate = correctRate;
		}

		@Override
		public String toString()
		{
			return "Data [title=" + title +
					", option=" + option +
					", selects=" + selects +
					", analysis=" + analysis +
					", video=" + video +
					", translation=" + translation + "]";
		}

		/**
		 * Returns option contents in order, or null when there are none, unlike getSelects, which
		 * gives an empty list after parse.
		 */
		public List<String> selects(){
			if(null == selects || selects.size() <= 0){
				return null;
			}else{
				int size = selects.size();
				List<String> ss = new ArrayList<String>(size);
				for(int i =  0; i < size; i++){
					ss.add(selects.get(i).content);
				}
				return ss;
			}
		}
	}

	public static class Select
	{

		private int itemid;
		private String content;

		private String option;

		public String getContent()
		{
			return content;
		}

		public int getItemid()
		{
			return itemid;
		}

		public String getOption()
		{
			return option;
		}

		public static Select parse( JSONObject json )
		{
			Select select = new Select();
			// Absent keys give 0 or empty strings.
			select.itemid = json.optInt( "item_id" );
			select.content = json.optString( "item_option" );
			select.option = json.optString( "option" );
			return select;
		}

		/**
		 * Always returns a list; it is empty for null or empty input.
		 */
		public static List<Select> parseList( JSONArray jarr )
		{
			List<Select> selects = new ArrayList<Question.Select>();
			if ( null == jarr || jarr.length() <= 0 )
			{
				return selects;
			}
			int k = jarr.length();
			for ( int i = 0; i < k; i++ )
			{
				selects.add( parse( jarr.optJSONObject( i ) ) );
			}
			return selects;
		}

		@Override
		public String toString()
		{
			return "";
		}
	}

	public static class Tag implements Serializable
	{
		private String title;
		private int id;
		private String definition;
		public String getDefinition() {
			return definition;
		}
		public int getId()
		{
			return id;
		}

		public String getTitle()
		{
			return title;
		}
		public void setDefinition(String definition) {
			this.definition = definition;
		}

		public void setId( int id )
		{
			this.id = id;
		}

		public void setTitle( String title )
		{
			this.title = title;
		}

		/**
		 * Returns null for null input so that parseTags can skip it; the title is trimmed, the
		 * definition kept as is.
		 */
		public static final Tag parse( JSONObject json )
		{
			if ( null != json )
			{
				Tag tag = new Tag();
				tag.id = json.optInt( "knowledge_id" );
				tag.title = json.optString( "title" ).trim();
				tag.definition = json.optString("definition");
				return tag;
			}
			return null;

		}
	}

	public static final class Video
	{

		private static final String TOKEN = "YOUR_32_CHARACTER_DECRYPTION_KEY";
		private int id;
		/**
		 * Default title; parse never replaces it.
		 */
		private String title = "题目解析";
		private String vid;
		private boolean isNewVideo;
		private String encSourceid;
		private int encType;
		private String iv;
		private String sewise;

		public String getEncSourceid() {
			return encSourceid;
		}
		
		public int getEncType() {
			return encType;
		}

		public int getId()
		{
			return id;
		}

		public String getIv() {
			return iv;
		}

		public String getSewise() {
			return sewise;
		}

		public String getTitle()
		{
			return title;
		}



		public String getVid()
		{
			return vid;
		}

		public boolean isNewVideo()
		{
			return isNewVideo;
		}

		/**
		 * A non-empty vid marks an old-style video. Otherwise the video is new-style. When a
		 * sewise object exists, its sourceid becomes both encSourceid and vid, and iv is set by
		 * Base64-decoding key_iv and decrypting it with the first 16 characters of TOKEN as key
		 * and the rest as IV. isNewVideo is true even without sewise, and vid then stays empty.
		 */
		public static Video parse( JSONObject json )
		{
			Video video = new Video();
			video.vid = json.optString( "vid" );
			if(TextUtils.isEmpty(video.vid)){
				//新视频格式
				JSONObject sewiseJson = json.optJSONObject("sewise");
				if(sewiseJson != null){
                	video.encSourceid = sewiseJson.optString("sourceid");
                	video.encType = sewiseJson.optInt("enctype");
                	video.vid = video.encSourceid;
                	
                	String key = TOKEN.substring(0, 16);
                	String iv = TOKEN.substring(16);
                	String keyIV = json.optString("key_iv");
                	video.iv = CryptoUtils.decrypt(CryptoUtils.decodeBase64(keyIV), key, iv);
				}
				video.isNewVideo = true;
			}else{
				video.isNewVideo = false ;
			}
			return video;
		}

		@Override
		public String toString()
		{
			return "";
		}
	}

	public static class TextNew  {
		private ArrayList<String> image;
		private String title;
		
		public ArrayList<String> getImage() {
			return image;
		}
		
		public String getTitle() {
			return title;
		}
		
		/**
		 * Returns null for null input. "image" holds a JSON array string that Gson turns into a
		 * list of strings; image stays null when that key is empty or absent.
		 */
		public static TextNew parse(JSONObject jsonObject) {
			if (jsonObject == null) {
				return null;
			}
			TextNew textNew = new TextNew();
			Gson gson = new Gson();
			//转换保存数据为json数组的格式 
			if (!StringUtils.isEmpty(jsonObject.optString("image"))) {
				textNew.setImage( gson.fromJson(jsonObject.optString("image"),
					    new TypeToken<List<String>>(){}.getType()));
			}
			textNew.setTitle(jsonObject.optString("title"));
			return textNew;
		}

		public void setImage(ArrayList<String> image) {
			this.image = image;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
	public static class KnowledgePointBean implements Serializable {
		private String definition;
		private String fid;
		private String knowledge_id;
		@SerializedName("title")
		private String titleX;
		private Object score;
		public String getDefinition() {
			return definition;
		}
		public String getFid() {
			return fid;
		}
		public String getKnowledge_id() {
			return knowledge_id;
		}
		public Object getScore() {
			return score;
		}
		public String getTitleX() {
			return titleX;
		}
		public void setDefinition(String definition) {
			this.definition = definition;
		}
		public void setFid(String fid) {
			this.fid = fid;
		}
		public void setKnowledge_id(String knowledge_id) {
			this.knowledge_id = knowledge_id;
		}
		public void setScore(Object score) {
			this.score = score;
		}
		public void setTitleX(String titleX) {
			this.titleX = titleX;
		}
	}
}
