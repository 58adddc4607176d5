/*
 * Holds one set of application settings as plain mutable fields, each read and written through its
 * own getter and setter, with no other behaviour. Most settings are ints, the amount, limit and
 * rate settings are doubles, text settings are Strings, and one setting is a boolean. No field
 * depends on another, so setters may run in any order. Setters store what they are given without
 * range checks, and a new instance reads 0, 0.0 or null everywhere except pageSwitchAndroid, which
 * starts true.
 */
package com.weldatia.yuecoolchat.logic.bean;

/**
 * No constructor is declared, so the compiler's public no-argument constructor builds it with
 * every field at its default. equals and hashCode come from Object, so two instances holding
 * identical settings still compare unequal.
 */
public class AppConfigBean {

    /**
     * Like every int here, an unset id reads 0, which a caller cannot tell apart from an explicit
     * setId(0).
     */
    private int id;
    private int invitationCode;
    /**
     * Each int setting from here to groupNotice is returned exactly as stored; this class gives no
     * meaning to particular values such as 0 or 1.
     */
    private int registerType;
    private int addFriends;
    private int createGroup;
    private int locationServices;
    private int verificationCode;
    private int voiceCall;
    private int videoCall;
    private int momentsFunction;
    /**
     * An int, so a fractional interval cannot be kept; a caller holding 1.5 must round or truncate
     * it before calling setMsgInterval.
     */
    private int msgInterval;
    private int groupNickname;
    private int groupVideo;
    private int groupNotice;
    private int isDelGroupMsg;
    private int recharge;
    /**
     * The first double setting; doubles hold binary approximations, so a value such as 0.1 comes
     * back as the nearest double rather than an exact decimal.
     */
    private double serviceCharge;
    private int isOpenRedpacket;
    private int isOpenWallet;
    private double maxTransferAmount;
    private int isCalendar;
    /**
     * Despite the Count suffix, this field, dayMaxRechargeAmountCount and
     * dayMaxWithdrawAmountCount are doubles, so a caller needing a whole number must convert:
     * (int) 3.0 gives 3 and (int) 2.9 gives 2.
     */
    private double maxTransferAmountCount;
    private double dayMaxRechargeAmount;
    private double dayMaxRechargeAmountCount;
    private double singleMaximumWithdrawalAmount;
    private double dayMaxWithdrawAmount;
    /**
     * Kept exactly as set; nothing here limits it to a range, so setMyChangeWithdrawRate(5) stores
     * 5.0.
     */
    private double myChangeWithdrawRate;
    /**
     * An int among the double limits; its setter takes only an int, so a double argument needs an
     * explicit cast.
     */
    private int withdrawCode;
    private double dayMaxWithdrawAmountCount;
    private double maximumAmountOfASingleRedEnvelope;
    private double maximumAmountOfRedEnvelopesInASingleDay;
    /**
     * Text settings start null rather than empty, so reading one before its setter runs returns
     * null.
     */
    private String wxpayImg;
    private String alipayImg;
    private String androidNewUrl;
    private String androidDownloadUrl;
    private String androidUpdateUrl;
    /**
     * Though named like booleans, isWxLogin and isUserPhone are ints; introspection of
     * getIsWxLogin reports a property named isWxLogin, matching the field.
     */
    private int isWxLogin;
    private int isUserPhone;
    private int roamingMsg;
    private String onlineCustomerService;
    private String customerServiceHotline;
    /**
     * The only field with an initializer: a new instance reports true until
     * setPageSwitchAndroid(false) runs, while every other field starts at its zero value or null.
     */
    private boolean pageSwitchAndroid = true;

    public int getInvitationCode() {
        return invitationCode;
    }

