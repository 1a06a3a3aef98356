// Stand-in for the app's server, Task bag endpoints (my applications by state, cancelling one,
// submitting proof, order detail, appeal), which cannot be had. Applications are made by
// Index/apply_task (HomeApi); pictures come as file parts or as URLs from New/upload (Server).
// Answers are MyTaskBean, TaskOrderBean, BaseBean.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Collectors;

import static stubserver.Server.*;

class TaskBagApi {
    static void register(Server s) {
        s.on("Index/my_task", r -> {  // uid, state 1-4
            r.me();
            return ok("info", r.state.applications.stream().filter(a -> a.uid == r.uid() && a.state == r.num("state"))
                    .sorted(Comparator.comparingLong((State.Application a) -> a.applied).reversed()).map(a -> {
                        State.Task t = r.state.task(a.taskId);
                        return obj("apply_id", String.valueOf(a.id), "task_id", String.valueOf(t.id),
                                "apply_time", time(a.applied), "pass_time", a.reviewed > 0 ? time(a.reviewed) : "",
                                "task_img", HomeApi.img(r, t), "task_title", t.title, "money", money(t.price),
                                "end_time", time(deadline(a, t)), "reason", a.reason);
                    }).collect(Collectors.toList()));
        });

        s.on("Task/cancel_task", r -> {  // uid, apply_id: a waiting application is dropped, its place comes back
            State.Application a = mine(r, State.WAIT_SUBMIT);
            r.state.applications.remove(a);
            r.state.task(a.taskId).remaining++;
            return reply(OK, "任务已取消");
        });

        s.on("Index/task_submit", r -> {  // apply_id, uid, task_id, mobile, content, picture, picture1..8
            State.Application a = mine(r, State.WAIT_SUBMIT);
            if (r.str("mobile", "").trim().isEmpty()) throw fail("请输入手机号");
            if (r.str("content", "").trim().isEmpty()) throw fail("请输入内容");
            a.phone = r.str("mobile").trim();
            a.text = r.str("content").trim();
            a.pictures = new ArrayList<>();
            for (int i = 0; i < 9; i++) a.pictures.addAll(r.files.getOrDefault(i == 0 ? "picture" : "picture" + i, new ArrayList<>()));
            a.state = State.IN_REVIEW;
            a.submitted = System.currentTimeMillis();
            return reply(OK, "提交成功");
        });

        s.on("Index/order_info", r -> {  // apply_id
            State.Application a = byId(r);
            State.Task t = r.state.task(a.taskId);
            return ok("info", obj("example_picture", imgTags(r, t.demos), "task_url", t.link, "state", String.valueOf(a.state),
                            "apply_id", String.valueOf(a.id), "task_id", String.valueOf(t.id), "task_img", HomeApi.img(r, t),
                            "task_title", t.title, "task_money", money(t.price)),
                    "submittask_info", obj("content", a.text, "picture", a.pictures.stream().map(r::abs).collect(Collectors.toList())),
                    "step_list", t.steps.stream().map(st -> obj("content", st.text, "picture", imgTags(r, st.images))).collect(Collectors.toList()));
        });

        s.on("New/order_appeal", r -> {  // uid, apply_id, content, picture: uploaded URLs joined by "|"
            State.Application a = mine(r, 0);
            if (r.str("content", "").trim().isEmpty()) throw fail("请输入申诉内容");
            a.appeal = r.str("content").trim();
            a.appealPictures = r.str("picture", "").isEmpty() ? new ArrayList<>() : Arrays.asList(r.str("picture").split("\\|"));
            return reply(OK, "申诉已提交，请等待处理");
        });
    }

    static State.Application byId(Server.Req r) {
        return r.state.applications.stream().filter(a -> a.id == r.num("apply_id")).findFirst().orElseThrow(() -> fail("订单不存在"));
    }

    /** The caller's application apply_id, which must be in state (0: any). */
    static State.Application mine(Server.Req r, int state) {
        State.Application a = byId(r);
        if (a.uid != r.me().id) throw fail("订单不存在");
        if (state != 0 && a.state != state) throw fail("订单状态已改变");
        return a;
    }

    /** Proof is due timeLimit hours after applying, and never after the task ends. */
    static long deadline(State.Application a, State.Task t) {
        String hours = String.valueOf(t.timeLimit).replaceAll("[^0-9.]", "");
        long due = a.applied + Math.round(Double.parseDouble(hours.isEmpty() ? "24" : hours) * 3_600_000L);
        try {
            return t.endTime == null ? due : Math.min(due, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t.endTime).getTime());
        } catch (java.text.ParseException e) {
            return due;
        }
    }
}
