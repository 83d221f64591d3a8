/*
 * Stand-in for the SMS gateway (which can't be had): verification codes and other texts "sent" to a phone land here,
 * where tests (and a person trying the app) read them. StubServer.reset() clears it.
 */
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsOutbox {
	private static final Pattern CODE = Pattern.compile("\\d{4,8}");
	private static final List<String[]> sent = new ArrayList<>();

	public static synchronized void send(String phone, String text) {
		sent.add(new String[] { phone, text });
		System.out.println("[stub sms] to " + phone + ": " + text);
	}

	/** the last text sent to phone, or null */
	public static synchronized String lastText(String phone) {
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i)[0].equals(phone)) {
				return sent.get(i)[1];
			}
		}
		return null;
	}

	/** the verification code (the last run of 4 to 8 digits) in the last text to phone that holds one, or null */
	public static synchronized String lastCode(String phone) {
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i)[0].equals(phone)) {
				Matcher m = CODE.matcher(sent.get(i)[1]);
				String code = null;
				while (m.find()) {
					code = m.group();
				}
				if (code != null) {
					return code;
				}
			}
		}
		return null;
	}

	public static synchronized void clear() {
		sent.clear();
	}
}
