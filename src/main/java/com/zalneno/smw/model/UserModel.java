/*
 * Serializable holder of the signed-in user's profile: ids, names, contact details, identity card
 * code, real-name verification level, activity flag, registration source, password and role.
 * Fields are private and are exposed through getters and setters that keep the m prefix, such as
 * getmUserid, and ismIsActive for the boolean. The one piece of logic, hasRealNameVerify, reads
 * mLevel and maps a fixed set of level codes to true.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

public class UserModel implements Serializable {

	private static final String TAG = "UserModel";

    /**
     * A fixed version id keeps serialized copies loadable across compatible field changes.
     */
    private static final long serialVersionUID = 5411847046985129188L;
    private String mUserid;//userId
    private String mLogin;//loginName
    private String mNickname;//nickName
    /**
     * 用户实名认证状态字段。
     * 0201：  身份证照片待审核
     * 0203：  人工审核未通过
     * 02 ：  已认证(老数据)
     * 0204：  直接通过(新数据，接口验证通过)
     * 0205：  人工审核通过  (当人工审核通过后，状态同"已认证"一致)
     * 03： 升级为高级会员
     * 04： 短信发送失败（新）
     * 0202：  身份证审核通过，短信已发送，待支付
     * 0206：  用户支付失败
     * 0207：  验证码连续出错4次，用户锁定
     * 0208：  收货地址方式，用户申请审核时间<24小时
     * 0209：  收货地址方式，用户申请审核时间>24小时，待审核
     * 020a：  收货地址方式，用户申请审核通过，预填姓名、身份证号、手机号，收货地址
     * */
    private String mLevel;//level
    private String mUserName;//userName
    private String mHeaderPhotoUrl;//imgUrl
    private String mSiteId;//siteId
    private String mMobileNum;//mobileNum
    private String mIdCardCode;//credentialsCode
    private String mSex;//gender
    private String mBirthday;//birthday
    private String mEmail;//email
    private String mMobilesBound;//mobilesBound
    /**
     * The bound-email and first-login markers are strings, not booleans, and nothing here
     * interprets their values.
     */
    private String mEmailisbound;
    private String mIsfirstlogin;
    /**
     * 用户当前是否处于登录状态
     */
    private boolean mIsActive;
    
	/**
	 * Source code as an int, 0 until setmUserSource is called.
	 */
	private int mUserSource;//注册用户来源
	
	public int getmUserSource() {
		return mUserSource;
	}

	public void setmUserSource(int mUserSource) {
		this.mUserSource = mUserSource;
	}

	private String mPassword;


    
    private String mName;//theName

    /**
     * Role identifier text, reached through getRole and setRole, the only accessors in this class
     * without the m prefix.
     */
    private String role;//角色的ID

    /**
     * 如果用户级别满足条件(02，0201，0203，0204，0205，03)这些情况，认为有实名验证，
     * @return true有实名验证，false则没有
     */
    public boolean hasRealNameVerify(){
    	// Null is checked before isEmpty, so an unset level returns false without a
    	// NullPointerException; an empty string also returns false.
    	if (mLevel != null && !mLevel.isEmpty()) {
    		// An exact, case-sensitive match against six codes: "02" or "0205" gives true, while
    		// "0202", "0207" and "04" give false even though the field doc lists them.
    		if (mLevel.equals("0201") || mLevel.equals("02") 
    				|| mLevel.equals("0203") || mLevel.equals("0204") || mLevel.equals("0205") || mLevel.equals("03")) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
	public String getmUserid() {
		return mUserid;
	}

	public void setmUserid(String mUserid) {
		this.mUserid = mUserid;
	}

	public String getmLogin() {
		return mLogin;
	}

	public void setmLogin(String mLogin) {
		this.mLogin = mLogin;
	}

	public String getmNickname() {
		return mNickname;
	}

	public void setmNickname(String mNickname) {
		this.mNickname = mNickname;
	}

	public String getmLevel() {
		return mLevel;
	}

	public void setmLevel(String mLevel) {
		this.mLevel = mLevel;
	}

	public String getmHeaderPhotoUrl() {
		return mHeaderPhotoUrl;
	}

	public void setmHeaderPhotoUrl(String mHeaderPhotoUrl) {
		this.mHeaderPhotoUrl = mHeaderPhotoUrl;
	}

	public String getmSiteId() {
		return mSiteId;
	}

	public void setmSiteId(String mSiteId) {
		this.mSiteId = mSiteId;
	}

	public String getmMobileNum() {
		return mMobileNum;
	}

	public void setmMobileNum(String mMobileNum) {
		this.mMobileNum = mMobileNum;
	}

	public String getmIdCardCode() {
		return mIdCardCode;
	}

	public void setmIdCardCode(String mIdCardCode) {
		this.mIdCardCode = mIdCardCode;
	}

	public String getmSex() {
		return mSex;
	}

	public void setmSex(String mSex) {
		this.mSex = mSex;
	}

	public String getmBirthday() {
		return mBirthday;
	}

	public void setmBirthday(String mBirthday) {
		this.mBirthday = mBirthday;
	}

	public String getmEmail() {
		return mEmail;
	}

	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	public String getmMobilesBound() {
		return mMobilesBound;
	}

	public void setmMobilesBound(String mMobilesBound) {
		this.mMobilesBound = mMobilesBound;
	}

	public String getmEmailisbound() {
		return mEmailisbound;
	}

	public void setmEmailisbound(String mEmailisbound) {
		this.mEmailisbound = mEmailisbound;
	}

	public String getmIsfirstlogin() {
		return mIsfirstlogin;
	}

	public void setmIsfirstlogin(String mIsfirstlogin) {
		this.mIsfirstlogin = mIsfirstlogin;
	}



	/**
	 * The boolean getter puts the is prefix on the m-prefixed name, so it reads ismIsActive; it
	 * returns false until setmIsActive(true) is called.
	 */
	public boolean ismIsActive() {
		return mIsActive;
	}

	public void setmIsActive(boolean mIsActive) {
		this.mIsActive = mIsActive;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmPassword() {
		return mPassword;
	}

	public void setmPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

}
