// Stand-in for the shop's server: a small HTTP/1.1 server on 127.0.0.1 for tests and the start
// command. It answers the app's form posts under /app with {"code","msg","data"} (200 success,
// 201 failure, 560 no session, 561/563 failed login), sets JSESSIONID on login, sends the three
// documents as plain text and the APK at the config's download path, and draws a plain PNG for
// every image path under /shop. All work is done on in-memory state seeded from shop-data.json.
// Plain sockets, because JDK's HttpServer writes "Set-cookie", which the app does not read.
package shopserver;

import com.google.gson.*;
import com.rensafen.util.aes256.AESClient;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Each connection is read as one request and routed to a JSON endpoint, the APK download or a PNG
 * image, and the connection is closed after the reply. All endpoints run one at a time under the
 * class lock, on the same in-memory data that `reset()` rebuilds. Verify codes are never sent
 * anywhere; they are only kept in memory, where tests read them through `code()`.
 */
public class ShopServer {
    /** Verify code kinds (category) and product sort orders (orderType), as the app's EnumConst sends them. */
    private static final int CODE_REGISTER = 1, CODE_FIND_PASSWORD = 2, CODE_SIGN_IN = 3;
    private static final int SORT_HOT_SELL = 2, SORT_LOW_TALL = 3, SORT_TALL_LOW = 4;
    private static final String STATUS_ACTIVITY = "1";
    /** Requests that need a logged-in session. */
    private static final List<String> PRIVATE = Arrays.asList("/f/user/getInfoJson", "/f/getFavorsJson",
            "/f/addFavorJson", "/f/deleteFavorJson", "/f/getCartItems", "/f/setCartItem", "/f/deleteCartItem",
            "/f/submitOrder", "/f/listOrders", "/f/closeOrder");

    private static final AESClient aes = new AESClient();
    private static final Random random = new Random();
    private static final Map<String, String> sessions = new HashMap<>(); // JSESSIONID -> username
    private static final Map<String, String> codes = new HashMap<>(); // "phone:kind" -> code
    private static JsonObject data;
    private static int nextUid;
    private static File apk;
    private static volatile boolean apkChunked, apkCut;
    private static ServerSocket socket;
    private static ExecutorService pool;

    static {
        aes.init();
    }

