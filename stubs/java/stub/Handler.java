/*
 * Stand-in server (the app's servers can't be had): one call of the stand-in server. An area registers one Handler per
 * path with StubServer.route; it answers the Request with a Reply.
 */
package stub;

public interface Handler {
	Reply handle(Request r) throws Exception;
}
