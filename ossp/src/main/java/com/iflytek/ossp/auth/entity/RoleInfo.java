/*
 * Persists a role and the menus it owns. AuthService joins through this list to turn a user's
 * roles into permission names.
 */
package com.iflytek.ossp.auth.entity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

/**
 * 角色，拥有若干菜单
 */
@Entity
public class RoleInfo {

	@Id
	@GeneratedValue
	private Long id;

	private String name;

	/**
	 * The names of these menus become the permission names of every user holding this role.
	 */
	@ManyToMany
	private List<MenuInfo> menus;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MenuInfo> getMenus() {
		return menus;
	}

	public void setMenus(List<MenuInfo> menus) {
		this.menus = menus;
	}
}
