/*
 * Persists a channel category. Categories form a tree through a plain parent id column.
 * ChannelInfo refers to a category through a many-to-one link. Equality is by id, so copies of the
 * same row loaded in different sessions compare equal.
 */
package com.iflytek.ossp.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * 渠道分类
 */
@Entity
public class ChannelCategory {

	@Id
	@GeneratedValue
	private Integer id;

	/**
	 * A bare id with no mapped relation, so loading a category never loads its parent.
	 */
	private Integer parentId;

	private Integer rankNo;

	private String categoryName;

	private String status;

	private Date createTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public Integer getRankNo() {
		return rankNo;
	}

	public void setRankNo(Integer rankNo) {
		this.rankNo = rankNo;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * 同一id即同一分类，不论从哪个会话取得
	 */
	@Override
	public boolean equals(Object obj) {
		// With a null id, equals is false even when the object is compared with itself. Unsaved
		// categories therefore never match anything.
		return obj instanceof ChannelCategory && id != null && id.equals(((ChannelCategory) obj).id);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which stays consistent with equals because unsaved objects are
		// never equal.
		return id == null ? 0 : id.hashCode();
	}
}
