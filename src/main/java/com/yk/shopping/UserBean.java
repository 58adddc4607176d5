package com.yk.shopping;

/**
 * Describe: 用户信息
 */

public class UserBean {

}
