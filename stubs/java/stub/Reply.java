/*
 * Stand-in server (the app's servers can't be had): the answer a handler gives, written back as it is.
 */
package stub;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class Reply {
	public final int status;
	public final String contentType;
	public final byte[] body;
	/** the Location header, for redirects */
	public String location;

	public Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/** the JSON object with the given status */
	public static Reply json(int status, JSONObject o) {
		// No "$ref" back-references: the app's org.json reader would see them as plain objects.
		String text = JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
		return new Reply(status, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** 200 with the JSON object */
	public static Reply ok(JSONObject o) {
		return json(200, o);
	}

	/** 400 with {"flag":"1","msg":msg}: the call is refused (ServerControl gives isContinue false) */
	public static Reply refuse(String msg) {
		JSONObject o = new JSONObject();
		o.put("flag", "1");
		o.put("msg", msg);
		return json(400, o);
	}

	/** 200 with an HTML page */
	public static Reply html(String html) {
		return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** 302 to location (pages) */
	public static Reply redirect(String location) {
		Reply r = new Reply(302, "text/html;charset=UTF-8", new byte[0]);
		r.location = location;
		return r;
	}

	/** 404 {"msg":"no such call"} */
	public static Reply notFound() {
		JSONObject o = new JSONObject();
		o.put("msg", "no such call");
		return json(404, o);
	}
}
