/*
 * Keeps PropertiesUtils in step with the SysParam table. At startup and after each save, every row
 * is loaded as paramCode to paramValue and passed to PropertiesUtils.setProperties. A delete
 * removes only that one code.
 */
package com.iflytek.ossp.auth.service;

import com.iflytek.ossp.auth.entity.SysParam;
import com.iflytek.ossp.dao.HDao;
import com.iflytek.ossp.util.PropertiesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 主要是进行参数的操作
 */
@Service
public class ParamService {

	@Resource
	private HDao authDao;
	
	@PostConstruct
	private void initParams() {
		Map<String, String> properties = new HashMap<String, String>();
		List<SysParam> params = authDao.find("from SysParam ");
		// Rows sharing a paramCode overwrite each other in the map, so the last one read wins.
		for (SysParam param : params) {
			properties.put(param.getParamCode(), param.getParamValue());
		}
		
		// 设置到参数类中
		PropertiesUtils.setProperties(properties);
	}
	
	public void saveParam(SysParam sysParam) {
		authDao.save(sysParam);
		
		// 再重新初始化一次
		initParams();
	}

	public void deleteParam(Long id) {
		SysParam sysParam = authDao.get(SysParam.class, id);
		String paramCode = sysParam.getParamCode();
		authDao.delete(sysParam);
		
		// 从参数类中移除
		PropertiesUtils.removeProperty(paramCode);
	}
	
	/**
	 * Returns true when no other SysParam uses this code. For an existing param (id set), its own
	 * row is excluded, so saving it again with an unchanged code passes.
	 */
	public boolean checkCode(SysParam sysParam) {
		if (sysParam.getId() == null) {
			List<Object> res = authDao
					.find("from SysParam sp where sp.paramCode = ?" ,
							sysParam.getParamCode());
			if (res.size() > 0) {
				return false;
			} else {
				return true;
			}
		} else {
			List<Object> res = authDao
					.find("from SysParam sp where sp.paramCode = ? and sp.id != ?" ,
							sysParam.getParamCode(), sysParam.getId());
			if (res.size() > 0) {
				return false;
			} else {
				return true;
			}
		}
	}
}
