package com.example.administrator.ylyx_user.tool;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picture helpers: reading picked pictures, scaling them down, turning them upright, saving them
 * for upload, and showing them large on a click.
 */
public class BitmapUtil {
    /** Longest side, in pixels, of a picture made ready for upload. */
    private static final int MAX_SIDE = 800;

    /** Scales the bitmap proportionally so that its longest side is at most MAX_SIDE. */
    public static Bitmap comp(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Decodes the picture behind the Uri, subsampled so its longest side is near MAX_SIDE; null on failure. */
    public static Bitmap getBitmap(ContentResolver cr, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = cr.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = cr.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return comp(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Draws the drawable resource into a bitmap. */
    public static Bitmap getBitmapFromResources(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Rotates the bitmap by the EXIF orientation of the file behind the Uri; unchanged when there is none. */
    public static Bitmap getBitmap_portrait(ContentResolver cr, Uri uri, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            String path = getFilePath(cr, uri);
            if (path != null && new File(path).isFile()) {
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    degrees = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    degrees = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degrees = 270;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The file path of a file:// or content:// Uri. For the whole images collection it is the
     * newest image's file. When the provider gives no path, the Uri's own path is returned.
     */
    public static String getFilePath(ContentResolver cr, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            String sortOrder = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    ? MediaStore.MediaColumns.DATE_ADDED + " DESC" : null;
            cursor = cr.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                if (path != null && path.length() > 0) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    /** Writes the bitmap as JPEG to dir/name, creating dir; returns the file, or null on failure. */
    public static File save_BitmapToFile(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Shows the bitmap full screen on a click; a tap on it closes it. */
    public static class OnClickListener_showImg implements View.OnClickListener {
        private Bitmap bitmap;

        public OnClickListener_showImg(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(v.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            ImageView imageView = new ImageView(v.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(imageView);
            dialog.show();
        }
    }

    /**
     * Shows the default drawable while loading or on failure; a loaded picture is set scaled to fit
     * size pixels, and a click shows it large.
     */
    public static class ImageLoadingListener_ClickShowImg implements ImageLoadingListener {
        private ImageView imageView;
        private int default_rid;
        private int size;

        public ImageLoadingListener_ClickShowImg(ImageView imageView, int default_rid, int size) {
            this.imageView = imageView;
            this.default_rid = default_rid;
            this.size = size;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            imageView.setImageResource(default_rid);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            imageView.setImageResource(default_rid);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage == null) {
                return;
            }
            float scale = (float) size / Math.max(loadedImage.getWidth(), loadedImage.getHeight());
            imageView.setImageBitmap(Bitmap.createScaledBitmap(loadedImage,
                    Math.max(1, Math.round(loadedImage.getWidth() * scale)),
                    Math.max(1, Math.round(loadedImage.getHeight() * scale)), true));
            imageView.setOnClickListener(new OnClickListener_showImg(loadedImage));
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }
}
