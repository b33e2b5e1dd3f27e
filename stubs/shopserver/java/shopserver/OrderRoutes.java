package shopserver;

import shopserver.ShopServer.Coupon;
import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Goods;
import shopserver.ShopServer.Line;
import shopserver.ShopServer.Order;
import shopserver.ShopServer.Res;
import shopserver.ShopServer.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.money;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

/** My orders, order detail, delete, repay, balance payment, balance, recharge, coupons, nutrition. */
final class OrderRoutes {

    static void register(final ShopServer s) {
        // data = {items:[order summary]}, newest first (goods orders only)
        s.route("/user/myorder", r -> {
            User u = r.needUser();
            List<Object> items = new ArrayList<Object>();
            for (Order o : s.orders.values())
                if (o.userId.equals(u.id) && !o.deleted && !o.kind.equals("recharge")) items.add(0, summary(s, o));
            return ok("", obj("items", items));
        });
        // order_sn; data = summary + OrderDetailVO fields + goods_list:[{goods_id, name, goods_name, num,
        //   price, amount, thumbnail, nutrition, is_commented}] (designed: the detail screen is missing)
        s.route("/order/orderinfo", r -> {
            Order o = s.needOrder(r);
            Map<String, Object> d = summary(s, o);
            List<Object> goods = new ArrayList<Object>();
            for (Line l : o.lines)
                goods.add(obj("goods_id", l.goodsId, "name", l.name, "goods_name", l.name, "num", String.valueOf(l.num),
                        "price", money(l.price), "amount", money(l.num * l.price), "thumbnail", s.goodsImage(l.goodsId, 1),
                        "nutrition", String.valueOf(l.nutrition * l.num), "is_commented", l.commented ? "1" : "0"));
            d.put("goods_list", goods);
            d.put("allow_comment", o.paid ? "1" : "0");
            return ok("", d);
        });
        // order_sn; an unpaid order is cancelled (stock and coupon back), a paid one hidden; {success, message}
        s.route("/order/DelOrder", r -> {
            Order o = s.needOrder(r);
            if (!o.paid) {
                for (Line l : o.lines) { Goods g = s.goods(l.goodsId); if (g != null) g.inventory += l.num; }
                for (Coupon c : s.user(o.userId).coupons) if (c.id.equals(o.couponId)) c.used = false;
            }
            o.deleted = true;
            return ok("删除成功", null);
        });
        // order_sn [, pay_type]; pay again for an unpaid order: data = {order_sn, price, pay_type} (+ wx prepay fields)
        s.route("/order/repay", r -> {
            Order o = s.needOrder(r);
            if (o.paid) throw new Fail("订单已支付");
            if (r.s("pay_type").matches("balance|wxpay|alipay")) o.payType = r.s("pay_type");
            Map<String, Object> d = obj("order_sn", o.sn, "price", money(o.price), "pay_type", o.payType);
            if (o.payType.equals("wxpay")) d.putAll(s.wxPrepay(o));
            return ok("", d);
        });
        // order_sn; pays an unpaid goods order from the balance; data = {order_sn, price, balance}
        s.route("/order/PayBalance", r -> {
            User u = r.needUser();
            Order o = s.needOrder(r);
            if (o.kind.equals("recharge")) throw new Fail("充值订单不能用余额支付");
            if (o.paid) throw new Fail("订单已支付");
            if (u.balance + 1e-9 < o.price) throw new Fail("余额不足，当前余额" + money(u.balance) + "元");
            u.balance = Math.round((u.balance - o.price) * 100) / 100.0;
            u.integral += (int) o.price;
            o.paid = true;
            o.payType = "balance";
            o.payDate = ShopServer.now();
            for (Line l : o.lines) { Goods g = s.goods(l.goodsId); if (g != null) g.sales += l.num; }
            return ok("支付成功", obj("order_sn", o.sn, "price", money(o.price), "balance", money(u.balance)));
        });
        // data = {balance}
        s.route("/order/GetBalance", r -> ok("", obj("balance", money(r.needUser().balance))));
        // data = {balance, items:[{amount, give, text}]} (designed: PersonalMoneyActivity is missing)
        s.route("/recharge/GetInfo", r -> {
            User u = r.needUser();
            List<Object> items = new ArrayList<Object>();
            for (Map<String, String> x : s.data("recharge"))
                items.add(obj("amount", x.get("amount"), "give", x.get("give"),
                        "text", "充" + x.get("amount") + "元" + (ShopServer.toInt(x.get("give"), 0) > 0 ? "送" + x.get("give") + "元" : "")));
            return ok("", obj("balance", money(u.balance), "items", items));
        });
        // amount [, pay_type wxpay|alipay]; an UNPAID recharge order (never paid here);
        // data = {order_sn, amount, give, price, pay_type} (+ wx prepay fields)
        s.route("/recharge/BuildOrder", r -> {
            User u = r.needUser();
            double amount = ShopServer.toDouble(r.s("amount").isEmpty() ? r.s("money") : r.s("amount"), 0);
            if (amount <= 0 || amount > 10000) throw new Fail("请输入正确的充值金额");
            Order o = new Order();
            o.kind = "recharge";
            o.sn = s.newOrderSn();
            o.userId = u.id;
            o.payType = r.s("pay_type").equals("alipay") ? "alipay" : "wxpay";
            o.total = o.price = Math.round(amount * 100) / 100.0;
            for (Map<String, String> x : s.data("recharge"))
                if (ShopServer.toDouble(x.get("amount"), -1) == amount) o.give = ShopServer.toDouble(x.get("give"), 0);
            o.created = ShopServer.now();
            s.orders.put(o.sn, o);
            Map<String, Object> d = obj("order_sn", o.sn, "amount", money(o.price), "give", money(o.give),
                    "price", money(o.price), "pay_type", o.payType);
            if (o.payType.equals("wxpay")) d.putAll(s.wxPrepay(o));
            return ok("充值订单已生成", d);
        });
        // data = {usable_list, unusable_list (used), outdate_list}: [{coupon_id, name, amount, min_price, end_date, num}]
        s.route("/user/MyCoupons", r -> {
            List<Object> usable = new ArrayList<Object>(), used = new ArrayList<Object>(), outdated = new ArrayList<Object>();
            for (Coupon c : r.needUser().coupons)
                (c.used ? used : c.expired() ? outdated : usable).add(CartRoutes.coupon(c));
            return ok("", obj("usable_list", usable, "unusable_list", used, "outdate_list", outdated));
        });
        // data = {nutrition (number), rank (number), items:[{goods_id, name, num, nutrition}]} from paid goods
        s.route("/user/MyNutrition", r -> {
            User u = r.needUser();
            Map<String, Map<String, Object>> per = new LinkedHashMap<String, Map<String, Object>>();
            for (Order o : s.orders.values())
                if (o.paid && o.userId.equals(u.id))
                    for (Line l : o.lines) {
                        Map<String, Object> m = per.get(l.goodsId);
                        if (m == null) per.put(l.goodsId, m = obj("goods_id", l.goodsId, "name", l.name, "num", 0, "nutrition", 0));
                        m.put("num", (Integer) m.get("num") + l.num);
                        m.put("nutrition", (Integer) m.get("nutrition") + l.num * l.nutrition);
                    }
            return ok("", obj("nutrition", s.nutrition(u), "rank", s.rank(u), "items", new ArrayList<Object>(per.values())));
        });
        // GET /webapp/site/nutrition/uid/<userid>: the page PersonalNutritionActivity loads (on another host in the app)
        s.page("/webapp/site/nutrition/uid/", (rest, r) -> {
            User u = s.user(rest);
            if (u == null) return null;
            return Res.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>营养</title></head><body style=\"font-family:sans-serif\">"
                    + "<h3>" + ShopServer.esc(u.nickname) + " 的营养指数：" + s.nutrition(u) + "</h3><p>排名：第" + s.rank(u) + "名</p></body></html>");
        });
    }

    /** An order as /user/myorder lists it (keys of PersonalOrderActivity and entity/OrderDetailVO). */
    static Map<String, Object> summary(ShopServer s, Order o) {
        String stateText = o.paid ? "已付款" : "未付款";
        return obj("order_sn", o.sn, "user_id", o.userId, "deliver_date", o.deliverDate, "deliver_time", o.deliverTime,
                "deliver_datetime", (o.deliverDate + " " + o.deliverTime).trim(), "consignee", o.consignee,
                "consignee_phone", o.phone, "consignee_addr", o.addr, "consignee_flag", o.addr.isEmpty() ? "0" : "1",
                "price", money(o.price), "total", money(o.total), "discount", money(o.discount), "coupon_id", o.couponId,
                "nutrition", String.valueOf(o.nutrition()), "pay_type", o.payType, "group_order_sn", o.groupSn,
                "state", "<span style=\"color:" + (o.paid ? "green" : "red") + "\">" + stateText + "</span>",
                "state_text", stateText, "create_date", o.created, "pay_state", o.paid ? "1" : "0",
                "pay_state_text", stateText, "pay_date", o.payDate, "deliver_state", "0",
                "deliver_state_text", o.paid ? "待配送" : "", "intro", o.remark, "remark", o.remark,
                "need_invoice", "0", "invoice_name", "", "store_id", o.storeId);
    }

    private OrderRoutes() {}
}
