/*
 * Pages through three prebuilt product views, each tagged with a HomeIndex.ViewHolder, and opens
 * CommonSkuActivity when a product is tapped. The views, their urls and their goods-id tags are
 * all set up before they reach this adapter. instantiateItem only attaches the five slot listeners
 * and starts the image loads. onClick reads the goods id from the clicked view's tag and sends it
 * as the goods_id extra.
 */
package com.brivotia.fruit.function.homeindex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.brivotia.fruit.R;
import com.brivotia.fruit.function.homeindex.HomeIndex;
import com.brivotia.fruit.function.sku.CommonSkuActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeIndexProductAdapter extends PagerAdapter implements View.OnClickListener{
    private ArrayList<View> goodsViews;
    Activity context;
    private ViewPager viewPager;
    int pos = 0;
    Intent intent;

    public HomeIndexProductAdapter(Activity context, ViewPager viewPager, ArrayList<View> goodsViews){
        this.viewPager = viewPager;
        this.context = context;
        this.goodsViews = goodsViews;
    }
    @Override
    public int getCount(){
        // The count is fixed at three, so goodsViews must hold at least three views, or
        // get(position) throws.
        return 3;
    }

    @Override
    public void destroyItem(View container,int position,Object object){
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public Object instantiateItem(View container, int position){

        // The list's views are used directly as pages, and the tag must be a HomeIndex.ViewHolder
        // or the cast fails.
        View view = goodsViews.get(position);
        HomeIndex.ViewHolder holder = (HomeIndex.ViewHolder) view.getTag();

        // onClick reads the goods id from each clicked view's own tag.
        holder.rl_1.setOnClickListener(this);
        holder.rl_2.setOnClickListener(this);
        holder.rl_3.setOnClickListener(this);
        holder.rl_4.setOnClickListener(this);
        holder.rl_5.setOnClickListener(this);

        // A load is skipped when the url is empty; a null url fails the equals check and is still
        // passed on to the loader.
        if(!"".equals(holder.url_1)){
            ImageLoader.getInstance().displayImage(holder.url_1, holder.iv_1, HomeIndex.options);
        }
        if(!"".equals(holder.url_2)){
            ImageLoader.getInstance().displayImage(holder.url_2, holder.iv_2, HomeIndex.options);
        }
        if(!"".equals(holder.url_3)){
            ImageLoader.getInstance().displayImage(holder.url_3, holder.iv_3, HomeIndex.options);
        }
        if(!"".equals(holder.url_4)){
            ImageLoader.getInstance().displayImage(holder.url_4, holder.iv_4, HomeIndex.options);
        }
        if(!"".equals(holder.url_5)){
            ImageLoader.getInstance().displayImage(holder.url_5, holder.iv_5, HomeIndex.options);
        }

        ((ViewPager)container).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view,Object object){
        // Identity check: the key from instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public void onClick(View v) {
        // Every view sent here needs a String tag, because the tag is cast before the switch
        // checks the id.
        String id = (String) v.getTag();
        switch (v.getId()){

            case R.id.rl_product_1 :
            case R.id.rl_product_2 :
            case R.id.rl_product_3 :
            case R.id.rl_product_4 :
            case R.id.rl_product_5 :
                // The intent field is overwritten on each click.
                intent = new Intent(context, CommonSkuActivity.class);
                intent.putExtra("goods_id",id);
                Log.d("brivotia", "sku id = " + id);
                context.startActivity(intent);
                break;
        }

    }

    /**
     * Logs both arguments and starts CommonSkuActivity without a goods_id extra; neither argument
     * reaches the Intent.
     */
    void startProductDetail(int productId, int viewpagerId){
        Log.d("brivotia"," productId = " + productId + " viewpagerId = " + viewpagerId);
        Intent intent = new Intent(context, CommonSkuActivity.class);
        context.startActivity(intent);
    }

}
