package com.oblerel.app.view.lab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.munk.app.R;

import java.util.ArrayList;
import java.util.List;

public class LchView extends View {

    private static final int DefaultColor = Color.parseColor("#EFEDED");
    private static final int TextColor = Color.parseColor("#999999");
    /**
     * Pixel gap left on every side of the grid; the left strip also holds the vertical scale
     * labels, which are drawn at x = 0.
     */
    private static final int Margin = 60;
    private static final int MiddleColor = Color.parseColor("#3ECE75");
    private int textSize = 0;
    private static final int textSizeTemp = 10;
    /**
     * Width of one grid cell in pixels, set in onMeasure; every grid, label and marker position is
     * built from it.
     */
    private int spaceTemp = 0;
    /**
     * Pixel position of the origin on both axes, since the view is square; drawMark starts each
     * marker line here.
     */
    private int center = 0;
    private int iconSize = 0;

    List<LabLchBean> data = new ArrayList<>();

    /**
     * Cell count per side. gridYNum copies it only when the view is created. pixNumX, pixNumY and
     * drawTableLeft use 8 and 16 directly, so they line up with the axes and center only while
     * both counts stay 16.
     */
    public int gridXNum = 16;
    public int gridYNum = gridXNum;
    /**
     * Scaled value that spans half the grid: pixNumX and pixNumY map 50 to eight cells.
     */
    private int defaultMaxX = 50;
    /**
     * Largest value shown on each half-axis and written on the scale labels; setMax ignores zero
     * or negative values.
     */
    private int MaxX = 2;
    private float mProportion = 1f; //显示的比例关系

    private int mWidth;
    private int mHeight;

    Paint paint;
    Paint textPaint;
    Context mContext;
    Drawable mIconGreen;
    Drawable mIconRed;

    private static final int GreenColor = Color.parseColor("#3ECE75");
    private static final int RedColor = Color.parseColor("#FF0B0B");
    private static final int BlueColor = Color.parseColor("#00A1F8");
    private static final int YellowColor = Color.parseColor("#FDB92C");

    public LchView(Context context) {
        this(context, null);
    }

