/*
 * Chooses where shareWX sends the link: a chat session or the timeline.
 */
package com.alvatix.wedding.wxpai;

public enum ShareType {
	shareWechat, shareTimeLine,
}
