/*
 * Receives Weibo share callbacks, inheriting all behaviour from Umeng's WBShareCallBackActivity.
 */
package com.example.zx;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
