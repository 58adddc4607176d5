package com.weldatia.yuecoolchat.logic.bean;

import com.selsatec.framework.dto.LoginInfo2;

/**
 * The login request: name and password (LoginInfo2) plus client version, device info JSON, os type ("0" Android) and the saved token.
 */
public class LoginInfo3 extends LoginInfo2 {

    private String clientVersion;
    private String deviceInfo;
    private String osType;
    private String token;

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
