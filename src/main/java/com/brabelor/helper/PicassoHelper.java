/*
 * Loads an image URL into an ImageView through Picasso, shrinking any bitmap wider than a target
 * width down to that width while keeping its aspect ratio. The apply overloads differ only in how
 * they find the target width: the screen width, a percentage of it, the screen width minus a pixel
 * count, or no scaling at all. Each transformation keeps the bitmap it hands on in sourceBitmap,
 * which saveImageToSDCard writes out, so saving only has an effect after a load has reached the
 * transform. On failure the view gets defaultDrawable or else defaultBitmap, and the optional
 * StatusListener is told of each success or error.
 */
package com.brabelor.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicassoHelper {

    Context context;
    ImageView imageView;
    Bitmap defaultBitmap;
    Drawable defaultDrawable;
    String strImageUrl;
    /**
     * Written by whichever transformation ran last; null until one has run.
     */
    Bitmap sourceBitmap;

    /**
     * Leaves both defaults unset, so onError changes nothing on the view unless setDefaultDrawable
     * or setDefaultBitmap is called before the load ends.
     */
    public PicassoHelper(Context context, ImageView imageView, String strImageUrl) {
        this.context = context;
        this.imageView = imageView;
        this.strImageUrl = strImageUrl;
    }

    public PicassoHelper(Context context, ImageView imageView, String strImageUrl, Drawable defaultDrawable) {
        this.context = context;
        this.imageView = imageView;
        this.strImageUrl = strImageUrl;
        this.defaultDrawable = defaultDrawable;
    }

    /**
     * Optional; every callback checks it for null before use.
     */
    StatusListener mStatusListener;

    /**
     * With a 1080 px display and a 2160x1440 source, aspectRatio is 1440/2160 = 0.667 and
     * targetHeight is (int)(1080 × 0.667) = 720, giving 1080x720; an 800 px wide source is
     * returned unscaled.
     */
    public void apply() {

        Transformation transformation = new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                // Holds the last bitmap for saveImageToSDCard: the decoded one, or its scaled copy
                // once the decoded one is recycled.
                sourceBitmap = source;
                // Read inside transform, so it reflects the display metrics at decode time, for
                // example after a rotation.
                int targetWidth = context.getResources().getDisplayMetrics().widthPixels;

                if (source.getWidth() > targetWidth) {
                    // The double casts avoid integer division, which would give 0 for any image
                    // wider than tall; the (int) cast then truncates.
                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    // filter false asks for no bilinear filtering, trading smoothness for speed.
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                        sourceBitmap = result;
                    }
                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                // The key holds the target width, so a cached image is reused only at that size.
                return "transformation" + " desiredWidth" + context.getResources().getDisplayMetrics().widthPixels;
            }
        };

        // onError prefers defaultDrawable over defaultBitmap and sets neither when imageView is
        // null, but still tells the listener.
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                MyLog.d("PicassoHelper", "ImageLoadSuccess: url=" + strImageUrl);
                if (mStatusListener != null)
                    mStatusListener.onSuccess(imageView);
            }

            @Override
            public void onError() {
                MyLog.d("PicassoHelper", "ImageLoadError: url=" + strImageUrl);
                if (imageView != null && defaultDrawable != null) {
                    imageView.setImageDrawable(defaultDrawable);
                } else if (imageView != null && defaultBitmap != null) {
                    imageView.setImageBitmap(defaultBitmap);
                }
                if (mStatusListener != null)
                    mStatusListener.onError(imageView);
            }
        };

        Picasso.with(context)
                .load(strImageUrl)
                .transform(transformation)
                .into(imageView, callback);

    }

    /**
     * Target width is percentWidth percent of the screen width, truncated: on a 1080 px screen 50
     * gives 540, and 33.3 gives (int) 359.64 = 359; a 2000x1000 source at 50 becomes 540x270. An
     * int argument such as apply(50) selects the int overload instead, so pass 50f here.
     */
    public void apply(final float percentWidth) {
        Transformation transformation = new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                sourceBitmap = source;
                int targetWidth = (int) (context.getResources().getDisplayMetrics().widthPixels
                        * percentWidth / 100);

                if (source.getWidth() > targetWidth) {
                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                        sourceBitmap = result;
                    }
                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                // Uses the same expression as transform, so each percentage gets its own cache
                // entry.
                return "transformation" + " desiredWidth" + (int) (context.getResources().getDisplayMetrics().widthPixels * percentWidth / 100);
            }
        };

        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                MyLog.d("PicassoHelper", "ImageLoadSuccess: url=" + strImageUrl);
                if (mStatusListener != null)
                    mStatusListener.onSuccess(imageView);
            }

            @Override
            public void onError() {
                MyLog.d("PicassoHelper", "ImageLoadError: url=" + strImageUrl);
                if (imageView != null && defaultDrawable != null) {
                    imageView.setImageDrawable(defaultDrawable);
                } else if (imageView != null && defaultBitmap != null) {
                    imageView.setImageBitmap(defaultBitmap);
                }
                if (mStatusListener != null)
                    mStatusListener.onError(imageView);
            }
        };

        Picasso.with(context)
                .load(strImageUrl)
                .transform(transformation)
                .into(imageView, callback);

    }

    /**
     * Target width is the screen width minus lessWidth pixels, e.g. 1080 − 40 = 1040. lessWidth
     * must stay below the screen width: a target of zero or less makes every image count as too
     * wide, and createScaledBitmap throws for non-positive sizes.
     */
    public void apply(final int lessWidth) {
        Transformation transformation = new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                sourceBitmap = source;
                int targetWidth = context.getResources().getDisplayMetrics().widthPixels - lessWidth;

                if (source.getWidth() > targetWidth) {
                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                        sourceBitmap = result;
                    }
                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                return "transformation" + " desiredWidth" + (context.getResources().getDisplayMetrics().widthPixels - lessWidth);
            }
        };

        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                MyLog.d("PicassoHelper", "ImageLoadSuccess: url=" + strImageUrl);
                if (mStatusListener != null)
                    mStatusListener.onSuccess(imageView);
            }

            @Override
            public void onError() {
                MyLog.d("PicassoHelper", "ImageLoadError: url=" + strImageUrl);
                if (imageView != null && defaultDrawable != null) {
                    imageView.setImageDrawable(defaultDrawable);
                } else if (imageView != null && defaultBitmap != null) {
                    imageView.setImageBitmap(defaultBitmap);
                }
                if (mStatusListener != null)
                    mStatusListener.onError(imageView);
            }
        };

        Picasso.with(context)
                .load(strImageUrl)
                .transform(transformation)
                .into(imageView, callback);

    }

    /**
     * true returns every bitmap as decoded; false scales to the screen width exactly as apply()
     * does.
     */
    public void apply(final boolean setAsSource) {

        Transformation transformation = new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                sourceBitmap = source;
                int targetWidth = context.getResources().getDisplayMetrics().widthPixels;

                if (!setAsSource && source.getWidth() > targetWidth) {
                    double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                    int targetHeight = (int) (targetWidth * aspectRatio);
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                        sourceBitmap = result;
                    }
                    return result;
                } else {
                    return source;
                }
            }

            @Override
            public String key() {
                // The key reads "transformation desiredWidth source" when unscaled and, on a 1080
                // px screen, "transformation desiredWidth1080" otherwise, so scaled and unscaled
                // results are cached apart.
                return "transformation" + " desiredWidth" + (setAsSource ? " source" : context.getResources().getDisplayMetrics().widthPixels);
            }
        };

        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                MyLog.d("PicassoHelper", "ImageLoadSuccess: url=" + strImageUrl);
                if (mStatusListener != null)
                    mStatusListener.onSuccess(imageView);
            }

            @Override
            public void onError() {
                MyLog.d("PicassoHelper", "ImageLoadError: url=" + strImageUrl);
                if (imageView != null && defaultDrawable != null) {
                    imageView.setImageDrawable(defaultDrawable);
                } else if (imageView != null && defaultBitmap != null) {
                    imageView.setImageBitmap(defaultBitmap);
                }
                if (mStatusListener != null)
                    mStatusListener.onError(imageView);
            }
        };

        Picasso.with(context)
                .load(strImageUrl)
                .transform(transformation)
                .into(imageView, callback);

    }


    /**
     * Compresses the last transformed bitmap as JPEG at quality 75 and writes it to test.jpg at
     * the root of external storage, replacing any earlier content; it does nothing until a
     * transform has run.
     */
    public void saveImageToSDCard() throws IOException {
        if (sourceBitmap != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bytes);
            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "test.jpg");
            // createNewFile returns false for an existing file, and the FileOutputStream below
            // then truncates it.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            // The finally closes the file even when the write throws.
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        }
    }

    /**
     * Used only while defaultDrawable is null, since onError checks the drawable first.
     */
    public void setDefaultBitmap(Bitmap defaultBitmap) {
        this.defaultBitmap = defaultBitmap;
    }

    public void setDefaultDrawable(Drawable defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
    }

    public void setStatusListener(StatusListener mStatusListener) {
        this.mStatusListener = mStatusListener;
    }

    /**
     * Both methods receive the helper's imageView, which may be null.
     */
    public interface StatusListener {
        void onSuccess(ImageView imageView);

        void onError(ImageView imageView);
    }
}
