/*
 * Shows a movable, resizable crop rectangle whose position and size are kept in step with the
 * shared `data` object. `init` reads a byte array from `data` to set the starting size, `onDraw`
 * paints the rectangle from the current fields, and `onTouchEvent` changes those fields by drag or
 * corner resize. After every touch event it writes the rounded values back to `data`.
 */
package com.example.myapplication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropView extends View {
    int[] epdArray = new int[100];
    Rect rect;
    /**
     * These defaults stay in effect when no branch in init matches, for example `epdInch` above
     * 370 but not 420 while `width0` is below 750.
     */
    private float startX = 0, startY = 0, width = 128, height = 296, scale = 4;
    private float lastX, lastY;
    public int height0;
    int imageView_height, imageView_width;
    private final float minWidth = 100, minHeight = 100, lSize = 50;
    /**
     * Both flags are set only on ACTION_DOWN and are cleared on UP or CANCEL, so at most one of
     * them is true during a gesture.
     */
    private boolean isDragging = false, isResizing = false;
    private int epdInch;
    private final Paint rectPaint = new Paint(), linePaint = new Paint(), lPaint = new Paint(), rectBorderPaint = new Paint();

    public CropView(Context context) {
        super(context);
        init();
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int width0;
    private void init() {
        rectPaint.setStyle(Paint.Style.FILL);
        Shader shader = new LinearGradient(0, 0, getWidth(), getHeight(), new int[]{Color.argb(100, 255, 255, 0), Color.argb(50, 0, 0, 0)}, new float[]{0.5f, 1f}, Shader.TileMode.CLAMP);
        rectPaint.setShader(shader);

        rectBorderPaint.setStyle(Paint.Style.STROKE);
        rectBorderPaint.setColor(Color.GRAY);
        rectBorderPaint.setStrokeWidth(5);

        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(5);

        lPaint.setColor(Color.GRAY);
        lPaint.setStrokeWidth(12);

        epdArray = data.getEpdArray();
        // Pairs of entries are combined high byte first: `{0, 128, 1, 40, ...}` gives `width0` 128
        // and `height0` 1*256+40 = 296.
        width0 = epdArray[0] * 256 + epdArray[1];
        height0 = epdArray[2] * 256 + epdArray[3];
        epdInch = epdArray[6];

        // These checks run in order, so a later match overrides an earlier one. The 420 case and
        // the `width0` >= 750 case swap width and height. With `epdInch` 290 and a 128x296 panel,
        // scale 4 gives a 512x1184 box.
        if (epdInch < 370) {
            scale = 4;
            width = width0 * scale;
            height = height0 * scale;
        }
        if (epdInch == 370) {
            scale = 2;
            width = width0 * scale;
            height = height0 * scale;
        }
        if (epdInch == 420) {
            scale = 2;
            width = height0 * scale;
            height = width0 * scale;
        }
        if (width0 >= 750) {
            scale = 1;
            width = height0 * scale;
            height = width0 * scale;
        }
        imageView_width = data.getImageView_width();
        imageView_height = data.getImageView_height();
        // Publishes the initial box right away, so `data` holds a size before any touch arrives.
        data.setX((int) startX);
        data.setY((int) startY);
        data.setW((int) width);
        data.setH((int) height);
    }

    // init runs before layout, when the view is still 0 x 0; the gradient spans the view once its size is known.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rectPaint.setShader(new LinearGradient(0, 0, w, h, new int[]{Color.argb(100, 255, 255, 0), Color.argb(50, 0, 0, 0)}, new float[]{0.5f, 1f}, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is rebuilt from the float fields on each draw; the casts truncate, while
        // the values sent to `data` are rounded.
        rect = new Rect((int) startX, (int) startY, (int) (startX + width), (int) (startY + height));
        canvas.drawRect(rect, rectPaint);
        canvas.drawRect(rect, rectBorderPaint);
        // 绘制内部标线
        float horizontalLineTop = startY + height / 3f;
        float horizontalLineBottom = startY + (2f * height) / 3f;
        canvas.drawLine(startX, horizontalLineTop, startX + width, horizontalLineTop, linePaint);
        canvas.drawLine(startX, horizontalLineBottom, startX + width, horizontalLineBottom, linePaint);
        float verticalLineLeft = startX + width / 3f;
        float verticalLineRight = startX + (2f * width) / 3f;
        canvas.drawLine(verticalLineLeft, startY, verticalLineLeft, startY + height, linePaint);
        canvas.drawLine(verticalLineRight, startY, verticalLineRight, startY + height, linePaint);
        // 绘制边角L形标记
        // 左上角
        canvas.drawLine(startX, startY, startX + lSize, startY, lPaint);
        canvas.drawLine(startX, startY, startX, startY + lSize, lPaint);
        // 右上角
        canvas.drawLine(startX + width - lSize, startY, startX + width, startY, lPaint);
        canvas.drawLine(startX + width, startY, startX + width, startY + lSize, lPaint);
        // 左下角
        canvas.drawLine(startX, startY + height - lSize, startX, startY + height, lPaint);
        canvas.drawLine(startX, startY + height, startX + lSize, startY + height, lPaint);
        // 右下角
        canvas.drawLine(startX + width - lSize, startY + height, startX + width, startY + height, lPaint);
        canvas.drawLine(startX + width, startY + height - lSize, startX + width, startY + height, lPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Returning true below keeps the view receiving the MOVE and UP events of a gesture that
        // began here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录触摸点，并判断是否触摸在矩形内部
                lastX = x;
                lastY = y;
                isDragging = false;
                isResizing = false;
                if (isTouchInsideRectangle(x, y)) {
                    // 在矩形内部按下
                    if (x > startX + width - 80 && y > startY + height - 120) {
                        // 在矩形的右下角按下，启动调整矩形大小的模式
                        isResizing = true;
                    } else {
                        // 在矩形内部按下，启动拖动模式
                        isDragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 鼠标移动事件，处理拖动或调整矩形大小
                if (isDragging || isResizing) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    float frameWidth = getWidth();
                    float frameHeight = getHeight();
                    if (isResizing) {
                        // 处理调整矩形大小
                        float newWidth = Math.max(minWidth, width + dx);
                        // Height follows the current aspect ratio. From 512x1184 with dx +20, the
                        // new width is 532 and the new height is 1184/512*532 = 1230.25. The
                        // `minHeight` floor can then change that ratio.
                        float newHeight = height / width * newWidth;
                        newHeight = Math.max(minHeight, newHeight);
                        // A new size that would reach the view's width or height is dropped
                        // entirely. The box keeps its old size but is still re-clamped below.
                        if (newWidth < frameWidth && newHeight < frameHeight) {
                            width = newWidth;
                            height = newHeight;
                        }
                        // Min is applied before max, so if the box is larger than the view it is
                        // pinned at the left or top edge rather than pushed negative.
                        startX = Math.min(startX, frameWidth - width);
                        startY = Math.min(startY, frameHeight - height);
                        startX = Math.max(startX, 0);
                        startY = Math.max(startY, 0);
                        lastX = x;
                        lastY = y;
                    } else if (isDragging) {
                        // 处理拖动矩形
                        float maxX = frameWidth - width;
                        float maxY = frameHeight - height;
                        float newX = startX + dx;
                        float newY = startY + dy;
                        // In a 1080-wide view with a 512-wide box, `maxX` is 568, so `startX` 560
                        // moved by +20 stops at 568.
                        newX = Math.max(0, Math.min(newX, maxX));
                        newY = Math.max(0, Math.min(newY, maxY));
                        // `lastX`/`lastY` are not updated while the box is pinned. The finger must
                        // come back past the point where the box stopped before it moves the other
                        // way.
                        if (newX != startX || newY != startY) {
                            startX = newX;
                            startY = newY;
                            lastX = x;
                            lastY = y;
                        }
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 鼠标释放或取消按下事件，停止拖动和调整大小操作
                isDragging = false;
                isResizing = false;
                break;
        }
        // This runs for every action, including taps outside the box, so `data` always mirrors the
        // fields.
        data.setX(Math.round(startX));
        data.setY(Math.round(startY));
        data.setW(Math.round(width));
        data.setH(Math.round(height));
        return true;
    }

    private boolean isTouchInsideRectangle(float touchX, float touchY) {
        // The one-pixel margin counts a touch exactly on the border as inside.
        return touchX >= startX - 1 && touchX <= startX + width + 1 &&
                touchY >= startY - 1 && touchY <= startY + height + 1;
    }
}
