package shopserver;

import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Goods;
import shopserver.ShopServer.Line;
import shopserver.ShopServer.Order;
import shopserver.ShopServer.Req;
import shopserver.ShopServer.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.money;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

/**
 * Group buying (拼团): the deals (goods of a group category), group codes, the group page, opening or
 * joining a group by buying one item of its goods, and the user's group orders.
 * A group's members are its paid orders (kind "group", groupSn = the group's sn; the sn is a plain
 * number, as PersonalOrderActivity parses group_order_sn as an int), the first one its leader. A group
 * succeeds once it has min_person members and fails when its 24 hours pass first.
 */
final class GroupRoutes {

    static final long LIFE = 24L * 3600 * 1000;

    static final class Group {
        String sn, code, goodsId, leaderId;
        int minPerson;
        long created;
    }

    static void register(final ShopServer s) {
        final Map<String, Group> groups = new LinkedHashMap<String, Group>();
        // [groups]: groups already running when the server starts, each with its leader's paid order
        for (Map<String, String> row : s.data("groups")) {
            User u = s.userByPhone(row.get("leader_phone"));
            if (u == null) {
                u = s.addUser(row.get("leader_phone"), "");
                u.nickname = row.get("leader_nickname");
            }
            Group gr = open(s, groups, s.needGoods(row.get("goods_id")), u);
            gr.code = row.get("code");
            gr.created -= ShopServer.toInt(row.get("hours_ago"), 0) * 3600L * 1000;
            Order o = order(s, gr, s.needGoods(gr.goodsId), u, "balance");
            o.consignee = u.nickname;
            o.phone = u.phone;
            o.paid = true;
            o.created = o.payDate = time(gr.created);
        }

        // store_id; data = {items:[{id, name, min_person, price, cover_img, detail_url}]}, or "" with no deal
        s.route("/group/list", r -> {
            List<Object> items = new ArrayList<Object>();
            for (Goods g : s.goods.values())
                if (isGroupGoods(s, g))
                    items.add(obj("id", g.id, "name", g.name, "min_person", String.valueOf(g.minPerson), "price", money(g.price),
                            "cover_img", s.goodsImage(g.id, 1), "detail_url", s.url("/page/goods/" + g.id)));
            return items.isEmpty() ? ok("本期拼团活动已经结束", "") : ok("", obj("items", items));
        });
        // code; data = the group (see page)
        s.route("/group/checkcode", r -> {
            for (Group gr : groups.values())
                if (gr.code.equals(r.s("code")) && !members(s, gr).isEmpty()) return ok("", page(s, gr));
            throw new Fail("团码不存在，请核对后再输入");
        });
        // goods_id; data = {process_url}
        s.route("/group/process", r -> ok("", obj("process_url", s.url("/page/process/" + s.needGoods(r.s("goods_id")).id))));
        // data = {items:[{order_sn, name, unit, price, min_person, join_num, goods_img}]}, newest first
        s.route("/group/myorder", r -> {
            User u = r.needUser();
            List<Object> items = new ArrayList<Object>();
            for (Order o : s.orders.values())
                if (o.kind.equals("group") && o.userId.equals(u.id) && !o.deleted) {
                    Group gr = groups.get(o.groupSn);
                    Goods g = s.goods(gr.goodsId);
                    items.add(0, obj("order_sn", o.sn, "name", g.name, "unit", g.summary, "price", money(o.price),
                            "min_person", String.valueOf(gr.minPerson), "join_num", String.valueOf(members(s, gr).size()),
                            "goods_img", s.goodsImage(g.id, 1)));
                }
            return ok("", obj("items", items));
        });
        // order_sn (the user's group order); data = {order_sn, price, state ("0" unpaid, "1" paid), pay_type,
        //   consignee, consignee_phone, consignee_addr, created_at, goods_id, goods_img, name}
        s.route("/group/orderinfo", r -> {
            Order o = groupOrder(s, r);
            Line l = o.lines.get(0);
            return ok("", obj("order_sn", o.sn, "price", money(o.price), "state", o.paid ? "1" : "0", "pay_type", o.payType,
                    "consignee", o.consignee, "consignee_phone", o.phone, "consignee_addr", o.addr, "created_at", o.created,
                    "goods_id", l.goodsId, "goods_img", s.goodsImage(l.goodsId, 1), "name", l.name));
        });
        // order_sn (the user's group order); data = its group
        s.route("/group/groupinfo", r -> ok("", page(s, groups.get(groupOrder(s, r).groupSn))));
        // group_order_sn; success while the user can still join that group
        s.route("/group/CheckGroupState", r -> {
            joinable(s, r.needUser(), groups.get(r.s("group_order_sn")));
            return ok("", null);
        });
        // goods_id, order_sn (the group to join; none opens a new group), consignee, consignee_phone,
        // consignee_addr, store_id, pay_type: "balance" pays from the balance at once, "wxpay" leaves the
        // order unpaid with the WeChat prepay fields (never paid here);
        // data = {order_sn, group_order_sn, join_code, price, pay_type, balance} (+ wx prepay fields)
        s.route("/group/buildorder", r -> {
            User u = r.needUser();
            Group gr = null;
            if (!r.s("order_sn").isEmpty()) joinable(s, u, gr = groups.get(r.s("order_sn")));
            Goods g = s.needGoods(gr != null ? gr.goodsId : r.s("goods_id"));
            if (!isGroupGoods(s, g)) throw new Fail("该商品不参加拼团");
            if (r.s("consignee").isEmpty() || r.s("consignee_addr").isEmpty()) throw new Fail("请填写收货人和收货地址");
            if (!r.s("consignee_phone").matches("1\\d{10}")) throw new Fail("请输入11位手机号");
            String payType = r.s("pay_type");
            if (!payType.matches("balance|wxpay")) throw new Fail("请选择支付方式");
            if (g.inventory < 1) throw new Fail(g.name + " 库存不足");
            if (payType.equals("balance") && u.balance + 1e-9 < g.price)
                throw new Fail("余额不足，当前余额" + money(u.balance) + "元");
            if (gr == null) gr = open(s, groups, g, u);
            Order o = order(s, gr, g, u, payType);
            o.consignee = r.s("consignee");
            o.phone = r.s("consignee_phone");
            o.addr = r.s("consignee_addr");
            o.storeId = r.s("store_id").isEmpty() ? "0" : r.s("store_id");
            g.inventory--;
            if (payType.equals("balance")) {
                u.balance = Math.round((u.balance - o.price) * 100) / 100.0;
                u.integral += (int) o.price;
                o.paid = true;
                o.payDate = ShopServer.now();
                g.sales++;
            }
            Map<String, Object> d = obj("order_sn", o.sn, "group_order_sn", gr.sn, "join_code", gr.code,
                    "price", money(o.price), "pay_type", payType, "balance", money(u.balance));
            if (!o.paid) d.putAll(s.wxPrepay(o));
            return ok(o.paid ? "支付成功" : "订单已生成", d);
        });
    }

