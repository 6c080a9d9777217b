/*
 * Persistent upgrade section. Each row belongs to one VerUpManage and one ProductVersionInfo
 * through many-to-one links, and holds its own status, isAuto, lv, hv and adaptMode, plus an
 * optional file URL with its MD5. The black and special channel lists are marked transient, so JPA
 * neither stores nor loads them with the section, and whoever reads or writes a section has to
 * fill or save them separately. Special channels point back here through their own many-to-one
 * column.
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
 * 升级区间
 */
@Entity
public class VerUpSection {

	@Id
	@GeneratedValue
	private Integer id;

	/**
	 * Many-to-one, so many sections may share one VerUpManage; the foreign key is kept in this
	 * table.
	 */
	@ManyToOne
	private VerUpManage verUpManage;

	@ManyToOne
	private ProductVersionInfo productVersionInfo;

	private Integer status;

	private Integer isAuto;

	/**
	 * lv and hv are kept as text. Compared with String.compareTo, "1.10" sorts before "1.9".
	 */
	private String lv;

	private String hv;

	private String fileUrl;

	private String fileMd5;

	/**
	 * Integer rather than int, so an unset value stays null instead of 0.
	 */
	private Integer adaptMode;

	private Date createdTime;

	private Date updateTime;

	/**
	 * Transient, so a freshly loaded section has null here until it is filled by hand, and setting
	 * the list saves nothing.
	 */
	@Transient
	private List<VerUpBlackChannel> blackChannels;

	@Transient
	private List<VerUpSpecialChannel> specialChannels;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public VerUpManage getVerUpManage() {
		return verUpManage;
	}

	public void setVerUpManage(VerUpManage verUpManage) {
		this.verUpManage = verUpManage;
	}

	public ProductVersionInfo getProductVersionInfo() {
		return productVersionInfo;
	}

	public void setProductVersionInfo(ProductVersionInfo productVersionInfo) {
		this.productVersionInfo = productVersionInfo;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(Integer isAuto) {
		this.isAuto = isAuto;
	}

	public String getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = lv;
	}

	public String getHv() {
		return hv;
	}

	public void setHv(String hv) {
		this.hv = hv;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public Integer getAdaptMode() {
		return adaptMode;
	}

	public void setAdaptMode(Integer adaptMode) {
		this.adaptMode = adaptMode;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public List<VerUpBlackChannel> getBlackChannels() {
		return blackChannels;
	}

	public void setBlackChannels(List<VerUpBlackChannel> blackChannels) {
		this.blackChannels = blackChannels;
	}

	public List<VerUpSpecialChannel> getSpecialChannels() {
		return specialChannels;
	}

	public void setSpecialChannels(List<VerUpSpecialChannel> specialChannels) {
		this.specialChannels = specialChannels;
	}
}
