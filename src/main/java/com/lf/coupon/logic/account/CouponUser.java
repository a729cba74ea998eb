/*
 * Carries the logged-in user's profile as mutable fields filled through setters. Getters exist
 * only for user_id, name, phone, icon_url, friend_code, easemob_password and taobao_id, so the
 * other values can be stored here but not read back through this class.
 */
package com.lf.coupon.logic.account;

/**
 * 登录用户，字段名与服务器json的key相同
 */
public class CouponUser {
    private String user_id;
    private String name;
    /**
     * The only int field; a user whose sex was never set reads 0 here, not null.
     */
    private int sex;
    private String phone;
    private String icon_url;
    private String friend_code;
    private String birthday;
    private String create_time;
    private String invitation_code;
    private String qq_app_id;
    private String wechat_app_id;
    private String unionid;
    private String easemob_password;
    private String taobao_id;

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * Write-only, like setBirthday through setUnionid below: no getter reads these values back.
     */
    public void setSex(int sex) { this.sex = sex; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getIcon_url() { return icon_url; }
    public void setIcon_url(String icon_url) { this.icon_url = icon_url; }
    public String getFriend_code() { return friend_code; }
    public void setFriend_code(String friend_code) { this.friend_code = friend_code; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    public void setInvitation_code(String invitation_code) { this.invitation_code = invitation_code; }
    public void setQq_app_id(String qq_app_id) { this.qq_app_id = qq_app_id; }
    public void setWechat_app_id(String wechat_app_id) { this.wechat_app_id = wechat_app_id; }
    public void setUnionid(String unionid) { this.unionid = unionid; }
    public String getEasemob_password() { return easemob_password; }
    public void setEasemob_password(String easemob_password) { this.easemob_password = easemob_password; }
    public String getTaobao_id() { return taobao_id; }
    public void setTaobao_id(String taobao_id) { this.taobao_id = taobao_id; }
}
