/*
 * Stand-in for Tencent's LiteAV play parameters (not served here): the app id, file id and
 * signature of a VOD file.
 */
package com.tencent.rtmp;

public class TXPlayInfoParams {
    private final int appId;
    private final String fileId;
    private final String pSign;

    public TXPlayInfoParams(int appId, String fileId, String pSign) {
        this.appId = appId;
        this.fileId = fileId;
        this.pSign = pSign;
    }

    public String getFileId() {
        return fileId;
    }
}
