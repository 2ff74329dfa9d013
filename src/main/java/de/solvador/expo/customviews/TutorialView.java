/*
 * Lays a dimmed layer with transparent rectangular and circular holes over its parent to walk the
 * user through numbered steps, each with its own focus areas and info views. The add methods file
 * items under a step index and grow the step count; dispatchDraw punches the current step's holes
 * into an offscreen bitmap. Taps call nextStep, which swaps info-view visibility and after the
 * last step removes the overlay from its parent. The listener decides whether taps outside focus
 * areas count and can consume touches before the click handling runs.
 */
package de.solvador.expo.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class TutorialView extends RelativeLayout {

	private int mCurrentStep;
	/**
	 * One more than the highest step index passed to any add method.
	 */
	private int mCountOfSteps;
    private int mColorBG = 0;

	/**
	 * Indexed by step; lists for steps that received no item of that kind stay empty.
	 */
	private ArrayList<ArrayList<Rect>> mFocusRects;
	private ArrayList<ArrayList<Circle>> mFocusCircles;
	private ArrayList<ArrayList<View>> mInfoViews;

	private TutorialViewListener mListener;

	/**
	 * Created in onSizeChanged; dispatchDraw draws through it, so a size must have been set first.
	 */
	private Bitmap mBitmapBG;
	private Canvas mCanvasBG;

	/**
	 * Recorded in onTouchEvent and read later by the click handler through touchedInFocus.
	 */
	private float mLastTouchX, mLastTouchY;

	private Paint mPaintFG;

	public TutorialView(Context context) {
		super(context);
		initialize();
	}

	public TutorialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public int getStep() {
		return mCurrentStep;
	}

	public int getStepCount() {
		return mCountOfSteps;
	}

    public void nextStep() {
		// Example: with 3 steps, taps on steps 0 and 1 advance, and a tap on step 2 dismisses the
		// overlay.
		if (mCurrentStep < mCountOfSteps-1) {
			// A step may have no info views when only focus areas were added to it, hence the size
			// checks.
			if (mCurrentStep < mInfoViews.size()) {
				ArrayList<View> currentStep = mInfoViews.get(mCurrentStep);
				for (View v : currentStep) {
					v.setVisibility(View.GONE);
				}
			}
			mCurrentStep++;
			if (mCurrentStep < mInfoViews.size()) {
				ArrayList<View> step = mInfoViews.get(mCurrentStep);
				for (View v : step) {
					v.setVisibility(View.VISIBLE);
				}
			}
			invalidate();
			if (mListener != null) mListener.onTutorialStepChanged(mCurrentStep);
		} else {
			((ViewGroup) this.getParent()).removeView(this);
			this.setVisibility(View.GONE);
			if (mListener != null) mListener.onTutorialDismissed();
		}
	}

	/**
	 * Tests the last touch against the current step's rectangles, then its circles; false when the
	 * step has none.
	 */
	private boolean touchedInFocus() {
        if (mCurrentStep <mFocusRects.size()) {
            ArrayList<Rect> rects = mFocusRects.get(mCurrentStep);
            for (Rect r : rects) {
                if (r.contains((int)mLastTouchX, (int)mLastTouchY))
                    return true;
            }
        }
        if (mCurrentStep <mFocusCircles.size()) {
            ArrayList<Circle> circles = mFocusCircles.get(mCurrentStep);
            for (Circle c : circles) {
                if (c.contains((int)mLastTouchX, (int)mLastTouchY))
                    return true;
            }
        }
		return false;
	}

    private void initialize() {
        mFocusRects = new ArrayList<ArrayList<Rect>>();
        mFocusCircles = new ArrayList<ArrayList<Circle>>();
        mInfoViews = new ArrayList<ArrayList<View>>();
        // Default dim of semi-transparent black.
        this.setColor(Color.parseColor("#AA000000"));
        // paints focus areas as transparent holes into the dimmed background
        mPaintFG = new Paint();
        // CLEAR makes every drawn pixel fully transparent whatever the paint colour, which cuts
        // the holes.
        mPaintFG.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaintFG.setAntiAlias(true);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap advances when there is no listener, when the listener allows taps outside
                // focus areas, or when it hit a focus area.
                if (mListener == null || mListener.onTutorialShouldTouchOutsideFocusAreas(TutorialView.this, mCurrentStep) || touchedInFocus())
                    nextStep();
            }
        });
    }

    public Point getLastTouch() {
        return new Point((int)mLastTouchX, (int)mLastTouchY);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stored before the checks below because touchedInFocus and the later click both read
		// them.
		mLastTouchX = event.getX();
		mLastTouchY = event.getY();
		if (mListener == null || mListener.onTutorialShouldTouchOutsideFocusAreas(this, mCurrentStep) || touchedInFocus())
            if (mListener == null || !mListener.onInterceptTouchEvent(this, event, mCurrentStep))
                return super.onTouchEvent(event);
        // Touches that are not allowed, or that the listener intercepts, are consumed here without
        // reaching super, so no click fires.
        return true;
	}

	public void setTutorialViewListener(TutorialViewListener listener) {
		mListener = listener;
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bitmap is rebuilt only when the size actually changes.
        if ((w!= oldw) || (h!=oldh)) {
            mBitmapBG = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvasBG = new Canvas(mBitmapBG);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

	public void setColor(int color) {
		mColorBG = color;
		this.invalidate();
	}

	public void clear() {
		mFocusRects.clear();
		mFocusCircles.clear();
		mInfoViews.clear();
		mCurrentStep = 0;
		mCountOfSteps = 0;
		this.invalidate();
	}

	public void addFocus(int centerX, int centerY, int width, int height, int addToStep) {
		if ((addToStep + 1) > mCountOfSteps) mCountOfSteps = addToStep + 1;
		while (addToStep > mFocusRects.size()-1) mFocusRects.add(new ArrayList<Rect>());
		// Integer halving: width 7 gives w2 = 3, so the rectangle spans centerX - 3 to centerX +
		// 3, 6 px wide.
		int w2 = width / 2;
		int h2 = height / 2;
		int left = centerX - w2;
		int top = centerY - h2;
		int right = centerX + w2;
		int bottom = centerY + h2;
		mFocusRects.get(addToStep).add(new Rect(left, top, right, bottom));
		this.invalidate();
	}

	public void addFocus(int centerX, int centerY, int radius, int addToStep) {
		if ((addToStep + 1) > mCountOfSteps) mCountOfSteps = addToStep + 1;
		while (addToStep > mFocusCircles.size()-1) mFocusCircles.add(new ArrayList<Circle>());
		mFocusCircles.get(addToStep).add(new Circle(centerX, centerY, radius));
		this.invalidate();
	}

	public void addFocusForView(View v, int padding, int addToStep) {
		if ((addToStep + 1) > mCountOfSteps) mCountOfSteps = addToStep + 1;
		while (addToStep > mFocusRects.size()-1) mFocusRects.add(new ArrayList<Rect>());
		// Uses v's layout position within its parent, which is zero before v is laid out; padding
		// widens each side.
		mFocusRects.get(addToStep).add(new Rect(v.getLeft() - padding, v.getTop() - padding, v.getRight() + padding, v.getBottom() + padding));
		this.invalidate();
	}

	public void addInfoView(View v, int addToStep) {
		if ((addToStep + 1) > mCountOfSteps) mCountOfSteps = addToStep + 1;
		while (addToStep > mInfoViews.size()-1) mInfoViews.add(new ArrayList<View>());
		// Only the current step's views are visible; the view is recorded but not added as a child
		// here.
		v.setVisibility((addToStep == mCurrentStep)?View.VISIBLE:View.GONE);
		mInfoViews.get(addToStep).add(v);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
        // Erased and refilled on every draw so holes from the previous step vanish.
        mBitmapBG.eraseColor(Color.TRANSPARENT);
		mCanvasBG.drawColor(mColorBG);
        if (mCurrentStep < mFocusRects.size()) {
		    ArrayList<Rect> rects = mFocusRects.get(mCurrentStep);
		    for (Rect r : rects) {
			    mCanvasBG.drawRect(r, mPaintFG);
		    }
        }
		if (mCurrentStep < mFocusCircles.size()) {
            ArrayList<Circle> circles = mFocusCircles.get(mCurrentStep);
            for (Circle c : circles) {
                mCanvasBG.drawCircle(c.x, c.y, c.radius, mPaintFG);
            }
        }
		canvas.drawBitmap(mBitmapBG, 0, 0, null);
		// Children are drawn after the bitmap, so info views appear above the dimmed layer.
		super.dispatchDraw(canvas);
	}

	private class Circle {
		public int x, y, radius;

		public Circle(int _x, int _y, int _radius) {
			x = _x;
			y = _y;
			radius = _radius;
		}

		public boolean contains(int _x, int _y) {
			// Euclidean distance with the edge included: centre (10, 10), radius 5 and touch (13,
			// 14) give distance 5, which counts as inside.
			float distanceToCenter = (float)Math.hypot(x - _x, y - _y);
			return distanceToCenter <= radius;
		}

	}

	public interface TutorialViewListener {
		public boolean onTutorialShouldTouchOutsideFocusAreas(TutorialView tutorialView, int currentStep);
		public boolean onInterceptTouchEvent(TutorialView tutorialView, MotionEvent ev, int currentStep);
		public void onTutorialStepChanged(int currentStep);
		public void onTutorialDismissed();
	}

}