    /** Starts on the given port (once; later calls return the same address). Returns the base URL. */
    public static synchronized String start(int port) throws IOException {
        if (socket == null) {
            reset();
            socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            });
            final ServerSocket s = socket;
            pool.execute(() -> {
                while (!s.isClosed()) {
                    try {
                        Socket c = s.accept();
                        pool.execute(() -> serve(c));
                    } catch (IOException e) {
                        // a failed accept: wait for the next client
                    }
                }
            });
        }
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** Drops all state (users, carts, orders, sessions, codes) and reads the data file again. */
    public static synchronized void reset() {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("shop-data.json not readable", e);
        }
        sessions.clear();
        codes.clear();
        apk = null;
        apkChunked = apkCut = false;
        nextUid = 1;
        for (JsonObject u : list("users")) {
            for (JsonElement e : u.getAsJsonArray("cart")) {
                e.getAsJsonObject().addProperty("itemUid", nextUid++);
            }
        }
        JsonArray orders = new JsonArray();
        for (JsonObject o : list("orders")) {
            List<JsonObject> lines = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("items")) {
                lines.add(e.getAsJsonObject());
                lines.get(lines.size() - 1).addProperty("store", i(o, "storeUid"));
            }
            orders.add(order(user(s(o, "username")), i(o, "storeUid"), lines, o, i(o, "status"),
                    s(o, "createDate"), s(o, "finishDate")));
        }
        data.add("orders", orders);
    }

    /** The live state (config, stores, products, users with carts and favourites, orders), for tests. */
    public static synchronized JsonObject state() {
        return data;
    }

    /** The code last sent to the phone for that kind (category): what its SMS tells the user. */
    public static synchronized String code(String phone, int kind) {
        return codes.get(phone + ":" + kind);
    }

    /** Ends every session, as a server restart would; the next private request answers 560. */
    public static synchronized void expireSessions() {
        sessions.clear();
    }

    /** The file served at the config's androidApkUrl (none until a test sets one). */
    public static synchronized void setApk(File file) {
        apk = file;
    }

    /** Sends the APK chunked, with no length, as many servers do; cut: the connection drops halfway through it. */
    public static synchronized void chunkApk(boolean chunked, boolean cut) {
        apkChunked = chunked;
        apkCut = cut;
    }

    // ------------------------------------------------------------------ HTTP

    private static void serve(Socket c) {
        try (Socket client = c) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String[] request = line(in).split(" ");
            if (request.length < 2) {
                return;
            }
            List<String> cookies = new ArrayList<>();
            int length = 0;
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                String name = h.substring(0, h.indexOf(':')).trim(), value = h.substring(h.indexOf(':') + 1).trim();
                length = name.equalsIgnoreCase("Content-Length") ? Integer.parseInt(value) : length;
                cookies.addAll(name.equalsIgnoreCase("Cookie") ? Arrays.asList(value.split(";")) : Arrays.asList());
            }
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            String uri = request[1], path = uri.contains("?") ? uri.substring(0, uri.indexOf('?')) : uri;
            Map<String, String> params = form(body);
            params.putAll(form(uri.contains("?") ? uri.substring(uri.indexOf('?') + 1) : ""));
            StringBuilder extra = new StringBuilder();
            Object answer;
            try {
                synchronized (ShopServer.class) {
                    answer = answer(path, params, cookies, extra);
                }
            } catch (Exception e) {
                e.printStackTrace();
                answer = e;
            }
            int status = answer == null ? 404 : answer instanceof Exception ? 500 : 200;
            String type = answer instanceof JsonObject ? "application/json; charset=UTF-8" : !(answer instanceof byte[])
                    ? "text/plain; charset=UTF-8" : path.startsWith("/shop/") ? "image/png" : "application/vnd.android.package-archive";
            byte[] out = answer instanceof byte[] ? (byte[]) answer
                    : String.valueOf(answer == null ? "no such path: " + path : answer).getBytes(StandardCharsets.UTF_8);
            OutputStream os = client.getOutputStream();
            boolean chunked = apkChunked && type.endsWith("archive");
            os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Error")
                    + "\r\nContent-Type: " + type + (chunked ? "\r\nTransfer-Encoding: chunked" : "\r\nContent-Length: " + out.length)
                    + "\r\n" + extra + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            if (chunked) {
                os.write((Integer.toHexString(out.length) + "\r\n").getBytes(StandardCharsets.UTF_8));
                os.write(out, 0, apkCut ? out.length / 2 : out.length);
                os.write((apkCut ? "" : "\r\n0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            } else {
                os.write(out);
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch = in.read(); ch != -1 && ch != '\n'; ch = in.read()) {
            b.write(ch);
        }
        return b.toString("UTF-8").replace("\r", "");
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    // ------------------------------------------------------------------ endpoints

    private static Object answer(String path, Map<String, String> p, List<String> cookies, StringBuilder headers)
            throws IOException {
        if (path.startsWith("/shop/")) {
            return image(path);
        } else if (!path.startsWith("/app/")) {
            return null;
        }
        path = path.substring(4);
        if (path.equals(s(data.getAsJsonObject("config"), "androidApkUrl"))) {
            return apk != null && apk.isFile() ? Files.readAllBytes(apk.toPath()) : null;
        }
        String sid = null;
        for (String cookie : cookies) {
            String[] kv = cookie.trim().split("=", 2);
            sid = kv[0].equals("JSESSIONID") && kv.length == 2 && sessions.containsKey(kv[1]) ? kv[1] : sid;
        }
        JsonObject user = sid == null ? null : user(sessions.get(sid));
        int store = num(p.get("storeUid"));
        if (user != null && store > 0) {
            user.addProperty("store", store);
        }
        if (PRIVATE.contains(path) && user == null) {
            return fail(560, "请先登录");
        }
        switch (path) {
            case "/f/introduce":
            case "/f/memberAndPointsDoc":
            case "/f/agreement":
                return s(data.getAsJsonObject("documents"), path.substring(3));
            case "/f/getConfigJson": {
                JsonObject config = data.getAsJsonObject("config").deepCopy();
                JsonArray stores = new JsonArray();
                for (JsonObject s : list("stores")) {
                    stores.add(copy(s, "uid", "areaName", "polygonPoints", "longitude", "latitude"));
                }
                config.add("stores", stores);
                return ok(config);
            }
            case "/f/getStoreJson": {
                JsonObject s = find("stores", "uid", store);
                if (s == null) {
                    return fail(201, "药店不存在");
                }
                JsonObject pharmacy = copy(s, "uid", "name", "logoUrl", "address", "phone", "introduction",
                        "polygonPoints", "qualificationImages", "sceneImages", "longitude", "latitude");
                pharmacy.add("categories", pick("categories", s.getAsJsonArray("categories")));
                pharmacy.add("topKinds", pick("kinds", s.getAsJsonArray("topKinds")));
                pharmacy.addProperty("storeCartItemsCount", user == null ? -1 : cart(user, store).size());
                pharmacy.addProperty("favorsCount", user == null ? -1 : favors(user, store));
                return ok(pharmacy);
            }
            case "/f/getProductsJson":
            case "/f/getFavorsJson":
                return products(p, store, user, path.equals("/f/getFavorsJson"));
            case "/f/viewProductJson": {
                JsonObject product = product(store, num(aes.decryp(p.get("productUid"))));
                if (product == null) {
                    return fail(201, "商品不存在");
                }
                JsonObject detail = product.deepCopy();
                detail.add("activityImage", productBean(product, store, user).get("activityImage"));
                detail.addProperty("isFavor", isFavor(user, store, product) ? 1 : 0);
                detail.addProperty("isInCart", user != null && inCart(user, store, i(product, "uid")) != null ? 1 : 0);
                return ok(detail);
            }
            case "/f/user/getVerifyCodeJson": {
                String phone = aes.decryp(p.get("username"));
                int kind = num(p.get("category"));
                if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
                    return fail(201, "手机号格式有误");
                } else if (kind < CODE_REGISTER || kind > CODE_SIGN_IN) {
                    return fail(201, "验证码类型有误");
                } else if (kind == CODE_REGISTER && user(phone) != null) {
                    return fail(201, "该手机号已注册");
                } else if (kind == CODE_FIND_PASSWORD && user(phone) == null) {
                    return fail(201, "该手机号尚未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + ":" + kind, code);
                return ok(null);
            }
            case "/f/user/loginJson": {
                String phone = aes.decryp(p.get("username")), code = p.get("code");
                JsonObject u = user(phone);
                if (code != null && !code.isEmpty()) {
                    if (phone == null || !code.equals(codes.get(phone + ":" + CODE_SIGN_IN))) {
                        return fail(563, "验证码错误");
                    }
                    if (u == null) {
                        u = newUser(phone, null);
                    }
                } else {
                    String password = aes.decryp(p.get("password"));
                    if (u == null) {
                        return fail(561, "用户不存在");
                    } else if (password == null || !password.equals(s(u, "password"))) {
                        return fail(563, "密码错误");
                    } else if (!signed(phone, password, p)) {
                        return fail(563, "签名校验失败");
                    }
                }
                String id = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
                sessions.put(id, s(u, "username"));
                headers.append("Set-Cookie: JSESSIONID=").append(id).append("; Path=/\r\n");
                return ok(account(u, false));
            }
            case "/f/user/registerJson": {
                String phone = aes.decryp(p.get("username")), password = aes.decryp(p.get("password"));
                String code = p.get("code");
                JsonObject u = user(phone);
                if (phone == null || password == null || password.isEmpty()) {
                    return fail(201, "手机号或密码有误");
                } else if (!signed(phone, password, p)) {
                    return fail(201, "签名校验失败");
                } else if (code != null && code.equals(codes.get(phone + ":" + CODE_REGISTER))) {
                    if (u != null) {
                        return fail(201, "该手机号已注册");
                    }
                    newUser(phone, password);
                    codes.remove(phone + ":" + CODE_REGISTER);
                } else if (code != null && code.equals(codes.get(phone + ":" + CODE_FIND_PASSWORD))) {
                    if (u == null) {
                        return fail(201, "该手机号尚未注册");
                    }
                    u.addProperty("password", password);
                    codes.remove(phone + ":" + CODE_FIND_PASSWORD);
                } else {
                    return fail(201, "验证码错误");
                }
                return ok(null);
            }
            case "/f/user/changePasswordJson": {
                String phone = aes.decryp(p.get("username")), newPassword = aes.decryp(p.get("newPassword"));
                JsonObject u = user(phone);
                if (u == null) {
                    return fail(201, "用户不存在");
                } else if (newPassword == null || newPassword.isEmpty()) {
                    return fail(201, "新密码不能为空");
                } else if (p.containsKey("oldPassword")) {
                    if (!String.valueOf(aes.decryp(p.get("oldPassword"))).equals(s(u, "password"))) {
                        return fail(201, "旧密码错误");
                    }
                } else if (p.get("code") == null || !p.get("code").equals(codes.get(phone + ":" + CODE_SIGN_IN))) {
                    return fail(201, "验证码错误");
                }
                u.addProperty("password", newPassword);
                return ok(null);
            }
            case "/logoutJson":
                sessions.remove(sid);
                return ok(null);
            case "/f/user/getInfoJson":
                return ok(account(user, true));
            case "/f/addFavorJson":
            case "/f/deleteFavorJson": {
                JsonObject product = product(store, num(p.get("productUid")));
                if (product == null) {
                    return fail(201, "商品不存在");
                }
                JsonPrimitive key = new JsonPrimitive(store + ":" + i(product, "uid"));
                JsonArray all = user.getAsJsonArray("favors");
                if (path.equals("/f/addFavorJson")) {
                    if (!all.contains(key)) {
                        all.add(key);
                    }
                } else if (!all.remove(key)) {
                    return fail(201, "没有收藏该商品");
                }
                return ok(null);
            }
            case "/f/getCartItems":
                return ok(bill(user, store, cart(user, store)));
            case "/f/setCartItem":
                return setCartItem(user, store, num(aes.decryp(p.get("productUid"))), num(p.get("count")));
            case "/f/deleteCartItem": {
                for (JsonElement e : user.getAsJsonArray("cart")) {
                    if (i(e.getAsJsonObject(), "itemUid") == num(p.get("cartItemUid"))) {
                        user.getAsJsonArray("cart").remove(e);
                        return ok(null);
                    }
                }
                return fail(201, "购物车中没有该商品");
            }
            case "/f/submitOrder":
                return submitOrder(user, p);
            case "/f/listOrders": {
                JsonArray orders = new JsonArray();
                List<String> except = Arrays.asList(p.getOrDefault("exceptStatuses", "").split(","));
                List<JsonObject> all = list("orders");
                all.sort(Comparator.comparing((JsonObject o) -> s(o, "createDate")).thenComparingInt(o -> i(o, "uid")).reversed());
                for (JsonObject o : all) {
                    String status = String.valueOf(i(o, "status"));
                    if (s(o, "username").equals(s(user, "username")) && (store <= 0 || i(o, "storeUid") == store)
                            && (!p.containsKey("status") || p.get("status").equals(status)) && !except.contains(status)) {
                        orders.add(o);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("orders", orders);
                return ok(answer);
            }
            case "/f/closeOrder": {
                JsonObject o = find("orders", "uid", num(p.get("orderUid")));
                if (o == null || !s(o, "username").equals(s(user, "username"))) {
                    return fail(201, "订单不存在");
                } else if (i(o, "status") != 100 && i(o, "status") != 10) {
                    return fail(201, "该订单不能关闭");
                }
                setStatus(o, i(o, "status") == 100 ? 110 : 40);
                return ok(null);
            }
            default:
                return null;
        }
    }

    /** Product list of a store, or the user's favourites in it: filters, sort order, one page. */
    private static JsonObject products(Map<String, String> p, int store, JsonObject user, boolean favorsOnly) {
        JsonObject s = find("stores", "uid", store);
        if (s == null) {
            return fail(201, "药店不存在");
        }
        String keyword = p.getOrDefault("keyword", "").trim();
        int category = num(p.get("categoryUid")), kind = num(p.get("kindUid"));
        boolean activity = STATUS_ACTIVITY.equals(p.get("status"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : list("products")) {
            JsonObject c = find("categories", "uid", i(product, "category"));
            String text = s(product, "name") + s(product, "function") + s(product, "specification")
                    + (c == null ? "" : s(c, "name") + s(c, "description"));
            if (has(product.getAsJsonArray("stores"), store) && (!favorsOnly || isFavor(user, store, product))
                    && (category <= 0 || i(product, "category") == category)
                    && (kind <= 0 || has(product.getAsJsonArray("kinds"), kind))
                    && (!activity || i(product, "activity") == 1) && text.contains(keyword)) {
                found.add(product);
            }
        }
        int order = num(p.get("orderType"));
        if (order == SORT_HOT_SELL) {
            found.sort(Comparator.comparingInt((JsonObject o) -> i(o, "sales")).reversed());
        } else if (order == SORT_LOW_TALL || order == SORT_TALL_LOW) {
            found.sort(Comparator.comparingDouble((JsonObject o) -> d(o, "price") * (order == SORT_LOW_TALL ? 1 : -1)));
        }
        int size = num(p.get("pageSize")) > 0 ? num(p.get("pageSize")) : 20, page = Math.max(1, num(p.get("pageNumber")));
        JsonArray products = new JsonArray();
        for (int k = (page - 1) * size; k < Math.min(found.size(), page * size); k++) {
            products.add(productBean(found.get(k), store, user));
        }
        JsonObject answer = new JsonObject();
        answer.add("products", products);
        answer.addProperty("pageCount", (found.size() + size - 1) / size);
        if (activity) {
            answer.add("activityBannerImages", s.get("activityBannerImages"));
        }
        return ok(answer);
    }

    private static JsonObject productBean(JsonObject product, int store, JsonObject user) {
        JsonObject bean = copy(product, "uid", "name", "image", "referPrice", "price", "memberPrice", "specification", "function");
        bean.addProperty("isFavor", isFavor(user, store, product) ? 1 : 0);
        if (i(product, "activity") == 1) {
            bean.add("activityImage", find("stores", "uid", store).get("activityImage"));
        }
        return bean;
    }

    /** Changes the count of a product in the cart by count; a change over stock or limit keeps the old count. */
    private static JsonObject setCartItem(JsonObject user, int store, int productUid, int count) {
        JsonObject product = product(store, productUid);
        if (product == null) {
            return fail(201, "商品不存在");
        }
        JsonObject item = inCart(user, store, productUid);
        int old = item == null ? 0 : i(item, "count"), wanted = old + count;
        int max = i(product, "activity") == 1 ? Math.min(i(product, "stock"), i(product, "limit")) : i(product, "stock");
        if (item == null && wanted <= 0) {
            return fail(201, "购物车中没有该商品");
        } else if (wanted > max) {
            if (item == null) {
                return fail(201, max <= 0 ? "该商品暂时缺货" : "该商品最多可购买" + max + "件");
            }
            wanted = old;
        }
        if (item == null) {
            item = new JsonObject();
            item.addProperty("itemUid", nextUid++);
            item.addProperty("store", store);
            item.addProperty("product", productUid);
            user.getAsJsonArray("cart").add(item);
        }
        item.addProperty("count", wanted);
        JsonObject bean = cartBean(item, user);
        if (wanted <= 0) {
            user.getAsJsonArray("cart").remove(item);
        }
        return ok(bean);
    }

    /** Turns the given cart items into an order of status 10, after checking receiver, stock and total. */
    private static JsonObject submitOrder(JsonObject user, Map<String, String> p) {
        if (p.getOrDefault("receiver", "").isEmpty() || p.getOrDefault("phone", "").isEmpty()
                || p.getOrDefault("address", "").isEmpty()) {
            return fail(201, "请填写完整的收货信息");
        }
        List<String> uids = Arrays.asList(p.getOrDefault("itemUids", "").split(","));
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("cart")) {
            if (uids.contains(String.valueOf(i(e.getAsJsonObject(), "itemUid")))) {
                lines.add(e.getAsJsonObject());
            }
        }
        if (lines.isEmpty() || lines.size() != uids.size()) {
            return fail(201, "购物车已变动, 请刷新后再提交");
        }
        int store = i(lines.get(0), "store");
        for (JsonObject line : lines) {
            JsonObject product = find("products", "uid", i(line, "product"));
            if (i(line, "store") != store) {
                return fail(201, "一个订单只能包含一个药店的商品");
            } else if (i(line, "count") > i(product, "stock")) {
                return fail(201, s(product, "name") + "库存不足");
            }
        }
        if (Math.abs(d(bill(user, store, lines), "allPrice") - Double.parseDouble(p.getOrDefault("allPrice", "0"))) > 0.01) {
            return fail(201, "订单金额有误, 请刷新购物车");
        }
        JsonObject receiver = new JsonObject();
        p.forEach(receiver::addProperty);
        JsonObject order = order(user, store, lines, receiver, 10,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), null);
        for (JsonObject line : lines) {
            JsonObject product = find("products", "uid", i(line, "product"));
            product.addProperty("stock", i(product, "stock") - i(line, "count"));
            product.addProperty("sales", i(product, "sales") + i(line, "count"));
            user.getAsJsonArray("cart").remove(line);
        }
        data.getAsJsonArray("orders").add(order);
        return ok(s(order, "code"));
    }

    private static JsonObject order(JsonObject user, int store, List<JsonObject> lines, JsonObject receiver,
            int status, String created, String finished) {
        JsonObject s = find("stores", "uid", store), bill = bill(user, store, lines);
        JsonObject order = copy(s, "temperature", "humidity", "predictMinutes");
        for (String key : new String[] {"receiver", "phone", "address"}) {
            order.add(key, receiver.get(key));
        }
        int uid = nextUid++;
        order.addProperty("uid", uid);
        order.addProperty("code", created.replaceAll("\\D", "") + String.format("%04d", uid));
        order.addProperty("username", s(user, "username"));
        order.addProperty("storeUid", store);
        order.addProperty("storeName", s(s, "name"));
        order.addProperty("allPrice", d(bill, "allPrice"));
        order.addProperty("createDate", created);
        order.addProperty("finishDate", finished);
        order.addProperty("payMode", "货到付款");
        order.add("otherItems", bill.get("otherItems"));
        JsonArray images = new JsonArray(), items = new JsonArray();
        for (JsonElement e : bill.getAsJsonArray("cartItems")) {
            JsonObject c = e.getAsJsonObject(), item = copy(c, "price", "countPrice", "count", "productUid");
            item.addProperty("itemUid", nextUid++);
            for (String field : new String[] {"name", "image", "function", "specification"}) {
                item.add("product" + Character.toUpperCase(field.charAt(0)) + field.substring(1), c.get(field));
            }
            items.add(item);
            images.add(c.get("image"));
        }
        order.add("orderItems", items);
        order.add("images", images);
        setStatus(order, status);
        return order;
    }

    private static void setStatus(JsonObject order, int status) {
        Map<Integer, String> names = Map.of(10, "准备配送", 20, "配送中", 40, "已取消", 100, "订单完成", 110, "订单关闭");
        order.addProperty("status", status);
        order.addProperty("statusString", names.get(status));
    }

    /** Cart answer: items at price, member prices for members, delivery fee under the free limit. */
    private static JsonObject bill(JsonObject user, int store, List<JsonObject> lines) {
        JsonObject s = find("stores", "uid", store), answer = new JsonObject();
        JsonArray items = new JsonArray(), others = new JsonArray();
        boolean member = i(user, "isMembered") == 1;
        double original = 0, pay = 0;
        for (JsonObject line : lines) {
            JsonObject product = find("products", "uid", i(line, "product"));
            items.add(cartBean(line, user));
            original += d(product, "price") * i(line, "count");
            pay += d(product, member ? "memberPrice" : "price") * i(line, "count");
        }
        double fee = !lines.isEmpty() && s != null && pay < d(s, "freeDeliveryAbove") ? d(s, "deliveryFee") : 0;
        if (fee > 0) {
            others.add(JsonParser.parseString("{\"name\": \"配送费\", \"price\": " + fee + "}"));
        }
        answer.add("cartItems", items);
        answer.add("otherItems", others);
        answer.addProperty("allPrice", round(pay + fee));
        answer.addProperty("originalAllPrice", round(original));
        answer.addProperty("tip", member && original > pay ? "会员价已为你节省￥" + round(original - pay) : null);
        answer.addProperty("isMembered", member ? 1 : 0);
        return answer;
    }

    private static JsonObject cartBean(JsonObject line, JsonObject user) {
        JsonObject product = find("products", "uid", i(line, "product"));
        JsonObject bean = productBean(product, i(line, "store"), user);
        bean.remove("uid");
        bean.addProperty("itemUid", i(line, "itemUid"));
        bean.addProperty("productUid", i(product, "uid"));
        bean.addProperty("count", i(line, "count"));
        bean.addProperty("countPrice", round(d(product, "price") * i(line, "count")));
        return bean;
    }

    /** ParameterBean after login, UserInfoBean (with username) for getInfoJson; counts of the last store used. */
    private static JsonObject account(JsonObject user, boolean withName) {
        JsonObject answer = new JsonObject();
        int store = i(user, "store");
        answer.addProperty("uid", s(user, "nickname"));
        if (withName) {
            answer.addProperty("username", s(user, "username"));
        }
        answer.addProperty("storeCartItemsCount", cart(user, store).size());
        answer.addProperty("favorsCount", favors(user, store));
        answer.addProperty("isMembered", i(user, "isMembered"));
        return answer;
    }

    private static JsonObject newUser(String phone, String password) {
        JsonObject u = JsonParser.parseString("{\"isMembered\": 0, \"favors\": [], \"cart\": []}").getAsJsonObject();
        u.addProperty("username", phone);
        u.addProperty("password", password);
        u.addProperty("nickname", phone);
        data.getAsJsonArray("users").add(u);
        return u;
    }

    private static boolean signed(String phone, String password, Map<String, String> p) {
        return aes.getMD5((phone + password + p.get("t")).getBytes(StandardCharsets.UTF_8)).equals(p.get("v"));
    }

    /** A plain square PNG whose colour follows the path. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 160, 160);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ state helpers

    private static List<JsonObject> cart(JsonObject user, int store) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("cart")) {
            if (store <= 0 || i(e.getAsJsonObject(), "store") == store) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    private static JsonObject inCart(JsonObject user, int store, int productUid) {
        for (JsonObject item : cart(user, store)) {
            if (i(item, "product") == productUid) {
                return item;
            }
        }
        return null;
    }

    private static int favors(JsonObject user, int store) {
        int n = 0;
        for (JsonElement e : user.getAsJsonArray("favors")) {
            n += store <= 0 || e.getAsString().startsWith(store + ":") ? 1 : 0;
        }
        return n;
    }

    private static boolean isFavor(JsonObject user, int store, JsonObject product) {
        return user != null && user.getAsJsonArray("favors").contains(new JsonPrimitive(store + ":" + i(product, "uid")));
    }

    /** The product if the store sells it. */
    private static JsonObject product(int store, int uid) {
        JsonObject product = find("products", "uid", uid);
        return product != null && has(product.getAsJsonArray("stores"), store) ? product : null;
    }

    private static JsonObject user(String phone) {
        return phone == null ? null : find("users", "username", phone);
    }

    private static JsonArray pick(String name, JsonArray uids) {
        JsonArray picked = new JsonArray();
        for (JsonObject o : list(name)) {
            if (has(uids, i(o, "uid"))) {
                picked.add(o);
            }
        }
        return picked;
    }

    private static JsonObject find(String name, String key, Object value) {
        for (JsonObject o : list(name)) {
            if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> list(String name) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            objects.add(e.getAsJsonObject());
        }
        return objects;
    }

    private static boolean has(JsonArray array, int value) {
        return array != null && array.contains(new JsonPrimitive(value));
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
        return to;
    }

    private static int i(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static double d(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static JsonObject ok(Object data) {
        JsonObject answer = fail(200, "操作成功");
        answer.add("data", data == null ? JsonNull.INSTANCE
                : data instanceof JsonElement ? (JsonElement) data : new JsonPrimitive(data.toString()));
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }
}
