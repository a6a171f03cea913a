/*
 * Stand-in for the app's back-end server: the user's orders (list, detail, coupon price, the pay
 * activity check, paying, cancelling, rating) and invoice titles. No billing service is rebuilt:
 * a money payment answers with the order's payment data and leaves the order unpaid; paying with
 * points is done here and completes.
 */
package com.evledor.yueke.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static com.evledor.yueke.server.StubServer.obj;
import static com.evledor.yueke.server.StubServer.refuse;

class Orders {
    static void register(StubServer s) {
        s.on("/page/order/getPageList.json", true, Orders::list);
        s.on("/order/order/getOrder.json", true, Orders::own);
        s.on("/order/order/getOrderCouponPrice.json", true, Orders::couponPrice);
        s.on("/activity/activity/getPayActivity.json", false, Orders::payActivity);
        s.on("/order/order/orderPay.json", true, Orders::pay);
        s.on("/order/order/orderCancel.json", true, Orders::cancel);
        s.on("/order/order/orderEvaluate.json", true, Orders::evaluate);
        s.on("/user/user/getUserInvoiceHistory.json", true, c -> StubServer.page(c, c.user.invoices));
    }

    private static Object list(StubServer.Call c) {
        List<Store.Order> rows = new ArrayList<>(c.user.orders);
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.createTime), Long.parseLong(a.createTime)));
        return StubServer.page(c, rows);
    }

    /** The signed-in user's order named by orderId. */
    private static Store.Order own(StubServer.Call c) {
        Store.Order o = Store.order(c.user, c.p("orderId"));
        if (o == null) throw refuse("订单不存在");
        return o;
    }

    /** The user's usable coupon named by the userCoupon JSON; null for {} (no coupon). */
    private static Store.Coupon chosenCoupon(StubServer.Call c) {
        String text = c.p("userCoupon");
        if (text.isEmpty()) return null;
        JsonObject json;
        try {
            json = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw refuse("优惠券参数有误");
        }
        if (!json.has("id") || json.get("id").isJsonNull()) return null;
        Store.Coupon k = Store.coupon(c.user, json.get("id").getAsString());
        if (k == null || k.status != 1) throw refuse("该优惠券不可用");
        return k;
    }

    private static Object couponPrice(StubServer.Call c) {
        Store.Order o = own(c);
        String payType = c.p("payType").isEmpty() ? o.payType : c.p("payType");
        int price = "0".equals(payType) ? o.feeGrade : o.feeMoney;
        Store.Coupon k = chosenCoupon(c);
        return obj("feeMoney", price, "couponFeeMoney", Math.max(0, price - (k == null ? 0 : k.value)));
    }

    /** Whether the order qualifies for the current Alipay activity (type 4) by its rule. */
    private static Object payActivity(StubServer.Call c) {
        Store.User u = c.st.userById(c.p("userId"));
        Store.Order o = u == null ? null : Store.order(u, c.p("orderId"));
        if (o == null) throw refuse("订单不存在");
        Store.Activity a = c.st.currentActivity("4");
        if (a == null) throw refuse("活动已结束");
        if ("0".equals(o.payType)) throw refuse("积分订单不参加" + a.name + "活动");
        if (o.status != 1) throw refuse("该订单已支付或已取消");
        if (o.feeMoney < a.minMoney) throw refuse("订单金额满" + a.minMoney + "元才可参加" + a.name + "活动");
        return Core.view(a);
    }

    private static Object pay(StubServer.Call c) {
        Store.User u = c.user;
        Store.Order o = own(c);
        if (o.status != 1) throw refuse("该订单已支付或已取消");
        String payType = c.need("payType", "请选择支付方式");
        if (!payType.matches("0|11|12|13")) throw refuse("支付方式有误");
        Store.Coupon k = chosenCoupon(c);
        int value = k == null ? 0 : k.value;
        int money = Math.max(0, o.feeMoney - value);
        int grade = Math.max(0, o.feeGrade - value);
        boolean points = "0".equals(payType);
        if (points) {
            int have = u.gradeFirst + u.gradeSecond;
            if (have < grade) throw refuse("积分不足，本订单需要" + grade + "积分，当前可用" + have + "积分");
            int fromFirst = Math.min(u.gradeFirst, grade);
            u.gradeFirst -= fromFirst;
            u.gradeSecond -= grade - fromFirst;
            Store.logGrade(u, "订单消费", -grade);
        }
        o.payType = payType;
        o.invoiceTitle = c.p("invoiceTitle");
        rememberInvoice(c.st, u, o.invoiceTitle);
        if (points) {
            o.couponId = k == null ? null : k.id;
            o.couponFeeMoney = money;
            o.couponFeeGrade = grade;
            if (k != null) k.status = 2;
            o.status = 2;
            Store.push(u, 2, o.id, "", "您的订单" + o.orderSerialNumber + "已使用" + grade + "积分支付成功，等待派车");
            return obj("aliPayData", "");
        }
        String data = StubServer.GSON.toJson(obj("out_trade_no", o.orderSerialNumber,
                "subject", serviceName(o.serviceType) + "-" + o.vehicleTypeName,
                "body", o.destinationName + " " + o.vagueSite,
                "total_fee", String.format("%.2f", (double) money),
                "notify_url", c.server.url() + "/order/order/payNotify.json"));
        return obj("aliPayData", data);
    }

    private static String serviceName(String serviceType) {
        switch (serviceType) {
            case "1": return "接机";
            case "2": return "送机";
            case "3": return "接站";
            default: return "送站";
        }
    }

    private static void rememberInvoice(Store st, Store.User u, String title) {
        if (title.isEmpty()) return;
        for (Store.Invoice i : u.invoices) if (i.content.equals(title)) return;
        Store.Invoice i = new Store.Invoice();
        i.id = st.newId();
        i.content = title;
        u.invoices.add(0, i);
    }

    private static Object cancel(StubServer.Call c) {
        Store.User u = c.user;
        Store.Order o = own(c);
        int old = c.num("oldStatus", -1);
        if (o.status != old) throw refuse("订单状态已变化，请刷新后重试");
        if (old < 1 || old > 3) throw refuse("该订单不能取消");
        String remind = "订单已取消";
        if (old != 1) {
            o.refundStatus = 1;
            if ("0".equals(o.payType)) {
                u.gradeSecond += o.couponFeeGrade;
                Store.logGrade(u, "订单取消退还", o.couponFeeGrade);
                remind = "订单已取消，" + o.couponFeeGrade + "积分已退回您的账户";
            } else {
                remind = "订单已取消，支付金额将原路退回";
            }
        }
        o.status = 6;
        Store.push(u, 2, o.id, "", "您的订单" + o.orderSerialNumber + "已取消");
        return obj("remind", remind);
    }

    private static Object evaluate(StubServer.Call c) {
        Store.User u = c.user;
        Store.Order o = own(c);
        if (!o.canEvaluate) throw refuse("该订单不能评价或已评价");
        String score = c.p("score");
        if (!score.matches("[0-5]")) throw refuse("评分有误");
        o.score = score;
        o.comments = c.p("comments");
        o.commentsTime = StubServer.now();
        o.canEvaluate = false;
        int credit = c.st.evaluateGrade;
        if (credit > 0) {
            u.gradeSecond += credit;
            Store.logGrade(u, "订单评价奖励", credit);
        }
        return obj("url", "/common/scoreRule.html", "title", "查看积分规则",
                "content", "感谢您的评价，已获得" + credit + "积分");
    }
}
