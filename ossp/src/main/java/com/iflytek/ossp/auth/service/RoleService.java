/*
 * Lists, in id order, the roles whose menu lists contain a given menu id, by joining each role to
 * its menus.
 */
package com.iflytek.ossp.auth.service;

import com.iflytek.ossp.auth.entity.RoleInfo;
import com.iflytek.ossp.dao.HDao;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 角色的操作
 */
@Service
public class RoleService {

	@Resource
	private HDao authDao;

	/**
	 * 拥有该菜单的角色
	 */
	public List<RoleInfo> getRolesByMenu(Long menuId) {
		return authDao.find("select r from RoleInfo r join r.menus m where m.id = ? order by r.id", menuId);
	}
}
