/*
 * Callback contract for fragments: the view-based counterpart of IBaseActivity, plus dialog
 * confirm and cancel hooks and a Context.
 */
package com.brivotia.fruit.common;

import android.content.Context;
import android.view.View;

public interface FragmentCallback {
	public void refresh(Object... param);

	public void initView(View view);

	public void initListener();

	
	public void dialogControySure(Object... param);// 弹出框确定回调
	public void dialogControyCancel();// 弹出框取消回调

	Context getContext();
}
