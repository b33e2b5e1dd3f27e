package com.brivotia.fruit.function.homeindex;

import android.view.View;
import android.widget.ImageView;

import com.brivotia.fruit.common.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class HomeIndex extends BaseFragment {
	public static int tuan_tuan;
	public static DisplayImageOptions options;

	public class ViewHolder {
		public View rl_1, rl_2, rl_3, rl_4, rl_5;
		public ImageView iv_1, iv_2, iv_3, iv_4, iv_5;
		public String url_1, url_2, url_3, url_4, url_5;
	}
}
