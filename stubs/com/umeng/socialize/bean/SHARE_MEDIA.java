// Stand-in for the Umeng share SDK (not served): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QZONE, WEIXIN, WEIXIN_CIRCLE, QQ
}
