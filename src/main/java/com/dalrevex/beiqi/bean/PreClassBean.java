package com.dalrevex.beiqi.bean;

import java.util.List;

/**
 * 帖子列表
 * One page of posts (the "info" of the post list reply), filled by Gson: totalcount is the number of
 * all posts as text; infos the posts of this page; counts, praise_count and imgs hold, index by
 * index with infos, the reply count, the like count and the author image. The fields are read
 * directly.
 */
public class PreClassBean {
	/**
	 * Counts all posts, not just this page; compare it with the number loaded so far to tell
	 * whether more pages remain.
	 */
	public String totalcount;
	public List<PreClassMsgBean> infos;
	/**
	 * counts.get(i), praise_count.get(i) and imgs.get(i) belong to infos.get(i); e.g.
	 * counts.get(2).getCount() is the reply count of the third post. Each list must be at least as
	 * long as infos, and a list missing from the JSON stays null.
	 */
	public List<PreClassCountBean> counts;
	public List<PreClassCountBean> praise_count;
	public List<PreClassImgBean> imgs;

	/**
	 * 一条帖子
	 * One post of the list: id, author (user_id, username), title, text, time (Unix timestamp as
	 * text), up to six picture paths (empty text when unused), the author image (headimg, set from
	 * "imgs"; myHeadimg for the user's own image), the reply count and the like count (both set from
	 * the separate count lists).
	 */
	public static class PreClassMsgBean {
		private String id;
		private String user_id;
		private String username;
		private String title;
		private String content;
		private String publishtime;
		private String headimg;
		/**
		 * No setter, so it is filled only by Gson.
		 */
		private String myHeadimg;
		/**
		 * Check img1 to img6 for empty text before loading; an unused slot is "".
		 */
		private String img1;
		private String img2;
		private String img3;
		private String img4;
		private String img5;
		private String img6;
		/**
		 * count and praiseCount stay null until they are set from the separate count lists.
		 */
		private String count;
		private String praiseCount;

		public String getId() {
			return id;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getUsername() {
			return username;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getPublishtime() {
			return publishtime;
		}

		public String getHeadimg() {
			return headimg;
		}

		public void setHeadimg(String headimg) {
			this.headimg = headimg;
		}

		public String getMyHeadimg() {
			return myHeadimg;
		}

		public String getImg1() {
			return img1;
		}

		public String getImg2() {
			return img2;
		}

		public String getImg3() {
			return img3;
		}

		public String getImg4() {
			return img4;
		}

		public String getImg5() {
			return img5;
		}

		public String getImg6() {
			return img6;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getPraiseCount() {
			return praiseCount;
		}

		public void setPraiseCount(String praiseCount) {
			this.praiseCount = praiseCount;
		}
	}

	/**
	 * 计数
	 * A count of the post at the same index of "infos" (replies in "counts", likes in "praise_count").
	 */
	public static class PreClassCountBean {
		private String count;

		public String getCount() {
			return count;
		}
	}

	/**
	 * 头像
	 * The author image of the post at the same index of "infos".
	 */
	public static class PreClassImgBean {
		private String img;

		public String getImg() {
			return img;
		}
	}
}
