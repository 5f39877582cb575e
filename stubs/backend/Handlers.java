/** Stand-in for the app's backend server: its start, home, discovery, goods, cart, orders, payment and account endpoints. */
package backend;

import static backend.Backend.*;

import java.util.*;

/**
 * 启动、首页、发现、商品、购物车、下单、支付、账户的接口
 */
public class Handlers {

	static final String SELLER = "sellerid=codnum sellerFigure sellerName profile perprice discount adress Longitude Latitude type IndustryType location reorder score conschoice";
	static final String ADDR = "id receiver telphone address isdefault";

	public static void register(Map<String, H> m) {
		m.put("getCityAndAgentCode", p -> out(find("areas", "AreaName", p.get("areaName")), "areaNo=AreaNo codnum=AgentCodnum latitude longtitude"));
		m.put("AddLoginfo", p -> {
			add("loginfo", "id", "", "userid", p.get("userid"), "areano", p.get("areano"), "MACode", p.get("MACode"), "time", now());
			return res("tag", "1");
		});
		m.put("GetAppVersion", p -> out(find("version", "type", p.get("type")), "versionCode versionName url"));
		m.put("GetAdvert", p -> out(find("adverts", "agentcodnum", p.get("Agentcodnum"), "type", p.get("type"), "Correspond", p.get("Correspond")), "id title Linktype androidAd androidLink"));
		m.put("GetActivity", p -> out(find("activities", "agentcodnum", p.get("agentcodnum")), "activityid type theme image profile starttime endtime"));
		m.put("GetCategories", p -> out(find("categories", "agentcodnum", p.get("AgentCodnum")), "id name profile image ChargeRule"));
		m.put("GetIndustry", p -> {
			String lv = p.get("level"), pc = p.get("parentcodnum") + "-";
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> i : find("industries", "agentcodnum", p.get("AgentCodnum"))) {
				String c = i.get("codnum");
				if ("2".equals(lv) || ("3".equals(lv) ? c.startsWith(pc) : !c.contains("-"))) {
					r.add(i);
				}
			}
			return out(r, "id industryIcon name codnum Column1=name Linktype Linkadress");
		});
		m.put("GetAreaByNo", p -> {
			String a = p.getOrDefault("areano", "");
			return out(find("areas", "parent", a.length() < 4 ? a : a.substring(0, 4) + "00"), "AreaNo AreaName AgentCodnum");
		});
		m.put("GetCityList", p -> out(rows("areas"), "CityID=AreaNo ParentID=parent CityCode=AreaNo CityPersonCode=AgentCodnum CityisShow CityName=AreaName NameSort"));
		m.put("AgentRecommend", p -> {
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> g : rows("goods")) {
				Map<String, String> v = gv(g);
				String a = p.get("agentcodnum");
				if (g.get("recommend") != null && (a == null || a.equals(v.get("agentcodnum")))) {
					r.add(v);
				}
			}
			return out(r, "rectype=recommend codnum=goodscodnum reorder MainFigure commodity profile price orgprice purchase amount browse adress Longitude Latitude type perprice IndustryType location score tab=tuan discount");
		});
		m.put("GetAllSellerList", p -> out(find("sellers", "agentcodnum", p.get("agentcodnum")), SELLER + " codnum"));
		m.put("GetSellerList", p -> {
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> s : rows("sellers")) {
				if (String.valueOf(s.get("IndustryType")).startsWith(p.getOrDefault("industrytype", "")) && inArea(s.get("location"), p.get("areano"))) {
					r.add(s);
				}
			}
			return out(r, SELLER);
		});
		m.put("GetSellerByNameNew", p -> {
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> s : find("sellers", "agentcodnum", p.get("agentcodnum"))) {
				if (String.valueOf(s.get("sellerName")).contains(p.getOrDefault("sellername", ""))) {
					r.add(with(s, "distance", f2(km(s, p.get("fromX"), p.get("fromY")))));
				}
			}
			return out(r, SELLER + " distance");
		});
		m.put("GetHomeActivityList", p -> {
			Map<String, String> a = one("activities", "type", p.get("type"), "theme", p.get("theme"), "agentcodnum", p.get("AgentCodnum"));
			List<Map<String, String>> r = new ArrayList<>();
			boolean s = a != null && "3".equals(a.get("tab"));
			for (String id : a == null ? new String[0] : a.get("items").split(",")) {
				Map<String, String> x = s ? one("sellers", "codnum", id) : one("goods", "goodscodnum", id);
				if (x != null) {
					r.add(with(s ? x : gv(x), "tab", a.get("tab")));
				}
			}
			return out(r, s ? "tab codnum sellerFigure sellerName profile perprice discount adress Longitude Latitude type IndustryType location reorder score"
					: "tab codnum=goodscodnum goodscodnum commodity title profile orgprice price amount purchase MainFigure IndustryType location reorder score Browse=browse Longitude Latitude");
		});
		m.put("GetGoodsDetails", p -> {
			String n = "" + find("cart", "userid", p.getOrDefault("userID", "")).size();
			Map<String, String> g = one("goods", "goodscodnum", p.getOrDefault("goodsid", ""));
			if (g == null) {
				return "".equals(p.getOrDefault("goodsid", "")) ? res("cartnum", n) : new ArrayList<>();
			}
			g.put("browse", "" + (int) (num(g.get("browse")) + 1));
			return out(Arrays.asList(with(gv(g), "cartnum", n, "image", g.getOrDefault("image", "").replaceAll("(^|;)(?!http)(?=[^;])", "$1" + URL))),
					"goodsid=goodscodnum ShopCodnum MainFigure image commodity title profile details memo goods price orgprice browse purchamount amount purchase goodsparameters score isdelivery isfs postage IndustryType purchdate Longitude Latitude sellerName adress type codnum sellerprofile servicePhone cartnum");
		});
		m.put("GetGoodsDetailsByCodnum", p -> out(find("goods", "goodscodnum", p.getOrDefault("goodcodnum", "")),
				"MainFigure=image goodcodnum=goodscodnum ShopCodnum commodity profile price amount purchamount isdelivery isfs postage starttime endtime goodsparameters details"));
		m.put("AddMyCollect", p -> {
			String u = p.getOrDefault("userid", "");
			if (one("users", "userid", u) == null) {
				return res("Column1", "0");
			}
			if (del("collects", "userid", u, "bm", p.get("bm"), "type", p.get("type")) > 0) {
				return res("Column1", "2");
			}
			add("collects", "id", "", "userid", u, "bm", p.get("bm"), "type", p.get("type"), "time", now());
			return res("Column1", "1");
		});
		m.put("AddMyShopingCart", p -> {
			String u = p.getOrDefault("userid", ""), id = p.getOrDefault("goodscodnum", "");
			Map<String, String> g = one("goods", "goodscodnum", id);
			if (g == null) {
				return new ArrayList<>();
			}
			String c = one("users", "userid", u) == null ? "0" : one("cart", "userid", u, "goodscodnum", id) != null ? "1" : num(g.get("amount")) < 1 ? "3" : "2";
			if (c.equals("2")) {
				add("cart", "id", "", "userid", u, "goodscodnum", id, "myamount", p.get("amount"), "isneedeliver", p.get("isneedeliver"));
			}
			return res("Column1", c);
		});
		m.put("GetMyShopingCartList", p -> {
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> c : find("cart", "userid", p.getOrDefault("userid", ""))) {
				Map<String, String> g = one("goods", "goodscodnum", c.get("goodscodnum"));
				if (g != null) {
					r.add(with(gv(g), "myamount", c.get("myamount"), "isneedeliver", c.get("isneedeliver"), "purchamount", num(g.get("purchamount")) > 0 ? g.get("purchamount") : ""));
				}
			}
			return out(r, "goodscodnum MainFigure commodity profile price purchase purchamount amount myamount isneedeliver postage ShopCodnum");
		});
		m.put("ShopingCartHandle", p -> {
			String[] ids = p.getOrDefault("goodscodnums", "").split(","), ns = p.getOrDefault("amounts", "").split(",");
			int n = 0;
			for (int i = 0; i < ids.length; i++) {
				Map<String, String> c = one("cart", "userid", p.getOrDefault("userid", ""), "goodscodnum", ids[i]);
				if (c != null) {
					n++;
					if ("2".equals(p.get("lb"))) {
						rows("cart").remove(c);
					} else {
						c.put("myamount", ns[Math.min(i, ns.length - 1)]);
					}
				}
			}
			return res("tag", n > 0 ? "1" : "0");
		});
		m.put("ShopingHandleNew", p -> order(p, p.get("goodscodnum"), p.get("amount"), false));
		m.put("ShopingCartHandleNew", p -> order(p, p.get("goodscodnums"), p.get("amounts"), true));
		m.put("getCouponsByOrderno", p -> {
			Map<String, String> o = one("orders", "orderNo", p.getOrDefault("orderNo", ""));
			return o == null ? new ArrayList<>() : out(coupons(o), "couponNo type name range Bonus Discount starttime endtime");
		});
		m.put("OrderPayNew", pay);
		m.put("getExchangeCode", p -> {
			List<Map<String, String>> r = new ArrayList<>();
			for (String s : p.getOrDefault("orderlist", "").split(";")) {
				r.addAll(find("orders", "orderNo", s.split(",")[0]));
			}
			return out(r, "orderNo exchangecode");
		});
		m.put("payRequest.jsp", p -> set(new HashMap<>(), "orderlist", p.get("orderlist"), "appId", "wx0000000000000000", "partnerId", "1000000000", "prepayId", "wx" + next(), "partnerKey", "00000000000000000000000000000000"));
		m.put("DirectPayment", p -> {
			String u = p.getOrDefault("userid", ""), s = p.getOrDefault("sellerCodnum", "");
			if (one("users", "userid", u) == null || one("sellers", "codnum", s) == null || num(p.get("total")) <= 0) {
				return res("tag", "0", "orderNo", "");
			}
			return res("tag", "1", "orderNo", newOrder(u, s, "直接付款", f2(num(p.get("total"))), "").get("orderNo"));
		});
		m.put("GetMyWallet", p -> out(find("wallet", "userid", p.getOrDefault("userid", "")), "Integral commission Bonus Balance"));
		m.put("GetMyDefaultDelivery", p -> {
			Map<String, String> u = one("users", "codnum", p.getOrDefault("codnum", ""));
			return u == null ? new ArrayList<>() : out(find("addresses", "userid", u.get("userid"), "isdefault", "1"), ADDR);
		});
		m.put("GetMyDelivery", p -> out(find("addresses", "userid", p.getOrDefault("userid", "")), ADDR));
		m.put("AddMyDelivery", p -> {
			String u = p.getOrDefault("userid", ""), id = p.getOrDefault("id", "");
			Map<String, String> a = one("addresses", "id", id, "userid", u);
			if (one("users", "userid", u) == null || a == null && !id.isEmpty()) {
				return res("Column1", "0");
			}
			if ("1".equals(p.get("isdefault"))) {
				for (Map<String, String> o : find("addresses", "userid", u)) {
					o.put("isdefault", "0");
				}
			}
			set(a == null ? add("addresses", "id", "", "userid", u) : a, "receiver", p.get("receiver"), "telphone", p.get("telphone"), "address", p.get("address"), "isdefault", p.get("isdefault"));
			return res("Column1", a == null ? "1" : "2");
		});
		m.put("DeleteMyDelivery", p -> res("Column1", del("addresses", "id", p.get("id")) > 0 ? "1" : "0"));
		m.put("LoginVerify", p -> {
			String z = p.getOrDefault("zh", ""), pw = p.getOrDefault("password", "");
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> u : rows("users")) {
				if ((z.equals(u.get("username")) || z.equals(u.get("telphone"))) && pw.equalsIgnoreCase(u.get("password"))) {
					r.add(u);
				}
			}
			return out(r, "userid username codnum portrait");
		});
		m.put("GetSecQuestion", p -> out(rows("questions"), "id question"));
		m.put("RegistrationNew", p -> {
			String n = p.getOrDefault("username", ""), e = p.getOrDefault("email", "");
			if (n.isEmpty() || one("users", "username", n) != null || one("users", "telphone", p.get("telphone")) != null || !e.isEmpty() && one("users", "email", e) != null) {
				return res("tag", "0");
			}
			Map<String, String> u = add("users", "userid", "", "username", n, "password", p.get("password"), "telphone", p.get("telphone"), "email", e, "question", p.get("question"),
					"answer", p.get("answer"), "type", p.get("type"), "AreaNo", p.get("AreaNo"), "isseller", "0", "applyinfo", "", "sex", "男", "Nickname", n, "portrait", "pics/head.png");
			u.put("codnum", "U" + u.get("userid"));
			add("wallet", null, null, "userid", u.get("userid"), "Integral", "0", "commission", "0.00", "Bonus", "0.00", "Balance", "0.00");
			return out(Arrays.asList(with(u, "tag", "1")), "tag userid codnum username");
		});
		m.put("forgetPassword", p -> {
			Map<String, String> u = one("users", "username", p.getOrDefault("username", ""));
			return res("tag", u == null ? "1" : String.valueOf(p.get("email")).equals(u.get("email")) ? "3" : "2");
		});
		m.put("updatePassword", p -> {
			Map<String, String> u = one("users", "userid", p.getOrDefault("userid", ""));
			String t = u == null ? "1" : String.valueOf(p.get("oldpass")).equalsIgnoreCase(u.get("password")) ? "3" : "2";
			if (t.equals("3")) {
				u.put("password", p.get("password"));
			}
			return res("tag", t);
		});
		m.put("GetUserInfoById", p -> out(find("users", "userid", p.getOrDefault("userid", "")), "userid username codnum isseller applyinfo portrait sex telphone sellerCodnum"));
		m.put("GetUserinfo", p -> out(find("users", "userid", p.getOrDefault("userid", "")), "Nickname name sex birthday email portrait"));
		m.put("UpdatePortrait", p -> {
			String e = p.getOrDefault("email", "");
			Map<String, String> u = one("users", "userid", p.getOrDefault("userid", "")), o = e.isEmpty() ? null : one("users", "email", e);
			if (u == null || o != null && o != u) {
				return res("Column1", "2");
			}
			set(u, "portrait", p.get("portrait"), "Nickname", p.get("nickname"), "name", p.get("name"), "sex", p.get("sex"), "email", e, "birthday", p.get("birthday"));
			return res("Column1", "1");
		});
		m.put("ReturnPhoto", p -> {
			if (upload == null) {
				return new ArrayList<>();
			}
			String f = "upload/" + next() + ".jpg";
			files.put(f, upload);
			return res("path", f);
		});
		m.put("UpdateMySellerInfo", p -> {
			Map<String, String> u = one("users", "userid", p.getOrDefault("userid", "")), s = u == null ? null : one("sellers", "codnum", u.get("sellerCodnum"));
			if (s != null) {
				set(s, "sellerName", p.get("sellerName"), "adress", p.get("adress"), "shophour", p.get("shophours") + "-" + p.get("shophours2"), "profile", p.get("profile"),
						"perprice", p.get("perprice"), "discount", p.get("discount"), "servicePhone", p.get("servicePhone"));
			}
			return res("tag", s == null ? "0" : "1");
		});
		m.put("GetCompanyNews", p -> out(find("compnews", "sellercodnum", p.getOrDefault("sellercodnum", "")), "newsid image title time content"));
		m.put("GetCompanyNewsDetails", p -> out(find("compnews", "newsid", p.getOrDefault("newsid", "")), "title time image content"));
		m.put("GetCompanyDeptDetails", p -> out(find("depts", "id", p.getOrDefault("deptid", "")), "name image phone adress profile"));
		m.put("GetCompanyInfo", p -> out(find("yellowpages", "agentcodnum", p.getOrDefault("Agentcodnum", "")), "id image name Linkadress"));
		m.put("GetMyBottle", p -> {
			String u = p.getOrDefault("userid", "");
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> b : u.isEmpty() ? r : find("bottles", "2".equals(p.get("tab")) ? "picker" : "userid", u)) {
				Map<String, String> c = one("coupons", "couponNo", b.get("couponNo"));
				r.add(with(b, "type", c == null ? "聊天" : c.get("type"), "name", c == null ? "" : c.get("name")));
			}
			return out(r, "type name content time");
		});
	}

	public static Map<String, String> newOrder(String u, String s, String type, String total, String deliveryid) {
		return add("orders", "orderNo", "2016", "userid", u, "sellerCodnum", s, "type", type, "total", total, "postage", "0", "isneedeliver", "0",
				"deliveryid", deliveryid, "tag", "待支付", "ordertime", now(), "paytime", "null", "isRefund", "可退款", "discount", "0");
	}

	static List<Map<String, String>> order(Map<String, String> p, String gs, String ns, boolean cart) {
		String u = p.getOrDefault("userid", "");
		String[] ids = String.valueOf(gs).split(","), n = String.valueOf(ns).split(",");
		List<Map<String, String>> r = res("tag", "0"), gl = new ArrayList<>();
		for (int i = 0; i < ids.length && ids.length == n.length; i++) {
			Map<String, String> g = one("goods", "goodscodnum", ids[i]);
			double k = num(n[i]), lim = g == null ? 0 : num(g.get("purchamount"));
			if (g != null && k >= 1 && k <= num(g.get("amount")) && (lim <= 0 || k <= lim)) {
				gl.add(g);
			}
		}
		if (one("users", "userid", u) == null || gl.size() != ids.length) {
			return r;
		}
		Map<String, Map<String, String>> os = new LinkedHashMap<>();
		for (int i = 0; i < ids.length; i++) {
			Map<String, String> g = gl.get(i), c = one("cart", "userid", u, "goodscodnum", ids[i]), o = os.get(g.get("ShopCodnum"));
			if (o == null) {
				os.put(g.get("ShopCodnum"), o = newOrder(u, g.get("ShopCodnum"), "1".equals(g.get("tuan")) ? "团购" : "商品", "0", p.get("deliveryid")));
			}
			double k = num(n[i]);
			add("orderitems", null, null, "orderNo", o.get("orderNo"), "goodscodnum", ids[i], "commodity", g.get("commodity"), "Figure", g.get("MainFigure"),
					"price", g.get("price"), "orgprice", g.get("orgprice"), "amount", n[i]);
			o.put("total", f2(num(o.get("total")) + k * num(g.get("price"))));
			if ("1".equals(cart ? c == null ? "0" : c.get("isneedeliver") : p.get("isneedeliver"))) {
				set(o, "isneedeliver", "1", "postage", f2(Math.max(num(o.get("postage")), num(g.get("postage")))));
			}
			set(g, "amount", "" + (int) (num(g.get("amount")) - k), "purchase", "" + (int) (num(g.get("purchase")) + k));
			if (cart) {
				rows("cart").remove(c);
			}
		}
		r = res("tag", "1");
		for (Map<String, String> o : os.values()) {
			o.put("total", f2(num(o.get("total")) + num(o.get("postage"))));
			Map<String, String> v = new HashMap<>(o), s = one("sellers", "codnum", o.get("sellerCodnum"));
			v.putAll(s == null ? v : s);
			List<Map<String, String>> cs = coupons(o);
			v.put("withcoupon", cs.isEmpty() ? "0" : "1");
			if (cs.isEmpty()) {
				cs.add(new HashMap<>());
			}
			for (Map<String, String> c : cs) {
				Map<String, String> w = pick(v, "orderno=orderNo total sellercodnum=sellerCodnum sellername=sellerName postage isneedeliver perprice sellerDiscount=discount conschoice withcoupon");
				w.putAll(pick(c, "couponNo type name range Discount Bonus starttime endtime"));
				r.add(w);
			}
		}
		return r;
	}

	public static List<Map<String, String>> coupons(Map<String, String> o) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> c : find("coupons", "userid", o.get("userid"), "isused", "0", "sellercodnum", o.get("sellerCodnum"))) {
			if (("代金券".equals(c.get("type")) || "优惠券".equals(c.get("type"))) && num(c.get("range")) <= num(o.get("total"))) {
				r.add("优惠券".equals(c.get("type")) ? with(c, "Bonus", o.get("postage")) : c);
			}
		}
		return r;
	}

	public static final H pay = p -> {
		List<Map<String, String>> os = new ArrayList<>(), cs = new ArrayList<>();
		double due = 0;
		for (String s : p.getOrDefault("orderlist", "").split(";")) {
			String[] a = s.split(",");
			Map<String, String> o = one("orders", "orderNo", a[0]);
			if (o != null && !"待支付".equals(o.get("tag"))) {
				// 再次购买 hands an order already paid: it is bought again as a new order of the same seller, goods and total
				o = set(newOrder(o.get("userid"), o.get("sellerCodnum"), o.get("type"), o.get("total"), o.get("deliveryid")), "postage", o.get("postage"), "isneedeliver", o.get("isneedeliver"));
				for (Map<String, String> it : find("orderitems", "orderNo", a[0])) {
					rows("orderitems").add(with(it, "orderNo", o.get("orderNo")));
				}
			}
			if (o == null) {
				return res("tag", "0");
			}
			double t = num(o.get("total"));
			for (int i = 1; i < a.length; i++) {
				Map<String, String> c = one("coupons", "couponNo", a[i], "isused", "0");
				if (c == null) {
					return res("tag", "0");
				}
				t -= num("优惠券".equals(c.get("type")) ? o.get("postage") : c.get("Bonus"));
				cs.add(set(c, "orderNo", o.get("orderNo")));
			}
			due += Math.max(0, t);
			os.add(set(o, "discount", f2(Math.max(0, t) - num(o.get("total")))));
		}
		Map<String, String> w = one("wallet", "userid", os.get(0).get("userid"));
		if (w == null || num(w.get("Balance")) + 0.001 < due) {
			return res("tag", "0");
		}
		w.put("Balance", f2(num(w.get("Balance")) - due));
		add("walletlog", "id", "", "userid", w.get("userid"), "name", "订单支付", "total", f2(-due), "paytime", now(), "orderno", p.get("orderlist"), "tag", "2");
		for (Map<String, String> o : os) {
			set(o, "tag", "未消费", "paytime", now(), "paytype", "余额", "exchangecode", "" + (80000000 + next()));
		}
		for (Map<String, String> c : cs) {
			c.put("isused", "1");
		}
		return res("tag", "1");
	};
}
