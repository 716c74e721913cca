package com.zalrolin.daram.vod;

/**
 * 播放回调包装的标记接口。
 */
public interface PlayCallback {

}
