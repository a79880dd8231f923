// Stand-in backend ops for suppliers (job types, the supplier book) (part of StubServer).
package com.alvatix.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class SupplierOps {

	static final String[] JOB_TYPES = { "司仪", "影像", "化妆", "策划", "软装", "硬装", "其他" };
	static final int PAGE_SIZE = 10;

	static class Service {
		String serviceid, service, price, datastatus;
	}

	static class Supplier {
		String teamresourceid, userid, zm, linkman, phone, jobtypeid, jobtypename, servicearea, remotefee, style, specialty,
				equipment, remark, logo;
		List<Service> services = new ArrayList<Service>();
	}

	private final StubServer server;
	private final List<Supplier> suppliers = new ArrayList<Supplier>();
	private int lastId, lastServiceId;

	SupplierOps(StubServer server) {
		this.server = server;
	}

	void register() {
		server.op("GetJobType", (p, f) -> {
			JsonArray r = new JsonArray();
			for (int i = 0; i < JOB_TYPES.length; i++) {
				JsonObject t = new JsonObject();
				t.addProperty("jobtypeid", String.valueOf(i + 1));
				t.addProperty("jobtypename", JOB_TYPES[i]);
				r.add(t);
			}
			return StubServer.ok(r);
		});
		server.op("GetTeamResource", (p, f) -> {
			String userid = server.accounts.user(p).userid;
			String jobtypeid = StubServer.need(p, "jobtypeid");
			List<Supplier> rows = new ArrayList<Supplier>();
			for (Supplier s : suppliers) {
				if (s.userid.equals(userid) && s.jobtypeid.equals(jobtypeid)) {
					rows.add(s);
				}
			}
			Collections.sort(rows, new Comparator<Supplier>() {
				public int compare(Supplier a, Supplier b) {
					int c = letterOrder(a.zm) - letterOrder(b.zm);
					return c != 0 ? c : spell(a.linkman).compareTo(spell(b.linkman));
				}
			});
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (Supplier s : rows) {
				JsonObject item = new JsonObject();
				item.addProperty("zm", s.zm);
				item.addProperty("teamresourceid", s.teamresourceid);
				item.addProperty("linkman", s.linkman);
				item.addProperty("phone", s.phone);
				item.addProperty("logo", s.logo);
				items.add(item);
			}
			JsonObject reply = StubServer.page(items, p.get("page"), PAGE_SIZE);
			JsonArray groups = new JsonArray();
			JsonArray list = null;
			String zm = null;
			for (JsonElement e : reply.getAsJsonArray("result")) {
				String letter = e.getAsJsonObject().get("zm").getAsString();
				if (!letter.equals(zm)) {
					zm = letter;
					list = new JsonArray();
					JsonObject g = new JsonObject();
					g.addProperty("initial", zm);
					g.add("teamresourcelist", list);
					groups.add(g);
				}
				list.add(e);
			}
			reply.add("result", groups);
			return reply;
		});
		server.op("GetTeamResourceDetail", (p, f) -> StubServer.ok(view(mine(p))));
		server.op("InsertTeamResource", (p, f) -> {
			Supplier s = new Supplier();
			s.userid = server.accounts.user(p).userid;
			s.teamresourceid = String.valueOf(++lastId);
			fill(s, p);
			for (Service r : services(p)) {
				if (!"3".equals(r.datastatus)) {
					add(s, r);
				}
			}
			suppliers.add(s);
			return StubServer.ok("添加成功");
		});
		server.op("UpdateTeamResource", (p, f) -> {
			Supplier s = mine(p);
			fill(s, p);
			for (Service r : services(p)) {
				if ("1".equals(r.datastatus)) {
					add(s, r);
				} else if ("2".equals(r.datastatus) || "3".equals(r.datastatus)) {
					for (Service old : s.services) {
						if (old.serviceid.equals(r.serviceid)) {
							if ("3".equals(r.datastatus)) {
								s.services.remove(old);
							} else {
								old.service = r.service;
								old.price = r.price;
							}
							break;
						}
					}
				}
			}
			return StubServer.ok("修改成功");
		});
		server.op("DeleteTeamResource", (p, f) -> {
			suppliers.remove(mine(p));
			return StubServer.ok("删除成功");
		});
	}

	/** The supplier's row as GetTeamResourceDetail gives it, or null when there is none. */
	public JsonObject supplier(String teamresourceid) {
		synchronized (server) {
			for (Supplier s : suppliers) {
				if (s.teamresourceid.equals(teamresourceid)) {
					return view(s);
				}
			}
			return null;
		}
	}

	private Supplier mine(Map<String, String> p) throws StubServer.Refused {
		String userid = server.accounts.user(p).userid;
		String id = StubServer.need(p, "teamresourceid");
		for (Supplier s : suppliers) {
			if (s.teamresourceid.equals(id) && s.userid.equals(userid)) {
				return s;
			}
		}
		throw new StubServer.Refused("资源不存在");
	}

	private static void fill(Supplier s, Map<String, String> p) throws StubServer.Refused {
		String linkman = StubServer.need(p, "linkman");
		if (!StubServer.need(p, "jobtypeid").matches("[1-7]")) {
			throw new StubServer.Refused("工种不存在");
		}
		s.linkman = linkman;
		s.jobtypeid = p.get("jobtypeid");
		s.jobtypename = p.get("jobtypename") != null ? p.get("jobtypename") : JOB_TYPES[Integer.parseInt(s.jobtypeid) - 1];
		s.zm = initial(s.linkman);
		s.phone = text(p, "phone");
		s.servicearea = text(p, "servicearea");
		s.remotefee = text(p, "remotefee");
		s.style = text(p, "style");
		s.specialty = text(p, "specialty");
		s.equipment = text(p, "equipment");
		s.remark = text(p, "remark");
		if (p.get("logo") != null || s.logo == null) {
			s.logo = text(p, "logo");
		}
	}

	private void add(Supplier s, Service r) {
		r.serviceid = String.valueOf(++lastServiceId);
		r.datastatus = "0";
		r.service = r.service == null ? "" : r.service;
		r.price = r.price == null ? "" : r.price;
		s.services.add(r);
	}

	private static List<Service> services(Map<String, String> p) {
		String content = p.get("content");
		if (content == null || content.trim().isEmpty()) {
			return new ArrayList<Service>();
		}
		return StubServer.GSON.fromJson(content, new TypeToken<List<Service>>() {}.getType());
	}

	private static JsonObject view(Supplier s) {
		JsonObject r = new JsonObject();
		r.addProperty("teamresourceid", s.teamresourceid);
		r.addProperty("zm", s.zm);
		r.addProperty("linkman", s.linkman);
		r.addProperty("phone", s.phone);
		r.addProperty("jobtypeid", s.jobtypeid);
		r.addProperty("jobtypename", s.jobtypename);
		r.addProperty("servicearea", s.servicearea);
		r.addProperty("remotefee", s.remotefee);
		r.addProperty("style", s.style);
		r.addProperty("specialty", s.specialty);
		r.addProperty("equipment", s.equipment);
		r.addProperty("remark", s.remark);
		r.addProperty("logo", s.logo);
		r.add("servicelist", StubServer.GSON.toJsonTree(s.services));
		return r;
	}

	private static String text(Map<String, String> p, String key) {
		return p.get(key) == null ? "" : p.get(key);
	}

	/** Letters A-Z in order, "#" after them. */
	private static int letterOrder(String zm) {
		return zm.equals("#") ? 'Z' + 1 : zm.charAt(0);
	}

	/** The upper-case initial of the pinyin of name (as the app's sidebar.CharacterParser spells it), or "#". */
	static String initial(String name) {
		String spelled = spell(name);
		char c = spelled.isEmpty() ? '#' : Character.toUpperCase(spelled.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	private static String spell(String name) {
		StringBuilder b = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
			b.append(py != null && py.length > 0 ? py[0].replaceAll("[0-9]", "") : String.valueOf(c));
		}
		return b.toString().toLowerCase();
	}
}
