/*
 * An AppCompatImageView that fixes its own platform scale type to MATRIX. It hands its scale type,
 * image matrix, scale and click listeners to an ImageAttacher created in init. Each drawable,
 * resource or URI change, and each frame change that alters its bounds, calls update on the
 * attacher so it can react to the new image or size.
 */
package com.ralvotix.quicknote.activities.vault.image_view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageView extends AppCompatImageView {

  /**
   * Null only while the superclass constructor runs; only init assigns it.
   */
  private ImageAttacher image_attacher;
  private ScaleType pending_Scale_Type;

  public ImageView(Context context) {
    this(context, null);
  }

  public ImageView(Context context, AttributeSet attr) {
    this(context, attr, 0);
  }

  public ImageView(Context context, AttributeSet attr, int def_style_attr) {
    super(context, attr, def_style_attr);

    init();
  }

  private void init() {
    image_attacher = new ImageAttacher(this);

    // Calls super directly, skipping the override, so the platform view draws through a matrix
    // while requested scale types go to the attacher.
    super.setScaleType(ScaleType.MATRIX);

    // A scale type set by the super constructor, before the attacher existed, is applied now.
    if (null != pending_Scale_Type) {
      setScaleType(pending_Scale_Type);
      pending_Scale_Type = null;
    }
  }

  public ImageAttacher getImage_attacher() {
    return image_attacher;
  }

  @Override
  public ScaleType getScaleType() {
    return image_attacher.getScaleType();
  }

  @Override
  public Matrix getImageMatrix() {
    return image_attacher.getImageMatrix();
  }

  @Override
  public void setOnLongClickListener(OnLongClickListener l) {
    // Click and long-click listeners are given to the attacher rather than registered on the view
    // itself.
    image_attacher.setOnLongClickListener(l);
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    image_attacher.setOnClickListener(l);
  }

  @Override
  public void setScaleType(ScaleType scale_Type) {
    // The super constructor can call this before init has created the attacher, so the type is
    // kept until init applies it.
    if (null != image_attacher) {
      image_attacher.setScaleType(scale_Type);
    } else {
      pending_Scale_Type = scale_Type;
    }
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    // The drawable is set first so update sees the new image; the null check covers calls made
    // before init.
    super.setImageDrawable(drawable);
    if (null != image_attacher) {
      image_attacher.update();
    }
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    if (null != image_attacher) {
      image_attacher.update();
    }
  }

  @Override
  public void setImageURI(Uri uri) {
    super.setImageURI(uri);
    if (null != image_attacher) {
      image_attacher.update();
    }
  }

  @Override
  protected boolean setFrame(int frame_Left, int frame_Top, int frame_Right, int frame_Bottom) {
    boolean changed = super.setFrame(frame_Left, frame_Top, frame_Right, frame_Bottom);
    // Update runs only when the bounds really changed, so a relayout with the same frame skips it.
    if (changed) {
      image_attacher.update();
    }
    return changed;
  }

  /**
   * Has no null check, unlike the image setters, so it must only be called after construction.
   */
  public void set_Scale(float scale) {
    image_attacher.setScale(scale);
  }

}
