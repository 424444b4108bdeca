// Stand-in for the StartApp SDK, which can't be had here: an ad of the network, bound to the
// context that asked for it.
package com.startapp.android.publish;

import android.content.Context;

public class Ad {
	protected final Context context;

	public Ad(Context context) {
		this.context = context;
	}
}
