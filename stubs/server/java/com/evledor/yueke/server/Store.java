/*
 * Stand-in for the app's back-end server: its in-memory state, read from the seed data file with
 * Gson. Field names of the row classes are the JSON keys the app reads.
 */
package com.evledor.yueke.server;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {
    static class SystemEntry {
        String access, enumValue, arg0, arg1, splash, notification;
    }

    static class ConfigEntry {
        String enumKey, enumValue;
    }

    static class Image {
        String color;
        int width, height;
    }

    static class Page {
        String title, text;
    }

    static class City {
        String id, cityName, status;
    }

    static class VehicleType {
        String id, cityId, name, content;
        Map<String, Integer> money = new HashMap<>(), grade = new HashMap<>();
    }

    static class Destination {
        String id, cityId, kind, destinationName;
        int surcharge, surchargeGrade;
        List<Destination> destinationList = new ArrayList<>();
    }

    static class ExtraService {
        String id, name, unit;
        int price, graderice;
    }

    static class Flight {
        String airNumber, arrTime, destinationId;
    }

    static class Activity {
        String id, cityId, type, name, endTime, imagePath, url;
        int minMoney;
    }

    static class Coupon {
        String id, name;
        int type, status, divideStatus, value;
        String createTime, expireTime, description = "";
    }

    static class OrderExtra {
        String id, userOrderId, extraServiceId, extraServiceName, price, unit;
        int amount;
    }

    static class Order {
        String id, orderSerialNumber, cityId, serviceType, payType, airNumber, serviceTime;
        String startSite, endSite, vagueSite, destinationId, destinationName, vehicleTypeId, vehicleTypeName;
        double longitude, latitude;
        String username, userPhone, message;
        List<OrderExtra> orderExtraServiceList = new ArrayList<>();
        /** Price before any coupon; couponFee* are the price less the chosen coupon. */
        int feeMoney, feeGrade, extraServiceFee, extraServiceGrade, couponFeeGrade;
        double couponFeeMoney;
        String extraFee = "0", couponId, invoiceTitle = "";
        int status, refundStatus;
        String refundTime, refundMoney, createTime;
        boolean canEvaluate;
        String comments, commentsTime, score;
        String driverFirstName, driverLastName, driverPhone, vehicleBrand, vehicleNo;
    }

    /** A history row, deleted by id. */
    static class Row {
        String id;
    }

    static class Site extends Row {
        String vagueSite, detailSite;
        double latitude, longitude;
    }

    static class Contact extends Row {
        String username, phone;
    }

    static class Invoice extends Row {
        String content;
    }

    static class Push {
        String content, createTime;
        int type;
        String sourceId = "", url = "";
    }

    static class GradeLog {
        String changeTypeName, changeTime, changeNumber;
    }

    static class User {
        String id, phone, password, token;
        int status;
        String username = "", sex = "0", scale = "1", invitationCode, referrerCode = "";
        int gradeFirst, gradeSecond;
        String gradeFirstExpireTime = "", gradeSecondExpireTime = "";
        List<Coupon> coupons = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Site> sites = new ArrayList<>();
        List<Contact> contacts = new ArrayList<>();
        List<Invoice> invoices = new ArrayList<>();
        List<Push> pushes = new ArrayList<>();
        List<GradeLog> gradeLog = new ArrayList<>();
    }

    SystemEntry system;
    List<ConfigEntry> config = new ArrayList<>();
    Map<String, Image> images = new HashMap<>();
    Map<String, Page> pages = new HashMap<>();
    int evaluateGrade;
    List<City> cities = new ArrayList<>();
    List<VehicleType> vehicleTypes = new ArrayList<>();
    List<Destination> destinations = new ArrayList<>();
    List<ExtraService> extraServices = new ArrayList<>();
    List<Flight> flights = new ArrayList<>();
    List<Activity> activities = new ArrayList<>();
    /** Coupons shared to phones that have no account yet, handed over when they register. */
    Map<String, List<Coupon>> pendingCoupons = new HashMap<>();
    List<User> users = new ArrayList<>();
    private transient int seq = 10000;

    static Store load(String file) {
        try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            return StubServer.GSON.fromJson(in, Store.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read server data " + Paths.get(file).toAbsolutePath(), e);
        }
    }

    /** A fresh id; seed ids stay below 10000. */
    String newId() {
        return String.valueOf(++seq);
    }

    User userById(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    City city(String id) {
        for (City c : cities) if (c.id.equals(id)) return c;
        return null;
    }

    VehicleType vehicleType(String cityId, String id) {
        for (VehicleType v : vehicleTypes) if (v.id.equals(id) && v.cityId.equals(cityId)) return v;
        return null;
    }

    /** The top-level destination with this id, or the parent of the child with this id. */
    Destination destination(String id) {
        for (Destination d : destinations) {
            if (d.id.equals(id)) return d;
            for (Destination child : d.destinationList) if (child.id.equals(id)) return d;
        }
        return null;
    }

    ExtraService extraService(String id) {
        for (ExtraService e : extraServices) if (e.id.equals(id)) return e;
        return null;
    }

    /** The activity of this type that has not ended, or null. */
    Activity currentActivity(String type) {
        long now = System.currentTimeMillis();
        for (Activity a : activities) if (a.type.equals(type) && Long.parseLong(a.endTime) > now) return a;
        return null;
    }

    static Order order(User u, String id) {
        for (Order o : u.orders) if (o.id.equals(id)) return o;
        return null;
    }

    static Coupon coupon(User u, String id) {
        for (Coupon c : u.coupons) if (c.id.equals(id)) return c;
        return null;
    }

    /** Adds a push message for the user, newest first. */
    static void push(User u, int type, String sourceId, String url, String content) {
        Push p = new Push();
        p.type = type;
        p.sourceId = sourceId;
        p.url = url;
        p.content = content;
        p.createTime = StubServer.now();
        u.pushes.add(0, p);
    }

    /** Adds a points-log row, newest first; change is signed. */
    static void logGrade(User u, String typeName, int change) {
        GradeLog g = new GradeLog();
        g.changeTypeName = typeName;
        g.changeTime = StubServer.now();
        g.changeNumber = (change >= 0 ? "+" : "") + change;
        u.gradeLog.add(0, g);
    }
}
