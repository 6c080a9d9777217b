/*
 * Tests product version saving. It covers fetching the MD5 from the file URL, keeping the matching
 * VersionCheck row in step with status and version number, status 0 switching the related upgrade
 * rules off, deletion, and prefix lookup of version numbers. version() is package-visible and
 * static so VerUpServiceTest can reuse it. check() reads the VersionCheck row for business id biz
 * and asserts there is at most one.
 */
package com.iflytek.ossp.auth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;
import com.iflytek.ossp.ContextTestBase;
import com.iflytek.ossp.entity.ProductVersionInfo;
import com.iflytek.ossp.entity.VerUpManage;
import com.iflytek.ossp.entity.VerUpSection;
import com.iflytek.ossp.entity.VersionCheck;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

public class ProductVersionServiceTest extends ContextTestBase {

	static ProductVersionInfo version(String bizId, String versionNo, int status, String fileUrl, String fileMd5) {
		ProductVersionInfo version = new ProductVersionInfo();
		version.setBizId(bizId);
		version.setOsId("android");
		version.setVersionNo(versionNo);
		version.setStatus(status);
		version.setFileUrl(fileUrl);
		version.setFileMd5(fileMd5);
		context.getBean(ProductVersionService.class).saveProductVersion(version);
		return version;
	}

	private static VersionCheck check(String versionNo) {
		List<VersionCheck> checks = dao.find("from VersionCheck where bizId = 'biz' and versionNo = ?", versionNo);
		assertTrue(checks.size() <= 1);
		return checks.isEmpty() ? null : checks.get(0);
	}

	@Test
	public void saveFetchesTheMd5AndStatusZeroTurnsTheRulesOff() throws Exception {
		// Local server on a free port that answers every path with the 7 bytes of "package". It is
		// stopped right after the save, because the download happens inside saveProductVersion.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 7);
			exchange.getResponseBody().write("package".getBytes());
			exchange.close();
		});
		server.start();
		ProductVersionService service = context.getBean(ProductVersionService.class);
		ProductVersionInfo version;
		try {
			assertTrue(service.checkVersionNo(null, "1.0", "biz", "android"));
			// The MD5 is empty but a file URL is given; the test expects the service to fill in
			// the MD5 of the downloaded body.
			version = version("biz", "1.0", 1, "http://127.0.0.1:" + server.getAddress().getPort() + "/p.apk", "");
		} finally {
			server.stop(0);
		}
		assertEquals(DigestUtils.md5Hex("package"), service.getProductVersion(version.getId()).getFileMd5());
		assertEquals(1, (int) check("1.0").getIsValid());
		// A second version 1.0 for the same business and OS is refused, but the version's own id
		// may keep its number.
		assertFalse(service.checkVersionNo(null, "1.0", "biz", "android"));
		assertTrue(service.checkVersionNo(version.getId(), "1.0", "biz", "android"));

		// A manage and a section that point at the version, both live, so the test can see status
		// 0 spread to them.
		VerUpManage manage = new VerUpManage();
		manage.setStatus(1);
		manage.setProductVersionInfo(version);
		dao.save(manage);
		VerUpSection section = new VerUpSection();
		section.setStatus(1);
		section.setProductVersionInfo(version);
		dao.save(section);
		long created = service.getProductVersion(version.getId()).getCreatedTime().getTime();
		version.setCreatedTime(null);
		version.setStatus(0);
		service.saveProductVersion(version);
		// Saving with status 0 sets the check row's isValid and both rules' status to 0. The null
		// createdTime does not replace the stored one.
		assertEquals(0, (int) check("1.0").getIsValid());
		assertEquals(created, service.getProductVersion(version.getId()).getCreatedTime().getTime());
		assertEquals(0, (int) dao.get(VerUpManage.class, manage.getId()).getStatus());
		assertEquals(0, (int) dao.get(VerUpSection.class, section.getId()).getStatus());

		// Renaming the version moves the check row: none remains for 1.0, and 1.1 carries the
		// current validity, 0.
		version.setVersionNo("1.1");
		service.saveProductVersion(version);
		assertNull(check("1.0"));
		assertEquals(0, (int) check("1.1").getIsValid());
	}

	@Test
	public void deleteRemovesItsVersionCheck() {
		ProductVersionService service = context.getBean(ProductVersionService.class);
		ProductVersionInfo version = version("biz", "5.0", 1, null, "md5");
		service.deleteProductVersion(version.getId());
		assertNull(service.getProductVersion(version.getId()));
		assertNull(check("5.0"));
	}

	@Test
	public void versionNosMatchByPrefix() {
		// 2.1.9 has status 0 and is left out, while status 2 is kept. 2.2.0 and the other
		// business's 2.1.5 do not match the prefix or business. The expected order is not string
		// order, where 2.1.10 would come first.
		version("pre", "2.1.3", 1, null, "m");
		version("pre", "2.1.10", 2, null, "m");
		version("pre", "2.1.9", 0, null, "m");
		version("pre", "2.2.0", 1, null, "m");
		version("other", "2.1.5", 1, null, "m");
		List<String> nos = Lists.transform(context.getBean(ProductVersionService.class).getVersionNos("pre", "android", "2.1"), ProductVersionInfo::getVersionNo);
		assertEquals(Arrays.asList("2.1.3", "2.1.10"), nos);
	}
}
