package com.iflytek.ossp.shiro;

import com.google.common.collect.Lists;
import com.iflytek.ossp.auth.entity.MenuInfo;
import com.iflytek.ossp.auth.entity.RoleInfo;
import com.iflytek.ossp.auth.service.MenuService;
import com.iflytek.ossp.auth.service.RoleService;
import com.iflytek.ossp.service.ApplicationContextProvider;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.shiro.config.Ini;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.util.CollectionUtils;
import org.apache.shiro.web.filter.mgt.FilterChainManager;
import org.apache.shiro.web.filter.mgt.PathMatchingFilterChainResolver;
import org.apache.shiro.web.servlet.AbstractShiroFilter;
import org.springframework.web.context.ServletContextAware;

/**
 * 重写ShiroFilterFactoryBean，支持动态加载权限过滤
 *
 */
public class CustomShiroFilterFactoryBean extends ShiroFilterFactoryBean implements ServletContextAware {

	private static final Log logger = LogFactory.getLog(CustomShiroFilterFactoryBean.class);

	/**
	 * Separates the generated definition lines, which Ini reads one entry per line.
	 */
	private static final String CRLF = System.getProperty("line.separator", "\r\n");

	/** 静态配置的过滤链定义 */
	private String filterChainDefinitions = "";

	/**
	 * Null until setServletContext runs; loadFilterDefinitions does nothing while it is null.
	 */
	private ServletContext sc = null;

	@Resource
	private MenuService menuService;

	@Resource
	private RoleService roleService;

	/**
	 * A single thread runs queued reloads one at a time in order; destroy shuts it down.
	 */
	private ExecutorService pool = Executors.newSingleThreadExecutor();

	/**
	 * The same instance is reused for every reload; the pool only calls its run method and never
	 * starts it as a thread.
	 */
	private LoadFiltersThread loadFiltersThread = new LoadFiltersThread();

	@PostConstruct
	public void init(){
		// Runs only while AUTH_URL is empty, so an already filled value is left as it is.
		if(StringUtils.isEmpty(ApplicationContextProvider.AUTH_URL)){
			String loginUrl = getLoginUrl();
			ApplicationContextProvider.SUCCESS_URL = getSuccessUrl();
			// With login URL "a/login?x=1&service=b&y=2", group 1 is "a/login" and group 2 is "b".
			Pattern pattern = Pattern.compile("^(.*?)\\?.*?service=(.*?)(&|$)");
			Matcher matcher = pattern.matcher(loginUrl);

			// With no match the static URLs keep their earlier values and are logged as they are.
			if(matcher.find()){
				String authUrl = matcher.group(1);
				String serviceUrl = matcher.group(2);
				ApplicationContextProvider.AUTH_URL = authUrl;
				ApplicationContextProvider.SERVICE_URL = serviceUrl;
			}
			logger.info("sso auth url : " + ApplicationContextProvider.AUTH_URL);
			logger.info("sso service url : " + ApplicationContextProvider.SERVICE_URL);
		}
	}

	public String getFilterChainDefinitions(){
		return filterChainDefinitions;
	}

	/**
	 * 设置filterChainDefinitions的Ant风格的过滤定义。
	 * 这里只保存定义，在 #setServletContext时加载过滤链定义
	 * 
	 * @param definitions
	 *            Ant-Style Chain Definitions
	 */
	@Override
	public void setFilterChainDefinitions(String definitions){
		// Overriding without calling the parent means Shiro never parses this text directly; it
		// only takes effect as the prefix built in loadFilterDefinitions.
		this.filterChainDefinitions = definitions;
	}

	@Override
	public void setServletContext(ServletContext servletContext){
		this.sc = servletContext;
		loadFilterDefinitions();
	}

	/**
	 * 异步重新加载权限配置规则
	 */
	public void loadFilters(){
		// Returns at once; the rebuild happens later on the pool thread.
		pool.execute(loadFiltersThread);
	}

	private class LoadFiltersThread extends Thread{
		@Override
		public void run(){
			try{
				logger.debug("重新加载权限过滤信息");
				loadFilterDefinitions();
				AbstractShiroFilter sf = (AbstractShiroFilter) CustomShiroFilterFactoryBean.this.getObject();
				// createFilterChainManager reads the map that loadFilterDefinitions has just set,
				// so these two calls must stay in this order.
				FilterChainManager fcm = createFilterChainManager();
				PathMatchingFilterChainResolver cr = (PathMatchingFilterChainResolver) sf.getFilterChainResolver();
				cr.setFilterChainManager(fcm);
			} catch(Exception e){
				logger.error("重新加载权限过滤失败", e);
			}
		}
	}

	@PreDestroy
	public void destroy(){
		pool.shutdown();
	}

	/**
	 * 根据菜单及其角色配置加载过滤链定义
	 */
	public void loadFilterDefinitions(){
		if(null == sc){
			logger.info("web 应用上下文没有拿到,无法加载权限过滤信息");
			return;
		}

		String contextPath = sc.getContextPath();
		StringBuffer defs = new StringBuffer(filterChainDefinitions);

		MenuInfo root = menuService.getRoot(contextPath);
		if(root != null){
			List<MenuInfo> menus = menuService.getVisibleMenusByParent(root.getId(), true);
			for(MenuInfo menu : menus){
				if(menu.getVisible() && new Integer(2).equals(menu.getMenuType())){
					String link = menu.getLink();
					// Empty links and absolute links starting with http are skipped.
					if(StringUtils.isEmpty(link) || StringUtils.startsWith(link, "http")){
						continue;
					}
					// For example, " /ctx/ver/list?x=1" under context /ctx becomes "/ver/list".
					link = link.trim().replaceAll("\\?.*$", "");
					if(link.startsWith(contextPath)){
						link = link.substring(contextPath.length());
					}
					if(!link.startsWith("/")){
						link = "/" + link;
					}
					List<RoleInfo> roles = roleService.getRolesByMenu(menu.getId());
					List<String> roleNames = Lists.newArrayList();
					for(RoleInfo role : roles){
						roleNames.add(role.getName());
					}
					// A menu with no roles yields an entry with empty brackets.
					String roleStr = StringUtils.join(roleNames, ",");
					// roles 自定义角色授权 Filter 解析配置
					defs.append(CRLF);
					defs.append(String.format("%s = roles[%s]", link, roleStr));// 添加菜单对应的角色
				}
			}
		}
		defs.append(CRLF);
		defs.append("/** = user");
		String definitions = defs.toString();

		logger.debug("shiro filter chain : " + definitions);

		Ini ini = new Ini();
		ini.load(definitions);

		// Lines without a section header go into the default "" section, which is used when no
		// urls section is declared.
		Ini.Section section = ini.getSection("urls");

		if(CollectionUtils.isEmpty(section)){
			section = ini.getSection("");
		}
		setFilterChainDefinitionMap(section);

	}
}
