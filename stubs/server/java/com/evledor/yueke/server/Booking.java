/*
 * Stand-in for the app's back-end server: booking (car types, airports and stations, extra
 * services, points check, prices, flights, creating an order) and the address, contact and
 * invoice-title histories.
 */
package com.evledor.yueke.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.evledor.yueke.server.StubServer.obj;
import static com.evledor.yueke.server.StubServer.refuse;

class Booking {
    static void register(StubServer s) {
        s.on("/city/city/getVehicleTypeByCity.json", false, Booking::vehicleTypes);
        s.on("/city/city/getDestinationByCity.json", false, Booking::destinations);
        s.on("/config/config/getExtraService.json", true, c -> c.st.extraServices);
        s.on("/order/order/checkGrade.json", true, Booking::checkGrade);
        s.on("/order/order/getOrderBasePrice.json", true, Booking::basePrice);
        s.on("/config/config/getAirNumber.json", true, Booking::airNumber);
        s.on("/order/order/orderCreate.json", true, Booking::create);
        s.on("/user/user/getUserSiteHistory.json", true, c -> StubServer.page(c, c.user.sites));
        s.on("/user/user/getUserContactHistory.json", true, c -> StubServer.page(c, c.user.contacts));
        s.on("/user/user/deleteUserHistorySingle.json", true, Booking::deleteOne);
        s.on("/user/user/deleteUserHistoryAll.json", true, Booking::deleteAll);
    }

    /** A price: the car type's price for the service, the destination's surcharge and the extras. */
    static class Price {
        String serviceType;
        Store.VehicleType vehicleType;
        Store.Destination destination;
        List<Store.OrderExtra> extras = new ArrayList<>();
        int money, grade, extraMoney, extraGrade;
    }

    static boolean isPickUp(String serviceType) {
        return "1".equals(serviceType) || "3".equals(serviceType);
    }

    private static Store.City openCity(StubServer.Call c) {
        Store.City city = c.st.city(c.p("cityId"));
        if (city == null || !"1".equals(city.status)) throw refuse("该城市暂未开通服务");
        return city;
    }

    private static String serviceType(StubServer.Call c) {
        String t = c.p("serviceType");
        if (!t.matches("[1-4]")) throw refuse("服务类型有误");
        return t;
    }

    private static Object vehicleTypes(StubServer.Call c) {
        Store.City city = openCity(c);
        String t = serviceType(c);
        List<Object> rows = new ArrayList<>();
        for (Store.VehicleType v : c.st.vehicleTypes) {
            if (v.cityId.equals(city.id) && v.money.containsKey(t)) {
                rows.add(obj("vehicleTypeId", v.id, "vehicleTypeName", v.name, "feeMoney", String.valueOf(v.money.get(t)),
                        "feeGrade", String.valueOf(v.grade.get(t)), "content", v.content));
            }
        }
        return rows;
    }

    private static Object destinations(StubServer.Call c) {
        Store.City city = openCity(c);
        String kind = isAirport(serviceType(c)) ? "airport" : "station";
        List<Object> rows = new ArrayList<>();
        for (Store.Destination d : c.st.destinations) {
            if (!d.cityId.equals(city.id) || !d.kind.equals(kind)) continue;
            List<Object> children = new ArrayList<>();
            for (Store.Destination child : d.destinationList) {
                children.add(obj("id", child.id, "destinationName", child.destinationName, "parentId", d.id));
            }
            rows.add(obj("id", d.id, "destinationName", d.destinationName, "destinationList", children));
        }
        return rows;
    }

    private static boolean isAirport(String serviceType) {
        return "1".equals(serviceType) || "2".equals(serviceType);
    }

