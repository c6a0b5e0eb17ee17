/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on a GestureListener. Each
 * event goes first to a platform ScaleGestureDetector, which reports finite scale factors with
 * their focus point. It then goes through processTouchEvent, which tracks one active pointer, its
 * last position and a VelocityTracker across down, move, up and cancel. A drag starts once
 * movement from the last recorded point reaches the system touch slop. An up after a drag reports
 * a fling if either velocity axis reaches the minimum fling velocity.
 */
package com.ralvotix.quicknote.activities.vault.image_view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class GestureDetector {
  /**
   * Stored between gestures; when set, the index lookup at the end of processTouchEvent falls back
   * to pointer id 0.
   */
  private static final int INVALID_POINTER_ID = -1;

  /**
   * Read once from ViewConfiguration and scaled for screen density: the fling threshold in pixels
   * per second, the drag threshold in pixels.
   */
  private final float minimum_Velocity;
  private final float touch_Slop;
  private final ScaleGestureDetector detector;

  private GestureListener listener;

  private int active_Pointer_Id = INVALID_POINTER_ID;
  /**
   * Recomputed from active_Pointer_Id after every event, because pointer indexes shift as fingers
   * go down and up while ids stay fixed.
   */
  private int active_Pointer_Index;
  private float last_Touch_X;
  private float last_Touch_Y;
  private boolean is_Dragging;

  private VelocityTracker velocity_Tracker;

  GestureDetector(Context context, GestureListener listener) {
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    minimum_Velocity = configuration.getScaledMinimumFlingVelocity();
    touch_Slop = configuration.getScaledTouchSlop();
    this.listener = listener;
    final ScaleGestureDetector.OnScaleGestureListener scale_Listener = new ScaleGestureDetector.OnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        final float scaleFactor = detector.getScaleFactor();
        // A NaN or infinite factor is dropped and reported as not handled, so the listener only
        // sees finite values.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
          return false;
        GestureDetector.this.listener.on_Scale(scaleFactor, detector.getFocusX(), detector.getFocusY());
        return true;
      }

      @Override
      public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the scale detector go on with the pinch; false would make it ignore
        // the gesture.
        return true;
      }

      @Override
      public void onScaleEnd(ScaleGestureDetector detector) {
      }
    };
    detector = new ScaleGestureDetector(context, scale_Listener);
  }

  /**
   * If active_Pointer_Index is out of range, for example -1 when findPointerIndex did not find the
   * id, the exception is caught and the primary pointer's x is used instead.
   */
  private float getActiveX(MotionEvent event) {
    try {
      return event.getX(active_Pointer_Index);
    } catch (Exception e) {
      return event.getX();
    }
  }

  private float getActiveY(MotionEvent event) {
    try {
      return event.getY(active_Pointer_Index);
    } catch (Exception e) {
      return event.getY();
    }
  }

  public boolean is_Scaling() {
    return detector.isInProgress();
  }

  public boolean is_Dragging() {
    return is_Dragging;
  }

  /**
   * The scale detector sees every event before drag handling, so a pinch and a drag can both be
   * reported from one stream. An IllegalArgumentException from either is swallowed, and the event
   * still counts as handled.
   */
  public boolean onTouchEvent(MotionEvent event) {
    try {
      detector.onTouchEvent(event);
      return processTouchEvent(event);
    } catch (IllegalArgumentException e) {
        return true;
    }
  }

  private boolean processTouchEvent(MotionEvent ev) {
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN: {
        active_Pointer_Id = ev.getPointerId(0);

        // A tracker is obtained for each gesture and recycled on up or cancel.
        velocity_Tracker = VelocityTracker.obtain();
        if (null != velocity_Tracker) {
          velocity_Tracker.addMovement(ev);
        }

        last_Touch_X = getActiveX(ev);
        last_Touch_Y = getActiveY(ev);
        is_Dragging = false;
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        final float x = getActiveX(ev);
        final float y = getActiveY(ev);
        // For example, with the last point at (100,100) and the new one at (103,104), the distance
        // is 5. With a slop of 8, no drag starts and the last point stays put, so movement builds
        // up until its distance from the down point reaches the slop.
        final float dx = x - last_Touch_X, dy = y - last_Touch_Y;

        if (!is_Dragging) {
          is_Dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touch_Slop;
        }

        if (is_Dragging) {
          listener.on_Drag(dx, dy);
          // The reference point moves only while dragging, so each on_Drag delta is measured from
          // the previously reported position.
          last_Touch_X = x;
          last_Touch_Y = y;

          if (null != velocity_Tracker) {
            velocity_Tracker.addMovement(ev);
          }
        }
        break;
      }

      case MotionEvent.ACTION_CANCEL:
        active_Pointer_Id = INVALID_POINTER_ID;
        if (null != velocity_Tracker) {
          velocity_Tracker.recycle();
          velocity_Tracker = null;
        }
        break;

      case MotionEvent.ACTION_UP:
        active_Pointer_Id = INVALID_POINTER_ID;
        if (is_Dragging) {
          if (null != velocity_Tracker) {
            last_Touch_X = getActiveX(ev);
            last_Touch_Y = getActiveY(ev);

            velocity_Tracker.addMovement(ev);
            // 1000 gives velocities in pixels per second, the same unit as minimum_Velocity.
            velocity_Tracker.computeCurrentVelocity(1000);

            final float vX = velocity_Tracker.getXVelocity(), vY = velocity_Tracker.getYVelocity();

            if ((Math.max(Math.abs(vX), Math.abs(vY)) >= minimum_Velocity)) {
              // The velocities are negated, so a finger moving right at 2000 px/s gives velocity_X
              // of -2000.
              listener.on_Fling(last_Touch_X, last_Touch_Y, -vX, -vY);
            }
          }
        }
        // Recycled whether or not a fling fired, so no tracker outlives the gesture.
        if (null != velocity_Tracker) {
          velocity_Tracker.recycle();
          velocity_Tracker = null;
        }
        break;

      case MotionEvent.ACTION_POINTER_UP: {
        final int pointerIndex = Zoom.getPointerIndex(ev.getAction());
        final int pointerId = ev.getPointerId(pointerIndex);
        // When the tracked pointer lifts, tracking moves to index 1 if index 0 lifted, otherwise
        // to index 0. The reference point is reset to that pointer so the next move gives no jump.
        if (pointerId == active_Pointer_Id) {
          final int new_Pointer_Index = pointerIndex == 0 ? 1 : 0;
          active_Pointer_Id = ev.getPointerId(new_Pointer_Index);
          last_Touch_X = ev.getX(new_Pointer_Index);
          last_Touch_Y = ev.getY(new_Pointer_Index);
        }
        break;
      }
    }

    // After up or cancel the id is invalid, so pointer id 0 is looked up instead.
    active_Pointer_Index = ev.findPointerIndex(active_Pointer_Id != INVALID_POINTER_ID ? active_Pointer_Id : 0);
    return true;
  }
}
