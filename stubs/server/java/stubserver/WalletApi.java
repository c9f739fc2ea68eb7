/*
 * Part of the stand-in for the service's API: wallet, orders, share accounts, invoices and VIP services.
 * Every amount is computed from the orders in Store.orders: a wallet is credited only by a paid recharge order and
 * debited by an order paid from it (payment 3). Alipay and WeChat tell the real service of a payment by their own
 * server notification, which this replacement cannot get; so an order paid through them stays unpaid here (the app
 * itself tells the server nothing after a paid answer), except when a test calls gatewayPaidForTests.
 * Reference data from seed.json "lists": "employer_query_vip_price.php" (prices by type: "1" VIP upgrades in the
 * order 1-2, 1-3, 1-4, 2-3, 2-4, 3-4, "2" recharge amounts), "vip_services" (what each VIP level holds) and
 * "place.json" (provinces, cities and districts of the invoice address picker, served as the file it is).
 */
package stubserver;

import static stubserver.DDStubServer.ok;
import static stubserver.DDStubServer.refuse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Keeps wallets, orders, share accounts, invoice titles and invoice applications in memory for
 * this process. Orders live in Store.orders, while shares, invoice titles and applications live
 * only in this object's maps.
 */
public class WalletApi {
    private static final int PAGE_SIZE = 20;
    private static final long YEAR = 365L * 24 * 3600;

    private final DDStubServer server;
    private final Store store;
    private final Map<String, Object> lists = Seed.lists();
    /** Share accounts: id, account_id (the owner), mobile, remark, share_to_user_id */
    private final Map<Integer, Map<String, Object>> shares = new LinkedHashMap<>();
    /** Invoice titles: id, account_id, name, title, link_name, link_mobile, province, city, dist, address, state */
    private final Map<Integer, Map<String, Object>> invoices = new LinkedHashMap<>();
    /** Invoice applications: id, account_id, no, money, the invoice title's fields, dt, dealdt, number */
    private final Map<Integer, Map<String, Object>> applies = new LinkedHashMap<>();

