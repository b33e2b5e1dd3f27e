/*
 * Builds the home page from three requests sent as soon as the view exists: banners, fruits and
 * goods. Each answer is routed back through refresh by its request code. A fourth request, the
 * store list, is sent when the store name is tapped and is answered with a choice dialog. The
 * chosen store goes into Constants, which the next initView reads back for the label. Taps leave
 * the page either by opening the goods screen with a goods id or by switching the host to the
 * sorts tab.
 */
package com.brivotia.fruit.function.homeindex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseFragment;
import com.brivotia.fruit.entity.SimpleGoodsVO;
import com.brivotia.fruit.function.homeindex.adapter.HomeIndexFruitAdapter;
import com.brivotia.fruit.function.homeindex.adapter.HomeIndexProductAdapter;
import com.brivotia.fruit.function.homeindex.api.IndexAPI;
import com.brivotia.fruit.function.homeindex.ui.RollViewPager;
import com.brivotia.fruit.function.shopcart.api.ShopcartAPI;
import com.brivotia.fruit.function.sku.CommonSkuActivity;
import com.brivotia.fruit.util.Constants;
import com.brivotia.fruit.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The home page (page 0): the banner carousel, the fruit grid (a tap searches the fruit on the sorts
 * tab), the product pager (a tap opens the goods), the group-buy entry and the store choice.
 */
public class HomeIndex extends BaseFragment implements View.OnClickListener {
	/** Set by the group-buy entry; above 0, SortsIndex selects the group-buy category "32" and resets it. */
	public static int tuan_tuan;
	/**
	 * Rebuilt on each onCreate: a missing or failed picture shows empty_photo, and loaded pictures
	 * are cached in memory and on disc.
	 */
	public static DisplayImageOptions options;
	/**
	 * The four request codes let refresh tell which answer arrived; each answer's data field is a
	 * JSON array.
	 */
	private static final int BANNER_REQUEST_CODE = 1;
	private static final int FRUITS_REQUEST_CODE = 2;
	private static final int GOODS_REQUEST_CODE = 3;
	private static final int STORE_REQUEST_CODE = 4;

	private IndexAPI api;
	private RollViewPager rollViewPager;
	private TextView title;
	private ViewPager vp_fruit;
	private ViewPager vp_product;
	private TextView store_name_top;
	/**
	 * Goods ids in banner order, parallel to the carousel's pictures, so a tapped page index maps
	 * to its goods.
	 */
	private ArrayList<String> bannerGoods = new ArrayList<String>();

