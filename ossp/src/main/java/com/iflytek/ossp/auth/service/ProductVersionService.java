/*
 * Maintains product versions, each paired with a VersionCheck row keyed by bizId, osId and
 * versionNo whose isValid copies the version's status. Saving rewrites that VersionCheck from the
 * new values, and deleting removes both rows. Saving a version with status 0 also sets status 0 on
 * the VerUpManage and VerUpSection rows linked to it.
 */
package com.iflytek.ossp.auth.service;

import com.google.common.collect.Lists;
import com.iflytek.ossp.dao.HDao;
import com.iflytek.ossp.entity.ProductVersionInfo;
import com.iflytek.ossp.entity.VersionCheck;
import com.iflytek.ossp.util.HttpUtils;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 主要是进行产品版本的操作
 */
@Service
public class ProductVersionService {

	@Resource
	private HDao authDao;

	/**
	 * Counts versions with the same bizId, osId and versionNo and returns true only for zero.
	 * Passing an id excludes that row, so editing version 5 without changing its number still
	 * passes. Parameters are added in placeholder order.
	 */
	public boolean checkVersionNo(Integer id, String versionNo, String bizId, String osId) {
		String hql = "select count(*) from ProductVersionInfo where bizId = ? and osId = ? and versionNo = ? ";
		List<Object> paramValues = Lists.newArrayList();
		paramValues.add(bizId);
		paramValues.add(osId);
		paramValues.add(versionNo);
		if (id != null) {
			hql += " and id != ? ";
			paramValues.add(id);
		}

		Object obj = authDao.findSingle(hql, paramValues.toArray());
		long count = authDao.getCount(obj);
		return count == 0;
	}

	public void saveProductVersion(ProductVersionInfo pctVer) {
		VersionCheck verCheck = new VersionCheck();
		Date now = new Date();
		if (pctVer.getId() != null) {
			ProductVersionInfo old = authDao.get(
					ProductVersionInfo.class, pctVer.getId());

			// The VersionCheck is found by the stored bizId, osId and versionNo, so a changed key
			// moves it. If none matches, a fresh one is saved.
			List<VersionCheck> verChecks = authDao
					.find("from VersionCheck where bizId = ? and osId = ? and versionNo = ?",
							old.getBizId(), old.getOsId(),
							old.getVersionNo());
			if (verChecks.size() > 0) {
				verCheck = verChecks.get(0);
			}

			pctVer.setCreatedTime(old.getCreatedTime());
		} else {
			pctVer.setCreatedTime(now);
		}

		if (pctVer.getPublishTime() == null) 
			pctVer.setPublishTime(now);

		// The MD5 is computed from the file URL only when none is set and a URL is present; an
		// existing value is kept.
		if (StringUtils.isEmpty(pctVer.getFileMd5())
				&& !StringUtils.isEmpty(pctVer.getFileUrl())) {
			pctVer.setFileMd5(HttpUtils.getFileMD5(pctVer.getFileUrl()));
		}

		verCheck.setBizId(pctVer.getBizId());
		verCheck.setOsId(pctVer.getOsId());
		verCheck.setVersionNo(pctVer.getVersionNo());
		verCheck.setIsValid(pctVer.getStatus());
		verCheck.setCreatedTime(pctVer.getCreatedTime());

		authDao.save(pctVer);
		authDao.save(verCheck);

		// 当状态为“否”的时候，把升级管理的状态值都置为“否”
		if (new Integer(0).equals(pctVer.getStatus())) {
			authDao.bulkUpdate(
					"update VerUpManage set status = ? where productVersionInfo.id = ?",
					pctVer.getStatus(), pctVer.getId());
			authDao.bulkUpdate(
					"update VerUpSection set status = ? where productVersionInfo.id = ?",
					pctVer.getStatus(), pctVer.getId());
		}

	}

	public void deleteProductVersion(Integer pvId) {
		ProductVersionInfo pctVer = authDao.get(
				ProductVersionInfo.class, pvId);
		if (pctVer == null) {
			return;
		}

		// The matching VersionCheck is removed by the version's key before the version itself is
		// deleted.
		authDao.bulkUpdate(
				"delete VersionCheck where bizId = ? and osId = ? and versionNo = ?",
				pctVer.getBizId(), pctVer.getOsId(), pctVer.getVersionNo());
		authDao.delete(pctVer);
	}

	public ProductVersionInfo getProductVersion(Integer pvId) {
		return authDao
				.get(ProductVersionInfo.class, pvId);
	}
	
	/**
	 * Returns only versions with status above 0, and each non-empty argument adds a filter.
	 * versionNo is matched as a prefix, so "2.1" also matches "2.10".
	 */
	public List<ProductVersionInfo> getVersionNos(String bizId, String osId, String versionNo){
		String hql = "from ProductVersionInfo where status > 0";
		List<Object> vals = Lists.newArrayList();
		if (!StringUtils.isEmpty(bizId)) {
			hql += " and bizId = ?";
			vals.add(bizId);
		}
		
		if (!StringUtils.isEmpty(osId)) {
			hql += " and osId = ?";
			vals.add(osId);
		}

		if (!StringUtils.isEmpty(versionNo)) {
			hql += " and versionNo like ?";
			vals.add(versionNo + "%");
		}

		hql += " order by versionNo desc";
		return authDao.find(hql, vals.toArray());
	}
}
