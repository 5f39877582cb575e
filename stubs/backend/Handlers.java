/** Stand-in for the app's backend server: its start, home, discovery, goods, cart, orders, payment, account, my orders, reviews,
 * favourites, wallet, coupons, my store, store pages and group-buy endpoints. */
package backend;

import static backend.Backend.*;

import java.util.*;

import org.json.JSONArray;

/**
 * 启动、首页、发现、商品、购物车、下单、支付、账户、我的订单、评价、收藏、钱包、优惠券、我的店铺、店铺页、团购的接口
 */
public class Handlers {

	static final String SELLER = "sellerid=codnum sellerFigure sellerName profile perprice discount adress Longitude Latitude type IndustryType location reorder score conschoice";
	static final String ADDR = "id receiver telphone address isdefault";
	static final String[] STATE_TAGS = { "", "待支付", "未消费", "已送货 已消费 已送货未评价 已评价", "已送货 已消费 已送货未评价", "退款单" };
	static final String ORDER_FIELDS = "orderNo ordertime type total tag Express ExpressNo sellerName exchangecode postage isneedeliver isRefund discount refundMsg goodsinfo";
	static final String EVAL_FIELDS = "goodscodnum sellercodnum username portrait StarLevle starlevle=StarLevle evaltime contents image MainFigure commodity price amount";
	static final String PRIZE_FIELDS = "id type tag=type name image Progressive amount Surplus used unused bonus=Bonus commission date range instructions";
	static final String GOODS_FIELDS = "codnum=goodscodnum goodscodnum ShopCodnum MainFigure commodity title resume=profile profile memo price orgprice purchase purchamount amount Browse=browse reorder goodstype isoff";
	static final String STORE_FIELDS = "codnum sellerName name=sellerName APPname APPicon adress servicePhone phone=servicePhone profile IndustryType IndustryCode=IndustryType shophour perprice discount Longitude Latitude type sellerFigure WifiName WifiPassword";
	static final String TUAN_FIELDS = "goodscodnum MainFigure commodity profile price orgprice purchase IndustryType location reorder Browse=browse amount score purchamount Longitude Latitude distance";