	/** The five slots of a product page: each rl's tag is its goods id; an empty slot's url is "". */
	public class ViewHolder {
		public View rl_1, rl_2, rl_3, rl_4, rl_5;
		public ImageView iv_1, iv_2, iv_3, iv_4, iv_5;
		public String url_1, url_2, url_3, url_4, url_5;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_index, container, false);
		// api must exist before initData, which sends the first three requests right here.
		api = new IndexAPI();
		initView(view);
		initData();
		return view;
	}

	@Override
	public void initView(View view) {
		rollViewPager = (RollViewPager) view.findViewById(R.id.viewpager);
		title = (TextView) view.findViewById(R.id.title);
		vp_fruit = (ViewPager) view.findViewById(R.id.guidePagers2);
		vp_product = (ViewPager) view.findViewById(R.id.guidePagers);
		store_name_top = (TextView) view.findViewById(R.id.store_name_top);
		// With no store chosen yet, the label keeps its layout text.
		if (!"".equals(Constants.stroe_name)) {
			store_name_top.setText(Constants.stroe_name);
		}
		store_name_top.setOnClickListener(this);
		view.findViewById(R.id.ll_gngv).setOnClickListener(this);
	}

	void initData() {
		api.getBanner(getBaseMap(), this, BANNER_REQUEST_CODE);
		api.getFruits(getBaseMap(), this, FRUITS_REQUEST_CODE);
		api.getGoods(getBaseMap(), this, GOODS_REQUEST_CODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_gngv:
			// Set before the tab changes, so the sorts page sees it when it shows.
			tuan_tuan = 1;
			MainActivity.guideActivity.changeUI(R.id.sorts, null);
			break;
		case R.id.store_name_top:
			// Only sends the request; the dialog opens when the answer reaches refresh with
			// STORE_REQUEST_CODE.
			new ShopcartAPI().getStoreList(getBaseMap(), this, STORE_REQUEST_CODE);
			break;
		}
	}

	@Override
	public void refresh(Object... param) {
		// The base call shows the network toast on ERROR; the length check then drops any callback
		// without a JSON string.
		super.refresh(param);
		int flag = (Integer) param[0];
		if (param.length < 2 || !(param[1] instanceof String)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(param[1].toString());
			// success arrives as a string; any value other than 1 shows the server message and
			// nothing is drawn.
			if (Integer.parseInt(object.getString("success")) != 1) {
				Util.toastInfo(getActivity(), object.getString("message"));
				return;
			}
			JSONArray data = object.getJSONArray("data");
			switch (flag) {
			case BANNER_REQUEST_CODE:
				displayBanner(data);
				break;
			case FRUITS_REQUEST_CODE:
				displayFruits(data);
				break;
			case GOODS_REQUEST_CODE:
				displayGoods(data);
				break;
			case STORE_REQUEST_CODE:
				chooseStore(data);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void displayBanner(JSONArray data) throws JSONException {
		ArrayList<String> imageUriList = new ArrayList<String>();
		String[] titles = new String[data.length()];
		bannerGoods.clear();
		// Image, goods id and title are taken from the same entry, so index i lines up across all
		// three lists.
		for (int i = 0; i < data.length(); i++) {
			JSONObject banner = data.getJSONObject(i);
			imageUriList.add(banner.getString("image"));
			bannerGoods.add(banner.getString("goods_id"));
			titles[i] = banner.getString("title");
		}
		// the carousel takes its page modulo the number of pictures, so it needs at least one
		if (imageUriList.size() == 0) {
			return;
		}
		rollViewPager.setUriList(imageUriList);
		rollViewPager.setTitle(title, titles);
		rollViewPager.setPagerCallback(new RollViewPager.OnPagerClickCallback() {
			@Override
			public void onPagerClick(int currentItem) {
				// Example: with three banners, a page index of 7 gives 7 % 3 = 1, the second
				// banner's goods.
				startGoods(bannerGoods.get(currentItem % bannerGoods.size()));
			}
		});
		rollViewPager.startRoll();
	}

	void displayFruits(JSONArray data) throws JSONException {
		ArrayList<SimpleGoodsVO> fruitList = new ArrayList<SimpleGoodsVO>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject fruit = data.getJSONObject(i);
			SimpleGoodsVO vo = new SimpleGoodsVO();
			vo.setId(fruit.getString("id"));
			vo.setName(fruit.getString("name"));
			vo.setThumbnail(fruit.getString("thumbnail"));
			fruitList.add(vo);
		}
		// A new adapter per answer, so a repeated response replaces the grid rather than adding to
		// it.
		vp_fruit.setAdapter(new HomeIndexFruitAdapter(getActivity(), vp_fruit, fruitList));
	}

	/** HomeIndexProductAdapter shows three pages; the goods fill their five slots in order. */
	void displayGoods(JSONArray data) throws JSONException {
		ArrayList<View> goodsViews = new ArrayList<View>();
		// Page p, slot k (1 to 5) gets goods index p * 5 + k - 1. With 12 goods, page 2 shows
		// indexes 10 and 11 and hides slots 3 to 5. Goods from index 15 on are never shown.
		for (int page = 0; page < 3; page++) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.homeindex_viewpager_item, null);
			ViewHolder holder = new ViewHolder();
			holder.rl_1 = view.findViewById(R.id.rl_product_1);
			holder.rl_2 = view.findViewById(R.id.rl_product_2);
			holder.rl_3 = view.findViewById(R.id.rl_product_3);
			holder.rl_4 = view.findViewById(R.id.rl_product_4);
			holder.rl_5 = view.findViewById(R.id.rl_product_5);
			holder.iv_1 = (ImageView) view.findViewById(R.id.iv_1);
			holder.iv_2 = (ImageView) view.findViewById(R.id.iv_2);
			holder.iv_3 = (ImageView) view.findViewById(R.id.iv_3);
			holder.iv_4 = (ImageView) view.findViewById(R.id.iv_4);
			holder.iv_5 = (ImageView) view.findViewById(R.id.iv_5);
			holder.url_1 = fillProduct(holder.rl_1, data, page * 5);
			holder.url_2 = fillProduct(holder.rl_2, data, page * 5 + 1);
			holder.url_3 = fillProduct(holder.rl_3, data, page * 5 + 2);
			holder.url_4 = fillProduct(holder.rl_4, data, page * 5 + 3);
			holder.url_5 = fillProduct(holder.rl_5, data, page * 5 + 4);
			view.setTag(holder);
			goodsViews.add(view);
		}
		vp_product.setAdapter(new HomeIndexProductAdapter(getActivity(), vp_product, goodsViews));
	}

	/** Fills a slot with data[index]: tag = goods id, returns the picture url; no goods left: hidden, "". */
	String fillProduct(View rl, JSONArray data, int index) throws JSONException {
		// INVISIBLE keeps the slot's space, so the page layout does not shift.
		if (index >= data.length()) {
			rl.setVisibility(View.INVISIBLE);
			return "";
		}
		JSONObject goods = data.getJSONObject(index);
		rl.setTag(goods.getString("id"));
		((TextView) rl.findViewById(R.id.tv_name)).setText(goods.getString("name") + "\n￥" + goods.getString("price"));
		return goods.getString("thumbnail");
	}

	void chooseStore(JSONArray data) throws JSONException {
		// Two parallel arrays: the dialog lists names, and the tapped position picks the id at the
		// same index.
		final String[] ids = new String[data.length()];
		final String[] names = new String[data.length()];
		for (int i = 0; i < data.length(); i++) {
			ids[i] = data.getJSONObject(i).getString("id");
			names[i] = data.getJSONObject(i).getString("name");
		}
		new AlertDialog.Builder(getActivity()).setTitle("选择门店")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stored globally in Constants, where initView reads the name when the
						// page is built again.
						Constants.store_id = ids[which];
						Constants.stroe_name = names[which];
						store_name_top.setText(names[which]);
					}
				}).show();
	}

	void startGoods(String goodsId) {
		Intent intent = new Intent(getActivity(), CommonSkuActivity.class);
		intent.putExtra("goods_id", goodsId);
		startActivity(intent);
	}
}
