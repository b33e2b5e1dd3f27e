/*
 * Turns a list of orders into list rows, and sends the order number of a row's delete button to
 * the handler the screen passed in. getView reuses a row when Android hands one back, keeping its
 * child views in an OrderHolder tag so they are looked up only once. It then fills the row from
 * the order at that position. payTypeText maps the pay code to its label, and it is public and
 * static so other code can call it.
 */
package com.brivotia.fruit.function.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brivotia.fruit.R;
import com.brivotia.fruit.entity.OrderHolder;
import com.brivotia.fruit.entity.OrderVO;
import com.brivotia.fruit.function.personal.PersonalOrderActivity;

import java.util.ArrayList;

/**
 * 我的订单 adapter: one order_item row per order; the row's delete button sends the handler
 * DELORDER with the order number.
 */
public class OrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference and not copied, so getCount and getView always read the caller's current
	 * list.
	 */
	private ArrayList<OrderVO> orderList;
	private Handler handler;

	public OrderAdapter(Context context, ArrayList<OrderVO> orderList, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.orderList = orderList;
		this.handler = handler;
	}

	public int getCount() {
		return orderList.size();
	}

	public Object getItem(int position) {
		return orderList.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so an id follows the row's place and not the order.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		OrderHolder holder;
		// A null convertView means there is no row to reuse: inflate one and cache its views in
		// the tag. Recycled rows skip every findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_item, null);
			holder = new OrderHolder();
			holder.tv_sn = (TextView) convertView.findViewById(R.id.tv_sn);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.my_order_state = (TextView) convertView.findViewById(R.id.my_order_state);
			holder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
			holder.tv_nutrition = (TextView) convertView.findViewById(R.id.tv_nutrition);
			holder.del_order = (Button) convertView.findViewById(R.id.del_order);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}
		OrderVO vo = orderList.get(position);
		// The holder also keeps the number of the order it now shows, which is updated on every
		// bind.
		holder.order_sn = vo.getOrder_sn();
		holder.tv_sn.setText("订单号：" + vo.getOrder_sn());
		holder.tv_money.setText("￥" + vo.getPrice());
		holder.tv_date.setText("下单时间：" + vo.getCreate_date());
		holder.my_order_state.setText(vo.getState());
		holder.tv_pay_type.setText(payTypeText(vo.getPay_type()));
		holder.tv_nutrition.setText("营养指数：" + vo.getNutrition());

		// A new listener is set on every bind. A recycled row therefore sends the order it shows
		// now, not the one it was built for.
		final String order_sn = vo.getOrder_sn();
		holder.del_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obj carries the order number as a String. The handler decides what DELORDER does
				// with it.
				Message msg = new Message();
				msg.what = PersonalOrderActivity.DELORDER;
				msg.obj = order_sn;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	public static String payTypeText(String pay_type) {
		if ("alipay".equals(pay_type)) {
			return "支付宝";
		} else if ("balance".equals(pay_type)) {
			return "余额支付";
		} else if ("wxpay".equals(pay_type)) {
			return "微信支付";
		}
		// Any other code, null included, gives an empty label. Calling equals on the literal keeps
		// a null code from throwing.
		return "";
	}
}
