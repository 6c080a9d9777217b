/*
 * Serializable principal holding only a login name, which toString also returns so the name
 * appears wherever the principal is printed.
 */
package com.iflytek.ossp.shiro;

import java.io.Serializable;

/**
 * 登录用户，作为Shiro的principal
 */
public class ShiroUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String loginName;

	public ShiroUser(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginName() {
		return loginName;
	}

	@Override
	public String toString() {
		return loginName;
	}
}
