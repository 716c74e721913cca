/*
 * Stand-in for Tencent's LiteAV licence listener (not served here).
 */
package com.tencent.rtmp;

public abstract class TXLiveBaseListener {
    public void onLicenceLoaded(int result, String reason) {
    }
}
