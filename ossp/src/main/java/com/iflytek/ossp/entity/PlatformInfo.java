/*
 * Persists a platform identified only by a string id that the caller assigns.
 */
package com.iflytek.ossp.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 平台
 */
@Entity
public class PlatformInfo {

	@Id
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
