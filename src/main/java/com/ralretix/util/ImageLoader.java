/*
 * Thin wrappers over Picasso. loadImage loads a URL as it is. loadCircleImage adds a placeholder
 * for both loading and error, and applies the shared CIRCLE transformation.
 */
package com.ralretix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Loads images from URLs into ImageViews with Picasso.
 */
public class ImageLoader {
    /** Crops an image to the largest centred circle. */
    private static final Transformation CIRCLE = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            // A 200×300 source gives size 200 and a crop starting at (0, 50).
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // CLAMP never shows, because the circle stays inside the square.
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            // createBitmap can return the source itself when the crop covers all of it; this check
            // keeps that bitmap from being recycled twice.
            if (square != source) {
                square.recycle();
            }
            // Picasso expects a transformation that returns a new bitmap to recycle the source.
            source.recycle();
            return circle;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key, which keeps circled images apart from plain
            // ones of the same URL.
            return "circle";
        }
    };

    public static void loadImage(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url).into(imageView);
    }

    /** Shows the placeholder until the image is loaded, and in its place when it cannot be. */
    public static void loadCircleImage(ImageView imageView, String url, int placeholder) {
        Picasso.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder)
                .transform(CIRCLE).into(imageView);
    }
}
