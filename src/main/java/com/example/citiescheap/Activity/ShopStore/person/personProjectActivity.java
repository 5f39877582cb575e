/*
 * Business-card section showing the project field under its own title.
 */
package com.example.citiescheap.Activity.ShopStore.person;

/**
 * 个人名片-工程项目
 */
public class personProjectActivity extends personBrifeActivity {
	{
		title = "工程项目";
		key = "project";
	}
}
