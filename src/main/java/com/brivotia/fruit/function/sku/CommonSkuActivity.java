/*
 * Shows the detail screen for one goods item, fetched by the goods_id in the launching intent.
 * onCreate inflates the layout, runs initView, binds the carousel and pager views, then asks
 * SortsAPI for the item and its comments. refresh() takes every reply, picks the branch by the
 * request code in param[0] and fills the price, stock, carousel, tab pager and comment list. The
 * quantity buttons edit tv_product_num. Add-to-cart and buy send that quantity once the user is
 * logged in, and their replies also come back through refresh. Scroll callbacks from the pager
 * pages call showHead, which hides or restores the header area; scrollmode records which state is
 * current.
 */
package com.brivotia.fruit.function.sku;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.entity.CommentVO;
import com.brivotia.fruit.entity.GoodsVO;
import com.brivotia.fruit.function.homeindex.ui.RollViewPager;
import com.brivotia.fruit.function.login.LoginActivity;
import com.brivotia.fruit.function.personal.PersonalActivity;
import com.brivotia.fruit.function.shopcart.api.ShopcartAPI;
import com.brivotia.fruit.function.sku.adapter.CommentAdapter;
import com.brivotia.fruit.function.sku.adapter.FoundWebView;
import com.brivotia.fruit.function.sku.adapter.SKUPagerAdapter;
import com.brivotia.fruit.function.sorts.api.SortsAPI;
import com.brivotia.fruit.util.Constants;
import com.brivotia.fruit.util.MyTextView;
import com.brivotia.fruit.util.Util;
import com.brivotia.fruit.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSkuActivity  extends BaseActivity  implements View.OnClickListener, XListView.IXListViewListener{

	/**
	 * Request codes are passed both to the API calls and to startActivityForResult, and refresh()
	 * switches on them to tell replies apart.
	 */
	public static final int SINGLE_GOOD_REQUEST_CODE = 1;
	public static final int COMMENTS_REQUEST_CODE = 2;
	public static final int SHOPCART_REQUEST_CODE = 3;
	public static final int BUY_REQUEST_CODE = 4;
	public static final int SHOPCART_REQUEST_CODE_NUMBER = 5;
	public static final int PERSONAL_REQUEST_CODE = 5;
	public static final int LOGIN_REQUEST_CODE = 6;
	/**
	 * Set to this in onCreate before any request is sent.
	 */
	public Activity activity;
	SortsAPI api;
	ShopcartAPI shopcartapi;
	/**
	 * Stays null until a SINGLE_GOOD reply reports success; the add-to-cart and buy clicks check
	 * for null before uploading.
	 */
	GoodsVO goodsVO;
	TextView tv_nutrition,no_comment  ;
	TextView inventory, tv_sale_num, tv_price_id, tv_product_num;
	MyTextView tv_price;
	ImageButton ib_add, ib_reduce; 
	LinearLayout rl_total,top_left_linear,headlayout1,headlayout2;
	Button btn_add_shopcart,btn_buy,btn_1,btn_2;

	ListView lv_seating;

	private Handler mHandler;
	private XListView mListView = null;
	public  CommentAdapter commentAdapter ;
	/**
	 * Filled by the COMMENTS reply; getXlistItem turns it into row views in views, which is the
	 * list object handed to CommentAdapter, so the adapter needs notifyDataSetChanged after each
	 * rebuild.
	 */
	public ArrayList<CommentVO> commentList = new ArrayList<CommentVO>();
	public ArrayList<View>views = new ArrayList<View>();
	/**
	 * Holds the two tab underline images, indexed by pager position, so onPageSelected can only
	 * handle positions 0 and 1.
	 */
	private ImageView[] imageViews= new ImageView[2];
	private ViewPager mViewPager = null;  

	private SKUPagerAdapter mSkuPagerAdapter;
	/**
	 * Quantity last sent by add-to-cart, kept so the success reply can post it to the main screen.
	 */
	private int num =0; 
	/**
	 * showHead changes views only when the requested mode differs from this value, so repeated
	 * flings or refreshes do nothing extra.
	 */
	int scrollmode = 1;//0 关闭状态，1开启状态
	/**
	 * Read from the "type" intent extra in onCreate, defaulting to 0, before initView reads it.
	 */
	int type = 0;
	/**
	 * Static index of the last selected SKU page, updated by onPageSelected and reset to 0 in each
	 * onCreate.
	 */
	public static int pos = 0;
	private RelativeLayout layout_viewpager;

	private  RollViewPager rollViewPager;
	private  TextView title;
	private  ArrayList<String> imageUriList;
	private  ArrayList<View> dots;
	private String[] titles;
	private LinearLayout ll_dot;

	/**
	 * Fills the picture carousel with one dot per image.
	 */
	void displayRollViewPager(){
		ArrayList<String> imgs = goodsVO.getPics();
		if (imgs == null || imgs.size() == 0) {
			return;
		}
		// Every image gets the same title, the goods name.
		titles = new String[imgs.size()];
		// The lists and the dot row are emptied first so that a second call does not add duplicate
		// dots.
		imageUriList.clear();
		dots.clear();
		ll_dot.removeAllViews();
		for (int i=0; i<imgs.size();i++) {
			String url = imgs.get(i);
			imageUriList.add(url);
			titles[i] =  goodsVO.getName();

			//add dot
			View view = getLayoutInflater().inflate(R.layout.rollviewpager_dot,null);
			// Converts 16x7 dp to pixels.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (16 * getDisplayDensity()  + 0.5), (int) (7 * getDisplayDensity()  + 0.5));
			// The +0.5 rounds to the nearest pixel before the int cast: at density 1.5, 16 dp
			// gives 24.5 → 24 px and 7 dp gives 11.0 → 11 px.
			view.setLayoutParams(params);
			ll_dot.addView(view);
			dots.add(view);
		}

		// The URLs, titles and dots go to the carousel with focus and normal dot drawables, then
		// startRoll begins cycling; the click callback is left empty.
		rollViewPager.setUriList(imageUriList);
		rollViewPager.setTitle(title, titles);
		rollViewPager.setDot(dots, R.drawable.dot_focus, R.drawable.dot_normal);
		rollViewPager.setPagerCallback(new RollViewPager.OnPagerClickCallback() {
			@Override
			public void onPagerClick(int position) {

			}
		});
		rollViewPager.startRoll();
	}

	public void displayViewPager() {
		Log.d("brivotia", "displayViewPager 111");
		// The adapter receives the comment list view built in initView and the item's detail URL,
		// so this must run after initView and after goodsVO is set.
		mSkuPagerAdapter = new SKUPagerAdapter(CommonSkuActivity.this, mListView , goodsVO.getDetail_url());
		// A fling up or a load-more in a page collapses the header; a pull-to-refresh shows it
		// again.
		mSkuPagerAdapter.setMyScrollListener(new SKUPagerAdapter.MyScrollListener() {
			@Override
			public void onFlingUp() {
				showHead(false);
			}

			@Override
			public void onLoadMore() {
				showHead(false);
			}

			@Override
			public void onRefresh() {
				showHead(true);
			}
		});
		mViewPager.setAdapter(mSkuPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override  
			public void onPageScrollStateChanged(int arg0) {  

			}  

			@Override  
			public void onPageScrolled(int arg0, float arg1, int arg2) {  

			}  

			// Underlines the tab for the selected page in red.
			@Override  
			public void onPageSelected(int position) {  
				// Both underlines are reset to the plain line, then only the selected one is drawn
				// in red.
				pos = position;
				for(int i=0;i<imageViews.length;i++){   
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.sku_line));   
				} 
				imageViews[position].setImageDrawable(getResources().getDrawable(R.drawable.sku_line_red));
			}  
		});

	}

	 void getXlistItem(){
		 // Rebuilt from scratch on each call; an empty comment list yields a single no_comment
		 // placeholder row, so the list always has at least one view.
		 views.clear();
		 if (commentList.size() == 0) {
			 View view = LayoutInflater.from(this).inflate(R.layout.no_comment, null);
			 views.add(view);
		}
		 for(int i =0 ;i<commentList.size();i++){
			 View view = LayoutInflater.from(this).inflate(R.layout.comment_item, null);

			 // Each row is inflated and filled once here with a ViewHolder tag, so the adapter
			 // receives finished views rather than data.
			 CommentAdapter.ViewHolder holder = new CommentAdapter.ViewHolder();
			 holder.tv_name =(TextView)view.findViewById(R.id.tv_name);
			 holder.tv_date =(TextView)view.findViewById(R.id.tv_date);
			 holder.tv_comment =(TextView)view.findViewById(R.id.tv_comment);

			 holder.tv_name.setText(commentList.get(i).getNickname());
			 holder.tv_date.setText(commentList.get(i).getCreate_date());
			 holder.tv_comment.setText(commentList.get(i).getContent());
			 view.setTag(holder);
			 views.add(view);
		 }
	 }
	    /**
	     * Closes the screen; the title_Left click case in onClick calls it too.
	     */
	    public void to_back(View v){
	    	  this.finish();
	    }

	/**
	 * Only logs scroll-state changes of the comment list.
	 */
	class ListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i("onscroll", "测试");


		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				Log.i("Main", "视图已经停止滑动");
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				Log.i("Main", "手指没有离开屏幕，视图正在滑动");
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 当用户在手指离开屏幕之前，由于滑了一下，视图仍然依靠惯性继续滑动
				Log.i("Main", "用户在手指离开屏幕之前，由于滑了一下，视图仍然依靠惯性继续滑动");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("pic", R.drawable.ic_launcher); // 图像资源的ID
				map.put("text", "新的在这里啊！");
				break;
			}

		}

	}
	/**
	 * Must run before displayRollViewPager, which clears the dot and URI lists created here.
	 */
	private void initRollViewPager(View view){
		title=(TextView) view.findViewById(R.id.title);
		rollViewPager=(RollViewPager) view.findViewById(R.id.viewpager);
		ll_dot=(LinearLayout) view.findViewById(R.id.ll_dot);
		dots=new ArrayList<View>();
		imageUriList=new ArrayList<String>();	
	}
	void initSKUViewPager(View view) {
		// Binds the two underline images and the SKU pager from the inflated root view.
		imageViews[0]=(ImageView) view.findViewById(R.id.iv_1);   
		imageViews[1]=(ImageView) view.findViewById(R.id.iv_2);   
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager2);
	}
	/**
	 * type 1 hides the purchase bar rl_total.
	 */
	@Override
	public void initView() {
		// The title-bar buttons set up by the base class are wired to this activity's onClick.
		super.initView();
		displayLeft();
		button_left.setOnClickListener(this);
		displayRight();
		button_right.setOnClickListener(this);
		// The comment list is built in code, not taken from the layout, and later goes to
		// SKUPagerAdapter as a page.
		mListView = new XListView(this);
		mListView.setDivider(getResources().getDrawable(R.color.white));
		mListView.setPullLoadEnable(true);
		// commentList is still empty at this point, so the adapter starts with only the
		// placeholder row.
		getXlistItem();
		commentAdapter = new CommentAdapter(this, views);
		mListView.setAdapter(commentAdapter);
		// Used by onLoadMore and onRefresh to delay onLoad by 2000 ms.
		mHandler = new Handler();
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(new CommonSkuActivity.ListScrollListener());
		btn_1 = (Button) findViewById(R.id.btn_1);
		btn_1.setOnClickListener(this);
		btn_2 = (Button) findViewById(R.id.btn_2);
		btn_2.setOnClickListener(this);

		tv_nutrition = (TextView) findViewById(R.id.tv_nutrition);
		no_comment = (TextView) findViewById(R.id.no_comment);
		tv_price = (MyTextView) findViewById(R.id.tv_price);
		tv_price_id = (TextView) findViewById(R.id.tv_price_id);
		inventory = (TextView) findViewById(R.id.inventory);
		tv_sale_num = (TextView) findViewById(R.id.tv_sale_num);
		ib_add = (ImageButton) findViewById(R.id.ib_add); ib_add.setOnClickListener(this);
		ib_reduce = (ImageButton) findViewById(R.id.ib_reduce); ib_reduce.setOnClickListener(this);
		tv_product_num = (TextView) findViewById(R.id.tv_product_num);
		ib_reduce = (ImageButton) findViewById(R.id.ib_reduce);
		btn_buy = (Button) findViewById(R.id.btn_buy); btn_buy.setOnClickListener(this);
		btn_add_shopcart = (Button) findViewById(R.id.btn_add_shopcart); btn_add_shopcart.setOnClickListener(this);
		layout_viewpager = (RelativeLayout) findViewById(R.id.layout_viewpager);
		headlayout2 = (LinearLayout) findViewById(R.id.headlayout2);
		headlayout1 = (LinearLayout) findViewById(R.id.headlayout1);

		rl_total= (LinearLayout) findViewById(R.id.rl_total);
		top_left_linear= (LinearLayout) findViewById(R.id.top_left_linear);
		top_left_linear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				CommonSkuActivity.this.finish();
			}
		});
		
		// type 1 hides the purchase bar; a sold-out item hides it later in refresh whatever the
		// type.
		if (type == 1) {
			rl_total.setVisibility(View.GONE);
		}else {
			rl_total.setVisibility(View.VISIBLE);
		}
		Display display = getWindowManager().getDefaultDisplay(); // 取得窗口属性
		Window window = getWindow();
		window.getAttributes();
		// The image area keeps a 640:288 aspect ratio.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, display.getWidth() * 288 / 640);
		layout_viewpager.setLayoutParams(params);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A logged-in user goes to the personal screen; anyone else is sent to login.
		case R.id.title_right:
			if (isLogined()) {
				Intent perIntent = new Intent(this,PersonalActivity.class);
				startActivityForResult(perIntent, PERSONAL_REQUEST_CODE);
			}else {
				Intent loginIntent = new Intent(this,LoginActivity.class);
				startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
			}
			break;
		case R.id.ib_reduce:
			// The quantity is parsed from the view's text, so that text must be a whole number; a
			// count of 3 drops to 2, while 1 stays 1, the minimum.
			String num_s = tv_product_num.getText().toString();
			int number = Integer.valueOf(num_s);
			if (number > 1) {
				number = number- 1;
				tv_product_num.setText(String.valueOf(number));
			}
			break;
		case R.id.ib_add:
			String numstr = tv_product_num.getText().toString();
			int numcount = Integer.valueOf(numstr);
			// Any non-negative count goes up by one, e.g. 5 → 6.
			if (numcount >= 0) {
				numcount = numcount + 1;
				tv_product_num.setText(String.valueOf(numcount));
			}
			break;
		case R.id.btn_add_shopcart:
			// Without a login the user is sent to the login screen with source "request", and
			// nothing is uploaded on this click.
			if (!isLogined()) {
				Intent i = new Intent(this,LoginActivity.class);
				i.putExtra("source", "request");
				startActivityForResult(i, COMMENTS_REQUEST_CODE);
				return;
			}
			if (goodsVO != null) {
				String numMount = tv_product_num.getText().toString();
				int  numCount = Integer.valueOf(numMount);
				// cart_goods holds one entry of goods_id and num, turned into a JSON array by
				// Util.toJSONArray; a quantity of 3 sends num "3".
				ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String> ();
				map.put("goods_id",goodsVO.getId());
				map.put("num",  String.valueOf(numCount));
				// Saved for the ADD_MSG message that refresh posts on success.
				num = numCount;
				data.add(map);

				Map<String, String> param = getBaseMap();
				param.put("cart_goods", Util.toJSONArray(data));
				param.put("store_id", Constants.store_id);

				// api exists only when onCreate had a goods_id, and goodsVO is non-null only after
				// the item reply arrives, so api is set on this path.
				api.uploadShopcart1( param,this, SHOPCART_REQUEST_CODE);
			}

			break;
		case R.id.btn_buy:
			if (!isLogined()) {
				Intent i = new Intent(this,LoginActivity.class);
				i.putExtra("source", "request");
				startActivityForResult(i, COMMENTS_REQUEST_CODE);
				return;
			}
			if (goodsVO != null) {
				String numMount = tv_product_num.getText().toString();
				int  numCount = Integer.valueOf(numMount);
				ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String> ();
				map.put("goods_id",goodsVO.getId());
				map.put("num",  String.valueOf(numCount));
				data.add(map);

				Map<String, String> param = getBaseMap();
				param.put("cart_goods", Util.toJSONArray(data));
				param.put("store_id", Constants.store_id);
				// Same upload as add-to-cart but under BUY_REQUEST_CODE, so on success refresh
				// switches the main screen to the cart and closes this one.
				api.uploadShopcart1( param,this, BUY_REQUEST_CODE);
			}
			break;
		case R.id.btn_1: 
			// Selecting a page this way also fires onPageSelected, which moves the red underline.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.btn_2:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.title_Left:
			to_back(v);
			break;
		default:
			break;
		}
	}
	/**
	 * The API object is created only when a goods_id is given. Without one the screen closes at
	 * once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is kept so that initRollViewPager and initSKUViewPager search inside it.
		View view = LayoutInflater.from(this).inflate(R.layout.sku_common2, null);
		setContentView(view);
		activity = this;
		Intent intent= this.getIntent();
		// Read before initView because initView uses type to show or hide the purchase bar.
		type = intent.getIntExtra("type", 0);
		initView();

		String goods_id = intent.getStringExtra("goods_id");
		initRollViewPager(view);
		initSKUViewPager(view);
		// Both requests share one parameter map holding store_id and goods_id.
		if (goods_id != null) {
			Map<String, String> param = getBaseMap();
			param.put("store_id", Constants.store_id);
			param.put("goods_id", goods_id);
			Log.d("brivotia", " goods_id = " + goods_id);
			api = new SortsAPI();
			api.getSingleGood( param,this, SINGLE_GOOD_REQUEST_CODE);
			api.getCommentsById( param,this, COMMENTS_REQUEST_CODE);
		}else {
			finish();
		}
		pos = 0;
	}

	@Override
	public void onFlingUp() {
		showHead(false);
	}
	/**
	 * Ends both the refresh and load-more indicators and sets the last-refresh label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		// Loading more fetches nothing; after 2000 ms it only stops the indicators.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);


	}

	@Override
	public void onRefresh() {
		// The header is shown at once; the refresh indicator stops after 2000 ms without new data.
		showHead(true);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);

	}
	/**
	 * Receives every API reply for this screen.
	 */
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] carries the request code as an Integer; param[1], when present, is the JSON
		// reply string.
		int flag = (Integer) param[0];
		switch (flag) {
		case COMMENTS_REQUEST_CODE:
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					JSONObject object = new JSONObject(jsondata);
					int success = Integer.parseInt(object.getString("success"));
					if (1 == success) {
						// Cleared before parsing so that a repeated reply does not append
						// duplicates.
						commentList.clear();
						JSONObject data = object.getJSONObject("data");
						int totalcount = data.getInt("totalcount");
						JSONArray items = data.getJSONArray("items");
						// "totalcount" may count more comments than this reply holds, so the loop
						// stops at the end of items.
						for (int i = 0; i < totalcount && i < items.length(); i++) {
							// With totalcount 10 and 4 items the loop reads i = 0..3; with
							// totalcount 2 and 4 items it reads only two.
							JSONObject item = items.getJSONObject(i);
							CommentVO vo = new CommentVO();
							// Each key is required; a missing one throws JSONException, which
							// skips the rebuild below and leaves the comments parsed so far in
							// commentList.
							vo.setId(item.getString("id"));
							vo.setNickname(item.getString("nickname"));
							vo.setUid(item.getString("uid"));
							vo.setAvatar_thumb(item.getString("avatar_thumb"));
							vo.setContent(item.getString("content"));
							vo.setCreate_date(item.getString("create_date"));
							commentList.add(vo);
						}
						// Rows are rebuilt from the new list before the adapter is told to redraw.
						getXlistItem();
						commentAdapter.notifyDataSetChanged();
					} else {
						Util.toastInfo(this, object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case SINGLE_GOOD_REQUEST_CODE:
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					JSONObject object = new JSONObject(jsondata);
					int success = Integer.parseInt(object.getString("success"));
					if (1 == success) {
						JSONObject data = object.getJSONObject("data");
						// A new object replaces any earlier one before its fields are read, so a
						// JSONException partway leaves goodsVO non-null with only the fields read
						// so far.
						goodsVO = new GoodsVO();
						goodsVO.setId(data.getString("id"));
						goodsVO.setName(data.getString("name"));
						goodsVO.setType_id(data.getString("type_id"));
						goodsVO.setSingle_inventory(data
								.getString("single_inventory"));
						goodsVO.setType_name(data.getString("type_name"));
						goodsVO.setPrice(data.getString("price"));
						goodsVO.setNutrition(data.getString("nutrition"));
						goodsVO.setSummary(data.getString("summary"));
						goodsVO.setSales_count(data.getString("sales_count"));
						goodsVO.setMin_sales(data.getString("min_sales"));
						goodsVO.setThumbnail(data.getString("thumbnail"));
						goodsVO.setUpdate_date(data.getString("update_date"));
						goodsVO.setDetail_url(data.getString("detail_url"));

						ArrayList<String> pics = new ArrayList<String>();
						JSONArray piJsArray = data.getJSONArray("pics");
						for (int i = 0; i < piJsArray.length(); i++) {
							pics.add(piJsArray.getString(i));
						}
						goodsVO.setPics(pics);

						// Price "12.5" with summary "500g" shows as "￥12.5" and "/500g".
						tv_price.setText("￥" + goodsVO.getPrice());
						tv_price_id.setText("/" + goodsVO.getSummary());
						tv_price_id.setTextSize(12);
						// An inventory string of exactly "0" counts as sold out and hides the
						// quantity controls and purchase bar; any other value is shown as it is.
						if (goodsVO.getSingle_inventory().equals("0")) {
							inventory.setText(">.< 已售完 ");
							ib_reduce.setVisibility(View.INVISIBLE);
							tv_product_num.setVisibility(View.INVISIBLE);
							ib_add.setVisibility(View.INVISIBLE);
							rl_total.setVisibility(View.GONE);
						} else {
							inventory.setText(goodsVO.getSingle_inventory());
						}
						tv_nutrition.setText(goodsVO.getNutrition());
						tv_sale_num.setText(goodsVO.getSales_count());
						// Runs only after goodsVO is complete, since both display methods read its
						// pictures and detail URL.
						displayRollViewPager();
						displayViewPager();
						setTitle(goodsVO.getName());
					} else {
						Util.toastInfo(this, object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case SHOPCART_REQUEST_CODE:
		// Add-to-cart and buy replies share one parse; flag decides what follows a success.
		case BUY_REQUEST_CODE:
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					JSONObject object = new JSONObject(jsondata);
					int success = Integer.parseInt(object.getString("success"));
					if (1 == success) {
						// A successful buy switches the main screen to its cart tab through the
						// static guideActivity; a successful add shows the server message and
						// posts the quantity.
						if (BUY_REQUEST_CODE == flag) {
							MainActivity.guideActivity.changeUI(
									R.id.shopcart, null);
						}else if(SHOPCART_REQUEST_CODE == flag){
							Util.toastInfo(this, object.getString("message"));  
							// ADD_MSG carries the quantity just added, stored in num by the
							// add-to-cart click, to the main screen's handler.
							Message msg = new Message();
							msg.what=MainActivity.ADD_MSG;
							msg.obj=num;
							MainActivity.guideActivity.mHandler.sendMessage(msg);
						}
						// Both results return COMMENTS_REQUEST_CODE to the caller; add-to-cart
						// keeps the screen open, while buy closes it.
						setResult(COMMENTS_REQUEST_CODE);
						if (flag == SHOPCART_REQUEST_CODE) {
							break;
						}
						finish();
					} else {
						Util.toastInfo(this, object.getString("message"));
						// On a failed upload the cart is fetched again under
						// SHOPCART_REQUEST_CODE_NUMBER.
						shopcartapi = new ShopcartAPI();
						Map<String, String> param1 = getBaseMap();
						// The device_uuid stored in the "userinfo" preferences goes with the
						// request, an empty string if none is saved.
						SharedPreferences pre = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
						param1.put("device_uuid",pre.getString("device_uuid", ""));
						shopcartapi.getShopcart(param1, this, SHOPCART_REQUEST_CODE_NUMBER);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}


	@SuppressLint("NewApi")
	public void showHead(boolean mode) {
		// true restores the carousel and both header layouts; false hides them and scrolls the
		// detail page back to its top.
		if (mode) {
			if (scrollmode != 1) {
				layout_viewpager.setVisibility(View.VISIBLE);
				headlayout1.setVisibility(View.VISIBLE);
				headlayout2.setVisibility(View.VISIBLE);
				scrollmode = 1;
			}
		} else {
			if (scrollmode != 0) {
				layout_viewpager.setVisibility(View.GONE);
				headlayout1.setVisibility(View.GONE);
				headlayout2.setVisibility(View.GONE);
				// Looks up the page tagged "tvRecord1" inside the SKU pager.
				FoundWebView foundWebView = (FoundWebView) mViewPager
						.findViewWithTag("tvRecord1");
				// The detail page returns to the top so that it starts from the beginning once the
				// header is gone.
				foundWebView.setScrollY(0);
				scrollmode = 0;
			}
		}
	}
}
