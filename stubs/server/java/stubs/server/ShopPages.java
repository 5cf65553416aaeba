// Backend replacement for the app's server (stubs/server): the web pages of the exchange shop (/exchange/lists) and the Alipay withdraw form (/user/withdraw); their buttons call the app's JS interface "listener" (clickGoods, clickAlipay, clickComplete).
package stubs.server;

import com.google.gson.JsonObject;

import static stubs.server.State.str;

final class ShopPages {
    /** Amounts (yuan) one can withdraw. */
    static final int[] WITHDRAW_YUAN = {1, 5, 10};

    private ShopPages() {
    }

    /** The page for this path, or null when the path is none of these pages. */
    static String page(State s, Request r, String path) {
        if (path.startsWith("/exchange/lists")) return lists(s, s.user(r));
        if (path.startsWith("/user/withdraw")) return withdraw(s, r);
        return null;
    }

    private static String lists(State s, User u) {
        StringBuilder b = new StringBuilder("<p>我的金币：").append(u == null ? 0 : u.score).append("</p>")
                .append("<button onclick=\"listener.clickAlipay()\">支付宝提现</button><ul>");
        for (JsonObject g : s.shopGoods) {
            b.append("<li>").append(esc(str(g, "name"))).append(" ").append(str(g, "score")).append("金币 剩余")
                    .append(str(g, "number")).append(" <button onclick=\"listener.clickGoods('").append(str(g, "id"))
                    .append("','").append(esc(str(g, "name"))).append("')\">兑换</button></li>");
        }
        return html("兑换商城", b.append("</ul>").toString());
    }

    /** GET shows the form; POST withdraws from the balance and, when done, tells the app (listener.clickComplete). */
    private static String withdraw(State s, Request r) {
        User u = s.user(r);
        if (u == null) return html("支付宝提现", "<p>请先登录</p>");
        String error = null;
        if ("POST".equals(r.method)) {
            int yuan = r.getInt("amount", 0);
            String account = r.get("account"), name = r.get("name");
            boolean allowed = false;
            for (int y : WITHDRAW_YUAN) allowed |= y == yuan;
            if (account == null || name == null) error = "请填写支付宝账号和姓名";
            else if (!allowed) error = "请选择提现金额";
            else if (u.mobile == null) error = "请先绑定手机";
            else if (u.money < yuan * 100L) error = "余额不足";
            else {
                s.reward(u, 0, -yuan * 100L, "支付宝提现");
                RewardActions.record(u, 1, "支付宝提现 " + account, yuan + ".00元", "审核中");
                return html("支付宝提现", "<p>提现申请已提交，余额" + u.moneyText() + "元</p>"
                        + "<button onclick=\"listener.clickComplete()\">完成</button>");
            }
        }
        StringBuilder b = new StringBuilder(error == null ? "" : "<p class=\"error\">" + error + "</p>")
                .append("<p>余额：").append(u.moneyText()).append("元</p><form method=\"post\">")
                .append("<input type=\"hidden\" name=\"uid\" value=\"").append(u.uid).append("\">")
                .append("支付宝账号 <input name=\"account\"> 姓名 <input name=\"name\"> <select name=\"amount\">");
        for (int y : WITHDRAW_YUAN) b.append("<option value=\"").append(y).append("\">").append(y).append("元</option>");
        return html("支付宝提现", b.append("</select> <button type=\"submit\">提交</button></form>").toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
