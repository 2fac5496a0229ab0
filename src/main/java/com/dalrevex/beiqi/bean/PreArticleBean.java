package com.dalrevex.beiqi.bean;

import java.util.List;

/**
 * 文章评论列表
 * One page of an article's comments (the "info" of the comment list reply), filled by Gson:
 * totalcount is the number of all comments as text, infos the comments of this page and img the
 * author images, index by index with infos. The fields are read directly.
 */
public class PreArticleBean {
	/**
	 * Counts all comments, not this page; compare it with the number loaded so far to tell whether
	 * more pages remain.
	 */
	public String totalcount;
	public List<PreArticleMsgBean> infos;
	/**
	 * Matched to infos by index: img.get(i) belongs to infos.get(i), so img must be at least as
	 * long as infos. Any list missing from the JSON stays null.
	 */
	public List<PreArticleImgBean> img;

	/**
	 * 一条评论
	 * One comment of the article: comment_id, author (user_id, user_name), author image (headimg,
	 * set from the separate "img" list), text, and the replied comment (tousername, content1; empty
	 * text when it is no reply).
	 */
	public static class PreArticleMsgBean {
		/**
		 * The nested classes are static so Gson can create them without an outer instance.
		 */
		private String comment_id;
		private String user_id;
		private String user_name;
		private String headimg;
		private String content;
		private String content1;
		private String tousername;
		private String add_time;

		public String getComment_id() {
			return comment_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getHeadimg() {
			return headimg;
		}

		public void setHeadimg(String headimg) {
			this.headimg = headimg;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getContent1() {
			return content1;
		}

		public void setContent1(String content1) {
			this.content1 = content1;
		}

		public String getTousername() {
			return tousername;
		}

		public void setTousername(String tousername) {
			this.tousername = tousername;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}
	}

	/**
	 * 头像
	 * The author image of the comment at the same index of "infos".
	 */
	public static class PreArticleImgBean {
		private String img;

		public String getImg() {
			return img;
		}
	}
}
