/*
 * Answers the app's calls in call(), which picks a handler by path: handlers under /app/user/ and
 * /app/pay/ get the caller from the session map, while the others take a userId or bid parameter.
 * Every refusal is thrown as a Refusal carrying a result code and a message. Investments, cards,
 * red packets, letters and picture names take ids from the one seq counter, while users are
 * numbered by count. Money requests leave an Order under a token that gateway() consumes once,
 * turning failures into page text. A product becomes HKZ and starts accruing when its remaining
 * amount reaches zero, and settle() then pays it out through plan() and due().
 */
package com.bradavo.wealth.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 替身：app 后台（Url.BASE_URL 的 /app/...）和第三方支付网关（chinapnr.com）的业务。
 * 用户、会话、短信验证码、项目、投资、交易、红包、站内信、头条、频道、银行卡都在内存里，
 * 启动时从 seed.json 读入；到期的回款在每次请求前结算。
 */
class Backend {
    static final String OK = "000000", FAIL = "000001", LOGIN = "000002", BAD = "000003", END = "000008";

    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class User {
        int id, inviter;
        String phone, password, userName, realName, idCard, email, invitCode, pic = "";
        boolean tg, newer = true;
        double balance, loanAmount, earned;
        List<String> channels;
        List<Card> cards = new ArrayList<>();
        List<Red> reds = new ArrayList<>();
    }

    static class Card {
        int id;
        String bankName, cardNo;
    }

    static class Product {
        int id, cycle, minAmount;
        Integer startDaysAgo;
        String title, isDay, status, financialType = "1", paymentType, borrower;
        String usage = "/", remark = "/", extjkms, org = "/", orgDesc = "/", orgRemark = "/", orgFxkzcs = "/", orgFdbqk = "/";
        double rate, jxz, amount;
        boolean newUser;
        transient double remain;
        transient LocalDate start;
    }

    static class Investment {
        int id, userId, productId, daysAgo, paid;
        double amount;
        String time;
    }

    static class Red {
        int id, userId, minUse, days;
        double amount;
        String name, type;
        boolean used;
        transient LocalDate expire;
    }

    static class Letter {
        int id, userId;
        String title, content, time;
        boolean read;
    }

    static class News {
        int id, type, goodCount, isPush, isHot, daysAgo;
        String title, from, img, content;
    }

    static class Channel {
        int id;
        String name;
        boolean notice;
    }

    static class Seed {
        Map<String, String> version;
        List<Channel> channels;
        List<User> users;
        List<Product> products;
        List<Investment> investments;
        List<News> news;
        List<Map<String, String>> advs;
        List<Red> newUserReds;
        Letter welcome;
    }

    static class Order {
        String kind;
        int userId;
        Map<String, String> p;
    }

    String base;
    final Map<String, String> version;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final List<Investment> invs = new ArrayList<>();
    final List<Object[]> trans = new ArrayList<>(); // {userId, amount, type, remark, time}
    final List<Red> reds = new ArrayList<>();
    final List<Letter> letters = new ArrayList<>();
    final List<News> news;
    final List<Channel> channels;
    final List<Map<String, String>> advs;
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>(); // phone -> {type, code}
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, byte[]> pics = new HashMap<>();
    private final Seed seed;
    private final Random random = new Random();
    private int seq = 100;

    Backend() {
        seed = new Gson().fromJson(new InputStreamReader(Backend.class.getResourceAsStream("seed.json"),
                java.nio.charset.StandardCharsets.UTF_8), Seed.class);
        version = seed.version;
        news = seed.news;
        channels = seed.channels;
        advs = seed.advs;
        for (User u : seed.users) addUser(u);
        for (Product p : seed.products) {
            p.remain = p.amount;
            p.start = p.startDaysAgo == null ? null : LocalDate.now().minusDays(p.startDaysAgo);
            products.put(p.id, p);
        }
        for (Investment v : seed.investments) {
            v.id = ++seq;
            v.time = LocalDateTime.now().minusDays(v.daysAgo).format(TIME);
            products.get(v.productId).remain -= v.amount;
            invs.add(v);
        }
    }

    // ---------- 工具 ----------
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static Refusal fail(String m) {
        return new Refusal(FAIL, m);
    }

