/*
 * Builds a Hibernate SessionFactory from JDBC settings and entity packages. All setters should be
 * called before buildSessionFactory, which reads them once.
 */
package com.iflytek.ossp.dao;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.LocalSessionFactoryBuilder;

/**
 * 根据数据库连接参数和实体包构建SessionFactory
 */
public class SessionFactoryBuilder {

	private String url;
	private String username;
	private String password;
	/**
	 * Annotated entity classes in these packages are mapped.
	 */
	private String[] packagesToScan;
	/**
	 * Passed as Hibernate's hbm2ddl.auto setting, which controls schema handling at startup.
	 */
	private String hbm2ddl;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPackagesToScan(String[] packagesToScan) {
		this.packagesToScan = packagesToScan;
	}

	public void setHbm2ddl(String hbm2ddl) {
		this.hbm2ddl = hbm2ddl;
	}

	public SessionFactory buildSessionFactory() {
		// Spring's DriverManagerDataSource opens a new JDBC connection for each request and does
		// not pool them.
		LocalSessionFactoryBuilder builder = new LocalSessionFactoryBuilder(new DriverManagerDataSource(url, username, password));
		builder.scanPackages(packagesToScan);
		builder.setProperty(AvailableSettings.HBM2DDL_AUTO, hbm2ddl);
		return builder.buildSessionFactory();
	}
}
