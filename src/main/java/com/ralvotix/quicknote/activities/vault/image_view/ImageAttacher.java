/*
 * Sits between an ImageView and its touches. The constructor makes it the view's touch and layout
 * listener, and onTouch feeds every event to two detectors. The package detector calls back
 * on_Drag, on_Scale and on_Fling, which change supp_Matrix. The framework detector handles taps,
 * long presses and double taps. Every change ends in checkAndDisplayMatrix, which clamps the
 * picture into the view and pushes base_Matrix then supp_Matrix to the view. Layout or scale-type
 * changes rebuild base_Matrix and reset the zoom. Animated zooms and flings run as runnables
 * posted on the view frame by frame.
 */
package com.ralvotix.quicknote.activities.vault.image_view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

/**
 * Gives the zoomable ImageView its behaviour: pinch to zoom, double tap to step through three
 * zoom levels, drag and fling the zoomed picture, single tap and long press to the listeners.
 * The view draws with base_Matrix (the picture fitted by the scale type) followed by
 * supp_Matrix (the user's zoom and pan). While the picture sits at an edge, a drag is left to
 * the parent, so a pager can still swipe.
 */
public class ImageAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, GestureListener {

  /**
   * Scales are relative to the fitted picture, so MAX_SCALE is three times the fitted size.
   * ZOOM_DURATION is in milliseconds.
   */
  private static final float MIN_SCALE = 1.0f;
  private static final float MID_SCALE = 1.75f;
  private static final float MAX_SCALE = 3.0f;
  private static final int ZOOM_DURATION = 200;

  /**
   * Which horizontal edges of the picture are at the view's borders, set by checkMatrixBounds and
   * read by on_Drag.
   */
  private static final int EDGE_NONE = -1;
  private static final int EDGE_LEFT = 0;
  private static final int EDGE_RIGHT = 1;
  private static final int EDGE_BOTH = 2;

  private final ImageView image_View;
  /**
   * Gets this object as its GestureListener and calls back on_Drag, on_Scale and on_Fling.
   */
  private final GestureDetector drag_Detector;
  private final android.view.GestureDetector tap_Detector;

  /**
   * draw_Matrix, display_Rect and matrix_Values are reused on each call, so a returned matrix or
   * rect is overwritten by the next call.
   */
  private final Matrix base_Matrix = new Matrix();
  private final Matrix draw_Matrix = new Matrix();
  private final Matrix supp_Matrix = new Matrix();
  private final RectF display_Rect = new RectF();
  private final float[] matrix_Values = new float[9];

  private ScaleType scale_Type = ScaleType.FIT_CENTER;
  private int scroll_Edge = EDGE_BOTH;

  private View.OnClickListener click_Listener;
  private View.OnLongClickListener long_Click_Listener;
  private FlingRunnable current_Fling;

