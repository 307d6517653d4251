package com.bradavo.wealth.server;

import java.time.LocalDate;
import java.util.Map;

/**
 * 替身：app 在 WebView 里打开的 /h5/ 网页（头条内容、借款申请、借款记录、邀请好友、借款人资质、债权凭证），
 * 内容取自后台替身的数据。返回 {标题, 正文 HTML}，没有该页时为 null。
 */
class H5 {

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String[] page(Backend b, String path, Map<String, String> q, Backend.User me) {
        String[] seg = path.split("/");
        String last = seg[seg.length - 1];
        String login = "<p>请先登录</p>";
        switch (path.replaceAll("/\\d+$", "/")) {
            case "/h5/news/content/":
                for (Backend.News n : b.news)
                    if (String.valueOf(n.id).equals(last)) return new String[]{esc(n.title), "<h2>" + esc(n.title) + "</h2><p>"
                            + esc(n.from) + " " + LocalDate.now().minusDays(n.daysAgo) + "</p><p>" + esc(n.content) + "</p>"};
                return null;
            case "/h5/borrowerQuality/": {
                Backend.Product x = b.products.get(Integer.parseInt(last));
                return x == null ? null : new String[]{"借款人资质", "<h3>" + esc(x.title) + "</h3><p>担保机构：" + esc(x.org)
                        + "</p><p>机构介绍：" + esc(x.orgDesc) + "</p><p>风控措施：" + esc(x.orgFxkzcs) + "</p>"};
            }
            case "/h5/credit/voucher/":
                for (Backend.Investment v : b.invs)
                    if (String.valueOf(v.id).equals(last)) return new String[]{"债权凭证", "<h3>债权凭证 ZQ" + v.id + "</h3><p>出借人："
                            + esc(b.users.get(v.userId).realName) + "</p><p>项目：" + esc(b.products.get(v.productId).title)
                            + "</p><p>出借金额：" + v.amount + "元</p><p>出借时间：" + v.time + "</p>"};
                return null;
            case "/h5/credit/loan/": {
                Backend.Product x = b.products.get(Integer.parseInt(last));
                return x == null ? null : new String[]{"借款凭证", "<h3>" + esc(x.title) + "</h3><p>借款金额：" + x.amount
                        + "元</p><p>年化利率：" + x.rate * 100 + "%</p><p>起息日：" + (x.start == null ? "未起息" : x.start) + "</p>"};
            }
            case "/h5/user/inviteFriend":
                return new String[]{"邀请好友", me == null ? login : "<p>我的邀请码：<b>" + me.invitCode
                        + "</b></p><p><a href=\"inviteFriend/#\">立即邀请</a></p><p><a href=\"friendList\">我邀请的好友</a></p>"};
            case "/h5/user/friendList": {
                if (me == null) return new String[]{"我的好友", login};
                StringBuilder s = new StringBuilder("<ul>");
                for (Backend.User u : b.users.values())
                    if (u.inviter == me.id) s.append("<li>").append(u.phone, 0, 3).append("****").append(u.phone.substring(7)).append("</li>");
                return new String[]{"我的好友", s.append("</ul>").toString()};
            }
            case "/h5/user/personApply":
                return new String[]{"借款申请", me == null ? login : "<p>借款额度：" + me.loanAmount
                        + "元</p><p>借款申请请联系客服，审核通过后发布借款项目。</p>"};
            case "/h5/user/applyRecord": {
                if (me == null) return new String[]{"借款记录", login};
                StringBuilder s = new StringBuilder("<ul>");
                for (Backend.Product x : b.products.values())
                    if (me.phone.equals(x.borrower)) s.append("<li>").append(esc(x.title)).append(" ").append(x.amount).append("元</li>");
                return new String[]{"借款记录", s.append("</ul>").toString()};
            }
            case "/h5/register":
                return new String[]{"注册", "<p>下载 app 注册，填写邀请码：" + esc(q.getOrDefault("inviteCode", "")) + "</p>"};
            default:
                return null;
        }
    }
}