    public LchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * textSize must be set before init(), which copies it into textPaint; the 25 dp icon size and
     * both marker drawables are only read while drawing.
     */
    public LchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // SP 转 PX
        textSize = sp2px(mContext, textSizeTemp);
        init();
        iconSize = dp2px(mContext,25);
        mIconGreen = ContextCompat.getDrawable(getContext(),R.drawable.mark_point_green);
        mIconRed = ContextCompat.getDrawable(getContext(),R.drawable.mark_point_red);
    }


    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(DefaultColor);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(TextColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a width of 1080 px, spaceTemp = (1080 - 120) / 16 = 60 and center = 8 * 60 + 60 =
        // 540. The height spec is ignored and the view is made square; a zero width keeps the size
        // from super.onMeasure and leaves spaceTemp unchanged.
        int w0 = MeasureSpec.getSize(widthMeasureSpec);
        if (w0 > 0) {
            spaceTemp = (w0 - 2 * Margin) / (gridXNum);
            center = gridXNum / 2 * spaceTemp + Margin;
            setMeasuredDimension(w0, w0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("LabView onSizeChanged", " width:" + w);
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }

        // mHeight places the bottom "-MaxX" label in drawTextRight.
        mWidth = w;
        mHeight = h;
    }

    /**
     * 设置坐标最大值，并按默认最大值计算显示比例
     */
    public void setMax(int max) {
        if (max > 0) {
            MaxX = max;
        }
        // With MaxX = 4, mProportion = 50 / 4 = 12.5, so a coordinate of 4 becomes 50, the grid
        // edge; the float multiply keeps the division from truncating.
        mProportion = defaultMaxX / (MaxX *1f);
    }

    public float getmProportion() {
        return mProportion;
    }

    public void updateUIData(List<LabLchBean> mlist) {
        // Copies the caller's entries into the view's own list, so later changes to the caller's
        // list are not drawn; null or empty input leaves the chart without markers.
        data.clear();
        if (mlist != null && mlist.size() > 0){
            data.addAll(mlist);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every draw recomputes mProportion from the current maximum (2 by default, so 50 / 2 = 25
        // and a data value of 2 reaches the edge of the grid). An earlier setMax call is kept.
        setMax(MaxX);
        drawTableLeft(canvas);//画表格

        drawTextRight(canvas);//画文字

        if (data.size() > 0) {
            drawMarkList(canvas);//画点
        }
    }

    public void setRect(float daMin, float daMax, float dbMin, float dbMax, float dlMin, float dlMax) {
        this.daMin = daMin;
        this.daMax = daMax;
        this.dbMin = dbMin;
        this.dbMax = dbMax;
        this.dlMin = dlMin;
        this.dlMax = dlMax;
    }


    float daMin = 0f, daMax = 0f, dbMin = 0f, dbMax = 0f, dlMin = 0f, dlMax = 0f;

    private int getMax(float daMin, float daMax, float dbMin, float dbMax, float dlMin, float dlMax) {

        float max = 0f;
        List<Float> list = new ArrayList<>();
        list.add(daMin);
        list.add(daMax);
        list.add(dbMin);
        list.add(dbMax);
        list.add(dlMin);
        list.add(dlMax);

        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < data.get(i).getCoordinate().length; j++) {
                list.add(data.get(i).getCoordinate()[j]);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (Math.abs(list.get(i)) > max) {
                max = Math.abs(list.get(i));
            }
        }

        if (max > 1000d) {
            max = (int) max / 100 * 100 + 100;
        } else if (max > 100d) {
            max = (int) max / 10 * 10 + 50;
        } else if (max > 10d) {
            max = (int) max / 10 * 10 + 10;
        } else {
            max += 10;
        }

        return (int)max;
    }

    public void setList(List<LabLchBean> list) {
        // Keeps the caller's list itself, not a copy, so later changes to it show on the next draw
        // and clear() empties that same list.
        this.data = list;
        invalidate();
    }

    public void clear() {
        // An empty list is already clear, so the redraw is skipped.
        if(data.size() == 0){
            return;
        }
        data.clear();
        invalidate();
    }

    private void drawMarkList(Canvas canvas) {
        if (data == null || data.size() == 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            // Only the first two coordinates are used, x then y, each multiplied by mProportion,
            // so every bean needs at least two entries.
            float[] valuesFloat = {data.get(i).getCoordinate()[0]*mProportion, data.get(i).getCoordinate()[1]*mProportion};
            float[] coordinate = getCoordinate(valuesFloat);
            // Pixel values are truncated to int and used as the icon's top-left corner.
            drawMark(canvas, (int) coordinate[0], (int) coordinate[1], data.get(i).isRed());
        }
    }

    /**
     * 将数组中坐标值转化为像素值
     */
    private float[] getCoordinate(float[] values) {
        // Converts in place: the array returned is the one passed in.
        if (values == null || values.length == 0) {
            return values;
        }
        for (int i = 0; i < values.length; i++) {//偶数坐标点为X轴
            values[i] = pixNum(values[i], i % 2 == 0);
        }
        return values;
    }

    private float pixNum(float value, boolean isX) {
        if (isX) {//偶数坐标点为X轴
            return pixNumX(value);
        } else {
            return pixNumY(value);
        }
    }

    /**
     * 获取像素点的 X坐标
     * 以 Margin + spaceTemp * 8 为原点，正值向右
     */
    private float pixNumX(float value) {
        // Origin is eight cells right of the margin and one unit is 8 * spaceTemp / 50 px. With
        // spaceTemp 60 and iconSize 69, a scaled value of 25 gives 540 + 9.6 * 25 = 780, minus 69
        // / 2 = 34, so 746: the left edge that centers the icon on 780.
        float x = (spaceTemp * 8 + Margin) + (spaceTemp * 8 / (float) 50) * value;
        if (value > 0) {
            return x - iconSize / 2;
        } else if (value < 0) {
            // For negative values the distance is subtracted from the origin, so the point moves
            // left just as x would.
            return (spaceTemp * 8 + Margin) - Math.abs((spaceTemp * 8 / (float) 50) * value) - iconSize / 2;
        } else {
            return x - iconSize / 2;
        }
    }

    /**
     * 获取像素点的 Y坐标
     * 以 Margin + spaceTemp * 8 为原点，正值向上
     */
    private float pixNumY(float value) {
        // Screen y grows downward, so positive values are subtracted from the origin to plot
        // upward; with the numbers above, 25 gives 540 - 240 - 34 = 266.
        float y = (spaceTemp * 8 + Margin) + (spaceTemp * 8 / (float) 50) * value;
        if (value > 0) {
            return (spaceTemp * 8 + Margin) - (spaceTemp * 8 / (float) 50) * value - iconSize / 2;
        } else if (value < 0){
            return (spaceTemp * 8 + Margin) + Math.abs((spaceTemp * 8 / (float) 50) * value) - iconSize / 2;
        } else {
            return y - iconSize / 2;
        }
    }

    /**
     * 画点
     *
     * @param isRed  是否是异常点，true 为红点，false 为绿点
     */
    private void drawMark(Canvas canvas, int x, int y, boolean isRed) {
        // The icon's square starts at (x, y), so its center is x + iconSize / 2. The line from
        // center is drawn first so the icon covers its end.
        Rect mRect = new Rect(x, y, x + iconSize, y + iconSize);
        // Changes the shared paint's stroke and color; drawTableLeft sets both back at the start
        // of the next draw.
        paint.setStrokeWidth(2);
        paint.setColor(TextColor);
        canvas.drawLine(center, center, x + iconSize / 2, y + iconSize / 2, paint);
        if (isRed) {
            mIconRed.setBounds(mRect);
            mIconRed.draw(canvas);
        } else {
            mIconGreen.setBounds(mRect);
            mIconGreen.draw(canvas);
        }
    }

    /**
     * 画表格及彩色坐标轴
     */
    private void drawTableLeft(Canvas canvas) {
        paint.setColor(DefaultColor);
        int offset = 0;
        paint.setStrokeWidth(1);
        // Draws 17 lines each way so the 16 cells are closed on both sides; index 8 is the middle
        // line and gets MiddleColor.
        for (int i = 0; i <= 16; i++) {//横竖同等距离
            paint.setColor(i == 8 ? MiddleColor : DefaultColor);
            canvas.drawLine(Margin, Margin + offset, Margin + spaceTemp * 16, Margin + offset, paint);//画横线
            canvas.drawLine(Margin + offset, Margin, Margin + offset, Margin + spaceTemp * 16, paint);//画竖线
            offset += spaceTemp;
        }


            // Coloured half-axes are drawn over the middle grid lines: green to the left, red to
            // the right, yellow upward, blue downward, matching the labels in drawTextRight.
            paint.setColor(GreenColor);
            //横轴左半
            canvas.drawLine(Margin,
                    Margin + (spaceTemp * gridYNum / 2),
                    Margin + (spaceTemp * gridYNum / 2),
                    Margin + (spaceTemp * gridYNum / 2),
                    paint);

        paint.setColor(RedColor);
        //横轴右半
        canvas.drawLine(Margin + (spaceTemp * gridYNum / 2),
                Margin + (spaceTemp * gridYNum / 2),
                Margin + (spaceTemp * gridYNum),
                Margin + (spaceTemp * gridYNum / 2),
                paint);

        paint.setColor(YellowColor);
        //竖轴上半
        canvas.drawLine(Margin + (spaceTemp * gridYNum / 2), Margin,
                Margin + (spaceTemp * gridYNum / 2),
                Margin + (spaceTemp * gridYNum / 2),
                paint);
        canvas.drawLine(Margin + (spaceTemp * (gridYNum + 2)), Margin + (spaceTemp * gridYNum / 2), Margin + (spaceTemp * gridXNum), Margin + (spaceTemp * gridYNum / 2), paint);

        paint.setColor(BlueColor);
        //竖轴下半
        canvas.drawLine(Margin + (spaceTemp * gridYNum / 2), Margin + (spaceTemp * gridYNum / 2), Margin + (spaceTemp * gridYNum / 2), Margin + (spaceTemp * gridYNum), paint);

        // Leaves the paint at the grid color for the next user.
        paint.setColor(DefaultColor);
    }

    /**
     * 画坐标刻度及方向文字
     */
    private void drawTextRight(Canvas canvas) {
        // Alignment is set before each group because textPaint keeps it between calls: LEFT starts
        // the text at the given x, RIGHT ends it there.
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Vertical scale in the left margin: MaxX at the top, 0 at the origin, -MaxX at the
        // bottom. The horizontal scale below sits 10 px under the grid.
        canvas.drawText(String.valueOf(MaxX), 0, Margin + textSize, textPaint);
        canvas.drawText("0", 0, Margin + spaceTemp * 8 + textSize / 2, textPaint);
        canvas.drawText("-" + MaxX, 0, mHeight - Margin - textSize / 2, textPaint);
        canvas.drawText("-" + MaxX, Margin, Margin + spaceTemp * 16 + 10 + textSize, textPaint);
        // The 0 label starts at 7.9 cells rather than 8 so it sits roughly centered under the
        // vertical axis.
        canvas.drawText("0", (int) (spaceTemp * 7.9 + Margin), Margin + spaceTemp * 16 + 10 + textSize, textPaint);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.valueOf(MaxX), Margin + spaceTemp * 16, Margin + spaceTemp * 16 + 10 + textSize, textPaint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        // Direction labels sit 0.2 cell beside the axis near each end: 偏黄 and +Δb* at the top, 偏绿
        // and -Δa* at the left, 偏红 and +Δa* at the right, -Δb* and 偏蓝 at the bottom.
        canvas.drawText("偏黄", Margin + spaceTemp * 8 + (int)(spaceTemp * 0.2), Margin + spaceTemp / 2, textPaint);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("+Δb*", (int) (Margin + spaceTemp * 8 - spaceTemp * 0.2), Margin + spaceTemp / 2, textPaint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("-Δa*", Margin + (int)(spaceTemp * 0.2), Margin + spaceTemp * 8 + (int)(spaceTemp * 0.6), textPaint);

        canvas.drawText("偏绿", Margin + (int)(spaceTemp * 0.2), Margin + spaceTemp * 8 - (int)(spaceTemp * 0.3), textPaint);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        // RIGHT alignment ends these labels at the grid's right edge, 16 cells from the margin.
        canvas.drawText("+Δa*", Margin + spaceTemp * 15 + spaceTemp, Margin + spaceTemp * 8 + (int)(spaceTemp * 0.6), textPaint);
        canvas.drawText("偏红", Margin + spaceTemp * 15 + spaceTemp, Margin + spaceTemp * 8 - (int)(spaceTemp * 0.3), textPaint);

        canvas.drawText("-Δb*", (int) (Margin + spaceTemp * 8 - spaceTemp * 0.2), Margin + spaceTemp * 16 - (int)(spaceTemp * 0.2), textPaint);

        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("偏蓝", Margin + spaceTemp * 8 + (int)(spaceTemp * 0.2),  Margin + spaceTemp * 16 - (int)(spaceTemp * 0.2), textPaint);

    }

    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 25 dp at density 2.75 is 68.75 + 0.5,
        // giving 69.
        return (int) (dp * scale + 0.5f);
    }

    private int px2dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    private int sp2px(Context context, float spValue) {
        // scaledDensity also follows the user's font size setting; 10 sp at 3.0 gives 30.5, which
        // the cast turns into 30.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
