/*
 * Tests the channel service against a real context: saving, reading and deleting channels,
 * numbering and reordering categories, and importing channel rows from lists of cell values. The
 * helpers save through the service so its defaults apply. rank re-reads a category from the
 * service, because reordering may change ranks stored for objects the test still holds.
 */
package com.iflytek.ossp.auth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.iflytek.ossp.ContextTestBase;
import com.iflytek.ossp.entity.ChannelCategory;
import com.iflytek.ossp.entity.ChannelInfo;
import com.iflytek.ossp.entity.PlatformInfo;
import com.iflytek.ossp.entity.ProductInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ChannelServiceTest extends ContextTestBase {

	private static ChannelCategory category(Integer parentId, String name) {
		ChannelCategory category = new ChannelCategory();
		category.setParentId(parentId);
		category.setCategoryName(name);
		category.setStatus("1");
		context.getBean(ChannelService.class).saveChannelCategory(category);
		return category;
	}

	private static ChannelInfo channel(String no, ChannelCategory category) {
		ChannelInfo channel = new ChannelInfo();
		channel.setChannelNo(no);
		channel.setCategory(category);
		channel.setStatus("1");
		context.getBean(ChannelService.class).saveChannel(channel);
		return channel;
	}

	private static int rank(ChannelCategory category) {
		return context.getBean(ChannelService.class).getChannelCategoryById(category.getId()).getRankNo();
	}

	@Test
	public void saveGetAndDeleteChannels() {
		ChannelService service = context.getBean(ChannelService.class);
		// Saved with no category; the test expects the service to default the language to "zh".
		ChannelInfo channel = channel("10000001", null);
		assertEquals("zh", channel.getLanguage());
		long created = service.getChannelById(channel.getId()).getCreateTime().getTime();

		// createTime is cleared before the update to show that the service keeps the stored
		// creation time instead of writing null.
		channel.setCreateTime(null);
		channel.setChannelName("renamed");
		service.saveChannel(channel);
		ChannelInfo stored = service.getChannelByNo("10000001");
		assertEquals("renamed", stored.getChannelName());
		assertEquals(created, stored.getCreateTime().getTime());

		service.deleteChannelById(channel.getId());
		assertNull(service.getChannelById(channel.getId()));
		assertNull(service.getChannelByNo("10000001"));
	}

	@Test
	public void categoriesAreRankedSortedAndDeletedWithTheirChildren() {
		ChannelService service = context.getBean(ChannelService.class);
		// Categories whose parent is null or 0 are numbered as one top-level group, a=1, b=2, c=3,
		// while the child of a starts again at 1.
		ChannelCategory a = category(null, "a");
		ChannelCategory b = category(0, "b");
		ChannelCategory c = category(null, "c");
		ChannelCategory child = category(a.getId(), "a1");
		assertEquals(Arrays.asList(1, 2, 3, 1), Arrays.asList(a.getRankNo(), b.getRankNo(), c.getRankNo(), child.getRankNo()));

		// Moving c to position 0 puts it first and shifts the others down, giving c=1, a=2, b=3. A
		// position past the end (9) puts it last again.
		service.sortChannelCategory(c.getId(), 0);
		assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(rank(a), rank(b), rank(c)));
		service.sortChannelCategory(c.getId(), 9);
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(rank(a), rank(b), rank(c)));

		// A category may not be its own parent; the service throws with the message checked below.
		a.setParentId(a.getId());
		try {
			service.saveChannelCategory(a);
			fail();
		} catch (RuntimeException e) {
			assertEquals("所属分类不能是自己", e.getMessage());
		}

		// Deleting a removes its child category too, while a channel in that child is kept with
		// its category cleared. sortChannelCategory() then closes the gap, giving b=1 and c=2.
		ChannelInfo channel = channel("10000002", child);
		service.deleteChannelCategory(a.getId());
		assertNull(service.getChannelCategoryById(a.getId()));
		assertNull(service.getChannelCategoryById(child.getId()));
		assertNull(service.getChannelById(channel.getId()).getCategory());
		service.sortChannelCategory();
		assertEquals(Arrays.asList(1, 2), Arrays.asList(rank(b), rank(c)));
	}

	@Test
	public void importStopsAtTheFirstBadRowAndSavesNothing() {
		ChannelService service = context.getBean(ChannelService.class);
		ProductInfo product = new ProductInfo();
		product.setId("p1");
		product.setCnName("产品");
		dao.save(product);
		PlatformInfo platform = new PlatformInfo();
		platform.setId("android");
		dao.save(platform);
		// The import is expected to find this category by name even though its parent is 99, so it
		// is not top-level.
		ChannelCategory type = category(99, "type");

		// Eight columns in order. Column 1 is the product's Chinese name, column 2 the platform
		// id, column 3 the channel number (which the second row breaks with "2000x"), column 5 the
		// category name and column 7 the status text.
		List<Object> good = Arrays.<Object>asList("产品", "android", "20000001", "name", "type", "user", "有效", "desc");
		List<Object> badNo = Arrays.<Object>asList("产品", "android", "2000x", "name", "type", "user", "有效", "desc");
		Map<String, Object> result = service.saveChannels(Arrays.asList(good, badNo));
		// Row numbers in the errors are list index + 2: the bad row is index 1 and is reported as
		// row 3. The good row before it is not saved either, so the batch is all or nothing.
		assertEquals("第3行，第3列数据出错，渠道编号格式不正确", result.get("errMsg"));
		assertNull(service.getChannelByNo("20000001"));

		List<Object> second = Arrays.<Object>asList("产品", "android", "20000002", "name2", "type", "user", "无效", "desc");
		// 无效 in the status column is stored as status "0", and the product name 产品 resolves to id
		// p1.
		result = service.saveChannels(Arrays.asList(good, second));
		assertEquals("成功导入2个渠道", result.get("message"));
		ChannelInfo saved = service.getChannelByNo("20000001");
		assertEquals("p1", saved.getProductId());
		assertEquals(type.getId(), saved.getCategory().getId());
		assertEquals("0", service.getChannelByNo("20000002").getStatus());

		// Re-importing an existing number fails; with a single row, index 0 is reported as row 2.
		assertEquals("第2行，第3列数据出错，渠道编号重复或已存在", service.saveChannels(Arrays.asList(good)).get("errMsg"));
		List<Object> unknown = Arrays.<Object>asList("无", "android", "20000003", "n", "type", "u", "有效", "d");
		assertTrue(((String) service.saveChannels(Arrays.asList(unknown)).get("errMsg")).contains("产品名称不正确"));

		// Name, user and description may be null, but a null channel number is reported as a
		// format error.
		List<Object> blanks = Arrays.<Object>asList("产品", "android", "20000004", null, "type", null, "有效", null);
		assertEquals("成功导入1个渠道", service.saveChannels(Arrays.asList(blanks)).get("message"));
		List<Object> noNumber = Arrays.<Object>asList("产品", "android", null, "n", "type", "u", "有效", "d");
		assertEquals("第2行，第3列数据出错，渠道编号格式不正确", service.saveChannels(Arrays.asList(noNumber)).get("errMsg"));
	}
}
