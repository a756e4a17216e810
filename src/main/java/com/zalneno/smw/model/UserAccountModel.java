/*
 * Serializable record of one user account: number, type, balance, frozen amount, status, password
 * and operation time, all held as strings. Each field is public and also has a getter and setter
 * that read and write it directly, so both ways of access see the same value.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 用户账户信息UserAccountEntity
 */
public class UserAccountModel implements Serializable {
	/**
	 * @Fields string_acnno : 账号
	 */
	public String string_acnno;
	/**
	 * @Fields string_type : 账号类型
	 */
	public String string_type;
	/**
	 * @Fields string_balance : 账号余额
	 */
	public String string_balance;
	/**
	 * @Fields string_freezeAmount : 冻结金额
	 */
	public String string_freezeAmount;
	/**
	 * @Fields string_status : 账号状态
	 */
	public String string_status;
	/**
	 * @Fields string_password : 账户密码
	 */
	public String string_password;
	/**
	 * @Fields string_createTime : 操作时间
	 */
	public String string_createTime;
	/**
	 * The getters and setters below are plain pass-throughs named after the underscored fields.
	 * They do no parsing, trimming or validation, so a balance such as "12.50" stays text and
	 * callers must convert it themselves.
	 */
	public String getString_acnno() {
		return string_acnno;
	}
	public void setString_acnno(String string_acnno) {
		this.string_acnno = string_acnno;
	}
	public String getString_type() {
		return string_type;
	}
	public void setString_type(String string_type) {
		this.string_type = string_type;
	}
	public String getString_balance() {
		return string_balance;
	}
	public void setString_balance(String string_balance) {
		this.string_balance = string_balance;
	}
	public String getString_freezeAmount() {
		return string_freezeAmount;
	}
	public void setString_freezeAmount(String string_freezeAmount) {
		this.string_freezeAmount = string_freezeAmount;
	}
	public String getString_status() {
		return string_status;
	}
	public void setString_status(String string_status) {
		this.string_status = string_status;
	}
	public String getString_password() {
		return string_password;
	}
	public void setString_password(String string_password) {
		this.string_password = string_password;
	}
	public String getString_createTime() {
		return string_createTime;
	}
	public void setString_createTime(String string_createTime) {
		this.string_createTime = string_createTime;
	}
}
