/*
 * Stand-in for the app's back-end server: start-up and public data (system entry, config, session
 * token, cities, activities) and the GET resources (solid-colour PNG images, small web pages).
 */
package com.evledor.yueke.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.evledor.yueke.server.StubServer.obj;
import static com.evledor.yueke.server.StubServer.refuse;

class Core {
    static void register(StubServer s) {
        s.on("/config/config/getSystem.json", false, Core::system);
        s.on("/config/config/getConfig.json", false, c -> c.st.config);
        s.on("/config/config/getSessionToken.json", false, c -> StubServer.newToken());
        s.on("/page/city/getList.json", false, c -> c.st.cities);
        s.on("/page/activity/getActivityPageList.json", false, Core::activityPage);
        s.on("/activity/activity/getActivityByType.json", false, Core::activityByType);
    }

    private static Object system(StubServer.Call c) {
        Store.SystemEntry e = c.st.system;
        String base = c.server.url();
        return obj("access", e.access, "enumValue", e.enumValue, "arg0", e.arg0,
                "arg1", base + e.arg1, "arg2", base + e.splash, "notification", e.notification);
    }

    /** The city's activities that have not ended (those with no city are in every city). */
    private static Object activityPage(StubServer.Call c) {
        String cityId = c.p("cityId");
        long now = System.currentTimeMillis();
        List<Object> rows = new ArrayList<>();
        for (Store.Activity a : c.st.activities) {
            if ((a.cityId.isEmpty() || a.cityId.equals(cityId)) && Long.parseLong(a.endTime) > now) rows.add(view(a));
        }
        return StubServer.page(c, rows);
    }

    private static Object activityByType(StubServer.Call c) {
        Store.Activity a = c.st.currentActivity(c.p("type"));
        if (a == null) throw refuse("暂无此类活动");
        return view(a);
    }

    static Map<String, Object> view(Store.Activity a) {
        return obj("id", a.id, "name", a.name, "endTime", a.endTime, "imagePath", a.imagePath, "url", a.url);
    }

    /** {content type, bytes} for an image or page path, or null. */
    static Object[] resource(StubServer s, String path) throws IOException {
        Store.Image img = s.store.images.get(path);
        if (img != null) return new Object[] {"image/png", png(img)};
        Store.Page page = s.store.pages.get(path);
        if (page != null) return html(page.title, page.text);
        for (Store.Activity a : s.store.activities) {
            if (path.equals(a.url)) {
                String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(a.endTime)));
                String rule = a.minMoney > 0 ? "现金支付订单满" + a.minMoney + "元即可参加。" : "";
                return html(a.name, a.name + "，活动截止日期：" + end + "。" + rule);
            }
        }
        return null;
    }

    private static byte[] png(Store.Image img) throws IOException {
        BufferedImage bi = new BufferedImage(img.width, img.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(Color.decode(img.color));
        g.fillRect(0, 0, img.width, img.height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", out);
        return out.toByteArray();
    }

    private static Object[] html(String title, String text) {
        String t = escape(title);
        String body = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + t + "</title></head>"
                + "<body><h3>" + t + "</h3><p>" + escape(text) + "</p></body></html>";
        return new Object[] {"text/html; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8)};
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
