/*
 * Tests that stored system parameters reach PropertiesUtils at context start, on save and on
 * delete, and tests the duplicate-code check.
 */
package com.iflytek.ossp.auth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.ossp.ContextTestBase;
import com.iflytek.ossp.auth.entity.SysParam;
import com.iflytek.ossp.util.PropertiesUtils;

import java.util.Collections;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ParamServiceTest extends ContextTestBase {

	private static SysParam param(Long id, String code, String value) {
		SysParam param = new SysParam();
		param.setId(id);
		param.setParamCode(code);
		param.setParamValue(value);
		return param;
	}

	@Test
	public void startLoadsStoredParametersOverThePropertiesFile() {
		assertEquals("create", PropertiesUtils.getProperty("dataSource.vabase.hbm2ddl"));
		// Saved through the dao rather than the service, and removed from the map, so only the
		// next context start can bring it back.
		dao.save(param(null, "site.name", "ossp"));
		PropertiesUtils.removeProperty("site.name");
		// "update" keeps the table and its row when the second context starts, where "create"
		// would rebuild the schema. The finally block restores "create" because the map is shared
		// with later test classes.
		PropertiesUtils.setProperties(Collections.singletonMap("dataSource.vabase.hbm2ddl", "update"));
		try (ClassPathXmlApplicationContext again = new ClassPathXmlApplicationContext("applicationContext.xml")) {
			assertEquals("ossp", PropertiesUtils.getProperty("site.name"));
		} finally {
			PropertiesUtils.setProperties(Collections.singletonMap("dataSource.vabase.hbm2ddl", "create"));
		}
	}

	@Test
	public void saveDeleteAndCheckCode() {
		ParamService service = context.getBean(ParamService.class);
		SysParam param = param(null, "mail.host", "127.0.0.1");
		// checkCode is true when the code is free for this param: either a new code or the param's
		// own saved code. Another param with the same code gets false, as does a different id
		// reusing mail.port.
		assertTrue(service.checkCode(param));
		service.saveParam(param);
		assertEquals("127.0.0.1", PropertiesUtils.getProperty("mail.host"));

		assertFalse(service.checkCode(param(null, "mail.host", "x")));
		assertTrue(service.checkCode(param));
		service.saveParam(param(null, "mail.port", "25"));
		assertFalse(service.checkCode(param(param.getId(), "mail.port", "x")));

		service.deleteParam(param.getId());
		assertNull(PropertiesUtils.getProperty("mail.host"));
		assertTrue(service.checkCode(param(null, "mail.host", "x")));
	}
}
