// Stand-in for the Weibo SDK's exception type; never thrown here.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
