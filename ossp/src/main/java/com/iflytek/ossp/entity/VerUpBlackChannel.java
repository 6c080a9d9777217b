/*
 * Persists one blacklist entry tied to an upgrade section. Its id is generated, and it records
 * when the entry was created.
 */
package com.iflytek.ossp.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * 升级区间的黑名单渠道
 */
@Entity
public class VerUpBlackChannel {

	@Id
	@GeneratedValue
	private Integer id;

	/**
	 * Many entries can point to the same section row.
	 */
	@ManyToOne
	private VerUpSection verUpSection;

	/**
	 * Not filled in automatically; the caller sets it before saving.
	 */
	private Date createdTime;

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

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
}
