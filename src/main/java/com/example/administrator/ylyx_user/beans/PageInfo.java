/*
 * Tracks paging state: the current page, the page size, the total page count and the total item
 * count, each of which can be set from an int or from a String. The String setters map null or an
 * empty string to -1 and parse any other text. toString reports only page, numberOfPage and
 * totalCount.
 */
package com.example.administrator.ylyx_user.beans;

public class PageInfo {
	// 生成PageInfo页数相关信息
	private int page;// 当前页
	private int count = 20;// 每页数量
	/**
	 * Starts at 0 and changes only through its setter; the page counts here do not use it.
	 */
	private int row_last = 0;
	private int numberOfPage;// 总页数
	private int totalCount;// 总条数

	public int getRow_last() {
		return row_last;
	}

	public void setRow_last(int row_last) {
		this.row_last = row_last;
	}

	/**
	 * page starts at 0, and count keeps its field default of 20.
	 */
	public PageInfo() {
		this.page = 0;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setNumberOfPage(int numberOfPage) {
		this.numberOfPage = numberOfPage;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getPage() {
		return page;
	}

	/**
	 * For example, "3" gives 3, and "" or null gives -1; text such as "abc" makes Integer.valueOf
	 * throw NumberFormatException, and page keeps its old value.
	 */
	public void setPage(String page) {
		if(page == null || "".equals(page)) {
			this.page = -1;
			return;
		}
		this.page = Integer.valueOf(page);
	}

	public int getNumberOfPage() {
		return numberOfPage;
	}

	public void setNumberOfPage(String numberOfPage) {
		if(numberOfPage == null || "".equals(numberOfPage)) {
			this.numberOfPage = -1;
			return;
		} 
		this.numberOfPage = Integer.valueOf(numberOfPage);
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		if(totalCount == null || "".equals(totalCount)) {
			this.totalCount = -1;
			return;
		}
		this.totalCount = Integer.valueOf(totalCount);
	}

	@Override
	public String toString() {
		return "page:" + page + ",numberOfPage:" + numberOfPage + ","
				+ "totalCount:" + totalCount;
	}
}
