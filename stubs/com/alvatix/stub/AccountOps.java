// Stand-in backend ops for accounts, the profile and uploads (part of StubServer).
package com.alvatix.stub;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonObject;

public class AccountOps {

	static class User {
		String userid, phone, pass, logo = "", content = "";
	}

	private final StubServer server;
	private final Map<String, User> byPhone = new HashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();

	AccountOps(StubServer server) {
		this.server = server;
	}

	void register() {
		server.op("SendCheckPass", (p, f) -> {
			String phone = StubServer.need(p, "phone");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("stub SMS code for " + phone + ": " + code);
			JsonObject r = new JsonObject();
			r.addProperty("verifycode", code);
			return StubServer.ok(r);
		});
		server.op("Reg", (p, f) -> {
			String phone = checkCode(p);
			if (byPhone.containsKey(phone)) {
				throw new StubServer.Refused("该手机号已注册");
			}
			User u = new User();
			u.userid = String.valueOf(byPhone.size() + 1);
			u.phone = phone;
			u.pass = StubServer.need(p, "pass");
			byPhone.put(phone, u);
			return StubServer.ok("注册成功");
		});
		server.op("Login", (p, f) -> {
			User u = byPhone.get(StubServer.need(p, "Phone"));
			if (u == null || !u.pass.equals(p.get("Pass"))) {
				throw new StubServer.Refused("手机号或密码错误");
			}
			return StubServer.ok(view(u));
		});
		server.op("ForgetPassUpdate", (p, f) -> {
			User u = byPhone.get(checkCode(p));
			if (u == null) {
				throw new StubServer.Refused("该手机号未注册");
			}
			u.pass = StubServer.need(p, "pass");
			return StubServer.ok("修改成功");
		});
		server.op("UpdatePass", (p, f) -> {
			User u = user(p);
			if (!u.pass.equals(p.get("oldpass"))) {
				throw new StubServer.Refused("原密码错误");
			}
			u.pass = StubServer.need(p, "newpass");
			return StubServer.ok("修改成功");
		});
		server.op("UpdateContent", (p, f) -> {
			user(p).content = p.get("content") == null ? "" : p.get("content");
			return StubServer.ok("修改成功");
		});
		server.op("UploadLogo", (p, f) -> {
			JsonObject r = new JsonObject();
			r.addProperty("logo", upload(f));
			return StubServer.ok(r);
		});
		server.op("UpdateUserLogo", (p, f) -> {
			User u = user(p);
			u.logo = upload(f);
			return StubServer.ok(u.logo);
		});
		server.page("UserProtocol", "<html><body><h3>用户协议</h3><p>使用本软件即表示同意本协议。</p></body></html>");
		server.page("AppInfo", "<html><body><h3>关于婚礼管家</h3><p>版本 1.0</p></body></html>");
	}

	/** The user named by the parameter userid. */
	User user(Map<String, String> p) throws StubServer.Refused {
		String id = StubServer.need(p, "userid");
		for (User u : byPhone.values()) {
			if (u.userid.equals(id)) {
				return u;
			}
		}
		throw new StubServer.Refused("用户不存在");
	}

	private String checkCode(Map<String, String> p) throws StubServer.Refused {
		String phone = StubServer.need(p, "phone");
		if (!StubServer.need(p, "checkcode").equals(codes.get(phone))) {
			throw new StubServer.Refused("验证码错误");
		}
		return phone;
	}

	private String upload(Map<String, byte[]> files) throws Exception {
		byte[] img = files.get("img");
		if (img == null || img.length == 0) {
			throw new StubServer.Refused(-2, "上传失败");
		}
		return server.keep(img, ".jpg");
	}

	private static JsonObject view(User u) {
		JsonObject r = new JsonObject();
		r.addProperty("userid", u.userid);
		r.addProperty("logo", u.logo);
		r.addProperty("phone", u.phone);
		r.addProperty("content", u.content);
		return r;
	}
}
