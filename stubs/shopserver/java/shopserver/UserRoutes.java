package shopserver;

import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Req;
import shopserver.ShopServer.Upload;
import shopserver.ShopServer.User;

import java.util.Map;

import static shopserver.ShopServer.money;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

/** Sign-up and login (start/*), SMS codes, profile, avatar upload. */
final class UserRoutes {

    static void register(final ShopServer s) {
        // phone, type ("1" register, "2" forgot password); {success, message}. The code is kept and printed.
        s.route("/start/getcode", r -> {
            String phone = phone(r);
            String type = r.s("type").isEmpty() ? "1" : r.s("type");
            if (type.equals("1") && s.userByPhone(phone) != null) throw new Fail("该手机号已注册");
            if (type.equals("2") && s.userByPhone(phone) == null) throw new Fail("该手机号未注册");
            String code = String.valueOf(100000 + s.random.nextInt(900000));
            s.smsCodes.put(phone + "/" + type, code);
            s.lastSms.put(phone, code);
            System.out.println("[shopserver] SMS code for " + phone + " (type " + type + "): " + code);
            return ok("验证码已发送", null);
        });
        // phone, pwd (or password), code from a type-1 getcode; data = profile (with userid)
        s.route("/start/reg", r -> {
            String phone = phone(r), pwd = pwd(r, "pwd");
            if (s.userByPhone(phone) != null) throw new Fail("该手机号已注册");
            useCode(s, phone, "1", r.s("code"));
            User u = s.addUser(phone, pwd);
            u.lastLogin = ShopServer.now();
            takeGuestCart(s, r, u);
            return ok("注册成功", profile(s, u));
        });
        // phone, pwd (or password); data = profile
        s.route("/start/login", r -> {
            String phone = r.s("phone"), pwd = r.f.containsKey("pwd") ? r.s("pwd") : r.s("password");
            if (phone.isEmpty() || pwd.isEmpty()) throw new Fail("请输入手机号和密码");
            User u = s.userByPhone(phone);
            if (u == null) throw new Fail("该手机号未注册");
            if (!u.password.equals(pwd)) throw new Fail("密码错误");
            u.lastLogin = ShopServer.now();
            takeGuestCart(s, r, u);
            return ok("登录成功", profile(s, u));
        });
        // phone, newpwd, code from a type-2 getcode; {success, message}
        s.route("/start/forgotpwd", r -> {
            String phone = phone(r), pwd = pwd(r, "newpwd");
            User u = s.userByPhone(phone);
            if (u == null) throw new Fail("该手机号未注册");
            useCode(s, phone, "2", r.s("code"));
            u.password = pwd;
            u.updated = ShopServer.now();
            return ok("密码修改成功，请重新登录", null);
        });
        // data = profile
        s.route("/user/profile", r -> ok("", profile(s, r.needUser())));
        // any of nickname, gender, avatar, avatar_thumb, signature, consignee, consignee_phone,
        // consignee_addr (absent keys stay unchanged); {success, message, data: profile}
        s.route("/user/editprofile", r -> {
            User u = r.needUser();
            if (r.f.containsKey("nickname")) {
                if (r.s("nickname").isEmpty()) throw new Fail("昵称不能为空");
                u.nickname = r.s("nickname");
            }
            if (r.f.containsKey("gender")) {
                if (!r.s("gender").matches("[012]")) throw new Fail("性别不正确");
                u.gender = r.s("gender");
            }
            if (!r.s("avatar").isEmpty()) u.avatar = r.s("avatar");
            else if (!r.s("avatar_thumb").isEmpty()) u.avatar = r.s("avatar_thumb");
            if (r.f.containsKey("signature")) u.signature = r.s("signature");
            if (r.f.containsKey("consignee")) u.consignee = r.s("consignee");
            if (r.f.containsKey("consignee_phone")) u.consigneePhone = r.s("consignee_phone");
            if (r.f.containsKey("consignee_addr")) u.consigneeAddr = r.s("consignee_addr");
            u.updated = ShopServer.now();
            return ok("保存成功", profile(s, u));
        });
        // multipart: file part "uploadpic" (+ field name); the bytes are served back at data.url
        s.route("/upfile/index", r -> {
            Upload up = r.files.get(r.s("name").isEmpty() ? "uploadpic" : r.s("name"));
            if (up == null) up = r.files.get("uploadpic");
            if (up == null || up.bytes.length == 0) throw new Fail("没有收到图片");
            String ext = up.filename.contains(".") ? up.filename.substring(up.filename.lastIndexOf('.')).toLowerCase() : ".png";
            if (!ext.matches("\\.\\w{1,5}")) ext = ".png";
            if (!up.type.startsWith("image/"))
                up.type = up.bytes.length > 3 && up.bytes[1] == 'P' && up.bytes[2] == 'N' && up.bytes[3] == 'G' ? "image/png" : "image/jpeg";
            String name = s.nextId() + ext;
            s.uploads.put(name, up);
            return ok("上传成功", obj("url", s.url("/upload/" + name)));
        });
    }

    /** The profile as login and /user/profile give it. */
    static Map<String, Object> profile(ShopServer s, User u) {
        boolean hasConsignee = !u.consignee.isEmpty() && !u.consigneeAddr.isEmpty();
        return obj("userid", u.id, "phone", u.phone, "nickname", u.nickname, "gender", u.gender,
                "integral", String.valueOf(u.integral), "nutrition", String.valueOf(s.nutrition(u)),
                "balance", money(u.balance), "avatar", s.avatarOf(u), "avatar_thumb", s.avatarOf(u),
                "rank", String.valueOf(s.rank(u)), "signature", u.signature, "consignee", u.consignee,
                "consignee_phone", u.consigneePhone.isEmpty() ? u.phone : u.consigneePhone,
                "consignee_addr", u.consigneeAddr, "consignee_flag", hasConsignee ? "1" : "0",
                "last_login_date", u.lastLogin, "update_date", u.updated, "create_date", u.created);
    }

    private static String phone(Req r) {
        String phone = r.s("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的11位手机号");
        return phone;
    }

    private static String pwd(Req r, String key) {
        String pwd = r.f.containsKey(key) ? r.s(key) : r.s("password");
        if (pwd.length() < 6) throw new Fail("密码至少6位");
        return pwd;
    }

    /** Checks and uses up the code last sent to phone for type. */
    private static void useCode(ShopServer s, String phone, String type, String code) {
        String want = s.smsCodes.get(phone + "/" + type);
        if (want == null) throw new Fail("请先获取验证码");
        if (!want.equals(code)) throw new Fail("验证码错误");
        s.smsCodes.remove(phone + "/" + type);
    }

    /** Moves the device's guest cart (device_uuid) into the user's cart. */
    private static void takeGuestCart(ShopServer s, Req r, User u) {
        Map<String, Integer> guest = s.carts.remove("d:" + r.s("device_uuid"));
        if (guest == null) return;
        Map<String, Integer> mine = s.cart("u:" + u.id);
        for (Map.Entry<String, Integer> e : guest.entrySet()) {
            Integer had = mine.get(e.getKey());
            mine.put(e.getKey(), (had == null ? 0 : had) + e.getValue());
        }
    }

    private UserRoutes() {}
}