    static Refusal bad(String m) {
        return new Refusal(BAD, m);
    }

    static double r(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String s(Map<String, String> p, String k) {
        return p.get(k) == null ? "" : p.get(k).trim();
    }

    static int num(Map<String, String> p, String k, int def) {
        try {
            return p.get(k) == null ? def : Integer.parseInt(p.get(k).trim());
        } catch (NumberFormatException e) {
            throw bad("参数" + k + "格式错误");
        }
    }

    static double money(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            if (d > 0 && !Double.isInfinite(d)) return r(d);
        } catch (Exception ignored) {
        }
        throw bad("请输入正确的金额");
    }

    /** 按 pageIndex、pageSize 取一页，行按 f 转成回复 */
    static <T> Map<String, Object> page(List<T> l, Map<String, String> p, int size, boolean endCode, Function<T, Object> f) {
        int n = num(p, "pageSize", size), i = num(p, "pageIndex", 1), from = (i - 1) * n;
        if (n < 1 || i < 1) throw bad("分页参数错误");
        if (endCode && i > 1 && from >= l.size()) throw new Refusal(END, "没有更多数据了");
        return map("list", l.subList(Math.min(from, l.size()), Math.min(from + n, l.size())).stream().map(f).collect(Collectors.toList()));
    }

    User user(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    User userParam(Map<String, String> p) {
        try {
            User u = users.get(Integer.parseInt(s(p, "userId")));
            if (u != null) return u;
        } catch (NumberFormatException ignored) {
        }
        throw fail("用户不存在");
    }

    Product product(String id) {
        try {
            Product x = products.get(Integer.parseInt(id.trim()));
            if (x != null) return x;
        } catch (Exception ignored) {
        }
        throw fail("项目不存在");
    }

    static String phone(String s) {
        if (s == null || !s.trim().matches("1[3-9]\\d{9}")) throw bad("手机号码格式错误");
        return s.trim();
    }

    static void password(String pwd, String confirm) {
        if (pwd == null || pwd.length() < 6 || pwd.length() > 16) throw bad("密码长度为6-16位");
        if (!pwd.equals(confirm)) throw bad("两次输入的密码不一致");
    }

    void checkCode(String phone, String type, String code) {
        String[] c = sms.get(phone);
        if (c == null || !c[0].equals(type) || !c[1].equals(code)) throw fail("短信验证码错误");
        sms.remove(phone);
    }

    void addUser(User u) {
        u.id = users.size() + 1;
        if (u.userName == null) u.userName = u.phone;
        StringBuilder code = new StringBuilder();
        while (code.length() < 6) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        u.invitCode = code.toString();
        for (Card c : u.cards) c.id = ++seq;
        users.put(u.id, u);
        List<Red> give = new ArrayList<>(seed.newUserReds);
        give.addAll(u.reds);
        for (Red t : give) {
            Red x = new Gson().fromJson(new Gson().toJson(t), Red.class);
            x.id = ++seq;
            x.userId = u.id;
            x.expire = LocalDate.now().plusDays(t.days);
            reds.add(x);
        }
        letter(u, seed.welcome.title, seed.welcome.content);
    }

    void letter(User u, String title, String content) {
        Letter l = new Letter();
        l.id = ++seq;
        l.userId = u.id;
        l.title = title;
        l.content = content;
        l.time = LocalDateTime.now().format(TIME);
        letters.add(0, l);
    }

    void tran(User u, double amount, String type, String remark, String time) {
        u.balance = r(u.balance + amount);
        trans.add(new Object[]{u.id, r(amount), type, remark, time});
    }

    // ---------- 还款计划 ----------

    /** 每期 {本金, 利息}：天标和一次付清到期一期，按月的按 DEBX、DEBJ、MYFX 分期 */
    static List<double[]> plan(Product p, double a) {
        List<double[]> l = new ArrayList<>();
        double m = p.rate / 12, left = a;
        if (!"MON".equals(p.isDay)) l.add(new double[]{a, r(a * p.rate * p.cycle / 365)});
        else if ("YCFQ".equals(p.paymentType)) l.add(new double[]{a, r(a * m * p.cycle)});
        else for (int k = 1; k <= p.cycle; k++) {
            double in = r(left * m), pay = a * m * Math.pow(1 + m, p.cycle) / (Math.pow(1 + m, p.cycle) - 1);
            double pr = k == p.cycle ? left : "DEBX".equals(p.paymentType) ? r(pay - in) : "DEBJ".equals(p.paymentType) ? r(a / p.cycle) : 0;
            l.add(new double[]{pr, in});
            left = r(left - pr);
        }
        return l;
    }

    /** 第 k 期（从 1 起）的还款日；未起息的项目按今天起息算 */
    static LocalDate due(Product p, int k, int periods) {
        LocalDate s = p.start == null ? LocalDate.now() : p.start;
        return !"MON".equals(p.isDay) ? s.plusDays(p.cycle) : s.plusMonths(periods == 1 ? p.cycle : k);
    }

    /** 到期的回款打到投资人账上，全部还完的项目变为已结清 */
    void settle() {
        LocalDate today = LocalDate.now();
        for (Product p : products.values()) {
            if (!"HKZ".equals(p.status) || p.start == null) continue;
            int n = plan(p, p.amount).size();
            boolean done = !due(p, n, n).isAfter(today);
            for (Investment v : invs) {
                if (v.productId != p.id) continue;
                List<double[]> pl = plan(p, v.amount);
                while (v.paid < n && !due(p, v.paid + 1, n).isAfter(today)) {
                    double[] x = pl.get(v.paid++);
                    User u = users.get(v.userId);
                    u.earned = r(u.earned + x[1]);
                    tran(u, x[0] + x[1], "回款", p.title + " 第" + v.paid + "期回款", due(p, v.paid, n) + " 09:00:00");
                }
            }
            if (done) p.status = "YJQ";
        }
    }

    /** 投资人待收的本金（理财资产） */
    double invested(User u) {
        double sum = 0;
        for (Investment v : invs) {
            if (v.userId != u.id) continue;
            List<double[]> pl = plan(products.get(v.productId), v.amount);
            sum += v.amount;
            for (int i = 0; i < v.paid; i++) sum -= pl.get(i)[0];
        }
        return r(sum);
    }

    List<Object> schedule(Product p, double a, int paid, boolean rows) {
        List<double[]> pl = plan(p, a);
        List<Object> l = new ArrayList<>();
        for (int k = 1; k <= pl.size(); k++) {
            String d = due(p, k, pl.size()).toString();
            boolean done = k <= paid;
            if (!rows) l.add(map("repayDate", d, "repayState", done ? "YH" : "DH", "repayAmount", r(pl.get(k - 1)[0] + pl.get(k - 1)[1])));
            else for (int j = 0; j < 2; j++)
                if (pl.get(k - 1)[j] > 0) l.add(map("repayDate", d, "realDate", done ? d : null, "status", done ? "已还款" : "未还款",
                        "repayType", j == 0 ? "本金" : "利息", "amount", pl.get(k - 1)[j]));
        }
        return l;
    }

    /** 借款人已还的期数：看第一笔投资的回款 */
    int paidPeriods(Product p) {
        for (Investment v : invs) if (v.productId == p.id) return v.paid;
        return 0;
    }

    Map<String, Object> productMap(Product x, boolean detail) {
        long count = invs.stream().filter(v -> v.productId == x.id).map(v -> v.userId).distinct().count();
        Map<String, Object> m = map("id", x.id, "title", x.title, "rate", x.rate, "jxz", x.jxz, "isDay", x.isDay, "cycle", x.cycle,
                "amount", x.amount, "remainAmount", r(x.remain), "minAmount", x.minAmount, "count", count, "status", x.status,
                "financialType", x.financialType);
        if (detail) {
            int n = plan(x, x.amount).size();
            m.putAll(map("repayDate", x.start == null ? "/" : due(x, n, n).toString(), "paymentType", x.paymentType,
                    "usage", x.usage, "remark", x.remark, "extjkms", x.extjkms, "org", x.org, "orgDesc", x.orgDesc,
                    "orgRemark", x.orgRemark, "orgFxkzcs", x.orgFxkzcs, "orgFdbqk", x.orgFdbqk));
        }
        return m;
    }

    Map<String, Object> userInfo(User u) {
        double frozen = invested(u);
        long unread = letters.stream().filter(l -> l.userId == u.id && !l.read).count();
        return map("userId", u.id, "isNewer", u.newer ? "1" : "0", "userPic", u.pic, "userName", u.userName,
                "letterCount", unread, "mobileVerified", true, "loanAmount", u.loanAmount, "totalAmount", r(u.balance + frozen),
                "realName", u.realName, "emailVerified", u.email != null, "merelyAmount", u.earned, "overAmount", u.balance,
                "freezeAmount", frozen, "tg", u.tg, "phone", u.phone, "bindCardVerified", !u.cards.isEmpty(),
                "idcardVerified", u.idCard != null, "email", u.email, "idCard", u.idCard, "invitCode", u.invitCode);
    }

    List<String> userChannels(User u) {
        if (u != null && u.channels != null) return u.channels;
        return channels.stream().filter(c -> !c.notice).map(c -> c.name).collect(Collectors.toList());
    }

    String catalog(List<String> names) {
        return names.stream().map(n -> channels.stream().filter(c -> c.name.equals(n)).map(c -> c.id).findFirst().orElse(0) + ":" + n)
                .collect(Collectors.joining(","));
    }

    // ---------- 接口 ----------

    /** sid[0]：请求带来的会话，登录后换成新的 */
    Object call(String path, Map<String, String> p, String[] sid) {
        settle();
        User me = null;
        if (path.startsWith("/app/user/") || path.startsWith("/app/pay/")) {
            Integer id = sid[0] == null ? null : sessions.get(sid[0]);
            if (id == null) throw new Refusal(LOGIN, "登录已失效，请重新登录");
            me = users.get(id);
        }
        final User u = me;
        switch (path) {
            case "/app/index/getSMSCode": {
                String phone = phone(p.get("phone")), type = s(p, "type");
                boolean reg = "appRegisterValidateSmsCode".equals(type);
                if (!reg && !"appForPassValidateSmsCode".equals(type)) throw bad("短信类型错误");
                if (reg == (user(phone) != null)) throw fail(reg ? "该手机号已注册" : "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                sms.put(phone, new String[]{type, code});
                // No text message is sent: the code is only printed to standard output, so it has
                // to be read from the server's console.
                System.out.println("[短信网关] 发给 " + phone + " 的验证码：" + code);
                return map();
            }
            case "/app/index/register": {
                String phone = phone(p.get("accountName")), ic = s(p, "inviteCode");
                if (user(phone) != null) throw fail("该手机号已注册");
                password(p.get("password"), p.get("confirmPassword"));
                User inviter = users.values().stream().filter(x -> x.invitCode.equalsIgnoreCase(ic)).findFirst().orElse(null);
                if (!ic.isEmpty() && inviter == null) throw fail("邀请码不存在");
                checkCode(phone, "appRegisterValidateSmsCode", s(p, "msgCode"));
                User n = new User();
                n.phone = phone;
                n.password = p.get("password");
                n.inviter = inviter == null ? 0 : inviter.id;
                addUser(n);
                return map();
            }
            case "/app/index/login": {
                User x = user(s(p, "accountName"));
                if (x == null) throw fail("账号不存在");
                if (!x.password.equals(p.get("password"))) throw fail("密码错误");
                sid[0] = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                sessions.put(sid[0], x.id);
                return map("userId", x.id);
            }
            case "/app/index/loginout":
                sessions.values().removeIf(id -> String.valueOf(id).equals(s(p, "userId")));
                if (sid[0] != null) sessions.remove(sid[0]);
                return map();
            case "/app/index/updateSession":
                return map();
            case "/app/index/resetLoginPwd": {
                User x = user(phone(p.get("phone")));
                if (x == null) throw fail("该手机号未注册");
                password(p.get("newPwd"), p.get("newPwdCfm"));
                checkCode(x.phone, "appForPassValidateSmsCode", s(p, "msgCode"));
                x.password = p.get("newPwd");
                sessions.values().removeIf(id -> id == x.id);
                return map();
            }
            case "/app/index/checkVersion":
                return map("version", version.get("version"), "forceUpdate", version.get("forceUpdate"),
                        "url", base + "/download/idacf.apk", "desc", version.get("desc"));
            case "/app/index/productList": {
                String order = "TBZ YFB DFK HKZ YDF YJQ";
                List<Product> normal = products.values().stream().filter(x -> !x.newUser)
                        .sorted(Comparator.comparing((Product x) -> order.indexOf(x.status)).thenComparing(x -> -x.id)).collect(Collectors.toList());
                Map<String, Object> m = page(normal, p, 10, false, x -> productMap(x, false));
                m.put("normalList", m.remove("list"));
                m.put("newUserList", products.values().stream().filter(x -> x.newUser && "TBZ".equals(x.status)
                        && "1".equals(p.get("type")) && num(p, "pageIndex", 1) == 1).map(x -> productMap(x, false)).collect(Collectors.toList()));
                return m;
            }
            case "/app/index/productInfo":
                return productMap(product(s(p, "bidId")), true);
            case "/app/index/repayList": {
                Product x = product(s(p, "bidId"));
                return page(schedule(x, x.amount, paidPeriods(x), true), p, 20, false, o -> o);
            }
            case "/app/index/bidVoteList": {
                Product x = product(s(p, "bidId"));
                List<Investment> l = invs.stream().filter(v -> v.productId == x.id).sorted(Comparator.comparing(v -> v.time)).collect(Collectors.toList());
                Investment top = l.stream().max(Comparator.comparing(v -> v.amount)).orElse(null);
                return page(l, p, 20, false, v -> map("bidUser", users.get(v.userId).phone, "bidTime", v.time, "bidAmount", v.amount,
                        "vote", v == l.get(0) ? "1" : v == top ? "2" : v == l.get(l.size() - 1) && x.remain <= 0 ? "3" : "0"));
            }
            case "/app/index/gainCalculator": {
                Product x = product(s(p, "bid"));
                double a = money(s(p, "amount")), in = 0;
                for (double[] d : plan(x, a)) in += d[1];
                return map("profitAmt", r(in), "sumAmt", r(a + in));
            }
            case "/app/index/adv":
                return map("totleMoney", r(invs.stream().mapToDouble(v -> v.amount).sum()),
                        "userEarnMoney", r(users.values().stream().mapToDouble(x -> x.earned).sum()),
                        "advs", advs.stream().map(a -> map("advImg", base + "/pics/" + a.get("img"),
                                "advURL", a.get("url").isEmpty() ? "" : base + a.get("url"))).collect(Collectors.toList()));
            case "/app/index/getShareUrl":
                return map("link", base + "/h5/register?inviteCode={value}", "info", "邀请好友，一起赚收益",
                        "desc", "注册即送新手红包和体验金", "pic", base + "/pics/share.png");
            case "/app/index/getNewsType": {
                User x = p.containsKey("userId") ? userParam(p) : null;
                List<String> mine = userChannels(x);
                return map("catalogSet", catalog(mine), "recommendSet", catalog(channels.stream()
                        .filter(c -> !c.notice && !mine.contains(c.name)).map(c -> c.name).collect(Collectors.toList())));
            }
            case "/app/index/newsTypeOrder": {
                User x = userParam(p);
                List<String> names = new ArrayList<>();
                for (String e : s(p, "catalogSet").split(",")) names.add(e.substring(e.indexOf(':') + 1).trim());
                if (names.contains("") || !userChannels(x).containsAll(names)) throw bad("频道不存在");
                x.channels = names;
                return map();
            }
            case "/app/index/addNewsType": {
                User x = userParam(p);
                String t = s(p, "newsType");
                if (t.isEmpty() || t.contains(",") || t.contains(":")) throw bad("频道名称不正确");
                if (userChannels(x).contains(t)) throw fail("已订阅该频道");
                x.channels = new ArrayList<>(userChannels(x));
                x.channels.add(t);
                return map();
            }
            case "/app/index/newsSearch": {
                String key = s(p, "searchKey"), type = s(p, "newType");
                Channel c = channels.stream().filter(ch -> type.isEmpty() ? ch.name.equals(key) : String.valueOf(ch.id).equals(type)).findFirst().orElse(null);
                if (c == null && key.isEmpty()) throw bad("请输入搜索内容");
                List<News> l = news.stream().filter(n -> c != null ? n.type == c.id : n.title.contains(key))
                        .sorted(Comparator.comparing((News n) -> n.daysAgo).thenComparing(n -> -n.id)).collect(Collectors.toList());
                return page(l, p, 10, false, n -> map("id", n.id, "title", n.title, "pubDtime", LocalDate.now().minusDays(n.daysAgo).toString(),
                        "typeName", channels.stream().filter(ch -> ch.id == n.type).findFirst().get().name,
                        "shareUrl", "/idacf/h5/news/content/" + n.id, "imgUrl", base + "/pics/" + n.img, "from", n.from,
                        "goodCount", n.goodCount, "isPush", n.isPush, "isHot", n.isHot));
            }
            case "/app/redPack/getRedEnvelopes": {
                User x = userParam(p);
                String t = s(p, "type");
                Product b = p.containsKey("bid") ? product(s(p, "bid")) : null;
                if (!Arrays.asList("0", "2", "4").contains(t)) throw bad("红包类型错误");
                LocalDate today = LocalDate.now();
                List<Red> l = reds.stream().filter(d -> d.userId == x.id && ("2".equals(t) ? d.used : !d.used
                        && d.expire.isBefore(today) == "4".equals(t) && (b == null || "2".equals(b.financialType) == "体验金".equals(d.type))))
                        .collect(Collectors.toList());
                return page(l, p, 10, false, d -> map("userRedInfId", d.id, "amount", d.amount, "minUse", d.minUse,
                        "redType", d.type, "redName", d.name, "expireDtime", d.expire.toString()));
            }
            case "/app/user/account":
                return userInfo(u);
            case "/app/user/updatePwd": {
                if (!u.password.equals(p.get("pwd"))) throw fail("原密码错误");
                password(p.get("onePwd"), p.get("twoPwd"));
                u.password = p.get("onePwd");
                sessions.values().removeIf(id -> id == u.id);
                return map();
            }
            case "/app/user/uploadUserImg": {
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(s(p, "userImg"));
                } catch (IllegalArgumentException e) {
                    throw bad("图片格式错误");
                }
                if (bytes.length == 0) throw bad("请选择图片");
                String name = "user-" + u.id + "-" + (++seq) + ".jpg";
                pics.put(name, bytes);
                u.pic = base + "/pics/" + name;
                return map("userPic", u.pic);
            }
            case "/app/user/myInvestList": {
                List<Investment> l = invs.stream().filter(v -> v.userId == u.id).sorted(Comparator.comparing((Investment v) -> v.time).reversed()).collect(Collectors.toList());
                return page(l, p, 20, true, v -> {
                    Product x = products.get(v.productId);
                    return map("bidId", x.id, "title", x.title, "cpzt", x.status, "totalAmount", x.amount, "remainAmount", r(x.remain),
                            "invAmount", v.amount, "rate", x.rate, "jxz", x.jxz, "cycle", x.cycle, "isDay", x.isDay, "creditorNo", "ZQ" + v.id);
                });
            }
            case "/app/user/myCreditorList": {
                String t = s(p, "creType");
                if (!"1".equals(t) && !"2".equals(t)) throw bad("债权类型错误");
                List<Investment> l = invs.stream().filter(v -> {
                    Product x = products.get(v.productId);
                    return v.userId == u.id && x.start != null && ("2".equals(t) ? v.paid == plan(x, v.amount).size() : v.paid < plan(x, v.amount).size());
                }).collect(Collectors.toList());
                return page(l, p, 20, true, v -> credit(products.get(v.productId), v.amount, v.paid, "/h5/credit/voucher/" + v.id));
            }
            case "/app/user/replayList": {
                List<Product> l = products.values().stream().filter(x -> u.phone.equals(x.borrower)).collect(Collectors.toList());
                return page(l, p, 20, false, x -> credit(x, x.amount, paidPeriods(x), "/h5/credit/loan/" + x.id));
            }
            case "/app/user/tranRecordList": {
                List<Object[]> l = trans.stream().filter(t -> (int) t[0] == u.id).collect(Collectors.toList());
                Collections.reverse(l);
                l.sort(Comparator.comparing((Object[] t) -> (String) t[4]).reversed());
                return page(l, p, 20, false, t -> map("revAmount", t[1], "tranType", t[2], "remark", t[3], "tranTime", t[4]));
            }
            case "/app/user/letterList":
                return page(letters.stream().filter(l -> l.userId == u.id).collect(Collectors.toList()), p, 10, false,
                        l -> map("id", l.id, "title", l.title, "sendTime", l.time, "content", l.content));
            case "/app/user/readLetter": {
                Set<Integer> ids = new HashSet<>();
                try {
                    for (String id : s(p, "infoId").split(",")) ids.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    throw bad("消息编号错误");
                }
                if (!"YD".equals(p.get("type")) && !"SC".equals(p.get("type"))) throw bad("操作类型错误");
                for (Letter l : letters) if (l.userId == u.id && ids.contains(l.id)) l.read = true;
                if ("SC".equals(p.get("type"))) letters.removeIf(l -> l.userId == u.id && ids.contains(l.id));
                return map();
            }
            case "/app/user/myBankList":
                return map("list", u.cards.stream().map(c -> map("id", c.id, "bankName", c.bankName,
                        "cardNo", c.cardNo.substring(0, 4) + " **** **** " + c.cardNo.substring(c.cardNo.length() - 4))).collect(Collectors.toList()));
            case "/app/user/unbindCard":
                if (!u.cards.removeIf(c -> String.valueOf(c.id).equals(s(p, "cardId")))) throw fail("银行卡不存在");
                return map();
            case "/app/user/buybid":
                return order("invest", u, p);
            case "/app/pay/charge":
                return order("charge", u, p);
            case "/app/pay/withdraw":
                return order("withdraw", u, p);
            case "/app/pay/payUserRegister":
                return order("register", u, p);
            case "/app/pay/bindCard":
                return order("bindCard", u, p);
            default:
                throw fail("接口不存在");
        }
    }

    Map<String, Object> credit(Product x, double a, int paid, String url) {
        List<Object> l = schedule(x, a, paid, false);
        double left = 0;
        for (Object o : l) if ("DH".equals(((Map) o).get("repayState"))) left += (double) ((Map) o).get("repayAmount");
        return map("title", x.title, "totalAmount", a, "remainAmount", r(left), "creditUrl", url, "repayList", l);
    }

    // ---------- 资金：先查规则给出网关地址，网关页面被请求时再查一次并完成 ----------

    Map<String, Object> order(String kind, User u, Map<String, String> p) {
        move(kind, u, p, false);
        Order o = new Order();
        o.kind = kind;
        o.userId = u.id;
        o.p = p;
        String token = UUID.randomUUID().toString().replace("-", "");
        orders.put(token, o);
        return map("url", base + "/chinapnr.com/" + kind + "?order=" + token);
    }

    /** 网关页面：完成订单，返回页面上的结果文字 */
    String gateway(String token, Map<String, String> q) {
        Order o = orders.remove(token == null ? "" : token);
        if (o == null) return "订单不存在或已处理";
        o.p.putAll(q); // 用户在网关页上填的（卡号、姓名、身份证）
        try {
            return move(o.kind, users.get(o.userId), o.p, true);
        } catch (Refusal e) {
            return "交易失败：" + e.getMessage();
        }
    }

    String move(String kind, User u, Map<String, String> p, boolean go) {
        String now = LocalDateTime.now().format(TIME);
        if (!u.tg && !"register".equals(kind)) throw fail("请先开通资金托管账户");
        switch (kind) {
            case "register":
                if (u.tg) throw fail("已开通资金托管账户");
                if (go) {
                    u.tg = true;
                    if (!s(p, "realName").isEmpty()) u.realName = s(p, "realName");
                    if (!s(p, "idCard").isEmpty()) u.idCard = s(p, "idCard");
                }
                return "开户成功";
            case "charge": {
                double a = money(s(p, "amount"));
                if (a > 1000000) throw fail("单笔充值不能超过100万元");
                if (go) {
                    // Unlike a real payment gateway, opening the gateway page is enough here, and
                    // the balance is credited with no bank payment taken.
                    tran(u, a, "充值", "网银充值", now);
                    letter(u, "充值成功", "您已成功充值" + a + "元。");
                }
                return "充值成功";
            }
            case "withdraw": {
                double a = money(s(p, "amount"));
                if (u.cards.isEmpty()) throw fail("请先绑定银行卡");
                if (a > u.balance) throw fail("可用余额不足");
                Card c = u.cards.stream().filter(x -> String.valueOf(x.id).equals(p.get("bankCardId"))).findFirst().orElse(u.cards.get(0));
                if (go) {
                    // The balance is reduced, but no money is sent to the card, since no bank is
                    // reached.
                    tran(u, -a, "提现", "提现到" + c.bankName + "(尾号" + c.cardNo.substring(c.cardNo.length() - 4) + ")", now);
                    letter(u, "提现成功", "您已成功提现" + a + "元。");
                }
                return "提现成功";
            }
            case "bindCard": {
                String no = s(p, "cardNo").replace(" ", "");
                // An empty card number gets a generated one beginning 6222, so a card can be bound
                // without any real bank account behind it.
                if (no.isEmpty()) no = "6222" + String.format("%012d", Math.abs(random.nextLong()) % 1000000000000L);
                if (!no.matches("\\d{16,19}")) throw bad("银行卡号格式错误");
                final String n = no;
                if (u.cards.stream().anyMatch(c -> c.cardNo.equals(n))) throw fail("该银行卡已绑定");
                if (go) {
                    Card c = new Card();
                    c.id = ++seq;
                    c.cardNo = no;
                    c.bankName = s(p, "bankName").isEmpty() ? "中国工商银行" : s(p, "bankName");
                    u.cards.add(c);
                }
                return "绑卡成功";
            }
            default: {
                Product x = product(s(p, "bidId"));
                int a;
                try {
                    a = Integer.parseInt(s(p, "amount"));
                } catch (NumberFormatException e) {
                    throw bad("请输入正确的金额");
                }
                boolean tyj = "2".equals(x.financialType);
                if (!"TBZ".equals(x.status)) throw fail("该项目不在投标中");
                if (x.newUser && !u.newer) throw fail("新手专享项目仅限新用户投资");
                Red red = null;
                if ("1".equals(p.get("isUse"))) {
                    red = reds.stream().filter(d -> String.valueOf(d.id).equals(s(p, "reId")) && d.userId == u.id).findFirst().orElse(null);
                    if (red == null || red.used || red.expire.isBefore(LocalDate.now())) throw fail("红包不可用");
                    if (tyj != "体验金".equals(red.type)) throw fail("该红包不适用于此项目");
                    if (a < red.minUse) throw fail("使用该红包至少投资" + red.minUse + "元");
                }
                if (tyj && red == null) throw fail("体验金项目须使用体验金红包");
                if (a < x.minAmount || a <= 0) throw fail("投资金额不能低于起投金额" + x.minAmount + "元");
                if (!tyj && a % 100 != 0) throw fail("投资金额必须是100的整数倍");
                if (a > x.remain) throw fail("投资金额超过项目剩余可投金额");
                if (a > u.balance) throw fail("可用余额不足");
                if (go) {
                    Investment v = new Investment();
                    v.id = ++seq;
                    v.userId = u.id;
                    v.productId = x.id;
                    v.amount = a;
                    v.time = now;
                    invs.add(v);
                    x.remain -= a;
                    if (!tyj) u.newer = false; // 体验金不算首投
                    tran(u, -a, "投资", "投资" + x.title, now);
                    if (red != null) {
                        red.used = true;
                        if (!"体验金".equals(red.type)) tran(u, red.amount, "红包", red.name + "返现", now);
                    }
                    letter(u, "投资成功", "您已成功投资" + x.title + " " + a + "元。");
                    if (x.remain <= 0) { // 满标放款，开始计息
                        x.status = "HKZ";
                        x.start = LocalDate.now();
                        User b = user(x.borrower == null ? "" : x.borrower);
                        if (b != null) tran(b, x.amount, "借款", x.title + "放款", now);
                    }
                }
                return "投资成功";
            }
        }
    }
}
