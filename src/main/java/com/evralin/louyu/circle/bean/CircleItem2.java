/*
 * Holds one circle post: Master carries the post itself and detail carries its comments. The outer
 * class and the nested class both implement Serializable, so a whole post can be placed in an
 * Intent extra.
 */
package com.evralin.louyu.circle.bean;

import java.io.Serializable;
import java.util.List;

/** 一条圈子信息：正文和评论 */
public class CircleItem2 implements Serializable {
	private Master master;
	/**
	 * This may be null when a post has no comments; CircleAdapter checks for that case.
	 */
	private List<CommentDetail> detail;

	public Master getMaster() {
		return master;
	}

	public List<CommentDetail> getDetail() {
		return detail;
	}

	public static class Master implements Serializable {
		private String ID;
		private String USERSID;
		private String USERNAME;
		private String HEADIMGURL;
		private String CONTENTINFO;
		private String ADDDATE;
		/**
		 * A comma-separated list of image file names, which CircleAdapter splits; null or empty
		 * means the post has no pictures.
		 */
		private String RESPATH;
		/**
		 * The like count, which CircleAdapter shows after the like label.
		 */
		private int LIKENUM;

		public String getID() {
			return ID;
		}

		public String getUSERSID() {
			return USERSID;
		}

		public String getUSERNAME() {
			return USERNAME;
		}

		public String getHEADIMGURL() {
			return HEADIMGURL;
		}

		public String getCONTENTINFO() {
			return CONTENTINFO;
		}

		public String getADDDATE() {
			return ADDDATE;
		}

		public String getRESPATH() {
			return RESPATH;
		}

		public int getLIKENUM() {
			return LIKENUM;
		}
	}
}
