/*
 * Back-end stand-in: a small working replacement for the app's server, which can't be had here.
 * Every endpoint HttpUrlConfig names takes a POSTed JSON object and answers JSON, working on its
 * own data loaded from seed.json beside this folder; GET /files/<name> serves the files in
 * files/. It listens on 127.0.0.1, port from the property yourtable.port (default 8089).
 * Start it alone with: mvn -q test-compile exec:java
 */
package com.brivovo.yourtable.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StubServer {
	private static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private final HttpServer http;
	private final File dir;
	private final String base;
	/** The server's data, as loaded from seed.json and changed by the requests. */
	public JsonObject data;
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();

	public StubServer(int port) throws IOException {
		dir = new File(System.getProperty("yourtable.stubs", "stubs/server"));
		base = "http://127.0.0.1:" + port + "/";
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newSingleThreadExecutor());
		http.createContext("/", this::handle);
	}

	/** Back to the seed data. */
	public void reset() throws IOException {
		String seed = new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8);
		data = JsonParser.parseString(seed.replace("{server}", base)).getAsJsonObject();
		codes.clear();
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to a phone (what the SMS gateway would have delivered). */
	public String codeFor(String phone) {
		return codes.get(phone);
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(System.getProperty("yourtable.port", "8089"));
		new StubServer(port).start();
		System.out.println("back-end stand-in listening on http://127.0.0.1:" + port + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		try {
			if (path.startsWith("files/")) {
				File file = new File(dir, path);
				if (!file.isFile()) {
					reply(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, 200, Files.readAllBytes(file.toPath()));
				}
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			JsonObject res = answer(path, req);
			if (res == null) {
				reply(ex, 404, "{}".getBytes(StandardCharsets.UTF_8));
			} else {
				int status = res.has("status") ? res.remove("status").getAsInt() : 200;
				reply(ex, status, GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "{}".getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject answer(String path, JsonObject req) {
		switch (path) {
		case "login": return login(req);
		case "getCode": return getCode(req);
		case "register": return register(req);
		case "updateUser": return updateUser(req);
		case "queryAllProvinceByParam":
			return with("msg", "查询省份信息成功", "provinceList", list("provinces", o -> true));
		case "queryAllCityByParam":
			return with("msg", "查询城市信息成功", "cityList", list("cities", o -> same(o, req, "provinceid")));
		case "queryBannerPicList":
			return rows(req, list("banners", o -> same(o, req, "picflag")));
		case "queryAnimationList": return rows(req, list("animations", o -> true));
		case "queryProductList":
			return rows(req, list("products", o -> same(o, req, "typeid") && same(o, req, "storeflag") && same(o, req, "sellerid")));
		case "queryProductInfo": return with("product", find("products", "productid", req));
		case "querySellerList": return rows(req, list("sellers", o -> sellerMatches(o, req)));
		case "querySellerInfo": return with("seller", find("sellers", "sellerid", req));
		case "queryAppManagerById": {
			JsonObject app = find("apps", "appid", req);
			return app == null ? with("msg", "APP信息不存在") : with("msg", "APP信息查询成功", "appManager", app);
		}
		case "addOrders": return addOrders(req);
		case "queryOrdersList": return queryOrders(req);
		case "addProfitLog": return addProfitLog(req);
		case "queryNewVersion": return data.getAsJsonObject("version").deepCopy();
		case "addAdvice": return addAdvice(req);
		default: return null;
		}
	}

	private JsonObject login(JsonObject req) {
		JsonObject user = find("users", "phone", req);
		if (user == null || !user.get("password").getAsString().equals(str(req, "password")))
			return with("msgFlag", 2);
		JsonObject u = copy(user, "userid", "phone", "password", "imei", "currentprofit", "sex", "age");
		return with("msgFlag", 1, "user", u);
	}

	private JsonObject getCode(JsonObject req) {
		String phone = str(req, "phone");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": 您的验证码是" + code);
		return with("msg", "success");
	}

	private JsonObject register(JsonObject req) {
		String phone = str(req, "phone");
		if (!str(req, "code").equals(codes.get(phone)))
			return with("message", "add_error", "msg", "验证码错误");
		if (find("users", "phone", req) != null)
			return with("message", "add_error", "msg", "该手机号已注册");
		codes.remove(phone);
		JsonObject user = copy(req, "phone", "password", "imei", "phonebrand", "phonemodel");
		user.addProperty("userid", nextId("users", "userid"));
		user.addProperty("currentprofit", 0);
		user.addProperty("sex", 0);
		user.addProperty("age", 0);
		data.getAsJsonArray("users").add(user);
		JsonObject u = copy(user, "userid", "phone", "password");
		u.addProperty("profit", 0);
		return with("message", "add_success", "user", u);
	}

	private JsonObject updateUser(JsonObject req) {
		JsonObject user = find("users", "userid", req);
		if (user == null)
			return with("message", "update_error");
		for (String key : new String[] { "password", "age", "sex", "receivername", "address", "receiverphone",
				"postcode", "provinceid", "cityid" }) {
			if (req.has(key))
				user.add(key, req.get(key));
		}
		return with("message", "update_success");
	}

	private boolean sellerMatches(JsonObject seller, JsonObject req) {
		if (req.has("cityname")) {
			JsonObject city = find("cities", "cityid", seller);
			return city != null && city.get("cityname").getAsString().equals(str(req, "cityname"));
		}
		return (num(req, "provinceid") == 0 || same(seller, req, "provinceid"))
				&& (num(req, "cityid") == 0 || same(seller, req, "cityid"))
				&& seller.get("address").getAsString().contains(str(req, "address"));
	}

	private JsonObject addOrders(JsonObject req) {
		JsonObject user = find("users", "userid", "buyerid", req);
		JsonObject product = find("products", "productid", req);
		int amount = (int) num(req, "amount");
		double balancepay = num(req, "balancepay");
		if (user == null || product == null || amount <= 0)
			return with("message", "add_error", "msg", "订单信息错误");
		if (amount > product.get("amount").getAsInt())
			return with("message", "add_error", "msg", "库存不足");
		if (balancepay > user.get("currentprofit").getAsDouble())
			return with("message", "add_error", "msg", "余额不足");
		user.addProperty("currentprofit", round(user.get("currentprofit").getAsDouble() - balancepay));
		product.addProperty("amount", product.get("amount").getAsInt() - amount);
		product.addProperty("soldamount", product.get("soldamount").getAsInt() + amount);
		JsonObject order = copy(req, "buyerid", "productid", "amount", "totalprice", "alipay", "balancepay", "payment");
		order.addProperty("orderid", nextId("orders", "orderid"));
		order.addProperty("orderflag", 1);
		data.getAsJsonArray("orders").add(order);
		return with("message", "add_success", "orders", order.deepCopy());
	}

	private JsonObject queryOrders(JsonObject req) {
		List<JsonObject> orders = list("orders", o -> same(o, req, "buyerid") && same(o, req, "orderflag"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject order : orders) {
			JsonObject row = order.deepCopy();
			row.add("product", find("products", "productid", order));
			rows.add(row);
		}
		return rows(req, rows);
	}

	private JsonObject addProfitLog(JsonObject req) {
		JsonObject user = find("users", "userid", req);
		if (user == null)
			return with("status", 499, "message", "add_error", "msg", "用户不存在");
		double profit = round(user.get("currentprofit").getAsDouble() + num(req, "profit"));
		user.addProperty("currentprofit", profit);
		append("profitlogs", req);
		return with("message", "add_success", "msg", "收益增加成功", "user", with("currentprofit", profit));
	}

	private JsonObject addAdvice(JsonObject req) {
		append("advice", req);
		return with("message", "add_success");
	}

	// ---- helpers ----

	/** The rows of one page when page and pagesize are given, else all of them. */
	private JsonObject rows(JsonObject req, List<JsonObject> all) {
		int from = 0, to = all.size();
		if (req.has("page") && req.has("pagesize")) {
			int size = (int) num(req, "pagesize");
			from = Math.min(all.size(), Math.max(0, ((int) num(req, "page") - 1) * size));
			to = Math.min(all.size(), from + size);
		}
		JsonArray rows = new JsonArray();
		for (JsonObject o : all.subList(from, to))
			rows.add(o.deepCopy());
		return with("rows", rows, "total", all.size());
	}

	private List<JsonObject> list(String table, Predicate<JsonObject> keep) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(table)) {
			if (keep.test(e.getAsJsonObject()))
				out.add(e.getAsJsonObject());
		}
		return out;
	}

	private JsonObject find(String table, String key, JsonObject req) {
		return find(table, key, key, req);
	}

	private JsonObject find(String table, String key, String reqKey, JsonObject req) {
		if (!req.has(reqKey) || req.get(reqKey).isJsonNull())
			return null;
		for (JsonObject o : list(table, o -> !o.get(key).isJsonNull()
				&& o.get(key).getAsString().equals(req.get(reqKey).getAsString())))
			return o;
		return null;
	}

	/** True when the request does not name the key, or names the row's value. */
	private static boolean same(JsonObject row, JsonObject req, String key) {
		if (!req.has(key))
			return true;
		return row.has(key) && !row.get(key).isJsonNull()
				&& row.get(key).getAsString().equals(req.get(key).getAsString());
	}

	/** Adds a row to a table that the seed may not have. */
	private void append(String table, JsonObject row) {
		if (!data.has(table))
			data.add(table, new JsonArray());
		data.getAsJsonArray(table).add(row);
	}

	private int nextId(String table, String key) {
		int max = 0;
		for (JsonElement e : data.getAsJsonArray(table))
			max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
		return max + 1;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static double num(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
	}

	private static double round(double d) {
		return new BigDecimal(Double.toString(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject to = new JsonObject();
		for (String key : keys) {
			if (from.has(key))
				to.add(key, from.get(key).deepCopy());
		}
		return to;
	}

	private static JsonObject with(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			o.add((String) pairs[i], v instanceof JsonElement ? ((JsonElement) v).deepCopy() : GSON.toJsonTree(v));
		}
		return o;
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
