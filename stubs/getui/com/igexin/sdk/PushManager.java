// Stand-in for the Getui push SDK's PushManager: the app only takes the instance; no push service here.
package com.igexin.sdk;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}
}
