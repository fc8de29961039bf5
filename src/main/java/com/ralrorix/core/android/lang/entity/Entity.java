package com.ralrorix.core.android.lang.entity;

import java.io.Serializable;

/**
 * Base of the models, identified by an id of type ID.
 */
public abstract class Entity<ID extends Serializable> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. ID must be Serializable because the entity itself is.
	 */
	private ID id;

	public ID getId() {
		return id;
	}

	public void setId(ID id) {
		this.id = id;
	}
}
