/*
 * Data holder for a user profile plus the nested UserLevelBean, which carries a level's name and
 * its feature switches. Both classes are plain getters and setters with no validation. Most
 * values, even flags, are held as Strings, while userType and time are ints that read 0 when
 * unset. A UserBase can be created empty or with only a user id, and its level is attached
 * separately through setUserLevel.
 */
package com.weldatia.yuecoolchat.logic.mine.bean;

public class UserBase {
    private String userUid;
    private String nickname;
    private String userAvatarFileName;
    private int userType;
    private String userPhone;
    private String balance;
    /**
     * Null until setUserLevel is called, so callers that read level switches through getUserLevel
     * need a null check.
     */
    private UserLevelBean userLevel;
    private String myCommunicationNumber;
    private String userCornet;
    /**
     * time is an int, so an unset value reads as 0 and cannot be told apart from a stored 0.
     */
    private int time;
    private String city;
    /**
     * age and balance are Strings, so any arithmetic on them needs parsing first.
     */
    private String age;

    /**
     * Leaves every field at its default: null for references and 0 for userType and time.
     */
    public UserBase() {
    }

    /**
     * Sets only the uid. nickname, level and the rest stay null until their setters run.
     */
    public UserBase(String userUid) {
        this.userUid = userUid;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserAvatarFileName() {
        return userAvatarFileName;
    }

    public void setUserAvatarFileName(String userAvatarFileName) {
        this.userAvatarFileName = userAvatarFileName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Returns the nested object itself, so changes made through it also change this UserBase's
     * level.
     */
    public UserLevelBean getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(UserLevelBean userLevel) {
        this.userLevel = userLevel;
    }

    public String getMyCommunicationNumber() {
        return myCommunicationNumber;
    }

    public void setMyCommunicationNumber(String myCommunicationNumber) {
        this.myCommunicationNumber = myCommunicationNumber;
    }

    public String getUserCornet() {
        return userCornet;
    }

    public void setUserCornet(String userCornet) {
        this.userCornet = userCornet;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Static, so a level can be built and held without any UserBase instance.
     */
    public static class UserLevelBean {
        /**
         * id : 3
         * level : LV.2
         * levelName : 等级名称
         * addGroup : 1
         * sendRedpacket : 1
         * createGroup : 1
         * addFriend : 1
         * seeYunMsg : 1
         * msgTab : 1
         * friendTab : 1
         * circleTab : 1
         * walletTab : 1
         * collectionTab : 1
         * findTab : 1
         */

        private int id;
        /**
         * As the sample above shows, level holds display text such as "LV.2", not a number.
         */
        private String level;
        private String levelName;
        /**
         * The switches from here through findTab are Strings, and the sample shows "1". Checks on
         * them compare text, as in "1".equals(getAddGroup()), not ints.
         */
        private String addGroup;
        private String sendRedpacket;
        private String createGroup;
        private String addFriend;
        private String seeYunMsg;
        private String msgTab;
        private String friendTab;
        private String circleTab;
        private String walletTab;
        private String collectionTab;
        private String findTab;

        /**
         * This is the only constructor, so a UserLevelBean always needs an id, and every other
         * field starts null.
         */
        public UserLevelBean(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getAddGroup() {
            return addGroup;
        }

        public void setAddGroup(String addGroup) {
            this.addGroup = addGroup;
        }

        public String getSendRedpacket() {
            return sendRedpacket;
        }

        public void setSendRedpacket(String sendRedpacket) {
            this.sendRedpacket = sendRedpacket;
        }

        public String getAddFriend() {
            return addFriend;
        }

        public void setAddFriend(String addFriend) {
            this.addFriend = addFriend;
        }

        public String getCreateGroup() {
            return createGroup;
        }

        public void setCreateGroup(String createGroup) {
            this.createGroup = createGroup;
        }

        /**
         * These four switches are Strings too, so a flag given as 1 is held as the text "1" and
         * must be compared as text.
         */
        private String addFriendSuper;//	int 否 1	加好友超级对话
        private String addGroupSuper;//	int 否 1	加群组超级对话
        private String addPersonSuper;//	int 否 1	拉人对话超级对话
        private String groupDelMsg;//	int 否 1	群消息无痕模式

        public String getAddFriendSuper() {
            return addFriendSuper;
        }

        public void setAddFriendSuper(String addFriendSuper) {
            this.addFriendSuper = addFriendSuper;
        }

        public String getAddGroupSuper() {
            return addGroupSuper;
        }

        public void setAddGroupSuper(String addGroupSuper) {
            this.addGroupSuper = addGroupSuper;
        }

        public String getAddPersonSuper() {
            return addPersonSuper;
        }

        public void setAddPersonSuper(String addPersonSuper) {
            this.addPersonSuper = addPersonSuper;
        }

        public String getGroupDelMsg() {
            return groupDelMsg;
        }

        public void setGroupDelMsg(String groupDelMsg) {
            this.groupDelMsg = groupDelMsg;
        }

        public String getSeeYunMsg() {
            return seeYunMsg;
        }

        public void setSeeYunMsg(String seeYunMsg) {
            this.seeYunMsg = seeYunMsg;
        }

        public String getMsgTab() {
            return msgTab;
        }

        public void setMsgTab(String msgTab) {
            this.msgTab = msgTab;
        }

        public String getFriendTab() {
            return friendTab;
        }

        public void setFriendTab(String friendTab) {
            this.friendTab = friendTab;
        }

        public String getCircleTab() {
            return circleTab;
        }

        public void setCircleTab(String circleTab) {
            this.circleTab = circleTab;
        }

        public String getWalletTab() {
            return walletTab;
        }

        public void setWalletTab(String walletTab) {
            this.walletTab = walletTab;
        }

        public String getCollectionTab() {
            return collectionTab;
        }

        public void setCollectionTab(String collectionTab) {
            this.collectionTab = collectionTab;
        }

        public String getFindTab() {
            return findTab;
        }

        /**
         * Stores the value as given; nothing limits a switch to "0" or "1".
         */
        public void setFindTab(String findTab) {
            this.findTab = findTab;
        }
    }
}
