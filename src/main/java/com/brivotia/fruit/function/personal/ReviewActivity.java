/*
 * Lets the user write a text comment on one goods item of an order and posts it to the server.
 * onCreate reads goods_id and order_sn from the launching Intent, then builds the views and the
 * PersonalAPI. The submit button sends both ids and the trimmed text through postComment, tagged
 * with ORDER_DETAIL_REQUEST_CODE. The server reply comes back through refresh, which shows the
 * server's message and closes the screen only when success is 1.
 */
package com.brivotia.fruit.function.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivotia.fruit.R;
import com.brivotia.fruit.SApplication;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.entity.GoodsItemVO;
import com.brivotia.fruit.entity.OrderDetailVO;
import com.brivotia.fruit.entity.UserInfo;
import com.brivotia.fruit.function.personal.adapter.OrderDetailAdapter;
import com.brivotia.fruit.function.personal.api.PersonalAPI;
import com.brivotia.fruit.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends BaseActivity implements View.OnClickListener {

	// 记录处于什么状态
	public final int ORDER_DETAIL_REQUEST_CODE = 0x0001;
	public final int USERINFO_REQUEST_CODE = 0x0002;

	private Context context;
	
	public ArrayList<View> goodsViews;

	private PersonalAPI api = null;
	
	String goods_id;
	String order_sn;
	
	// 商品列表集合
	public ArrayList<GoodsItemVO> goods_items = new ArrayList<GoodsItemVO>();

	public OrderDetailVO orderDetail = new OrderDetailVO();
	public OrderDetailAdapter orderAdapter;

	protected ImageLoader imageLoader;

	private DisplayImageOptions options;

	EditText et_content;
	Button btn_review,btn_exit;

	// 个人信息中心
	UserInfo userInfo = new UserInfo();

	/**
	 * Creates the API object once; onClick needs it, so this must run before any tap, which
	 * onCreate ensures by calling it last.
	 */
	public void initData() {
		if (api == null) {
			api = new PersonalAPI();
		}
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initView() {
		super.initView();
		
		setTitle("评论");
		displayLeft();
		button_left.setOnClickListener(this);

		et_content = (EditText) findViewById(R.id.et_content);
		btn_review = (Button) findViewById(R.id.btn_review);
		btn_review.setOnClickListener(this);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
	}

	/**
	 * Builds display options whose displayer rounds image corners with a 110 pixel radius (55 *
	 * 2).
	 */
	private void intImageUtil() {
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(55 * 2))
				.build();
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The exit button and the title-bar back button both close the screen without posting
			// anything.
			case R.id.btn_exit:
			case R.id.title_Left:
				finish();
				break;
			case R.id.btn_review:{
				String content = et_content.getText().toString().trim();
				// Text made only of spaces trims to empty, so it gets the same hint toast and no
				// request is sent.
				if("".equals(content)){
					Util.toastInfo(context, "请输入评论信息，然后再提交。");
					return;
				}
				// Starts from the base activity's parameter map and adds the two ids taken from
				// the Intent plus the comment text.
				Map<String, String> params = this.getBaseMap();
				params.put("goods_id", goods_id);
				params.put("order_sn", order_sn);
				params.put("content", content);
			
				// Reuses ORDER_DETAIL_REQUEST_CODE as the request code.
				this.api.postComment(params, this,ORDER_DETAIL_REQUEST_CODE);
				}
				break;
			default:break;
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application instance serves as the context for the empty-text toast.
		context = SApplication.getInstance();
		setContentView(R.layout.goods_review);
		
		Intent intent = getIntent();
		goods_id = intent.getStringExtra("goods_id");
		order_sn = intent.getStringExtra("order_sn");
		
		// Only goods_id is checked; a missing order_sn is still sent as null. finish only asks to
		// close, so the setup calls below still run.
		if (goods_id == null) {
			finish();
		}
		initView();
		initListener();
		intImageUtil();
		initData();
	}

	/**
	 * Http返回数据
	 */
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] is always expected to be the Integer request code passed to the API call.
		int what = (Integer) param[0];

		switch (what) {
		case ORDER_DETAIL_REQUEST_CODE: {
			// Only a String payload is parsed; a missing or non-String second argument leaves the
			// screen as it is.
			if (param.length > 1 && param[1] != null && param[1] instanceof String) {
				String jsondata = param[1].toString();
				Log.d("brivotia", " USERINFO_REQUEST_CODE = " + jsondata);
				try {
					JSONObject json = new JSONObject(jsondata);

					// A success value of "1" toasts the message and closes the screen; any other
					// number toasts the message and keeps the text for another try.
					int success = Integer.parseInt(json.getString("success"));
					if (1 == success) {
						Util.toastInfo(this, json.getString("message"));
						finish();
					} else {
						Util.toastInfo(this, json.getString("message"));
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing success or message key only prints the trace,
					// with no toast, and the screen stays open.
					e.printStackTrace();
				}
				
			}
			}
			break;
		default:break;
		}
	}

}
