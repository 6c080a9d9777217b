/*
 * Shiro realm that authenticates and authorizes against data the subclass looks up by login name.
 * Login builds a ShiroUser principal together with the stored password. Authorization later reads
 * the login name back from that principal to fetch roles and permissions, so the principal has to
 * stay a ShiroUser.
 */
package com.iflytek.ossp.shiro;

import java.util.Collection;
import java.util.HashSet;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

/**
 * 从数据库认证和授权的Realm，用户、密码、角色和权限由子类按登录名取得
 */
public abstract class AbstractDbRealm extends AuthorizingRealm {

	protected abstract Collection<String> getRoleNames(String loginName);

	protected abstract Collection<String> getPermissionNames(String loginName);

	protected abstract String getPassword(String loginName);

	protected abstract ShiroUser getShiroUser(String loginName);

	/**
	 * 用户不存在时拒绝登录，密码由credentialsMatcher比较
	 */
	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
		// Only a UsernamePasswordToken is accepted; any other token type fails here with
		// ClassCastException.
		String loginName = ((UsernamePasswordToken) token).getUsername();
		String password = getPassword(loginName);
		if (password == null) {
			throw new UnknownAccountException(loginName);
		}
		return new SimpleAuthenticationInfo(getShiroUser(loginName), password, getName());
	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		String loginName = ((ShiroUser) principals.getPrimaryPrincipal()).getLoginName();
		// The role names are copied into a HashSet, so duplicates returned by the subclass
		// collapse into one.
		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo(new HashSet<String>(getRoleNames(loginName)));
		info.addStringPermissions(getPermissionNames(loginName));
		return info;
	}
}
