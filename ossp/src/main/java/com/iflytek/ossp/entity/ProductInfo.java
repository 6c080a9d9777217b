/*
 * Persists a product with a name and a Chinese name. Its string id has no generator, so it must be
 * set before saving.
 */
package com.iflytek.ossp.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 产品
 */
@Entity
public class ProductInfo {

	@Id
	private String id;

	private String name;

	private String cnName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
}
