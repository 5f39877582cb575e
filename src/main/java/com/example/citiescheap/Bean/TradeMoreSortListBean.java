/*
 * Pairs a group name with its list of popSortBean entries; the list is held by reference, so later
 * changes to it show through getList.
 */
package com.example.citiescheap.Bean;

import java.util.List;

public class TradeMoreSortListBean {
	private String name;
	private List<popSortBean> list;

	public TradeMoreSortListBean(String name, List<popSortBean> list) {
		this.name = name;
		this.list = list;
	}

	public String getName() {
		return name;
	}

	public List<popSortBean> getList() {
		return list;
	}
}