    static boolean isGroupGoods(ShopServer s, Goods g) {
        Map<String, String> c = s.category(g.typeId);
        return c != null && "1".equals(c.get("is_group"));
    }

    /** A new group of that goods with a new 6-digit code, led by u. */
    static Group open(ShopServer s, Map<String, Group> groups, Goods g, User u) {
        Group gr = new Group();
        gr.sn = s.nextId();
        do gr.code = String.valueOf(100000 + s.random.nextInt(900000)); while (byCode(groups, gr.code));
        gr.goodsId = g.id;
        gr.leaderId = u.id;
        gr.minPerson = Math.max(g.minPerson, 2);
        gr.created = System.currentTimeMillis();
        groups.put(gr.sn, gr);
        return gr;
    }

    static boolean byCode(Map<String, Group> groups, String code) {
        for (Group gr : groups.values()) if (gr.code.equals(code)) return true;
        return false;
    }

    /** An unpaid order of one item of g in the group gr. */
    static Order order(ShopServer s, Group gr, Goods g, User u, String payType) {
        Order o = new Order();
        o.kind = "group";
        o.sn = s.newOrderSn();
        o.userId = u.id;
        o.payType = payType;
        o.groupSn = gr.sn;
        Line l = new Line();
        l.goodsId = g.id; l.name = g.name; l.num = 1; l.price = g.price; l.nutrition = g.nutrition;
        o.lines.add(l);
        o.total = o.price = g.price;
        o.created = ShopServer.now();
        s.orders.put(o.sn, o);
        return o;
    }

    static Order groupOrder(ShopServer s, Req r) {
        Order o = s.needOrder(r);
        if (!o.kind.equals("group")) throw new Fail("订单不存在");
        return o;
    }

    static List<Order> members(ShopServer s, Group gr) {
        List<Order> out = new ArrayList<Order>();
        for (Order o : s.orders.values()) if (o.paid && o.kind.equals("group") && o.groupSn.equals(gr.sn)) out.add(o);
        return out;
    }

    /** "0" running, "1" succeeded, "2" failed. */
    static String state(ShopServer s, Group gr) {
        if (members(s, gr).size() >= gr.minPerson) return "1";
        return System.currentTimeMillis() < gr.created + LIFE ? "0" : "2";
    }

    static void joinable(ShopServer s, User u, Group gr) {
        if (gr == null || members(s, gr).isEmpty()) throw new Fail("这个团不存在");
        String state = state(s, gr);
        if (state.equals("1")) throw new Fail("这个团已经满员了");
        if (state.equals("2")) throw new Fail("这个团已经结束了");
        for (Order o : members(s, gr)) if (o.userId.equals(u.id)) throw new Fail("你已经在这个团里了");
    }

    /** The group as TuxedoActivity reads it: goods, state, code, share texts and members (items). */
    static Map<String, Object> page(ShopServer s, Group gr) {
        Goods g = s.goods(gr.goodsId);
        List<Object> items = new ArrayList<Object>();
        for (Order o : members(s, gr)) {
            User u = s.user(o.userId);
            items.add(obj("uid", u.id, "nickname", u.nickname, "avatar_thumb", s.avatarOf(u), "join_time", o.payDate));
        }
        return obj("order_sn", gr.sn, "goods_id", g.id, "name", g.name, "price", money(g.price),
                "goods_img", s.goodsImage(g.id, 1), "min_person", String.valueOf(gr.minPerson),
                "join_num", String.valueOf(items.size()), "state", state(s, gr), "created_at", time(gr.created),
                "join_code", gr.code, "join_uid", gr.leaderId, "share_url", s.url("/page/process/" + g.id),
                "share_title", g.name + "，" + gr.minPerson + "人成团",
                "share_content", "团码" + gr.code + "，24小时内凑齐" + gr.minPerson + "人，每人只要￥" + money(g.price) + "，快来参团！",
                "items", items);
    }

    static String time(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)); }

    private GroupRoutes() {}
}
