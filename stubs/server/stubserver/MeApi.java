// Stand-in for the app's server, Me tab endpoints (profile, counts, VIP state, publishing right,
// bank-card bind state, profile edits, phone and password change, about/contact, feedback, help
// articles, messages), which cannot be had.
package stubserver;

import java.math.BigDecimal;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.Server.*;

class MeApi {
    static void register(Server s) {
        s.on("Index/person_info", r -> {  // UserBean
            State.User u = r.me();
            long today = WalletApi.today();
            return ok("photo", r.abs(u.avatar), "mobile", u.phone, "money", money(u.balance), "user_name", u.nickname,
                    "today_receive", money(earned(r, u, a -> a.state == State.PASSED && a.reviewed >= today)),
                    "wait_check", money(earned(r, u, a -> a.state == State.IN_REVIEW)));
        });

        s.on("Index/renwu_num", r -> {  // TaskCountBean: taken today; tasks still open to the user
            State.User u = r.me();
            long today = WalletApi.today();
            return ok("infor", obj("check_count", String.valueOf(mine(r, u).filter(a -> a.applied >= today).count()),
                    "number", String.valueOf(HomeApi.list(r, t -> t.uid != u.id && HomeApi.application(r, t) == null).size()),
                    "vip", String.valueOf(WalletApi.vipLevel(u))));
        });

        s.on("Index/appcan_release", r -> ok("issue_task_status", r.me().canPublish ? 1 : 2));  // ReleaseResult

        s.on("Index/person_info_save", r -> {  // uid, user_name or file photo
            State.User u = r.me();
            if (r.files.containsKey("photo")) u.avatar = r.files.get("photo").get(0);
            else if (r.str("user_name", "").trim().isEmpty()) throw fail("请输入昵称");
            else u.nickname = r.str("user_name").trim();
            return reply(OK, "修改成功");
        });

        s.on("Index/change_mobile", r -> {  // uid, mobile, code (sent by send_code type 3)
            State.User u = r.me();
            String phone = AccountApi.phone(r);
            if (r.state.userByPhone(phone) != null) throw fail("该手机号已注册");
            if (!r.server.checkSms(phone, r.str("code"))) throw fail("验证码错误");
            u.phone = phone;
            return reply(OK, "更改成功");
        });

        s.on("Index/edit_pwd", r -> {  // uid, old_pwd, new_pwd
            State.User u = r.me();
            if (!u.password.equals(r.str("old_pwd"))) throw fail("原密码错误");
            if (r.str("new_pwd", "").isEmpty()) throw fail("请输入新密码");
            u.password = r.str("new_pwd");
            return reply(OK, "修改成功");
        });

        s.on("Index/contact", r -> ok("about", r.state.about, "contact", r.state.contact));  // CallBean

        s.on("Index/opinion", r -> {  // uid, content, files picture
            State.Feedback f = new State.Feedback();
            f.uid = r.me().id;
            f.content = r.str("content", "").trim();
            f.pictures = r.files.getOrDefault("picture", new java.util.ArrayList<>());
            if (f.content.isEmpty()) throw fail("请输入内容");
            if (f.pictures.isEmpty()) throw fail("请选择图片");
            f.time = System.currentTimeMillis();
            r.state.feedbacks.add(f);
            return reply(OK, "提交成功");
        });

        s.on("New/help_center", r -> ok("list", r.state.helps.stream().map(h -> obj("help_id", String.valueOf(h.id),  // HelpBean
                "title", h.title, "content", h.content)).collect(Collectors.toList())));

        s.on("New/help_info", r -> {  // id; read by WebActivity as JSON
            State.Help h = r.state.helps.stream().filter(x -> x.id == r.num("id")).findFirst().orElseThrow(() -> fail("文章不存在"));
            return ok("title", h.title, "content", h.content);
        });

        s.on("Index/message_list", r -> {  // MessageBean: the user's messages, newest first
            int uid = r.me().id;
            return ok("info", r.state.messages.stream().filter(m -> m.uid == 0 || m.uid == uid)
                    .sorted((a, b) -> Long.compare(b.time, a.time) != 0 ? Long.compare(b.time, a.time) : b.id - a.id)
                    .map(m -> obj("message_id", String.valueOf(m.id), "title", m.title)).collect(Collectors.toList()));
        });

        s.on("Index/message_info", r -> {  // id, uid; marks it read
            int uid = r.me().id;
            State.Message m = r.state.messages.stream().filter(x -> x.id == r.num("id") && (x.uid == 0 || x.uid == uid))
                    .findFirst().orElseThrow(() -> fail("消息不存在"));
            m.readBy.add(uid);
            return ok("title", m.title, "content", m.content);
        });
    }

    static Stream<State.Application> mine(Server.Req r, State.User u) {
        return r.state.applications.stream().filter(a -> a.uid == u.id);
    }

    /** Sum of the task prices of the user's applications that match. */
    static BigDecimal earned(Server.Req r, State.User u, java.util.function.Predicate<State.Application> p) {
        return mine(r, u).filter(p).map(a -> r.state.task(a.taskId)).filter(t -> t != null)
                .map(t -> t.price).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
