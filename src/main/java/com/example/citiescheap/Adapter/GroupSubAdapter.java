/*
 * Reuses GroupAdapter for a second-level list, passing false as its third argument and then
 * setting the inherited selectIndex.
 */
package com.example.citiescheap.Adapter;

import android.content.Context;

import com.example.citiescheap.Bean.popSortBean;

import java.util.List;

/**
 * 二级分类列表：GroupAdapter不带图标，selectIndex为null时不选中任何行
 */
public class GroupSubAdapter extends GroupAdapter {

	public GroupSubAdapter(Context context, List<popSortBean> list, Integer selectIndex) {
		super(context, list, false);
		// The null check must come first, because unboxing a null Integer would throw.
		this.selectIndex = selectIndex == null ? -1 : selectIndex;
	}
}
