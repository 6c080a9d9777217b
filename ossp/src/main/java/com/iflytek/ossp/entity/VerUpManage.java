/*
 * Persists an upgrade rule for a business, OS and version, linked to one product version. bizId,
 * osId and versionNo are stored in this row as well as in the linked version, and this class does
 * not keep the copies in step. The list of sections is not persisted, so callers must load and set
 * it themselves.
 */
package com.iflytek.ossp.entity;

import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * 升级管理
 */
@Entity
public class VerUpManage {

	@Id
	@GeneratedValue
	private Integer id;

	private String bizId;

	private String osId;

	private String versionNo;

	private Integer status;

	/**
	 * Many rules may share one product version row.
	 */
	@ManyToOne
	private ProductVersionInfo productVersionInfo;

	private Date createdTime;

	/**
	 * Transient, so Hibernate neither saves nor loads it. It stays null after loading until a
	 * caller sets it.
	 */
	@Transient
	private List<VerUpSection> verUpSections;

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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public ProductVersionInfo getProductVersionInfo() {
		return productVersionInfo;
	}

	public void setProductVersionInfo(ProductVersionInfo productVersionInfo) {
		this.productVersionInfo = productVersionInfo;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public List<VerUpSection> getVerUpSections() {
		return verUpSections;
	}

	public void setVerUpSections(List<VerUpSection> verUpSections) {
		this.verUpSections = verUpSections;
	}
}
