package com.alvatix.wedding.weibo;

/**
 * The item handed to HYWeiboShareFunc.share. The shared card is fixed, so nothing is read from it.
 */
public class ShareBeanWeibo {
}
