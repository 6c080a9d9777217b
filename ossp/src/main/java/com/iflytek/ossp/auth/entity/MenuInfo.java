/*
 * Persists one menu item in a tree. Each item points to its parent, and a null parent marks a
 * top-level menu. MenuService finds roots by link and walks children by parent id, keeping only
 * visible ones. AuthService uses menu names as permission names through the menus that roles own.
 */
package com.iflytek.ossp.auth.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * 菜单
 */
@Entity
public class MenuInfo {

	@Id
	@GeneratedValue
	private Long id;

	/**
	 * Null for a top-level menu; getRoot selects only menus whose parent is null.
	 */
	@ManyToOne
	private MenuInfo parent;

	private String name;

	/**
	 * For a top-level menu this is compared with the application's context path to find the root.
	 */
	private String link;

	/**
	 * A Boolean, so it may be null. The visible-menu query matches only TRUE, so null behaves like
	 * hidden.
	 */
	private Boolean visible;

	private Integer menuType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public MenuInfo getParent() {
		return parent;
	}

	public void setParent(MenuInfo parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public Integer getMenuType() {
		return menuType;
	}

	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
	}
}
