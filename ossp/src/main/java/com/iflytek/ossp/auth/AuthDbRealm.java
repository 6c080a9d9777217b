/*
 * Implements the four per-login-name lookups that AbstractDbRealm declares (role names, permission
 * names, password and ShiroUser) by passing each login name straight to the injected AuthService
 * and returning its result unchanged.
 */
package com.iflytek.ossp.auth;

import com.iflytek.ossp.auth.service.AuthService;
import com.iflytek.ossp.shiro.AbstractDbRealm;
import com.iflytek.ossp.shiro.ShiroUser;

import java.util.Collection;

import javax.annotation.Resource;

public class AuthDbRealm extends AbstractDbRealm {
	
	@Resource
	private AuthService authService;

	@Override
	protected Collection<String> getRoleNames(String loginName) {
		return authService.getRoleNames(loginName);
	}

	@Override
	protected Collection<String> getPermissionNames(String loginName) {
		return authService.getPermissionNames(loginName);
	}

	@Override
	protected String getPassword(String loginName) {
		return authService.getPassword(loginName);
	}

	@Override
	protected ShiroUser getShiroUser(String loginName) {
		return authService.getShiroUser(loginName);
	}
}
