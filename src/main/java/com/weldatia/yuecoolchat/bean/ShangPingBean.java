/*
 * Plain holder for a chat group's record: identity, name, owner, member counts, status, mute and
 * invite rules, notice text, and creation, ban and deletion details. It checks nothing, so flag
 * fields accept any int and the comma-separated avatar string is stored as given; any parsing or
 * range checks fall to callers.
 */
package com.weldatia.yuecoolchat.bean;

public class ShangPingBean {
    /**
     * Only 1 and 0 are documented; other values pass through unchanged.
     */
    private int allowPrivateChat;//是否允许群成员私聊： 1-是  0-否


    /**
     * An int, while the ban and deletion uids below are Strings, so comparing them needs a
     * conversion.
     */
    private int createUserUid;//创建人uid
    private String createTime; //创建时间
    private String forbidUserUid;    //禁言人id

    private String forbidTime; //禁言时间
    private String firbidCause;    //禁言原因
    private String delUserUid;    //删除人id
    private String delTime; //删除时间

    private int avatarIncludeCnt;    //默认群头像人数
    private String gid;//群id
    private String gname;    //群名称
    private String gtopContent; //欢迎语
    private int gownerUserUid;//群主uid
    /**
     * Kept as one String; for example "a.png,b.png" holds two images and must be split on ',' by
     * the reader.
     */
    private String groupCornet;    //群头像  规则：头像中的图片以英文','分隔

    /**
     * Nothing here compares this count with maxMemberCount.
     */
    private int gmemberCount; //群成员数
    /**
     * Documented as 0 for enabled and 1 for disabled; the setter stores any int.
     */
    private int gstatus; //群状态： 0-启用   1-禁用
    private String gnotice;  //群公告
    /**
     * A String uid, unlike the int owner and creator uids.
     */
    private String gnoticeUpdateuid;
    private String gnoticeUpdatetime;//群公告最近修改时间
    /**
     * Per its note, 0 means no group-wide mute and 1 means all members are muted; the value is
     * stored without checks.
     */
    private int gmute; //群是否全员禁言： 0-无   1-有
    /**
     * Three documented values, 0, 1 and 2, with no check that the stored value is one of them.
     */
    private int invite;//0-需要群主或管理员审核 1-成员可邀请好友入群 2-成员邀好友进群无需审核
    private int maxMemberCount;//最大成员数量
    /**
     * A separate field from gnoticeUpdatetime; the names differ only in the case of N, so a
     * name-based mapper such as Gson fills each from its own key and the two can hold different
     * times.
     */
    private String gNoticeUpdatetime;
    /**
     * The accessor name keeps the lower-case g, so it differs from getGnoticeUpdatetime.
     */
    public String getgNoticeUpdatetime() {
        return gNoticeUpdatetime;
    }

    public void setgNoticeUpdatetime(String gNoticeUpdatetime) {
        this.gNoticeUpdatetime = gNoticeUpdatetime;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public int getCreateUserUid() {
        return createUserUid;
    }

    public void setCreateUserUid(int createUserUid) {
        this.createUserUid = createUserUid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getForbidUserUid() {
        return forbidUserUid;
    }

    public void setForbidUserUid(String forbidUserUid) {
        this.forbidUserUid = forbidUserUid;
    }

    public int getAllowPrivateChat() {
        return allowPrivateChat;
    }

    public void setAllowPrivateChat(int allowPrivateChat) {
        this.allowPrivateChat = allowPrivateChat;
    }

    public String getForbidTime() {
        return forbidTime;
    }

    public void setForbidTime(String forbidTime) {
        this.forbidTime = forbidTime;
    }

    public String getFirbidCause() {
        return firbidCause;
    }

    public void setFirbidCause(String firbidCause) {
        this.firbidCause = firbidCause;
    }

    public String getDelUserUid() {
        return delUserUid;
    }

    public void setDelUserUid(String delUserUid) {
        this.delUserUid = delUserUid;
    }

    public String getDelTime() {
        return delTime;
    }

    public void setDelTime(String delTime) {
        this.delTime = delTime;
    }

    public int getAvatarIncludeCnt() {
        return avatarIncludeCnt;
    }

    public void setAvatarIncludeCnt(int avatarIncludeCnt) {
        this.avatarIncludeCnt = avatarIncludeCnt;
    }

    public String getGroupCornet() {
        return groupCornet;
    }

    public void setGroupCornet(String groupCornet) {
        this.groupCornet = groupCornet;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGtopContent() {
        return gtopContent;
    }

    public void setGtopContent(String gtopContent) {
        this.gtopContent = gtopContent;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public int getGownerUserUid() {
        return gownerUserUid;
    }

    public void setGownerUserUid(int gownerUserUid) {
        this.gownerUserUid = gownerUserUid;
    }

    public int getGmemberCount() {
        return gmemberCount;
    }

    public void setGmemberCount(int gmemberCount) {
        this.gmemberCount = gmemberCount;
    }

    public int getGstatus() {
        return gstatus;
    }

    public void setGstatus(int gstatus) {
        this.gstatus = gstatus;
    }

    public String getGnotice() {
        return gnotice;
    }

    public void setGnotice(String gnotice) {
        this.gnotice = gnotice;
    }

    public String getGnoticeUpdateuid() {
        return gnoticeUpdateuid;
    }

    public void setGnoticeUpdateuid(String gnoticeUpdateuid) {
        this.gnoticeUpdateuid = gnoticeUpdateuid;
    }

    public String getGnoticeUpdatetime() {
        return gnoticeUpdatetime;
    }

    public void setGnoticeUpdatetime(String gnoticeUpdatetime) {
        this.gnoticeUpdatetime = gnoticeUpdatetime;
    }

    public int getGmute() {
        return gmute;
    }

    public void setGmute(int gmute) {
        this.gmute = gmute;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }
}
