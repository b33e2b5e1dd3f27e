package shopserver;

import shopserver.ShopServer.Comment;
import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Goods;
import shopserver.ShopServer.Line;
import shopserver.ShopServer.Order;
import shopserver.ShopServer.Req;
import shopserver.ShopServer.Res;
import shopserver.ShopServer.Route;
import shopserver.ShopServer.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.esc;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

/** Home page pieces, categories, goods lists and detail, comments; the goods detail/process pages. */
final class GoodsRoutes {

    static void register(final ShopServer s) {
        // HomeIndex banner: data = [{id, image, goods_id, title}]
        s.route("/banner", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, String> b : s.data("banners"))
                out.add(obj("id", b.get("id"), "image", s.url("/img/banner/" + b.get("id") + ".png"),
                        "goods_id", b.get("goods_id"), "title", b.get("title")));
            return ok("", out);
        });
        // HomeIndex fruit grid (2 pages x 10): data = [{id, name, thumbnail, number}] (number = sales), ordinary goods, at most 20
        s.route("/home/getfruits", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Goods g : ordinary(s))
                if (out.size() < 20) out.add(obj("id", g.id, "name", g.name, "thumbnail", s.goodsImage(g.id, 1), "number", String.valueOf(g.sales)));
            return ok("", out);
        });
        // HomeIndex product pager (3 pages x 5): data = [{id, name, price, summary, thumbnail}], the 15 best-selling ordinary goods
        s.route("/home/getgoods", r -> {
            List<Goods> list = ordinary(s);
            Collections.sort(list, (a, b) -> b.sales - a.sales);
            List<Object> out = new ArrayList<Object>();
            for (Goods g : list.subList(0, Math.min(15, list.size())))
                out.add(obj("id", g.id, "name", g.name, "price", money(g.price), "summary", g.summary, "thumbnail", s.goodsImage(g.id, 1)));
            return ok("", out);
        });
        // Designed: data = [{id, name, is_group, goods:[goods item as in /goods/list]}];
        // cateandgoods2 takes store_id, but goods are the same in every store.
        Route cateAndGoods = r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, String> c : s.data("categories")) {
                List<Object> items = new ArrayList<Object>();
                for (Goods g : s.goods.values()) if (g.typeId.equals(c.get("id"))) items.add(item(s, g));
                out.add(obj("id", c.get("id"), "name", c.get("name"), "is_group", c.get("is_group"), "goods", items));
            }
            return ok("", out);
        };
        s.route("/home/cateandgoods", cateAndGoods);
        s.route("/home/cateandgoods2", cateAndGoods);

        // data = [{id, name, is_group}]
        s.route("/goods/getcates", r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, String> c : s.data("categories"))
                out.add(obj("id", c.get("id"), "name", c.get("name"), "is_group", c.get("is_group")));
            return ok("", out);
        });
        // type_id and/or key (name search); data = {items:[item], totalcount}
        s.route("/goods/list", r -> {
            String type = r.s("type_id"), key = r.s("key");
            List<Object> items = new ArrayList<Object>();
            for (Goods g : s.goods.values())
                if ((type.isEmpty() || type.equals(g.typeId)) && (key.isEmpty() || g.name.contains(key) || g.summary.contains(key)))
                    items.add(item(s, g));
            return ok(items.isEmpty() ? "没有找到相关商品" : "", obj("items", items, "totalcount", items.size()));
        });
        // goods_id; data = item + {update_date, pics:[url], group_process_url}
        s.route("/goods/getrow", r -> {
            Goods g = s.needGoods(r.s("goods_id"));
            Map<String, Object> d = item(s, g);
            List<String> pics = new ArrayList<String>();
            for (int i = 1; i <= 3; i++) pics.add(s.goodsImage(g.id, i));
            d.put("update_date", g.updateDate);
            d.put("pics", pics);
            d.put("group_process_url", s.url("/page/process/" + g.id));
            return ok("", d);
        });
        // goods_id; data = {totalcount (number), items:[{id, nickname, uid, avatar_thumb, content, create_date}]}, newest first
        s.route("/goods/getcommentlist", r -> {
            Goods g = s.needGoods(r.s("goods_id"));
            List<Object> items = new ArrayList<Object>();
            for (Comment c : s.comments)
                if (c.goodsId.equals(g.id))
                    items.add(0, obj("id", c.id, "nickname", c.nickname, "uid", c.uid,
                            "avatar_thumb", c.avatar.isEmpty() ? s.url("/img/avatar/" + c.uid + ".png") : c.avatar,
                            "content", c.content, "create_date", c.date));
            return ok("", obj("totalcount", items.size(), "items", items));
        });
        // goods_id, order_sn, content: once per goods line of the user's own paid order; {success, message}
        s.route("/goods/postcomment", r -> {
            User u = r.needUser();
            Order o = s.needOrder(r);
            Goods g = s.needGoods(r.s("goods_id"));
            Line line = null;
            for (Line l : o.lines) if (l.goodsId.equals(g.id)) line = l;
            if (line == null) throw new Fail("订单中没有这个商品");
            if (!o.paid) throw new Fail("订单未付款，不能评价");
            if (line.commented) throw new Fail("已经评价过了");
            if (r.s("content").isEmpty()) throw new Fail("请输入评价内容");
            Comment c = new Comment();
            c.id = s.nextId(); c.goodsId = g.id; c.uid = u.id; c.nickname = u.nickname;
            c.avatar = s.avatarOf(u); c.content = r.s("content"); c.date = ShopServer.now();
            s.comments.add(c);
            line.commented = true;
            return ok("评价成功", null);
        });

        // GET /page/goods/<id>: detail_url; GET /page/process/<id>: group-buy process page
        s.page("/page/", (rest, r) -> {
            String[] p = rest.replace(".html", "").split("/");
            Goods g = p.length == 2 ? s.goods(p[1]) : null;
            if (g == null) return null;
            String head = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + esc(g.name) + "</title></head><body style=\"font-family:sans-serif;margin:12px\">"
                    + "<img src=\"" + s.goodsImage(g.id, 1) + "\" width=\"120\" height=\"120\">"
                    + "<h2>" + esc(g.name) + "</h2><p style=\"color:#e4393c\">￥" + money(g.price) + " / " + esc(g.summary) + "</p>";
            if (p[0].equals("goods"))
                return Res.html(head + "<p>" + esc(g.detail) + "</p><p>营养指数：" + g.nutrition + "　已售：" + g.sales + "</p></body></html>");
            if (p[0].equals("process"))
                return Res.html(head + "<h3>拼团流程</h3><ol><li>选择商品，支付开团或参团</li><li>邀请好友参团，" + Math.max(g.minPerson, 2)
                        + "人成团</li><li>24小时内人满成团，按时配送</li><li>未成团自动退款</li></ol></body></html>");
            return null;
        });
    }

    /** A goods line as /goods/list gives it; the keys of both SortsIndex shapes (plain and group). */
    static Map<String, Object> item(ShopServer s, Goods g) {
        Map<String, String> c = s.category(g.typeId);
        String stock = String.valueOf(g.inventory);
        return obj("id", g.id, "goods_id", g.id, "name", g.name, "type_id", g.typeId,
                "type_name", c == null ? "" : c.get("name"), "is_group", c == null ? "0" : c.get("is_group"),
                "price", money(g.price), "summary", g.summary, "nutrition", String.valueOf(g.nutrition),
                "inventory", stock, "inventory_left", stock, "single_inventory", stock,
                "sales_count", String.valueOf(g.sales), "min_sales", String.valueOf(g.minSales),
                "min_person", String.valueOf(g.minPerson), "your_words", g.words,
                "thumbnail", s.goodsImage(g.id, 1), "detail_url", s.url("/page/goods/" + g.id));
    }

    /** Goods outside the group-buy categories. */
    static List<Goods> ordinary(ShopServer s) {
        List<Goods> out = new ArrayList<Goods>();
        for (Goods g : s.goods.values()) {
            Map<String, String> c = s.category(g.typeId);
            if (c == null || !"1".equals(c.get("is_group"))) out.add(g);
        }
        return out;
    }

    private GoodsRoutes() {}
}
