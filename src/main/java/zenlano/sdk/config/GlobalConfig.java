/*
 * A single shared holder for the current user's ID and phone; ServerControl reads userID when each
 * request starts.
 */
package zenlano.sdk.config;

/**
 * 当前登录用户 (in memory; SetData keeps it on disk). An empty or null userID means logged out.
 */
public class GlobalConfig {
	private static GlobalConfig instance = new GlobalConfig();

	public String userID;
	public String userPhone;

	public static GlobalConfig getInstance() {
		return instance;
	}
}
