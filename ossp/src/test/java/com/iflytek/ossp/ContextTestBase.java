/*
 * Base for Spring tests. Before each test class it points the data source URL at a fresh in-memory
 * H2 database, starts the context and keeps the "authDao" bean; after the class it closes the
 * context.
 */
package com.iflytek.ossp;

import com.iflytek.ossp.dao.HDao;
import com.iflytek.ossp.util.PropertiesUtils;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 每个测试类在一个新的内存数据库上启动程序自己的applicationContext.xml
 */
public abstract class ContextTestBase {
	protected static ClassPathXmlApplicationContext context;
	protected static HDao dao;
	private static int databases;

	@BeforeClass
	public static void startContext() {
		// The pre-increment gives test1, test2 and so on, one per class, and DB_CLOSE_DELAY=-1
		// keeps each database alive between connections. The URL is set before the context is
		// built so the context can read it.
		PropertiesUtils.setProperties(Collections.singletonMap("dataSource.vabase.url", "jdbc:h2:mem:test" + ++databases + ";DB_CLOSE_DELAY=-1"));
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
		dao = context.getBean("authDao", HDao.class);
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}
}
