/*
 * Lets the user pick a picture from the gallery, shows it as a thumbnail sized to the ImageView
 * with a CropView over it, and turns the chosen region into a bitmap for an e-paper panel.
 * onCreate reads the panel's size, colour mode and size code from data.getEpdArray() into fields,
 * then opens the picker at once; onActivityResult stores the displayed thumbnail in bitmap0.
 * SendBitmap, run from the screenshot button, crops bitmap0 with the rectangle held in data,
 * scales it to width0 x height0, dithers it by EPDmode, rotates it for larger panels and hands the
 * result to data before starting activity_imageview. A cancelled or unreadable pick, the back
 * button and the back key all return to activity_imageview.
 */
package com.example.myapplication;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class activity_imageprocessing extends AppCompatActivity {
  /**
   * Matched in onActivityResult so only the gallery result is handled.
   */
  private static final int PICK_IMAGE_REQUEST = 1; // 选择图片的请求码

  private ImageView imageView;
  public CropView cropView;
  /**
   * First the decoded picture, then replaced by the displayed thumbnail, so it ends up with the
   * ImageView's own width and height when SendBitmap crops it.
   */
  private Bitmap bitmap0;
    /**
     * Bitmap handed to data: the dithered image, turned 90 degrees when EPDinch is above 370.
     */
    private Bitmap bitmap90;
    /**
     * Result of the dithering step; in SendBitmap only EPDmode 2, 3 or 4 assign it.
     */
    private Bitmap ditheredImage;

  /**
   * Target panel resolution, static so it is shared by every instance; set in onCreate and used by
   * SendBitmap as the scale target.
   */
  public static int width0;
  public static int height0;
  public int EPDmode;
  public int EPDic;
  public int EPDinch;

  /**
   * Replaced in onCreate by data.getEpdArray(); entries 0-1 and 2-3 are the high and low bytes of
   * width and height, 4 is the mode, 5 the IC and 6 the size code.
   */
  public int[] epdArray = new int[100];

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EdgeToEdge.enable(this);
    setContentView(R.layout.activity_imageprocessing);

    imageView = findViewById(R.id.imageView);
    cropView = findViewById(R.id.cropView);
    ImageView backButton = findViewById(R.id.back_button);
    ImageView screenshotButton = findViewById(R.id.screenshot_button);

    // 设置返回按钮和截图按钮的图标
    backButton.setImageDrawable(ContextCompat.getDrawable(this, androidx.appcompat.R.drawable.abc_ic_ab_back_material));
    screenshotButton.setImageDrawable(ContextCompat.getDrawable(this, androidx.appcompat.R.drawable.abc_ic_menu_cut_mtrl_alpha));

    // 初始隐藏 cropView
    cropView.setVisibility(View.GONE);
    // 获取屏幕参数
    epdArray = data.getEpdArray();

    // Each dimension is two bytes, high byte times 256 plus low byte: entries 1 and 144 give 1 *
    // 256 + 144 = 400.
    width0 = epdArray[0] * 256 + epdArray[1];
    height0 = epdArray[2] * 256 + epdArray[3];
    EPDmode = epdArray[4];
    EPDic = epdArray[5];
    EPDinch = epdArray[6];

    // For size codes of 420 and up width and height swap, so the scale target is the panel taken
    // the other way round; SendBitmap then turns the dithered image by 90 degrees for these sizes.
    if (EPDinch >= 420) {
      width0 = epdArray[2] * 256 + epdArray[3];
      height0 = epdArray[0] * 256 + epdArray[1];
    }

    // CLEAR_TOP brings back an activity_imageview already on the stack by removing what sits above
    // it, and finish() closes this screen.
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(activity_imageprocessing.this, activity_imageview.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
      }
    });

    screenshotButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SendBitmap();
      }
    });

    // Nothing can be cropped until onActivityResult fills imageView with the chosen picture.
    openAlbum();
  }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
            // Same route as the back button; returning true stops the default back handling from
            // also running.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Intent intent = new Intent(this, activity_imageview.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();  // 销毁当前Activity
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

  private void openAlbum() {
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    startActivityForResult(intent, PICK_IMAGE_REQUEST);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent datas) {
    super.onActivityResult(requestCode, resultCode, datas);

    // Proceeds only for the gallery request with RESULT_OK and an Intent; anything else, such as a
    // cancelled pick, falls to the else branch and leaves.
    if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && datas != null) {
      Uri selectedImageUri = datas.getData();
      if (selectedImageUri != null) {
        try {
          ContentResolver contentResolver = getContentResolver();
          try (InputStream stream = contentResolver.openInputStream(selectedImageUri)) {
            bitmap0 = BitmapFactory.decodeStream(stream);
          }

          Bitmap bitmap;
          // A fresh stream is opened for this decode; decodeStream returns null for data it cannot
          // decode, which becomes an IOException so the catch below handles it.
          try (InputStream stream = contentResolver.openInputStream(selectedImageUri)) {
            bitmap = BitmapFactory.decodeStream(stream);
          }
          if (bitmap == null) {
            throw new IOException("Not a picture: " + selectedImageUri);
          }
          // The view's current size is stored in data before being used as the thumbnail size.
          data.setImageView_width(imageView.getWidth());
          data.setImageView_height(imageView.getHeight());
          // extractThumbnail scales and centre-crops to exactly the view's size, so a 4000 x 3000
          // photo in a 1000 x 1000 view keeps its central 3000 x 3000 square.
          Bitmap thumbnailBitmap = ThumbnailUtils.extractThumbnail(bitmap, imageView.getWidth(), imageView.getHeight());
          imageView.setImageBitmap(thumbnailBitmap);
          cropView.setVisibility(View.VISIBLE);

          // Assign the displayed thumbnail bitmap to the class-level variable
          BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
          bitmap0 = drawable.getBitmap();  // 赋值给类成员变量
        } catch (Exception e) {
          // A file that cannot be read as a picture leaves nothing to crop, so this returns to
          // activity_imageview as a cancelled pick does.
          Intent intent = new Intent(this, activity_imageview.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        }
      }


    } else {
      // Leaves the same way as the back key.
      Intent intent = new Intent(this, activity_imageview.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();  // 销毁当前Activity
    }
  }


    /**
     * Encodes the bitmap as PNG bytes; PNG is lossless, so the quality value 100 has no effect.
     */
    private byte[] BitmapToArray(Bitmap bitmap) {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      return stream.toByteArray();
    }

  /**
   * createBitmap throws IllegalArgumentException unless x and y are at least 0, w and h above 0,
   * and x + w and y + h within bitmap0's size.
   */
  public Bitmap getBitmap(int x, int y, int w, int h) {
    // 使用 bitmap0 进行裁剪
    return Bitmap.createBitmap(bitmap0, x, y, w, h);
  }



  /**
   * bitmap0 must already have been set by onActivityResult; x, y, w and h come from data.
   */
  public void SendBitmap() {
    int x = data.getX();
    int y = data.getY();
    int w = data.getW();
    int h = data.getH();


    // 计算在 bitmap0 上的裁剪坐标和大小
    int scaledX = (int) (x * ((float) bitmap0.getWidth() / imageView.getWidth()));
    int scaledY = (int) (y * ((float) bitmap0.getHeight() / imageView.getHeight()));
    int scaledW = (int) (w * ((float) bitmap0.getWidth() / imageView.getWidth()));
    int scaledH = (int) (h * ((float) bitmap0.getHeight() / imageView.getHeight()));



    // 裁剪选中的区域
    Bitmap croppedBitmap = getBitmap(x, y, w, h);

    // 将裁剪后的图片调整为与墨水屏分辨率一致
    Bitmap resizedBitmap = scaleBitmap(croppedBitmap, width0, height0);  // 假设 width0 和 height0 是墨水屏的分辨率

    // 进行仿抖动处理
    // 使用 if 语句根据 EPDmode 选择调用的函数
    if (EPDmode == 2) {
      // Mode 2 goes to Dithering.applyDithering2 and modes 3 and 4 below to the matching methods;
      // any other mode leaves ditheredImage as it was.
      ditheredImage = Dithering.applyDithering2(resizedBitmap);
    }

    if (EPDmode == 3) {
      ditheredImage = Dithering.applyDithering3(resizedBitmap);
    }

    if (EPDmode == 4) {
      ditheredImage = Dithering.applyDithering4(resizedBitmap);
    }

    // Size codes up to 370 take the image unrotated; larger ones get it turned 90 degrees, in line
    // with the width and height swap in onCreate for codes of 420 and up.
    if (EPDinch <= 370) {
      bitmap90 = ditheredImage;
    } else
    {
      bitmap90 = rotateBitmap(ditheredImage, 90f);
    }
    // The image reaches activity_imageview through data; the Intent itself carries only message =
    // OK.
    data.setBitmap(bitmap90);

    // Unlike the back paths, no CLEAR_TOP flag is set and this activity is not finished here.
    Intent intent = new Intent(this, activity_imageview.class);
    // 将数据放入 Intent
    intent.putExtra("message", "OK");
    // 启动 activity_imageview
    startActivity(intent);

  }

  // 缩放Bitmap到指定宽高
  public static Bitmap scaleBitmap(Bitmap originalBitmap, int newWidth, int newHeight) {
    // createScaledBitmap stretches to exactly newWidth x newHeight with filtering, so the aspect
    // ratio is not kept.
    if (originalBitmap == null) {
      return null;
    }
    return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
  }

  // 旋转Bitmap指定角度
  public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
    // The matrix rotates about the origin and createBitmap places the result in a new bitmap; 90
    // degrees turns a 400 x 300 input into 300 x 400.
    if (bitmap == null) {
      return null;
    }

    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    // Matrix用于旋转
    Matrix matrix = new Matrix();
    matrix.postRotate(angle);

    Bitmap newBitmap = Bitmap.createBitmap(
            bitmap,      // 源Bitmap
            0, 0,        // 起始裁剪点 (x, y)
            width,       // 裁剪的宽度
            height,      // 裁剪的高度
            matrix,      // 旋转矩阵
            false        // 不进行过滤
    );
    newBitmap.sameAs(bitmap);
    return newBitmap;
  }


  /**
   * Floyd-Steinberg error diffusion onto black and white: pixels are scanned row by row, left to
   * right, each becomes its nearest palette colour, and the per-channel error goes onto neighbours
   * not yet visited. The error is written into original itself, so original must be mutable and is
   * changed by the call. Example: grey 128 is nearer white (3 * 127² = 48387) than black (3 * 128²
   * = 49152), the error is -127, and a right neighbour of 128 becomes (int)(128 - 55.56) = 72.
   */
  public static Bitmap applyDithering2(Bitmap original) {
    int width = original.getWidth();
    int height = original.getHeight();
    Bitmap dithered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    // 电子墨水屏的有效颜色空间
    int[] ePaperColors = {Color.BLACK, Color.WHITE}; // 黑色和白色

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int oldColor = original.getPixel(x, y);
        int newColor = findClosestColor(oldColor, ePaperColors);
        dithered.setPixel(x, y, newColor);

        // 计算误差
        int errorR = Color.red(oldColor) - Color.red(newColor);
        int errorG = Color.green(oldColor) - Color.green(newColor);
        int errorB = Color.blue(oldColor) - Color.blue(newColor);

        // 扩散误差
        if (x < width - 1) spreadError(original, x + 1, y, errorR, errorG, errorB, 7.0f / 16);
        // Weights 7/16 right, 3/16 below-left, 5/16 below and 1/16 below-right sum to 1; a
        // neighbour outside the image is skipped and its share of the error is dropped.
        if (x > 0 && y < height - 1) spreadError(original, x - 1, y + 1, errorR, errorG, errorB, 3.0f / 16);
        if (y < height - 1) spreadError(original, x, y + 1, errorR, errorG, errorB, 5.0f / 16);
        if (x < width - 1 && y < height - 1) spreadError(original, x + 1, y + 1, errorR, errorG, errorB, 1.0f / 16);
      }
    }
    return dithered;
  }

  /**
   * Same diffusion as applyDithering2 with red added to the palette, so reddish pixels can map to
   * red instead of black or white.
   */
  public static Bitmap applyDithering3(Bitmap original) {
    int width = original.getWidth();
    int height = original.getHeight();
    Bitmap dithered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    // 电子墨水屏的有效颜色空间
    int[] ePaperColors = {Color.BLACK, Color.WHITE, Color.RED}; // 黑色、白色和红色

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int oldColor = original.getPixel(x, y);
        int newColor = findClosestColor(oldColor, ePaperColors);
        dithered.setPixel(x, y, newColor);

        // 计算误差
        int errorR = Color.red(oldColor) - Color.red(newColor);
        int errorG = Color.green(oldColor) - Color.green(newColor);
        int errorB = Color.blue(oldColor) - Color.blue(newColor);

        // 扩散误差
        if (x < width - 1) spreadError(original, x + 1, y, errorR, errorG, errorB, 7.0f / 16);
        if (x > 0 && y < height - 1) spreadError(original, x - 1, y + 1, errorR, errorG, errorB, 3.0f / 16);
        if (y < height - 1) spreadError(original, x, y + 1, errorR, errorG, errorB, 5.0f / 16);
        if (x < width - 1 && y < height - 1) spreadError(original, x + 1, y + 1, errorR, errorG, errorB, 1.0f / 16);
      }
    }
    return dithered;
  }

  /**
   * Same diffusion again, with black, white, red and yellow as the palette.
   */
  public static Bitmap applyDithering4(Bitmap original) {
    int width = original.getWidth();
    int height = original.getHeight();
    Bitmap dithered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    // 电子墨水屏的有效颜色空间
    int[] ePaperColors = {Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW}; // 黑色、白色、红色和黄色

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int oldColor = original.getPixel(x, y);
        int newColor = findClosestColor(oldColor, ePaperColors);
        dithered.setPixel(x, y, newColor);

        // 计算误差
        int errorR = Color.red(oldColor) - Color.red(newColor);
        int errorG = Color.green(oldColor) - Color.green(newColor);
        int errorB = Color.blue(oldColor) - Color.blue(newColor);

        // 扩散误差
        if (x < width - 1) spreadError(original, x + 1, y, errorR, errorG, errorB, 7.0f / 16);
        if (x > 0 && y < height - 1) spreadError(original, x - 1, y + 1, errorR, errorG, errorB, 3.0f / 16);
        if (y < height - 1) spreadError(original, x, y + 1, errorR, errorG, errorB, 5.0f / 16);
        if (x < width - 1 && y < height - 1) spreadError(original, x + 1, y + 1, errorR, errorG, errorB, 1.0f / 16);
      }
    }
    return dithered;
  }

  // 找到最接近的颜色
  public static int findClosestColor(int color, int[] palette) {
    // Strict < keeps the earliest palette entry on a tie; an empty palette throws on palette[0].
    int closestColor = palette[0];
    int minDistance = Integer.MAX_VALUE;

    for (int paletteColor : palette) {
      int distance = calculateColorDistance(color, paletteColor);
      if (distance < minDistance) {
        minDistance = distance;
        closestColor = paletteColor;
      }
    }
    return closestColor;
  }

  // 计算颜色之间的欧氏距离的平方
  public static int calculateColorDistance(int color1, int color2) {
    // Alpha is ignored; the largest result, black against white, is 3 * 255² = 195075, well inside
    // int.
    int r = Color.red(color1) - Color.red(color2);
    int g = Color.green(color1) - Color.green(color2);
    int b = Color.blue(color1) - Color.blue(color2);
    return r * r + g * g + b * b;
  }

  // 扩散误差到相邻像素
  public static void spreadError(Bitmap image, int x, int y, int errorR, int errorG, int errorB, float ratio) {
    // Each channel moves by error * ratio, is truncated toward zero by the int cast and clamped to
    // 0-255; Color.rgb makes the pixel fully opaque.
    int color = image.getPixel(x, y);
    int r = Math.max(0, Math.min(255, (int) (Color.red(color) + errorR * ratio)));
    int g = Math.max(0, Math.min(255, (int) (Color.green(color) + errorG * ratio)));
    int b = Math.max(0, Math.min(255, (int) (Color.blue(color) + errorB * ratio)));
    int newColor = Color.rgb(r, g, b);
    image.setPixel(x, y, newColor);
  }

}
