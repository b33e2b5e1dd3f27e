/*
 * Shows a two-page pager grid of fruits with ten slots per page, taken from the shared fruitList,
 * and turns a tap on a slot into a search for that fruit's name. instantiateItem inflates a page,
 * fills its slots in order starting at list index page*10, and makes this adapter every slot's
 * click listener. onClick maps the clicked slot's id to a 0-based slot number. startFruitSearch
 * then combines that slot with the pager's current page to rebuild the same list index and hands
 * the name to MainActivity.guideActivity.changeUI. The page and slot arithmetic must match in both
 * directions, or a tap opens a different fruit than the one shown.
 */
package com.brivotia.fruit.function.homeindex.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.entity.SimpleGoodsVO;
import com.brivotia.fruit.function.homeindex.HomeIndex;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeIndexFruitAdapter extends PagerAdapter implements View.OnClickListener{
    /**
     * Read only in onClick, to learn which page the tapped slot is on.
     */
    private ViewPager viewPager;
    /**
     * Used as the LayoutInflater context whenever a page is built.
     */
    Activity activity;
    /**
     * Read on every page build and every click; a page owns indices page*10 to page*10+9, so with
     * two pages only indices 0 to 19 can appear.
     */
    public ArrayList<SimpleGoodsVO> fruitList;
    public  HomeIndexFruitAdapter(Activity context, ViewPager viewPager, ArrayList<SimpleGoodsVO> fruitList){
        this.viewPager = viewPager;
        this.activity = context;
        this.fruitList = fruitList;
    }
    @Override
    public int getCount(){
        // The page count is fixed and does not depend on the list size: with 5 items, page 1 still
        // exists and fills none of its slots.
        return 2;
    }

    /**
     * Detaches the view that instantiateItem added; the object is that same view, because
     * instantiateItem returns the view as its key.
     */
    @Override
    public void destroyItem(View container,int position,Object object){
        ((ViewPager)container).removeView((View)object);
    }

    /**
     * Holds the ten slot containers and their image/name views for one inflated page.
     */
    public class ViewHolder {
        ImageView iv_1 ;
        TextView tv_1 ;
        ImageView iv_2 ;
        TextView tv_2 ;
        ImageView iv_3 ;
        TextView tv_3 ;
        ImageView iv_4 ;
        TextView tv_4 ;
        ImageView iv_5 ;
        TextView tv_5 ;
        ImageView iv_6 ;
        TextView tv_6 ;
        ImageView iv_7 ;
        TextView tv_7 ;
        ImageView iv_8 ;
        TextView tv_8 ;
        ImageView iv_9 ;
        TextView tv_9 ;
        ImageView iv_10 ;
        TextView tv_10 ;
        RelativeLayout rl_fruit_1;
        RelativeLayout rl_fruit_2;
        RelativeLayout rl_fruit_3;
        RelativeLayout rl_fruit_4;
        RelativeLayout rl_fruit_5;
        RelativeLayout rl_fruit_6;
        RelativeLayout rl_fruit_7;
        RelativeLayout rl_fruit_8;
        RelativeLayout rl_fruit_9;
        RelativeLayout rl_fruit_10;
    }
    @Override
    public Object instantiateItem(View container, int position){
        // Counts the slots filled so far on this page.
        int pos = 0;
        // Inflated with no parent; the view joins the pager only at the end, through addView.
        View view = LayoutInflater.from(activity).inflate(R.layout.homeindex_viewpager2_item,null);

        ViewHolder holder = new ViewHolder();

        // All ten containers are looked up and given a listener, even those whose slot stays
        // empty.
        holder.rl_fruit_1 = (RelativeLayout) view.findViewById(R.id.rl_fruit_1);
        holder.rl_fruit_2 = (RelativeLayout) view.findViewById(R.id.rl_fruit_2);
        holder.rl_fruit_3 = (RelativeLayout) view.findViewById(R.id.rl_fruit_3);
        holder.rl_fruit_4 = (RelativeLayout) view.findViewById(R.id.rl_fruit_4);
        holder.rl_fruit_5 = (RelativeLayout) view.findViewById(R.id.rl_fruit_5);
        holder.rl_fruit_6 = (RelativeLayout) view.findViewById(R.id.rl_fruit_6);
        holder.rl_fruit_7 = (RelativeLayout) view.findViewById(R.id.rl_fruit_7);
        holder.rl_fruit_8 = (RelativeLayout) view.findViewById(R.id.rl_fruit_8);
        holder.rl_fruit_9 = (RelativeLayout) view.findViewById(R.id.rl_fruit_9);
        holder.rl_fruit_10 = (RelativeLayout) view.findViewById(R.id.rl_fruit_10);

        // One listener serves every slot; onClick tells the slots apart by their view id.
        holder.rl_fruit_1.setOnClickListener(this);
        holder.rl_fruit_2.setOnClickListener(this);
        holder.rl_fruit_3.setOnClickListener(this);
        holder.rl_fruit_4.setOnClickListener(this);
        holder.rl_fruit_5.setOnClickListener(this);
        holder.rl_fruit_6.setOnClickListener(this);
        holder.rl_fruit_7.setOnClickListener(this);
        holder.rl_fruit_8.setOnClickListener(this);
        holder.rl_fruit_9.setOnClickListener(this);
        holder.rl_fruit_10.setOnClickListener(this);

        // A slot is filled only while the list still has an item at position * 10 + pos.
        if(fruitList.size() > position * 10 + pos){
            holder.rl_fruit_1.setVisibility(View.VISIBLE);
            // The post-increment advances pos only when a slot is filled, so the next check looks
            // at the following index.
            SimpleGoodsVO vo = fruitList.get(position * 10 + pos++);
            // The image and name views are looked up only for filled slots.
            holder.iv_1 = (ImageView) view.findViewById(R.id.iv_1);
            holder.tv_1 = (TextView) view.findViewById(R.id.tv_1);
            holder.tv_1.setText(vo.getName());
            // The name appears at once, while the shared loader fetches the image with
            // HomeIndex.options.
            ImageLoader.getInstance().displayImage(vo.getThumbnail(), holder.iv_1, HomeIndex.options);
        }

        // Once a check fails, every later check fails as well, because pos stops growing; the
        // remaining containers keep whatever visibility the layout gives them.
        if(fruitList.size() > position * 10 + pos){
            holder.rl_fruit_2.setVisibility(View.VISIBLE);
            SimpleGoodsVO vo = fruitList.get(position * 10 + pos++);
            holder.iv_2 = (ImageView) view.findViewById(R.id.iv_2);
            holder.tv_2 = (TextView) view.findViewById(R.id.tv_2);
            holder.tv_2.setText(vo.getName());
            ImageLoader.getInstance().displayImage(vo.getThumbnail(), holder.iv_2, HomeIndex.options);
        }

        if(fruitList.size() > position * 10 + pos){
            holder.rl_fruit_3.setVisibility(View.VISIBLE);
            SimpleGoodsVO vo = fruitList.get(position * 10 + pos++);
            holder.iv_3 = (ImageView) view.findViewById(R.id.iv_3);
            holder.tv_3 = (TextView) view.findViewById(R.id.tv_3);
            holder.tv_3.setText(vo.getName());
            ImageLoader.getInstance().displayImage(vo.getThumbnail(), holder.iv_3, HomeIndex.options);
        }

        if(fruitList.size() > position * 10 + pos){
            holder.rl_fruit_4.setVisibility(View.VISIBLE);
            SimpleGoodsVO vo = fruitList.get(position * 10 + pos++);
            holder.iv_4 = (ImageView) view.findViewById(R.id.iv_4);
            holder.tv_4 = (TextView) view.findViewById(R.id.tv_4);
            holder.tv_4.setText(vo.getName());
            ImageLoader.getInstance().displayImage(vo.getThumbnail(), holder.iv_4, HomeIndex.options);
        }

        if(fruitList.size() > position * 10 + pos){
            holder.rl_fruit_5.setVisibility(View.VISIBLE);
            SimpleGoodsVO vo = fruitList.get(position * 10 + pos++);
            holder.iv_5 = (ImageView) view.findViewById(R.id.iv_5);
            holder.tv_5 = (TextView) view.findViewById(R.id.tv_5);
            holder.tv_5.setText(vo.getName());
            ImageLoader.getInstance().displayImage(vo.getThumbnail(), holder.iv_5, HomeIndex.options);
        }

        if(fruitList.size() > position * 10 + pos){
            holder.rl_fruit_6.setVisibility(View.VISIBLE);
            SimpleGoodsVO vo = fruitList.get(position * 10 + pos++);
            holder.iv_6 = (ImageView) view.findViewById(R.id.iv_6);
            holder.tv_6 = (TextView) view.findViewById(R.id.tv_6);
            holder.tv_6.setText(vo.getName());
            ImageLoader.getInstance().displayImage(vo.getThumbnail(), holder.iv_6, HomeIndex.options);
        }

        if(fruitList.size() > position * 10 + pos){
            holder.rl_fruit_7.setVisibility(View.VISIBLE);
            SimpleGoodsVO vo = fruitList.get(position * 10 + pos++);
            holder.iv_7 = (ImageView) view.findViewById(R.id.iv_7);
            holder.tv_7 = (TextView) view.findViewById(R.id.tv_7);
            holder.tv_7.setText(vo.getName());
            ImageLoader.getInstance().displayImage(vo.getThumbnail(), holder.iv_7, HomeIndex.options);
        }

        if(fruitList.size() > position * 10 + pos){
            holder.rl_fruit_8.setVisibility(View.VISIBLE);
            SimpleGoodsVO vo = fruitList.get(position * 10 + pos++);
            holder.iv_8 = (ImageView) view.findViewById(R.id.iv_8);
            holder.tv_8 = (TextView) view.findViewById(R.id.tv_8);
            holder.tv_8.setText(vo.getName());
            ImageLoader.getInstance().displayImage(vo.getThumbnail(), holder.iv_8, HomeIndex.options);
        }

        if(fruitList.size() > position * 10 + pos){
            holder.rl_fruit_9.setVisibility(View.VISIBLE);
            SimpleGoodsVO vo = fruitList.get(position * 10 + pos++);
            holder.iv_9 = (ImageView) view.findViewById(R.id.iv_9);
            holder.tv_9 = (TextView) view.findViewById(R.id.tv_9);
            holder.tv_9.setText(vo.getName());
            ImageLoader.getInstance().displayImage(vo.getThumbnail(), holder.iv_9, HomeIndex.options);
        }

        if(fruitList.size() > position * 10 + pos){
            holder.rl_fruit_10.setVisibility(View.VISIBLE);
            SimpleGoodsVO vo = fruitList.get(position * 10 + pos++);
            holder.iv_10 = (ImageView) view.findViewById(R.id.iv_10);
            holder.tv_10 = (TextView) view.findViewById(R.id.tv_10);
            holder.tv_10.setText(vo.getName());
            ImageLoader.getInstance().displayImage(vo.getThumbnail(), holder.iv_10, HomeIndex.options);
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
        // Slot ids map to slot numbers 0 to 9, in the same order that instantiateItem uses to fill
        // the slots.
        switch (v.getId()){
            case R.id.rl_fruit_1 :
                // The page comes from the pager's current item, not from the clicked view.
                startFruitSearch(0, viewPager.getCurrentItem());
                break;
            case R.id.rl_fruit_2 :
                startFruitSearch(1, viewPager.getCurrentItem());
                break;
            case R.id.rl_fruit_3 :
                startFruitSearch(2,viewPager.getCurrentItem());
                break;
            case R.id.rl_fruit_4 :
                startFruitSearch(3,viewPager.getCurrentItem());
                break;
            case R.id.rl_fruit_5 :
                startFruitSearch(4,viewPager.getCurrentItem());
                break;
            case R.id.rl_fruit_6 :
                startFruitSearch(5,viewPager.getCurrentItem());
                break;
            case R.id.rl_fruit_7 :
                startFruitSearch(6,viewPager.getCurrentItem());
                break;
            case R.id.rl_fruit_8 :
                startFruitSearch(7,viewPager.getCurrentItem());
                break;
            case R.id.rl_fruit_9 :
                startFruitSearch(8,viewPager.getCurrentItem());
                break;
            case R.id.rl_fruit_10 :
                startFruitSearch(9,viewPager.getCurrentItem());
                break;
        }
    }


    /**
     * Turns a page and slot back into a list index. The fruit's name is then passed to changeUI
     * with R.id.sorts.
     */
    void startFruitSearch(int slot, int page){
        // Example: slot 2 on page 1 gives index 12, the same index instantiateItem used for that
        // page's third slot.
        int pos = page * 10 + slot;
        Log.d("brivotia", " text fruit 22 = " + fruitList.get(pos).getName());
        String fruit = fruitList.get(pos).getName();
        // Only the fruit's name is passed on, not its index or the goods object.
        MainActivity.guideActivity.changeUI(R.id.sorts,fruit);
    }
}
