/*
 * Holds the layout settings a vertical carousel reads: view count, child size ratio, spacing,
 * inactive-view transparency, animation time, and optional rotation and horizontal translation.
 * The constructor measures one density-independent pixel in device pixels, sets defaults, then
 * applies a preset picked by a style constant. Setters then override single values afterwards.
 * Spacing is stored in device pixels, while rotation and translation are stored exactly as given.
 */
package com.cytaro.carousel.simple;

import android.content.Context;
import android.util.TypedValue;

public class VerticalCarouselStyle {

	private int mHowManyViews;
	private int mAnimationTime;
	private float mChildSizeRatio;
	private int mSpaceBetweenViews;
	private float mSetInactiveViewTransparency;

	private boolean mRotationEnabled;
	private int mRotation;
	
	private boolean mTranslatateEnbabled;
	private int mTranslate;

	public final static int NO_STYLE = 0;
	public final static int STYLE_RIGHT_ALIGNED = 2;
	public final static int STYLE_LEFT_ALIGNED = 3;
	public final static int STYLE_RIGHT_ALIGNED_WITH_ROTATION = 4;
	public final static int STYLE_LEFT_ALIGNED_WITH_ROTATION = 5;
	/**
	 * Device pixels in one dp, with the fraction dropped; on a screen of density 2.0 it is 2, so
	 * 50 dp of spacing is stored as 100.
	 */
	private int dip;

	public VerticalCarouselStyle(Context context, int style) {
		// applyDimension converts 1 dp to pixels from the display metrics, and the int cast
		// truncates the result.
		dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());

		mSetInactiveViewTransparency = 1;
		// 99 is odd, so the default already meets the rule that setHowManyViews enforces.
		mHowManyViews = 99;
		mChildSizeRatio = .6f;
		mAnimationTime = 200;
		// Must come after dip is set, because every preset multiplies its spacing by dip.
		setStyle(style);
	}

	public int getAnimationTime() {
		return mAnimationTime;
	}

	public float getChildSizeRatio() {
		return mChildSizeRatio;
	}

	public int getHowManyViews() {
		return mHowManyViews;
	}

	public float getInactiveViewTransparency() {
		return mSetInactiveViewTransparency;
	}

	public int getRotation() {
		return mRotation;
	}

	public int getSpaceBetweenViews() {
		return mSpaceBetweenViews;
	}

	public int getTranslate() {
		return mTranslate;
	}

	public boolean isRotationEnabled() {
		return mRotationEnabled;
	}

	public boolean isTranslatateEnbabled() {
		return mTranslatateEnbabled;
	}
	
	public void setAnimationTime(int mAnimationTime) {
		this.mAnimationTime = mAnimationTime;
	}

	public boolean setChildSizeRation(float parentPerCent) {
		boolean value = true;
		if (parentPerCent > 1 && parentPerCent < 1) {
			value = false;
		} else {
			mChildSizeRatio = parentPerCent;
		}
		return value;
	}

	public boolean setHowManyViews(int howMany) {
		boolean value = true;
		// Only odd counts are stored, so the centred view has as many views above as below. An
		// even count returns false and keeps the previous value.
		if (howMany % 2 == 0) {
			value = false;
		} else {
			mHowManyViews = howMany;
		}
		return value;
	}

	public void setInactiveViewTransparency(float mSetInactiveViewTransparency) {
		this.mSetInactiveViewTransparency = mSetInactiveViewTransparency;
	}

	/**
	 * Setting any angle also turns rotation on, even when the preset had it off.
	 */
	public void setRotation(int rotation) {
		this.mRotationEnabled = true;
		this.mRotation = rotation;
	}

	/**
	 * The argument is scaled by dip, so 10 on a screen where dip is 3 stores 30.
	 */
	public void setSpaceBetweenViews(int spaceInPixel) {
		this.mSpaceBetweenViews = spaceInPixel * dip;
	}

	/**
	 * Any value that matches no preset, including NO_STYLE and 1, takes the default branch: 50 dp
	 * spacing with rotation and translation off. The four presets use 80 dp spacing; left-aligned
	 * ones translate by -50 and right-aligned ones by 50, and the rotating variants add -30 or 30.
	 */
	private void setStyle(int style) {
		switch (style) {
		default:
			this.mSpaceBetweenViews = 50 * dip;
			this.mRotation = 0;
			this.mRotationEnabled = false;
			this.mTranslate = 0;
			this.mTranslatateEnbabled = false;
			break;
		case STYLE_LEFT_ALIGNED:
			this.mSpaceBetweenViews = 80 * dip;
			this.mRotation = 0;
			this.mRotationEnabled = false;
			this.mTranslate = -50;
			this.mTranslatateEnbabled = true;
			break;
		case STYLE_LEFT_ALIGNED_WITH_ROTATION:
			this.mSpaceBetweenViews = 80 * dip;
			this.mRotation = -30;
			this.mRotationEnabled = true;
			this.mTranslate = -50;
			this.mTranslatateEnbabled = true;
			break;
		case STYLE_RIGHT_ALIGNED:
			this.mSpaceBetweenViews = 80 * dip;
			this.mRotation = 0;
			this.mRotationEnabled = false;
			this.mTranslate = 50;
			this.mTranslatateEnbabled = true;
			break;
		case STYLE_RIGHT_ALIGNED_WITH_ROTATION:
			this.mSpaceBetweenViews = 80 * dip;
			this.mRotation = 30;
			this.mRotationEnabled = true;
			this.mTranslate = 50;
			this.mTranslatateEnbabled = true;
			break;
		}
	}

	/**
	 * As with setRotation, giving an offset switches translation on.
	 */
	public void setTranslate(int translate) {
		this.mTranslatateEnbabled = true;
		this.mTranslate = translate;
	}
}
