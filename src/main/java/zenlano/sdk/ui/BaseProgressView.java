/*
 * Wraps a ServerControl's listener so that every result still reaches the caller, while the
 * progress layer is finished only when the result carries no exception. The control and the text
 * are kept, so startHttpRequest can show progress again and run the same request once more from
 * the error state.
 */
package zenlano.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * 页面内的请求进度层: runs a ServerControl, shows progress while it runs and hides on success.
 * On an exception it stays shown: the caller calls showError().
 */
public abstract class BaseProgressView extends FrameLayout {

	private ServerControl serverControl;
	private String progressText;

	public BaseProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void showProgress(String text);

	public abstract void showError();

	public abstract void progressRate(int rate);

	public abstract void progressFinish();

	public void startControl(ServerControl sc, String text) {
		final ServerControl.ServerListener listener = sc.serverListener;
		sc.serverListener = new ServerControl.ServerListener() {

			@Override
			public void serverFinish(ServerResult sr) {
				// A null exception means a JSON answer arrived, even one with a non-200 status, so
				// such answers also hide the layer; only a failed connection or an unreadable body
				// leaves it up.
				if (sr.exception == null) {
					progressFinish();
				}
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

	/** Runs the last request again (retry). */
	public void startHttpRequest() {
		// Nothing has been started yet, so there is nothing to run again.
		if (serverControl == null) return;
		showProgress(progressText);
		serverControl.startHttpControl();
	}
}
