// Stand-in for the Weibo SDK's share response: what the Weibo client would send back; never arrives here.
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
}
