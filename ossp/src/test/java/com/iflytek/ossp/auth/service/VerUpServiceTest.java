/*
 * Tests the upgrade-rule service. It covers saving a manage with its sections and their black and
 * special channels, inheritance of file URLs and MD5s, derived adapt modes, duplicate and overlap
 * checks, replacement and deletion, failure handling, and listing live version numbers. All tests
 * of the class share one database, seeded once with a product and four versions, so rows a test
 * leaves behind are seen by the checks of later tests.
 */
package com.iflytek.ossp.auth.service;

import static com.iflytek.ossp.auth.service.ProductVersionServiceTest.version;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.iflytek.ossp.ContextTestBase;
import com.iflytek.ossp.entity.ProductInfo;
import com.iflytek.ossp.entity.VerUpBlackChannel;
import com.iflytek.ossp.entity.VerUpManage;
import com.iflytek.ossp.entity.VerUpSection;
import com.iflytek.ossp.entity.VerUpSpecialChannel;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class VerUpServiceTest extends ContextTestBase {

	@BeforeClass
	public static void versions() {
		ProductInfo product = new ProductInfo();
		product.setId("biz");
		product.setName("bizName");
		product.setCnName("业务");
		dao.save(product);
		version("biz", "1.0", 1, "http://files/1.0", "md5-1.0");
		version("biz", "2.0", 1, "http://files/2.0", "md5-2.0");
		version("biz", "3.0", 0, "http://files/3.0", "md5-3.0");
		version("biz", "4.0", 2, null, null);
	}

	private static VerUpManage manage(String versionNo, int status, VerUpSection... sections) {
		VerUpManage manage = new VerUpManage();
		manage.setBizId("biz");
		manage.setOsId("android");
		manage.setVersionNo(versionNo);
		manage.setStatus(status);
		manage.setVerUpSections(Arrays.asList(sections));
		return manage;
	}

	/**
	 * blacks is a count of empty black-channel objects; the tests only care how many there are.
	 */
	private static VerUpSection section(String lv, String hv, String fileUrl, String fileMd5, int blacks, VerUpSpecialChannel... specials) {
		VerUpSection section = new VerUpSection();
		section.setLv(lv);
		section.setHv(hv);
		section.setIsAuto(1);
		section.setStatus(1);
		section.setFileUrl(fileUrl);
		section.setFileMd5(fileMd5);
		List<VerUpBlackChannel> blackChannels = new ArrayList<VerUpBlackChannel>();
		for (int i = 0; i < blacks; i++) {
			blackChannels.add(new VerUpBlackChannel());
		}
		section.setBlackChannels(blackChannels);
		section.setSpecialChannels(Arrays.asList(specials));
		return section;
	}

	private static VerUpSpecialChannel special(String fileUrl, String fileMd5) {
		VerUpSpecialChannel special = new VerUpSpecialChannel();
		special.setFileUrl(fileUrl);
		special.setFileMd5(fileMd5);
		return special;
	}

	@Test
	public void manageIsSavedWithSectionsAndChannels() {
		VerUpService service = context.getBean(VerUpService.class);
		VerUpManage manage = manage("2.0", 1,
				section("0.1", "0.5", null, null, 0),
				section("0.6", "0.9", "http://files/s", "md5-s", 2, special(null, null)),
				section("1.0", "1.5", null, null, 1),
				section("1.6", "1.9", null, null, 0, special("http://files/x", "md5-x")));
		service.saveManage(manage);

		VerUpManage stored = service.getManage(manage.getId());
		assertEquals("md5-2.0", stored.getProductVersionInfo().getFileMd5());
		List<VerUpSection> sections = stored.getVerUpSections();
		// Sorted by lv text, 0.1, 0.6, 1.0, 1.6, so the checks below do not rely on the order the
		// service returns.
		sections.sort((a, b) -> a.getLv().compareTo(b.getLv()));
		// Expected adapt modes. 0.1 has no file, blacks or specials and gives 0. 0.6 has its own
		// file, 2 blacks and a special and gives 3. 1.0 has only 1 black and gives 1. 1.6 has only
		// a special with its own file and gives 2.
		int[] adaptModes = { 0, 3, 1, 2 };
		for (int i = 0; i < 4; i++) {
			assertEquals(adaptModes[i], (int) sections.get(i).getAdaptMode());
		}
		// A section without a file takes the version's URL and MD5; a special without a file takes
		// its section's.
		assertEquals("http://files/2.0", sections.get(0).getFileUrl());
		assertEquals("md5-2.0", sections.get(0).getFileMd5());
		assertEquals(2, sections.get(1).getBlackChannels().size());
		VerUpSpecialChannel inherited = sections.get(1).getSpecialChannels().get(0);
		assertEquals("http://files/s", inherited.getFileUrl());
		assertEquals("md5-s", inherited.getFileMd5());
		assertEquals("md5-x", sections.get(3).getSpecialChannels().get(0).getFileMd5());

		// checkManageExist is true when a manage already uses the version, and false when the only
		// one is the manage whose id is passed.
		assertTrue(service.checkManageExist(null, "biz", "android", "2.0"));
		assertFalse(service.checkManageExist(manage.getId(), "biz", "android", "2.0"));
		// The range 1.2 to 2.5 overlaps the stored 1.0 to 1.5, so it counts as a repeat, while 2.0
		// to 2.5 touches no stored range. Passing the manage's own id leaves its own sections out.
		assertTrue(service.checkSectionRepeat(null, "biz", "android", "1.2", "2.5", 1));
		assertFalse(service.checkSectionRepeat(null, "biz", "android", "2.0", "2.5", 1));
		assertFalse(service.checkSectionRepeat(manage.getId(), "biz", "android", "1.2", "2.5", 1));

		// A status-0 manage for 1.0 is saved, yet the latest manage is still 2.0.
		service.saveManage(manage("1.0", 0, section("0.1", "0.2", null, null, 1)));
		assertEquals("2.0", service.getLastestManage("biz", "android").getVersionNo());

		// Resaving replaces the sections. One remains and takes the manage's status 0, and of the
		// black channels only the 1 from the 1.0 manage is left in the table.
		manage.setVerUpSections(Collections.singletonList(section("0.1", "0.3", null, null, 0)));
		manage.setStatus(0);
		service.saveManage(manage);
		sections = service.getManage(manage.getId()).getVerUpSections();
		assertEquals(1, sections.size());
		assertEquals(0, (int) sections.get(0).getStatus());
		assertEquals(1, dao.find("from VerUpBlackChannel").size());

		service.deleteManage(manage.getId());
		assertNull(service.getManage(manage.getId()));
		// Deleting removes the manage and its sections alike.
		assertEquals(0, service.getSections(manage.getId()).size());
	}

	@Test
	public void ownFileWithoutMd5GetsTheMd5OfItsDownload() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes the request path, so each file's MD5 is the MD5 of its path text.
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		VerUpService service = context.getBean(VerUpService.class);
		VerUpManage manage = manage("1.0", 1, section("0.1", "0.2", url + "/patch", null, 0, special(url + "/special", null)));
		try {
			service.saveManage(manage);
		} finally {
			server.stop(0);
		}
		VerUpSection section = service.getManage(manage.getId()).getVerUpSections().get(0);
		assertEquals(DigestUtils.md5Hex("/patch"), section.getFileMd5());
		assertEquals(DigestUtils.md5Hex("/special"), section.getSpecialChannels().get(0).getFileMd5());
		// Cleans up the shared class database.
		service.deleteManage(manage.getId());
	}

	@Test
	public void failedSaveLeavesNothing() {
		VerUpService service = context.getBean(VerUpService.class);
		try {
			// No product version 9.9 exists, so the save is rejected with
			// IllegalArgumentException.
			service.saveManage(manage("9.9", 1));
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("未找到版本配置", e.getMessage());
		}
		try {
			// Port 1 on localhost refuses the download of the section file, which has no MD5. The
			// failure surfaces as IllegalStateException, and no manage for 4.0 is left behind.
			service.saveManage(manage("4.0", 1, section("0.1", "0.2", "http://127.0.0.1:1/none", null, 0)));
			fail();
		} catch (IllegalStateException e) {
			assertFalse(service.checkManageExist(null, "biz", "android", "4.0"));
		}
	}

	@Test
	public void versionNosOfLiveVersionsInOrder() {
		VerUpService service = context.getBean(VerUpService.class);
		// The product can be named by its Chinese name, name or id. Order is descending by default
		// and ascending for asc in either case. 3.0 (status 0) and 4.0 (status 2) are not listed,
		// and an empty product name gives an empty list.
		assertEquals(Arrays.asList("2.0", "1.0"), service.getVersionNos("业务", "android"));
		assertEquals(Arrays.asList("1.0", "2.0"), service.getVersionNos("bizName", "android", "asc"));
		assertEquals(Arrays.asList("1.0", "2.0"), service.getVersionNos("biz", "android", "ASC"));
		assertTrue(service.getVersionNos("", "android").isEmpty());
	}
}