    private static Object checkGrade(StubServer.Call c) {
        Store.City city = openCity(c);
        String t = serviceType(c);
        Integer least = null;
        for (Store.VehicleType v : c.st.vehicleTypes) {
            Integer g = v.grade.get(t);
            if (v.cityId.equals(city.id) && g != null && (least == null || g < least)) least = g;
        }
        if (least == null) throw refuse("该城市暂未开通此项服务");
        int have = c.user.gradeFirst + c.user.gradeSecond;
        if (have < least) throw refuse("您的积分不足，该服务至少需要" + least + "积分，当前可用" + have + "积分");
        return obj("grade", have, "needGrade", least);
    }

    /** Prices the request's city, service type, car type, destination and orderExtraService. */
    static Price price(StubServer.Call c, boolean needDestination) {
        Store.City city = openCity(c);
        Price p = new Price();
        p.serviceType = serviceType(c);
        p.vehicleType = c.st.vehicleType(city.id, c.p("vehicleTypeId"));
        if (p.vehicleType == null || !p.vehicleType.money.containsKey(p.serviceType)) throw refuse("请选择车型");
        p.money = p.vehicleType.money.get(p.serviceType);
        p.grade = p.vehicleType.grade.get(p.serviceType);
        String destinationId = c.p("destinationId");
        if (!destinationId.isEmpty()) {
            p.destination = c.st.destination(destinationId);
            String kind = isAirport(p.serviceType) ? "airport" : "station";
            if (p.destination == null || !p.destination.cityId.equals(city.id) || !p.destination.kind.equals(kind)) {
                throw refuse(isAirport(p.serviceType) ? "请选择正确的机场" : "请选择正确的车站");
            }
            p.money += p.destination.surcharge;
            p.grade += p.destination.surchargeGrade;
        } else if (needDestination) {
            throw refuse(isAirport(p.serviceType) ? "请选择机场" : "请选择车站");
        }
        JsonArray list;
        try {
            String text = c.p("orderExtraService");
            list = text.isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
        } catch (RuntimeException e) {
            throw refuse("附加服务参数有误");
        }
        for (JsonElement el : list) {
            JsonObject item = el.getAsJsonObject();
            Store.ExtraService e = c.st.extraService(item.has("extraServiceId") ? item.get("extraServiceId").getAsString() : "");
            int amount = item.has("amount") ? item.get("amount").getAsInt() : 0;
            if (e == null) throw refuse("附加服务不存在");
            if (amount <= 0) continue;
            Store.OrderExtra x = new Store.OrderExtra();
            x.extraServiceId = e.id;
            x.extraServiceName = e.name;
            x.price = String.valueOf(e.price);
            x.unit = e.unit;
            x.amount = amount;
            p.extras.add(x);
            p.extraMoney += amount * e.price;
            p.extraGrade += amount * e.graderice;
        }
        p.money += p.extraMoney;
        p.grade += p.extraGrade;
        return p;
    }

    private static Object basePrice(StubServer.Call c) {
        Price p = price(c, false);
        return obj("feeMoney", p.money, "feeGrade", p.grade);
    }

