/*
 * Business-card section showing the company field under its own title.
 */
package com.example.citiescheap.Activity.ShopStore.person;

/**
 * 个人名片-所在公司
 */
public class personCompanyActivity extends personBrifeActivity {
	{
		title = "所在公司";
		key = "company";
	}
}
