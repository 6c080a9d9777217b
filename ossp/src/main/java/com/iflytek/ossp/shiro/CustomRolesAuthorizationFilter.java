/*
 * Lets a request through when the Shiro subject has a principal and is either the user logged in
 * as admin or holds at least one role listed in the chain entry. Each denial after a principal is
 * found queues an asynchronous reload of the filter definitions, so role and menu changes reach
 * later requests.
 */
package com.iflytek.ossp.shiro;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authz.AuthorizationFilter;
import org.springframework.stereotype.Component;

/**
 * 修改shiro 自定义角色授权Filter
 *
 */
@Component
public class CustomRolesAuthorizationFilter extends AuthorizationFilter {

	// 注入过滤器工厂类，用于重新加载权限过滤信息
	@Resource
	private CustomShiroFilterFactoryBean customShiroFilterFactoryBean;

	/**
	 * 判断用户是否拥有其中一个角色，如有则放行
	 *
	 * @param request
	 *            req
	 * @param response
	 *            resp
	 * @param mappedValue
	 *            角色值
	 * @return true or false
	 * @throws IOException
	 */
	public boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) throws IOException {
		Subject subject = getSubject(request, response);
		ShiroUser su = (ShiroUser) subject.getPrincipal();
		if (su == null) {
			return false;
		}

		// admin 拥有最大的权限，可以直接访问所有页面
		if ("admin".equals(su.getLoginName())) {
			return true;
		}

		// The bracketed part of an entry arrives split on commas, so roles[a,b] becomes {"a","b"};
		// an empty list denies everyone except admin.
		String[] rolesArray = (String[]) mappedValue;

		// 没有角色限制，不允许访问
		if (rolesArray == null || rolesArray.length == 0) {
			customShiroFilterFactoryBean.loadFilters();
			return false;
		}

		for (String roleName : rolesArray) {
			if (subject.hasRole(roleName)) {
				return true;
			}
		}
		customShiroFilterFactoryBean.loadFilters();
		return false;
	}
}
