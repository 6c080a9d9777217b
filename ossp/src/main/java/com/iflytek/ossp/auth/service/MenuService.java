/*
 * Reads the menu tree through the shared DAO. The tree is found by its root link, and its visible
 * items are collected level by level.
 */
package com.iflytek.ossp.auth.service;

import com.iflytek.ossp.auth.entity.MenuInfo;
import com.iflytek.ossp.dao.HDao;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 菜单的操作
 */
@Service
public class MenuService {

	@Resource
	private HDao authDao;

	/**
	 * 链接为应用上下文路径的顶级菜单
	 */
	public MenuInfo getRoot(String contextPath) {
		// order by id together with the single-row fetch means the lowest id wins if several roots
		// share a link.
		return authDao.findSingle("from MenuInfo where parent is null and link = ? order by id", contextPath);
	}

	/**
	 * 父菜单下的可见菜单，recursive为true时包括所有下级
	 */
	public List<MenuInfo> getVisibleMenusByParent(Long parentId, boolean recursive) {
		List<MenuInfo> menus = authDao.find("from MenuInfo where parent.id = ? and visible = ? order by id", parentId, Boolean.TRUE);
		if (recursive) {
			// Looping over a copy is needed because the list being iterated is appended to.
			// Iterating the original would throw ConcurrentModificationException. The order is
			// direct children first, then each child's subtree: for children A and B where A has
			// A1, the result is A, B, A1. Children of a hidden menu are never reached.
			for (MenuInfo menu : new ArrayList<MenuInfo>(menus)) {
				menus.addAll(getVisibleMenusByParent(menu.getId(), true));
			}
		}
		return menus;
	}
}
