/*
 * Static holder for one image shared as a view, bitmap, URI and Base64 string; each field stays
 * null until assigned.
 */
package com.branofen.production.Utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public class ImageBox {
  public static ImageView imageView;
  public static Bitmap image;
  public static Uri imagePath;
  public static String base64Image;
}
