/*
 * Pairs a list of records with the Paging that describes it; both fields start null and are set
 * separately.
 */
package com.ralrorix.core.android.lang.entity;

import java.util.List;

/**
 * One page of records with its paging.
 */
public class DataSet<E> {
	private List<E> data;
	private Paging paging;

	public List<E> getData() {
		return data;
	}

	public void setData(List<E> data) {
		this.data = data;
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}
}
