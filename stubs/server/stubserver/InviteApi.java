// Stand-in for the app's server, invite and team endpoints (invite tab, invite page, my team, a
// member's team, team earnings from one member), which cannot be had. The team is the users whose
// inviterId (set at registration) points at the caller; team earnings are the caller's wallet
// records of type TEAM_REWARD, each naming the member (fromUid) and task that earned it.
// Answers are InviteBean (code 101), FirstInviteBean, SecondInviteBean and GroupResult (code 1001).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.Server.*;

class InviteApi {
    static void register(Server s) {
        s.on("Index/invite_makemoney", r -> {  // uid
            State.User u = r.me();
            return ok("invite_count", team(r, u.id).count(), "profit_all", money(sum(rewards(r, u.id))),
                    "invite_rule", r.state.inviteRule, "url", r.abs("/index.php/Home/Index/invite?pid=" + u.id));
        });

        s.on("New/get_back_img", r -> ok("url", r.abs(r.state.inviteBg)));

        s.on("Index/invite", r -> {  // pid: the page an invite link opens
            State.User u = r.state.user(r.num("pid"));
            if (u == null) throw fail("邀请人不存在");
            return "<html><body><h3>" + u.nickname + " 邀请你加入千米猫</h3><p>注册时填写邀请码：" + u.id + "</p></body></html>";
        });

        s.on("Team/my_team", r -> {  // uid
            State.User u = r.me();
            return reply(TEAM_OK, "成功", "data", obj("count", String.valueOf(team(r, u.id).count()),
                    "all_profit", money(sum(rewards(r, u.id))),
                    "list", team(r, u.id).map(m -> member(r, u, m).fluentPut("child_uid", String.valueOf(m.id))).collect(Collectors.toList())));
        });

        s.on("Team/my_two_team", r -> {  // uid, child_uid: one of the caller's direct invitees
            State.User u = r.me(), c = child(r, u, false);
            List<State.User> sub = team(r, c.id).collect(Collectors.toList());
            return reply(TEAM_OK, "成功", "data", obj("count", String.valueOf(sub.size()),
                    "all_profit", money(sum(rewards(r, u.id).filter(x -> sub.stream().anyMatch(m -> m.id == x.fromUid)))),
                    "father_info", obj("user_name", c.nickname, "time", time(c.created), "level", level(r, c)),
                    "list", sub.stream().map(m -> member(r, u, m)).collect(Collectors.toList())));
        });

        s.on("Team/teamprofit_list", r -> {  // uid, child_uid: a member of the caller's team, either level
            State.User u = r.me(), c = child(r, u, true);
            return reply(TEAM_OK, "成功", "data", obj("list", rewards(r, u.id).filter(x -> x.fromUid == c.id).map(x -> {
                State.Task t = r.state.task(x.taskId);
                return obj("img", t == null ? r.abs(c.avatar) : HomeApi.img(r, t), "title", t == null ? x.title : t.title,
                        "time", time(x.time), "labels", t == null ? Collections.emptyList() : HomeApi.labels(t),
                        "task_id", String.valueOf(x.taskId), "money", money(x.amount));
            }).collect(Collectors.toList())));
        });
    }

    /** The users invited by uid. */
    static Stream<State.User> team(Server.Req r, int uid) { return r.state.users.stream().filter(m -> m.inviterId == uid); }

    /** The team rewards paid to uid, newest first. */
    static Stream<State.Record> rewards(Server.Req r, int uid) {
        return r.state.records.stream().filter(x -> x.uid == uid && x.type == State.TEAM_REWARD).sorted((a, b) -> Long.compare(b.time, a.time));
    }

    static BigDecimal sum(Stream<State.Record> records) { return records.map(x -> x.amount).reduce(BigDecimal.ZERO, BigDecimal::add); }

    /** The user of param child_uid, refused unless invited by u (or, when deep, by one of u's invitees). */
    static State.User child(Server.Req r, State.User u, boolean deep) {
        State.User c = r.state.user(r.num("child_uid"));
        State.User p = c == null ? null : r.state.user(c.inviterId);
        if (p == null || p.id != u.id && !(deep && p.inviterId == u.id)) throw fail("该用户不是你的团队成员");
        return c;
    }

    /** A team row: member m's name, joining time, the rewards u earned from m, and m's VIP level. */
    static JSONObject member(Server.Req r, State.User u, State.User m) {
        return obj("user_name", m.nickname, "time", time(m.created),
                "profit", money(sum(rewards(r, u.id).filter(x -> x.fromUid == m.id))), "level", level(r, m));
    }

    static String level(Server.Req r, State.User m) {
        return m.vipLevel == 0 || m.vipExpiry < System.currentTimeMillis() ? "普通会员"
                : r.state.vipPlans.stream().filter(p -> p.id == m.vipLevel).map(p -> p.name).findFirst().orElse("普通会员");
    }
}
