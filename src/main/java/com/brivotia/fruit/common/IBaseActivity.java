/*
 * Hooks that BaseActivity implements: a varargs refresh, view lookup and listener setup.
 */
package com.brivotia.fruit.common;

public interface IBaseActivity {
	public void refresh(Object...param);
	public void initView();
	public void initListener();	
}
