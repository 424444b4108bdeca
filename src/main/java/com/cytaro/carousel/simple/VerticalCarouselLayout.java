/*
 * Shows adapter items as a vertical stack of overlapping, equally sized cards with one item
 * centred, and moves one item up or down per vertical fling. A fling sets the target and posts
 * animationTask, which re-runs each frame and shifts every child by the fractional mGap through
 * childrenLayout until DURATION passes. It then calls fillBottom or fillTop to recycle a child
 * from the far end through mCollector and request the next adapter item, commits mCurrentItem and
 * mCenterView, and notifies the CarouselInterface listener. Flings do nothing until setAdapter has
 * run.
 */
package com.cytaro.carousel.simple;

import android.content.Context;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;

public class VerticalCarouselLayout extends ViewGroup {
	private final float
			SCALE_RATIO = 0.9f;

	private int
			mGestureSensitivity = 120,
			DURATION = 200,
			mRotation,
			mSpaceBetweenViews = 20,
			mTranslate,
			mChildrenWidth,
			mWidthCenter,
			mChildrenHeightMiddle,
			mChildrenHeight,
			mChildrenWidthMiddle,
			mHeightCenter;

	private boolean
			mRotationEnabled = false,
			mTranslatateEnbabled = false;

	/**
	 * mGap is the animation offset in card steps, running from 0 towards mCurrentItem -
	 * mItemtoReach, e.g. from 0 to -1 when stepping forward.
	 */
	private float
			mSetInactiveViewTransparency = 1.0f,
			mGap;

	/**
	 * mMaxChildUnderCenter is how many children sit on each side of the centre child once the
	 * window is full; setAdapter derives it from mHowManyViews, e.g. 99 gives 49.
	 */
	private int
			mHowManyViews = 99,
			mMaxChildUnderCenter;

	private float mChildSizeRatio = 0.6f;

	private Context mContext;

	private long
			mStartTime,
			mCurTime;

	private BaseAdapter mAdapter = null;

	/**
	 * mCurrentItem is the adapter position in the centre; mCenterView is that view's child index,
	 * equal to mCurrentItem until it is capped at mMaxChildUnderCenter.
	 */
	private int
			mCurrentItem = 0,
			mCenterView = 0;


	private CarouselInterface mCallback;

	public interface CarouselInterface{
		public abstract void onItemChangedListener(View item, int position);
	}

	private Collector mCollector = new Collector();

	private Matrix mMatrix = new Matrix();

	/**
	 * mIsAnimating blocks new flings until animationTask finishes; mItemtoReach is the position it
	 * animates to.
	 */
	private boolean mIsAnimating = false;
	private int mItemtoReach = 0;

	private Runnable animationTask = new Runnable() {

		@Override
		public void run() {
			mCurTime = SystemClock.uptimeMillis();
			long timeTakenTillNow = mCurTime - mStartTime;
			// Once DURATION has passed the step is committed; the fill methods run while
			// mCurrentItem still holds the old position, which they use to compute the requested
			// index.
			if (timeTakenTillNow > DURATION) {
				if (mItemtoReach > mCurrentItem)
					fillBottom();
				else
					fillTop();

				mCurrentItem = mItemtoReach;
				mGap = 0;
				mIsAnimating = false;
				// Until the window above the centre is full the centre index follows the position;
				// after that fillBottom drops a top child on each forward step, so the index stays
				// at mMaxChildUnderCenter.
				mCenterView = mCurrentItem;
				if(mCurrentItem >= mMaxChildUnderCenter)
					mCenterView = mMaxChildUnderCenter;
				VerticalCarouselLayout.this.removeCallbacks(animationTask);
				if (mCallback != null)
					mCallback.onItemChangedListener(getChildAt(mCenterView), mCurrentItem);
			} else {
				// Example: stepping from 3 to 4 with DURATION 200, after 100 ms per is 0.5 and
				// mGap is -0.5, so every child is laid out half a spacing higher.
				float per = ((float) timeTakenTillNow) / DURATION;
				mGap = ((mCurrentItem - mItemtoReach) * (per));
				// Reposting makes the next frame recompute the gap; the final branch does not
				// repost, which ends the loop.
				VerticalCarouselLayout.this.post(this);
			}
			childrenLayout(mGap);
			VerticalCarouselLayout.this.invalidate();
		}
	};

