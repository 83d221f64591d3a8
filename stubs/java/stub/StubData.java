/*
 * Stand-in server (the app's servers can't be had): reads an area's seed file (stubs/data/<name>, on the class path).
 * "{base}" in the file becomes the running server's base URL, so image and page URLs point at the stand-in itself.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public class StubData {

	public static JSONObject load(String name) {
		try (InputStream in = StubData.class.getResourceAsStream("/" + name)) {
			if (in == null) {
				throw new IllegalStateException("stub data file not on the class path: " + name);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			String text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("{base}", StubServer.base());
			return JSON.parseObject(text, Feature.OrderedField);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read stub data file " + name, e);
		}
	}
}
