/*
 * Holds the details of one red packet as plain getters and setters with no logic: who sent it, the
 * greeting, count and amount totals, the viewer's own share, and a list of per-claim entries in
 * RedPackVoListBean. The outer object carries the summary, and each nested entry describes one
 * claim. Values arrive only through setters, so unset numbers stay 0 and unset strings and the
 * list stay null.
 */
package com.weldatia.yuecoolchat.logic.chat_friend.bean;

import java.io.Serializable;
import java.util.List;

public class RedDetailedBean {

    private String avatarUrl;   //头像
    private String greetings;   //祝福语
    private String nickName;    //赠送人昵称
    /**
     * Read together with total: for example, robNum 3 with total 5 leaves 2 packets unclaimed.
     */
    private int robNum;         //已领取数量
    private int status;
    private int total;          //总数量
    private double totalMoney;  //总金额
    private int userId;         //赠送人用户id
    private double robToMoney;  //抢到的金额
    /**
     * Kept as a String, unlike the other amounts, which are doubles, so callers must parse it
     * before doing arithmetic with it.
     */
    private String money;       //没有领完的红包，还剩多少金额
    private double meRobMoney;  //我抢到的金额，没抢到为0

    public double getMeRobMoney() {
        return meRobMoney;
    }

    public void setMeRobMoney(double meRobMoney) {
        this.meRobMoney = meRobMoney;
    }

    public double getRobToMoney() {
        return robToMoney;
    }

    /**
     * Takes an int that widens into the double field, so through this setter the stored amount is
     * always a whole number.
     */
    public void setRobToMoney(int robToMoney) {
        this.robToMoney = robToMoney;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRobNum() {
        return robNum;
    }

    public void setRobNum(int robNum) {
        this.robNum = robNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Stays null until set; each element describes one claim on this packet.
     */
    private List<RedPackVoListBean> redPackVoList;

    public List<RedPackVoListBean> getRedPackVoList() {
        return redPackVoList;
    }

    public void setRedPackVoList(List<RedPackVoListBean> redPackVoList) {
        this.redPackVoList = redPackVoList;
    }

    /**
     * Implements Serializable while the outer class does not, so single claim entries can be
     * serialized through this interface but a whole RedDetailedBean cannot.
     */
    public static class RedPackVoListBean implements Serializable {

        /**
         * Stored as the raw string it was set with; no date parsing happens here.
         */
        private String createTime;
        private String robAvatarUrl;
        private boolean luck;
        private double robMoney;
        private String robNickName;
        private int robUserId;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getRobAvatarUrl() {
            return robAvatarUrl;
        }

        public void setRobAvatarUrl(String robAvatarUrl) {
            this.robAvatarUrl = robAvatarUrl;
        }

        public boolean isLuck() {
            return luck;
        }

        public void setLuck(boolean luck) {
            this.luck = luck;
        }

        public double getRobMoney() {
            return robMoney;
        }

        public void setRobMoney(double robMoney) {
            this.robMoney = robMoney;
        }

        public String getRobNickName() {
            return robNickName;
        }

        public void setRobNickName(String robNickName) {
            this.robNickName = robNickName;
        }

        public int getRobUserId() {
            return robUserId;
        }

        public void setRobUserId(int robUserId) {
            this.robUserId = robUserId;
        }
    }
}
