/*
 * Fixes the Entity id type to String, as CityManagerInfo uses.
 */
package com.ralrorix.core.android.lang.entity;

public abstract class StringEntity extends Entity<String> {
	private static final long serialVersionUID = 1L;
}
