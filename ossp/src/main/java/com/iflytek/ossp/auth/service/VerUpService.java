/*
 * Manages version-upgrade configurations at three levels. At the top is a manage record tied to a
 * ProductVersionInfo by biz, OS and version number. Below it are the manage's sections, and below
 * each section its black-list and special channels. saveManage runs in one authDao.doInTx
 * transaction: it deletes every stored section with its channels, then saves the submitted
 * sections, and each section deletes and re-saves its own channels. Download URL and md5 flow
 * downward: a channel missing them takes its section's, and a section missing them takes the
 * product version's. The read methods rebuild the same three levels, and the check methods detect
 * duplicate configs and overlapping sections.
 */
package com.iflytek.ossp.auth.service;

import com.google.common.collect.Lists;
import com.iflytek.ossp.auth.dao.AuthDao;
import com.iflytek.ossp.dao.IDao;
import com.iflytek.ossp.entity.ProductVersionInfo;
import com.iflytek.ossp.entity.VerUpBlackChannel;
import com.iflytek.ossp.entity.VerUpManage;
import com.iflytek.ossp.entity.VerUpSection;
import com.iflytek.ossp.entity.VerUpSpecialChannel;
import com.iflytek.ossp.util.HttpUtils;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class VerUpService{

	@Resource
	private AuthDao authDao;

	public void saveManage(final VerUpManage manage){
		Integer id = manage.getId();
		Date now = new Date();
		// A new manage is stamped with the current time; an existing one keeps its stored creation
		// time, or gets now if none was stored.
		if(id == null){
			manage.setCreatedTime(now);
		} else{
			VerUpManage old = authDao.get(VerUpManage.class, manage.getId());
			Date createdTime = old.getCreatedTime();
			if(createdTime == null){
				createdTime = now;
			}
			manage.setCreatedTime(createdTime);
		}

		authDao.doInTx(new IDao.Atom(){
			@Override
			public Object exec(){
				String bizId = manage.getBizId();
				String osId = manage.getOsId();
				String versionNo = manage.getVersionNo();
				// The product version must match biz, OS and version exactly; with no match the
				// exception aborts the whole transaction.
				ProductVersionInfo pvi = getProductVersionInfo(bizId, osId, versionNo);
				if(pvi == null){
					throw new IllegalArgumentException("未找到版本配置");
				}
				manage.setProductVersionInfo(pvi);
				// Saving first gives a new manage its id, which the section lookup below and each
				// section's link both need.
				authDao.save(manage);
				// Every stored section is removed, so a section left out of the submitted list is
				// dropped rather than kept.
				List<VerUpSection> oldSections = getSections(manage.getId());
				for(VerUpSection oldSection : oldSections){
					deleteSection(oldSection.getId());
				}
				List<VerUpSection> sections = manage.getVerUpSections();
				for(VerUpSection section : sections){
					section.setVerUpManage(manage);
					// A manage with status 0 forces each of its sections to status 0.
					if(new Integer(0).equals(manage.getStatus())){
						section.setStatus(0);
					}
					saveSection(section);
				}
				return manage;
			}
		});
	}

	public void deleteManage(Integer manageId){
		// Children go first: deleteSection clears each section's channels and the section itself,
		// and only then is the manage row deleted.
		List<VerUpSection> sections = authDao.find("from VerUpSection where verUpManage.id=?", manageId);
		for(VerUpSection section : sections){
			deleteSection(section.getId());
		}
		authDao.bulkUpdate("delete from VerUpManage where id = ?", manageId);
	}

	public VerUpManage getManage(Integer manageId){
		VerUpManage manage = authDao.get(VerUpManage.class, manageId);
		if(manage == null){
			return null;
		}

		// This issues one query per channel type for each section, so five sections cost ten
		// channel queries on top of this one.
		List<VerUpSection> sections = authDao.find("from VerUpSection where verUpManage.id=?", manageId);
		manage.setVerUpSections(sections);
		for(VerUpSection verUpSection : sections){
			List<VerUpBlackChannel> blackChannels = authDao.find(
					"from VerUpBlackChannel where verUpSection.id=?", verUpSection.getId());
			List<VerUpSpecialChannel> specialChannels = authDao.find(
					"from VerUpSpecialChannel where verUpSection.id=?", verUpSection.getId());
			verUpSection.setBlackChannels(blackChannels);
			verUpSection.setSpecialChannels(specialChannels);
		}
		return manage;
	}

	public VerUpManage getLastestManage(String bizId, String osId){
		// The subquery repeats bizId and osId, hence four parameters; the row kept is the one with
		// the greatest versionNo the database finds for that pair.
		VerUpManage manage = authDao
				.findSingle(
						" from VerUpManage where bizId = ? and osId = ? "
								+ "and versionNo = (select max(versionNo) from VerUpManage where bizId = ? and osId = ?)",
						bizId, osId, bizId, osId);
		if(manage == null){
			return null;
		}

		Integer manageId = manage.getId();

		List<VerUpSection> sections = authDao.find("from VerUpSection where verUpManage.id=?", manageId);
		manage.setVerUpSections(sections);
		for(VerUpSection verUpSection : sections){
			List<VerUpBlackChannel> blackChannels = authDao.find(
					"from VerUpBlackChannel where verUpSection.id=?", verUpSection.getId());
			List<VerUpSpecialChannel> specialChannels = authDao.find(
					"from VerUpSpecialChannel where verUpSection.id=?", verUpSection.getId());
			verUpSection.setBlackChannels(blackChannels);
			verUpSection.setSpecialChannels(specialChannels);
		}
		return manage;
	}

	public void deleteSection(Integer sectionId){
		// Channel rows reference the section, so they are deleted before the section row.
		authDao.bulkUpdate("delete from VerUpBlackChannel where verUpSection.id=?", sectionId);
		authDao.bulkUpdate("delete from VerUpSpecialChannel where verUpSection.id=?", sectionId);
		authDao.bulkUpdate("delete from VerUpSection where id=?", sectionId);
	}

	public void saveSection(VerUpSection section){
		// 把区间对应版本的信息关联上
		VerUpManage manage = section.getVerUpManage();
		// The section must already point to its manage, and that manage must carry its
		// ProductVersionInfo; saveManage sets this before calling here.
		if(manage == null){
			throw new IllegalArgumentException("未找到区间所属配置");
		}
		section.setProductVersionInfo(manage.getProductVersionInfo());

		Date now = new Date();
		section.setUpdateTime(now);
		if(section.getId() == null){
			section.setCreatedTime(now);
		}

		// 区间配置有新地址，但没有md5，那现在下载新版本，然后根据下载内容计算新md5
		if(StringUtils.isEmpty(section.getFileMd5()) && !StringUtils.isEmpty(section.getFileUrl())){
			// The md5 is taken from HttpUtils for the file at the section's own URL.
			section.setFileMd5(HttpUtils.getFileMD5(section.getFileUrl()));
		}
		// 如果区间没有配置新版本地址、md5，那将版本管理里的地址、md5填入区间
		if(StringUtils.isEmpty(section.getFileUrl())){
			section.setFileUrl(manage.getProductVersionInfo().getFileUrl());
		}
		if(StringUtils.isEmpty(section.getFileMd5())){
			section.setFileMd5(manage.getProductVersionInfo().getFileMd5());
		}

		// The section is saved before its channels are replaced, so a new section has an id for
		// the deletes and links below.
		authDao.save(section);
		// 先删除该区间原有黑名单再新增
		authDao.bulkUpdate("delete from VerUpBlackChannel where verUpSection.id=?", section.getId());
		// 先删除该区间原有特殊处理渠道再新增
		authDao.bulkUpdate("delete from VerUpSpecialChannel where verUpSection.id=?", section.getId());
		List<VerUpBlackChannel> blackChannels = section.getBlackChannels();
		List<VerUpSpecialChannel> specialChannels = section.getSpecialChannels();

		// adaptMode is 0 with no channels, 1 with black list only, 2 with special only, and 3 with
		// both; two black and zero special channels give 1.
		section.setAdaptMode(0);

		if(blackChannels.size() > 0 && specialChannels.size() > 0){
			section.setAdaptMode(3);	// 选择既配置了黑名单，又配置了特殊渠道
		} else if(blackChannels.size() > 0){
			section.setAdaptMode(1);	// 选择配置了黑名单
		} else if(specialChannels.size() > 0){
			section.setAdaptMode(2);	// 选择配置了特殊渠道
		}
		

		for(VerUpBlackChannel blackChannel : blackChannels){
			blackChannel.setVerUpSection(section);
			blackChannel.setCreatedTime(now);
			authDao.save(blackChannel);
		}

		for(VerUpSpecialChannel specialChannel : specialChannels){
			specialChannel.setVerUpSection(section);
			specialChannel.setCreatedTime(now);
			specialChannel.setUpdateTime(now);
			// 特殊渠道配置有新地址，但没有md5，那现在下载新版本，然后根据下载内容计算新md5
			if(StringUtils.isEmpty(specialChannel.getFileMd5()) && !StringUtils.isEmpty(specialChannel.getFileUrl())){
				specialChannel.setFileMd5(HttpUtils.getFileMD5(specialChannel.getFileUrl()));
			}
			// 如果特殊渠道没有配置新版本地址、md5，那将区间配置里的地址、md5填入特殊渠道
			if(StringUtils.isEmpty(specialChannel.getFileUrl())){
				specialChannel.setFileUrl(section.getFileUrl());
			}
			if(StringUtils.isEmpty(specialChannel.getFileMd5())){
				specialChannel.setFileMd5(section.getFileMd5());
			}
			authDao.save(specialChannel);
		}

	}

	public ProductVersionInfo getProductVersionInfo(String bizId, String osId, String versionNo){
		List<ProductVersionInfo> list = authDao.find("from ProductVersionInfo where bizId=? and osId=? and versionNo=?", bizId, osId, versionNo);
		// Returns the first row found, or null when there is none.
		if(list.size() > 0){
			return list.get(0);
		}
		return null;
	}

	public List<VerUpSection> getSections(Integer manageId){
		return authDao.find("from VerUpSection where verUpManage.id=?", manageId);
	}

	public List<String> getVersionNos(String bizId, String osId){
		return getVersionNos(bizId, osId, "desc");
	}

	public List<String> getVersionNos(String bizId, String osId, String order){
		List<String> blank = Lists.newArrayList();
		// An empty biz or OS returns an empty list without a query. bizId may match the product's
		// id, name or cnName, and only versions with status 1 are listed.
		if(StringUtils.isEmpty(bizId) || StringUtils.isEmpty(osId)){
			return blank;
		}

		// 排序方向直接拼入语句，只允许 asc 或 desc
		String direction = "asc".equalsIgnoreCase(order) ? "asc" : "desc";
		String hql = " select pvi.versionNo from ProductVersionInfo pvi,ProductInfo pi"
				+ "  where pvi.bizId = pi.id and ( pi.id = ? or pi.name = ? or pi.cnName = ?) and pvi.osId = ? and pvi.status = 1"
				+ " order by pvi.versionNo " + direction;
		return authDao.find(hql, bizId, bizId, bizId, osId);
	}

	// ===============校验操作（start）==================
	public boolean checkManageExist(Integer id, String bizId, String osId, String versionNo){
		// True when another manage has the same biz, OS and version; given an id, that record is
		// excluded so saving it unchanged is not a clash.
		if(id == null){
			String hql = "from VerUpManage where bizId=? and osId=? and versionNo=?";
			List<VerUpManage> list = authDao.find(hql, bizId, osId, versionNo);
			return list.size() > 0;
		} else{
			String hql = "from VerUpManage where bizId=? and osId=? and versionNo=? and id != ?";
			List<VerUpManage> list = authDao.find(hql, bizId, osId, versionNo, id);
			return list.size() > 0;
		}
	}

	public boolean checkSectionRepeat(Integer id, String bizId, String osId, String lv, String hv, Integer isAuto){
		// Among sections of status-1 manages for this biz and OS with the same isAuto, a match
		// either contains the new lv or has lv below the new hv with hv at or above it. For
		// example, an existing 2–5 against a new lv of 3 matches the first test.
		if(id == null){
			String hql=" from VerUpSection where verUpManage.bizId=? and verUpManage.osId=?  and verUpManage.status=1 and isAuto=?"
					+" and ((lv<=? and hv>=?) or (lv<? and hv>=?))";
			List<VerUpSection> list = authDao.find(hql, bizId, osId, isAuto, lv, lv, hv, hv);
			return list.size() > 0;
		} else{
			// Here the id excludes sections by their manage's id, not the section's own id.
			String hql=" from VerUpSection where verUpManage.bizId=? and verUpManage.osId=?  and verUpManage.status=1 and isAuto=?"
					+" and ((lv<=? and hv>=?) or (lv<? and hv>=?))  and verUpManage.id!=?";
			List<VerUpSection> list = authDao.find(hql, bizId, osId, isAuto, lv, lv, hv, hv, id);
			return list.size() > 0;
		}
	}
	// ===============校验操作（end）==================

}