	private GestureDetector mGestureDetector = new GestureDetector(mContext,
			new GestureDetector.SimpleOnGestureListener() {

				/*
				 * (non-Javadoc)
				 * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent,
				 * android.view.MotionEvent, float, float)
				 */
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {

					// Flings during an animation or before an adapter is set are ignored, so each
					// fling moves at most one item.
					if (!mIsAnimating && mAdapter != null) {

						int deltaY = (int) (e2.getY() - e1.getY());

						// The fling must travel more than mGestureSensitivity pixels vertically
						// (120 by default) and be faster vertically than horizontally.
						if (Math.abs(deltaY) > mGestureSensitivity) {
							if (Math.abs(velocityX) < Math.abs(velocityY)) {

								// A downward fling (positive velocityY) goes to the previous item
								// and an upward one to the next; at either end of the adapter it
								// falls through and returns false.
								if (velocityY > 0) {

									if (mCurrentItem > 0) {
										mItemtoReach = mCurrentItem - 1;
										mStartTime = SystemClock.uptimeMillis();
										mIsAnimating = true;
										VerticalCarouselLayout.this
												.post(animationTask);
										return true;
									}
								} else {
									if (mCurrentItem < mAdapter.getCount() - 1) {
										mItemtoReach = mCurrentItem + 1;
										mStartTime = SystemClock.uptimeMillis();
										mIsAnimating = true;
										VerticalCarouselLayout.this
												.post(animationTask);
										return true;
									}

								}
							}
						}
					}

					return false;
				}

			});

