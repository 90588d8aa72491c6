/*
 * Bitmap helpers plus a small builder. Static methods decode, fill, binarize, grayscale and
 * PNG-encode bitmaps. An instance from wrap queues steps (crop, rounded clip, matrix transform)
 * that build() runs in order, each one feeding the next. Consecutive scale and rotate calls are
 * merged by lastMatrix into one MatrixProcess, so they become a single createBitmap with a
 * combined Matrix. Steps resolve their -1 placeholders against the first bitmap they receive and
 * keep those values, so a second build() reuses the positions found by the first.
 */
package com.telmerex.library.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public final class ImageUtil {

	/**
	 * Scale types used by MatrixScale when it has no fixed factor: MAX and MIN apply the larger or
	 * smaller of the width and height ratios to both axes, WIDTH and HEIGHT use one axis's ratio
	 * for both axes, and FREE scales each axis separately.
	 */
	public static final int SCALE_MAX = 0;
	public static final int SCALE_MIN = 1;
	public static final int SCALE_WIDTH = 2;
	public static final int SCALE_HEIGHT = 3;
	public static final int SCALE_FREE = 4;

	/**
	 * Bitmap the queued steps start from; build() never recycles it.
	 */
	private Bitmap source;

	private ImageUtil(Bitmap source) {
		this.source = source;
	}

	public static Bitmap decode(byte[] data) {
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Width and height below 1 are raised to 1 so createBitmap gets a valid size; ARGB_4444 keeps
	 * the alpha of the fill colour.
	 */
	public static Bitmap createColorBitmap(final int color, final int width, final int height) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1),
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		return bitmap;
	}

	/**
	 * Returns a mutable copy in which each pixel turns white when the mean of its red, green and
	 * blue is at least 100 and black otherwise, with alpha kept; e.g. (120, 90, 60) averages 90
	 * and turns black. Pixels are read from src and written to the copy, so src is left unchanged.
	 * A null src gives null.
	 */
	public static Bitmap binarize(Bitmap src) {
		if (src != null) {
			Bitmap dst = src.copy(src.getConfig(), true);
			final int w = dst.getWidth(), h = dst.getHeight();
			int[] pixel;
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					pixel = channelsOf(src.getPixel(i, j));
					// 设置当前对应的颜色
					if ((pixel[1] + pixel[2] + pixel[3]) / 3 >= 100) {
						pixel[1] = pixel[2] = pixel[3] = 255;
					} else {
						pixel[1] = pixel[2] = pixel[3] = 0;
					}
					dst.setPixel(i, j, Color.argb(pixel[0], pixel[1], pixel[2], pixel[3]));
				}
			}
			return dst;
		}
		return null;
	}

	/**
	 * Splits a colour int into {alpha, red, green, blue}, the index order that binarize and
	 * grayscale rely on.
	 */
	private static int[] channelsOf(int pixel) {
		int[] res = new int[4];
		res[0] = Color.alpha(pixel);
		res[1] = Color.red(pixel);
		res[2] = Color.green(pixel);
		res[3] = Color.blue(pixel);
		return res;
	}

	/**
	 * Red, green and blue are weighted 0.3, 0.59 and 0.11 and the sum is truncated; e.g. (200,
	 * 100, 50) gives 60 + 59 + 5.5 = 124.5, stored as 124 in all three channels.
	 */
	public static Bitmap grayscale(Bitmap src) {
		Bitmap dst = null;
		if (src != null) {
			dst = src.copy(src.getConfig(), true);
			final int w = dst.getWidth(), h = dst.getHeight();
			int[] pixel;
			int grayScale;
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < h; j++) {
					pixel = channelsOf(dst.getPixel(i, j));
					// 根据RGB值计算灰度值
					grayScale = (int) (pixel[1] * 0.3 + pixel[2] * 0.59 + pixel[3] * 0.11);
					// 设置当前对应的颜色
					pixel[1] = pixel[2] = pixel[3] = grayScale;
					dst.setPixel(i, j, Color.argb(pixel[0], pixel[1], pixel[2], pixel[3]));
				}
			}
		}
		return dst;
	}

	public static ImageUtil wrap(@NonNull Bitmap source) {
		return new ImageUtil(source);
	}

	/**
	 * Encodes as PNG at quality 100; the bitmap must not be null.
	 */
	public static byte[] toPng(Bitmap mBitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] res = baos.toByteArray();
		IOUtil.closeQuietly(baos);
		return res;
	}

	private ArrayList<ImageProcess> processes = new ArrayList<>();

	/**
	 * Runs the steps in queue order. An intermediate bitmap is recycled once the next step returns
	 * a different object, but the wrapped source never is. With no steps, the source itself is
	 * returned.
	 */
	public Bitmap build() {
		Bitmap sum = source;
		for (ImageProcess process : processes) {
			Bitmap tmp = process.process(sum);
			if (sum != source && tmp != sum) {
				sum.recycle();
			}
			sum = tmp;
		}
		return sum;
	}

	/**
	 * Queues a centred square of side 2·radius with corner radius radius, which is a circle; e.g.
	 * radius 20 clips a 40×40 patch.
	 */
	public ImageUtil roundCorners(float radius) {
		processes.add(new RoundBitmap(-1, -1, (int) (radius * 2), (int) (radius * 2), radius));
		return this;
	}

	/**
	 * The source area is the square around (cx, cy); e.g. cx 50, cy 60 and radius 10 give a 20×20
	 * area starting at (40, 50).
	 */
	public ImageUtil roundCircle(int cx, int cy, float radius) {
		processes.add(new RoundBitmap((int) (cx - radius), (int) (cy - radius),
				(int) (2 * radius), (int) (2 * radius), radius));
		return this;
	}

	/**
	 * 截取点选定矩形范围图片
	 *
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public ImageUtil crop(int x, int y, int width, int height) {
		ImageCrop crop = new ImageCrop(x, y, width, height);
		processes.add(crop);
		return this;
	}

	/**
	 * 截取选定大小的图片（未指定方位）
	 *
	 * @param width
	 * @param height
	 */
	public ImageUtil cropSize(int width, int height) {
		// Gravity 0 with x and y of 0 crops from the top-left corner.
		ImageCrop crop = new ImageCrop(0, 0, width, height, 0);
		processes.add(crop);
		return this;
	}

	/**
	 * 从某个方位截取选定大小的图片
	 *
	 * @param width
	 * @param height
	 * @param gravity 参考CropType中的对齐方式
	 */
	public ImageUtil cropGravity(int width, int height, int gravity) {
		// An x and y of -1 let ImageCrop place the box from the gravity bits when it first
		// processes a bitmap.
		ImageCrop crop = new ImageCrop(-1, -1, width, height, gravity);
		processes.add(crop);
		return this;
	}

	public ImageUtil scaleToHeight(int height) {
		lastMatrix().scaleToHeight(height);
		return this;
	}

	public ImageUtil rotate(float angle) {
		lastMatrix().rotate(angle);
		return this;
	}

	public ImageUtil rotateAround(float x, float y, float angle) {
		lastMatrix().rotateAround(angle, x, y);
		return this;
	}

	public ImageUtil roundRect(int x, int y, int width, int height, float radius) {
		processes.add(new RoundBitmap(x, y, width, height, radius));
		return this;
	}

	public ImageUtil roundSize(int width, int height, float radius) {
		processes.add(new RoundBitmap(-1, -1, width, height, radius));
		return this;
	}

	public ImageUtil scale(float scale) {
		lastMatrix().scale(scale);
		return this;
	}

	public ImageUtil scaleTo(int width, int height, int scaleType) {
		lastMatrix().scaleTo(width, height, scaleType);
		return this;
	}

	/**
	 * Reuses the last queued step when it is a MatrixProcess and appends a new one otherwise, so
	 * crop().scale().rotate() gives two steps, while scale().crop().scale() gives three.
	 */
	private MatrixProcess lastMatrix() {
		MatrixProcess lastMatrix;
		if (processes.isEmpty()) {
			lastMatrix = new MatrixProcess();
			processes.add(lastMatrix);
		} else {
			ImageProcess last = processes.get(processes.size() - 1);
			if (last instanceof MatrixProcess) {
				lastMatrix = (MatrixProcess) last;
			} else {
				lastMatrix = new MatrixProcess();
				processes.add(lastMatrix);
			}
		}
		return lastMatrix;
	}

	public ImageUtil scaleToWidth(int width) {
		lastMatrix().scaleToWidth(width);
		return this;
	}

	/**
	 * One stage of build(): it takes the current bitmap and returns the bitmap for the next stage.
	 */
	private interface ImageProcess {

		Bitmap process(@NonNull final Bitmap bitmap);
	}

	// 在原图上截取大小不变的图片
	private static class ImageCrop implements ImageProcess {

		/**
		 * A negative left or top means the value is taken from gravity. process overwrites these
		 * fields, and width and height, with the resolved values.
		 */
		private int left = -1;
		private int top = -1;
		private int width;
		private int height;
		private int gravity;

		public ImageCrop(int x, int y, int width, int height, int gravity) {
			this.left = x;
			this.top = y;
			this.width = width;
			this.height = height;
			this.gravity = gravity;
		}

		public ImageCrop(int x, int y, int width, int height) {
			this(x, y, width, height, 0);
		}

		@SuppressLint("Assert")
		@Override
		public Bitmap process(@NonNull Bitmap bitmap) {
			int outerWidth = bitmap.getWidth();
			int outerHeight = bitmap.getHeight();

			// Horizontal bits are tested in the order left, centre, right, and the first match
			// wins; with none set, left stays negative. E.g. outerWidth 300, width 100 and
			// ALIGN_HCENTER give left 100.
			if (left < 0) {
				if ((gravity & CropType.ALIGN_LEFT) == CropType.ALIGN_LEFT) {
					left = 0;
				} else if ((gravity & CropType.ALIGN_HCENTER) == CropType.ALIGN_HCENTER) {
					left = (outerWidth - width) / 2;
				} else if ((gravity & CropType.ALIGN_RIGHT) == CropType.ALIGN_RIGHT) {
					left = outerWidth - width;
				}
			}

			// Vertical bits follow the same rule; e.g. outerHeight 200, height 50 and ALIGN_BOTTOM
			// give top 150.
			if (top < 0) {
				if ((gravity & CropType.ALIGN_TOP) == CropType.ALIGN_TOP) {
					top = 0;
				} else if ((gravity & CropType.ALIGN_VCENTER) == CropType.ALIGN_VCENTER) {
					top = (outerHeight - height) / 2;
				} else if ((gravity & CropType.ALIGN_BOTTOM) == CropType.ALIGN_BOTTOM) {
					top = outerHeight - height;
				}
			}

			assert left >= 0 && left <= outerWidth : "crop x must be >= 0 and <= " + outerWidth;
			assert top >= 0 && top <= outerHeight : "crop y must be >= 0 and <= " + outerHeight;

			// Clamps the size to what fits to the right of left and below top; e.g. left 250 with
			// width 100 on a 300-wide bitmap crops 50 columns.
			width = Math.min(width, outerWidth - left);
			height = Math.min(height, outerHeight - top);
			return Bitmap.createBitmap(bitmap, left, top, width, height);
		}
	}

	/**
	 * One transform added to a shared Matrix; the bitmap is passed in so that ratios and pivots
	 * can be derived from its size.
	 */
	private interface MatrixSet {

		void apply(@NonNull final Matrix matrix, @NonNull final Bitmap bitmap);
	}

	private static class MatrixProcess implements ImageProcess {

		private ArrayList<MatrixSet> matrixSets = new ArrayList<>();

		/**
		 * Applies the queued transforms in order with post-operations, so each later call acts
		 * after the earlier ones, then draws the whole bitmap through the matrix with filtering.
		 */
		@Override
		public Bitmap process(Bitmap bitmap) {
			Matrix matrix = new Matrix();
			for (MatrixSet m : matrixSets) {
				m.apply(matrix, bitmap);
			}
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

		public MatrixProcess rotate(float angle) {
			matrixSets.add(new MatrixRotate(angle, -1, -1));
			return this;
		}

		public MatrixProcess rotateAround(float angle, float x, float y) {
			matrixSets.add(new MatrixRotate(angle, x, y));
			return this;
		}

		/**
		 * A positive factor is used directly; the zero width and height are then ignored.
		 */
		public MatrixProcess scale(float scale) {
			matrixSets.add(new MatrixScale(0, 0, ImageUtil.SCALE_MAX, scale));
			return this;
		}

		/**
		 * Width 0 gives a width ratio of 0, so SCALE_MAX picks the height ratio for both axes and
		 * keeps the aspect ratio; e.g. a 400×200 bitmap scaled to height 100 shrinks by 0.5 on
		 * both axes.
		 */
		public MatrixProcess scaleToHeight(int height) {
			matrixSets.add(new MatrixScale(0, height, ImageUtil.SCALE_MAX, -1));
			return this;
		}

		public MatrixProcess scaleTo(int width, int height, int scaleType) {
			matrixSets.add(new MatrixScale(width, height, scaleType, -1));
			return this;
		}

		/**
		 * Mirrors scaleToHeight: height 0 makes SCALE_MAX take the width ratio.
		 */
		public MatrixProcess scaleToWidth(int width) {
			matrixSets.add(new MatrixScale(width, 0, ImageUtil.SCALE_MAX, -1));
			return this;
		}
	}

	private static class MatrixRotate implements MatrixSet {

		private float angle = 0;
		private float x = -1;
		private float y = -1;

		public MatrixRotate(float angle, float x, float y) {
			this.angle = angle;
			this.x = x;
			this.y = y;
		}

		@Override
		public void apply(@NonNull final Matrix matrix, @NonNull final Bitmap bitmap) {
			// A negative pivot becomes the bitmap's centre, computed by integer division on the
			// first apply; the value is stored, so later applies keep that pivot.
			if (this.x < 0) {
				this.x = bitmap.getWidth() / 2;
			}
			if (this.y < 0) {
				this.y = bitmap.getHeight() / 2;
			}
			matrix.postRotate(angle, x, y);
		}
	}

	private static class MatrixScale implements MatrixSet {

		private final int w;
		private final int h;
		private final int scaleType;
		private final float scale;

		public MatrixScale(int width, int height, int scaleType, float scale) {
			this.w = width;
			this.h = height;
			this.scaleType = scaleType;
			this.scale = scale;
		}

		@Override
		public void apply(@NonNull final Matrix matrix, @NonNull final Bitmap bitmap) {
			// Ratios are measured against the input bitmap's size, not the size after earlier
			// transforms in the same matrix; e.g. width 100 on a 400-wide bitmap gives 0.25. An
			// unlisted scaleType leaves the two axes separate, as SCALE_FREE does.
			if (scale > 0) {
				matrix.postScale(scale, scale);
			} else {
				float scaleW = w * 1f / bitmap.getWidth();
				float scaleH = h * 1f / bitmap.getHeight();
				switch (scaleType) {
					case SCALE_MAX:

						scaleH = scaleW = Math.max(scaleW, scaleH);
						break;
					case SCALE_MIN:

						scaleH = scaleW = Math.min(scaleW, scaleH);
						break;
					case SCALE_FREE:

						break;
					case SCALE_HEIGHT:

						scaleW = scaleH;
						break;
					case SCALE_WIDTH:

						scaleH = scaleW;
						break;
				}
				matrix.postScale(scaleW, scaleH);
			}
		}
	}

	private static class RoundBitmap implements ImageProcess {

		private int x;
		private int y;
		private int w;
		private int h;
		private float r;

		public RoundBitmap(int x, int y, int w, int h, float r) {
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
			this.r = r;
		}

		@Override
		public Bitmap process(@NonNull final Bitmap bitmap) {

			// A negative size takes the bitmap's full width or height, and a negative position
			// centres the patch; e.g. a 40×40 patch on a 100×80 bitmap gives x 30 and y 20.
			if (w < 0) {
				w = bitmap.getWidth();
			}
			if (h < 0) {
				h = bitmap.getHeight();
			}
			if (x < 0) {
				x = (bitmap.getWidth() - w) / 2;
			}
			if (y < 0) {
				y = (bitmap.getHeight() - h) / 2;
			}

			Bitmap.Config config = bitmap.getConfig();

			// RGB_565 has no alpha and ALPHA_8 has no colour, so both become ARGB_4444, which
			// holds coloured pixels with transparent corners.
			config = config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ALPHA_8
					? Bitmap.Config.ARGB_4444 : config;
			Bitmap output = Bitmap.createBitmap(w, h, config);
			Canvas canvas = new Canvas(output);

			final Rect src = new Rect();
			src.left = x;
			src.top = y;
			src.right = x + w;
			src.bottom = y + h;

			final RectF dst = new RectF();
			dst.left = 0;
			dst.top = 0;
			dst.right = w;
			dst.bottom = h;

			// Clears to transparent and draws an opaque rounded rectangle as a mask; SRC_IN then
			// keeps source pixels only where the mask was drawn, so these draws must stay in this
			// order.
			canvas.drawARGB(0, 0, 0, 0);

			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawRoundRect(dst, r, r, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);
			return output;
		}
	}

	/**
	 * Bit flags combined with |, e.g. ALIGN_BOTTOM | ALIGN_RIGHT; the vertical flags use the low
	 * bits and the horizontal flags the higher ones.
	 */
	public interface CropType {

		int ALIGN_TOP = 1;
		int ALIGN_VCENTER = 2;
		int ALIGN_BOTTOM = 4;
		int ALIGN_LEFT = 16;
		int ALIGN_HCENTER = 32;
		int ALIGN_RIGHT = 64;
	}
}