    /**
     * Like every setter in this class, it overwrites the field with no check, so negatives and
     * zero are kept as given.
     */
    public void setInvitationCode(int invitationCode) {
        this.invitationCode = invitationCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public int getAddFriends() {
        return addFriends;
    }

    public void setAddFriends(int addFriends) {
        this.addFriends = addFriends;
    }

    public int getCreateGroup() {
        return createGroup;
    }

    public void setCreateGroup(int createGroup) {
        this.createGroup = createGroup;
    }

    public int getLocationServices() {
        return locationServices;
    }

    public void setLocationServices(int locationServices) {
        this.locationServices = locationServices;
    }

    public int getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(int verificationCode) {
        this.verificationCode = verificationCode;
    }

    public int getVoiceCall() {
        return voiceCall;
    }

    public void setVoiceCall(int voiceCall) {
        this.voiceCall = voiceCall;
    }

    public int getVideoCall() {
        return videoCall;
    }

    public void setVideoCall(int videoCall) {
        this.videoCall = videoCall;
    }

    public int getMomentsFunction() {
        return momentsFunction;
    }

    public void setMomentsFunction(int momentsFunction) {
        this.momentsFunction = momentsFunction;
    }

    public int getMsgInterval() {
        return msgInterval;
    }

    public void setMsgInterval(int msgInterval) {
        this.msgInterval = msgInterval;
    }

    public int getGroupNickname() {
        return groupNickname;
    }

    public void setGroupNickname(int groupNickname) {
        this.groupNickname = groupNickname;
    }

    public int getGroupVideo() {
        return groupVideo;
    }

    public void setGroupVideo(int groupVideo) {
        this.groupVideo = groupVideo;
    }

    public int getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(int groupNotice) {
        this.groupNotice = groupNotice;
    }

    public int getIsDelGroupMsg() {
        return isDelGroupMsg;
    }

    public void setIsDelGroupMsg(int isDelGroupMsg) {
        this.isDelGroupMsg = isDelGroupMsg;
    }

    public int getRecharge() {
        return recharge;
    }

    public void setRecharge(int recharge) {
        this.recharge = recharge;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public int getIsOpenRedpacket() {
        return isOpenRedpacket;
    }

    public void setIsOpenRedpacket(int isOpenRedpacket) {
        this.isOpenRedpacket = isOpenRedpacket;
    }

    public int getIsOpenWallet() {
        return isOpenWallet;
    }

    public void setIsOpenWallet(int isOpenWallet) {
        this.isOpenWallet = isOpenWallet;
    }

    public double getMaxTransferAmount() {
        return maxTransferAmount;
    }

    public void setMaxTransferAmount(double maxTransferAmount) {
        this.maxTransferAmount = maxTransferAmount;
    }

    public int getIsCalendar() {
        return isCalendar;
    }

    public void setIsCalendar(int isCalendar) {
        this.isCalendar = isCalendar;
    }

    public double getMaxTransferAmountCount() {
        return maxTransferAmountCount;
    }

    /**
     * Java widens an int argument to double, so setMaxTransferAmountCount(3) stores 3.0 and the
     * getter returns 3.0.
     */
    public void setMaxTransferAmountCount(double maxTransferAmountCount) {
        this.maxTransferAmountCount = maxTransferAmountCount;
    }

    public double getDayMaxRechargeAmount() {
        return dayMaxRechargeAmount;
    }

    public void setDayMaxRechargeAmount(double dayMaxRechargeAmount) {
        this.dayMaxRechargeAmount = dayMaxRechargeAmount;
    }

    public double getDayMaxRechargeAmountCount() {
        return dayMaxRechargeAmountCount;
    }

    public void setDayMaxRechargeAmountCount(double dayMaxRechargeAmountCount) {
        this.dayMaxRechargeAmountCount = dayMaxRechargeAmountCount;
    }

    public double getSingleMaximumWithdrawalAmount() {
        return singleMaximumWithdrawalAmount;
    }

    public void setSingleMaximumWithdrawalAmount(double singleMaximumWithdrawalAmount) {
        this.singleMaximumWithdrawalAmount = singleMaximumWithdrawalAmount;
    }

    public double getDayMaxWithdrawAmount() {
        return dayMaxWithdrawAmount;
    }

    public void setDayMaxWithdrawAmount(double dayMaxWithdrawAmount) {
        this.dayMaxWithdrawAmount = dayMaxWithdrawAmount;
    }

    public double getMyChangeWithdrawRate() {
        return myChangeWithdrawRate;
    }

    public void setMyChangeWithdrawRate(double myChangeWithdrawRate) {
        this.myChangeWithdrawRate = myChangeWithdrawRate;
    }

    public int getWithdrawCode() {
        return withdrawCode;
    }

    public void setWithdrawCode(int withdrawCode) {
        this.withdrawCode = withdrawCode;
    }

    public double getDayMaxWithdrawAmountCount() {
        return dayMaxWithdrawAmountCount;
    }

    public void setDayMaxWithdrawAmountCount(double dayMaxWithdrawAmountCount) {
        this.dayMaxWithdrawAmountCount = dayMaxWithdrawAmountCount;
    }

    public double getMaximumAmountOfASingleRedEnvelope() {
        return maximumAmountOfASingleRedEnvelope;
    }

    public void setMaximumAmountOfASingleRedEnvelope(double maximumAmountOfASingleRedEnvelope) {
        this.maximumAmountOfASingleRedEnvelope = maximumAmountOfASingleRedEnvelope;
    }

    public double getMaximumAmountOfRedEnvelopesInASingleDay() {
        return maximumAmountOfRedEnvelopesInASingleDay;
    }

    public void setMaximumAmountOfRedEnvelopesInASingleDay(double maximumAmountOfRedEnvelopesInASingleDay) {
        this.maximumAmountOfRedEnvelopesInASingleDay = maximumAmountOfRedEnvelopesInASingleDay;
    }

    /**
     * Returns the stored reference; since Strings are immutable, a caller cannot alter the setting
     * through it, only replace it with setWxpayImg.
     */
    public String getWxpayImg() {
        return wxpayImg;
    }

    public void setWxpayImg(String wxpayImg) {
        this.wxpayImg = wxpayImg;
    }

    public String getAlipayImg() {
        return alipayImg;
    }

    public void setAlipayImg(String alipayImg) {
        this.alipayImg = alipayImg;
    }

    /**
     * Returns the string as stored, with no check that it parses as a URL; an unset value gives
     * null.
     */
    public String getAndroidNewUrl() {
        return androidNewUrl;
    }

    public void setAndroidNewUrl(String androidNewUrl) {
        this.androidNewUrl = androidNewUrl;
    }

    public String getAndroidDownloadUrl() {
        return androidDownloadUrl;
    }

    public void setAndroidDownloadUrl(String androidDownloadUrl) {
        this.androidDownloadUrl = androidDownloadUrl;
    }

    public String getAndroidUpdateUrl() {
        return androidUpdateUrl;
    }

    public void setAndroidUpdateUrl(String androidUpdateUrl) {
        this.androidUpdateUrl = androidUpdateUrl;
    }

    public int getIsWxLogin() {
        return isWxLogin;
    }

    public void setIsWxLogin(int isWxLogin) {
        this.isWxLogin = isWxLogin;
    }

    public int getIsUserPhone() {
        return isUserPhone;
    }

    public void setIsUserPhone(int isUserPhone) {
        this.isUserPhone = isUserPhone;
    }

    public int getRoamingMsg() {
        return roamingMsg;
    }

    public void setRoamingMsg(int roamingMsg) {
        this.roamingMsg = roamingMsg;
    }

    public String getOnlineCustomerService() {
        return onlineCustomerService;
    }

    public void setOnlineCustomerService(String onlineCustomerService) {
        this.onlineCustomerService = onlineCustomerService;
    }

    /**
     * Held as a String, so leading zeros and symbols such as + are kept as entered.
     */
    public String getCustomerServiceHotline() {
        return customerServiceHotline;
    }

    public void setCustomerServiceHotline(String customerServiceHotline) {
        this.customerServiceHotline = customerServiceHotline;
    }

    /**
     * Uses the is prefix that JavaBeans allows for a primitive boolean, so introspection reports a
     * property named pageSwitchAndroid with this method as its reader.
     */
    public boolean isPageSwitchAndroid() {
        return pageSwitchAndroid;
    }

    public void setPageSwitchAndroid(boolean pageSwitchAndroid) {
        this.pageSwitchAndroid = pageSwitchAndroid;
    }
}
