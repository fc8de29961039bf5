package com.ralrorix.core.android.lang.entity;

import java.io.Serializable;

/**
 * Paging of a query: the page asked for or returned, its size, the number of pages and of records.
 */
public class Paging implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults are page 1 with 10 records a page; pages and records stay 0 until set. The setters
	 * accept any value, zero and negative included.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private int pages;
	private int records;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
		this.records = records;
	}
}
