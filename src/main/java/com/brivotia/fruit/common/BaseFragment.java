/*
 * Shared base for the pages hosted in MainActivity. It finds the title bar views in a page's
 * inflated layout, reads the login flag from the "userinfo" preferences, borrows the host's
 * request fields and turns an ERROR answer into a network toast. Subclasses override refresh and
 * call super first, then handle their own request codes.
 */
package com.brivotia.fruit.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;

import java.util.Map;

/**
 * Base for the main screen's pages, with the same title bar and request conventions as
 * BaseActivity. initView must run on the inflated page before the title setters are used.
 */
public class BaseFragment extends Fragment implements FragmentCallback {
	/**
	 * Request code that refresh treats as a lost connection; it is compared with param[0].
	 */
	public static final int ERROR = 10001;
	public LinearLayout title_left;
	public LinearLayout title_right;
	public Button button_left;
	public Button button_right;
	public TextView title_txt;

	public void displayRight() {
		button_right.setVisibility(View.VISIBLE);
	}

	/** The host's request fields: every page lives in MainActivity. */
	public Map<String, String> getBaseMap() {
		return ((MainActivity) getActivity()).getBaseMap();
	}

	/**
	 * Returns the host activity, so it is null while the page is not attached.
	 */
	public Context getContext() {
		return getActivity();
	}

	public boolean isLogined() {
		// The flag is stored under key login_state; an install that never logged in gets false.
		SharedPreferences sf = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		return sf.getBoolean("login_state", false);
	}

	@Override
	public void initView(View view) {
		// Until this runs every title field is null, so displayRight and setTitle must come after
		// it.
		title_txt = (TextView) view.findViewById(R.id.tvTitle);
		title_left = (LinearLayout) view.findViewById(R.id.top_left_linear);
		title_right = (LinearLayout) view.findViewById(R.id.top_right_linear);
		button_left = (Button) view.findViewById(R.id.title_Left);
		button_right = (Button) view.findViewById(R.id.title_right);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void refresh(Object... param) {
		// The first argument must be an Integer request code; any other type fails the cast.
		int action = (Integer) param[0];
		if (action == ERROR) {
			Toast.makeText(getContext(), "网络中断,请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void dialogControySure(Object... param) {
	}

	@Override
	public void dialogControyCancel() {
	}

	public void setTitle(String text) {
		title_txt.setText(text);
		title_txt.setVisibility(View.VISIBLE);
	}
}
