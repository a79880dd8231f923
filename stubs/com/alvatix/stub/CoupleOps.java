// Stand-in backend ops for couples, their team, schedule and day process (part of StubServer).
package com.alvatix.stub;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CoupleOps {

	/** The couples every user starts with; couples come to the company from outside the app. */
	static final String FILE = "stubs/couples.json";
	static final int PAGE_SIZE = 10;

	static class Couple {
		String bridalid, groomname, groomphone, bridename, bridephone, bridedate, hotel, budgetfee, charge, style,
				memo, receivorder;
		transient List<JsonObject> team = new ArrayList<JsonObject>(), scheduled = new ArrayList<JsonObject>(),
				process = new ArrayList<JsonObject>(), address = new ArrayList<JsonObject>();
	}

	private final StubServer server;
	private final Map<String, List<Couple>> byUser = new HashMap<String, List<Couple>>();
	private int lastId;

	CoupleOps(StubServer server) {
		this.server = server;
	}

	void register() {
		server.op("GetBridal", (p, f) -> {
			String type = StubServer.need(p, "type");
			List<Couple> rows = new ArrayList<Couple>();
			for (Couple c : couples(p)) {
				if (c.receivorder.equals(type)) {
					rows.add(c);
				}
			}
			return StubServer.page(rows, p.get("page"), PAGE_SIZE);
		});
		server.op("GetBridalDetail", (p, f) -> StubServer.ok(couple(p)));
		server.op("UpdateBridal", (p, f) -> {
			Couple c = couple(p);
			String date = date(StubServer.need(p, "bridaldate"));
			c.groomname = p.get("groomname");
			c.groomphone = p.get("groomphone");
			c.bridename = p.get("bridename");
			c.bridephone = p.get("bridephone");
			c.bridedate = date;
			c.hotel = p.get("hotel");
			c.budgetfee = p.get("budgetfee");
			c.charge = p.get("charge");
			c.style = p.get("style");
			c.memo = p.get("memo");
			return StubServer.ok("修改成功");
		});
		server.op("SuccessOrders", (p, f) -> {
			couple(p).receivorder = "1";
			return StubServer.ok("接单成功");
		});
		server.op("DeleteBridal", (p, f) -> {
			couples(p).remove(couple(p));
			return StubServer.ok("删除成功");
		});
		server.op("GetBridalTeam", (p, f) -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject t : couple(p).team) {
				JsonObject r = t.deepCopy();
				JsonObject s = server.suppliers.supplier(t.get("teamresourceid").getAsString());
				if (s != null) {
					r.add("linkman", s.get("linkman"));
					r.add("phone", s.get("phone"));
				}
				rows.add(r);
			}
			return StubServer.page(rows, p.get("page"), PAGE_SIZE);
		});
		server.op("UpdateBridalTeam", (p, f) -> {
			apply(couple(p).team, JsonParser.parseString(StubServer.need(p, "content")).getAsJsonArray(), "teamid");
			return StubServer.ok("保存成功");
		});
		server.op("GetBridalScheduled", (p, f) -> StubServer.ok(couple(p).scheduled));
		server.op("BridalScheduled", (p, f) -> {
			String id = StubServer.need(p, "scheduledid");
			for (Couple c : couples(p)) {
				for (JsonObject s : c.scheduled) {
					if (s.get("scheduledid").getAsString().equals(id)) {
						boolean done = !"1".equals(s.get("isfinish").getAsString());
						s.addProperty("isfinish", done ? "1" : "0");
						return StubServer.ok(done ? "已完成" : "未完成");
					}
				}
			}
			throw new StubServer.Refused("进度不存在");
		});
		server.op("UpdateBridalScheduled", (p, f) -> {
			apply(couple(p).scheduled, JsonParser.parseString(StubServer.need(p, "content")).getAsJsonArray(),
					"scheduledid");
			return StubServer.ok("保存成功");
		});
		server.op("GetBridalProcess", (p, f) -> {
			Couple c = couple(p);
			JsonObject r = new JsonObject();
			r.addProperty("bridaldate", c.bridedate);
			r.add("processlist", StubServer.GSON.toJsonTree(c.process));
			r.add("addresslist", StubServer.GSON.toJsonTree(c.address));
			return StubServer.ok(r);
		});
		server.op("UpdateBridalProcess", (p, f) -> {
			Couple c = couple(p);
			JsonObject content = JsonParser.parseString(StubServer.need(p, "content")).getAsJsonObject();
			String date = date(content.get("bridaldate").getAsString());
			JsonArray process = content.getAsJsonArray("processlist");
			for (JsonElement e : process) {
				// the app sends "yyyy-MM-dd HH:mm"; the rows show and edit HH:mm
				String time = e.getAsJsonObject().get("processtime").getAsString();
				e.getAsJsonObject().addProperty("processtime", time.substring(time.indexOf(' ') + 1));
			}
			c.bridedate = date;
			apply(c.process, process, "processid");
			apply(c.address, content.getAsJsonArray("addresslist"), "addressid");
			return StubServer.ok("保存成功");
		});
	}

	/** The user's couples; a user starts with those of FILE. */
	private List<Couple> couples(Map<String, String> p) throws Exception {
		String userid = server.accounts.user(p).userid;
		List<Couple> list = byUser.get(userid);
		if (list == null) {
			String json = new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8);
			list = new ArrayList<Couple>(Arrays.asList(StubServer.GSON.fromJson(json, Couple[].class)));
			for (Couple c : list) {
				c.bridalid = next();
			}
			byUser.put(userid, list);
		}
		return list;
	}

	private Couple couple(Map<String, String> p) throws Exception {
		String id = StubServer.need(p, "bridalid");
		for (Couple c : couples(p)) {
			if (c.bridalid.equals(id)) {
				return c;
			}
		}
		throw new StubServer.Refused("新人不存在");
	}

	/** Applies an editor's rows: datastatus 1 adds the row under a new id, 2 replaces it, 3 deletes it. */
	private void apply(List<JsonObject> rows, JsonArray content, String idKey) {
		for (JsonElement e : content) {
			JsonObject c = e.getAsJsonObject();
			String status = c.has("datastatus") ? c.get("datastatus").getAsString() : "0";
			JsonObject row = null;
			for (JsonObject r : rows) {
				if (r.get(idKey).equals(c.get(idKey))) {
					row = r;
				}
			}
			c.addProperty("datastatus", "0");
			if (status.equals("1")) {
				c.addProperty(idKey, next());
				rows.add(c);
			} else if (status.equals("2") && row != null) {
				rows.set(rows.indexOf(row), c);
			} else if (status.equals("3") && row != null) {
				rows.remove(row);
			}
		}
	}

	/** A date as yyyy-MM-dd; the app's date wheel sends MM/dd/yyyy. */
	private static String date(String d) throws StubServer.Refused {
		if (d.matches("\\d{2}/\\d{2}/\\d{4}")) {
			return d.substring(6) + "-" + d.substring(0, 2) + "-" + d.substring(3, 5);
		}
		if (!d.matches("\\d{4}-\\d{2}-\\d{2}")) {
			throw new StubServer.Refused("日期格式错误");
		}
		return d;
	}

	private String next() {
		return String.valueOf(++lastId);
	}
}
