/*
 * Manages channels and their category tree through AuthDao: lookups by id, number or category,
 * saves that stamp create and update times, recursive category deletion, and renumbering that
 * keeps sibling categories ranked 1..n in rankNo order. A category counts as top level when its
 * parentId is null or 0, a test repeated in several queries. saveChannels imports table-like rows
 * through authDao.doInTx, checking each row and stopping at the first bad one. It reports the
 * outcome in a result map instead of throwing.
 */
package com.iflytek.ossp.auth.service;

import com.iflytek.ossp.auth.dao.AuthDao;
import com.iflytek.ossp.dao.IDao;
import com.iflytek.ossp.entity.ChannelCategory;
import com.iflytek.ossp.entity.ChannelInfo;
import com.iflytek.ossp.entity.PlatformInfo;
import com.iflytek.ossp.entity.ProductInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ChannelService{
	
	@Resource
	private AuthDao authDao;
	
	public ChannelInfo getChannelById(Long id) {
		return authDao.get(ChannelInfo.class, id);
	}

	public void deleteChannelById(Long id) {
		 authDao.bulkUpdate("delete from ChannelInfo where id = ?", id);
	}

	/**
	 * Recurses depth-first, so children go before their parent. Channels in each category have
	 * their category set to null before that category row is deleted, so no channel is left
	 * pointing at a removed category. Example: deleting 1 with child 2 handles 2's channels and
	 * row first, then 1's.
	 */
	public void deleteChannelCategory(Integer id) {
		List<ChannelCategory> children = authDao
				.find("from ChannelCategory where parentId = ?", id);
		for (ChannelCategory child : children) {
			deleteChannelCategory(child.getId());
		}
		authDao.bulkUpdate("update ChannelInfo set category = null where category.id = ?", id);
		authDao.bulkUpdate("delete from ChannelCategory where id = ?", id);
	}

	/**
	 * Renumbers the top-level categories 1..n in their current rankNo order, then each one's
	 * direct children 1..m; deeper levels are not touched. Example: top ranks 3, 7, 9 become 1, 2,
	 * 3.
	 */
	public void sortChannelCategory() {
		// 对顶级分类进行排序,从1开始
		String hql = "from ChannelCategory where parentId is null or parentId = 0 order by rankNo";
		List<ChannelCategory> pList = authDao.find(hql);

		for (int i = 0; i < pList.size(); i++) {
			ChannelCategory pCate = pList.get(i);
			pCate.setRankNo(i + 1);

			authDao.save(pCate);

			// 对子分类进行编号
			String _hql = "from ChannelCategory where parentId = ? order by rankNo";
			List<ChannelCategory> list = authDao.find(_hql, pCate.getId());
			for (int j = 0; j < list.size(); j++) {
				ChannelCategory cate = list.get(j);
				cate.setRankNo(j + 1);

				authDao.save(cate);
			}
		}
	}

	/**
	 * Moves one category to position sortNo among its siblings and renumbers them all. Example:
	 * siblings A(1), B(2), C(3) with C moved to 1 gives C, A, B ranked 1, 2, 3. Returns quietly
	 * when the id is not found.
	 */
	public void sortChannelCategory(Integer id, Integer sortNo) {
		ChannelCategory cc = authDao.get(ChannelCategory.class, id);
		if (cc == null) {
			return;
		}
		
		List<ChannelCategory> list;
		// A parentId of null or 0 both place the category among the top-level siblings.
		if (cc.getParentId() != null && cc.getParentId() != 0){
			list = authDao.find("from ChannelCategory where parentId = ? order by rankNo", cc.getParentId());
		} else {
			list = authDao.find("from ChannelCategory where parentId is null or parentId = 0 order by rankNo");
		}
		
		// 排序
		if (sortNo <= 0) {
			sortNo = 1;
		}
		
		if (sortNo > list.size()) {
			sortNo = list.size();
		}
		
		// Removal needs cc to match its own entry in the fetched list (by equals), otherwise the
		// category would appear twice.
		list.remove(cc);
		list.add(sortNo -1, cc);
		
		// 重新给列表编号
		for (int i = 0; i < list.size(); i++) {
			ChannelCategory e = list.get(i);
			e.setRankNo(i + 1);
			
			authDao.save(e);
		}
	}
	
	public ChannelInfo getChannelByNo(String channelNo) {
		// Only Chinese-language ('zh') channels are searched; with duplicates the lowest id wins,
		// and null is returned when none match.
		List<ChannelInfo> list = authDao.find("from ChannelInfo where  language = 'zh' and channelNo=? order by id", channelNo);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	public ChannelCategory getChannelCategoryById(Integer id) {
		return authDao.get(ChannelCategory.class, id);
	}
	
	public List<ChannelCategory> getAllChannelCategorys() {
		return authDao.find("from ChannelCategory where status = '1' order by id");
	}
	
	public List<ChannelCategory> getTopChannelCategorys() {
		return authDao.find("from ChannelCategory where status = '1' and (parentId is null or parentId = 0) order by rankNo");
	}

	public List<ChannelInfo> getAllChannels() {
		return authDao.find("from ChannelInfo where status='1' and language = 'zh' order by id");
	}

	/**
	 * 根据父类获取下级分类
	 */
	public List<ChannelCategory> getChannelCategorysByParent(Integer... pids) {
		// A null or empty argument returns an empty list without querying.
		if (ArrayUtils.isEmpty(pids)) {
			return new ArrayList<ChannelCategory>();
		}

		// The ids are joined into the in(...) clause, e.g. (3, 5) becomes "in(3,5)".
		String _pids = StringUtils.join(pids, ",");
		return authDao.find("from ChannelCategory where status='1' and parentId in(" + _pids + ")");
	}

	public List<ChannelInfo> getChannelsByCategory(Integer... categoryIds) {
		if (ArrayUtils.isEmpty(categoryIds)) {
			return new ArrayList<ChannelInfo>();
		}
		
		String _ids = StringUtils.join(categoryIds, ",");
		return authDao.find("from ChannelInfo where status='1' and language = 'zh' and category.id in(" + _ids + ")");
	}
	
	/**
	 * On update the stored createTime is kept and only updateTime moves; new channels get both set
	 * to now. Language defaults to "zh" when empty.
	 */
	public void saveChannel(ChannelInfo channel) {
		if (channel == null) {
			return;
		}
		
		Date now = new Date();
		channel.setUpdateTime(now);
		if (channel.getId() != null) {
			ChannelInfo old = authDao.get(ChannelInfo.class, channel.getId());
			channel.setCreateTime(old.getCreateTime());
		} else {
			channel.setCreateTime(now);
		}
		
		if (StringUtils.isEmpty(channel.getLanguage())) {
			channel.setLanguage("zh");
		}
		authDao.save(channel);
	}
	
	public void saveChannelCategory(ChannelCategory cate) {
		if (cate == null) {
			return;
		}
		
		Date now = new Date();
		if (cate.getId() != null) {
			// On update, a category cannot be its own parent.
			if (cate.getId().equals(cate.getParentId())) {
				throw new RuntimeException("所属分类不能是自己");
			}
			
			ChannelCategory old = authDao.get(ChannelCategory.class, cate.getId());
			cate.setCreateTime(old.getCreateTime());
		} else {
			cate.setCreateTime(now);
		}
		
		// A missing rankNo places the category after its existing siblings: a parent with 4
		// children gives rank 5.
		if (cate.getRankNo() == null) {
			// 计算序号
			long cnt = 0L;
			if (cate.getParentId() != null && cate.getParentId() != 0) {
				Object obj = authDao.findSingle("select count(*) from ChannelCategory where parentId = ?", cate.getParentId());
				cnt = authDao.getCount(obj);
			} else {
				Object obj = authDao.findSingle("select count(*) from ChannelCategory where parentId is null or parentId = 0");
				cnt = authDao.getCount(obj);
			}
			cate.setRankNo(new Long(cnt + 1).intValue());
		}
		
		authDao.save(cate);
	}
	
	/**
	 * Each row holds eight columns: product cnName, platform id, 8-digit channel number, name,
	 * category name, person in charge, status text and description.
	 */
	public Map<String, Object> saveChannels(final List<List<Object>> channels) {
		Map<String, Object> result = new HashMap<String, Object>();
		final Date now = new Date();

		try {
			authDao.doInTx(new IDao.Atom() {
				public Object exec() {
					// Numbers already seen in this batch, so duplicates inside the import are
					// caught as well as those already stored.
					Set<String> channelNos = new HashSet<String>();
					for (int i = 0; i < channels.size(); i++) {
						List<Object> channel = channels.get(i);
						ChannelInfo channelInfo = new ChannelInfo();
						
						ProductInfo product = null;
						PlatformInfo platform = null;
						ChannelCategory channelCategory = null;
						
						String channelNo = "";
						String channelName = "";
						String channeller = "";
						String channelStatus = "0";
						String channelDesc = "";
						// 产品名称
						if (channel.get(0) == null) {
							// Reported rows are the index plus two, so element 0 is reported as
							// row 2; columns are 1-based.
							throw new RuntimeException(String.format(
									"第%s行，第%s列数据出错，产品名称不正确", i + 2, 1));
						}
						product = authDao.findSingle("from ProductInfo where cnName = ?", channel.get(0).toString());
						if (product == null) {
							throw new RuntimeException(String.format(
									"第%s行，第%s列数据出错，产品名称不正确", i + 2, 1));
						}
						
						// 平台名称
						if (channel.get(1) == null) {
							throw new RuntimeException(String.format(
									"第%s行，第%s列数据出错，平台名称不正确", i + 2, 2));
						}
						// The platform is looked up by primary key, using the cell text as the id.
						platform = authDao.get(PlatformInfo.class, channel.get(1).toString());
						if (platform == null) {
							throw new RuntimeException(String.format(
									"第%s行，第%s列数据出错，平台名称不正确", i + 2, 2));
						}
						
						// 渠道编号
						channelNo = Objects.toString(channel.get(2), "");
						// The number must be exactly eight digits: "12345678" passes, while
						// "1234567" or "1234567a" fails.
						if (channelNo.length() != 8 || !channelNo.matches("[0-9]+")){
							throw new RuntimeException(String.format(
									"第%s行，第%s列数据出错，渠道编号格式不正确", i + 2, 3));
						}
						// This check is not limited to language 'zh', so any stored channel with
						// the number blocks the row.
						List<Object> existed = authDao.find("from ChannelInfo where channelNo = ?", channelNo);
						if (existed.size() > 0 || channelNos.contains(channelNo)) {
							throw new RuntimeException(String.format(
									"第%s行，第%s列数据出错，渠道编号重复或已存在", i + 2, 3));
						}
						channelNos.add(channelNo);

						// 渠道名称
						channelName = Objects.toString(channel.get(3), "");

						// 渠道类型
						if (channel.get(4) == null) {
							throw new RuntimeException(String.format(
									"第%s行，第%s列数据出错，渠道类型不正确", i + 2, 5));
						}
						// parentId != 0 leaves out top-level categories; rows with a null parentId
						// also fail this comparison under SQL null rules, so only subcategories
						// match.
						channelCategory = authDao.
								findSingle("from ChannelCategory where categoryName = ? and parentId != 0 ", channel.get(4).toString());   
						if (channelCategory == null) {
							throw new RuntimeException(String.format(
									"第%s行，第%s列数据出错，渠道类型不存在", i + 2, 5));
						}

						// 渠道负责人
						channeller = Objects.toString(channel.get(5), "");

						// 渠道状态
						channelStatus = channel.get(6) == null ? "0"
								: channel.get(6).toString().trim().equals("有效") ? "1"
										: "0";

						// 渠道描述
						channelDesc = Objects.toString(channel.get(7), "");

						channelInfo.setProductId(product.getId());
						channelInfo.setPlatformId(platform.getId());
						channelInfo.setChannelNo(channelNo);
						channelInfo.setChannelName(channelName);
						channelInfo.setCategory(channelCategory);
						channelInfo.setChannelUser(channeller);
						channelInfo.setStatus(channelStatus);
						channelInfo.setChannelDesc(channelDesc);
						channelInfo.setLanguage("zh");
						channelInfo.setUpdateTime(now);
						channelInfo.setCreateTime(now);

						authDao.save(channelInfo);
					}
					return new Object();
				}
			});

		} catch (Exception e) {
			result.put("errMsg", e.getMessage());
			return result;
		}

		result.put("message",
				String.format("成功导入%s个渠道", channels.size()));

		return result;
	}
}
