/*
 * Stand-in for the app's back-end server: the user's coupons (list, detail, sharing a magic
 * coupon), points log and push messages.
 */
package com.evledor.yueke.server;

import java.util.ArrayList;
import java.util.List;

import static com.evledor.yueke.server.StubServer.obj;
import static com.evledor.yueke.server.StubServer.refuse;

class Account {
    static void register(StubServer s) {
        s.on("/page/coupon/getCouponPageList.json", true, Account::coupons);
        s.on("/coupon/coupon/getCoupon.json", true, Account::coupon);
        s.on("/coupon/coupon/divideCouponNew.json", true, Account::divide);
        s.on("/report/log/getChangeGradeLog.json", true, Account::gradeLog);
        s.on("/user/user/getPushPageList.json", true, Account::pushes);
    }

    /** type -1 all / 1 magic / 2 normal; status -1 all / 1 usable / 2 used / 3 expired. */
    private static Object coupons(StubServer.Call c) {
        int type = c.num("type", -1);
        int status = c.num("status", -1);
        List<Store.Coupon> rows = new ArrayList<>();
        for (Store.Coupon k : c.user.coupons) {
            if ((type == -1 || k.type == type) && (status == -1 || k.status == status)) rows.add(k);
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.createTime), Long.parseLong(a.createTime)));
        return StubServer.page(c, rows);
    }

    private static Object coupon(StubServer.Call c) {
        Store.Coupon k = Store.coupon(c.user, c.p("couponId"));
        if (k == null) throw refuse("优惠券不存在");
        return k;
    }

    /** Shares a usable magic coupon once: the receiver's phone gets a normal coupon of its value. */
    private static Object divide(StubServer.Call c) {
        Store.User u = c.user;
        Store.Coupon k = Store.coupon(u, c.p("couponId"));
        if (k == null) throw refuse("优惠券不存在");
        if (k.type != 1) throw refuse("只有魔法券可以分享");
        if (k.divideStatus == 2) throw refuse("该优惠券已分享过，不能再次分享");
        if (k.status != 1 || k.divideStatus != 1) throw refuse("该优惠券不能分享");
        String to = c.p("receiverphone");
        if (!StubServer.isMobile(to)) throw refuse("请输入正确的手机号码");
        if (to.equals(u.phone)) throw refuse("不能分享给自己");
        k.divideStatus = 2;

        String from = u.phone.substring(0, 3) + "****" + u.phone.substring(7);
        Store.Coupon gift = new Store.Coupon();
        gift.id = c.st.newId();
        gift.name = "好友分享券";
        gift.type = 2;
        gift.status = 1;
        gift.value = k.value;
        gift.createTime = StubServer.now();
        gift.expireTime = k.expireTime;
        gift.description = "好友" + from + "分享的优惠券，预订接送机时可抵扣" + k.value + "元";
        Store.User receiver = c.st.userByPhone(to);
        if (receiver != null) {
            receiver.coupons.add(0, gift);
            Store.push(receiver, 4, gift.id, "", "好友" + from + "送您一张" + k.value + "元优惠券，快去看看吧");
        } else {
            c.st.pendingCoupons.computeIfAbsent(to, p -> new ArrayList<>()).add(gift);
        }
        return obj("downLoadUrl", "您的好友" + u.username + "送您一张" + k.value + "元接送机优惠券，"
                + (receiver == null ? "注册后即可使用" : "已放入您的账户") + "。下载客户端：" + c.server.url() + c.st.system.arg1);
    }

    private static Object gradeLog(StubServer.Call c) {
        List<Store.GradeLog> rows = new ArrayList<>(c.user.gradeLog);
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.changeTime), Long.parseLong(a.changeTime)));
        return StubServer.page(c, rows);
    }

    private static Object pushes(StubServer.Call c) {
        List<Store.Push> rows = new ArrayList<>(c.user.pushes);
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.createTime), Long.parseLong(a.createTime)));
        return StubServer.page(c, rows);
    }
}
