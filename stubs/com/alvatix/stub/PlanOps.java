// Stand-in backend ops for wedding plans (part of StubServer).
package com.alvatix.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class PlanOps {

	static class Plan {
		String planid, userid, plantype, planname, motifstyle;
		List<Area> areas = new ArrayList<Area>();
		List<Material> materials = new ArrayList<Material>();
	}

	static class Area {
		String areaid, areaname, content, motifstyle;
		List<Logo> logos = new ArrayList<Logo>();
	}

	static class Logo {
		String logoid, logo;
	}

	static class Material {
		String materialid, materialname, number, totalprice;
	}

	private static final int PAGE_SIZE = 10;
	private final StubServer server;
	private final List<Plan> plans = new ArrayList<Plan>();
	private int lastId;

	PlanOps(StubServer server) {
		this.server = server;
	}

	void register() {
		server.op("GetBridalPlan", (p, f) -> {
			String userid = server.accounts.user(p).userid;
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int i = plans.size() - 1; i >= 0; i--) {
				Plan plan = plans.get(i);
				if (plan.userid.equals(userid) && plan.plantype.equals(p.get("type"))) {
					JsonObject o = new JsonObject();
					o.addProperty("planid", plan.planid);
					o.addProperty("logo", firstLogo(plan));
					o.addProperty("planname", plan.planname);
					o.addProperty("motifstyle", plan.motifstyle);
					list.add(o);
				}
			}
			return StubServer.page(list, p.get("page"), PAGE_SIZE);
		});
		server.op("InsertBridalPlan", (p, f) -> {
			JsonObject c = content(p);
			Plan plan = new Plan();
			plan.planid = nextId();
			plan.userid = server.accounts.user(p).userid;
			plan.plantype = str(c, "plantype");
			plan.planname = str(c, "planname");
			plan.motifstyle = str(c, "motifstyle");
			apply(plan, c);
			plans.add(plan);
			return StubServer.ok("添加成功");
		});
		server.op("GetBridalPlanDetail", (p, f) -> StubServer.ok(detail(plan(p))));
		server.op("UpdateBridalPlanDetail", (p, f) -> {
			Plan plan = plan(p);
			JsonObject c = content(p);
			plan.planname = str(c, "planname");
			plan.motifstyle = str(c, "motifstyle");
			apply(plan, c);
			return StubServer.ok("修改成功");
		});
		server.op("DeleteBridalPlan", (p, f) -> {
			plans.remove(plan(p));
			return StubServer.ok("删除成功");
		});
	}

	/** The plan named by planid, if it is the user's. */
	private Plan plan(Map<String, String> p) throws StubServer.Refused {
		String userid = server.accounts.user(p).userid;
		for (Plan plan : plans) {
			if (plan.planid.equals(p.get("planid")) && plan.userid.equals(userid)) {
				return plan;
			}
		}
		throw new StubServer.Refused("方案不存在");
	}

	private static JsonObject content(Map<String, String> p) throws StubServer.Refused {
		JsonObject c = JsonParser.parseString(StubServer.need(p, "content")).getAsJsonObject();
		if (str(c, "planname").trim().isEmpty()) {
			throw new StubServer.Refused(-1, "必填信息不能为空");
		}
		return c;
	}

	/** Applies the datastatus of each area, photo and material: 1 new, 2 edited, 3 deleted, 0 kept. */
	private void apply(Plan plan, JsonObject c) {
		for (JsonElement e : list(c, "arealist")) {
			JsonObject a = e.getAsJsonObject();
			String status = str(a, "datastatus");
			Area area = "1".equals(status) ? null : find(plan.areas, str(a, "areaid"));
			if ("3".equals(status)) {
				plan.areas.remove(area);
				continue;
			}
			if (area == null) {
				area = new Area();
				area.areaid = nextId();
				area.motifstyle = "";
				plan.areas.add(area);
				status = "1";
			}
			if (!"0".equals(status)) {
				area.areaname = str(a, "areaname");
				area.content = str(a, "content");
			}
			for (JsonElement l : list(a, "logolist")) {
				JsonObject o = l.getAsJsonObject();
				Logo logo = find(area.logos, str(o, "logoid"));
				if ("3".equals(str(o, "datastatus"))) {
					area.logos.remove(logo);
				} else if (logo == null || "1".equals(str(o, "datastatus"))) {
					logo = new Logo();
					logo.logoid = nextId();
					logo.logo = str(o, "logo");
					area.logos.add(logo);
				} else if (!str(o, "logo").isEmpty()) {
					logo.logo = str(o, "logo");
				}
			}
		}
		for (JsonElement e : list(c, "materiallist")) {
			JsonObject m = e.getAsJsonObject();
			String status = str(m, "datastatus");
			Material material = find(plan.materials, str(m, "materialid"));
			if ("3".equals(status)) {
				plan.materials.remove(material);
				continue;
			}
			if (material == null) {
				material = new Material();
				material.materialid = nextId();
				plan.materials.add(material);
			} else if ("0".equals(status)) {
				continue;
			}
			material.materialname = str(m, "materialname");
			material.number = str(m, "number");
			material.totalprice = str(m, "totalprice");
		}
	}

	private JsonObject detail(Plan plan) {
		JsonObject o = new JsonObject();
		o.addProperty("planid", plan.planid);
		o.addProperty("plantype", plan.plantype);
		o.addProperty("planname", plan.planname);
		o.addProperty("motifstyle", plan.motifstyle);
		JsonArray areas = new JsonArray();
		for (Area area : plan.areas) {
			JsonObject a = new JsonObject();
			a.addProperty("areaid", area.areaid);
			a.addProperty("areaname", area.areaname);
			a.addProperty("content", area.content);
			a.addProperty("motifstyle", area.motifstyle);
			a.addProperty("datastatus", "0");
			JsonArray logos = new JsonArray();
			for (Logo logo : area.logos) {
				JsonObject l = new JsonObject();
				l.addProperty("logoid", logo.logoid);
				l.addProperty("logo", logo.logo);
				l.addProperty("datastatus", "0");
				logos.add(l);
			}
			a.add("logolist", logos);
			areas.add(a);
		}
		o.add("arealist", areas);
		JsonArray materials = new JsonArray();
		for (Material material : plan.materials) {
			JsonObject m = StubServer.GSON.toJsonTree(material).getAsJsonObject();
			m.addProperty("datastatus", "0");
			materials.add(m);
		}
		o.add("materiallist", materials);
		return o;
	}

	private static String firstLogo(Plan plan) {
		for (Area area : plan.areas) {
			if (!area.logos.isEmpty()) {
				return area.logos.get(0).logo;
			}
		}
		return "";
	}

	private String nextId() {
		return String.valueOf(++lastId);
	}

	/** The entry of list with the id (areaid, logoid or materialid), or null. */
	private static <T> T find(List<T> list, String id) {
		for (T t : list) {
			String own = t instanceof Area ? ((Area) t).areaid : t instanceof Logo ? ((Logo) t).logoid : ((Material) t).materialid;
			if (own.equals(id)) {
				return t;
			}
		}
		return null;
	}

	private static JsonArray list(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
