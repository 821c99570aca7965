// Stand-in of the app's backend: uploads and upload tokens, the log service, the profile, the me tab, the find tab
// (menu, recommended articles, collections, follows), VIP, wisdom beans, orders and parent-child
// activities, feedback. Every payment answer is unpaid: only a test's State.markPaid pays an order.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

final class MiscRoutes {

    private MiscRoutes() {
    }

    static final String S = "api/service/v3/";
    static final String B = "java/v1/business/parent/";

    static void register(BackendServer s) {
        // ---- uploads ----
        s.on(new String[]{S + "upload/file", S + "upload/image", S + "upload/avatar", S + "upload/circle_logo"}, c -> {
            if (c.files.isEmpty()) {
                throw new Call.Fail(400, "没有上传文件");
            }
            List<String> urls = new ArrayList<>();
            for (State.StoredFile f : c.files.values()) {
                urls.add(c.st.store(c.base(), f));
            }
            String url = urls.get(0);
            return Json.o("pic_str", url + "|" + url + "|" + url, "url", url, "urls", urls, "data", Json.o("url", url));
        });
        // the host QiNiuTokenResult names: Qiniu-style form upload (token, key, file) > {key, hash}
        s.on(S + "upload/qiniu", c -> {
            State.StoredFile f = c.files.get("file");
            if (f == null || c.s("token").isEmpty()) {
                throw new Call.Fail(401, "上传凭证无效");
            }
            String url = c.st.store(c.base(), f);
            return Json.o("key", url, "hash", Integer.toHexString(java.util.Arrays.hashCode(f.bytes)), "x:a", c.s("x:a"));
        });
        s.on(S + "upload/qiniu_token", c -> {
            State.User me = c.me();
            return Json.o("accessKey", "ak" + me.id, "secretKey", "sk" + me.id, "bucket", "wisdomtree",
                    "service_time", System.currentTimeMillis() / 1000, "host", c.base() + S + "upload/qiniu");
        });
        // AliossResult: uploads go to object storage (host 2), keyed per user. The app addresses an object as
        // bucket + "." + endpoint: "127" + "." + "0.0.1:<port>" is the stand-in, which serves the bucket's folder
        s.on(S + "upload/oss_token", c -> {
            State.User me = c.me();
            String host = c.base().replaceFirst("^http://", "").replaceAll("/$", "");
            return Json.o("oss_upload_host", 2, "oss_access_id", "id" + me.id, "oss_access_key", "key" + me.id,
                    "oss_endpoint", host.substring(BackendServer.OSS_BUCKET.length() + 1), "oss_test_bucket", BackendServer.OSS_BUCKET,
                    "service_time", System.currentTimeMillis() / 1000,
                    "upload_format", "");
        });

        // ---- log service (AppConfig.LOG_BASE_URL) ----
        // LogConfigInfo, asked as v1/config/0/<time_stamp>
        s.on("log/v1/config/0", c -> Json.o("error", "", "result", Json.o(
                "global_conf", Json.o("exclude", Json.o("ratio", 100), "upload_enable", c.st.logEnable,
                        "collect_enable", c.st.logEnable, "error_enable", c.st.logEnable, "time_stamp", 0),
                "behavior_conf", Json.o("upload_account", 50, "keep_time", 7))));
        // UploadLogRequest (v1) / UploadLogRealTimeRequest (v2): kept as received
        s.on(new String[]{"log/v1/log", "log/v2/log"}, c -> {
            c.st.logs.add(c.in);
            return Json.o("error", "");
        });

        // ---- profile ----
        s.on(S + "user/profile", c -> {
            State.User me = c.me();
            State.User u = c.st.users.get(c.i("user_id") > 0 ? c.i("user_id") : me.id);
            if (u == null) {
                throw new Call.Fail(404, "用户不存在");
            }
            State.Friend f = c.st.friendship(me.id, u.id);
            return Json.o("user_id", u.id, "nickname", u.name, "realname", u.name, "avatar_url", u.avatar,
                    "sex", String.valueOf(u.sex), "signature", u.signature, "mobile", u == me ? u.mobile : "",
                    "birthday", u.birthday.isEmpty() ? "0000-00-00" : u.birthday, "city", "", "gold", u.beans,
                    "isFriend", f != null && f.status == 1);
        });
        s.on(new String[]{S + "user/update_info", S + "user/update_teacher_info", S + "user/update_manager_info",
                "api/circle/paradise_list/PerfectInformation", "api/circle/paradise_list/UpdtaPerfectInformation"}, c -> {
            State.User me = c.me();
            if (c.has("nickname")) {
                String n = c.s("nickname").trim();
                if (n.isEmpty() || n.length() > 20) {
                    throw new Call.Fail(400, "昵称需为1-20个字");
                }
                me.name = n;
            }
            if (c.has("signature")) {
                me.signature = c.s("signature");
            }
            if (c.has("sex")) {
                me.sex = c.i("sex");
            }
            if (c.has("birthday")) {
                me.birthday = c.s("birthday");
            }
            if (c.has("avatar")) {
                me.avatar = c.s("avatar");
            }
            return Views.userInfo(c, me);
        });
        // modify mobile: the new mobile with the code sent to it
        s.on(S + "user/modify_mobile", c -> {
            State.User me = c.me();
            String mobile = c.need("mobile", "手机号");
            String err = AccountRoutes.checkCode(c.st, mobile, c.s("code"), true);
            if (err != null) {
                throw new Call.Fail(Integer.parseInt(err.substring(0, 3)), err.substring(4));
            }
            if (c.st.userByMobile(mobile) != null) {
                throw new Call.Fail(101, "该手机号已被其他账号使用");
            }
            me.mobile = mobile;
            return Views.userInfo(c, me);
        });
        s.on(S + "user/check_mobile_code", c -> {
            String err = AccountRoutes.checkCode(c.st, c.s("mobile"), c.s("code"), false);
            if (err != null) {
                throw new Call.Fail(Integer.parseInt(err.substring(0, 3)), err.substring(4));
            }
            return new JsonObject();
        });
        s.on(S + "user/modify_password", c -> {
            State.User me = c.me();
            if (!me.password.equals(c.s("old_password", "oldPassword", "password"))) {
                throw new Call.Fail(20202, "原密码错误");
            }
            String pwd = c.s("new_password", "newPassword");
            if (pwd.length() < 6) {
                throw new Call.Fail(105, "新密码不能少于6位");
            }
            me.password = pwd;
            return new JsonObject();
        });

        // ---- me tab ----
        s.on("java/content/myself/getUserInfo", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            return Json.o("data", Json.o("nickName", me.name, "isMemeber", c.st.isVip(me) ? 1 : 0, "avatar", me.avatar,
                    "trendsCount", c.st.posts.values().stream().filter(p -> p.authorId == me.id).count(),
                    "attentionCount", me.attention.size(),
                    "collectCount", c.st.posts.values().stream().filter(p -> p.collectors.contains(me.id)).count()
                            + c.st.articles.values().stream().filter(a -> a.collectors.contains(me.id)).count(),
                    "childAvatar", ch == null ? "" : ch.avatar, "childName", ch == null ? "" : ch.name,
                    "signature", me.signature, "childFlag", c.st.childrenOf(me).size()));
        });
        s.on("java/content/myself/getMyselfLink", c -> {
            State.User me = c.me();
            Map<Integer, JsonArray> groups = new TreeMap<>();
            for (State.Link l : c.st.meLinks) {
                JsonObject rule = Json.o("redPoint", 0);
                if (l.type == 2) {
                    long n = c.st.invites.stream().filter(i -> i.fromUserId == me.id && i.status == 0).count();
                    rule = Json.o("redPoint", 0, "text", Json.o("words", n > 0 ? n + "位家人待确认" : "", "color", "#999999"));
                } else if (l.type == 4) {
                    rule = Json.o("redPoint", 0, "text", Json.o("words", c.st.isVip(me) ? me.vipUntil + "到期" : "未开通", "color", "#ff9900"));
                } else if (l.type == 10) {
                    rule = Json.o("redPoint", 0, "bubble", Json.o("words", String.valueOf(me.beans), "color", "#ff9900"));
                }
                groups.computeIfAbsent(l.group, g -> new JsonArray()).add(Json.o("type", l.type, "linkName", l.name,
                        "linkPhoto", l.photo, "linkUrl", l.url, "point", "", "linkRule", rule));
            }
            JsonArray data = new JsonArray();
            groups.values().forEach(data::add);
            return Json.o("data", data);
        });
        s.on(S + "user/tab_info", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            State.Member m = ch == null ? null : c.st.member(ch.id, me.id);
            JsonArray section = Json.arr(c.st.meLinks, l -> Json.o("title", l.name, "type", l.type, "url", l.url, "icon", l.photo,
                    "is_web", l.url.isEmpty() ? 0 : 1, "desc", ""));
            JsonArray list = new JsonArray();
            list.add(section);
            return Json.o("info", Json.o("name", ch == null ? me.name : ch.name, "nickname", me.name, "avatar", me.avatar,
                    "child_avatar", ch == null ? "" : ch.avatar, "call", m == null ? "" : m.call, "score", me.score,
                    "flower", me.flowers, "gold", me.beans, "signature", me.signature, "is_member", c.st.isVip(me) ? 1 : 0,
                    "is_signin", me.signDates.contains(State.today()) ? 1 : 0), "list", list, "data", list);
        });

        // ---- find tab ----
        s.on("java/v1/ugc/growUp/getContentLink", c -> {
            c.me();
            JsonArray links = Json.arr(c.st.findMenu, l -> Json.o("type", l.type, "linkName", l.name, "linkUrl", l.url,
                    "linkPhoto", l.photo, "more", "", "point", "", "isSeal", 0));
            return Json.o("data", Json.o("linkList", links));
        });
        s.on("java/v1/ugc/growUp/getLookNewInfo", c -> {
            c.me();
            Map<Integer, Long> cats = c.st.articles.values().stream().collect(Collectors.groupingBy(a -> a.category, TreeMap::new, Collectors.counting()));
            return Json.o("data", Json.o("pic", "", "lookList", Json.arr(new ArrayList<>(cats.keySet()),
                    k -> Json.o("catId", k, "catName", "育儿知识", "catImage", ""))));
        });
        s.on(new String[]{"java/v1/ugc/growUp/getRecommendList", "java/v1/ugc/growUp/list"}, c -> {
            State.User me = c.me();
            // the lesson albums (recommendType 2: a category of lessons), then the articles, newest first
            List<State.Article> articles = c.st.articles.values().stream().filter(a -> a.kind == 0).collect(Collectors.toList());
            articles.sort((a, b) -> b.time.compareTo(a.time));
            List<JsonObject> all = new ArrayList<>();
            c.st.studyCats.stream().filter(k -> c.st.articles.values().stream().anyMatch(a -> a.kind != 0 && a.category == k.id))
                    .forEach(k -> all.add(Json.o("id", k.id, "cat_id", k.id, "title", k.name, "name", k.name, "introduction", k.desc,
                            "picUrl", k.pic.isEmpty() ? new String[0] : new String[]{k.pic}, "picType", k.pic.isEmpty() ? 4 : 1,
                            "recommendType", "2", "sourceFrom", "")));
            articles.forEach(a -> all.add(article(c, a, me)));
            int page = Math.max(1, c.i("curPage"));
            List<JsonObject> shown = all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10));
            return Json.o("data", Json.o("count", all.size(), "list", Json.arr(shown, x -> x)));
        });
        // BannerADsRequest.type: the slot's ads in their time window (19 the find tab's banner, 25 its menu ads, 26 in its
        // article list at place order); the list's ads come as slots of one ad each (UgcADsResult); links are on this server
        s.on(new String[]{"java/v1/ugc/ads", "java/v1/ads"}, c -> {
            String now = State.now();
            List<State.Ad> shown = c.st.ads.values().stream().filter(a -> a.type == c.i("type") && a.start.compareTo(now) <= 0
                    && a.end.compareTo(now) >= 0).collect(Collectors.toList());
            if (c.path.contains("ugc")) {
                return Json.o("pics", Json.arr(shown, a -> Json.o("order", a.order, "title", a.name, "duration", a.seconds,
                        "ads", List.of(Json.o("id", String.valueOf(a.id), "picture", a.picture, "link", c.base() + a.link)))));
            }
            return Json.o("pics", Json.arr(shown, a -> Json.o("id", String.valueOf(a.id), "type", a.type, "title", a.name,
                    "url", a.picture, "target", c.base() + a.link, "duration", a.seconds)));
        });
        s.on(new String[]{S + "news/info", S + "collect/status"}, c -> {
            State.User me = c.me();
            State.Article a = articleOf(c);
            return Json.o("data", Json.o("isCollect", a.collectors.contains(me.id) ? 1 : 0, "isPraise", a.praises.contains(me.id) ? 1 : 0,
                    "praiseNum", a.praises.size(), "goodNum", a.praises.size(), "commentNum", a.comments.size(), "title", a.title,
                    "summary", a.summary, "picUrl", a.pic, "shareUrl", c.base() + "h5/article?id=" + a.id,
                    "primitiveUrl", c.base() + "h5/article?id=" + a.id, "newsTime", a.time));
        });
        s.on(new String[]{S + "news/praise", S + "news/praise_cancel", S + "collect/add", S + "collect/cancel"}, c -> {
            State.User me = c.me();
            State.Article a = articleOf(c);
            boolean on = !c.path.endsWith("cancel");
            java.util.Set<Integer> set = c.path.contains("praise") ? a.praises : a.collectors;
            boolean changed = on ? set.add(me.id) : set.remove(me.id);
            // CollectAndPraiseResult: result 0 = done
            return Json.o("data", Json.o("result", changed ? 0 : 1, "message", changed ? "操作成功" : "已操作过"));
        });
        s.on(S + "collect/list", c -> {
            State.User me = c.me();
            List<State.Article> mine = c.st.articles.values().stream().filter(a -> a.collectors.contains(me.id)).collect(Collectors.toList());
            // CollectListResult: data.collectList
            return Json.o("data", Json.o("collectList", Json.arr(c.page(mine, 20), a -> Json.o("id", a.id, "type", 1, "picUrl", a.pic,
                    "title", a.title, "sourceFrom", "", "linkUrl", c.base() + "h5/article?id=" + a.id))));
        });
        // AddCommentRequest (articleId, commentContent, commentId = the comment replied to) > AddCommentResult: result 0 = published
        s.on(S + "news/comment/add", c -> {
            State.User me = c.me();
            State.Article a = articleOf(c);
            String text = c.s("commentContent", "content", "comment").trim();
            if (text.isEmpty()) {
                return Json.o("data", Json.o("result", 1, "message", "评论内容不能为空"));
            }
            State.Comment k = new State.Comment();
            k.id = c.st.newId();
            k.authorId = me.id;
            k.text = text;
            State.Comment to = a.comments.stream().filter(x -> x.id == c.i("commentId")).findFirst().orElse(null);
            if (to != null) {
                k.toUserId = to.authorId;
            }
            a.comments.add(k);
            return Json.o("comment_id", k.id, "data", Json.o("result", 0, "commentId", k.id, "comment_id", k.id));
        });
        // AttentionRequest > AttentionResult: the content accounts the user follows
        s.on(S + "attention/list", c -> {
            State.User me = c.me();
            List<State.Zhh> mine = me.attention.stream().map(c.st.zhhs::get).filter(z -> z != null).collect(Collectors.toList());
            int page = Math.max(1, c.i("curPage"));
            int size = c.i("pageSize") > 0 ? c.i("pageSize") : 20;
            List<State.Zhh> shown = mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size));
            return Json.o("data", Json.arr(shown, z -> Json.o("wisId", z.id, "wisName", z.name, "wisLogo", z.logo, "wisIntro", z.intro)));
        });

        // ---- VIP, beans, orders (all unpaid until a test marks an order paid) ----
        s.on(S + "vip/my", c -> {
            State.User me = c.me();
            boolean vip = c.st.isVip(me);
            return Json.o("is_member", vip ? 1 : 0, "end_date", vip ? me.vipUntil : "", "avatar", me.avatar,
                    "items", new JsonArray(), "year", LocalDate.now().getYear(), "month", LocalDate.now().getMonthValue());
        });
        s.on(S + "vip/gift_bag", c -> {
            c.me();
            JsonArray recharge = Json.arr(c.st.products.stream().filter(p -> p.kind.equals("vip")).collect(Collectors.toList()),
                    p -> Json.o("type", 1, "productId", p.id, "price", p.price, "salesPrice", p.price, "cal_type", 1,
                            "cal_num", p.months, "num", p.months, "desc", p.title));
            // the gift package on sale, if the state has one
            State.Product g = c.st.products.stream().filter(p -> p.kind.equals("gift")).findFirst().orElse(null);
            JsonObject gift = g == null ? null : Json.o("productId", g.id, "packageName", g.title, "packageTotal", g.stock,
                    "salesPrice", (int) g.price, "originalPrice", (int) g.originalPrice,
                    "items", List.of(Json.o("type", 1, "url", c.base() + "h5/vip")));
            return Json.o("recharge", recharge, "pack_num", g == null ? 0 : g.stock, "h5url", c.base() + "h5/vip", "gift", gift);
        });
        // GenerateOrderRequest (products) > GenerateOrderResult: an unpaid order
        s.on(S + "order/generate", c -> {
            State.User me = c.me();
            JsonElement items = c.get("products");
            if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
                throw new Call.Fail(400, "请选择商品");
            }
            JsonObject first = items.getAsJsonArray().get(0).getAsJsonObject();
            State.Product p = c.st.products.stream().filter(x -> x.id == first.get("productId").getAsInt()).findFirst().orElse(null);
            if (p == null) {
                throw new Call.Fail(404, "商品不存在");
            }
            int qty = first.has("productTotal") ? Math.max(1, first.get("productTotal").getAsInt()) : 1;
            State.Order o = newOrder(c, me, p.kind, p.id, p.title, p.price * qty, qty);
            // pay_type: 2 the user's beans cover it, 3 some beans but too few, 1 pay money
            int cost = (int) Math.ceil(o.price); // the app counts one bean a yuan
            int payType = me.beans >= cost ? 2 : me.beans > 0 ? 3 : 1;
            return Json.o("pay_type", payType, "pay_money", o.price, "out_trade_no", o.orderNo, "title", o.title, "gold", me.beans,
                    "return_url", c.base() + "api/h5/pay/result?order=" + o.orderNo,
                    "return_page", c.base() + "api/h5/pay/result/success?order=" + o.orderNo);
        });
        s.on(new String[]{S + "order/pay_wechat", S + "pay/wechat"}, c -> {
            State.User me = c.me();
            State.Order o = c.s("out_trade_no", "order_id", "orderId").isEmpty() ? beansOrder(c, me) : order(c, me, c.s("out_trade_no", "order_id", "orderId"));
            return Json.o("retcode", 0, "appid", "wx-stand-in", "partnerid", "stand-in", "parterid", "stand-in",
                    "prepayid", "prepay-" + o.orderNo, "noncestr", Integer.toHexString(o.id), "timestamp",
                    String.valueOf(System.currentTimeMillis() / 1000), "Package", "Sign=WXPay", "sign", "unsigned", "retmsg", "");
        });
        s.on(new String[]{S + "order/pay_alipay", S + "pay/alipay"}, c -> {
            State.User me = c.me();
            State.Order o = c.s("out_trade_no", "order_id", "orderId").isEmpty() ? beansOrder(c, me) : order(c, me, c.s("out_trade_no", "order_id", "orderId"));
            return Json.o("notify_url", c.base() + "api/pay/ali/notify_url", "partner", "stand-in", "seller_id", "stand-in",
                    "out_trade_no", o.orderNo, "body", o.title, "subject", o.title, "total_fee", String.valueOf(o.price), "private_key", "");
        });
        // paying with wisdom beans: the user's beans (which only a test or a paid top-up gives) must cover it
        s.on(S + "order/pay_peas", c -> {
            State.User me = c.me();
            State.Order o = order(c, me, c.s("out_trade_no", "order_id"));
            int cost = (int) Math.ceil(o.price);
            if (me.beans < cost) {
                return Json.o("code", 0, "msg", "智慧豆不足");
            }
            me.beans -= cost;
            c.st.markPaid(o.id);
            return Json.o("code", 1, "msg", "支付成功");
        });
        s.on(S + "vip/buy_or_renewals", c -> {
            State.User me = c.me();
            State.Product p = c.st.products.stream().filter(x -> x.kind.equals("vip") && x.months == Math.max(1, c.i("buy_number")))
                    .findFirst().orElse(c.st.products.stream().filter(x -> x.kind.equals("vip")).findFirst().orElse(null));
            if (p == null) {
                throw new Call.Fail(404, "暂无会员商品");
            }
            newOrder(c, me, "vip", p.id, p.title, p.price, 1);
            return Json.o("payed", 0, "owe", (int) p.price, "end_date", me.vipUntil == null ? "" : me.vipUntil);
        });
        s.on(S + "wisdom/get_dou", c -> Json.o("gold", c.me().beans));
        s.on(S + "wisdom/pay", c -> {
            State.User me = c.me();
            int cost = c.i("wisdomQuantity");
            if (cost <= 0) {
                throw new Call.Fail(400, "金额不正确");
            }
            if (me.beans < cost) {
                return Json.o("data", Json.o("result", 0, "message", "智慧豆不足"));
            }
            State.Stream st = c.st.streams.get(c.s("id"));
            if (st != null) {
                st.payers.add(me.id);
            }
            me.beans -= cost;
            // PayWisdomResult: 0 too few beans, 1 refused, 2 paid
            return Json.o("data", Json.o("result", 2, "message", "支付成功"));
        });
        s.on(S + "card/buy_list", c -> {
            c.me();
            // the cashier's pay ways (CardBuyResult): pid 4 WeChat, 5 Alipay
            return Json.o("items", List.of(Json.o("pid", 4, "desc", "微信支付"), Json.o("pid", 5, "desc", "支付宝")),
                    "alihelp_url", c.base() + "api/h5/help", "wechathelp_url", c.base() + "api/h5/help");
        });
        s.on(B + "getActivityList", c -> {
            c.me();
            int type = c.i("activityType");
            List<State.Activity> all = c.st.activities.values().stream().filter(a -> type == 0 || a.type == type).collect(Collectors.toList());
            return Json.o("data", Json.o("count", all.size(), "list", Json.arr(c.page(all, 10), a -> Json.o("activityId", String.valueOf(a.id),
                    "activityTitle", a.title, "activityDesc", a.address, "activityPhoto", a.pic, "startDate", a.start, "endDate", a.start,
                    "h5Url", c.base() + "h5/activity?id=" + a.id, "realScorePrice", String.valueOf(a.price), "retailPrice", String.valueOf(a.price)))));
        });
        s.on(B + "addOrder", c -> {
            State.User me = c.me();
            State.Activity a = c.st.activities.get(c.i("activityId"));
            if (a == null) {
                throw new Call.Fail(404, "活动不存在");
            }
            int num = Math.max(1, c.i("orderNum"));
            if (c.s("userName").trim().isEmpty() || !c.s("userMobile").matches("1\\d{10}")) {
                throw new Call.Fail(400, "请填写联系人和手机号");
            }
            State.Order o = newOrder(c, me, "activity", a.id, a.title, a.price * num, num);
            return Json.o("data", o.orderNo);
        });
        s.on(B + "getOrder", c -> {
            State.User me = c.me();
            State.Order o = order(c, me, c.s("orderId"));
            // the pay-result query (OrderPayAct after the SDK's success): an unpaid order is not confirmed
            if (!o.paid) {
                throw new Call.Fail(409, "订单未支付");
            }
            State.Activity a = c.st.activities.get(o.productId);
            return Json.o("data", Json.o("activityTitle", o.title, "activityPhoto", a == null ? "" : a.pic, "activityEnd", a == null ? "" : a.start,
                    "orderNum", o.quantity, "activityPrice", String.format("%.2f", o.price / o.quantity), "verifyCode", code(o),
                    "activityId", String.valueOf(o.productId)));
        });
        s.on(B + "payOrder", c -> {
            State.User me = c.me();
            State.Order o = order(c, me, c.s("orderId"));
            String channel = c.s("payChannel");
            return Json.o("data", Json.o("payChannel", channel, "alipay_url", c.base() + "h5/pay/alipay?order=" + o.orderNo,
                    "weixin_appid", "wx-stand-in", "weixin_partnerid", "stand-in", "weixin_prepayid", "prepay-" + o.orderNo,
                    "weixin_noncestr", Integer.toHexString(o.id), "weixin_package", "Sign=WXPay",
                    "weixin_timestamp", String.valueOf(System.currentTimeMillis() / 1000), "weixin_sign", "unsigned"));
        });
        s.on(B + "getOrderInfo", c -> {
            State.User me = c.me();
            int query = c.i("queryType");
            List<State.Order> mine = c.st.orders.values().stream().filter(o -> o.userId == me.id && o.product.equals("activity"))
                    .filter(o -> status(o) == query).collect(Collectors.toList());
            return Json.o("data", Json.o("list", Json.arr(c.page(mine, 10), o -> {
                State.Activity a = c.st.activities.get(o.productId);
                return Json.o("orderId", o.orderNo, "orderDetail", o.title, "createTime", o.time, "orderNum", o.quantity,
                        "orderTotalPrice", String.format("%.2f", o.price), "activityPrice", String.format("%.2f", o.price / o.quantity),
                        "orderStatus", status(o), "activityId", o.productId, "verifyCode", o.paid ? code(o) : "",
                        "activityPhoto", a == null ? "" : a.pic, "activityDesc", a == null ? "" : a.address,
                        "endDate", a == null ? "" : a.start, "consumptionTimeStr", o.used ? o.time : "",
                        "activityUrl", c.base() + "h5/activity?id=" + o.productId);
            })));
        });
        s.on(B + "evaluateActivity", c -> {
            State.User me = c.me();
            State.Order o = order(c, me, c.s("orderId"));
            if (!o.paid) {
                return Json.o("result", 0, "errcode", 409, "message", "订单未支付，不能评价");
            }
            String text = c.s("evaluationContent").trim();
            if (text.isEmpty()) {
                throw new Call.Fail(400, "请填写评价");
            }
            o.evaluation = text;
            o.stars = c.i("starNum");
            // EvaluateResult: result 0 is saved
            return Json.o("result", 0);
        });
        s.on(B + "getEvaluationList", c -> {
            c.me();
            int activity = c.i("activityID", "activityId");
            List<State.Order> rated = c.st.orders.values().stream().filter(o -> o.productId == activity && o.evaluation != null)
                    .collect(Collectors.toList());
            return Json.o("data", Json.o("count", rated.size(), "list", Json.arr(rated, o -> {
                State.User u = c.st.users.get(o.userId);
                return Json.o("starNum", o.stars, "evaluationContent", o.evaluation, "evalutaionTime", o.time,
                        "userphoto", u.avatar, "userName", u.name);
            })));
        });

        // ActivityTypeResult: the kinds of the activities on offer
        s.on(B + "activityType", c -> {
            c.me();
            List<Integer> types = c.st.activities.values().stream().map(a -> a.type).distinct().sorted().collect(Collectors.toList());
            return Json.o("data", Json.o("count", types.size(), "list", Json.arr(types, t -> Json.o("id", t, "activityTypeCode", t,
                    "activityTypeName", ACTIVITY_TYPES[Math.max(0, Math.min(t, ACTIVITY_TYPES.length - 1))], "createTime", "", "h5Url", ""))));
        });
        // ActivityPushInfoResult: the service's messages, one for each activity on offer, a page of pageSize
        s.on(B + "getActivityPushInfo", c -> {
            c.me();
            List<State.Activity> all = new ArrayList<>(c.st.activities.values());
            // a message without a picture is a tip row: no title, the activity named in its text
            return Json.o("data", Json.o("list", Json.arr(c.page(all, 20), a -> Json.o("pushTitle", a.pic.isEmpty() ? "" : a.title,
                    "content", a.pic.isEmpty() ? a.title : a.address, "send_time", a.start, "activityPhoto", a.pic,
                    "h5Url", c.base() + "h5/activity?id=" + a.id))));
        });
        s.on(B + "shareActivity", c -> {
            c.me();
            State.Activity a = c.st.activities.get(c.i("activityId", "id"));
            if (a == null) {
                throw new Call.Fail(404, "活动不存在");
            }
            return Json.o("data", Json.o("title", a.title, "content", a.address, "pic", a.pic, "url", c.base() + "h5/activity?id=" + a.id));
        });
        // web pages' orders (kindergarten services, training): unpaid orders with a WeChat prepay
        s.on(new String[]{S + "zhh/kindergarten/pay", S + "zhh/training/order", S + "zhh/training/pay"}, c -> {
            State.User me = c.me();
            String no = c.s("tradeNumber", "out_trade_no", "order_id");
            // the cashier (PaySelectActivity) names only the product the page chose: its price is the state's
            State.Product p = c.st.products.stream().filter(x -> x.id == c.i("productId")).findFirst().orElse(null);
            State.Order o = c.st.orders.values().stream().filter(x -> x.orderNo.equals(no) && x.userId == me.id).findFirst()
                    .orElseGet(() -> newOrder(c, me, "service", c.i("productId"), p != null ? p.title : c.s("title").isEmpty() ? "园所服务" : c.s("title"),
                            p != null ? p.price : c.has("price") ? Double.parseDouble(c.s("price")) : 0, 1));
            return Json.o("data", Json.o("result", 0, "payTool", c.i("payTool"), "message", "订单未支付",
                    "payInfo", Json.o("payNo", o.orderNo, "appid", "wx-stand-in", "prepayid", "prepay-" + o.orderNo,
                            "noncestr", Integer.toHexString(o.id), "Package", "Sign=WXPay", "parterid", "stand-in",
                            "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned",
                            "sdkURL", c.base() + "h5/pay/alipay?order=" + o.orderNo)));
        });
        s.on(new String[]{S + "zhh/kindergarten/service_query", S + "zhh/training/order_query", S + "zhh/training/pay_query",
                S + "zhh/training/is_pay"}, c -> {
            State.User me = c.me();
            String no = c.s("tradeNumber", "out_trade_no", "order_id", "payNo");
            State.Order o = c.st.orders.values().stream().filter(x -> x.orderNo.equals(no) && x.userId == me.id).findFirst().orElse(null);
            boolean paid = o != null && o.paid;
            return Json.o("data", Json.o("result", paid ? 1 : 0, "isPay", paid ? 1 : 0, "status", paid ? 1 : 0,
                    "message", paid ? "已支付" : "未支付"));
        });
        // GEPayRequest (feeId, code: the SMS code sent to the account's mobile) > GEPayResult: result 1 paid; the bank takes
        // no money from the stand-in, so a due bill stays unpaid (result 0 opens PayFinishFailFrg with the message)
        s.on("finance/tuition/pay", c -> {
            State.User me = c.me();
            State.Fee f = c.st.fees.get(c.i("feeId"));
            if (f == null || c.st.member(f.childId, me.id) == null) {
                throw new Call.Fail(404, "账单不存在");
            }
            String err = AccountRoutes.checkCode(c.st, me.mobile, c.s("code"), true);
            String message = f.paid ? "该账单已缴清" : err != null ? err.substring(4) : "银行未完成扣款，账单仍待缴";
            return Json.o("data", Json.o("result", 0, "message", message));
        });
        // smart toys: SmartRoutes
        // content accounts (ZhhHeaderRequest > ZhhHeaderResult; WisdomAttentionReq > BaseResultV2)
        s.on(S + "zhh/header", c -> {
            State.User me = c.me();
            State.Zhh z = zhhOf(c);
            return Json.o("data", Json.o("name", z.name, "headSculptureUrl", z.logo, "type", z.type, "praiseNum", z.praises,
                    "introduction", z.intro, "isAttention", me.attention.contains(z.id) ? 1 : 0, "attentionNum", followers(c, z),
                    "classifyList", Json.o("list", List.of(Json.o("classifyId", 0, "classify", "全部")))));
        });
        s.on(new String[]{S + "attention/add", S + "attention/cancel"}, c -> {
            State.User me = c.me();
            State.Zhh z = zhhOf(c);
            boolean changed = c.path.endsWith("add") ? me.attention.add(z.id) : me.attention.remove(z.id);
            if (!changed) {
                return Json.o("code", "409", "msg", c.path.endsWith("add") ? "已关注" : "未关注");
            }
            return Json.o("data", Json.o("attentionNum", followers(c, z)));
        });
        s.on(S + "zhh/training/auth", c -> {
            c.me();
            return Json.o("data", Json.o("result", 0));
        });
        // ZhhListRequest > ZhhListResult: the account's works (its albums; no article url = an album)
        s.on(S + "zhh/work_list", c -> {
            c.me();
            State.Zhh z = zhhOf(c);
            List<State.StudyCat> albums = c.st.studyCats.stream().filter(k -> z.albums.contains(k.id)).collect(Collectors.toList());
            int page = Math.max(1, c.i("curPage"));
            int size = c.i("pageSize") > 0 ? c.i("pageSize") : 20;
            List<State.StudyCat> shown = albums.subList(Math.min(albums.size(), (page - 1) * size), Math.min(albums.size(), page * size));
            return Json.o("data", Json.o("worklist", Json.arr(shown, k -> Json.o("id", k.id, "title", k.name))));
        });
        // AlbumDetailRequest (albumId, wisId, page) > AlbumDetailResult: the album's lessons
        s.on(S + "zhh/album_detail", c -> {
            c.me();
            State.Zhh z = zhhOf(c);
            int album = c.i("albumId");
            if (!z.albums.contains(album)) {
                throw new Call.Fail(404, "专辑不存在");
            }
            List<State.Article> lessons = c.st.articles.values().stream().filter(a -> a.kind != 0 && a.category == album)
                    .collect(Collectors.toList());
            return Json.o("works", Json.arr(c.page(lessons, 20), a -> Json.o("id", a.id, "title", a.title, "cover", a.pic,
                    "url", c.base() + "h5/article?id=" + a.id, "playNum", a.plays, "duration", "")));
        });
        // doctor questions (AskRequest > AskResult, data the new question's id): kept until a doctor answers, which none has yet
        s.on(S + "school/ask_question", c -> {
            State.User me = c.me();
            State.Question q = new State.Question();
            q.text = c.s("problemContent").trim();
            if (q.text.isEmpty()) {
                throw new Call.Fail(400, "请填写问题");
            }
            q.id = c.st.newId();
            q.userId = me.id;
            q.images = c.s("problemImages");
            q.age = c.s("userAge");
            q.sex = c.i("userSex");
            c.st.questions.put(q.id, q);
            return Json.o("data", Json.o("proId", q.id));
        });
        // ProblemListResult: the user's questions, newest first, a page of 20 (curPage)
        s.on(S + "doctor/problem_list", c -> {
            State.User me = c.me();
            List<State.Question> mine = c.st.questions.values().stream().filter(q -> q.userId == me.id).collect(Collectors.toList());
            java.util.Collections.reverse(mine);
            int page = Math.max(1, c.i("curPage"));
            List<State.Question> shown = mine.subList(Math.min(mine.size(), (page - 1) * 20), Math.min(mine.size(), page * 20));
            return Json.o("data", Json.arr(shown, q -> Json.o("proId", q.id, "content", q.text, "createTime", q.time, "problemStatus", 0)));
        });
        // ProblemInfoResult: one of the user's questions (proId), its text and pictures; no doctor yet (doctorId empty)
        s.on(S + "school/problem_info", c -> {
            State.User me = c.me();
            State.Question q = c.st.questions.get(c.i("proId"));
            if (q == null || q.userId != me.id) {
                throw new Call.Fail(404, "问题不存在");
            }
            List<JsonObject> details = new ArrayList<>();
            details.add(Json.o("contentType", 2, "createTime", q.time, "content", Json.o("type", "text", "text", q.text)));
            for (String pic : q.images.split(",")) {
                if (!pic.isEmpty()) {
                    details.add(Json.o("contentType", 2, "createTime", q.time, "content", Json.o("type", "image", "file", pic.split("\\|")[0])));
                }
            }
            return Json.o("data", Json.o("doctorId", "", "problemStatus", 0, "details", Json.arr(details, x -> x)));
        });

        s.on(S + "school/direct_flow_user", c -> {
            c.me();
            return Json.o("data", Json.o("isFlow", 0));
        });
        s.on(S + "collect/collect_and_praise", c -> {
            State.User me = c.me();
            State.Article a = articleOf(c);
            return Json.o("data", Json.o("isCollect", a.collectors.contains(me.id) ? 1 : 0, "isPraise", a.praises.contains(me.id) ? 1 : 0,
                    "praiseNum", a.praises.size(), "goodNum", a.praises.size(), "commentNum", a.comments.size(), "title", a.title,
                    "summary", a.summary, "picUrl", a.pic, "shareUrl", c.base() + "h5/article?id=" + a.id, "newsTime", a.time));
        });
        // MyCommentResult: the user's comments under articles, newest first
        s.on(S + "news/comment/my_list", c -> {
            State.User me = c.me();
            List<JsonObject> out = new ArrayList<>();
            List<State.Article> list = new ArrayList<>(c.st.articles.values());
            for (State.Article a : list) {
                for (State.Comment k : a.comments) {
                    if (k.authorId == me.id) {
                        out.add(Json.o("commentId", k.id, "commentContent", k.text, "commentTime", k.time, "commentType", 2,
                                "praiseNum", k.praises.size(), "articleId", a.id, "articleTitle", a.title,
                                "articleUrl", c.base() + "h5/article?id=" + a.id, "userId", me.id, "userName", Views.nick(c.st, me),
                                "userImg", me.avatar, "isMyComment", 1, "millis", k.millis));
                    }
                }
            }
            out.sort((x, y) -> Long.compare(y.get("millis").getAsLong(), x.get("millis").getAsLong()));
            return Json.o("data", Json.o("commentList", Json.arr(c.page(out, 20), x -> x)));
        });
        s.on(S + "news/comment/delete", c -> {
            State.User me = c.me();
            for (State.Article a : c.st.articles.values()) {
                if (a.comments.removeIf(k -> k.id == c.i("comment_id", "id") && k.authorId == me.id)) {
                    return new JsonObject();
                }
            }
            throw new Call.Fail(404, "评论不存在");
        });
        s.on(new String[]{S + "pgc/classify"}, c -> {
            c.me();
            List<Integer> cats = c.st.articles.values().stream().map(a -> a.category).distinct().sorted().collect(Collectors.toList());
            return Json.o("data", Json.arr(cats, k -> Json.o("id", k, "name", "育儿知识", "icon", "")));
        });
        s.on(new String[]{S + "pgc/article_list"}, c -> {
            State.User me = c.me();
            int cat = c.i("classify_id", "category_id", "cat_id");
            List<State.Article> list = c.st.articles.values().stream().filter(a -> cat == 0 || a.category == cat).collect(Collectors.toList());
            return Json.o("data", Json.arr(c.page(list, 20), a -> article(c, a, me)));
        });
        // bean products and the user's purchases
        s.on(S + "wisdom/dou_list", c -> {
            State.User me = c.me();
            return Json.o("gold", me.beans, "items", Json.arr(c.st.products.stream().filter(p -> p.kind.equals("beans")).collect(Collectors.toList()),
                    p -> Json.o("gold", p.beans, "select", false, "productId", p.id, "price", p.price)));
        });
        s.on(S + "card/about_us", c -> Json.o("data", List.of(Json.o("content", c.st.serviceName), Json.o("content", c.st.servicePhone))));
        // NameListRequest > NameListResult: a class's teachers and its children with their families
        s.on(S + "class/name_list", c -> {
            State.User me = c.me();
            State.Child mine = SchoolRoutes.current(c, me);
            int classId = c.i("class_id") > 0 ? c.i("class_id") : mine == null ? 0 : mine.classId;
            if (!c.st.circlesOf(me).contains(c.st.circle("CLASS_" + classId))) {
                throw new Call.Fail(403, "你不在该班级");
            }
            JsonArray users = new JsonArray();
            for (State.Child k : c.st.childrenIn(classId)) {
                for (State.Member m : c.st.familyOf(k)) {
                    State.User u = c.st.users.get(m.userId);
                    users.add(Json.o("parent", m.call, "children", Json.o("user_id", u.id, "child_id", k.id, "name", k.name, "call", m.call,
                            "avatar", u.avatar, "hx_username", u.hx(), "nickname", u.name, "mobile", u.mobile)));
                }
            }
            return Json.o("teacher", Json.arr(c.st.teachersOf(classId), t -> Json.o("user_id", t.id, "name", t.name, "avatar", t.avatar,
                    "hx_username", t.hx(), "mobile", t.mobile, "type", t.type)), "users", users);
        });
        s.on(S + "class/list", c -> {
            State.User me = c.me();
            List<State.Circle> classes = c.st.circlesOf(me).stream().filter(x -> x.type == 1).collect(Collectors.toList());
            return Json.o("list", Json.arr(classes, x -> Json.o("class_id", State.num(x.id.substring(6)), "class_name", x.name)));
        });
        // PayRecordListResult: the user's paid top-ups of wisdom beans, newest first
        s.on(S + "wisdom_dou/pay_record", c -> {
            State.User me = c.me();
            List<State.Order> paid = c.st.orders.values().stream().filter(o -> o.userId == me.id && o.paid && o.product.equals("beans"))
                    .collect(Collectors.toList());
            java.util.Collections.reverse(paid);
            return Json.o("items", Json.arr(c.page(paid, 20), o -> Json.o("order_no", o.orderNo, "title", o.title, "gold",
                    c.st.products.stream().filter(p -> p.id == o.productId && p.kind.equals("beans")).mapToInt(p -> p.beans * o.quantity).sum(),
                    "money", String.format("%.2f", o.price), "create_time", o.time)));
        });
        s.on(S + "order/pay_list", c -> {
            c.me();
            // OrderPayListResult: pid 4 WeChat, 5 Alipay (1/2 are Yeepay cards)
            return Json.o("items", List.of(Json.o("pid", 4, "icon", "", "desc", "微信支付"), Json.o("pid", 5, "icon", "", "desc", "支付宝")));
        });
        s.on(S + "system/check_url", c -> {
            String url = c.s("url");
            return Json.o("is_ours", url.startsWith(c.base()) ? 1 : 0, "url", url);
        });
        // ChildAssessmentRequest > ChildAssessmentResult: the surveys on offer, code "000" as every answer
        s.on(S + "child/assessment", c -> {
            c.me();
            List<State.Survey> shown = c.st.surveys.subList(Math.min(c.st.surveys.size(), (Math.max(1, c.i("curPage")) - 1) * 10),
                    Math.min(c.st.surveys.size(), Math.max(1, c.i("curPage")) * 10));
            return Json.o("data", Json.o("historyUrl", c.base() + "h5/survey_history",
                    "surveyInfoUrl", c.base() + "h5/survey_info", "listVo", Json.o("list", Json.arr(shown, v -> Json.o("surveyId", v.id,
                            "surveyName", v.name, "surveyImage", v.image)), "hasMore", c.st.surveys.size() > Math.max(1, c.i("curPage")) * 10 ? 1 : 0)));
        });
        // SurveyChildinfoRequest (surveyUserId, childInfo) > SurveyChildinfoResult: data = the survey page to go on with
        s.on(S + "child/survey_start", c -> {
            State.User me = c.me();
            State.SurveyStart v = new State.SurveyStart();
            v.id = c.st.newId();
            v.userId = me.id;
            v.surveyUserId = c.i("surveyUserId");
            v.name = c.s("childInfo.name").trim();
            v.birthday = c.s("childInfo.birthday");
            v.sex = c.s("childInfo.sex");
            v.height = c.s("childInfo.height");
            v.weight = c.s("childInfo.weight");
            v.headGirth = c.s("childInfo.headGirth");
            if (v.name.isEmpty() || v.birthday.isEmpty()) {
                return Json.o("code", "400", "msg", "请填写宝宝信息");
            }
            c.st.surveyStarts.add(v);
            return Json.o("data", c.base() + "h5/survey_info?start=" + v.id);
        });
        s.on("api/service/v2/configure/myclassinfo", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            State.Klass k = ch == null ? null : c.st.classOf(ch);
            if (k == null) {
                throw new Call.Fail(10030, "宝宝还没有加入班级");
            }
            int members = c.st.childrenIn(k.id).stream().mapToInt(x -> c.st.familyOf(x).size()).sum() + c.st.teachersOf(k.id).size();
            return Json.o("class_icon", k.pic, "class_name", k.name, "class_count_member", members);
        });
        // ClassAlbumRequest > ClassAlbumResult: the pictures posted in the class circle
        s.on(S + "class/album_list", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            int classId = c.i("class_id") > 0 ? c.i("class_id") : ch == null ? 0 : ch.classId;
            if (!c.st.circlesOf(me).contains(c.st.circle("CLASS_" + classId))) {
                throw new Call.Fail(403, "你不在该班级");
            }
            List<String> pics = new ArrayList<>();
            for (State.Post p : c.st.postsIn("CLASS_" + classId)) {
                pics.addAll(p.pics);
            }
            int page = Math.max(1, c.i("page"));
            List<String> shown = pics.subList(Math.min(pics.size(), (page - 1) * 30), Math.min(pics.size(), page * 30));
            return Json.o("pics", Json.arr(shown, u -> Json.o("url", u, "thumb", u, "url_with_px", u)));
        });
        // ChildAttendanceByDaytRequest > GePunchHistoryResult
        s.on(S + "attendance/child_by_day", c -> {
            State.User me = c.me();
            State.Child ch = SchoolRoutes.current(c, me);
            if (ch == null) {
                throw new Call.Fail(10020, "孩子不存在");
            }
            String day = c.has("day") ? c.s("day") : State.today();
            return Json.o("card_log", Json.arr(SchoolRoutes.punches(c, ch, day), p -> Json.o("create_date", p.date + " " + p.time + ":00",
                    "punch_card_time", p.time, "state", p.type, "remark", p.type == 1 ? "入园" : "离园", "if_leave", 0)));
        });

        // ---- live streams hosted by users ----
        // the stream's Pili JSON (StreamingProfile.Stream) and its chat room (ChatRoomInfo) are shaped in pili() and chatRoom()
        s.on(S + "live/create_stream", c -> {
            State.User me = c.me();
            String title = c.s("roomTitle").trim();
            if (title.isEmpty()) {
                throw new Call.Fail(400, "请填写直播标题");
            }
            State.Stream st = new State.Stream();
            st.id = String.valueOf(c.st.newId());
            st.hostId = me.id;
            st.title = title;
            st.cover = c.s("liveCover");
            st.price = c.i("wisdomQuantity");
            c.st.streams.put(st.id, st);
            // CreateStreamResult: result 0 is created
            return Json.o("data", Json.o("result", 0, "streamId", st.id, "stream", pili(c, st), "name", me.name,
                    "headSculptureUrl", me.avatar, "type", "live", "chatRoomInfo", chatRoom(st),
                    "wisdomnumber", me.beans));
        });
        // StreamStatusRequest > StreamStatusResult: a priced stream is to be paid (payType 1) by a viewer who hasn't
        s.on(S + "live/stream_status", c -> {
            State.User me = c.me();
            State.Stream st = c.st.streams.get(c.s("id", "streamId"));
            if (st == null) {
                return Json.o("data", Json.o("result", 1));
            }
            boolean toPay = st.price > 0 && st.hostId != me.id && !st.payers.contains(me.id);
            return Json.o("data", Json.o("result", 0, "streamStatus", st.ended ? "end" : "connected", "payType", toPay ? 1 : 0,
                    "isAnchor", st.hostId == me.id ? 1 : 0, "isAttention", 0, "joinPlaybackNum", st.viewers.size(),
                    "playbackUrl", st.ended ? c.base() + "media/live-" + st.id + ".m3u8" : ""));
        });
        s.on(new String[]{S + "live/info", S + "live/praise", S + "live/reduce_join_num",
                S + "live/play_back_num", S + "live/save_as"}, c -> {
            State.User me = c.me();
            State.Stream st = c.st.streams.get(c.s("streamId", "id", "stream_id", "roomId"));
            if (st == null) {
                throw new Call.Fail(404, "直播不存在");
            }
            if (c.path.endsWith("praise") && c.i("type") == 1) {
                st.praises++;
            } else if (c.path.endsWith("praise") && st.hostId != me.id) {   // type 2: the viewer's visit
                st.viewers.add(me.id);
            } else if (c.path.endsWith("reduce_join_num")) {
                st.viewers.remove(me.id);
            } else if (c.path.endsWith("info") && st.hostId != me.id) {
                st.viewers.add(me.id);
            } else if (c.path.endsWith("save_as")) {
                if (st.hostId != me.id) {
                    throw new Call.Fail(403, "只有主播可以保存回放");
                }
                st.ended = true;
            }
            State.User host = c.st.users.get(st.hostId);
            // SaveAsResult: how long it ran (interval), result 0 saved
            long secs = (System.currentTimeMillis() - State.millis(st.time)) / 1000;
            return Json.o("data", Json.o("result", 0, "interval", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60),
                    "id", st.id, "roomTitle", st.title, "liveCover", st.cover, "status", st.ended ? "end" : "connected",
                    "joinNum", st.viewers.size(), "praiseNum", st.praises, "name", host.name, "headSculptureUrl", host.avatar,
                    "stream", "live-" + st.id, "wisdomQuantity", st.price, "isPayed", st.price == 0 ? 1 : 0));
        });

        // WoStoreOrderBean (plain JSON, its orderId the login name and the time in ms) > "success": the WoStore VIP
        // order is kept unpaid for the Unicom payment that follows
        s.on("sync/synchronousData/api/syncDataEx/OrderInfo", c -> {
            String no = c.s("orderId");
            State.User me = no.length() <= 13 ? null : c.st.users.values().stream()
                    .filter(u -> no.substring(0, no.length() - 13).equals(u.mobile)).findFirst().orElse(null);
            State.Product vip = c.st.products.stream().filter(p -> p.kind.equals("vip") && p.months == 1).findFirst().orElse(null);
            if (me == null || vip == null) {
                return new com.google.gson.JsonPrimitive("fail");
            }
            newOrder(c, me, "vip", vip.id, "沃悦享会员", vip.price, 1).orderNo = no;
            return new com.google.gson.JsonPrimitive("success");
        });

        // HPNewDynamicRep: the posts a user published, newest first
        s.on("api/circle/paradise_list/IReleaseTheDynamic", c -> {
            State.User me = c.me();
            int who = c.i("to_user_id") > 0 ? c.i("to_user_id") : me.id;
            List<State.Post> mine = c.st.posts.values().stream().filter(p -> p.authorId == who)
                    .sorted((a, b) -> Long.compare(b.millis, a.millis)).collect(Collectors.toList());
            return Json.o("list", Json.arr(c.page(mine, 20), p -> Json.put(DiaryRoutes.diary(c, p, me), "keyword", "")));
        });

        // ---- feedback ----
        s.on(S + "system/feedback", c -> {
            State.User me = c.me();
            String text = c.s("content").trim();
            if (text.isEmpty()) {
                throw new Call.Fail(400, "请填写反馈内容");
            }
            c.st.feedbacks.add(me.id + ": " + text);
            return new JsonObject();
        });
    }

    static State.Order newOrder(Call c, State.User me, String kind, int productId, String title, double price, int qty) {
        State.Order o = new State.Order();
        o.id = c.st.newId();
        o.orderNo = "WT" + o.id;
        o.userId = me.id;
        o.product = kind;
        o.productId = productId;
        o.title = title;
        o.price = price;
        o.quantity = qty;
        c.st.orders.put(o.id, o);
        return o;
    }

    /** The cashier's top-up (pay_money yuan of wisdom beans, one bean a yuan): a new unpaid order. */
    private static State.Order beansOrder(Call c, State.User me) {
        int gold = c.i("pay_money");
        if (gold <= 0) {
            throw new Call.Fail(400, "金额不正确");
        }
        State.Product p = c.st.products.stream().filter(x -> x.kind.equals("beans") && x.beans == gold).findFirst().orElse(null);
        return newOrder(c, me, "beans", p == null ? 0 : p.id, c.s("pay_desc"), gold, 1);
    }

    private static State.Order order(Call c, State.User me, String no) {
        State.Order o = c.st.orders.values().stream().filter(x -> x.orderNo.equals(no) && x.userId == me.id).findFirst().orElse(null);
        if (o == null) {
            throw new Call.Fail(404, "订单不存在");
        }
        return o;
    }

    static final String[] ACTIVITY_TYPES = {"周边优惠", "亲子活动", "兴趣培训", "亲子摄影", "儿童美食", "儿童商品"};

    /** OrderBean.orderStatus: 0 unpaid, 1 paid and not yet used, 2 used (to review), 3 reviewed. */
    private static int status(State.Order o) {
        return !o.paid ? 0 : !o.used ? 1 : o.evaluation == null ? 2 : 3;
    }

    private static String code(State.Order o) {
        return String.format("%08d", Math.abs(o.orderNo.hashCode()) % 100000000);
    }

    private static State.Zhh zhhOf(Call c) {
        State.Zhh z = c.st.zhhs.get(c.i("wisId", "wis_id"));
        if (z == null) {
            throw new Call.Fail(404, "智慧号不存在");
        }
        return z;
    }

    private static long followers(Call c, State.Zhh z) {
        return c.st.users.values().stream().filter(u -> u.attention.contains(z.id)).count();
    }

    private static State.Article articleOf(Call c) {
        State.Article a = c.st.articles.get(c.i("timeline_id", "id", "article_id", "articleId", "newsId"));
        if (a == null) {
            throw new Call.Fail(404, "文章不存在");
        }
        return a;
    }

    /** GrowListResult.Recomment */
    private static JsonObject article(Call c, State.Article a, State.User me) {
        return Json.o("id", a.id, "cat_id", a.category, "title", a.title, "name", a.title, "introduction", a.summary,
                "picUrl", a.pic.isEmpty() ? new String[0] : new String[]{a.pic}, "createdAt", a.time, "updatedAt", a.time,
                "linkUrl", c.base() + "h5/article?id=" + a.id, "postType", 2, "praiseNum", a.praises.size(),
                "commentNum", a.comments.size(), "goodNum", String.valueOf(a.praises.size()), "picType", a.pic.isEmpty() ? 4 : 1, "payModule", 0,
                "isVideo", a.kind == 2 ? 1 : 0, "sourceFrom", "", "recommendType", "1");
    }

    /** The Pili stream a host publishes to (the JSON the streaming SDK takes), on this server. */
    static String pili(Call c, State.Stream st) {
        String host = c.base().replaceFirst("^https?://", "").replaceFirst("/.*$", "");
        return Json.o("id", "live-" + st.id, "title", "live-" + st.id, "hub", "live", "publishSecurity", "static",
                "hosts", Json.o("publish", Json.o("rtmp", host), "live", Json.o("hls", host), "playback", Json.o("hls", host))).toString();
    }

    /** The stream's play address at the stand-in's live hub. */
    static String rtmp(Call c, State.Stream st) {
        return "rtmp://" + c.base().replaceFirst("^https?://", "").replaceFirst("/.*$", "") + "/live/live-" + st.id;
    }

    /** ChatRoomInfo: the stream's chat room. */
    static String chatRoom(State.Stream st) {
        return Json.o("data", Json.o("id", "room" + st.id)).toString();
    }
}
