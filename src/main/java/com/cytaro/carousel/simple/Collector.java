package com.cytaro.carousel.simple;

import android.view.View;

import java.util.ArrayList;

/**
 * Keeps the views that VerticalCarouselLayout detaches, so that fillBottom and fillTop hand one
 * back to the adapter instead of having it build a new one. retrieve gives null when none is kept.
 */
class Collector {
	private final ArrayList<View> vistas = new ArrayList<View>();

	public void collect(View v) {
		vistas.add(v);
	}

	public View retrieve() {
		return vistas.isEmpty() ? null : vistas.remove(vistas.size() - 1);
	}
}
