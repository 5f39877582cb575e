/*
 * Business-card section showing the scope field under its own title.
 */
package com.example.citiescheap.Activity.ShopStore.person;

/**
 * 个人名片-经营范围
 */
public class personScopeActivity extends personBrifeActivity {
	{
		title = "经营范围";
		key = "scope";
	}
}