	public static void register(Map<String, H> m) {
		m.put("getCityAndAgentCode", p -> out(find("areas", "AreaName", p.get("areaName")), "areaNo=AreaNo codnum=AgentCodnum latitude longtitude"));
		m.put("AddLoginfo", p -> {
			add("loginfo", "id", "", "userid", p.get("userid"), "areano", p.get("areano"), "MACode", p.get("MACode"), "time", now());
			return reply("tag", "1");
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
				Map<String, String> v = withSeller(g);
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
					r.add(with(s, "distance", twoDecimals(distanceKm(s, p.get("fromX"), p.get("fromY")))));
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
					r.add(with(s ? x : withSeller(x), "tab", a.get("tab")));
				}
			}
			return out(r, s ? "tab codnum sellerFigure sellerName profile perprice discount adress Longitude Latitude type IndustryType location reorder score"
					: "tab codnum=goodscodnum goodscodnum commodity title profile orgprice price amount purchase MainFigure IndustryType location reorder score Browse=browse Longitude Latitude");
		});
		m.put("GetGoodsDetails", p -> {
			String n = "" + find("cart", "userid", p.getOrDefault("userID", "")).size();
			Map<String, String> g = one("goods", "goodscodnum", p.getOrDefault("goodsid", ""));
			if (g == null) {
				return "".equals(p.getOrDefault("goodsid", "")) ? reply("cartnum", n) : new ArrayList<>();
			}
			g.put("browse", "" + (int) (num(g.get("browse")) + 1));
			return out(Arrays.asList(with(withSeller(g), "cartnum", n, "image", g.getOrDefault("image", "").replaceAll("(^|;)(?!http)(?=[^;])", "$1" + URL))),
					"goodsid=goodscodnum ShopCodnum MainFigure image commodity title profile details memo goods price orgprice browse purchamount amount purchase goodsparameters score isdelivery isfs postage IndustryType purchdate Longitude Latitude sellerName adress type codnum sellerprofile servicePhone cartnum");
		});
		m.put("GetGoodsDetailsByCodnum", p -> out(find("goods", "goodscodnum", p.getOrDefault("goodcodnum", "")),
				"MainFigure=image goodcodnum=goodscodnum ShopCodnum commodity profile price amount purchamount isdelivery isfs postage starttime endtime goodsparameters details"));
		m.put("AddMyCollect", p -> {
			String u = p.getOrDefault("userid", "");
			if (one("users", "userid", u) == null) {
				return reply("Column1", "0");
			}
			if (del("collects", "userid", u, "bm", p.get("bm"), "type", p.get("type")) > 0) {
				return reply("Column1", "2");
			}
			add("collects", "id", "", "userid", u, "bm", p.get("bm"), "type", p.get("type"), "time", now());
			return reply("Column1", "1");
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
			return reply("Column1", c);
		});
		m.put("GetMyShopingCartList", p -> {
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> c : find("cart", "userid", p.getOrDefault("userid", ""))) {
				Map<String, String> g = one("goods", "goodscodnum", c.get("goodscodnum"));
				if (g != null) {
					r.add(with(withSeller(g), "myamount", c.get("myamount"), "isneedeliver", c.get("isneedeliver"), "purchamount", num(g.get("purchamount")) > 0 ? g.get("purchamount") : ""));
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
			return reply("tag", n > 0 ? "1" : "0");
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
				return reply("tag", "0", "orderNo", "");
			}
			return reply("tag", "1", "orderNo", newOrder(u, s, "直接付款", twoDecimals(num(p.get("total"))), "").get("orderNo"));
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
				return reply("Column1", "0");
			}
			if ("1".equals(p.get("isdefault"))) {
				for (Map<String, String> o : find("addresses", "userid", u)) {
					o.put("isdefault", "0");
				}
			}
			set(a == null ? add("addresses", "id", "", "userid", u) : a, "receiver", p.get("receiver"), "telphone", p.get("telphone"), "address", p.get("address"), "isdefault", p.get("isdefault"));
			return reply("Column1", a == null ? "1" : "2");
		});
		m.put("DeleteMyDelivery", p -> reply("Column1", del("addresses", "id", p.get("id")) > 0 ? "1" : "0"));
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
				return reply("tag", "0");
			}
			Map<String, String> u = add("users", "userid", "", "username", n, "password", p.get("password"), "telphone", p.get("telphone"), "email", e, "question", p.get("question"),
					"answer", p.get("answer"), "type", p.get("type"), "AreaNo", p.get("AreaNo"), "isseller", "0", "applyinfo", "", "sex", "男", "Nickname", n, "portrait", "pics/head.png");
			u.put("codnum", "U" + u.get("userid"));
			add("wallet", null, null, "userid", u.get("userid"), "Integral", "0", "commission", "0.00", "Bonus", "0.00", "Balance", "0.00");
			return out(Arrays.asList(with(u, "tag", "1")), "tag userid codnum username");
		});
		m.put("forgetPassword", p -> {
			Map<String, String> u = one("users", "username", p.getOrDefault("username", ""));
			return reply("tag", u == null ? "1" : String.valueOf(p.get("email")).equals(u.get("email")) ? "3" : "2");
		});
		m.put("updatePassword", p -> {
			Map<String, String> u = one("users", "userid", p.getOrDefault("userid", ""));
			String t = u == null ? "1" : String.valueOf(p.get("oldpass")).equalsIgnoreCase(u.get("password")) ? "3" : "2";
			if (t.equals("3")) {
				u.put("password", p.get("password"));
			}
			return reply("tag", t);
		});
		m.put("GetUserInfoById", p -> out(find("users", "userid", p.getOrDefault("userid", "")), "userid username codnum isseller applyinfo portrait sex telphone sellerCodnum"));
		m.put("GetUserinfo", p -> out(find("users", "userid", p.getOrDefault("userid", "")), "Nickname name sex birthday email portrait"));
		m.put("UpdatePortrait", p -> {
			String e = p.getOrDefault("email", "");
			Map<String, String> u = one("users", "userid", p.getOrDefault("userid", "")), o = e.isEmpty() ? null : one("users", "email", e);
			if (u == null || o != null && o != u) {
				return reply("Column1", "2");
			}
			set(u, "portrait", p.get("portrait"), "Nickname", p.get("nickname"), "name", p.get("name"), "sex", p.get("sex"), "email", e, "birthday", p.get("birthday"));
			return reply("Column1", "1");
		});
		m.put("ReturnPhoto", p -> {
			if (upload == null) {
				return new ArrayList<>();
			}
			String f = "upload/" + next() + ".jpg";
			files.put(f, upload);
			return reply("path", f);
		});
		m.put("UpdateMySellerInfo", p -> {
			Map<String, String> u = one("users", "userid", p.getOrDefault("userid", "")), s = u == null ? null : one("sellers", "codnum", u.get("sellerCodnum"));
			if (s != null) {
				set(s, "sellerName", p.get("sellerName"), "adress", p.get("adress"), "shophour", p.get("shophours") + "-" + p.get("shophours2"), "profile", p.get("profile"),
						"perprice", p.get("perprice"), "discount", p.get("discount"), "servicePhone", p.get("servicePhone"));
			}
			return reply("tag", s == null ? "0" : "1");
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
		m.put("GetMyOrderlistNew", p -> list("userid", param(p, "userid"), p));
		m.put("GetSellerOrderListNew", p -> list("sellerCodnum", shop(param(p, "userid")), p));
		// MyGroups knows a delivered order not yet reviewed as 已送货未评价 (the order lists of GetMyOrderlistNew as 已送货)
		m.put("GetMyOrderlist", p -> out(page(SameCityHandlers.map(lines(orders("userid", param(p, "userid"), p.get("tag"))), o -> with(o, "tag", "已送货".equals(o.get("tag")) ? "已送货未评价" : o.get("tag"))), p.get("pageNum"), 5),
				"orderNo ordertime paytime type total isreceipt tag paytype Express ExpressNo goodscodnum Figure commodity price amount sellerName"));
		m.put("GetMyOrderListDetails", p -> out(lines(find("orders", "orderNo", param(p, "orderNo"))),
				"goodscodnum Figure commodity price orgprice amount sellerCodnum sellerName name=sellerName servicePhone total discount isneedeliver tag userid posttype postage ordertime exchangecode Express ExpressNo receiver telphone address memo refundMsg orderNo servicetime serviceaddress"));
		m.put("DelMyOrderList", p -> {
			del("orderitems", "orderNo", param(p, "orderno"));
			return flagReply("tag", del("orders", "orderNo", param(p, "orderno")) > 0);
		});
		m.put("delmyorderlist", p -> flagReply("tag", del("express", "orderno", param(p, "orderno")) > 0));
		m.put("ApplyOrderRefundNew", p -> {
			Map<String, String> o = one("orders", "orderNo", param(p, "orderno"), "userid", param(p, "AddUserID"), "isRefund", "可退款");
			if (o == null || "待支付".equals(o.get("tag"))) {
				return flagReply("tag", false);
			}
			set(o, "tag", "退款单", "isRefund", "不可退款", "refundState", "退款审核中", "RefundReason", p.get("RefundReason"), "returnMoney", p.get("returnMoney"));
			return flagReply("tag", true);
		});
		m.put("AddGoodsEvaluation", p -> {
			String u = param(p, "userid"), d = "-DIV-";
			String[] gs = param(p, "goodscodnum").split(d), ss = param(p, "StarLevle").split(d), cs = param(p, "contents").split(d, -1), is = param(p, "image").split(d, -1);
			List<Map<String, String>> r = new ArrayList<>();
			for (int i = 0; i < gs.length; i++) {
				Map<String, String> g = one("goods", "goodscodnum", gs[i]), it = null;
				Map<String, String> po = one("orders", "userid", u, "orderNo", param(p, "orderNo"), "type", "私人订制");
				if (g == null && po != null && one("orderitems", "orderNo", po.get("orderNo"), "goodscodnum", gs[i]) != null) {
					g = row("ShopCodnum", po.get("sellerCodnum"));
				}
				String s = i < ss.length ? ss[i] : "";
				if (one("users", "userid", u) == null || g == null || num(s) < 1 || num(s) > 5) {
					r.addAll(flagReply("Column1", false));
					continue;
				}
				for (Map<String, String> o : find("orders", "userid", u, "orderNo", p.get("orderNo"))) {
					Map<String, String> x = one("orderitems", "orderNo", o.get("orderNo"), "goodscodnum", gs[i]);
					if (x != null && hasState("4", o)) {
						o.put("tag", "已评价");
						it = x;
					}
				}
				add("evals", "id", "", "userid", u, "goodscodnum", gs[i], "sellercodnum", g.get("ShopCodnum"), "StarLevle", s, "contents", i < cs.length ? cs[i] : "",
						"image", pics(i < is.length ? is[i] : ""), "evaltime", now(), "amount", it == null ? "1" : it.get("amount"));
				r.addAll(flagReply("Column1", true));
			}
			return r;
		});
		m.put("AddSellerEvaluation", p -> {
			String s = param(p, "StarLevle");
			if (one("users", "userid", param(p, "userid")) == null || one("sellers", "codnum", param(p, "sellercodnum")) == null || num(s) < 1 || num(s) > 5) {
				return flagReply("Column1", false);
			}
			add("evals", "id", "", "userid", p.get("userid"), "goodscodnum", "", "sellercodnum", p.get("sellercodnum"), "StarLevle", s, "contents", param(p, "contents"),
					"image", pics(param(p, "image")), "evaltime", now());
			return flagReply("Column1", true);
		});
		m.put("GetEvaluationByGoodsCodnumNew", p -> evals(p, "goodscodnum"));
		m.put("GetSellerEvaluationNew", p -> evals(p, "sellercodnum"));
		m.put("GetMyEvaluationNew", p -> evals(p, "userid"));
		m.put("GetMyCollect", p -> {
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> c : find("collects", "userid", param(p, "userid"))) {
				String t = c.get("type"), b = c.get("bm");
				Map<String, String> g = "3".equals(t) ? null : one("goods", "goodscodnum", b), s = one("sellers", "codnum", g == null ? b : g.get("ShopCodnum"));
				if (s != null) {
					r.add(merge(g, s, row("T", "1".equals(t) ? "商品" : "2".equals(t) ? "团购" : "商家", "Figure", g == null ? s.get("sellerFigure") : g.get("MainFigure"), "goodscodnum", b)));
				}
			}
			return out(r, "Figure goodscodnum commodity orgprice price purchase amount type=T sellerCodnum=codnum sellername=sellerName sellertype=type sellerprofile=profile sellerprice=perprice selleradress=adress discount");
		});
		m.put("GetMyCoupon", p -> {
			String u = idParam(p, "userID");
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> c : find("coupons", "userid", u, "type", param(p, "type"), "isused", "0")) {
				r.add(merge(one("sellers", "codnum", c.get("sellercodnum")), c));
			}
			for (Map<String, String> l : lines(find("orders", "userid", u, "type", "团购", "tag", "未消费"))) {
				r.add(merge(one("goods", "goodscodnum", l.get("goodscodnum")), l, row("couponNo", l.get("exchangecode"), "image", l.get("Figure"), "Instructions", "到店出示券码消费")));
			}
			return out(r, "image sellername=sellerName orgprice groupprice=price amount couponNo telphone=servicePhone address=adress starttime endtime Instructions");
		});
		m.put("GetMyCouponNew", p -> {
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> c : page(find("coupons", "userid", idParam(p, "userid"), "type", p.get("type"), "isused", "0"), p.get("pageNum"), 5)) {
				r.add(merge(one("sellers", "codnum", c.get("sellercodnum")), c));
			}
			return out(r, "image sellername=sellerName name type Discount Bonus range starttime endtime telphone=servicePhone address=adress couponNo Instructions");
		});
		m.put("GetDetailByCouponNo", p -> {
			Map<String, String> c = one("coupons", "couponNo", param(p, "couponNo")), s = c == null ? null : one("sellers", "codnum", c.get("sellercodnum"));
			return c == null ? new ArrayList<>() : out(Arrays.asList(merge(s, one("prizes", "sellercodnum", c.get("sellercodnum"), "name", c.get("name")), c,
					row("sellertype", s == null ? "1" : s.get("type"), "Effectime", c.get("starttime") + " 至 " + c.get("endtime"), "enable", "0".equals(c.get("isused")) ? "1" : "0"))),
					"image sellercodnum sellertype sellername=sellerName name couponNo Effectime Discount telphone=servicePhone address=adress commission purchamount range Instructions enable");
		});
		m.put("GetDetailByCouponId", p -> out(kinds("id", param(p, "couponId")), PRIZE_FIELDS));
		m.put("GetMySellerCouponListNew", p -> out(page(kinds("sellercodnum", param(p, "sellercodnum")), p.get("pageNum"), 5), PRIZE_FIELDS));
		m.put("VeriCoupon", p -> {
			Map<String, String> c = one("coupons", "couponNo", param(p, "couponNo"), "sellercodnum", param(p, "sellercodnum"), "isused", "0");
			if (c == null) {
				return reply("tag", "0", "msg", "券码无效或已使用");
			}
			c.put("isused", param(p, "isused"));
			return reply("tag", "1");
		});
		m.put("GetMyWinticket", p -> {
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> c : find("coupons", "userid", idParam(p, "userid"))) {
				if (c.get("prize") != null) {
					r.add(c);
				}
			}
			return out(r, "image name couponNo");
		});
		m.put("GetIntegralDetails", p -> out(find("walletlog", "userid", param(p, "userid"), "type", param(p, "type")), "name total paytime orderno Integral=total"));
		m.put("GetMyIncomeDetailsNew", p -> {
			String t = param(p, "tag");
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> l : find("walletlog", "userid", param(p, "userid"), "tag", t.equals("0") ? null : t)) {
				if (l.get("type") == null) {
					r.add(l);
				}
			}
			r.sort((a, b) -> b.get("paytime").compareTo(a.get("paytime")));
			return out(page(r, p.get("pageNum"), 10), "name total paytime");
		});
		m.put("IntegralExchange", p -> {
			Map<String, String> w = one("wallet", "userid", param(p, "userid"));
			double n = num(p.get("Integral"));
			if (w == null || n <= 0 || n > num(w.get("Integral"))) {
				return flagReply("tag", false);
			}
			set(w, "Integral", "" + (int) (num(w.get("Integral")) - n), "Balance", twoDecimals(num(w.get("Balance")) + n / 100));
			add("walletlog", "id", "", "userid", w.get("userid"), "name", "积分兑换", "total", "-" + (int) n, "paytime", now(), "orderno", "", "tag", "2", "type", "积分");
			add("walletlog", "id", "", "userid", w.get("userid"), "name", "积分兑换", "total", twoDecimals(n / 100), "paytime", now(), "orderno", "", "tag", "1");
			return flagReply("tag", true);
		});
		m.put("GetMyBankcard", p -> out(find("bankcards", "userid", param(p, "userid")), "id bank Branch cardnum Cardholder isdefault"));
		m.put("GetBankcardDetails", p -> out(find("bankcards", "cardnum", param(p, "cardnum")), "id Cardholder Bank=bank cardnum Branch password=none question answer email telphone"));
		m.put("DelMyBankcard", p -> flagReply("tag", del("bankcards", "cardnum", param(p, "cardnum")) > 0));
		m.put("BoundBankcard", p -> {
			String u = param(p, "userid");
			Map<String, String> c = one("bankcards", "cardnum", param(p, "cardnum"));
			if (one("users", "userid", u) == null || param(p, "cardnum").isEmpty() || c != null && !c.get("id").equals(p.get("id"))) {
				return flagReply("Column1", false);
			}
			return reply("Column1", save("bankcards", "id", "", p.get("id"), p, "bank=Bank Branch cardnum Cardholder password question answer telphone email",
					"userid", u, "isdefault", find("bankcards", "userid", u).isEmpty() ? "1" : "0"));
		});
		m.put("VerificateMyBankcard", p -> {
			Map<String, String> c = one("bankcards", "id", param(p, "id"), "question", param(p, "question"), "answer", param(p, "answer"));
			boolean k = c != null && c.get("password").equalsIgnoreCase(param(p, "password"));
			return reply("column1", k ? "1" : "0", "msg", k ? "" : "支付密码或密保答案错误");
		});
		m.put("AddApplyFor", p -> {
			String u = param(p, "userid");
			Map<String, String> c = one("bankcards", "userid", u, "cardnum", param(p, "cardnum")), w = one("wallet", "userid", u);
			double n = num(p.get("amounts"));
			if (c == null || !c.get("password").equalsIgnoreCase(param(p, "password"))) {
				return reply("tag", "0", "errmsg", "银行卡或支付密码错误");
			}
			if (w == null || n <= 0 || n > num(w.get("commission"))) {
				return reply("tag", "0", "errmsg", "提现金额有误");
			}
			w.put("commission", twoDecimals(num(w.get("commission")) - n));
			add("walletlog", "id", "", "userid", u, "name", "提现至" + c.get("bank"), "total", twoDecimals(-n), "paytime", now(), "orderno", c.get("cardnum"), "tag", "2", "type", "佣金");
			return reply("tag", "1", "errmsg", "");
		});
		m.put("ApplyUpgradeSeller", p -> {
			Map<String, String> u = one("users", "userid", param(p, "userid"));
			if (u == null || "1".equals(u.get("isseller")) || "申请审核中".equals(u.get("applyinfo"))) {
				return reply("msg", u == null ? "用户不存在" : "您已提交过申请");
			}
			fill(add("applies", "id", "", "time", now()), p, "userid type sellername IndustryType privateType linkman linkphone adress email");
			u.put("applyinfo", "申请审核中");
			return reply("msg", "申请已提交，请等待审核");
		});
		m.put("GetMyTuanScollect", p -> reply("couponsl", "" + find("coupons", "userid", idParam(p, "userid"), "isused", "0").size(), "collectsl", "" + find("collects", "userid", idParam(p, "userid")).size()));
		m.put("GetAppShopMemo", p -> out(find("sellers", "agentcodnum", param(p, "userid")), "codnum sellerName APPname APPicon profile"));
		m.put("getGoodsByUseridNew", p -> {
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> g : page(find("goods", "ShopCodnum", shop(param(p, "userid")), "tuan", param(p, "istuan")), p.get("pageNum"), 5)) {
				Map<String, String> t = one("goodstypes", "id", g.getOrDefault("goodstype", ""));
				r.add(with(g, "goodstype", t == null ? "" : t.get("typename")));
			}
			return out(r, GOODS_FIELDS);
		});
		m.put("GetMySellerInfo", p -> {
			Map<String, String> u = one("users", "userid", param(p, "userid")), s = one("sellers", "codnum", shop(param(p, "userid")));
			String[] h = s == null ? null : (s.get("shophour") + "-").split("-");
			return s == null ? new ArrayList<>() : out(Arrays.asList(merge(u, s, row("shophours", h[0], "shophours2", h.length > 1 ? h[1] : ""))),
					"sellerCodnum=codnum sellerName type IndustryType location adress Longitude Latitude shophours shophours2 choice=conschoice sellerFigure profile perprice discount name idcard phone=telphone shopLogo=APPicon servicePhone");
		});
		m.put("GetMySellerGoodstype", p -> out(find("goodstypes", "sellercodnum", shop(param(p, "userid"))), "id typename"));
		m.put("GetGoodsTypeBySellerCodnum", p -> out(find("goodstypes", "sellercodnum", param(p, "sellercodnum")), "id typename"));
		m.put("AddMySellerGoodstype", p -> {
			String s = shop(param(p, "Userid")), n = param(p, "typename").trim();
			boolean k = one("sellers", "codnum", s) != null && !n.isEmpty() && one("goodstypes", "sellercodnum", s, "typename", n) == null;
			if (k) {
				add("goodstypes", "id", "", "sellercodnum", s, "typename", n);
			}
			return flagReply("tag", k);
		});
		m.put("UpdateMySellerGoodstype", p -> {
			Map<String, String> t = one("goodstypes", "id", param(p, "id"));
			boolean k = t != null && !param(p, "typename").trim().isEmpty();
			if (k) {
				t.put("typename", param(p, "typename").trim());
			}
			return flagReply("tag", k);
		});
		m.put("DelMySellerGoodstype", p -> flagReply("tag", del("goodstypes", "id", param(p, "id")) > 0));
		m.put("AddGoods", p -> reply("Column1", one("sellers", "codnum", param(p, "ShopCodnum")) == null ? "0"
				: save("goods", "goodscodnum", "", p.get("goodscodnum"), withFigure(p, "MainFigure"),
						"ShopCodnum image=MainFigure MainFigure=fig commodity profile price amount purchamount goodsparameters details goodstype isdelivery isfs postage starttime endtime",
						"tuan", "0", "isoff", "上架", "orgprice", param(p, "price"), "purchase", "0", "browse", "0", "score", "5", "reorder", "9", "purchdate", "-")));
		m.put("AddGroupPurchase", p -> {
			String r = one("sellers", "codnum", param(p, "ShopCodnum")) == null ? "0"
					: save("goods", "goodscodnum", "G", p.get("codnum"), withFigure(p, "image"),
							"ShopCodnum title commodity=title profile=resume starttime endtime amount purchamount orgprice price reorder isdelivery isfs postage memo goods image MainFigure=fig purchdate",
							"tuan", "1", "isoff", "上架", "purchase", "0", "browse", "0", "score", "5");
			return reply("tag", r.equals("0") ? "0" : "1", "msg", r.equals("1") ? "添加成功" : r.equals("2") ? "修改成功" : "操作失败");
		});
		m.put("GetGroupPurchaseDetails", p -> out(find("goods", "goodscodnum", param(p, "codnum"), "tuan", "1"),
				"codnum=goodscodnum shopcodnum=ShopCodnum title resume=profile starttime endtime amount purchamount orgprice price reorder isdelivery isfs postage memo goods image"));
		m.put("DelMySellerGoods", p -> flagReply("Column1", del("goods", "goodscodnum", param(p, "goodscodnum"), "isoff", "下架") > 0));
		m.put("GoodsOnOrOff", p -> {
			Map<String, String> g = one("goods", "goodscodnum", p.getOrDefault("goodscodnum", param(p, "Groupcodnum")));
			if (g == null) {
				return flagReply("Column1", false);
			}
			g.put("isoff", "上架".equals(g.get("isoff")) ? "下架" : "上架");
			return reply("Column1", "上架".equals(g.get("isoff")) ? "1" : "2");
		});
		m.put("GroupPurchaseOnOrOff", m.get("GoodsOnOrOff"));
		m.put("PushMsgNew", p -> {
			Map<String, String> o = one("orders", "orderNo", param(p, "extras"));
			boolean k = o != null && hasState("" + (int) (num(p.get("contentTag")) + 1), o);
			if (k) {
				add("pushes", "id", "", "orderNo", o.get("orderNo"), "userid", o.get("userid"), "contentTag", p.get("contentTag"), "time", now());
			}
			return row("tag", k ? "1" : "0");
		});
		m.put("VeriGroupAPP", p -> {
			Map<String, String> o = one("orders", "exchangecode", param(p, "exchangecode"), "sellerCodnum", param(p, "codnum"), "tag", "未消费");
			if (o == null) {
				return reply("tag", "0", "msg", "兑换码无效或已使用");
			}
			set(o, "tag", "已消费", "isRefund", "不可退款");
			return reply("tag", "1", "orderno", o.get("orderNo"), "type", o.get("type"));
		});
		m.put("GetSellerPrivateProjectNew", p -> out(page(find("projects", "sellerCodnum", shop(param(p, "userid"))), p.get("pageNum"), 5), "id privateType image projectName price sold=purchase"));
		m.put("DeleteMyPrivateProject", p -> flagReply("tag", del("projects", "id", param(p, "id")) > 0));
		m.put("GetPrivateProjectById", p -> out(find("projects", "id", param(p, "id")), "image projectName details price servicetime limit keepdays content taboo orderNotice starttime Methods"));
		m.put("AddPrivateProject", p -> {
			String s = shop(param(p, "userid"));
			Map<String, String> f = one("projects", "sellerCodnum", s), x = one("sellers", "codnum", s);
			return reply("tag", x == null ? "0" : save("projects", "id", "", p.get("id"), p, "image projectName details price servicetime limit keepdays content taboo orderNotice starttime Methods",
					"sellerCodnum", s, "purchase", "0", "agentcodnum", x.get("agentcodnum"), "privateType", f == null ? "" : f.get("privateType"), "privateMan", f == null ? "" : f.get("privateMan")));
		});
		m.put("GetSellerByCodnum", p -> out(find("sellers", "codnum", param(p, "sellercodnum")), STORE_FIELDS));
		m.put("GetCompanyProfile", m.get("GetSellerByCodnum"));
		m.put("GetVcard", p -> {
			List<Map<String, String>> r = out(find("sellers", "codnum", param(p, "sellercodnum")), STORE_FIELDS + " scope project company");
			for (Map<String, String> x : r) {
				for (String k : "scope project company".split(" ")) {
					x.remove(k, "");
				}
			}
			return r;
		});
		m.put("GetGoodsListBySeller", p -> {
			List<Map<String, String>> r = new ArrayList<>();
			for (Map<String, String> g : find("goods", "ShopCodnum", param(p, "ShopCodnum"), "tuan", "0", "isoff", "上架")) {
				Map<String, String> e = null;
				for (Map<String, String> x : find("evals", "goodscodnum", g.get("goodscodnum"))) {
					e = x;
				}
				r.add(merge(e == null ? null : one("users", "userid", e.get("userid")), e, g));
			}
			return out(r, GOODS_FIELDS + " userid username StarLevle contents");
		});
		m.put("GetTuanGoodsListBySeller", p -> out(find("goods", "ShopCodnum", param(p, "ShopCodnum"), "tuan", "1", "isoff", "上架"), GOODS_FIELDS));
		m.put("GetCarouselBySeller", p -> out(find("adverts", "type", "商家", "Correspond", param(p, "sellercodnum")), "title Linktype androidAd androidLink"));
		m.put("GetCompanyDept", p -> out(find("depts", "sellercodnum", param(p, "sellercodnum")), "id name image phone adress Longitude Latitude profile codnum=sellercodnum IndustryType"));
		m.put("GetTuangouList", Handlers::tuan);
		m.put("GetTuangouListNew", Handlers::tuan);
		m.put("GetTuangouListBySearch", Handlers::tuan);
	}

	public static Map<String, String> newOrder(String u, String s, String type, String total, String deliveryid) {
		return add("orders", "orderNo", "2016", "userid", u, "sellerCodnum", s, "type", type, "total", total, "postage", "0", "isneedeliver", "0",
				"deliveryid", deliveryid, "tag", "待支付", "ordertime", now(), "paytime", "null", "isRefund", "可退款", "discount", "0");
	}

	static List<Map<String, String>> order(Map<String, String> p, String gs, String ns, boolean cart) {
		String u = p.getOrDefault("userid", "");
		String[] ids = String.valueOf(gs).split(","), n = String.valueOf(ns).split(",");
		List<Map<String, String>> r = reply("tag", "0"), gl = new ArrayList<>();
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
			o.put("total", twoDecimals(num(o.get("total")) + k * num(g.get("price"))));
			if ("1".equals(cart ? c == null ? "0" : c.get("isneedeliver") : p.get("isneedeliver"))) {
				set(o, "isneedeliver", "1", "postage", twoDecimals(Math.max(num(o.get("postage")), num(g.get("postage")))));
			}
			set(g, "amount", "" + (int) (num(g.get("amount")) - k), "purchase", "" + (int) (num(g.get("purchase")) + k));
			if (cart) {
				rows("cart").remove(c);
			}
		}
		r = reply("tag", "1");
		for (Map<String, String> o : os.values()) {
			o.put("total", twoDecimals(num(o.get("total")) + num(o.get("postage"))));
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
				return reply("tag", "0");
			}
			double t = num(o.get("total"));
			for (int i = 1; i < a.length; i++) {
				Map<String, String> c = one("coupons", "couponNo", a[i], "isused", "0");
				if (c == null) {
					return reply("tag", "0");
				}
				t -= num("优惠券".equals(c.get("type")) ? o.get("postage") : c.get("Bonus"));
				cs.add(set(c, "orderNo", o.get("orderNo")));
			}
			due += Math.max(0, t);
			os.add(set(o, "discount", twoDecimals(Math.max(0, t) - num(o.get("total")))));
		}
		if (!debit(os.get(0).get("userid"), due, "订单支付", p.get("orderlist"))) {
			return reply("tag", "0");
		}
		for (Map<String, String> o : os) {
			set(o, "tag", "未消费", "paytime", now(), "paytype", "余额", "exchangecode", "" + (80000000 + next()));
		}
		for (Map<String, String> c : cs) {
			c.put("isused", "1");
		}
		return reply("tag", "1");
	};

	/** Takes due from the user's wallet balance and logs it under name; false when there is no wallet or it holds too little. */
	static boolean debit(String userid, double due, String name, String orderlist) {
		Map<String, String> w = one("wallet", "userid", userid);
		if (w == null || num(w.get("Balance")) + 0.001 < due) {
			return false;
		}
		w.put("Balance", twoDecimals(num(w.get("Balance")) - due));
		add("walletlog", "id", "", "userid", userid, "name", name, "total", twoDecimals(-due), "paytime", now(), "orderno", orderlist, "tag", "2");
		return true;
	}

	static String param(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	static String idParam(Map<String, String> p, String k) {
		String s = param(p, k);
		return s.isEmpty() ? "-" : s;
	}

	static Map<String, String> row(String... kv) {
		return set(new HashMap<>(), kv);
	}

	static List<Map<String, String>> flagReply(String k, boolean b) {
		return reply(k, b ? "1" : "0");
	}

	@SafeVarargs
	static Map<String, String> merge(Map<String, String>... ms) {
		Map<String, String> r = new HashMap<>();
		for (Map<String, String> x : ms) {
			if (x != null) {
				r.putAll(x);
			}
		}
		return r;
	}

	static String shop(String u) {
		Map<String, String> r = one("users", "userid", u);
		return r == null || "".equals(r.get("sellerCodnum")) ? "-" : r.get("sellerCodnum");
	}

	static boolean hasState(String t, Map<String, String> o) {
		int i = (int) num(t);
		return i > 0 && i < STATE_TAGS.length && Arrays.asList(STATE_TAGS[i].split(" ")).contains(o.get("tag"));
	}

	static List<Map<String, String>> orders(String k, String id, String t) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> o : find("orders", k, id)) {
			if (t == null || hasState(t, o)) {
				r.add(0, o);
			}
		}
		return r;
	}

	static Object list(String k, String id, Map<String, String> p) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> o : page(orders(k, id, p.get("tag")), p.get("pageNum"), 5)) {
			String g = new JSONArray(out(find("orderitems", "orderNo", o.get("orderNo")), "goodscodnum Figure MainFigure=Figure commodity price amount")).toString();
			r.add(merge(one("sellers", "codnum", o.get("sellerCodnum")), o,
					row("goodsinfo", g, "discount", o.getOrDefault("discount", "0"), "refundMsg", "可退款".equals(o.get("isRefund")) ? "申请退款" : o.get("isRefund"))));
		}
		return out(r, ORDER_FIELDS);
	}

	static List<Map<String, String>> lines(List<Map<String, String>> os) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> o : os) {
			List<Map<String, String>> its = find("orderitems", "orderNo", o.get("orderNo"));
			if (its.isEmpty()) {
				its.add(new HashMap<>());
			}
			String rf = o.get("refundState") == null ? "" : new JSONArray(out(Arrays.asList(o), "refundState refundReason refuseReason")).toString();
			for (Map<String, String> it : its) {
				r.add(merge(one("sellers", "codnum", o.get("sellerCodnum")), one("addresses", "id", o.getOrDefault("deliveryid", "")), o, it,
						row("refundMsg", rf, "discount", o.getOrDefault("discount", "0"))));
			}
		}
		return r;
	}

	static Object evals(Map<String, String> p, String k) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> e : find("evals", k, idParam(p, k))) {
			if (!"G".equals(p.get("type")) || !e.get("goodscodnum").isEmpty()) {
				r.add(0, merge(one("users", "userid", e.get("userid")), one("goods", "goodscodnum", e.get("goodscodnum")), e));
			}
		}
		return out(page(r, p.get("pageNum"), 5), EVAL_FIELDS);
	}

	static List<Map<String, String>> kinds(String k, String v) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> c : find("prizes", k, v)) {
			List<Map<String, String>> all = find("coupons", "sellercodnum", c.get("sellercodnum"), "name", c.get("name"));
			int u = find("coupons", "sellercodnum", c.get("sellercodnum"), "name", c.get("name"), "isused", "1").size();
			r.add(merge(c, row("used", "" + u, "unused", "" + (all.size() - u), "Surplus", c.get("amount"), "amount", "" + (int) (num(c.get("amount")) + all.size()))));
		}
		return r;
	}

	static String pics(String s) {
		return s.replaceAll("(^|,)(null)?(?=,|$)", "").replaceAll("^,", "");
	}

	static Map<String, String> fill(Map<String, String> r, Map<String, String> p, String f) {
		for (String s : f.split(" ")) {
			String[] a = s.split("=");
			r.put(a[0], param(p, a[a.length - 1]));
		}
		return r;
	}

	static Map<String, String> withFigure(Map<String, String> p, String k) {
		return set(p, "fig", param(p, k).split("[,;]")[0], "purchdate", param(p, "starttime") + "至" + param(p, "endtime"));
	}

	static String save(String t, String idc, String pre, String id, Map<String, String> p, String f, String... kv) {
		boolean n = id == null || id.isEmpty();
		Map<String, String> r = n ? set(new LinkedHashMap<>(), kv) : one(t, idc, id);
		if (r == null) {
			return "0";
		}
		fill(r, p, f);
		if (n) {
			r.put(idc, pre + next());
			rows(t).add(r);
		}
		return n ? "1" : "2";
	}

	static Object tuan(Map<String, String> p) {
		String q = p.get("search");
		int o = Math.max(0, Math.min(4, (int) num(p.get("orderNo"))));
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> g : find("goods", "tuan", "1", "isoff", "上架")) {
			Map<String, String> x = withSeller(g);
			if (String.valueOf(x.get("IndustryType")).startsWith(param(p, "industrytype")) && inArea(x.get("location"), p.get("areano")) && (q == null || x.get("commodity").contains(q))) {
				r.add(with(x, "distance", twoDecimals(distanceKm(x, p.get("fromX"), p.get("fromY")))));
			}
		}
		String k = "reorder distance score price price".split(" ")[o];
		r.sort(Comparator.comparingDouble(x -> num(x.get(k)) * (o % 2 == 0 && o > 0 ? -1 : 1)));
		return out(page(r, p.get("pageNum"), 5), TUAN_FIELDS);
	}
}
