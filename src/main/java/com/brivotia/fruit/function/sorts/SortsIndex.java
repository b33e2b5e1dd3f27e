/*
 * Shows the shop's goods by category: a left list of categories, a right list of goods for the
 * chosen one, a search box and a bar with the running count and price of picked goods. In the
 * group-buy category, whose id is "32", the search box takes a group code instead of a search key.
 * Loading is chained through SortsAPI replies in refresh: initData asks for categories, the
 * category reply picks more_pos and calls displaySorts, which asks for goods, and the goods reply
 * parses items and calls displayGoods to build the rows. The static tag decides, both when the
 * goods reply is parsed and when rows are built, whether normal or group-buy fields and layouts
 * are used, so it has to be set before goods are requested. Quantity changes arrive through
 * mHandler into tmpShopcarts and the totals, and btn_confirm uploads them to the cart. The chosen
 * category index is kept in the "userinfo" preferences so that leaving search mode can return to
 * it.
 */
package com.brivotia.fruit.function.sorts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.SApplication;
import com.brivotia.fruit.common.BaseFragment;
import com.brivotia.fruit.entity.GoodsVO;
import com.brivotia.fruit.entity.SortsGoodsHolder;
import com.brivotia.fruit.entity.SortsVO;
import com.brivotia.fruit.function.homeindex.HomeIndex;
import com.brivotia.fruit.function.login.LoginActivity;
import com.brivotia.fruit.function.sku.CommonSkuActivity;
import com.brivotia.fruit.function.sorts.adapter.SortsAdapter;
import com.brivotia.fruit.function.sorts.adapter.SortsProductAdapter;
import com.brivotia.fruit.function.sorts.api.SortsAPI;
import com.brivotia.fruit.function.tuan.TuanDetaActivity;
import com.brivotia.fruit.function.tuan.TuxedoActivity;
import com.brivotia.fruit.function.tuan.api.TuanAPI;
import com.brivotia.fruit.util.Constants;
import com.brivotia.fruit.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortsIndex extends BaseFragment implements View.OnClickListener{
	/** 商品分类界面 */
	public SortsAdapter adapter;
	/**
	 * Right-hand list adapter; it reads its rows straight from goodsListViews, so rebuilding that
	 * list and calling notifyDataSetChanged is how the goods list is refreshed.
	 */
	SortsProductAdapter adapter2;
	private ImageView img_logo;
	private ListView lv_sorts, lv_product;	// 分别表示左侧商品分类和商品列表
	private TextView tv_choosed_num, tv_total_money;
	public Button btn_confirm;
	public SortsAPI api;
	/**
	 * Value of msg.what that mHandler treats as a quantity change; any other value is ignored.
	 */
	public final int RECEIVE_MSG = 1;
	
	/** 记录当前操作商品的数量和金额 */
	private Map<String, String> tmpShopcarts = new HashMap<String, String>();
	private long TOTAL_COUNT = 0;	// 记录当前总的商品数量
	private float TOTAL_MONEY = 0;	// 记录当前总的商品金额
	// 左侧分类数据集
	private ArrayList<SortsVO> sortsList;
	// 右侧商品数据集
	private ArrayList<GoodsVO> goodsList;
	/**
	 * Row views built by displayGoods and clearGoodsNumber, one per goodsList entry and in the
	 * same order, so one list position indexes both; the goods reply clears it before rebuilding.
	 */
	private ArrayList<View> goodsListViews;
	public Button enter_sorts; 
     public LinearLayout title_right;
     //进入搜索输入框
     public AutoCompleteTextView tvSearch;
     //搜索的图标
     public ImageView search_img;
     /**
      * Empty means the normal goods layout and fields; any other value selects the group-buy ones.
      * Being static, it is shared by every instance of this fragment.
      */
     private static String tag = "";
     
    /**跳转窗口后输入的key*/
     String  fruit=null;
     /**
      * Request code for the group-code check, routed to the IS_CODE case of refresh.
      */
     private static final int IS_CODE=8;
     /**
      * Index into sortsList of the selected category; it also decides whether list clicks and
      * search actions treat the current category as group-buy.
      */
     int more_pos=0;
     //判断从子窗体跳回来的
     int backFromChild=0;
     //判断切换门店
     String lastFruit=null;
     int isStore_id=-1;
     //判断返回的出口
     public static final int SORTS_REQUEST_CODE = 1;
 	 /**
 	  * Request codes passed to the SortsAPI calls and handed back as the first refresh parameter,
 	  * which refresh switches on.
 	  */
 	 public static final int GOODS_REQUEST_CODE = 2;
 	 public static final int SINGLE_GOOD_REQUEST_CODE = 3;
 	 public static final int LOGIN_REQUEST_CODE = 4;
 	 public static final int PERSONAL_REQUEST_CODE = 5;
 	 public static final int SHOPCART_REQUEST_CODE = 6;

     /**
      * Set to the application instance in onCreate and used by initView for the suggestion
      * adapter, so onCreate has to run before initView.
      */
     private Context context;
	
	/**
	 * Fixed suggestions for the search box, offered through the ArrayAdapter filter as the user
	 * types.
	 */
	private static final String[] autoString = { "苹果", "澳芒", "李子", "榴莲", "车厘子",
		"香蕉", "荔枝", "樱桃", "山竹", "龙眼", "金煌芒", "红提", "葡萄", "黑加仑", "枇杷", "西瓜", "沃柑",
		"香梨", "柠檬", "蓝莓", "木瓜", "拼盘", "红枣", "核桃", "松子", "开心果", "夏威夷果", "", "芒果",
		"奇异果", "草莓", "火龙果", "蜜梨", "圣女果", "葵花籽", "金桔", "猕猴桃", "蜜枣", "哈密瓜", "巴达木",
		"雪梨", "小台芒", "沙田柚", "百合茄", "橙子" };
	
	/**
	 * Appends freshly inflated rows for every goods, without quantity controls.
	 */
	void clearGoodsNumber(){
		// Nothing here clears goodsListViews, so calling this twice leaves two rows per goods.
		SortsGoodsHolder holder;
		 for (int i = 0; i < goodsList.size(); i++) {
				View view = (View) getActivity().getLayoutInflater().inflate(R.layout.sorts_listview_item, null);
				holder = new SortsGoodsHolder();
				holder.id = goodsList.get(i).getId();
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
				holder.tv_summary = (TextView) view.findViewById(R.id.tv_summary);
				holder.tv_nutrition = (TextView) view.findViewById(R.id.tv_nutrition);
				//水果的数量
				holder.inventory = (TextView) view.findViewById(R.id.inventory_fl);
				holder.tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
				holder.iv_thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
				holder.layout_price =(LinearLayout) view.findViewById(R.id.layout_price);
				
				// Only the thumbnail value is stored as the view's tag; no image is loaded in this
				// method.
				holder.iv_thumbnail.setTag(goodsList.get(i).getThumbnail());
				
				holder.ib_reduce = (ImageButton) view.findViewById(R.id.ib_reduce);
				holder.ib_add = (ImageButton) view.findViewById(R.id.ib_add);

				holder.tv_name.setText(goodsList.get(i).getName());
				// Unlike displayGoods, this row shows the remaining inventory rather than the
				// sales count.
				holder.inventory.setText("库存:"+goodsList.get(i).getInventory());
				holder.tv_price.setText(goodsList.get(i).getPrice());
				holder.tv_nutrition.setText(goodsList.get(i).getNutrition());
				holder.tv_summary.setText(goodsList.get(i).getSummary());
				view.setTag(holder);
				goodsListViews.add(view);
			}
			adapter2.notifyDataSetChanged();
	}
	
	/**
	 * Builds one row view per goods into goodsListViews. The normal row layout is used when tag is
	 * empty, and the tuan row layout otherwise.
	 */
	void displayGoods() {
	/** 初始化右侧商品信息 */
		if(fruit!=null&&!fruit.trim().equals("")){
			// A non-blank search key means the rows are search results, so the category list is
			// hidden and the view that leaves search mode is shown.
			lv_sorts.setVisibility(View.GONE);
			title_right.setVisibility(View.VISIBLE);
		}
		// tag is read at call time, so it has to match the value used when the goods reply was
		// parsed; the group-buy branch relies on the tv_kg, tv_money and tv_people_num fields
		// filled by that parsing.
		if(tag.equals("")){
			 SortsGoodsHolder holder;
			 for (int i = 0; i < goodsList.size(); i++) {
				View view = (View) getActivity().getLayoutInflater().inflate(R.layout.sorts_listview_item, null);
				holder = new SortsGoodsHolder();
				holder.id = goodsList.get(i).getId();
				holder.sort_pic=(ImageView)view.findViewById(R.id.sort_pic);
				holder.your_words=(TextView) view.findViewById(R.id.sort_tv);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
				holder.tv_summary = (TextView) view.findViewById(R.id.tv_summary);
				holder.tv_nutrition = (TextView) view.findViewById(R.id.tv_nutrition);
				//水果的数量
				holder.inventory = (TextView) view.findViewById(R.id.inventory_fl);
				holder.layout_price =(LinearLayout) view.findViewById(R.id.layout_price);
				holder.tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
				holder.iv_thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
				holder.iv_thumbnail.setTag(goodsList.get(i).getThumbnail());
				holder.ib_reduce = (ImageButton) view.findViewById(R.id.ib_reduce);
				holder.ib_add = (ImageButton) view.findViewById(R.id.ib_add);
				holder.single_inventory=(TextView)view.findViewById(R.id.single_inventory);
				// The count starts from the text the layout inflates with, so the count and reduce
				// button become visible only if that initial text is a number above zero;
				// non-numeric text would throw here.
				if(Integer.parseInt(holder.tv_product_num.getText().toString())>0){
					holder.tv_product_num.setVisibility(View.VISIBLE);
					holder.ib_reduce.setVisibility(View.VISIBLE);
				}
//				判断下面的文字
				if(goodsList.get(i).getYour_words().equals("")){
					// INVISIBLE keeps the hidden views' space in the row, so rows keep the same
					// height whether or not your_words is set.
					holder.your_words.setVisibility(View.INVISIBLE);
					holder.sort_pic.setVisibility(View.INVISIBLE);
				}
				
				if(goodsList.get(i).getInventory().equals("")){
					// The single_inventory check below runs after this, and its else branch shows
					// ib_add again. For example, inventory "" with single_inventory "5" ends with
					// the add button visible and the count and reduce button hidden.
					holder.tv_product_num.setVisibility(View.INVISIBLE);
					holder.ib_reduce.setVisibility(View.INVISIBLE);
					holder.ib_add.setVisibility(View.INVISIBLE);
				} 
				// When single_inventory is "0", it replaces INVISIBLE with GONE and shows the
				// single_inventory label instead of the buttons.
				if(goodsList.get(i).getSingle_inventory().equals("0")){
					holder.tv_product_num.setVisibility(View.GONE);
					holder.ib_reduce.setVisibility(View.GONE);
					holder.ib_add.setVisibility(View.GONE);
					holder.single_inventory.setVisibility(View.VISIBLE);
				} else{
					holder.ib_add.setVisibility(View.VISIBLE);
					holder.single_inventory.setVisibility(View.GONE);
				}
                holder.your_words.setText(goodsList.get(i).getYour_words());
				// In this layout the inventory_fl view shows the sales count, not the inventory.
				holder.inventory.setText("已售:"+goodsList.get(i).getSales_count());
				holder.tv_name.setText(goodsList.get(i).getName());
				holder.tv_price.setText(goodsList.get(i).getPrice());
				holder.tv_nutrition.setText(goodsList.get(i).getNutrition());
				holder.tv_summary.setText(goodsList.get(i).getSummary());
				view.setTag(holder);
				goodsListViews.add(view);
			}
		}else{
			SortsGoodsHolder holder;
			 for (int i = 0; i < goodsList.size(); i++) {
				// Group-buy rows use their own layout, with no quantity controls; they show tv_kg,
				// tv_money and tv_people_num instead.
				View view = (View) getActivity().getLayoutInflater().inflate(R.layout.sorts_listview_tuan_item, null);
				holder = new SortsGoodsHolder();
				holder.id = goodsList.get(i).getId();
				holder.sort_pic=(ImageView)view.findViewById(R.id.sort_pic);
				holder.your_words=(TextView) view.findViewById(R.id.sort_tv);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_kg= (TextView) view.findViewById(R.id.tv_kg);
				holder.tv_money= (TextView) view.findViewById(R.id.tv_money);
				holder.tv_people_num = (TextView) view.findViewById(R.id.tv_people_num);
				holder.iv_thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
				holder.iv_thumbnail.setTag(goodsList.get(i).getThumbnail());

				if(goodsList.get(i).getYour_words().equals("")){
					holder.your_words.setVisibility(View.INVISIBLE);
					holder.sort_pic.setVisibility(View.INVISIBLE);
				}
				
				
  
				holder.tv_name.setText(goodsList.get(i).getName());
				holder.tv_kg.setText(goodsList.get(i).getTv_kg());
				holder.tv_money.setText(goodsList.get(i).getTv_money());
				holder.tv_people_num.setText(goodsList.get(i).getTv_people_num());
				holder.your_words.setText(goodsList.get(i).getYour_words());
			
			
				view.setTag(holder);
				goodsListViews.add(view);
			}
		}
		
		// Rows are added to the list the adapter already holds, so this notify is what makes them
		// appear.
		adapter2.notifyDataSetChanged();
	}
	/***
	 * 从首页拼团入口进入时选中拼团分类，否则恢复普通搜索
	 */
	 @Override
	    public void setUserVisibleHint(boolean isVisibleToUser) {
	        super.setUserVisibleHint(isVisibleToUser);
	        // Before the category list arrives, its reply applies the group-buy entry's selection.
	        if (HomeIndex.tuan_tuan>0 && sortsList == null) return;
	        // HomeIndex.tuan_tuan is reset to 0 on both branches, so the group-buy selection is
	        // applied only once per entry.
	        if (HomeIndex.tuan_tuan>0){
	        	// Each non-matching id resets tag and more_pos, and the loop stops at id "32".
	        	// There tag holds the index as text, for example "3" when "32" is the fourth
	        	// category, which is non-empty and so selects the group-buy layout. If no id
	        	// matches, more_pos ends at 0 with tag empty.
	        	for (int i = 0; i < sortsList.size(); i++) {
					if(sortsList.get(i).getId().equals("32")){
						more_pos=i;
						tag=String.valueOf(more_pos);
						button_right.setVisibility(View.GONE);
						title_right.setVisibility(View.VISIBLE);	
						enter_sorts.setVisibility(View.VISIBLE);
						tvSearch.setHint("请输入参团码");
						break;
					}else{
						 tag="";
						  more_pos=0;
					}
				}
	        	
	        	 displaySorts();
	        	 HomeIndex.tuan_tuan=0;
	        }else{
	        	// Any exception on this path, for example when it runs before the views or
	        	// sortsList exist, is only printed.
	        	try {
	        		 button_right.setVisibility(View.GONE);
					 title_right.setVisibility(View.INVISIBLE);	
					 tvSearch.setHint("搜索你最爱的水果");
					 enter_sorts.setVisibility(View.GONE);
					 tag="";
					  more_pos=0;
					  // A key handed over by MainActivity.changeUI (the home page's fruit grid) is
					  // searched instead of showing the first category.
					  if(isVisibleToUser&&MainActivity.guideActivity.getFruit()!=null){
						  tvSearch.setText(MainActivity.guideActivity.getFruit());
						  // Calling onEditorAction with IME_ACTION_SEARCH runs the listener set in
						  // initView, which reads the text just set and requests matching goods.
						  tvSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
					  }else
					  displaySorts();
					  HomeIndex.tuan_tuan=0;
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	
	        	
	        }
	      
	        
	    }
	 
	 /**
	  * Selects more_pos and requests its goods.
	  */
	 void displaySorts(){
		 // The listener is set again on each call; the ListView keeps only the latest one.
		 lv_sorts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					 // more_pos is updated before dataIndex so that the clicked index is the one
					 // saved.
					 more_pos=position;
					 dataIndex();
					 if(sortsList.get(position).getId().equals("32")){
						 button_right.setVisibility(View.GONE);
						 title_right.setVisibility(View.VISIBLE);	
						 enter_sorts.setVisibility(View.VISIBLE);
						 tvSearch.setHint("请输入参团码");
						 // Here tag gets the category id, while the other paths store the index;
						 // either way it is non-empty, which is all that displayGoods and the
						 // goods reply test.
						 tag=sortsList.get(position).getId();	
					 }else{
						 button_right.setVisibility(View.GONE);
						 title_right.setVisibility(View.INVISIBLE);	
						 tvSearch.setHint("搜索你最爱的水果");
						 enter_sorts.setVisibility(View.GONE);
						 tag="";
					 }
					Log.d("brivotia", "position = " + position + " id = " + id);
					adapter.setSelectPos(position);
					adapter.notifyDataSetChanged();				
					Map<String, String> input = getBaseMap();
					input.put("store_id", Constants.store_id);
					input.put("type_id", sortsList.get(position).getId());
					api.getGoods(input, SortsIndex.this, GOODS_REQUEST_CODE);
				}
			});
			// A new adapter is built over the current sortsList on each call, so a reloaded
			// category list replaces the old one. sortsList has to be set and more_pos within its
			// range, or the get below throws.
			adapter = new SortsAdapter(getActivity(), sortsList);
			lv_sorts.setAdapter(adapter);
			adapter.setSelectPos(more_pos);
			dataIndex();
			Map<String, String> input = getBaseMap();
			input.put("store_id", Constants.store_id);
			input.put("type_id", sortsList.get(more_pos).getId());
			api.getGoods(input, SortsIndex.this, GOODS_REQUEST_CODE);
	 }
	 //记录选择的商品类型的标识
	  public void dataIndex(){
			   // Written to the "userinfo" file that onCreate opens as pre, where the title_right
			   // and top_right_linear clicks read it back; commit writes synchronously.
			   SharedPreferences spf= getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			   SharedPreferences.Editor editor = spf.edit();
			   editor.putString("more_pos",String.valueOf(more_pos));
			   editor.commit();
			     
			}
	@Override
	public Context getContext() {
		return super.getContext();
	}
	public void initData() {
		
		// Only the categories are requested here; goods follow from the category reply through
		// displaySorts.
		Map<String, String> input = getBaseMap();
		input.put("store_id", Constants.store_id);
		api.getSorts(input, this, SORTS_REQUEST_CODE);
		Map<String, String> input2= getBaseMap();

		// A pending search key is put back into the search box.
		if(fruit!=null){
			input2.put("key", fruit);
			input2.put("store_id", Constants.store_id);
			tvSearch.setText(fruit);
			
		}	
	}
	 /**
     * 拼团
     */
    void isCode(){
    	Map<String, String> input = getBaseMap();
		// The entered text is sent as the group code, and the reply comes back to refresh under
		// IS_CODE.
		TuanAPI tuan_api= new TuanAPI();
		input.put("code", tvSearch.getText().toString());
		tuan_api.isCode_RLG(input, this, IS_CODE);
	
    }
    /**
     * Set by the confirm button so the next onResume reloads the categories and goods; onResume
     * resets it.
     */
    int isClick = 0;
	@Override
	public void initView(View view) {
		search_img=(ImageView) view.findViewById(R.id.search_img);
		// title_txt and button_right are inherited fields. button_right is the view with id
		// R.id.title_right, not the title_right field, which holds top_right_linear.
		title_txt = (TextView) view.findViewById(R.id.tvTitle);
		button_right = (Button) view.findViewById(R.id.title_right);
		displayRight();
		button_right.setOnClickListener(this);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		enter_sorts=(Button)view.findViewById(R.id.enter_sorts);
		title_right=(LinearLayout)view.findViewById(R.id.top_right_linear);
		btn_confirm.setOnClickListener(this);
	    title_right.setOnClickListener(this);
		enter_sorts.setOnClickListener(this);
		tvSearch=(AutoCompleteTextView)view.findViewById(R.id.tvSearch);
		 //这个就是自定义补全列表展示样式，如果不想自定义可以传simple_list_item_1
	      ArrayAdapter<String> adapters=new ArrayAdapter<String>(context, R.layout.drop_down_item, autoString );
		 //定义一个AutoCompleteTextView
			AutoCompleteTextView mm_AutoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.tvSearch);
		 //设置数据源
			
			mm_AutoCompleteTextView.setAdapter(adapters);
		 //设置提示的长度,此处是1，用户输入一个字母就回提示匹配项
			mm_AutoCompleteTextView.setThreshold(0);
			
		img_logo = (ImageView) view.findViewById(R.id.sorts_title_Left);
		lv_sorts = (ListView) view.findViewById(R.id.lv_sorts);
		lv_product = (ListView) view.findViewById(R.id.lv_product);
		tv_choosed_num = (TextView) view.findViewById(R.id.tv_choosed_num);
		tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);   
		// goodsListViews is created before adapter2 because the adapter is given this very list
		// and reads its rows from it.
		goodsListViews = new ArrayList<View>();
		adapter2 = new SortsProductAdapter((MainActivity) getActivity(), SortsIndex.this, goodsListViews);
		lv_product.setAdapter(adapter2);		
		lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes goodsList directly, which holds because the rows are built one
				// per goods in list order.
				GoodsVO goodsVO = goodsList.get(position);
				
				// The group-buy check uses the selected category, not the goods, so in search mode
				// it follows whichever category was chosen last.
				if(sortsList.get(more_pos).getId().equals("32")){
					Intent intent = new Intent(getActivity(), TuanDetaActivity.class);
					intent.putExtra("tuan_tag", sortsList.get(more_pos).getId());
					intent.putExtra("goods_id", goodsVO.getId());
					intent.putExtra("name", goodsVO.getName());
					intent.putExtra("price", goodsVO.getTv_money());
					intent.putExtra("min_person", goodsVO.getTv_people_num());
					intent.putExtra("thumbnail", goodsVO.getThumbnail());
					intent.putExtra("is_group", "1");
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), CommonSkuActivity.class);
					intent.putExtra("goods_id", goodsVO.getId());
				    // Set before leaving so that onStart skips its reload when this screen comes
				    // back.
				    backFromChild = 1;
					startActivity(intent);
				}
				
			}
		});
		tvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// In the group-buy category the box holds a group code instead of a search key, so
				// any editor action checks the code.
				if(sortsList.get(more_pos).getId().equals("32")){
					if(isLogined()){
						if(	tvSearch.getText().toString().equals("")){
							Toast.makeText(getActivity(), "木有输入团码君~", Toast.LENGTH_LONG).show();
						}else{
							isCode();
						}					
					}else{
		    			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
		    			startActivity(loginIntent);
		    		}			
				}else{
					tag="";
					switch (actionId) {		
		    		
		    		case EditorInfo.IME_ACTION_SEARCH:// 软键盘上的搜索键
		    			enter_sorts.setVisibility(View.GONE);
				      	title_right.setVisibility(View.VISIBLE);
				      	button_right.setVisibility(View.VISIBLE);
		    			 // fruit now holds the raw text; blank text such as "  " is treated as
		    			 // leaving search mode.
		    			 fruit=v.getText().toString(); 
		    			
		    			if(fruit!=null&&!fruit.trim().equals("")){			
		    				Map<String, String> input2= getBaseMap();
		    				input2.put("key", fruit);
		    				input2.put("store_id", Constants.store_id);
		    				// This request filters only by key and store, not by category; when
		    				// its reply is shown, fruit is set, so displayGoods hides the category
		    				// list.
		    				api.getGoods(input2, SortsIndex.this, GOODS_REQUEST_CODE);
			       
		    			}else{
		    				tvSearch.setText("");
		    				fruit = null;
				      		lv_sorts.setVisibility(View.VISIBLE);
				      		title_right.setVisibility(View.INVISIBLE);
							// initData reloads the categories, and with tuan_tuan at 0 their reply
							// selects the first category.
							initData();
		    			}
		    			break;
		    		default:
		    			break;
		    		}
				}
				// The key, or null after a cleared search, is kept in MainActivity so it outlives
				// this fragment and can be replayed by setUserVisibleHint.
				MainActivity.guideActivity.setFruit(fruit);
				 /////////////隐藏软键盘
			    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(tvSearch.getWindowToken(),0);
				// Returning true consumes the action, so the keyboard's default handling does not
				// also run.
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter_sorts:
			
		// Same login and empty-text checks as the editor action in the group-buy category.
		if(isLogined()){
				if(tvSearch.getText().toString().equals("")){
					Toast.makeText(getActivity(), "木有输入团码君~", Toast.LENGTH_LONG).show();
				}else{
					isCode();
				}
				
				
		}else{
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(loginIntent);
		}
			break;
		case R.id.btn_confirm:
			isClick = 1;			
			// Each cart entry becomes one map; for example, an entry with key K and count "2"
			// gives {goods_id: K, num: "2"}. Entries lowered to "0" are still sent.
			ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String key : tmpShopcarts.keySet()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("goods_id", key);
				map.put("num", tmpShopcarts.get(key));
				list.add(map);
			}
			Map<String, String> input = getBaseMap();
			input.put("cart_goods", Util.toJSONArray(list));
			input.put("store_id", Constants.store_id);
			api.uploadShopcart(input, SortsIndex.this, SHOPCART_REQUEST_CODE);
			break;	
		// Both cases leave search mode the same way.
		case R.id.title_right:
			
			// The key held in MainActivity is cleared as well, so setUserVisibleHint will not
			// replay it.
			tvSearch.setText("");
  			fruit = null;
  			MainActivity.guideActivity.setFruit(null);
      		lv_sorts.setVisibility(View.VISIBLE);
      		title_right.setVisibility(View.INVISIBLE);
			// pos is the index last saved by dataIndex; Integer.parseInt and get assume it is a
			// valid index into the current sortsList.
			String pos = pre.getString("more_pos","");
			// An empty saved position means no category was ever chosen, so the first one is used.
			if(pos.equals("")){
				adapter = new SortsAdapter(getActivity(), sortsList);
				lv_sorts.setAdapter(adapter);
				adapter.setSelectPos(0);
				adapter.notifyDataSetChanged();
				Map<String, String> input2 = getBaseMap();
				input2.put("store_id", Constants.store_id);
				input2.put("type_id", sortsList.get(0).getId());
				api.getGoods(input2, SortsIndex.this, GOODS_REQUEST_CODE);
			}else{
				adapter = new SortsAdapter(getActivity(), sortsList);
				lv_sorts.setAdapter(adapter);
				adapter.setSelectPos(Integer.parseInt(pos));
				adapter.notifyDataSetChanged();
				Map<String, String> input2 = getBaseMap();
				input2.put("store_id", Constants.store_id);
				input2.put("type_id", sortsList.get(Integer.parseInt(pos)).getId());
				api.getGoods(input2, SortsIndex.this, GOODS_REQUEST_CODE);
			}
			
			break;
			case R.id.top_right_linear:				
					// Same steps as the R.id.title_right case, here for taps on the
					// top_right_linear layout itself.
					tvSearch.setText("");
					fruit = null;
					MainActivity.guideActivity.setFruit(null);
		      		lv_sorts.setVisibility(View.VISIBLE);
		      		title_right.setVisibility(View.INVISIBLE);
					String pos2 = pre.getString("more_pos","");
					if(pos2.equals("")){
						adapter = new SortsAdapter(getActivity(), sortsList);
						lv_sorts.setAdapter(adapter);
						adapter.setSelectPos(0);
						adapter.notifyDataSetChanged();
						Map<String, String> input2 = getBaseMap();
						input2.put("store_id", Constants.store_id);
						input2.put("type_id", sortsList.get(0).getId());
						api.getGoods(input2, SortsIndex.this, GOODS_REQUEST_CODE);
					}else{
						adapter = new SortsAdapter(getActivity(), sortsList);
						lv_sorts.setAdapter(adapter);
						adapter.setSelectPos(Integer.parseInt(pos2));
						adapter.notifyDataSetChanged();
						Map<String, String> input2 = getBaseMap();
						input2.put("store_id", Constants.store_id);
						input2.put("type_id", sortsList.get(Integer.parseInt(pos2)).getId());
						api.getGoods(input2, SortsIndex.this, GOODS_REQUEST_CODE);
					}
					break;
		}
	}
					/**
					 * Opened in onCreate on the same "userinfo" preferences that dataIndex writes.
					 */
					SharedPreferences pre;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application instance, not the hosting activity, is what initView later gives the
		// suggestion adapter.
		context=SApplication.getInstance();
		pre = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.sorts_index, container, false);
		// api has to exist before initView, whose listeners call it.
		api = new SortsAPI();
		initView(view);		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set by the confirm button; reloading here refreshes the categories and goods after the
		// cart upload.
		if(isClick == 1){
			initData();
			isClick = 0;
		}
		// isStore_id starts at -1, so the first resume always loads data. After that, a reload
		// happens only when the store changes.
		if(isStore_id!=Integer.parseInt(Constants.store_id)){
			initData();
			// Integer.parseInt needs Constants.store_id to be numeric text.
			isStore_id=Integer.parseInt(Constants.store_id);
		}
		
	}

	/**
	 * Receives quantity changes posted from the product list rows and keeps tmpShopcarts and the
	 * totals in step.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVE_MSG:
				float[] receiveNum = (float[]) msg.obj;
				// The count delta is truncated to a long. For example, {1, 12.5, id} adds 1 to
				// TOTAL_COUNT and 12.5 to TOTAL_MONEY, and {-1, 12.5, id} takes them back.
				TOTAL_COUNT += (long)receiveNum[0];
				// receiveNum holds {count delta, unit price, goods id}.
				TOTAL_MONEY += (long)receiveNum[0] * receiveNum[1];
				// The map key is the float id turned into a string. That same text is later sent as
				// goods_id when the cart is uploaded.
				String num = tmpShopcarts.get(receiveNum[2] + "");
				Log.d("brivotia", " 22 num = " + num);
				// A +1 raises the entry or creates it at "1". A -1 lowers it only if the entry
				// exists, so an entry can reach "0" and stays in the map. Any other delta changes
				// the totals but not the map.
				if (receiveNum[0] == 1) {
					if (num != null) {
						int nums = Integer.valueOf(num);
						tmpShopcarts.put(receiveNum[2] + "", (nums + 1) + "");
					} else
						tmpShopcarts.put(receiveNum[2] + "", "1");
				} else if (receiveNum[0] == -1 && num != null) {
					int nums = Integer.valueOf(num);
					tmpShopcarts.put(receiveNum[2] + "", (nums - 1) + "");
				}
				updateTotalUI(TOTAL_COUNT, TOTAL_MONEY);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onStart() {
		// Reloads only on a fresh start. It is skipped once on returning from the goods detail
		// screen, and also whenever items are already counted, so a pending selection is not
		// wiped.
		if(backFromChild == 0){
			if (TOTAL_COUNT == 0 && TOTAL_MONEY == 0) {
				initData();
				TOTAL_COUNT = 0;
				TOTAL_MONEY = 0;
				
			}
			// The bar is refreshed from the fields whether or not data was reloaded.
			updateTotalUI(TOTAL_COUNT, TOTAL_MONEY);
		}		
		backFromChild = 0;
		super.onStart();
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		JSONObject jsonData;
		// param[0] is the request code given to the API call and param[1] the JSON reply text; a
		// reply that is not a String is ignored.
		int flag = (Integer) param[0];
		switch (flag) {
		case SORTS_REQUEST_CODE:// 商品大类
			if (param.length > 0 && param[1] != null && param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					jsonData = new JSONObject(jsondata);
					// success is read as a string and parsed; any value other than 1 shows the
					// server's message instead.
					int success = Integer.parseInt(jsonData.getString("success"));
					if (1 == success) {
						JSONArray ja_datas = jsonData.getJSONArray("data");
						SortsVO sorts;
						JSONObject dataObj;
						// A new list replaces the old one, so adapters built earlier keep the old
						// list until displaySorts builds a new adapter.
						sortsList = new ArrayList<SortsVO>();
						
						for (int i = 0; i < ja_datas.length(); i++) {
							sorts = new SortsVO();
							dataObj = ja_datas.getJSONObject(i);
							sorts.setId(dataObj.getString("id"));
							sorts.setName(dataObj.getString("name"));
							sorts.setIs_group(dataObj.getString("is_group"));
							sortsList.add(sorts);
						}
						
						
						// Same selection logic as in setUserVisibleHint, here for the case where
						// this reply arrives after the group-buy entry was requested.
						if(HomeIndex.tuan_tuan>0){
							// The loop breaks on the id "32". If no such id exists, the first
							// category is used.
							for (int i = 0; i < sortsList.size(); i++) {
								if(sortsList.get(i).getId().equals("32")){
									more_pos=i;
									tag=String.valueOf(more_pos);
									button_right.setVisibility(View.GONE);
									title_right.setVisibility(View.VISIBLE);	
									enter_sorts.setVisibility(View.VISIBLE);
									tvSearch.setHint("请输入参团码");
									break;
								}else{
									 tag="";
									  more_pos=0;
								}
							}
				        	
				        	 displaySorts();
				        	 HomeIndex.tuan_tuan=0;
				        }else{
				        	try {
				        		 button_right.setVisibility(View.GONE);
								 title_right.setVisibility(View.INVISIBLE);	
								 tvSearch.setHint("搜索你最爱的水果");
								 enter_sorts.setVisibility(View.GONE);
								 tag="";
								  more_pos=0;
								  displaySorts();
								  HomeIndex.tuan_tuan=0;
							} catch (Exception e) {
								e.printStackTrace();
							}
				        	
				        	
				        }

					}else{
						Util.toastInfo(getActivity(), jsonData.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case GOODS_REQUEST_CODE:// 商品
			if (param.length > 0 && param[1] != null && param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					jsonData = new JSONObject(jsondata);
					int success = Integer.parseInt(jsonData.getString("success"));
					if (1 == success) {
						// 获取全部商品数据
						goodsListViews.clear();
						JSONObject jsData = jsonData.getJSONObject("data");
						// 获取此类下商品数据
						JSONArray ja_datas = jsData.getJSONArray("items");
						// 提供Adapter数据源
						goodsList = new ArrayList<GoodsVO>();
						// 遍历所有商品并转换为GoodsVO
						GoodsVO goodsVO;
						JSONObject dataObj;
						// tag chooses which fields are read; displayGoods, called at the end of
						// this reply, tests the same value.
						if(tag.equals("")){
							for (int i = 0; i < ja_datas.length(); i++) {
								goodsVO = new GoodsVO();
								dataObj = ja_datas.getJSONObject(i);				 	

								goodsVO.setYour_words(dataObj.getString("your_words"));						
								goodsVO.setId(dataObj.getString("id"));
								goodsVO.setName(dataObj.getString("name"));
								goodsVO.setType_id(dataObj.getString("type_id"));
								goodsVO.setType_name(dataObj.getString("type_name"));
								goodsVO.setInventory(dataObj.getString("inventory_left"));
								goodsVO.setSales_count(dataObj.getString("sales_count"));
								goodsVO.setPrice(dataObj.getString("price"));
								goodsVO.setNutrition(dataObj.getString("nutrition"));
								goodsVO.setSummary(dataObj.getString("summary"));
								goodsVO.setMin_sales(dataObj.getString("min_sales"));
								goodsVO.setThumbnail(dataObj.getString("thumbnail"));
								// getString throws for a missing key, so an item without any of
								// these fields sends the whole reply to the catch below.
								goodsVO.setSingle_inventory(dataObj.getString("single_inventory"));

								goodsList.add(goodsVO);
							}
						}else{
							for (int i = 0; i < ja_datas.length(); i++) {
								goodsVO = new GoodsVO();
								dataObj = ja_datas.getJSONObject(i);
								goodsVO.setYour_words(dataObj.getString("your_words"));
								goodsVO.setId(dataObj.getString("id"));
								goodsVO.setName(dataObj.getString("name"));
								goodsVO.setType_id(dataObj.getString("type_id"));
								goodsVO.setType_name(dataObj.getString("type_name"));
								goodsVO.setTv_money(dataObj.getString("price"));
								goodsVO.setTv_kg(dataObj.getString("summary"));
								// min_person gets a fixed suffix, so "3" is shown as "3人起团".
								goodsVO.setTv_people_num(dataObj.getString("min_person")+"人起团");
								goodsVO.setThumbnail(dataObj.getString("thumbnail"));
		
								goodsList.add(goodsVO);
							}

						}
	
						displayGoods();
									
					}else{
						Util.toastInfo(getActivity(), jsonData.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case SINGLE_GOOD_REQUEST_CODE:// 单一商品
			if (param.length > 0 && param[1] != null && param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					jsonData = new JSONObject(jsondata);
					int success = Integer.parseInt(jsonData.getString("success"));
					if (1 == success) {
						// 获取全部商品数据
						JSONObject jsData = jsonData.getJSONObject("data");
						// 获取此类下商品数据
						JSONArray ja_datas = jsData.getJSONArray("items");
						// 提供Adapter数据源
						goodsList = new ArrayList<GoodsVO>();
						// 遍历所有商品并转换为GoodsVO
						GoodsVO goodsVO;
						JSONObject dataObj;
				
							for (int i = 0; i < ja_datas.length(); i++) {
								goodsVO = new GoodsVO();
								dataObj = ja_datas.getJSONObject(i);
								// Single-goods replies carry the id under goods_id rather than id.
								goodsVO.setId(dataObj.getString("goods_id"));
								goodsVO.setName(dataObj.getString("name"));

								goodsVO.setType_id(dataObj.getString("type_id"));
								goodsVO.setType_name(dataObj.getString("type_name"));
								goodsVO.setPrice(dataObj.getString("price"));
								goodsVO.setNutrition(dataObj.getString("nutrition"));
								goodsVO.setSummary(dataObj.getString("summary"));
								goodsVO.setMin_sales(dataObj.getString("min_sales"));
								goodsVO.setThumbnail(dataObj.getString("thumbnail"));
								goodsList.add(goodsVO);
							}
					
					}else{
						Util.toastInfo(getActivity(), jsonData.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			break;
		case SHOPCART_REQUEST_CODE:// 购物车信息
			if (param.length > 0 && param[1] != null && param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {
					jsonData = new JSONObject(jsondata);
					int success = Integer.parseInt(jsonData.getString("success"));
					if (1 == success) {
					
						//先刷新ui,然后在清除购物车, 
						MainActivity.guideActivity.changeShopCarts(R.id.shopcart);
						
						
						tmpShopcarts.clear();
						//在更新UI 
						 MainActivity.guideActivity.changeUI(R.id.shopcart,MainActivity.guideActivity.getFruit());
					
						// Once the cart is uploaded the totals drop to zero, which also lets the
						// next onStart reload the data.
						TOTAL_COUNT = 0;
						TOTAL_MONEY = 0;
						updateTotalUI(TOTAL_COUNT, TOTAL_MONEY);
						tvSearch.setText("");
						fruit = null;
						MainActivity.guideActivity.setFruit(null);
			      		lv_sorts.setVisibility(View.VISIBLE);
			      		title_right.setVisibility(View.INVISIBLE);
					}
					// The server message is shown on success and on failure alike.
					Util.toastInfo(getActivity(), jsonData.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// When the code check succeeds, the entered code is handed to TuxedoActivity.
		case IS_CODE:
			if (param.length > 0 && param[1] != null && param[1] instanceof String) {
				String jsondata = param[1].toString();
				try {

					jsonData = new JSONObject(jsondata);
					int success = Integer.parseInt(jsonData.getString("success"));
					String message = jsonData.getString("message");
					if (1 == success) {
						JSONObject jsData = jsonData.getJSONObject("data");
						if(jsData!=null){
							Intent intent = new Intent(getActivity(), TuxedoActivity.class);
							// The code is read from the box when the reply arrives, so it is
							// whatever the box holds at that moment.
							intent.putExtra("input_code", tvSearch.getText().toString());
							startActivity(intent);	
						}
					}else{
						if(message!=null){
							// A failed check only shows the server's message; the entered code
							// stays in the box.
							Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
						}
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
 
	/**
	 * The money is shown with grouping and two decimals.
	 */
	private void updateTotalUI(long total_num, float total_money){
		// For example, 3 items totalling 1234.5 show as "3份" and "1,234.50" under a locale that
		// groups digits with commas.
		tv_choosed_num.setText(total_num + "份");
		tv_total_money.setText(String.format("%1$,.2f", total_money)+"");	
	}
	
}
