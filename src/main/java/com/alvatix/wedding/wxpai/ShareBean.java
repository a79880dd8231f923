package com.alvatix.wedding.wxpai;

/**
 * What HYWXShareFunc.shareWX sends to WeChat: the page link, its title and description, and the
 * drawable id of the thumbnail.
 */
public class ShareBean {
	private String shareUrl;
	private String title;
	private String desc;
	private int share_icon;

	public String getShareUrl() {
		return shareUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public int getShare_icon() {
		return share_icon;
	}
}
