/*
 * Builds this DAO's session factory once the bean has been created, from the dataSource.vabase.*
 * properties read through PropertiesUtils. It hands the factory to HDao through setSessionFactory,
 * so the HQL queries that the services run through this DAO work only once a url is configured.
 */
package com.iflytek.ossp.auth.dao;

import com.iflytek.ossp.dao.HDao;
import com.iflytek.ossp.dao.SessionFactoryBuilder;
import com.iflytek.ossp.util.PropertiesUtils;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 真正DAO层的数据访问类，继承HDAO，用于实现数据库访问
 */
@Component
public class AuthDao extends HDao {

	/**
	 * 采用@PostConstruct在bean创建之后构建SessionFactory
	 */
	@PostConstruct
	public void initSessionFactory() {
		String url = PropertiesUtils.getProperty("dataSource.vabase.url");
		// With no url configured, the method logs at info level and returns without a session
		// factory, so the bean still starts.
		if (StringUtils.isEmpty(url)) {
			LogFactory.getLog(AuthDao.class).info(
					"AuthDao 由于没有找到配置参数,未装配完整");
			return;
		}

		SessionFactoryBuilder sfb = new SessionFactoryBuilder();
		sfb.setUrl(url);
		sfb.setUsername(PropertiesUtils.getProperty("dataSource.vabase.user"));
		sfb.setPassword(PropertiesUtils
				.getProperty("dataSource.vabase.password"));
		sfb.setPackagesToScan(new String[] { "com.iflytek.ossp.entity",
				"com.iflytek.ossp.auth.entity" });
		// The hbm2ddl property falls back to "none" when it is absent.
		sfb.setHbm2ddl(PropertiesUtils.getProperty("dataSource.vabase.hbm2ddl",
				"none"));
		setSessionFactory(sfb.buildSessionFactory());
	}
}
