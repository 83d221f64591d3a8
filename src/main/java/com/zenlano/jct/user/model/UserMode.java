/*
 * Public-field user holder with the id, phone, nickname and avatar URL.
 */
package com.zenlano.jct.user.model;

/**
 * 用户: the user fields at the top level of the Login, Register and UserCenter answers.
 */
public class UserMode {
	public String userID;
	public String userPhone;
	public String nickname;
	/** avatar image URL */
	public String userFace;
}
