/*
 * Reads login data for one user by login name through the shared DAO. Each method is a single HQL
 * query. The caller gets null when no user matches the single-value lookups, and an empty list
 * when no user matches the list lookups.
 */
package com.iflytek.ossp.auth.service;

import com.iflytek.ossp.dao.HDao;
import com.iflytek.ossp.shiro.ShiroUser;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 按登录名从数据库取得用户的密码、角色和权限；权限名为其角色拥有的菜单名
 */
@Service
public class AuthService {

	@Resource
	private HDao authDao;

	public List<String> getRoleNames(String loginName) {
		// No distinct here, so two roles with the same name yield that name twice.
		return authDao.find("select r.name from UserInfo u join u.roles r where u.loginName = ?", loginName);
	}

	public List<String> getPermissionNames(String loginName) {
		// distinct is needed because several roles may own the same menu. For example, roles A and
		// B both owning menu "X" give "X" once.
		return authDao.find("select distinct m.name from UserInfo u join u.roles r join r.menus m where u.loginName = ?", loginName);
	}

	public String getPassword(String loginName) {
		return authDao.findSingle("select u.password from UserInfo u where u.loginName = ?", loginName);
	}

	public ShiroUser getShiroUser(String loginName) {
		// Reading the login name back confirms that the user exists. If nothing is found, null is
		// returned instead of an empty ShiroUser.
		String name = authDao.findSingle("select u.loginName from UserInfo u where u.loginName = ?", loginName);
		return name == null ? null : new ShiroUser(name);
	}
}