	/**
	 * Fill the bottom of the carousel
	 */
	private void fillBottom() {

		// When the centre child already has mMaxChildUnderCenter children above it, the topmost
		// child is detached and kept in mCollector for reuse, so the window slides down.
		if (mCenterView >= mMaxChildUnderCenter) {
			final View topView = getChildAt(0);
			detachViewFromParent(topView);
			mCollector.collect(topView);
		}
		// The top is also trimmed when the child count has reached the mHowManyViews limit.
		if (getChildCount() >= mHowManyViews) {
			final View topView = getChildAt(0);
			detachViewFromParent(topView);
			mCollector.collect(topView);
		}

		// With mCurrentItem still old, stepping from 3 to 4 with mMaxChildUnderCenter 2 requests
		// item 6, the one mMaxChildUnderCenter below the new centre.
		final int indexToRequest = mCurrentItem
				+ (1 + mMaxChildUnderCenter);
		if (indexToRequest < mAdapter.getCount()) {
			Log.v("UITEST", "Fill bottom with " + indexToRequest);
			final View oldView = mCollector.retrieve();
			final View newBottomChild = mAdapter.getView(indexToRequest,
					oldView, this);

			// A recycled view is attached without a layout request, so it is measured here at the
			// exact child size; a fresh view goes through addView, which requests layout itself.
			if (oldView != null) {
				Log.v("UITEST", "view attached");
				attachViewToParent(newBottomChild, -1,
						generateDefaultLayoutParams());
				newBottomChild.measure(MeasureSpec.makeMeasureSpec(mChildrenWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(mChildrenHeight, MeasureSpec.EXACTLY));
			} else {
				Log.v("UITEST", "view added");
				addView(newBottomChild, -1);
			}
		}
	}

	/**
	 * Fill the top of the carousel
	 */
	private void fillTop() {

		// While the centre has fewer than mMaxChildUnderCenter children above it, stepping back
		// leaves one child too many below, so the last child is recycled, but only when more than
		// mMaxChildUnderCenter + 1 children exist.
		if ((mCenterView < mMaxChildUnderCenter) && (getChildCount() > (mMaxChildUnderCenter + 1))) {
			final View bottomView = getChildAt(getChildCount() - 1);
			detachViewFromParent(bottomView);
			mCollector.collect(bottomView);
		}
		if (getChildCount() >= mHowManyViews) {
			final View bottomView = getChildAt(mHowManyViews - 1);
			detachViewFromParent(bottomView);
			mCollector.collect(bottomView);
		}

		// Stepping from 6 to 5 with mMaxChildUnderCenter 2 requests item 3; a negative index means
		// the top of the adapter is already loaded and nothing is added.
		final int indexToRequest = mCurrentItem
				- (1 + mMaxChildUnderCenter);
		if (indexToRequest >= 0) {
			Log.v("UITEST", "Fill top with " + indexToRequest);
			final View oldView = mCollector.retrieve();
			final View newTopChild = mAdapter.getView(indexToRequest, oldView,
					this);

			// Index 0 puts the new item above all other children.
			if (oldView != null) {
				attachViewToParent(newTopChild, 0,
						generateDefaultLayoutParams());
				newTopChild.measure(MeasureSpec.makeMeasureSpec(mChildrenWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(mChildrenHeight, MeasureSpec.EXACTLY));
			} else {
				addView(newTopChild, 0);
			}
		}
	}

	/**
	 * Position the children with animation gap
	 * 
	 * @param gap
	 */
	private void childrenLayout(float gap) {

		// Every child gets the same horizontally centred frame; only its top differs, by
		// mSpaceBetweenViews per index away from the centre child, so the cards overlap.
		int childHeight = mChildrenHeight;
		int childWidth = mChildrenWidth;

		int xLeft = mWidthCenter - childWidth / 2;
		int yTop = mHeightCenter - childHeight / 2;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {

			View child = getChildAt(i);
			// Example: with mCenterView 2, spacing 20 and gap 0, child 0 is placed 40 px above the
			// centred top and child 4 is placed 40 px below it.
			float offset = mCenterView - i - gap;
			int top = (int) ((yTop) - mSpaceBetweenViews * offset);

			child.layout(xLeft, top, xLeft + childWidth, top + childHeight);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.ViewGroup#generateDefaultLayoutParams()
	 */
	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Recycled views are attached with these parameters, but their size still comes from the
		// exact measure in onMeasure and the fill methods.
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.ViewGroup#generateLayoutParams(android.view.ViewGroup.
	 * LayoutParams)
	 */
	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(
			android.view.ViewGroup.LayoutParams p) {
		return new ViewGroup.LayoutParams(p);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#getChildDrawingOrder(int, int)
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Past the halfway point of a step the target child counts as the centre, so it swaps to
		// the front mid-animation.
		int result = mCenterView;
		if (mGap > .5f) {
			result--;
		} else if (mGap < -.5f) {
			result++;
		}
		// Children above the centre draw first in order, those below draw from the farthest up,
		// and the centre draws last so it is on top; for 5 children and centre 2 the order is 0,
		// 1, 4, 3, 2.
		if (i >= result) {
			if (i > result) {
				i = childCount - 1 + result - i;
			} else {
				i = childCount - 1;
			}
		}
		return i;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#getChildStaticTransformation(android.view.View,
	 * android.view.animation.Transformation)
	 */
	@Override
	protected boolean getChildStaticTransformation(View child,
			Transformation tran) {
		int yTopCenterView = mHeightCenter - (mChildrenHeightMiddle);

		int yChildTopCenter = -child.getTop() + yTopCenterView;
		float childOffset = (float) yChildTopCenter / mSpaceBetweenViews;
		// offset is kept at 0, so no transformation is applied to the children
		float offset = 0;

		if (offset != 0) {
			float temp = Math.abs(offset);
			// The scale shrinks geometrically with distance, e.g. 0.81 at two steps from the
			// centre.
			float scale = (float) Math.pow(SCALE_RATIO, temp);

			// clear previous transformation
			tran.clear();
			tran.setTransformationType(Transformation.TYPE_MATRIX);
			tran.setAlpha(mSetInactiveViewTransparency);

			Matrix m = tran.getMatrix();
			m.setScale(scale, scale);
			if (mTranslatateEnbabled) {
				float xOffset = mTranslate * temp;
				m.setTranslate(xOffset, 0);
			}

			// Scaling pivots on the top middle for positive offsets and on the bottom middle
			// otherwise.
			if (offset > 0) {
				m.preTranslate(-mChildrenWidthMiddle, 0);
				m.postTranslate(mChildrenWidthMiddle, 0);
			} else {
				m.preTranslate(-mChildrenWidthMiddle, -mChildrenHeight);
				m.postTranslate(mChildrenWidthMiddle, mChildrenHeight);
			}
			// Any rotation turns about the child's middle, and setConcat applies it before the
			// scale held in m.
			mMatrix.reset();
			if (mRotationEnabled) {
				mMatrix.setRotate(mRotation * offset);
			}

			// post rotate offset
			mMatrix.preTranslate(-mChildrenWidthMiddle, -mChildrenHeightMiddle);
			mMatrix.postTranslate(mChildrenWidthMiddle, mChildrenHeightMiddle);

			m.setConcat(m, mMatrix);
		}
		// Returning true makes the framework apply tran when drawing the child.
		return true;
	}

	private void initSlidingAnimation() {
		// Both flags are needed for the framework to call getChildDrawingOrder and
		// getChildStaticTransformation.
		this.setChildrenDrawingOrderEnabled(true);
		this.setStaticTransformationsEnabled(true);

		this.setOnTouchListener(new OnTouchListener() {

			/*
			 * (non-Javadoc)
			 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
			 * android.view.MotionEvent)
			 */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				// Returning true keeps the whole touch stream, from the down event on, flowing to
				// the gesture detector, which needs it to recognise a fling.
				return true;
			}

		});
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Layout passes place children with no gap; during a step animationTask lays them out
		// itself.
		childrenLayout(0);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.ViewGroup#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int count = getChildCount();
		// The spec sizes are used whatever their mode; children take mChildSizeRatio of each, e.g.
		// 600 by 1200 for a 1000 by 2000 view at 0.6.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		mWidthCenter = width / 2;
		mHeightCenter = height / 2;

		mChildrenWidth = (int) (width * mChildSizeRatio);
		mChildrenHeight = (int) (height * mChildSizeRatio);

		mChildrenWidthMiddle = mChildrenWidth / 2;
		mChildrenHeightMiddle = mChildrenHeight / 2;

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			measureChild(child, MeasureSpec.makeMeasureSpec(mChildrenWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mChildrenHeight, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Set the base adapter for the carousel
	 * 
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		// A null adapter is ignored and the current one stays.
		if (adapter != null) {
			mAdapter = adapter;
			// The views of a previous adapter, attached or kept for reuse, give way to the new ones.
			removeAllViews();
			mCollector = new Collector();

			mCurrentItem = 0;
			mCenterView = 0;
			if (mHowManyViews % 2 == 0) {
				mMaxChildUnderCenter = mHowManyViews / 2;
			} else {
				mMaxChildUnderCenter = mHowManyViews / 2;
			}

			// Positions 0 to mMaxChildUnderCenter are loaded, fewer for a shorter adapter, e.g. 3
			// views for mHowManyViews 5 and 10 items.
			for (int i = 0; i <= mMaxChildUnderCenter
					&& i <= (mAdapter.getCount() - 1); i++) {
				View v = mAdapter.getView(i, null, this);

				VerticalCarouselLayout.this.addView(v);
			}

			/* now position the views */
			childrenLayout(0);

			invalidate();
		}
	}

	public void setGestureSensitivity(int gestureSensitivity) {
		mGestureSensitivity = gestureSensitivity;
	}

	public void setOnCarouselViewChangedListener(CarouselInterface carouselInterface){
		mCallback = carouselInterface;
	}

	/**
	 * The position is set at once and animationTask runs with a target equal to it, so mGap stays
	 * 0; after DURATION the task takes its fillTop branch, sets mCenterView and notifies the
	 * listener.
	 */
	public void setPositionOnCarousel(int positionOfView){
		mCurrentItem = positionOfView;
		if (mCurrentItem > 0) {
			mItemtoReach = mCurrentItem;
			mStartTime = SystemClock.uptimeMillis();
			mIsAnimating = true;
			VerticalCarouselLayout.this
					.post(animationTask);
		} else {
			// For 0 or below the adapter count is read, so an adapter must already be set; with
			// one item or none no task is posted.
			if (mCurrentItem < mAdapter.getCount() - 1) {
				mItemtoReach = mCurrentItem;
				mStartTime = SystemClock.uptimeMillis();
				mIsAnimating = true;
				VerticalCarouselLayout.this
						.post(animationTask);
			}

		}
	}


	/**
	 * Set the style for the carousel
	 */
	public void setStyle(VerticalCarouselStyle verticalcarouselstyle) {
		// mHowManyViews only feeds mMaxChildUnderCenter at the next setAdapter, and
		// mChildSizeRatio only takes effect at the next measure pass.
		mSetInactiveViewTransparency = verticalcarouselstyle
				.getInactiveViewTransparency();
		mSpaceBetweenViews = verticalcarouselstyle
				.getSpaceBetweenViews();
		mRotation = verticalcarouselstyle.getRotation();
		mRotationEnabled = verticalcarouselstyle.isRotationEnabled();
		mTranslate = verticalcarouselstyle.getTranslate();
		mTranslatateEnbabled = verticalcarouselstyle.isTranslatateEnbabled();
		mHowManyViews = verticalcarouselstyle.getHowManyViews();
		mChildSizeRatio = verticalcarouselstyle.getChildSizeRatio();
		DURATION = verticalcarouselstyle.getAnimationTime();
	}

	/**
	 * To disable the rotation functionality
	 */
	public void disableRotation() {
		mRotationEnabled = false;
	}

	/**
	 * To disable the translation functionality
	 */
	public void disableTranslate() {
		mTranslatateEnbabled = false;
	}

	/**
	 * Each constructor keeps the context and installs the touch handling and drawing hooks.
	 */
	public VerticalCarouselLayout(Context context) {
		super(context);
		mContext = context;
		initSlidingAnimation();
	}

	public VerticalCarouselLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initSlidingAnimation();
	}

	public VerticalCarouselLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initSlidingAnimation();
	}

}
