/*
 * Persists a login account and its roles. AuthService looks up every user by loginName and reads
 * the password, role names and permission names from it.
 */
package com.iflytek.ossp.auth.entity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

/**
 * 用户，拥有若干角色
 */
@Entity
public class UserInfo {

	@Id
	@GeneratedValue
	private Long id;

	private String loginName;

	/**
	 * Returned by AuthService.getPassword as it is stored.
	 */
	private String password;

	/**
	 * Permissions are reached only through these roles and the menus they own.
	 */
	@ManyToMany
	private List<RoleInfo> roles;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public List<RoleInfo> getRoles() {
		return roles;
	}

	public void setRoles(List<RoleInfo> roles) {
		this.roles = roles;
	}
}
