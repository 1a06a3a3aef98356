// Stand-in for the app's server, start and account endpoints (splash image, login, SMS codes,
// register, find password, version check, terms/privacy pages), which cannot be had.
package stubserver;

import static stubserver.Server.*;

class AccountApi {
    static void register(Server s) {
        s.on("Index/start_img", r -> ok("start_img", r.abs(r.state.startImg)));

        s.on("Index/login", r -> {  // LoginBean
            if (r.str("mobile", "").isEmpty()) throw fail("请输入手机号");
            State.User u = r.state.userByPhone(r.str("mobile"));
            if (u == null) throw fail("该手机号未注册");
            if (!u.password.equals(r.str("pwd"))) throw fail("密码错误");
            return reply(OK, "登录成功", "uid", String.valueOf(u.id));
        });

        s.on("Index/send_code", r -> {  // type 1 register, 2 find password, 3 new phone
            String phone = phone(r);
            int type = r.num("type");
            boolean known = r.state.userByPhone(phone) != null;
            if (known && type != 2) throw fail("该手机号已注册");
            if (!known && type == 2) throw fail("该手机号未注册");
            r.server.sendSms(phone);
            return reply(OK, "验证码已发送");
        });

        s.on("Index/register", r -> {  // mobile, pwd, code, father (the inviter's uid)
            String phone = phone(r);
            if (r.state.userByPhone(phone) != null) throw fail("该手机号已注册");
            if (r.str("pwd", "").isEmpty()) throw fail("请输入密码");
            State.User inviter = r.state.user(r.num("father"));
            if (inviter == null) throw fail("邀请码不存在");
            if (!r.server.checkSms(phone, r.str("code"))) throw fail("验证码错误");
            State.User u = new State.User();
            u.id = r.state.nextId("user");
            u.phone = phone;
            u.password = r.str("pwd");
            u.nickname = "用户" + phone.substring(7);
            u.avatar = "/img/avatar" + u.id + ".png?w=160&h=160";
            u.inviterId = inviter.id;
            u.created = System.currentTimeMillis();
            r.state.users.add(u);
            return reply(OK, "注册成功");
        });

        s.on("Index/find_pwd", r -> {  // mobile, code, new_pwd
            State.User u = r.state.userByPhone(phone(r));
            if (u == null) throw fail("该手机号未注册");
            if (r.str("new_pwd", "").isEmpty()) throw fail("请输入新密码");
            if (!r.server.checkSms(u.phone, r.str("code"))) throw fail("验证码错误");
            u.password = r.str("new_pwd");
            return reply(OK, "密码已重置");
        });

        s.on("Index/version_update", r -> ok("version", r.state.version.version,  // VersionBean
                "intro", r.state.version.intro, "url", r.state.version.url));

        s.on("Index/h5", r -> ok("infor", obj("about", r.state.terms, "contact", r.state.privacy)));  // ZCXYBean
    }

    /** Param mobile, refused unless it is an 11-digit mobile number. */
    static String phone(Server.Req r) {
        String phone = r.str("mobile", "").trim();
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return phone;
    }
}
