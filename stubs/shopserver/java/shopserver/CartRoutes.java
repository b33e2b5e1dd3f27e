package shopserver;

import shopserver.ShopServer.Coupon;
import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Goods;
import shopserver.ShopServer.Line;
import shopserver.ShopServer.Order;
import shopserver.ShopServer.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopserver.ShopServer.money;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

/** Cart (per user, or per device_uuid for guests), delivery dates and times, stores, order building. */
final class CartRoutes {

    static void register(final ShopServer s) {
        // cart_goods = [{goods_id, num}] adds num to each line (goods_id may come as "15.0"); {success, message}
        s.route("/user/appendcart", r -> {
            Map<String, Integer> add = ShopServer.cartGoods(r);
            if (add.isEmpty()) throw new Fail("请选择商品");
            Map<String, Integer> cart = s.cart(r.cartOwner());
            for (Map.Entry<String, Integer> e : add.entrySet()) {
                Goods g = s.needGoods(e.getKey());
                Integer had = cart.get(g.id);
                int num = (had == null ? 0 : had) + e.getValue();
                if (num > g.inventory) throw new Fail(g.name + " 库存不足");
            }
            for (Map.Entry<String, Integer> e : add.entrySet()) {
                Integer had = cart.get(e.getKey());
                int num = (had == null ? 0 : had) + e.getValue();
                if (num > 0) cart.put(e.getKey(), num); else cart.remove(e.getKey());
            }
            return ok("已加入购物车", null);
        });
        // cart_goods = [{goods_id, num}] sets absolute numbers, 0 removes the line; {success, message}
        s.route("/user/updatecart", r -> {
            Map<String, Integer> set = ShopServer.cartGoods(r);
            Map<String, Integer> cart = s.cart(r.cartOwner());
            for (Map.Entry<String, Integer> e : set.entrySet()) {
                Goods g = s.needGoods(e.getKey());
                if (e.getValue() > g.inventory) throw new Fail(g.name + " 库存不足");
            }
            for (Map.Entry<String, Integer> e : set.entrySet())
                if (e.getValue() > 0) cart.put(e.getKey(), e.getValue()); else cart.remove(e.getKey());
            return ok("购物车已更新", null);
        });
        // data = {goods_list:[{goods_id, name, num, price, nutrition, inventory, min_sales, sales_count,
        //   thumbnail, qianm, summary, amount}], coupon_list:[coupon], total_num, total_price}
        s.route("/user/MyCartCoupons", r -> {
            List<Object> lines = new ArrayList<Object>();
            int count = 0;
            double total = 0;
            for (Map.Entry<String, Integer> e : s.cart(r.cartOwner()).entrySet()) {
                Goods g = s.goods(e.getKey());
                if (g == null) continue;
                int n = e.getValue();
                count += n;
                total += n * g.price;
                lines.add(obj("goods_id", g.id, "name", g.name, "num", String.valueOf(n), "price", money(g.price),
                        "nutrition", String.valueOf(g.nutrition), "inventory", String.valueOf(g.inventory),
                        "min_sales", String.valueOf(g.minSales), "sales_count", String.valueOf(g.sales),
                        "thumbnail", s.goodsImage(g.id, 1), "qianm", g.words, "summary", g.summary,
                        "amount", money(n * g.price)));
            }
            List<Object> coupons = new ArrayList<Object>();
            if (r.user != null)
                for (Coupon c : r.user.coupons) if (!c.used && !c.expired()) coupons.add(coupon(c));
            return ok("", obj("goods_list", lines, "coupon_list", coupons,
                    "total_num", String.valueOf(count), "total_price", money(total)));
        });
        // data = {consignee, consignee_phone, consignee_addr, consignee_flag, address_id (the user's
        //   latest address, else ""), balance, servertime, deliver_date:[{value, text, deliver_time:[slot]}]
        //   (the same list also as deliver_date_list), deliver_area:[{id, name}] (the stores)}
        s.route("/order/deliverinfo", r -> {
            User u = r.user;
            Map<String, String> addr = u == null || u.addresses.isEmpty() ? null : u.addresses.get(u.addresses.size() - 1);
            String consignee = addr != null ? addr.get("consignee_name") : u != null ? u.consignee : "";
            String phone = addr != null ? addr.get("consignee_phone") : u != null ? (u.consigneePhone.isEmpty() ? u.phone : u.consigneePhone) : "";
            String where = addr != null ? addr.get("consignee_addr") + " " + addr.get("consignee_num") : u != null ? u.consigneeAddr : "";
            List<Object> areas = new ArrayList<Object>();
            for (Map<String, String> st : s.data("stores")) areas.add(obj("id", st.get("id"), "name", st.get("name")));
            List<Object> dates = dates(s);
            return ok("", obj("consignee", consignee, "consignee_phone", phone, "consignee_addr", where.trim(),
                    "consignee_flag", where.trim().isEmpty() ? "0" : "1", "address_id", addr != null ? addr.get("id") : "",
                    "balance", u == null ? "0.00" : money(u.balance), "servertime", ShopServer.now(),
                    "deliver_date", dates, "deliver_date_list", dates, "deliver_area", areas));
        });
        // date (yyyy-MM-dd, one of deliverinfo's values); data = [{value, text}]
        s.route("/order/DeliverTime", r -> {
            if (!deliverable(s, r.s("date"))) throw new Fail("该日期不能配送");
            return ok("", slots(s));
        });
        // data = [{id, name, address, phone, lat, lng, hours, thumbnail}]
        s.route("/store/list", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, String> st : s.data("stores")) {
                Map<String, Object> m = obj();
                m.putAll(st);
                m.put("thumbnail", s.url("/img/store/" + st.get("id") + ".png"));
                out.add(m);
            }
            return ok("", out);
        });
        // address_id, deliver_date, deliver_time, pay_type (balance|wxpay|alipay), coupon_id, remark, store_id.
        // Builds an UNPAID order from the cart and empties it (pay it with /order/PayBalance);
        // data = {order_sn, price, total, discount, pay_type, nutrition, balance} + for wxpay made-up
        // prepay fields {appid, partnerid, prepayid, noncestr, timestamp, package, sign}.
        s.route("/order/buildorder", r -> {
            User u = r.needUser();
            String payType = r.s("pay_type");
            if (!payType.matches("balance|wxpay|alipay")) throw new Fail("请选择支付方式");
            if (r.s("deliver_date").isEmpty()) throw new Fail("请选择配送日期");
            if (r.s("deliver_time").isEmpty()) throw new Fail("请选择配送时间");
            Map<String, Integer> cart = s.cart("u:" + u.id);
            if (cart.isEmpty()) throw new Fail("购物车是空的");
            Order o = new Order();
            String addrId = r.s("address_id");
            if (!addrId.isEmpty() && !addrId.equals("0")) {
                Map<String, String> a = null;
                for (Map<String, String> x : u.addresses) if (x.get("id").equals(addrId)) a = x;
                if (a == null) throw new Fail("收货地址不存在");
                o.consignee = a.get("consignee_name");
                o.phone = a.get("consignee_phone");
                o.addr = (a.get("consignee_addr") + " " + a.get("consignee_num")).trim();
            } else {
                if (u.consigneeAddr.isEmpty()) throw new Fail("请选择收货地址");
                o.consignee = u.consignee.isEmpty() ? u.nickname : u.consignee;
                o.phone = u.consigneePhone.isEmpty() ? u.phone : u.consigneePhone;
                o.addr = u.consigneeAddr;
            }
            for (Map.Entry<String, Integer> e : cart.entrySet()) {
                Goods g = s.needGoods(e.getKey());
                if (e.getValue() > g.inventory) throw new Fail(g.name + " 库存不足");
                Line l = new Line();
                l.goodsId = g.id; l.name = g.name; l.num = e.getValue(); l.price = g.price; l.nutrition = g.nutrition;
                o.lines.add(l);
                o.total += l.num * l.price;
            }
            String couponId = r.s("coupon_id");
            if (!couponId.isEmpty() && !couponId.equals("0")) {
                Coupon c = null;
                for (Coupon x : u.coupons) if (x.id.equals(couponId)) c = x;
                if (c == null || c.used || c.expired()) throw new Fail("优惠券不可用");
                if (o.total < c.minPrice) throw new Fail("未满" + c.minPrice + "元，不能使用该优惠券");
                c.used = true;
                o.couponId = c.id;
                o.discount = Math.min(c.amount, o.total);
            }
            for (Line l : o.lines) s.goods(l.goodsId).inventory -= l.num;
            o.sn = s.newOrderSn();
            o.userId = u.id;
            o.payType = payType;
            o.price = Math.round((o.total - o.discount) * 100) / 100.0;
            o.deliverDate = r.s("deliver_date");
            o.deliverTime = r.s("deliver_time");
            o.remark = r.s("remark");
            o.storeId = r.s("store_id").isEmpty() ? "0" : r.s("store_id");
            o.created = ShopServer.now();
            s.orders.put(o.sn, o);
            cart.clear();
            Map<String, Object> d = obj("order_sn", o.sn, "price", money(o.price), "total", money(o.total),
                    "discount", money(o.discount), "pay_type", payType, "nutrition", String.valueOf(o.nutrition()),
                    "balance", money(u.balance));
            if (payType.equals("wxpay")) d.putAll(s.wxPrepay(o));
            return ok("订单已生成", d);
        });
    }

    /** A coupon as MyCartCoupons and MyCoupons give it (fields of entity/CouponVO). */
    static Map<String, Object> coupon(Coupon c) {
        return obj("coupon_id", c.id, "name", c.name, "amount", String.valueOf(c.amount),
                "min_price", String.valueOf(c.minPrice), "end_date", c.endDate, "num", "1");
    }

    /** Deliverable days, from tomorrow: [{value: yyyy-MM-dd, text, deliver_time:[slot]}] */
    static List<Object> dates(ShopServer s) {
        List<Object> out = new ArrayList<Object>();
        int days = ShopServer.toInt(s.setting("deliver_days", "3"), 3);
        for (int i = 1; i <= days; i++) {
            String value = ShopServer.day(i);
            String text;
            try {
                text = new SimpleDateFormat("M月d日 EEE", Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd").parse(value));
            } catch (Exception e) { text = value; }
            out.add(obj("value", value, "text", (i == 1 ? "明天 " : i == 2 ? "后天 " : "") + text, "deliver_time", slots(s)));
        }
        return out;
    }

    static boolean deliverable(ShopServer s, String date) {
        int days = ShopServer.toInt(s.setting("deliver_days", "3"), 3);
        for (int i = 1; i <= days; i++) if (ShopServer.day(i).equals(date)) return true;
        return false;
    }

    static List<Object> slots(ShopServer s) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> t : s.data("deliver_times")) out.add(obj("value", t.get("value"), "text", t.get("text")));
        return out;
    }

    private CartRoutes() {}
}
