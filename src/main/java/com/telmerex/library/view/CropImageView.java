/*
 * Shows a bitmap scaled to fit the view and centred, shades everything outside a crop rectangle,
 * and cuts that rectangle from the full-size bitmap. The rectangle is kept as a centre point plus
 * a size in view pixels (`cropWidth`, `cropHeight`). `aspectWidth` and `aspectHeight` are its size
 * in bitmap pixels, and each view size is the matching bitmap size times the display scale.
 * `DisplayImage`, which holds the scaled copy, its scale and its offsets, is built on the first
 * draw after an image is set, because it needs the canvas size. When touch is enabled, dragging
 * inside the rectangle moves it, held within the image edges, and `getCroppedImage` maps it back
 * to bitmap coordinates.
 */
package com.telmerex.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telmerex.library.util.ImageUtil;

public class CropImageView extends View {
    private Bitmap bitmap = null;
    private Paint paint = new Paint();
    private DisplayImage displayImage;
    private boolean touchEnabled = false;
    private int lastTouchX;
    private int lastTouchY;

    /**
     * ARGB colours: the border is opaque red and the overlay is black at alpha 0x60.
     */
    private int borderColor = 0xFFFF0000;
    private int borderWidth = 2;
    /**
     * -1 means unset; `initCropRect` then uses the view centre.
     */
    private int cropCenterX = -1;
    private int cropCenterY = -1;
    /**
     * In view pixels; stays 0 until `applyAspectRatio` or an aspect setter runs while a
     * `DisplayImage` exists.
     */
    private int cropWidth;
    private int cropHeight;
    /**
     * -1 means unset; `initCropRect` then uses three quarters of the view size.
     */
    private int aspectHeight = -1;
    private int aspectWidth = -1;
    private int fillColor = 0;
    private int overlayColor = 0x60000000;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int canvasWidth = canvas.getWidth();
        final int canvasHeight = canvas.getHeight();
        // Edges come from the centre with integer halving, so an odd width puts the extra pixel on
        // the right.
        int left = cropCenterX - cropWidth / 2;
        int right = left + cropWidth;
        int top = cropCenterY - cropHeight / 2;
        int bottom = top + cropHeight;
        // The image is drawn first so the overlay and frame cover it.
        drawDisplayImage(canvas);
        paint.setColor(overlayColor);
        // Four bands shade everything but the box: full width above it, a strip on its left, full
        // width below it and a strip on its right.
        canvas.drawRect(0, 0, canvasWidth, top, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(0, bottom, canvasWidth, canvasHeight, paint);
        canvas.drawRect(right, top, canvasWidth, bottom, paint);

        paint.setColor(borderColor);
        // The frame lies just outside the box. The top and bottom bands span the box width, and
        // the side bands reach `borderWidth` beyond it to fill the corners.
        canvas.drawRect(left, top - borderWidth, right, top, paint);
        canvas.drawRect(right, top - borderWidth, right + borderWidth, bottom + borderWidth, paint);
        canvas.drawRect(left, bottom, right, bottom + borderWidth, paint);
        canvas.drawRect(left - borderWidth, top - borderWidth, left, bottom + borderWidth, paint);
        // The default 0 is fully transparent, so the image shows inside the box until a fill
        // colour is set.
        paint.setColor(fillColor);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    private void drawDisplayImage(Canvas canvas) {
        if (bitmap != null) {
            // Built once per image, on the first draw after `setImageBitmap` or `setImageResource`
            // sets it to null.
            if (displayImage == null) {
                displayImage = new DisplayImage(bitmap, canvas);
                // A zero move with bounds checking pulls the box back inside the image edges.
                moveCropRect(0, 0, true);
                applyAspectRatio();
            }
            displayImage.draw(canvas);
        }
    }

    private void applyAspectRatio() {
        // Non-positive aspect values leave the current crop size unchanged.
        if (aspectWidth > 0) {
            cropWidth = (int) (aspectWidth * displayImage.scale);
        }
        if (aspectHeight > 0) {
            cropHeight = (int) (aspectHeight * displayImage.scale);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure, but `initCropRect` fills in only values that are still negative,
        // so values already set are kept.
        initCropRect();
    }

    private void initCropRect() {
        final int viewWidth = getMeasuredWidth();
        final int viewHeight = getMeasuredHeight();
        if (viewWidth > 0 && viewHeight > 0) {
            if (cropCenterX < 0) {
                cropCenterX = viewWidth / 2;
            }
            if (cropCenterY < 0) {
                cropCenterY = viewHeight / 2;
            }
            if (aspectWidth < 0) {
                // For example, a 400 by 800 view gives 300 and 600.
                aspectWidth = viewWidth * 3 / 4;
            }
            if (aspectHeight < 0) {
                aspectHeight = viewHeight * 3 / 4;
            }
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();
                    // A press outside the box is marked with -1, -1 so the following moves do not
                    // drag it.
                    if (!isPointInCrop(lastTouchX, lastTouchY)) {
                        lastTouchX = -1;
                        lastTouchY = -1;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int currentX = (int) event.getX();
                    final int currentY = (int) event.getY();
                    // The box moves by the change since the last event, and only while the finger
                    // is inside it.
                    if ((lastTouchX != -1 || lastTouchY != -1) && isPointInCrop(currentX, currentY)) {
                        moveCropRect(currentX - lastTouchX, currentY - lastTouchY, true);
                        postInvalidate();
                    }
                    // Updated on every move, even one that did not drag, so each delta covers just
                    // one step.
                    lastTouchX = currentX;
                    lastTouchY = currentY;
                default:
                    break;
            }
            // While enabled, every event is consumed so the whole gesture reaches this view; while
            // disabled, touches pass on.
            return true;
        }
        return false;
    }

    private boolean isPointInCrop(int x, int y) {
        int left = cropCenterX - cropWidth / 2;
        int right = left + cropWidth;
        int top = cropCenterY - cropHeight / 2;
        int bottom = top + cropHeight;
        // All four edges count as inside.
        return (x >= left && x <= right && y >= top && y <= bottom);
    }

    /**
     * Shifts the centre, then corrects the edge on the side it moved toward; a zero or negative
     * offset checks left or top. The corrections pass false so they are not checked again. For
     * example, with the image starting at x 50 and a box 100 wide moved to centre 80, the left
     * edge 30 overflows by 20 and the centre becomes 100.
     */
    private void moveCropRect(int horizontalOffset, int verticalOffset, boolean checkBounds) {
        cropCenterX += horizontalOffset;
        cropCenterY += verticalOffset;
        if (checkBounds) {
            if (horizontalOffset <= 0) {
                int crossBounds = displayImage.getLeftOverflow(cropCenterX - cropWidth / 2);
                moveCropRect(crossBounds, 0, false);
            } else if (horizontalOffset > 0) {
                int crossBounds = displayImage.getRightOverflow(cropCenterX + cropWidth / 2);
                moveCropRect(crossBounds, 0, false);
            }
            if (verticalOffset <= 0) {
                int crossBounds = displayImage.getTopOverflow(cropCenterY - cropHeight / 2);
                moveCropRect(0, crossBounds, false);
            } else if (verticalOffset > 0) {
                int crossBounds = displayImage.getBottomOverflow(cropCenterY + cropHeight / 2);
                moveCropRect(0, crossBounds, false);
            }
        }
    }

    public Bitmap getCroppedImage() {
        int left = cropCenterX - cropWidth / 2;
        int top = cropCenterY - cropHeight / 2;
        int aspectWidth = this.aspectWidth;
        int aspectHeight = this.aspectHeight;
        // Converts view coordinates to bitmap coordinates by removing the image offset and scaling
        // by bitmap size over scaled size. For example, a 1000 px bitmap shown 500 wide at offset
        // 50, with a left edge of 150, gives (150 − 50) × 1000 / 500 = 200.
        int cropStartX = (int) ((left - displayImage.offsetX) * bitmap.getWidth() * 1.0f / displayImage.scaledWidth);
        int cropStartY = (int) ((top - displayImage.offsetY) * bitmap.getHeight() * 1.0f / displayImage.scaledHeight);
        if (cropStartY < 0) {
            cropStartY = 0;
        }
        if (cropStartX < 0) {
            cropStartX = 0;
        }
        // The region size is taken from the aspect values in bitmap pixels and is reduced where it
        // would pass the bitmap's right or bottom edge.
        int realHeight = aspectHeight;
        int realWidth = aspectWidth;
        if ((cropStartY + aspectHeight) > bitmap.getHeight()) {
            realHeight = bitmap.getHeight() - cropStartY;
        }
        if ((cropStartX + aspectWidth) > bitmap.getWidth()) {
            realWidth = bitmap.getWidth() - cropStartX;
        }
        return ImageUtil.wrap(bitmap).crop(cropStartX, cropStartY, realWidth, realHeight).build();
    }

    /**
     * Each appearance setter redraws only when the value changes and returns this for chaining.
     */
    public CropImageView setBorderColor(int borderColor) {
        if (this.borderColor != borderColor) {
            this.borderColor = borderColor;
            postInvalidate();
        }
        return this;
    }

    public CropImageView setBorderWidth(int borderWidth) {
        if (this.borderWidth != borderWidth) {
            this.borderWidth = borderWidth;
            postInvalidate();
        }
        return this;
    }

    public CropImageView setFillColor(int fillColor) {
        if (this.fillColor != fillColor) {
            this.fillColor = fillColor;
            postInvalidate();
        }
        return this;
    }

    public CropImageView setOverlayColor(int overlayColor) {
        if (this.overlayColor != overlayColor) {
            this.overlayColor = overlayColor;
            postInvalidate();
        }
        return this;
    }

    public CropImageView setAspectHeight(int aspectHeight) {
        // Also applied when the current value is not positive. The view-pixel height is recomputed
        // only once a `DisplayImage` exists; before that, `applyAspectRatio` sets it on the first
        // draw.
        if (this.aspectHeight <= 0 || this.aspectHeight != aspectHeight) {
            this.aspectHeight = aspectHeight;
            if (displayImage != null) {
                this.cropHeight = (int) (this.aspectHeight * displayImage.scale);
            }
            postInvalidate();
        }
        return this;
    }

    public CropImageView setAspectWidth(int aspectWidth) {
        if (this.aspectWidth <= 0 || this.aspectWidth != aspectWidth) {
            this.aspectWidth = aspectWidth;
            if (displayImage != null) {
                this.cropWidth = (int) (this.aspectWidth * displayImage.scale);
            }
            postInvalidate();
        }
        return this;
    }

    /**
     * Off by default, so touches are not handled until this is called with true.
     */
    public void setTouchEnabled(boolean flag) {
        this.touchEnabled = flag;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.displayImage = null;
        postInvalidate();
    }

    public void setImageResource(@DrawableRes int resId) {
        // If the resource cannot be decoded, `decodeResource` returns null and no image is drawn.
        this.bitmap = BitmapFactory.decodeResource(getResources(), resId);
        this.displayImage = null;
        postInvalidate();
    }

    private static class DisplayImage {
        private Bitmap scaledBitmap;
        /**
         * Fits the whole bitmap in the canvas and keeps its proportions. For example, 2000 by 1000
         * in a 1000 by 1000 canvas gives scale 0.5, a 1000 by 500 image, offset x 0 and offset y
         * 250.
         */
        private float scale;
        private int scaledWidth;
        private int scaledHeight;
        private float offsetX;
        private float offsetY;

        public DisplayImage(Bitmap src, Canvas canvas) {
            this(src, canvas.getWidth(), canvas.getHeight());
        }

        public DisplayImage(Bitmap src, int viewWidth, int viewHeight) {
            final int bitmapWidth = src.getWidth();
            final int bitmapHeight = src.getHeight();
            scale = Math.min(viewWidth * 1.0f / bitmapWidth, viewHeight * 1.0f / bitmapHeight);
            scaledWidth = (int) (bitmapWidth * scale);
            scaledHeight = (int) (bitmapHeight * scale);
            scaledBitmap = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, false);
            offsetX = (viewWidth - scaledWidth) / 2;
            offsetY = (viewHeight - scaledHeight) / 2;
        }

        /**
         * Each overflow method returns 0 when the edge is inside the image, or the signed shift
         * that brings it back: negative for right and bottom, positive for left and top.
         */
        public int getBottomOverflow(int currentBottom) {
            return currentBottom > (offsetY + scaledHeight) ? (int) (offsetY + scaledHeight - currentBottom) : 0;
        }

        public int getLeftOverflow(int currentLeft) {
            return currentLeft < offsetX ? (int) (offsetX - currentLeft) : 0;
        }

        public int getRightOverflow(int currentRight) {
            return currentRight > (offsetX + scaledWidth) ? (int) (offsetX + scaledWidth - currentRight) : 0;
        }

        public int getTopOverflow(int currentTop) {
            return currentTop < offsetY ? (int) (offsetY - currentTop) : 0;
        }

        public void draw(Canvas canvas) {
            canvas.drawBitmap(scaledBitmap, offsetX, offsetY, null);
        }
    }
}
