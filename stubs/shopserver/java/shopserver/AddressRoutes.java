package shopserver;

import shopserver.ShopServer.Fail;
import shopserver.ShopServer.User;

import java.util.LinkedHashMap;
import java.util.Map;

import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

/** The user's delivery addresses. */
final class AddressRoutes {

    static void register(final ShopServer s) {
        // data = [{id, consignee_name, consignee_city, consignee_phone, consignee_num, consignee_addr,
        //   addr_lat, addr_lng, search_city}], oldest first
        s.route("/user/GetAddrList", r -> ok("", r.needUser().addresses));
        // addr_id ("0" adds, else updates that address), name, phone, city, search_city, addr, num, lat, lng;
        // {success, message, data:{id}}
        s.route("/user/UpdateAddr", r -> {
            User u = r.needUser();
            if (r.s("name").isEmpty()) throw new Fail("请输入收货人姓名");
            if (!r.s("phone").matches("1\\d{10}")) throw new Fail("请输入11位手机号");
            if (r.s("addr").isEmpty()) throw new Fail("请输入收货地址");
            String id = r.s("addr_id");
            Map<String, String> a = null;
            if (id.isEmpty() || id.equals("0")) {
                a = new LinkedHashMap<String, String>();
                a.put("id", s.nextId());
                u.addresses.add(a);
            } else {
                for (Map<String, String> x : u.addresses) if (x.get("id").equals(id)) a = x;
                if (a == null) throw new Fail("地址不存在");
            }
            a.put("consignee_name", r.s("name"));
            a.put("consignee_city", r.s("city"));
            a.put("consignee_phone", r.s("phone"));
            a.put("consignee_num", r.s("num"));
            a.put("consignee_addr", r.s("addr"));
            a.put("addr_lat", coord(r.s("lat")));
            a.put("addr_lng", coord(r.s("lng")));
            a.put("search_city", r.s("search_city"));
            return ok("保存成功", obj("id", a.get("id")));
        });
    }

    /** AddActivity sends "null" when no map point was picked. */
    private static String coord(String v) { return v.equals("null") ? "" : v; }

    private AddressRoutes() {}
}
