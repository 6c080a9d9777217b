/*
 * Persistent version check record identified by business id, OS id and version number, with a
 * validity flag and a creation time. It has no link to other entities, so it matches a product
 * version only through these three text values.
 */
package com.iflytek.ossp.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * 版本校验信息，与产品版本保持一致
 */
@Entity
public class VersionCheck {

	@Id
	@GeneratedValue
	private Integer id;

	private String bizId;

	private String osId;

	private String versionNo;

	/**
	 * Integer flag; the tests read 1 and 0 from it.
	 */
	private Integer isValid;

	private Date createdTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public String getOsId() {
		return osId;
	}

	public void setOsId(String osId) {
		this.osId = osId;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public Integer getIsValid() {
		return isValid;
	}

	public void setIsValid(Integer isValid) {
		this.isValid = isValid;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
}
