/*
 * Offline message record extended with a fingerprint, a burn-after-reading setting and read flags
 * for three clients, each with a matching synced flag. It only stores values: every setter writes
 * its own field, and no method derives one flag from another.
 */
package com.weldatia.yuecoolchat.bean;

import com.x52im.rainbowchat.http.logic.dto.OfflineMsgDTO;

/**
 * 带已读状态等扩展字段的离线消息。
 *
 * @see OfflineMsgDTO
 */
public class OfflineMsgDTO2 extends OfflineMsgDTO{

    /**
     * Set to 0 explicitly; the other int fields also start at 0 by Java default.
     */
    private int burnAfterReading = 0 ; // 阅后即焚  0：关闭
    private String fingerprint;
    /**
     * Flags pair up: webIsRead with webIsReadSync, iosIsRead with iosIsReadSync, isRead with
     * isReadSync; nothing here keeps a pair consistent.
     */
    private int webIsRead;// web端是否已读
    private int iosIsRead;// ios端是否已读
    private int isRead;// 是否已读
    private int webIsReadSync;// web端已读是否已同步
    private int iosIsReadSync;// ios端已读是否已同步
    private int isReadSync;// 已读是否已同步

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIosIsRead() {
        return iosIsRead;
    }

    public void setIosIsRead(int iosIsRead) {
        this.iosIsRead = iosIsRead;
    }

    public int getWebIsRead() {
        return webIsRead;
    }

    public void setWebIsRead(int webIsRead) {
        this.webIsRead = webIsRead;
    }

    public int getIsReadSync() {
        return isReadSync;
    }

    public void setIsReadSync(int isReadSync) {
        this.isReadSync = isReadSync;
    }

    public int getIosIsReadSync() {
        return iosIsReadSync;
    }

    public void setIosIsReadSync(int iosIsReadSync) {
        this.iosIsReadSync = iosIsReadSync;
    }

    public int getWebIsReadSync() {
        return webIsReadSync;
    }

    public void setWebIsReadSync(int webIsReadSync) {
        this.webIsReadSync = webIsReadSync;
    }

    public int getBurnAfterReading() {
        return burnAfterReading;
    }

    public void setBurnAfterReading(int burnAfterReading) {
        this.burnAfterReading = burnAfterReading;
    }
}