    private static Object airNumber(StubServer.Call c) {
        String number = c.need("airNumber", "请输入航班号").toUpperCase();
        long time = millis(c.p("serviceTime"));
        if (time < 0) throw refuse("请选择用车时间");
        Store.Destination airport = c.p("destinationId").isEmpty() ? null : c.st.destination(c.p("destinationId"));
        boolean known = false;
        for (Store.Flight f : c.st.flights) {
            if (!f.airNumber.equalsIgnoreCase(number)) continue;
            known = true;
            if (airport == null || airport.id.equals(f.destinationId)) {
                return obj("arrTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)) + " " + f.arrTime);
            }
        }
        throw refuse(known ? "该航班不在所选机场降落" : "未查询到航班" + number + "的信息");
    }

    static long millis(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Object create(StubServer.Call c) {
        Store.User u = c.user;
        Price p = price(c, true);
        long time = millis(c.p("serviceTime"));
        if (time < 0) throw refuse("请选择用车时间");
        if (time < System.currentTimeMillis()) throw refuse("用车时间不能早于当前时间");
        boolean pickUp = isPickUp(p.serviceType);
        if ("1".equals(p.serviceType)) c.need("airNumber", "请填写航班号");
        String vagueSite = c.need("vagueSite", pickUp ? "请选择下车地址" : "请选择上车地址");
        String userPhone = c.need("userPhone", "请填写乘车人手机号");

        Store.Order o;
        boolean isNew = c.p("orderId").isEmpty();
        if (isNew) {
            o = new Store.Order();
            o.id = c.st.newId();
            o.orderSerialNumber = "JS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
            o.createTime = StubServer.now();
            o.status = 1;
            u.orders.add(0, o);
        } else {
            o = Store.order(u, c.p("orderId"));
            if (o == null) throw refuse("订单不存在");
            if (o.status != 1) throw refuse("订单已支付，不能修改");
        }
        o.cityId = c.p("cityId");
        o.serviceType = p.serviceType;
        o.payType = "0".equals(c.p("payType")) ? "0" : "1";
        o.airNumber = c.p("airNumber");
        o.serviceTime = String.valueOf(time);
        o.startSite = c.p("startSite");
        o.endSite = c.p("endSite");
        o.vagueSite = vagueSite;
        o.destinationId = p.destination.id;
        o.destinationName = p.destination.destinationName;
        o.vehicleTypeId = p.vehicleType.id;
        o.vehicleTypeName = p.vehicleType.name;
        o.longitude = number(c.p("longitude"));
        o.latitude = number(c.p("latitude"));
        o.username = c.p("username");
        o.userPhone = userPhone;
        o.message = c.p("message");
        o.orderExtraServiceList = p.extras;
        for (Store.OrderExtra x : p.extras) {
            x.id = c.st.newId();
            x.userOrderId = o.id;
        }
        o.couponFeeMoney = o.feeMoney = p.money;
        o.feeGrade = o.couponFeeGrade = p.grade;
        o.extraServiceFee = p.extraMoney;
        o.extraServiceGrade = p.extraGrade;
        o.extraFee = "0";
        o.couponId = null;
        o.canEvaluate = false;

        String detail = pickUp ? o.endSite : o.startSite;
        rememberSite(c.st, u, vagueSite, detail.isEmpty() ? vagueSite : detail, o.latitude, o.longitude);
        rememberContact(c.st, u, o.username, userPhone);
        if (isNew) Store.push(u, 2, o.id, "", "您的订单" + o.orderSerialNumber + "已提交，请尽快完成支付");
        return obj("id", o.id, "orderSerialNumber", o.orderSerialNumber);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void rememberSite(Store st, Store.User u, String vague, String detail, double lat, double lon) {
        for (Store.Site s : u.sites) if (s.vagueSite.equals(vague) && s.detailSite.equals(detail)) return;
        Store.Site s = new Store.Site();
        s.id = st.newId();
        s.vagueSite = vague;
        s.detailSite = detail;
        s.latitude = lat;
        s.longitude = lon;
        u.sites.add(0, s);
    }

    private static void rememberContact(Store st, Store.User u, String name, String phone) {
        for (Store.Contact k : u.contacts) if (k.phone.equals(phone) && k.username.equals(name)) return;
        Store.Contact k = new Store.Contact();
        k.id = st.newId();
        k.username = name;
        k.phone = phone;
        u.contacts.add(0, k);
    }

    /** History type 1 addresses, 2 contacts, 3 invoice titles. */
    private static List<? extends Store.Row> history(StubServer.Call c) {
        switch (c.p("type")) {
            case "1": return c.user.sites;
            case "2": return c.user.contacts;
            case "3": return c.user.invoices;
            default: throw refuse("历史记录类型有误");
        }
    }

    private static Object deleteOne(StubServer.Call c) {
        String id = c.p("historyId");
        if (!history(c).removeIf(row -> row.id.equals(id))) throw refuse("该记录不存在");
        return "删除成功";
    }

    private static Object deleteAll(StubServer.Call c) {
        history(c).clear();
        return "已全部删除";
    }
}
