package com.dalrevex.beiqi.bean;

/**
 * 萌宝/妈妈圈帖子详情
 * The post of get_articleDetail: author, time (Unix timestamp as text), text, author image and up to
 * six picture paths (empty text when unused). pcounts, the like count, is set by the screen.
 */
public class MengbaoMotherDetail {
	private String username;
	/**
	 * Seconds as text; multiply by 1000 for java.util.Date.
	 */
	private String publishtime;
	private String content;
	private String uimg;
	/**
	 * Check img1 to img6 for empty text before loading, since an unused slot is "" rather than a
	 * path.
	 */
	private String img1;
	private String img2;
	private String img3;
	private String img4;
	private String img5;
	private String img6;
	/**
	 * Null until setPcounts is called.
	 */
	private String pcounts;

	public String getUsername() {
		return username;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public String getContent() {
		return content;
	}

	public String getUimg() {
		return uimg;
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

	public String getPcounts() {
		return pcounts;
	}

	public void setPcounts(String pcounts) {
		this.pcounts = pcounts;
	}
}
