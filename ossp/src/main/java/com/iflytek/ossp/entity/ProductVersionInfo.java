/*
 * Persists one published version of a product build. It holds the business and OS ids, the version
 * number, a status, and the file location with its MD5. VerUpManage refers to rows of this type
 * through a many-to-one link. Nothing here links to ProductInfo; the ids are plain strings.
 */
package com.iflytek.ossp.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * 产品版本
 */
@Entity
public class ProductVersionInfo {

	@Id
	@GeneratedValue
	private Integer id;

	private String bizId;

	private String osId;

	/**
	 * Kept as a string, so any ordering done on this column in queries is by text, not by number.
	 */
	private String versionNo;

	private Integer status;

	private String fileUrl;

	/**
	 * Stored next to the URL. This class does not compute or check it.
	 */
	private String fileMd5;

	/**
	 * The publish time is separate from the creation time. Both are set only by callers.
	 */
	private Date publishTime;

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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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

	public Date getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
}
