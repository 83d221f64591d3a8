/*
 * Stand-in for the account calls on the app's JCTApi server (which can't be had): verification codes (sent to the
 * stand-in SMS outbox, SmsOutbox), register, login and logout, forgotten password, the user centre, nickname, password
 * and phone changes, and feedback with its pictures. It keeps the accounts (passwords checked) and the feedback it gets.
 * Seeded from stubs/data/user.json.
 *
 * Answers as the callers read them: calls whose caller reads flag/msg answer 200 with flag "0"/"1"; calls whose caller
 * takes isContinue alone as success (SetPwd, UserCenter, UpdateNickName, UpdatePwd, loginOut, editUserName) refuse with
 * Reply.refuse(msg).
 */
package stub;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class UserApi {
	private static JSONArray accounts;
	/** "type:phone" -> the code last sent */
	private static final Map<String, String> codes = new HashMap<>();
	/** phones whose ForgetPwd code was right: they may SetPwd once */
	private static final Set<String> mayReset = new HashSet<>();
	/** userIDs logged in (Login, Register) and not logged out since */
	private static final Set<String> online = new HashSet<>();
	private static final JSONArray feedback = new JSONArray();
	private static final Random random = new Random();

	public static void register(StubServer s) {
		s.onReset(() -> {
			accounts = StubData.load("user.json").getJSONArray("accounts");
			codes.clear();
			mayReset.clear();
			online.clear();
			feedback.clear();
		});
		s.route("JCTApi/SendVcode", UserApi::sendVcode);
		s.route("JCTApi/Register", UserApi::register);
		s.route("JCTApi/Login", UserApi::login);
		s.route("JCTApi/ForgetPwd", UserApi::forgetPwd);
		s.route("JCTApi/SetPwd", UserApi::setPwd);
		s.route("JCTApi/UserCenter", UserApi::userCenter);
		s.route("JCTApi/UpdateNickName", r -> nickname(r.userID(), r.get("nickname")));
		s.route("JCTApi/editUserName", r -> nickname(r.userID(), r.get("newUserName")));
		s.route("JCTApi/CheckPwd", UserApi::checkPwd);
		s.route("JCTApi/UpdatePwd", UserApi::updatePwd);
		s.route("JCTApi/UpdateMobile", UserApi::updateMobile);
		s.route("JCTApi/loginOut", UserApi::loginOut);
		s.route("JCTApi/idea", UserApi::idea);
	}

	/** the account with that phone ({userID, userPhone, password, nickname, userFace}), or null */
	public static synchronized JSONObject account(String phone) {
		for (Object a : accounts) {
			if (((JSONObject) a).getString("userPhone").equals(phone)) return (JSONObject) a;
		}
		return null;
	}

	/** whether the user is logged in on the server (logged in and not logged out since) */
	public static synchronized boolean online(String userID) {
		return online.contains(userID);
	}

	/** the feedback received, oldest first: {userID, idea, phone, imgList: [Base64 JPEG...]} */
	public static synchronized JSONArray feedback() {
		return (JSONArray) feedback.clone();
	}

	private static JSONObject byID(String userID) {
		for (Object a : accounts) {
			if (((JSONObject) a).getString("userID").equals(userID)) return (JSONObject) a;
		}
		return null;
	}

	private static Reply flag(String flag, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("flag", flag);
		o.put("msg", msg);
		return Reply.ok(o);
	}

	/** the user fields at the top level (UserMode) */
	private static Reply user(JSONObject a, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("flag", "0");
		o.put("msg", msg);
		for (String k : new String[] { "userID", "userPhone", "nickname", "userFace" }) {
			o.put(k, a.getString(k) == null ? "" : a.getString(k));
		}
		return Reply.ok(o);
	}

	/** whether code is the last one sent to phone for type; a right code is used up */
	private static boolean useCode(String type, String phone, String code) {
		String sent = codes.get(type + ":" + phone);
		if (sent == null || !sent.equals(code)) return false;
		codes.remove(type + ":" + phone);
		return true;
	}

	/** userPhone, type: 0 register (phone not yet registered), 1 reset (registered), 2 new phone (not registered) */
	static synchronized Reply sendVcode(Request r) {
		String phone = r.get("userPhone");
		String type = r.get("type");
		if (phone == null || !phone.matches("1[3-9]\\d{9}")) return flag("1", "手机号码格式不正确");
		if ("1".equals(type)) {
			if (account(phone) == null) return flag("1", "该手机号未注册");
		} else if ("0".equals(type) || "2".equals(type)) {
			if (account(phone) != null) return flag("1", "该手机号已注册");
		} else {
			return flag("1", "验证码类型不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(type + ":" + phone, code);
		SmsOutbox.send(phone, "【机场通】您的验证码是" + code + "，请勿告诉他人。");
		return flag("0", "验证码已发送，请注意查收");
	}

	/** userPhone, vcode (type 0), userPwd: makes the account and logs it in */
	static synchronized Reply register(Request r) {
		String phone = r.get("userPhone");
		String pwd = r.get("userPwd");
		if (account(phone) != null) return flag("1", "该手机号已注册");
		if (!useCode("0", phone, r.get("vcode"))) return flag("1", "验证码错误");
		if (pwd == null || pwd.length() < 6) return flag("1", "密码不能少于6位");
		int max = 10000;
		for (Object a : accounts) {
			max = Math.max(max, Integer.parseInt(((JSONObject) a).getString("userID")));
		}
		JSONObject a = new JSONObject(true);
		a.put("userID", String.valueOf(max + 1));
		a.put("userPhone", phone);
		a.put("password", pwd);
		a.put("nickname", "");
		a.put("userFace", "");
		accounts.add(a);
		online.add(a.getString("userID"));
		return user(a, "注册成功");
	}

	/** userPhone, userPwd */
	static synchronized Reply login(Request r) {
		JSONObject a = account(r.get("userPhone"));
		if (a == null) return flag("1", "该手机号未注册");
		if (!a.getString("password").equals(r.get("userPwd"))) return flag("1", "密码错误");
		online.add(a.getString("userID"));
		return user(a, "登录成功");
	}

	/** userPhone, vcode (type 1): the phone may then set a new password (SetPwd) */
	static synchronized Reply forgetPwd(Request r) {
		String phone = r.get("userPhone");
		if (account(phone) == null) return flag("1", "该手机号未注册");
		if (!useCode("1", phone, r.get("vcode"))) return flag("1", "验证码错误");
		mayReset.add(phone);
		return flag("0", "验证成功，请设置新密码");
	}

	/** newpwd, userPhone, twicepwd: after a right ForgetPwd for the phone */
	static synchronized Reply setPwd(Request r) {
		String phone = r.get("userPhone");
		String pwd = r.get("newpwd");
		JSONObject a = account(phone);
		if (a == null || !mayReset.contains(phone)) return Reply.refuse("请先验证手机号码");
		if (pwd == null || pwd.length() < 6 || !pwd.equals(r.get("twicepwd"))) return Reply.refuse("两次输入的密码不一致");
		mayReset.remove(phone);
		a.put("password", pwd);
		return flag("0", "密码设置成功，请重新登录");
	}

	/** (the logged-in userID) */
	static synchronized Reply userCenter(Request r) {
		JSONObject a = byID(r.userID());
		if (a == null) return Reply.refuse("请先登录");
		return user(a, "");
	}

	/** UpdateNickName (nickname) and editUserName (userID, newUserName) */
	static synchronized Reply nickname(String userID, String name) {
		JSONObject a = byID(userID);
		if (a == null) return Reply.refuse("请先登录");
		if (name == null || name.trim().isEmpty()) return Reply.refuse("昵称不能为空");
		a.put("nickname", name);
		return flag("0", "昵称已修改");
	}

	/** pwd: the logged-in user's password? */
	static synchronized Reply checkPwd(Request r) {
		JSONObject a = byID(r.userID());
		if (a == null) return flag("1", "请先登录");
		if (!a.getString("password").equals(r.get("pwd"))) return flag("1", "密码错误");
		return flag("0", "密码正确");
	}

	/** pwd (old), newpwd: the user is logged out (logs in again with the new one) */
	static synchronized Reply updatePwd(Request r) {
		JSONObject a = byID(r.userID());
		if (a == null) return Reply.refuse("请先登录");
		if (!a.getString("password").equals(r.get("pwd"))) return Reply.refuse("原密码错误");
		String pwd = r.get("newpwd");
		if (pwd == null || pwd.length() < 6) return Reply.refuse("新密码不能少于6位");
		a.put("password", pwd);
		online.remove(a.getString("userID"));
		return flag("0", "密码修改成功，请重新登录");
	}

	/** userPhone (the current), newMobile, vcode (type 2, sent to newMobile): the user is logged out */
	static synchronized Reply updateMobile(Request r) {
		JSONObject a = byID(r.userID());
		String phone = r.get("newMobile");
		if (a == null) return flag("1", "请先登录");
		if (!a.getString("userPhone").equals(r.get("userPhone"))) return flag("1", "当前手机号码不正确");
		if (account(phone) != null) return flag("1", "该手机号已注册");
		if (!useCode("2", phone, r.get("vcode"))) return flag("1", "验证码错误");
		a.put("userPhone", phone);
		online.remove(a.getString("userID"));
		return flag("0", "手机号码已更换，请重新登录");
	}

	/** userID */
	static synchronized Reply loginOut(Request r) {
		online.remove(r.userID());
		return flag("0", "已退出登录");
	}

	/** idea, phone, imgList (Base64 JPEGs, a JSON array or its text) */
	static synchronized Reply idea(Request r) {
		if (r.get("idea") == null || r.get("idea").isEmpty()) return Reply.refuse("请填写意见");
		JSONObject o = new JSONObject(true);
		o.put("userID", r.userID());
		o.put("idea", r.get("idea"));
		o.put("phone", r.get("phone"));
		JSONArray imgs = r.params.getJSONArray("imgList");
		o.put("imgList", imgs == null ? new JSONArray() : imgs);
		feedback.add(o);
		return flag("0", "感谢您的反馈");
	}
}
