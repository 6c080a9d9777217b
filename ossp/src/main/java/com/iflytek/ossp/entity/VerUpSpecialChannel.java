/*
 * Persistent special channel of an upgrade section, carrying its own file URL and MD5 and its
 * creation and update times. It is linked to its section only from this side, through the
 * many-to-one field, so a section's list of special channels is found by querying the rows that
 * point to it.
 */
package com.iflytek.ossp.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * 升级区间的特殊处理渠道
 */
@Entity
public class VerUpSpecialChannel {

	@Id
	@GeneratedValue
	private Integer id;

	/**
	 * The only link between a special channel and its section.
	 */
	@ManyToOne
	private VerUpSection verUpSection;

	private String fileUrl;

	private String fileMd5;

	private Date createdTime;

	private Date updateTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public VerUpSection getVerUpSection() {
		return verUpSection;
	}

	public void setVerUpSection(VerUpSection verUpSection) {
		this.verUpSection = verUpSection;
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
}
