/*
 * Fixes the Entity id type to Integer for models keyed by number.
 */
package com.ralrorix.core.android.lang.entity;

public abstract class IntegerEntity extends Entity<Integer> {
	private static final long serialVersionUID = 1L;
}
