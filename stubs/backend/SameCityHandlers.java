/** Stand-in for the app's backend server: its shake, bottles, same-city, courier, activities, forum, private-custom and about endpoints. */
package backend;

import static backend.Backend.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;

/**
 * 摇一摇、漂流瓶、同城服务、同城快递、同城活动、新闻论坛、私人订制、关于我们的接口
 */
public class SameCityHandlers {

	static final String COUPON_FIELDS = "codnum=sellercodnum sellername=sellerName name image type starttime endtime range Discount bonus=Bonus";
	static final String ACTIVITY_FIELDS = "id image title enrolling interestNumber EvaluatNumber starttime endtime adress Longitude Latitude sponsor supportCall limit profile equip Itinerary Reminder cost Label mytype";
	static final String PROJECT_FIELDS = "Projectid=id image projectName price purchase servicetime privateMan";
	static final String PRIVATE_MAN_FIELDS = "privateManid picture name level scope Praise MiddlePraise Bad totalOrders averagePrice goodat";

	public static void register(Map<String, H> m) {
		queryEndpoint(m, "GetPrivteType", "ptypes", "id Icon typename title subtopic", "agentcodnum", "Agentcodnum", "categoryname", "categoryname", "parent", "typename");
		queryEndpoint(m, "GetCityServiceCompanyInfo", "svcco", "citytype sellerName adress linkphone profile", "agentcodnum", "Agentcodnum");
		queryEndpoint(m, "GetCityExpressFeeStandard", "expressfee", "weight1 content1 WeightMoney1 Weight2 content2 WeightMoney2 Weight3 content3 WeightMoney3 Expeditefee image Prohibition profile linkphone", "agentcodnum", "Agentcodnum");
		queryEndpoint(m, "GetAboutUs", "agentinfo", "logo profile", "agentcodnum", "agentcodnum");
		queryEndpoint(m, "GetPrivateProfile", "agentinfo", "process valuepackage membershipcard", "agentcodnum", "agentcodnum");
		queryEndpoint(m, "GetMyCityExpress", "express", "orderno name=receiver telphone=receivephone tag", "userid", "Userid");
		queryEndpoint(m, "GetCityExpressDetails", "express", "orderno collecttime goodsname goodsWeight Expeditefee Delivery Deliveryphone Deliveryplace receiver receivephone Receivingland Total sender sendtime sendimage", "orderno", "orderno");
		queryEndpoint(m, "GetCityService", "citysvc", "userid Originatland Destination linkman telphone servicetime project type Require goodsname price", "userid", "Userid", "servicetype", "servicetype");
		queryEndpoint(m, "GetNewsForumReview", "newsreview", "newsid reviewerId reviewername Floor reviewtime Popularity contents portrait", "newsid", "newid");
		queryEndpoint(m, "GetPrivateProjectList", "projects", PROJECT_FIELDS, "privateType", "privateType", "agentcodnum", "AgentCodnum");
		queryEndpoint(m, "GetPrivateProjectByPrivateMan", "projects", PROJECT_FIELDS, "privateMan", "privateManid");
		queryEndpoint(m, "GetPrivateManDetails", "privatemen", PRIVATE_MAN_FIELDS, "privateManid", "privateManid");
		// MyMeiJia's tabs read a paid order not yet served (未消费) as 已消费 and a served one not yet reviewed (已消费) as 已送货未评价
		m.put("GetMyPrivateOrderList", p -> out(map(find("orders", "userid", p.getOrDefault("userid", ""), "type", "私人订制"),
				o -> with(o, "tag", Map.of("未消费", "已消费", "已消费", "已送货未评价").getOrDefault(o.get("tag"), o.get("tag")))),
				"image projectName servicetime serviceaddress name=manname telphone tag orderno=orderNo price=total typename privateProject privateMan"));
		m.put("GetPrivateManlist", p -> {
			String t = p.getOrDefault("privateType", "");
			return out(find("privatemen", "agentcodnum", p.getOrDefault("AgentCodnum", ""), "privateType", "0".equals(t) ? null : t), PRIVATE_MAN_FIELDS);
		});
		m.put("GetPrivateManEvaluate", p -> out(map(find("pmeval", "privateManid", p.getOrDefault("privateManid", "")), SameCityHandlers::withUser), "userid username portrait price EvaluatLevel EvaluatContent evalimage evaltime"));
		m.put("GetPrivateProjectDetails", p -> out(map(find("projects", "id", p.getOrDefault("Projectid", "")), j -> with(j, "evaluations", "" + find("pmeval", "Projectid", j.get("id")).size())),
				"Projectid=id image projectName price purchase privateMan servicetime limit keepdays details evaluations"));
		m.put("GetPrivateManUnusedTime", p -> {
			String id = p.getOrDefault("privateManid", "");
			Map<String, String> x = one("privatemen", "privateManid", id);
			List<Map<String, String>> r = new ArrayList<>();
			Calendar c = Calendar.getInstance();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd ");
			for (int d = 0; x != null && d < 7; d++, c.add(Calendar.DATE, 1)) {
				for (String h : x.get("hours").split(",")) {
					String s = f.format(c.getTime()) + h;
					r.add(set(new LinkedHashMap<>(), "servicetime", s, "enable", s.compareTo(now()) > 0 && one("orders", "privateMan", id, "servicetime", s) == null ? "1" : "0"));
				}
			}
			return r;
		});
		m.put("AddPrivateOrderNew", p -> {
			String u = p.getOrDefault("userid", ""), t = p.getOrDefault("servicetime", "");
			Map<String, String> j = one("projects", "id", p.getOrDefault("privateProject", "")), x = j == null ? null : one("privatemen", "privateManid", j.get("privateMan")),
					y = j == null ? null : one("ptypes", "id", j.get("privateType"));
			if (one("users", "userid", u) == null || x == null || !t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d") || one("orders", "privateMan", x.get("privateManid"), "servicetime", t) != null) {
				return reply("Column1", "0");
			}
			Map<String, String> o = Handlers.newOrder(u, j.get("sellerCodnum"), "私人订制", twoDecimals(num(j.get("price"))), "");
			put(set(o, "orderNo", "S" + o.get("orderNo"), "privateProject", j.get("id"), "privateMan", x.get("privateManid"), "manname", x.get("name"), "projectName", j.get("projectName"),
					"image", j.get("image"), "typename", y == null ? "" : y.get("parent")), p, "servicetime serviceaddress linkman telphone");
			add("orderitems", null, null, "orderNo", o.get("orderNo"), "goodscodnum", j.get("id"), "commodity", j.get("projectName"), "Figure", j.get("image"), "price", j.get("price"),
					"orgprice", j.get("price"), "amount", "1");
			j.put("purchase", "" + (int) (num(j.get("purchase")) + 1));
			return out(Arrays.asList(with(o, "Column1", "1")), "Column1 orderNo je=total goodsname=projectName");
		});
		m.put("PrivateProjectOrderPayNew", Handlers.pay);
		m.put("GetShakeResult", p -> {
			String u = p.getOrDefault("userid", ""), d = now().substring(0, 10);
			List<Map<String, String>> l = find("shakelog", "userid", u), z = new ArrayList<>();
			if (find("shakelog", "userid", u, "day", d).size() >= 10) {
				return reply("msg", "今日的摇一摇次数已经用完");
			}
			for (Map<String, String> x : find("prizes", "agentcodnum", p.getOrDefault("agentcodnum", ""))) {
				if (num(x.get("amount")) > 0) {
					z.add(x);
				}
			}
			int i = l.size() % (z.size() + 1);
			add("shakelog", null, null, "userid", u, "day", d);
			return out(Arrays.asList(i < z.size() ? with(withSellerName(z.get(i)), "msg", "null") : set(new HashMap<>(), "msg", "null", "type", "null")), "msg id " + COUPON_FIELDS);
		});
		m.put("HandleShakeResult", p -> {
			String u = p.getOrDefault("userid", ""), id = p.getOrDefault("couponid", "");
			Map<String, String> z = one("prizes", "id", id);
			if (one("users", "userid", u) == null || z == null || num(z.get("amount")) < 1 || one("coupons", "userid", u, "prize", id) != null) {
				return reply("tag", "0");
			}
			z.put("amount", "" + (int) (num(z.get("amount")) - 1));
			if (!"广告".equals(z.get("type"))) {
				add("coupons", "couponNo", "Q", "userid", u, "prize", id, "isused", "0", "orderNo", "", "Instructions", "满" + z.get("range") + "元可用")
						.putAll(pick(z, "type name range Bonus Discount starttime endtime sellercodnum image"));
			}
			return reply("tag", "1");
		});
		m.put("ShareCoupon", p -> {
			String u = p.getOrDefault("userid", "");
			boolean ok = one("users", "userid", u) != null && one("prizes", "id", p.getOrDefault("couponNo", "")) != null;
			if (ok) {
				add("shares", "id", "", "userid", u, "couponNo", p.get("couponNo"), "sharetype", p.get("sharetype"));
			}
			return reply("tag", ok ? "1" : "0");
		});
		m.put("ThrowMyBottle", p -> {
			String u = p.getOrDefault("userid", ""), n = p.getOrDefault("couponNo", ""), t = p.getOrDefault("content", "");
			Map<String, String> c = one("coupons", "couponNo", n, "userid", u, "isused", "0");
			String e = one("users", "userid", u) == null ? "请先登录" : !n.isEmpty() && c == null ? "该券已使用或不存在" : n.isEmpty() && t.isEmpty() ? "瓶子里什么也没有" : "";
			if (e.isEmpty()) {
				if (c != null) {
					c.put("userid", "");
				}
				add("bottles", "throwid", "", "agentcodnum", agent(u), "userid", u, "couponNo", n, "content", t, "picker", "", "reply", "", "time", now());
			}
			return reply("tag", e.isEmpty() ? "1" : "0", "msg", e);
		});
		m.put("GetThrowResult", p -> {
			String u = p.getOrDefault("userid", "");
			for (Map<String, String> b : find("bottles", "agentcodnum", p.getOrDefault("agentcodnum", ""), "picker", "")) {
				if (!b.get("userid").equals(u)) {
					b.put("picker", u);
					Map<String, String> c = one("coupons", "couponNo", b.get("couponNo")), v = c == null ? set(new HashMap<>(), "type", "聊天", "couponid", b.get("throwid")) : with(withSellerName(c), "couponid", c.get("couponNo"));
					v.putAll(withUser(b));
					return out(Arrays.asList(v), "couponid " + COUPON_FIELDS + " couponNo throwid throwuser=userid throwusername=username content");
				}
			}
			return new ArrayList<>();
		});
		m.put("HandleThrowResult", p -> {
			String u = p.getOrDefault("userid", ""), lb = p.getOrDefault("lb", "");
			Map<String, String> b = one("bottles", "throwid", p.getOrDefault("throwid", ""), "picker", u), c = b == null ? null : one("coupons", "couponNo", b.get("couponNo"), "userid", "");
			if (b == null || u.isEmpty() || lb.equals("1") && c == null) {
				return reply("tag", "0", "msg", "瓶子已经不在了");
			}
			if (lb.equals("1")) {
				c.put("userid", u);
				rows("bottles").remove(b);
			}
			set(b, "picker", lb.equals("2") ? "" : u, "reply", p.getOrDefault("replycontent", ""));
			return reply("tag", "1", "msg", lb.equals("1") ? "领取成功，已放入我的优惠券" : lb.equals("2") ? "瓶子已扔回大海" : "");
		});
		m.put("AddCityService", p -> {
			if (one("users", "userid", p.getOrDefault("userid", "")) == null || one("ptypes", "categoryname", "同城服务", "typename", p.getOrDefault("servicetype", "")) == null) {
				return reply("Column1", "0");
			}
			put(add("citysvc", "id", ""), p, "areano servicetype userid Originatland Destination linkman telphone servicetime project goodsname price type Require");
			return reply("Column1", "1");
		});
		m.put("AddCityExpressNew", p -> {
			String u = p.getOrDefault("userid", "");
			Map<String, String> f = one("expressfee", "agentcodnum", p.getOrDefault("agentcodnum", ""));
			double w = num(p.get("goodsWeight")), w2 = f == null ? 0 : num(f.get("Weight2")), m2 = f == null ? 0 : num(f.get("WeightMoney2"));
			if (f == null || one("users", "userid", u) == null || w <= 0 || p.getOrDefault("goodsname", "").isEmpty()) {
				return out(reply("Column1", "0"), "Column1 orderNo je goodsname");
			}
			double t = w < num(f.get("weight1")) ? num(f.get("WeightMoney1")) : w < w2 ? m2 : m2 + Math.ceil((w - w2) / num(f.get("Weight3"))) * num(f.get("WeightMoney3"));
			String x = twoDecimals(num(p.get("Expeditefee")) > 0 ? num(f.get("Expeditefee")) : 0);
			Map<String, String> o = put(add("express", "orderno", "T", "userid", u, "Expeditefee", x, "Total", twoDecimals(t + num(x)), "tag", "未支付", "sender", "", "sendtime", "", "sendimage", ""), p,
					"collecttime goodsname goodsWeight areaNo Delivery Deliveryphone Deliveryplace Receivingland receiver receivephone agentcodnum");
			return out(Arrays.asList(with(o, "Column1", "1")), "Column1 orderNo=orderno je=Total goodsname");
		});
		m.put("CityExpressOrderPayNew", p -> {
			List<Map<String, String>> os = new ArrayList<>();
			double due = 0;
			for (String s : p.getOrDefault("orderlist", "").split(";")) {
				Map<String, String> o = one("express", "orderno", s.split(",")[0], "tag", "未支付");
				if (o == null) {
					return reply("tag", "0");
				}
				due += num(o.get("Total"));
				os.add(o);
			}
			if (!Handlers.debit(os.get(0).get("userid"), due, "同城快递", p.get("orderlist"))) {
				return reply("tag", "0");
			}
			for (Map<String, String> o : os) {
				set(o, "tag", "待发货", "paytime", now());
			}
			return reply("tag", "1");
		});
		m.put("CityExpressConfirmReceipt", p -> reply("Column1", step(p, "待收货", "待评价") == null ? "0" : "1"));
		m.put("AddCityExpressEvaluation", p -> {
			Map<String, String> o = step(p, "待评价", "已完成");
			if (o != null) {
				add("expresseval", "id", "", "agentcodnum", o.get("agentcodnum"), "userid", o.get("userid"), "orderNo", o.get("orderno"), "evaltime", now(), "starlevle", p.get("EvaluatLevel"),
						"contents", p.get("EvaluatContent"), "image", p.get("image"));
			}
			return reply("Column1", o == null ? "0" : "1");
		});
		m.put("GetExpressCompanyEvaluation", p -> out(map(find("expresseval", "agentcodnum", p.getOrDefault("Agentcodnum", "")), SameCityHandlers::withUser), "username evaltime starlevle contents image portrait"));
		m.put("GetCityActivity", p -> out(map(find("cityacts", "agentcodnum", p.getOrDefault("AgentCodnum", "")), a -> withActivityCounts(a, p.getOrDefault("userid", ""))), ACTIVITY_FIELDS));
		m.put("GetCityActivityDetails", p -> out(map(find("cityacts", "id", p.getOrDefault("Id", "")), a -> withActivityCounts(a, p.getOrDefault("userid", ""))), ACTIVITY_FIELDS));
		m.put("getmyCityActivityNew", p -> {
			String u = p.getOrDefault("userid", ""), t = p.getOrDefault("type", "");
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> a : rows("cityacts")) {
				if (t.equals("2") ? u.equals(a.get("sponsorid")) : one("actrel", "activityid", a.get("id"), "userid", u, "k", t.equals("1") ? "1" : "2") != null) {
					r.add(withActivityCounts(a, u));
				}
			}
			return out(page(r, p.get("pageNum"), 5), "id image title adress Activitytype=mytype starttime endtime Label");
		});
		m.put("AddCityActivityInterestOrEnroll", p -> {
			String u = p.getOrDefault("userid", ""), id = p.getOrDefault("activityId", ""), k = p.getOrDefault("type", "");
			Map<String, String> a = one("cityacts", "id", id);
			String e = one("users", "userid", u) == null ? "请先登录" : a == null || !k.matches("[12]") ? "活动不存在" : a.get("endtime").compareTo(now()) < 0 ? "活动已经结束"
					: one("actrel", "activityid", id, "userid", u, "k", k) != null ? "您已经" + (k.equals("1") ? "感兴趣" : "报名") + "了"
					: k.equals("2") && num(a.get("limit")) > 0 && find("actrel", "activityid", id, "k", "2").size() >= num(a.get("limit")) ? "报名人数已满" : "";
			if (e.isEmpty()) {
				add("actrel", null, null, "activityid", id, "userid", u, "k", k, "time", now());
			}
			return reply("tag", e.isEmpty() ? "1" : "0", "errmsg", e);
		});
		m.put("GetCityActivityEnrollerOrInterester", p -> out(map(find("actrel", "activityid", p.getOrDefault("id", ""), "k", "1".equals(p.get("type")) ? "2" : "1"), SameCityHandlers::withUser), "userid username sj=time telphone"));
		m.put("GetCityActivityReview", p -> out(map(find("actreview", "activityid", p.getOrDefault("activityid", "")), SameCityHandlers::withUser), "id portrait username parentid reviewtime contents image"));
		m.put("AddCityActivityReview", p -> {
			String u = p.getOrDefault("userid", "");
			Map<String, String> a = one("cityacts", "id", p.getOrDefault("activityid", ""));
			String c = one("users", "userid", u) == null || a == null || p.getOrDefault("contents", "").isEmpty() ? "0" : a.get("endtime").compareTo(now()) > 0 ? "2" : "1";
			if (c.equals("1")) {
				put(add("actreview", "id", "", "reviewtime", now()), p, "activityid userid parentid contents image");
			}
			return reply("Column1", c);
		});
		m.put("AddCityActivity", p -> {
			String u = p.getOrDefault("sponsor", ""), id = p.getOrDefault("id", "");
			Map<String, String> a = one("cityacts", "id", id, "sponsorid", u);
			String e = one("users", "userid", u) == null ? "请先登录" : !id.isEmpty() && a == null ? "活动不存在" : p.getOrDefault("title", "").isEmpty() ? "活动名称不能为空"
					: p.getOrDefault("endtime", "").compareTo(p.getOrDefault("starttime", "")) < 0 ? "结束时间不能早于开始时间" : "";
			if (!e.isEmpty()) {
				return reply("Column1", "0", "errmsg", e);
			}
			put(a == null ? add("cityacts", "id", "", "sponsorid", u, "agentcodnum", agent(u)) : a, p, "title starttime endtime adress limit cost profile supportCall Reminder Itinerary equip Latitude Longitude image")
					.put("Label", p.getOrDefault("label", ""));
			return reply("Column1", "1", "errmsg", a == null ? "发布成功" : "修改成功");
		});
		m.put("DelMyCityActivity", p -> {
			String id = p.getOrDefault("CityActivityId", ""), u = p.getOrDefault("userid", "");
			int n = del("cityacts", "id", id, "sponsorid", u);
			if (n > 0) {
				del("actrel", "activityid", id);
			}
			return reply("tag", n + del("actrel", "activityid", id, "userid", u) > 0 ? "1" : "0");
		});
		m.put("GetNewsForumList", p -> {
			String t = p.getOrDefault("newstype", "");
			return out(map(find("news", "agentcodnum", p.getOrDefault("agentcodnum", p.getOrDefault("AgentCodnum", "")), "newstype", t.isEmpty() ? null : t), SameCityHandlers::news),
					"newsid image title sponsor starttime Popularity Reply");
		});
		m.put("GetNewsForumContent", p -> {
			List<Map<String, String>> l = find("news", "newsid", p.getOrDefault("newid", ""));
			for (Map<String, String> n : l) {
				n.put("Popularity", "" + (int) (num(n.get("Popularity")) + 1));
			}
			return out(map(l, SameCityHandlers::news), "newsid title content sponsor starttime Popularity Reply portrait image");
		});
	}

	/** 按参数查一张表：cp 为 列,参数名…（参数名以 = 开头时为定值） */
	static void queryEndpoint(Map<String, H> m, String name, String t, String f, String... cp) {
		m.put(name, p -> {
			String[] kv = cp.clone();
			for (int i = 1; i < kv.length; i += 2) {
				kv[i] = kv[i].startsWith("=") ? kv[i].substring(1) : p.getOrDefault(kv[i], "");
			}
			return out(find(t, kv), f);
		});
	}

	static List<Map<String, String>> map(List<Map<String, String>> l, Function<Map<String, String>, Map<String, String>> f) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> x : l) {
			r.add(f.apply(x));
		}
		return r;
	}

	/** 把请求中的这些参数写进行 */
	static Map<String, String> put(Map<String, String> r, Map<String, String> p, String cols) {
		for (String c : cols.split(" ")) {
			r.put(c, p.getOrDefault(c, ""));
		}
		return r;
	}

	/** 行并上其 userid 的用户名、头像、电话 */
	static Map<String, String> withUser(Map<String, String> r) {
		Map<String, String> u = one("users", "userid", r.get("userid"));
		return u == null ? r : with(r, "username", u.get("username"), "portrait", u.get("portrait"), "telphone", u.get("telphone"));
	}

	static Map<String, String> withSellerName(Map<String, String> c) {
		Map<String, String> s = one("sellers", "codnum", c.get("sellercodnum"));
		return with(c, "sellerName", s == null ? "" : s.get("sellerName"));
	}

	static String agent(String u) {
		Map<String, String> x = one("users", "userid", u), a = x == null ? null : one("areas", "AreaNo", x.get("AreaNo"));
		return a == null ? "" : a.get("AgentCodnum");
	}

	static Map<String, String> news(Map<String, String> n) {
		return with(n, "Reply", "" + find("newsreview", "newsid", n.get("newsid")).size());
	}

	/** 活动行并上人数、评价数、发起人名和该用户与活动的关系 */
	static Map<String, String> withActivityCounts(Map<String, String> a, String u) {
		String id = a.get("id"), k = one("actrel", "activityid", id, "userid", u, "k", "2") != null ? "我参与" : one("actrel", "activityid", id, "userid", u, "k", "1") != null ? "我感兴趣" : "";
		Map<String, String> s = one("users", "userid", a.get("sponsorid"));
		return with(a, "enrolling", "" + find("actrel", "activityid", id, "k", "2").size(), "interestNumber", "" + find("actrel", "activityid", id, "k", "1").size(),
				"EvaluatNumber", "" + find("actreview", "activityid", id).size(), "sponsor", s == null ? "" : s.get("username"), "mytype", a.get("sponsorid").equals(u) ? "我发起" : k);
	}

	/** 用户的快递单从状态 from 改到 to；没有这样的单时 null */
	static Map<String, String> step(Map<String, String> p, String from, String to) {
		Map<String, String> o = one("express", "orderno", p.getOrDefault("orderNo", ""), "userid", p.getOrDefault("userid", ""), "tag", from);
		if (o != null) {
			o.put("tag", to);
		}
		return o;
	}
}
