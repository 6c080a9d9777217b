/*
 * Persists one channel: its number, name, owner and status, its category, and product and platform
 * ids. Only the category is a mapped relation. Product and platform are kept as plain strings. The
 * class has no equals override, so two loaded copies of the same row compare by identity.
 */
package com.iflytek.ossp.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * 渠道
 */
@Entity
public class ChannelInfo {

	@Id
	@GeneratedValue
	private Long id;

	/**
	 * A separate string from the generated id; nothing in this class ties the two together.
	 */
	private String channelNo;

	private String channelName;

	/**
	 * Mapped as many-to-one, so many channels can share a category row.
	 */
	@ManyToOne
	private ChannelCategory category;

	/**
	 * A string column, not a join, so loading a channel does not load any product.
	 */
	private String productId;

	/**
	 * Also a plain string column; nothing here enforces that it matches an existing platform.
	 */
	private String platformId;

	private String channelUser;

	private String status;

	private String channelDesc;

	private String language;

	/**
	 * Neither time field is set by this class, so callers must fill createTime and updateTime
	 * themselves.
	 */
	private Date createTime;

	private Date updateTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public ChannelCategory getCategory() {
		return category;
	}

	public void setCategory(ChannelCategory category) {
		this.category = category;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public String getChannelUser() {
		return channelUser;
	}

	public void setChannelUser(String channelUser) {
		this.channelUser = channelUser;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getChannelDesc() {
		return channelDesc;
	}

	public void setChannelDesc(String channelDesc) {
		this.channelDesc = channelDesc;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
