/*
 * Account model held as plain strings, including numeric codes and flags. Field names mix
 * camelCase and snake_case. With name-based JSON mapping such as GsonUtils uses, renaming a field
 * would leave that value null. Only phone, sex and WeChat openid can be changed after the object
 * is built.
 */
package com.velvito.stonetmall.common.entity;

import com.velvito.stonetmall.common.util.StringUtil;

/**
 * 当前登录账号（登录、注册、自动登录、getUserInfo 接口返回），由 Setting 保存。
 */
public class UserInfo {
    private String userId;    //用户id
    private String userName;    //用户名（登录名）
    private String userNickname;    //昵称
    private String userPhone;    //手机号
    private String userImage;    //头像
    private String userBigImage;    //头像大图
    /**
     * The code is stored as text, so checks compare strings such as "1" rather than numbers.
     */
    private String userSex;    //性别 1 男 2 女
    private String userCountry;
    private String userProvince;
    private String userCity;
    private String userCard;    //身份证照片
    /**
     * Several values mean not passed, so test for "1" explicitly rather than for anything other
     * than "0".
     */
    private String userCardOk;    //实名认证状态 0 未认证 1 通过 2/3 未通过
    private String userWeixinOpenid;    //绑定的微信
    private String easemobPasswd;    //环信密码
    private String companyId;    //绑定企业id
    private String company_name;
    private String company_image;
    private String user_role_type;    //身份类型
    private String user_job_position;    //职位
    private String user_job_company;    //任职公司

    /**
     * 是否企业用户：绑定了企业（companyId 不为空且不为 "0"）
     */
    public boolean isCompanyUser() {
        // StringUtil.isNotNull already rejects null, blank text and the text "null", and "0" is
        // excluded on top of that. So "0", "", " " and "null" all mean no bound company, while
        // "15" gives true.
        return StringUtil.isNotNull(companyId) && !"0".equals(companyId);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserBigImage() {
        return userBigImage;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public String getUserProvince() {
        return userProvince;
    }

    public String getUserCity() {
        return userCity;
    }

    public String getUserCard() {
        return userCard;
    }

    public String getUserCardOk() {
        return userCardOk;
    }

    public String getUserWeixinOpenid() {
        return userWeixinOpenid;
    }

    public String getEasemobPasswd() {
        return easemobPasswd;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_image() {
        return company_image;
    }

    public String getUser_role_type() {
        return user_role_type;
    }

    public String getUser_job_position() {
        return user_job_position;
    }

    public String getUser_job_company() {
        return user_job_company;
    }

    /**
     * These three setters are the only mutators, and every other field keeps the value it was
     * built with.
     */
    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public void setUserWeixinOpenid(String userWeixinOpenid) {
        this.userWeixinOpenid = userWeixinOpenid;
    }
}
