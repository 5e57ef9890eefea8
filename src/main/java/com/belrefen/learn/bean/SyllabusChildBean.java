/*
 * Public-field holder for one row under a syllabus heading, with no logic; pic_path and video_path
 * are typed Object.
 */
package com.belrefen.learn.bean;

/**
 * <strong>大纲 大项 item的每一项</strong>
 */
public class SyllabusChildBean {
	
	public String title;
	
	public Object pic_path;
	
	public Object video_path;
	
	public String parentTitle;
	public String status;
	
	public String exam_rate;
	
	public int alread_do_rate;
	
	public String num;
	
	public int icid;
	
	public int already_rate;
	
	public int alread_do_num;


}