    WalletApi(DDStubServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.open("place.json", r -> map(lists.get("place.json")));
        server.open("employer_query_vip_price.php", r -> ok(prices(r.get("type").isEmpty() ? "1" : r.get("type"))));
        server.user("employer_query_vip_services.php", r -> ok(vipServices(r.account)));
        server.user("money.php?act=getQianbao", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("money", yuan(balance(store, r.account)));
            double shared = 0;
            boolean sharedWithMe = false;
            for (Map<String, Object> share : shares.values()) {
                if (share.get("share_to_user_id").equals(String.valueOf(r.account.id))) {
                    sharedWithMe = true;
                    shared += Math.max(0, balance(store, byId((Integer) share.get("account_id"))));
                }
            }
            data.put("share_money", sharedWithMe ? yuan(shared) : "");
            data.put("share_num", String.valueOf(owned(shares, r.account).size()));
            data.put("invoice_num", String.valueOf(owned(applies, r.account).size()));
            return ok(data);
        });
        server.user("user_create_order.php", this::createOrder);
        server.user("alipay_v2.php", r -> {
            Map<String, Object> order = unpaidOrder(r);
            if (order == null) {
                return refuse("订单不存在或已支付");
            }
            order.put("payment", 1);
            String biz = "{\"out_trade_no\":\"" + order.get("order_id") + "\",\"total_amount\":\"" + yuan(money(order))
                    + "\",\"subject\":\"" + order.get("title") + "\"}";
            // The app id is the fixed "STUB_APP_ID", and biz_content goes into the string without
            // URL encoding.
            String content = "app_id=STUB_APP_ID&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + biz;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("out_trade_no", order.get("order_id"));
            // The sign is an md5 hex of the content, although sign_type says RSA2. Alipay's order
            // string carries an RSA2 signature made with the merchant's private key.
            data.put("sign_parameter", content + "&sign_type=RSA2&sign=" + Store.md5(content));
            return ok(data);
        });
        server.user("weixin_pay_v2.php", r -> {
            Map<String, Object> order = unpaidOrder(r);
            if (order == null) {
                return refuse("订单不存在或已支付");
            }
            order.put("payment", 2);
            Map<String, Object> data = new LinkedHashMap<>();
            // The partner id is fixed, and the prepay id is made from the order id rather than
            // taken from WeChat Pay's unified order call.
            data.put("partnerid", "STUB_PARTNER");
            data.put("prepayid", "wx" + order.get("order_id"));
            data.put("package", "Sign=WXPay");
            data.put("noncestr", Store.md5(order.get("order_id") + ":" + Store.RANDOM.nextLong()).substring(0, 16));
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is an md5 of the map's toString text. WeChat Pay signs the sorted key=value
            // pairs together with the merchant's API key.
            data.put("sign", Store.md5(data.toString()));
            return ok(data);
        });
        server.user("account_pay.php", r -> {
            Map<String, Object> order = unpaidOrder(r);
            if (order == null) {
                return refuse("订单不存在或已支付");
            }
            if ("recharge".equals(order.get("type"))) {
                return refuse("充值请使用支付宝或微信支付");
            }
            if (!payFromWallet(store, r.account, order)) {
                return refuse("余额不足，请先充值");
            }
            return ok(order.get("order_id"));
        });
        server.user("money.php?act=getDetailList", r -> {
            String type = r.get("type").isEmpty() ? "0" : r.get("type");
            List<Map<String, Object>> records = new ArrayList<>();
            List<Map<String, Object>> paid = paidOrders(r.account);
            java.util.Collections.reverse(paid);
            paid.sort(Comparator.comparing((Map<String, Object> m) -> (Long) m.get("paid_at")).reversed());
            for (Map<String, Object> order : paid) {
                String sign = "recharge".equals(order.get("type")) ? "1"
                        : Integer.valueOf(3).equals(order.get("payment")) ? "-1" : null;
                if (sign != null && ("0".equals(type) || sign.equals(type))) {
                    Map<String, Object> record = new LinkedHashMap<>();
                    record.put("title", order.get("title"));
                    record.put("money", ("1".equals(sign) ? "+" : "-") + yuan(money(order)));
                    record.put("type", sign);
                    record.put("dt", time((Long) order.get("paid_at"), "yyyy-MM-dd HH:mm"));
                    records.add(record);
                }
            }
            return ok(page(records, r.get("page")));
        });
        server.user("money.php?act=getShareAcountList", r -> ok(listOf(owned(shares, r.account))));
        server.user("money.php?act=putShareAcount", r -> {
            String mobile = r.get("share_mobile").trim();
            Store.Account other = store.accounts.get(mobile);
            Map<String, Object> share = r.get("id").isEmpty() ? new LinkedHashMap<>() : mine(shares, r);
            if (share == null) {
                return refuse("共享账户不存在");
            } else if (r.get("remark").trim().isEmpty()) {
                return refuse("请输入姓名");
            } else if (!mobile.matches("^1\\d{10}$")) {
                return refuse("手机号格式输入不正确");
            } else if (mobile.equals(r.account.mobile)) {
                return refuse("不能共享给自己");
            } else if (other == null) {
                return refuse("该手机号尚未注册");
            }
            for (Map<String, Object> s : owned(shares, r.account)) {
                if (s != share && mobile.equals(s.get("mobile"))) {
                    return refuse("该账户已在共享列表中");
                }
            }
            if (share.isEmpty()) {
                int id = store.nextId();
                share.put("id", id);
                share.put("account_id", r.account.id);
                shares.put(id, share);
            }
            share.put("mobile", mobile);
            share.put("remark", r.get("remark").trim());
            share.put("share_to_user_id", String.valueOf(other.id));
            return ok(share.get("id"));
        });
        server.user("money.php?act=delShareAcount", r -> remove(shares, r, "共享账户不存在"));
        server.user("money.php?act=getInvoiceList", r -> ok(listOf(owned(invoices, r.account))));
        server.user("money.php?act=setInvoiceDefault", r -> {
            Map<String, Object> invoice = r.get("id").isEmpty() || "0".equals(r.get("id"))
                    ? new LinkedHashMap<>() : mine(invoices, r);
            if (invoice == null) {
                return refuse("发票信息不存在");
            }
            String[][] required = {{"title", "发票抬头不能为空"}, {"link_name", "联系人不能为空"},
                    {"link_mobile", "联系方式不能为空"}, {"province", "所在区域不能为空"}, {"address", "详细地址不能为空"}};
            for (String[] field : required) {
                if (r.get(field[0]).trim().isEmpty()) {
                    return refuse(field[1]);
                }
            }
            if (invoice.isEmpty()) {
                int id = store.nextId();
                invoice.put("id", id);
                invoice.put("account_id", r.account.id);
                invoices.put(id, invoice);
            }
            for (String field : new String[]{"name", "title", "link_name", "link_mobile", "province", "city", "dist", "address"}) {
                invoice.put(field, r.get(field).trim());
            }
            int state = "1".equals(r.get("state")) ? 1 : 0;
            if (state == 1) {
                for (Map<String, Object> other : owned(invoices, r.account)) {
                    other.put("state", 0);
                }
            }
            invoice.put("state", state);
            return ok(invoice.get("id"));
        });
        server.user("money.php?act=delInvoice", r -> remove(invoices, r, "发票信息不存在"));
        server.user("money.php?act=getInvoice", r -> {
            List<Map<String, Object>> defaults = new ArrayList<>();
            for (Map<String, Object> invoice : owned(invoices, r.account)) {
                if (Integer.valueOf(1).equals(invoice.get("state"))) {
                    defaults.add(invoice);
                }
            }
            Map<String, Object> data = listOf(defaults);
            data.put("invoice_money", invoiceable(r.account));
            return ok(data);
        });
        server.user("money.php?act=invoiceApply", r -> {
            Map<String, Object> invoice = invoices.get(parseInt(r.get("invoice_id")));
            double money;
            try {
                money = Double.parseDouble(r.get("money"));
            } catch (NumberFormatException e) {
                return refuse("开票金额必须为小数或者整数");
            }
            if (invoice == null || !invoice.get("account_id").equals(r.account.id)) {
                return refuse("请先选择一个发票");
            } else if (money <= 0) {
                return refuse("开票金额不能小于等于0");
            } else if (money > invoiceable(r.account) + 0.001) {
                return refuse("开票金额不能大于可开票金额");
            }
            int id = store.nextId();
            long now = System.currentTimeMillis() / 1000;
            Map<String, Object> apply = new LinkedHashMap<>();
            apply.put("id", id);
            apply.put("account_id", r.account.id);
            apply.put("no", "FP" + time(now, "yyyyMMdd") + id);
            apply.put("money", yuan(money));
            for (String field : new String[]{"title", "link_name", "link_mobile", "province", "city", "dist", "address"}) {
                apply.put(field, invoice.get(field));
            }
            apply.put("remark", r.get("remark"));
            apply.put("dt", time(now, "yyyy-MM-dd HH:mm"));
            // Nothing in this class ever fills dealdt, so an application is never marked as
            // issued. The check in delInvoiceApply therefore never refuses a withdrawal here.
            apply.put("dealdt", "");
            apply.put("number", "1");
            applies.put(id, apply);
            return ok(id);
        });
        server.user("money.php?act=invoiceApplyList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> apply : owned(applies, r.account)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", apply.get("id"));
                item.put("no", apply.get("no"));
                item.put("money", apply.get("money"));
                list.add(0, item);
            }
            return ok(page(list, r.get("page")));
        });
        server.user("money.php?act=invoiceApplyDetail", r -> {
            Map<String, Object> apply = mine(applies, r);
            return apply == null ? refuse("开票记录不存在") : ok(listOf(List.of(apply)));
        });
        server.user("money.php?act=delInvoiceApply", r -> {
            Map<String, Object> apply = mine(applies, r);
            if (apply != null && !"".equals(apply.get("dealdt"))) {
                return refuse("发票已开具，不能撤回");
            }
            return remove(applies, r, "开票记录不存在");
        });
    }

    private Map<String, Object> createOrder(DDStubServer.Request r) {
        Map<String, Object> product = null;
        String kind = null;
        for (String type : new String[]{"1", "2"}) {
            for (Map<String, Object> price : prices(type)) {
                if (String.valueOf(price.get("vip_id")).equals(r.get("product_id"))) {
                    product = price;
                    kind = "1".equals(type) ? "vip" : "recharge";
                }
            }
        }
        int payment = parseInt(r.get("payment"));
        if (product == null) {
            return refuse("请选择充值金额");
        } else if (payment < 1 || payment > 3 || ("recharge".equals(kind) && payment == 3)) {
            return refuse("请先挑选一个支付方式");
        } else if ("vip".equals(kind) && vipLevel(r.account) != ((Number) product.get("from_level")).intValue()) {
            return refuse("您的会员等级已变化，请刷新后再购买");
        }
        String orderId = "DD" + time(System.currentTimeMillis() / 1000, "yyyyMMdd") + store.nextId();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", orderId);
        order.put("account_id", r.account.id);
        order.put("type", kind);
        order.put("product_id", r.get("product_id"));
        order.put("vip_level", ((Number) product.get("vip_level")).intValue());
        order.put("title", "recharge".equals(kind) ? "账户充值" : "购买" + product.get("vipName"));
        order.put("money", ((Number) product.get("real_price")).doubleValue());
        order.put("payment", payment);
        order.put("paid", false);
        order.put("created", System.currentTimeMillis() / 1000);
        store.orders.put(orderId, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", orderId);
        return ok(data);
    }

    /** The VIP level an employer holds (1: authenticated, no VIP) and what it holds, from the paid VIP orders. */
    private Map<String, Object> vipServices(Store.Account account) {
        Map<String, Object> held = heldVip(account);
        int level = held == null ? 1 : (Integer) held.get("vip_level");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("vip_level", level);
        data.put("vip_end_time", held == null ? "" : time((Long) held.get("paid_at") + YEAR, "yyyy-MM-dd"));
        Map<String, Object> services = map(map(lists.get("vip_services")).get(String.valueOf(level)));
        for (String service : new String[]{"talk_count", "entry_shift", "h5", "face_to_face"}) {
            int count = ((Number) services.get(service)).intValue();
            data.put(service, count);
            // Talks left: today's new talks still allowed (-1 no limit)
            long surplus = service.equals("talk_count") && count >= 0 ? Math.max(0, count - TalentApi.todaysTalks(account)) : count;
            data.put(service.equals("face_to_face") ? "face_surplus" : service + "_surplus", surplus);
        }
        return data;
    }

    private int vipLevel(Store.Account account) {
        Map<String, Object> held = heldVip(account);
        return held == null ? 1 : (Integer) held.get("vip_level");
    }

    /** The latest paid VIP order still running (a year from payment), or null. */
    private Map<String, Object> heldVip(Store.Account account) {
        Map<String, Object> held = null;
        for (Map<String, Object> order : paidOrders(account)) {
            if ("vip".equals(order.get("type")) && (Long) order.get("paid_at") + YEAR > System.currentTimeMillis() / 1000) {
                held = order;
            }
        }
        return held;
    }

    /** What the account may still ask invoices for: what it spent on paid orders, less what it asked already. */
    private double invoiceable(Store.Account account) {
        double spent = 0;
        for (Map<String, Object> order : paidOrders(account)) {
            if (!"recharge".equals(order.get("type"))) {
                spent += money(order);
            }
        }
        for (Map<String, Object> apply : owned(applies, account)) {
            spent -= Double.parseDouble((String) apply.get("money"));
        }
        return Math.max(0, Math.round(spent * 100) / 100.0);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> prices(String type) {
        Object list = map(lists.get("employer_query_vip_price.php")).get(type);
        return list == null ? new ArrayList<>() : (List<Map<String, Object>>) list;
    }

    private List<Map<String, Object>> paidOrders(Store.Account account) {
        List<Map<String, Object>> paid = new ArrayList<>();
        for (Map<String, Object> order : store.orders.values()) {
            if (order.get("account_id").equals(account.id) && Boolean.TRUE.equals(order.get("paid"))) {
                paid.add(order);
            }
        }
        return paid;
    }

    private Map<String, Object> unpaidOrder(DDStubServer.Request r) {
        Map<String, Object> order = store.orders.get(r.get("order_id"));
        return order == null || !order.get("account_id").equals(r.account.id) || Boolean.TRUE.equals(order.get("paid"))
                ? null : order;
    }

    private Store.Account byId(int id) {
        for (Store.Account account : store.accounts.values()) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> owned(Map<Integer, Map<String, Object>> records, Store.Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> record : records.values()) {
            if (record.get("account_id").equals(account.id)) {
                list.add(record);
            }
        }
        return list;
    }

    /** The caller's own record of the request's "id", or null. */
    private static Map<String, Object> mine(Map<Integer, Map<String, Object>> records, DDStubServer.Request r) {
        Map<String, Object> record = records.get(parseInt(r.get("id")));
        return record != null && record.get("account_id").equals(r.account.id) ? record : null;
    }

    private static Map<String, Object> remove(Map<Integer, Map<String, Object>> records, DDStubServer.Request r, String missing) {
        Map<String, Object> record = mine(records, r);
        if (record == null) {
            return refuse(missing);
        }
        records.remove(record.get("id"));
        return ok("");
    }

    private static Map<String, Object> listOf(List<Map<String, Object>> list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, String pageParam) {
        int page = Math.max(0, parseInt(pageParam));
        int from = Math.min(all.size(), page * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        Map<String, Object> data = listOf(new ArrayList<>(all.subList(from, to)));
        data.put("hase_nextpage", to < all.size() ? 1 : 0);
        return data;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double money(Map<String, Object> order) {
        return ((Number) order.get("money")).doubleValue();
    }

    static String yuan(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    private static String time(long epochSeconds, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(epochSeconds * 1000));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value == null ? new LinkedHashMap<>() : (Map<String, Object>) value;
    }

    /** The wallet balance: paid recharge orders less the orders paid from the wallet. */
    static double balance(Store store, Store.Account account) {
        double balance = 0;
        for (Map<String, Object> order : store.orders.values()) {
            if (account != null && order.get("account_id").equals(account.id) && Boolean.TRUE.equals(order.get("paid"))) {
                if ("recharge".equals(order.get("type"))) {
                    balance += money(order);
                } else if (Integer.valueOf(3).equals(order.get("payment"))) {
                    balance -= money(order);
                }
            }
        }
        return Math.round(balance * 100) / 100.0;
    }

    /** Pays an unpaid order of the account from its wallet; false (nothing paid) when the balance is short. */
    static boolean payFromWallet(Store store, Store.Account account, Map<String, Object> order) {
        if (balance(store, account) + 0.001 < money(order)) {
            return false;
        }
        order.put("payment", 3);
        order.put("paid", true);
        order.put("paid_at", System.currentTimeMillis() / 1000);
        return true;
    }

    /**
     * FOR TESTS ONLY: stands for Alipay's / WeChat's server notification that the account's latest unpaid order is
     * paid, which the replacement cannot get; no request reaches it. Returns that order's id, or null.
     */
    public static String gatewayPaidForTests(DDStubServer server, String mobile) {
        synchronized (server.store) {
            Store.Account account = server.store.accounts.get(mobile);
            Map<String, Object> latest = null;
            for (Map<String, Object> order : server.store.orders.values()) {
                if (account != null && order.get("account_id").equals(account.id) && !Boolean.TRUE.equals(order.get("paid"))) {
                    latest = order;
                }
            }
            if (latest == null) {
                return null;
            }
            latest.put("paid", true);
            latest.put("paid_at", System.currentTimeMillis() / 1000);
            return (String) latest.get("order_id");
        }
    }
}
