/*
 * Lets the user type a note that is drawn live onto a background image chosen by the panel's size
 * code, with a seek bar for text size, and sends the result on to activity_imageview. onCreate
 * reads the panel fields from data.getEpdArray(), builds the paints, loads the background through
 * initOriginalBitmap and only then wraps mutableBitmap in canvas. Every text or size change calls
 * drawTextToCanvas, which repaints the background, sets the line limits for the size code and
 * draws the wrapped lines. The save button rotates the drawing for size codes up to 370, stores it
 * in data and returns.
 */
package com.example.myapplication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class activity_text extends AppCompatActivity
{

    private ImageView imageView;
    private EditText editText;
    private Button saveButton;
    /**
     * Unchanged background; drawTextToCanvas draws it first so earlier text is erased before new
     * text goes on.
     */
    private Bitmap originalBitmap;
    /**
     * Editable ARGB_8888 copy that canvas draws into and imageView shows; it is also the bitmap
     * passed on save.
     */
    private Bitmap mutableBitmap;
    private Canvas canvas;
    int width0;
    int height0;
    int epdInch;
    int epdColor;
    int epdIC;
    private Paint paint; //定义画笔对象
    private Paint paint420;
    private Paint paint750;
    private Paint paintTime;
    private Bitmap bitmap0;
    private Bitmap bitmap1;
    private Bitmap ditheredImage;

    private SeekBar sbTextSize; // 滑块
    /**
     * Both start at 0; every branch of drawTextToCanvas sets them before drawMultiLineText uses
     * them, and insertLineBreaks takes the first as its loop step.
     */
    private static int MAX_CHARS_PER_LINE = 0;
    private static int MAX_LINES = 0;
    /**
     * Seek bar progress is added to baseTextSize: progress 15 gives 25, the starting
     * currentTextSize.
     */
    private int baseTextSize = 10;  // 基础字号
    private int currentTextSize = 25; // 当前字号

    int[] epdArray = new int[100];


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        imageView = findViewById(R.id.imageView);
        editText = findViewById(R.id.editText);
        saveButton = findViewById(R.id.saveButton);
        sbTextSize = findViewById(R.id.sb_text_size);
        epdArray = data.getEpdArray();
        epdInch = epdArray[6];
        epdColor = epdArray[4];
        epdIC = epdArray[5];
        // High byte times 256 plus low byte; unlike the image screen, no width and height swap is
        // made for large sizes here.
        width0 = epdArray[0] * 256 + epdArray[1];
        height0 = epdArray[2] * 256 + epdArray[3];

        // 初始化主文本的 Paint
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(currentTextSize);
        paint.setAntiAlias(false); // 关闭抗锯齿

        // 初始化日期的 Paint
        paintTime = new Paint();
        paintTime.setColor(Color.BLACK);
        paintTime.setTextSize(16);
        paintTime.setAntiAlias(false); // 关闭抗锯齿

        // 初始化 paint750 和 paint420
        paint750 = new Paint();
        paint750.setColor(Color.BLACK);
        paint750.setTextSize(currentTextSize);
        paint750.setAntiAlias(false);

        paint420 = new Paint();
        paint420.setColor(Color.BLACK);
        // paint420 never goes below 16: a current size of 12 still draws at 16.
        paint420.setTextSize(currentTextSize > 16 ? currentTextSize : 16);
        paint420.setAntiAlias(false);


        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false decodes the drawable at its own pixel size, not scaled for screen
        // density, so drawing coordinates match the background's pixels.
        options.inScaled = false; // 不进行缩放
        // 加载初始图像
        initOriginalBitmap(options);

        // Must follow initOriginalBitmap, which sets mutableBitmap.
        canvas = new Canvas(mutableBitmap);
        imageView.setImageBitmap(mutableBitmap);

        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each keystroke redraws the whole image from the full current text.
                drawTextToCanvas(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Progress 3 gives 13: paint and paint750 take 13 while paint420 stays at 16, and
                // the text is redrawn at once.
                currentTextSize = baseTextSize + progress;
                paint.setTextSize(currentTextSize); // 更新 paint 的文字大小
                paint750.setTextSize(currentTextSize); // 更新 paint750 的文字大小
                paint420.setTextSize(currentTextSize > 16 ? currentTextSize : 16); // 更新 paint420 的文字大小
                drawTextToCanvas(editText.getText().toString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        saveButton.setOnClickListener(v -> saveBitmapToFile(mutableBitmap));
    }


    private void initOriginalBitmap(BitmapFactory.Options options)
    {
        // Any size code not listed falls back to the bw213note image.
        switch (epdInch) {
            case 97:
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bw097note, options);
                break;
            case 153:
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bw153note, options);
                break;
            case 154:
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bw154note, options);
                break;
            case 213:
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bw213note, options);
                break;
            case 260:
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bw266note, options);
                break;
            case 261:
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bw267note, options);
                break;
            case 270:
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bw270note, options);
                break;
            case 290:
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bw290note, options);
                break;
            case 291:
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bw291note, options);
                break;
            case 370:
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bw370note, options);
                break;
            case 420:
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bw420note, options);
                break;
            default:
                originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bw213note, options);
                break;
        }
        // decodeResource gives an immutable bitmap, so Canvas needs this mutable copy;
        // originalBitmap stays clean for later redraws.
        mutableBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }


    private void drawTextToCanvas(String text)
    {
        // Covering everything with the background erases the previous text before the new text is
        // drawn.
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        switch (epdInch)
        {
            case 97:
                MAX_CHARS_PER_LINE = 18;
                MAX_LINES = 7;
                drawMultiLineText(text, paint420);
                break;
            case 153:
                MAX_CHARS_PER_LINE = 20;
                MAX_LINES = 15;
                drawMultiLineText(text, paint420);
                break;
            case 154:
                MAX_CHARS_PER_LINE = 20;
                MAX_LINES = 15;
                drawMultiLineText(text, paint420);
                break;
            case 213:
                MAX_CHARS_PER_LINE = 20;
                MAX_LINES = 15;
                drawMultiLineText(text, paint420);
                break;
            case 260:
                MAX_CHARS_PER_LINE = 30;
                MAX_LINES = 15;
                drawMultiLineText(text, paint420);
                break;
            case 261:
                MAX_CHARS_PER_LINE = 30;
                MAX_LINES = 15;
                drawMultiLineText(text, paint420);
                break;
            case 270:
                MAX_CHARS_PER_LINE = 30;
                MAX_LINES = 15;
                drawMultiLineText(text, paint420);
                break;
            case 290:
                MAX_CHARS_PER_LINE = 30;
                MAX_LINES = 15;
                drawMultiLineText(text, paint420);
                break;
            case 291:
                MAX_CHARS_PER_LINE = 30;
                MAX_LINES = 15;
                drawMultiLineText(text, paint420);
                break;
            case 370:
                MAX_CHARS_PER_LINE = 40;
                MAX_LINES = 20;
                // 获取当前日期和星期
                Date currentDate = new Date();
                // Sizes 370 and 420 also draw the current date as day/month/year plus the English
                // weekday name, at x 100 with baseline 290 in 16 px paintTime; it is read again on
                // every redraw.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy EEEE", Locale.ENGLISH);
                String dateString = sdf.format(currentDate);
                // 绘制日期
                canvas.drawText(dateString, 100, 290, paintTime);
                drawMultiLineText(text, paint420);
                break;
            case 420:
                MAX_CHARS_PER_LINE = 40;
                MAX_LINES = 20;
                // 获取当前日期和星期
                Date currentDate1 = new Date();
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy EEEE", Locale.ENGLISH);
                String dateString1 = sdf1.format(currentDate1);
                // 绘制日期
                canvas.drawText(dateString1, 100, 290, paintTime);
                drawMultiLineText(text, paint420);
                break;
            // Unknown size codes use 20 chars by 10 lines and paint, whose size follows the seek
            // bar without the 16 minimum.
            default:
                MAX_CHARS_PER_LINE = 20;
                MAX_LINES = 10;
                drawMultiLineText(text, paint);
                break;
        }
        imageView.setImageBitmap(mutableBitmap);
    }

    private void drawMultiLineText(String text, Paint paint)
    {
        // Lines are cut by character count, not by measured text width; newlines typed by the user
        // also split lines after wrapping.
        String formattedText = insertLineBreaks(text, MAX_CHARS_PER_LINE);
        String[] lines = formattedText.split("\n");
        int lineCount = 0;

        float lineSpacing; // 行间距

        // Each line steps down by the font height (descent - ascent) minus 10, or minus 12 for
        // size codes of 291 and up, so lines sit closer than the full font height; the first
        // baseline is at y 50, x 10.
        if (epdInch < 291) {
            lineSpacing = 10;
        } else {
            lineSpacing = 12;
        }

        float yPos = 50; // 起始Y位置

        for (String line : lines) {
            // Lines past MAX_LINES are not drawn.
            if (lineCount >= MAX_LINES) {
                break;
            }
            // 绘制文本且添加行间距
            canvas.drawText(line, 10, yPos, paint);
            yPos += (paint.descent() - paint.ascent()) - lineSpacing; // 计算下一个文本的Y位置
            lineCount++;
        }
    }


    private String insertLineBreaks(String text, int maxCharsPerLine)
    {
        // Empty text gives an empty string, which split turns into one empty line.
        if (text.isEmpty()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        int length = text.length();

        // Cuts every maxCharsPerLine chars with no newline after the last piece: 45 chars at 20
        // per line give 20, 20 and 5; typed newlines count as characters here.
        for (int i = 0; i < length; i += maxCharsPerLine)
        {
            result.append(text, i, Math.min(i + maxCharsPerLine, length));
            if (i + maxCharsPerLine < length) {
                result.append("\n");
            }
        }
        return result.toString();
    }


    private void saveBitmapToFile(Bitmap bitmap) {
        if (bitmap != null) {

            // Index 7 is cleared and the array written back to data before the bitmap is handed
            // over.
            epdArray[7] = 0;
            data.setEpdArray(epdArray);

            // Size codes up to 370 get the drawing turned 270 degrees; larger ones pass
            // mutableBitmap as it is.
            if (epdInch <= 370) {
                bitmap1 = bitmap;
                bitmap0 = rotateBitmap(bitmap1, 270f);
            } else {
                bitmap0 = bitmap;  // 透传原始Bitmap
            }

            data.setBitmap(bitmap0);

            // Unlike the image screen, this path sets CLEAR_TOP and finishes, so the editor is
            // closed once activity_imageview starts.
            Intent intent = new Intent(this, activity_imageview.class);
            // 将数据放入 Intent
            intent.putExtra("message", "OK");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();  // 销毁当前Activity
        }

    }

    // 旋转Bitmap指定角度
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        // Rotation is about the origin and createBitmap places the turned pixels in a new bitmap,
        // so 270 degrees turns 400 x 300 into 300 x 400.
        if (bitmap == null) {
            return null;
        }
        // 获取原始Bitmap的宽度和高度
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 创建一个Matrix对象，设置旋转角度
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);  // 旋转角度为angle度

        // 应用旋转矩阵生成新的Bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key returns to activity_imageview without saving and consumes the event.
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

}