  public ImageAttacher(ImageView image_View) {
    this.image_View = image_View;
    // This replaces any touch listener already set on the view.
    image_View.setOnTouchListener(this);
    image_View.addOnLayoutChangeListener(this);
    drag_Detector = new GestureDetector(image_View.getContext(), this);
    tap_Detector = new android.view.GestureDetector(image_View.getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
      @Override
      public void onLongPress(MotionEvent e) {
        if (long_Click_Listener != null) {
          long_Click_Listener.onLongClick(ImageAttacher.this.image_View);
        }
      }

      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        if (click_Listener != null) {
          click_Listener.onClick(ImageAttacher.this.image_View);
        }
        return true;
      }

      @Override
      public boolean onDoubleTap(MotionEvent e) {
        // Steps min -> mid -> max -> min around the tapped point.
        float scale = getScale();
        // For example, a scale of 1.2 goes to 1.75, 2.0 goes to 3.0, and 3.0 goes back to 1.0.
        if (scale < MID_SCALE) {
          setScale(MID_SCALE, e.getX(), e.getY(), true);
        } else if (scale < MAX_SCALE) {
          setScale(MAX_SCALE, e.getX(), e.getY(), true);
        } else {
          setScale(MIN_SCALE, e.getX(), e.getY(), true);
        }
        return true;
      }
    });
  }

  public void setOnClickListener(View.OnClickListener listener) {
    click_Listener = listener;
  }

  public void setOnLongClickListener(View.OnLongClickListener listener) {
    long_Click_Listener = listener;
  }

  public ScaleType getScaleType() {
    return scale_Type;
  }

  public void setScaleType(ScaleType scale_Type) {
    // Null, MATRIX and the current type are ignored, so the zoom is reset only on a real change.
    if (Zoom.isSupportedScaleType(scale_Type) && scale_Type != this.scale_Type) {
      this.scale_Type = scale_Type;
      update();
    }
  }

  public Matrix getImageMatrix() {
    draw_Matrix.set(base_Matrix);
    // postConcat applies supp_Matrix after base_Matrix, so the zoom and pan work in view
    // coordinates on the fitted picture.
    draw_Matrix.postConcat(supp_Matrix);
    return draw_Matrix;
  }

  /**
   * The current zoom, 1 when the picture is fitted.
   */
  public float getScale() {
    supp_Matrix.getValues(matrix_Values);
    // Taking the length of the first column gives the scale even if the matrix held a rotation.
    // Only supp_Matrix is read, so the fit's own scale is not included.
    return (float) Math.sqrt(matrix_Values[Matrix.MSCALE_X] * matrix_Values[Matrix.MSCALE_X]
        + matrix_Values[Matrix.MSKEW_Y] * matrix_Values[Matrix.MSKEW_Y]);
  }

  public void setScale(float scale) {
    // The focal point is half of the view's right and bottom coordinates.
    setScale(scale, image_View.getRight() / 2f, image_View.getBottom() / 2f, false);
  }

  public void setScale(float scale, float focal_X, float focal_Y, boolean animate) {
    // For example, 5 becomes 3 and 0.5 becomes 1.
    scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    if (animate) {
      image_View.post(new AnimatedZoomRunnable(getScale(), scale, focal_X, focal_Y));
    } else {
      // setScale replaces the whole supp matrix, so any pan is dropped before the bounds check
      // re-centres the picture.
      supp_Matrix.setScale(scale, scale, focal_X, focal_Y);
      checkAndDisplayMatrix();
    }
  }

  /**
   * Fits the picture again after the drawable, the frame or the scale type changed, and drops the
   * user's zoom.
   */
  public void update() {
    updateBaseMatrix(image_View.getDrawable());
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int old_Left, int old_Top, int old_Right, int old_Bottom) {
    // Only a real change of the view's bounds refits the picture, which also drops the zoom.
    if (left != old_Left || top != old_Top || right != old_Right || bottom != old_Bottom) {
      updateBaseMatrix(image_View.getDrawable());
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent ev) {
    if (!Zoom.hasDrawable((android.widget.ImageView) v)) {
      // Returning false without a drawable leaves the touch to the view's normal handling.
      return false;
    }
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // The parent may not take the touch until the drag reaches an edge.
        ViewParent parent = v.getParent();
        if (parent != null) {
          parent.requestDisallowInterceptTouchEvent(true);
        }
        cancelFling();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // A pinch can leave the scale under 1, for example 1.1 × 0.8 = 0.88. On release it
        // animates back to 1 around the picture's centre.
        if (getScale() < MIN_SCALE) {
          RectF rect = getDisplayRect();
          if (rect != null) {
            v.post(new AnimatedZoomRunnable(getScale(), MIN_SCALE, rect.centerX(), rect.centerY()));
          }
        }
        break;
    }
    drag_Detector.onTouchEvent(ev);
    tap_Detector.onTouchEvent(ev);
    // Both detectors see every event, and the touch is always consumed.
    return true;
  }

  @Override
  public void on_Drag(float dx, float dy) {
    if (drag_Detector.is_Scaling()) {
      // While pinching, finger movement belongs to the scale, not to a pan.
      return;
    }
    supp_Matrix.postTranslate(dx, dy);
    checkAndDisplayMatrix();

    // At an edge, a drag further out belongs to the parent (the pager's swipe).
    ViewParent parent = image_View.getParent();
    if (parent != null) {
      // For example, at EDGE_LEFT a rightward drag (dx ≥ 1) would pull past the left edge, so the
      // parent may take it. A leftward drag stays here.
      if (scroll_Edge == EDGE_BOTH || (scroll_Edge == EDGE_LEFT && dx >= 1f) || (scroll_Edge == EDGE_RIGHT && dx <= -1f)) {
        parent.requestDisallowInterceptTouchEvent(false);
      } else {
        parent.requestDisallowInterceptTouchEvent(true);
      }
    }
  }

  @Override
  public void on_Fling(float start_X, float start_Y, float velocity_X, float velocity_Y) {
    // The previous fling is cancelled on the next ACTION_DOWN through cancelFling.
    current_Fling = new FlingRunnable();
    current_Fling.fling(getImageViewWidth(), getImageViewHeight(), (int) velocity_X, (int) velocity_Y);
    image_View.post(current_Fling);
  }

  @Override
  public void on_Scale(float scale_Factor, float focus_X, float focus_Y) {
    // A step is refused only when it would push further past a bound. The test uses the scale
    // before the step, so one step can overshoot, e.g. 2.9 × 1.2 = 3.48.
    if ((getScale() < MAX_SCALE || scale_Factor < 1f) && (getScale() > MIN_SCALE || scale_Factor > 1f)) {
      supp_Matrix.postScale(scale_Factor, scale_Factor, focus_X, focus_Y);
      checkAndDisplayMatrix();
    }
  }

  private void cancelFling() {
    if (current_Fling != null) {
      current_Fling.cancel();
      current_Fling = null;
    }
  }

  private int getImageViewWidth() {
    // Sizes exclude padding, matching the area the picture is fitted into.
    return image_View.getWidth() - image_View.getPaddingLeft() - image_View.getPaddingRight();
  }

  private int getImageViewHeight() {
    return image_View.getHeight() - image_View.getPaddingTop() - image_View.getPaddingBottom();
  }

  private RectF getDisplayRect() {
    Drawable d = image_View.getDrawable();
    if (d == null) {
      return null;
    }
    display_Rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    // Mapping the drawable's own bounds through the combined matrix gives where the picture lies
    // in the view.
    getImageMatrix().mapRect(display_Rect);
    return display_Rect;
  }

  private void checkAndDisplayMatrix() {
    if (checkMatrixBounds()) {
      image_View.setImageMatrix(getImageMatrix());
    }
  }

  /**
   * Keeps the picture on screen: smaller than the view it is centred, larger it may not leave a
   * gap at any side. Records which horizontal edge it touches.
   */
  private boolean checkMatrixBounds() {
    RectF rect = getDisplayRect();
    if (rect == null) {
      return false;
    }
    float height = rect.height(), width = rect.width();
    float delta_X = 0, delta_Y = 0;

    int view_Height = getImageViewHeight();
    if (height <= view_Height) {
      // Example: a view 1000 tall with a picture 600 tall at top 100 gives delta_Y = 200 − 100 =
      // 100, which centres it.
      delta_Y = (view_Height - height) / 2 - rect.top;
    } else if (rect.top > 0) {
      // A taller picture with its top at 50 moves up by 50 so no gap shows above it.
      delta_Y = -rect.top;
    } else if (rect.bottom < view_Height) {
      delta_Y = view_Height - rect.bottom;
    }

    int view_Width = getImageViewWidth();
    if (width <= view_Width) {
      delta_X = (view_Width - width) / 2 - rect.left;
      scroll_Edge = EDGE_BOTH;
    } else if (rect.left > 0) {
      delta_X = -rect.left;
      scroll_Edge = EDGE_LEFT;
    } else if (rect.right < view_Width) {
      delta_X = view_Width - rect.right;
      scroll_Edge = EDGE_RIGHT;
    } else {
      scroll_Edge = EDGE_NONE;
    }
    // Corrections go into supp_Matrix, so base_Matrix stays the plain fit.
    supp_Matrix.postTranslate(delta_X, delta_Y);
    return true;
  }

  private void updateBaseMatrix(Drawable drawable) {
    if (drawable == null) {
      return;
    }
    float view_Width = getImageViewWidth();
    float view_Height = getImageViewHeight();
    int drawable_Width = drawable.getIntrinsicWidth();
    int drawable_Height = drawable.getIntrinsicHeight();

    base_Matrix.reset();
    // For example, a 1080-wide view and a 2160-wide drawable give width_Scale 0.5.
    float width_Scale = view_Width / drawable_Width;
    float height_Scale = view_Height / drawable_Height;

    if (scale_Type == ScaleType.CENTER) {
      // CENTER never scales and only centres, so a large picture overflows the view.
      base_Matrix.postTranslate((view_Width - drawable_Width) / 2f, (view_Height - drawable_Height) / 2f);
    } else if (scale_Type == ScaleType.CENTER_CROP) {
      // The larger ratio covers the view. For example, a 1000×500 view and a 500×500 drawable give
      // max(2, 1) = 2.
      float scale = Math.max(width_Scale, height_Scale);
      base_Matrix.postScale(scale, scale);
      base_Matrix.postTranslate((view_Width - drawable_Width * scale) / 2f, (view_Height - drawable_Height * scale) / 2f);
    } else if (scale_Type == ScaleType.CENTER_INSIDE) {
      // Capped at 1, so a small picture is never enlarged.
      float scale = Math.min(1.0f, Math.min(width_Scale, height_Scale));
      base_Matrix.postScale(scale, scale);
      base_Matrix.postTranslate((view_Width - drawable_Width * scale) / 2f, (view_Height - drawable_Height * scale) / 2f);
    } else {
      RectF src = new RectF(0, 0, drawable_Width, drawable_Height);
      RectF dst = new RectF(0, 0, view_Width, view_Height);
      // FIT_CENTER and any other fit type not tested below use CENTER.
      Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
      if (scale_Type == ScaleType.FIT_START) {
        fit = Matrix.ScaleToFit.START;
      } else if (scale_Type == ScaleType.FIT_END) {
        fit = Matrix.ScaleToFit.END;
      } else if (scale_Type == ScaleType.FIT_XY) {
        fit = Matrix.ScaleToFit.FILL;
      }
      base_Matrix.setRectToRect(src, dst, fit);
    }
    // Resetting supp_Matrix drops the user's zoom and pan along with the old fit.
    supp_Matrix.reset();
    checkAndDisplayMatrix();
  }

  private class AnimatedZoomRunnable implements Runnable {
    private final float focal_X, focal_Y;
    private final long start_Time;
    private final float zoom_Start, zoom_End;
    private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    AnimatedZoomRunnable(float current_Zoom, float target_Zoom, float focal_X, float focal_Y) {
      this.focal_X = focal_X;
      this.focal_Y = focal_Y;
      start_Time = System.currentTimeMillis();
      zoom_Start = current_Zoom;
      zoom_End = target_Zoom;
    }

    @Override
    public void run() {
      // t is the elapsed fraction, for example 100 ms of 200 gives 0.5, capped at 1.
      float t = Math.min(1f, (System.currentTimeMillis() - start_Time) / (float) ZOOM_DURATION);
      t = interpolator.getInterpolation(t);
      float scale = zoom_Start + t * (zoom_End - zoom_Start);
      // on_Scale multiplies, so the absolute target is turned into a factor relative to the
      // current scale. The step also goes through on_Scale's range check.
      float delta_Scale = scale / getScale();
      on_Scale(delta_Scale, focal_X, focal_Y);
      if (t < 1f) {
        // Reposts each frame until t reaches 1, so the final frame lands on zoom_End.
        image_View.postOnAnimation(this);
      }
    }
  }

  private class FlingRunnable implements Runnable {
    private final OverScroller scroller = new OverScroller(image_View.getContext());
    private int current_X, current_Y;

    void cancel() {
      scroller.forceFinished(true);
    }

    void fling(int view_Width, int view_Height, int velocity_X, int velocity_Y) {
      RectF rect = getDisplayRect();
      if (rect == null) {
        return;
      }
      // The scroller works with positive offsets: how far the picture's left edge is past the
      // view's left border.
      int start_X = Math.round(-rect.left);
      int min_X, max_X, min_Y, max_Y;
      if (view_Width < rect.width()) {
        min_X = 0;
        max_X = Math.round(rect.width() - view_Width);
      } else {
        // With no room to move on an axis, its min and max equal the start, so the fling cannot
        // move it.
        min_X = max_X = start_X;
      }
      int start_Y = Math.round(-rect.top);
      if (view_Height < rect.height()) {
        min_Y = 0;
        max_Y = Math.round(rect.height() - view_Height);
      } else {
        min_Y = max_Y = start_Y;
      }
      current_X = start_X;
      current_Y = start_Y;
      // The fling is not started when the start sits at the maximum on both axes.
      if (start_X != max_X || start_Y != max_Y) {
        scroller.fling(start_X, start_Y, velocity_X, velocity_Y, min_X, max_X, min_Y, max_Y, 0, 0);
      }
    }

    @Override
    public void run() {
      // A cancelled or finished scroller stops the chain of reposts.
      if (scroller.isFinished()) {
        return;
      }
      if (scroller.computeScrollOffset()) {
        int new_X = scroller.getCurrX();
        int new_Y = scroller.getCurrY();
        // The offset grows as the picture moves left, so the translation is the old offset minus
        // the new one.
        supp_Matrix.postTranslate(current_X - new_X, current_Y - new_Y);
        checkAndDisplayMatrix();
        current_X = new_X;
        current_Y = new_Y;
        image_View.postOnAnimation(this);
      }
    }
  }
}
