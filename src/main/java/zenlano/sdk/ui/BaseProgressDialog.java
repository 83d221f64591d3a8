/*
 * Wraps a ServerControl's listener so that each finish first closes the progress dialog and then
 * passes the same ServerResult on to the caller's listener. startControl stores the control and
 * the text so that startHttpRequest can run them again. isBreak is cleared on every start, so a
 * userBreak only swallows the result of the request that is running at that moment.
 */
package zenlano.sdk.ui;

import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * 模态请求进度: runs a ServerControl while the subclass shows its dialog. The result always goes to
 * the caller's listener, also on an exception, unless userBreak() was called.
 */
public abstract class BaseProgressDialog {

	private ServerControl serverControl;
	private String progressText;
	private boolean isBreak;

	public abstract void showProgress(String text);

	public abstract void progressRate(int rate);

	public abstract void progressFinish();

	public void startControl(ServerControl sc, String text) {
		final ServerControl.ServerListener listener = sc.serverListener;
		sc.serverListener = new ServerControl.ServerListener() {

			@Override
			public void serverFinish(ServerResult sr) {
				// After userBreak the dialog is not closed here either, and the caller's listener
				// is not called.
				if (isBreak) return;
				// The dialog has no error state of its own: callers tell the user themselves.
				progressFinish();
				if (listener != null) {
					listener.serverFinish(sr);
				}
			}
		};
		serverControl = sc;
		progressText = text;
		startHttpRequest();
	}

	public void startControlHttp(ServerControl sc, String text) {
		startControl(sc, text);
	}

	/** Runs the last request again. */
	public void startHttpRequest() {
		if (serverControl == null) return;
		isBreak = false;
		showProgress(progressText);
		serverControl.startHttpControl();
	}

	/** The user stopped waiting: the result is not delivered. */
	public void userBreak() {
		isBreak = true;
	}
}
