// Stand-in for the StartApp SDK, which can't be had here: the banner is a plain, empty view.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
	public Banner(Context context) {
		super(context);
	}
}
