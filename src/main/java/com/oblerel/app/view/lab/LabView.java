package com.oblerel.app.view.lab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.munk.app.R;

import java.util.ArrayList;
import java.util.List;

public class LabView extends View {
    Paint paint;
    Paint textPaint;
    private static final int DefaultColor = Color.parseColor("#EFEDED");//表格默认颜色
    private static final int GreenColor = Color.parseColor("#3ECE75");//x轴
    private static final int RedColor = Color.parseColor("#FF0B0B");//x轴
    private static final int BlueColor = Color.parseColor("#00A1F8");//y轴
    private static final int YellowColor = Color.parseColor("#FDB92C");
    private static final int RectColor = Color.parseColor("#B1B1B1");
    private static final int TextColor = Color.parseColor("#999999");
    /**
     * Pixel inset on every side of the grid; the axis numbers are drawn inside this band.
     */
    private static final int Margin = 60;

    private static final int textSizeTemp = 10;
    private int textSize = 0;
    private int spaceTemp = 0;//平分后的单元格大小
    boolean isWRectShow = true;//是否显示最外围的虚线框
    private int iconSize = 0;
    /**
     * Points for the square chart; each bean's coordinate array must hold at least two values,
     * read as horizontal then vertical.
     */
    List<LabLchBean> dataLeft = new ArrayList<>();
    /**
     * Points for the right strip; only the second coordinate is used, as a height, and the
     * horizontal position is fixed at column 16.
     */
    List<LabLchBean> dataRight = new ArrayList<>();
    Drawable mIconGreen, mIconRed;
    /**
     * gridXNum divides the width in onMeasure, and drawing code hard-codes positions such as
     * columns 14, 16 and 17 that assume these defaults.
     */
    public int gridXNum = 18;
    public int gridYNum = 12;

    private int defaultMaxX = 2;
    /**
     * MaxX is the number printed at each axis end, while defaultMaxX is the value span one
     * half-axis covers before scaling.
     */
    private int MaxX = defaultMaxX;

    /**
     * Scale applied to every data value, 2/MaxX, so a value of MaxX maps to 2, which is one full
     * half-axis of six cells.
     */
    private float mProportion = 1;
    /**
     * Pixel bounds of the dashed boxes as left, top, right, bottom, refilled at the start of each
     * draw; for the right box only top and bottom are set.
     */
    float[] leftDottedRect = {0, 0, 0, 0};
    float[] rightDottedRect = {0, 0, 0, 0};
    private boolean isLAB = true;

    /**
     * Tolerance bounds in data units, set through setRect: the a and b pairs give the square's
     * box, and the l pair gives the strip box's top and bottom.
     */
    private float daMin = 0f;
    float daMax = 0F, dbMin = 0f, dbMax = 0F, dlMin = 0f, dlMax = 0F;

    Context mContext;

    public LabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // textSize must be computed before init, because init copies it into textPaint.
        textSize = sp2px(mContext, textSizeTemp);
        init();
        iconSize = dp2px(mContext, 25);
        mIconGreen = ContextCompat.getDrawable(getContext(), R.drawable.mark_point_green);
        mIconRed = ContextCompat.getDrawable(getContext(), R.drawable.mark_point_red);
    }

    public LabView(Context context) {
        this(context, null);
    }

    public LabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(DefaultColor);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setColor(TextColor);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows width: width 1200 gives a cell of (1200-120)/18 = 60 and a height of
        // 60*12+120 = 840. With a zero width, the measurement from super is kept.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (sizeWidth > 0) {
            spaceTemp = (sizeWidth - Margin * 2) / gridXNum;//单元格为正方形
            setMeasuredDimension(sizeWidth, spaceTemp * gridYNum + Margin * 2);
        }
    }

    private int mHeight, mWidth;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("LabView onSizeChanged", " width:" + w);
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored, so drawTextRight keeps the last real width and height for the
        // right and bottom labels.
        if (w > 0 && h > 0) {
            mWidth = w;
            mHeight = h;
        }
    }

    /**
     * A non-positive max keeps the previous MaxX, but the scale is always recomputed; for example,
     * max 5 gives 2/5 = 0.4.
     */
    public void setMax(int max) {
        if (max > 0) {
            MaxX = max;
        }
        mProportion = defaultMaxX / (MaxX * 1F);
    }

    public float getmProportion() {
        return mProportion;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every draw recomputes mProportion from the current maximum (2 by default, so 1 here). An
        // earlier setMax call is kept.
        setMax(MaxX);
        // Box bounds are scaled like data points before mapping, so with MaxX 5 a bound of 5
        // becomes 2 and lands on the square's edge.
        leftDottedRect[0] = pixabX(daMin * mProportion);
        leftDottedRect[1] = pixabY(dbMin * mProportion);
        leftDottedRect[2] = pixabX(daMax * mProportion);
        leftDottedRect[3] = pixabY(dbMax * mProportion);
        // Only the vertical extent of the right box follows the data; its horizontal edges are
        // fixed in drawRightRect.
        rightDottedRect[1] = pixabY(dlMin * mProportion);
        rightDottedRect[3] = pixabY(dlMax * mProportion);
        // Grid and labels go first, then the outer frame, and last the boxes and markers, so the
        // later items paint over the earlier ones.
        drawTableLeft(canvas);
        drawTextRight(canvas);
        drawOutermostlayerRect(canvas);
        // Boxes and markers on both sides depend on the left list only, so right points are drawn
        // only when left points exist.
        if (dataLeft.size() > 0) {
            drawLeftRect(canvas);
            drawMarkLeftList(canvas);//左侧围绕参考点
            drawRightRect(canvas);
            drawMarkRightList(canvas);//右侧围绕参考点
        }
        super.onDraw(canvas);
    }

    /**
     * Entries are copied into the view's own lists, so adding to or removing from the caller's
     * lists later needs another call; a null or empty list leaves that side empty.
     */
    public void updateUIData(List<LabLchBean> left, List<LabLchBean> right) {
        dataLeft.clear();
        dataRight.clear();
        if (left != null && left.size() > 0) {
            dataLeft.addAll(left);
        }
        if (right != null && right.size() > 0) {
            dataRight.addAll(right);
        }
        invalidate();
    }

    /**
     * Stores bounds without invalidating; they take effect on the next draw, for example after
     * updateUIData.
     */
    public void setRect(float daMin, float daMax, float dbMin, float dbMax, float dlMin, float dlMax) {
        this.daMin = daMin;
        this.daMax = daMax;
        this.dbMin = dbMin;
        this.dbMax = dbMax;
        this.dlMin = dlMin;
        this.dlMax = dlMax;
    }

    public void setIsLab(boolean isLab) {
        this.isLAB = isLab;
    }

    private int getMax(float ldaMin, float ldaMax, float ldbMin, float ldbMax, float ldlMin, float ldlMax) {
        List<Float> list = new ArrayList<>();
        list.add(ldaMin);
        list.add(ldaMax);
        list.add(ldbMin);
        list.add(ldbMax);
        list.add(ldlMin);
        list.add(ldlMax);
        for (int i = 0; i < dataLeft.size(); i++) {
            for (int j = 0; j < dataLeft.get(i).getCoordinate().length; j++) {
                list.add(dataLeft.get(i).getCoordinate()[j]);
            }
        }
        for (int i = 0; i < dataRight.size(); i++) {
            for (int j = 0; j < dataRight.get(i).getCoordinate().length; j++) {
                list.add(dataRight.get(i).getCoordinate()[j]);
            }
        }

        float maxFloat = 0;
        for (int i = 0; i < list.size(); i++) {
            if (Math.abs(list.get(i)) > maxFloat) {
                maxFloat = Math.abs(list.get(i));
            }
        }
        if (maxFloat > 1000) {
            maxFloat = ((int) maxFloat / 100 * 100) + 100;
        } else if (maxFloat > 100) {
            maxFloat = ((int) maxFloat / 10 * 10) + 50;
        } else if (maxFloat > 10) {
            maxFloat = ((int) maxFloat / 10 * 10) + 10;
        }
        return (int) maxFloat;
    }

    /**
     * Maps a scaled value to pixel x with the origin at column 6, where one unit spans three
     * cells: with a cell of 60, a value of 1 gives 420 + 180 = 600, and -2 gives 60, the left
     * edge.
     */
    private float pixabX(float x) {
        float offsetX = spaceTemp * 6 + Margin;
        float valueTemp = (float) (spaceTemp * 6 / 2.0 * x);
        if (x > 0) {
            return valueTemp + offsetX;
        } else if (x < 0) {
            return offsetX - Math.abs(valueTemp);
        } else {
            return offsetX;
        }
    }

    /**
     * Same mapping as pixabX but inverted, because screen y grows downward: with a cell of 60, a
     * value of 1 gives 420 - 180 = 240, above the centre.
     */
    private float pixabY(float y) {
        float offsetY = spaceTemp * 6 + Margin;
        float valueTemp = (float) (spaceTemp * 6 / 2.0 * y);
        if (y > 0) {
            return offsetY - valueTemp;
        } else if (y < 0) {
            return offsetY + Math.abs(valueTemp);
        } else {
            return offsetY;
        }
    }

    /**
     * Empties both point lists and redraws; box bounds, maximum and label style are kept.
     */
    public void clear() {
        dataLeft.clear();
        dataRight.clear();
        invalidate();
    }

    /**
     * 绘制点
     */
    private void drawMarkLeftList(Canvas canvas) {
        if (dataLeft == null || dataLeft.size() == 0) {
            return;
        }
        for (int i = 0; i < dataLeft.size(); i++) {
            // A fresh array is built because getCoordinate overwrites its argument in place.
            float x[] = {dataLeft.get(i).getCoordinate()[0] * mProportion, dataLeft.get(i).getCoordinate()[1] * mProportion};
            float[] xys = getCoordinate(x);
            drawMark(canvas, (int) xys[0], (int) xys[1], dataLeft.get(i).isRed());
        }
    }

    /**
     * 右侧
     */
    private void drawMarkRightList(Canvas canvas) {
        if (dataRight == null || dataRight.size() == 0) {
            return;
        }
        for (int i = 0; i < dataRight.size(); i++) {
            float x[] = {dataRight.get(i).getCoordinate()[0] * mProportion, dataRight.get(i).getCoordinate()[1] * mProportion};
            float xys[] = getCoordinate(x);
            // Every marker in the strip shares one x, centred on the thick line at column 16; only
            // its height follows the data.
            int Lx = spaceTemp * 16 + Margin - iconSize / 2;
            int Ly = (int) xys[1];
            drawMark(canvas, Lx, Ly, dataRight.get(i).isRed());
        }
    }

    /**
     * Converts in place: even indices are treated as x and odd indices as y, each shifted so the
     * icon centres on the point. Null or empty input is returned unchanged.
     */
    private float[] getCoordinate(float x[]) {
        if (x == null || x.length == 0) {
            return x;
        }
        for (int i = 0; i < x.length; i++) {
            x[i] = pixNum(x[i], i % 2 == 0);
        }
        return x;
    }

    private float pixNum(float x, boolean isX) {
        return isX ? pixNumX(x) : pixNumY(x);
    }

    /**
     * Same as pixabX but returns the icon's left edge, half an icon left of the mapped point.
     */
    private float pixNumX(float x) {
        float offsetX = spaceTemp * 6 + Margin;
        float valueTemp = (float) (spaceTemp * 6 / 2.0 * x);
        if (x > 0) {
            return valueTemp + offsetX - iconSize / 2;
        } else if (x < 0) {
            float pixX = offsetX - Math.abs(valueTemp);
            return pixX - iconSize / 2;
        } else {
            return offsetX - iconSize / 2;
        }
    }

    /**
     * Returns the icon's top edge, half an icon above the inverted y position.
     */
    private float pixNumY(float y) {
        float offsetY = spaceTemp * 6 + Margin;
        float valueTemp = (float) (spaceTemp * 6 / 2.0 * y);
        if (y > 0) {
            float pixY = offsetY - valueTemp;
            return pixY - iconSize / 2;
        } else if (y < 0) {
            return offsetY + Math.abs(valueTemp) - iconSize / 2;
        } else {
            return offsetY - iconSize / 2;
        }
    }

    /**
     * x and y are the icon's top-left corner; the bounds are reset on each call because one
     * drawable of each colour serves every marker.
     */
    private void drawMark(Canvas canvas, int x, int y, boolean isRed) {
        Rect rect = new Rect(x, y, x + iconSize, y + iconSize);
        if (isRed) {
            mIconRed.setBounds(rect);
            mIconRed.draw(canvas);
        } else {
            mIconGreen.setBounds(rect);
            mIconGreen.draw(canvas);
        }
    }

    /**
     * 绘制外边框
     */
    private void drawOutermostlayerRect(Canvas canvas) {
        if (!isWRectShow) {
            return;
        }
        // Thin dashed frame that starts 0.2 cell inside the top-left corner, reaches column 17.5
        // and stops 0.2 cell above the bottom, enclosing both the square and the strip.
        paint.setStrokeWidth(0.5f);
        paint.setColor(RectColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0)); //设置画虚线
        float left = spaceTemp * 0.2f + Margin;
        float top = spaceTemp * 0.2f + Margin;
        float right = spaceTemp * 17 + Margin + spaceTemp * 0.5f;
        float buttom = spaceTemp * 12 + Margin - spaceTemp * 0.2f;
        canvas.drawRect(new RectF(left, top, right, buttom), paint);
    }

    private void drawRightRect(Canvas canvas) {
        paint.setStrokeWidth(2f);
        paint.setColor(RectColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{6, 7}, 0)); //设置画虚线
        // Horizontal edges are fixed at columns 14.5 and 17.5, centred on the strip's thick line
        // at column 16.
        float left = spaceTemp * (14) + Margin + spaceTemp * 0.5f;
        float top = rightDottedRect[1];
        float buttom = rightDottedRect[3];
        float right = spaceTemp * 17 + Margin + spaceTemp * 0.5f;
        canvas.drawRect(new RectF(left, top, right, buttom), paint);
    }

    private void drawLeftRect(Canvas canvas) {
        paint.setStrokeWidth(2f);
        paint.setColor(RectColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{6, 7}, 0)); //设置画虚线

        float left = leftDottedRect[0];
        float top = leftDottedRect[1];
        float buttom = leftDottedRect[3];
        float right = leftDottedRect[2];
        canvas.drawRect(new RectF(left, top, right, buttom), paint);
    }

    /**
     * Resets the shared paint first, because the dashed-box helpers of the previous frame leave a
     * dash effect and stroke style on it.
     */
    private void drawTableLeft(Canvas canvas) {
        paint.setColor(DefaultColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);

        // i runs from 0 to 12 for the 13 grid lines. Index 6 is skipped here because the coloured
        // axes are drawn over that row and column afterwards.
        for (int i = 0; i < gridYNum + 1; i++) {
            int offset = i * spaceTemp;
            if (i != gridYNum / 2) {
                paint.setStrokeWidth(1f);
                canvas.drawLine(Margin, offset + Margin, spaceTemp * gridYNum + Margin, offset + Margin, paint);

                canvas.drawLine(offset + Margin, Margin, offset + Margin, spaceTemp * gridYNum + Margin, paint);
                // The same row continued across the right strip, from column 14 to column 18.
                canvas.drawLine(spaceTemp * (gridYNum + 2) + Margin, offset + Margin, spaceTemp * gridXNum + Margin, offset + Margin, paint);

            }
            // For i from 0 to 4, draws the strip's vertical lines at columns 14 to 18, with column
            // 16 thicker as its zero axis.
            if (i < gridYNum / 2 - 1) {
                if (i == 2) {
                    paint.setStrokeWidth(2f);
                } else {
                    paint.setStrokeWidth(1f);
                }
                canvas.drawLine(Margin + spaceTemp * (gridYNum + 2) + i * spaceTemp, Margin, spaceTemp * 14 + Margin + i * spaceTemp, spaceTemp * 12 + Margin, paint);
            }
        }
        // Coloured half-axes through the square's centre: green to the left, red to the right,
        // yellow up and blue down, plus a yellow zero line across the strip.
        paint.setStrokeWidth(2f);
        paint.setColor(GreenColor);
        canvas.drawLine(Margin, spaceTemp * gridYNum / 2 + Margin, spaceTemp * gridYNum / 2 + Margin, spaceTemp * gridYNum / 2 + Margin, paint);
        paint.setColor(RedColor);
        canvas.drawLine(spaceTemp * gridYNum / 2 + Margin, spaceTemp * gridYNum / 2 + Margin, spaceTemp * gridYNum + Margin, spaceTemp * gridYNum / 2 + Margin, paint);
        paint.setColor(YellowColor);
        canvas.drawLine(spaceTemp * gridYNum / 2 + Margin, Margin, spaceTemp * gridYNum / 2 + Margin, spaceTemp * gridYNum / 2 + Margin, paint);
        canvas.drawLine(spaceTemp * (gridYNum + 2) + Margin, spaceTemp * gridYNum / 2 + Margin, spaceTemp * gridXNum + Margin, spaceTemp * gridYNum / 2 + Margin, paint);
        paint.setColor(BlueColor);
        canvas.drawLine(spaceTemp * gridYNum / 2 + Margin, spaceTemp * gridYNum / 2 + Margin, spaceTemp * gridYNum / 2 + Margin, spaceTemp * gridYNum + Margin, paint);
        // Restores the default colour for the next user of the shared paint.
        paint.setColor(DefaultColor);
    }

    /**
     * Prints ±MaxX at the axis ends and 0 at the centre, on the left edge, the right edge and the
     * bottom; right and bottom positions use the size stored by onSizeChanged.
     */
    private void drawTextRight(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        //左边轴数字
        canvas.drawText(String.valueOf(MaxX), 0, textSize + Margin, textPaint);
        canvas.drawText("0", 0, spaceTemp * 6 + Margin + textSize / 2, textPaint);
        canvas.drawText("-" + MaxX, 0, spaceTemp * 12 + Margin, textPaint);

        //右边轴数字
        canvas.drawText(String.valueOf(MaxX), mWidth - Margin + 10, textSize + Margin, textPaint);
        canvas.drawText("0", mWidth - Margin + 10, spaceTemp * 6 + Margin + textSize / 2, textPaint);
        canvas.drawText("-" + MaxX, mWidth - Margin + 10, spaceTemp * 12 + Margin, textPaint);

        //横轴数字
        canvas.drawText("-" + MaxX, Margin, mHeight - 10, textPaint);
        // Placed at 5.9 cells, just left of the vertical axis at column 6.
        canvas.drawText("0", (int) (Margin + spaceTemp * 5.9), mHeight - 10, textPaint);
        // Right alignment makes the positive maximum end exactly at the square's right edge.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.valueOf(MaxX), spaceTemp * 12 + Margin, mHeight - 10, textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("偏绿", (int) (Margin + spaceTemp * 0.2), spaceTemp * 6 + Margin - (int) (spaceTemp * 0.3), textPaint);
        canvas.drawText("偏红", (int) (Margin + spaceTemp * 10 + spaceTemp * 0.5), spaceTemp * 6 + Margin - (int) (spaceTemp * 0.3), textPaint);
        String minA = isLAB ? "-Δa*" : "-Δc*";
        canvas.drawText(minA, (int) (Margin + spaceTemp * 0.2), spaceTemp * 7 + Margin - (int) (spaceTemp * 0.3), textPaint);
        minA = isLAB ? "+Δa*" : "+Δc*";
        canvas.drawText(minA, (int) (Margin + spaceTemp * 10 + spaceTemp * 0.5), spaceTemp * 7 + Margin - (int) (spaceTemp * 0.3), textPaint);
        canvas.drawText("偏黄", (int) (Margin + spaceTemp * 6 + spaceTemp * 0.2), spaceTemp * 1 + Margin - (int) (spaceTemp * 0.3), textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        String plusB = isLAB ? "+Δb*" : "+Δh*";
        canvas.drawText(plusB, (int) (Margin + spaceTemp * 6 - spaceTemp * 0.2), spaceTemp * 1 + Margin - (int) (spaceTemp * 0.3), textPaint);
        String minB = isLAB ? "-Δb*" : "-Δh*";
        canvas.drawText(minB, (int) (Margin + spaceTemp * 6 - spaceTemp * 0.2), spaceTemp * 12 + Margin - (int) (spaceTemp * 0.3), textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("偏蓝", (int) (Margin + spaceTemp * 6 + spaceTemp * 0.2), spaceTemp * 12 + Margin - (int) (spaceTemp * 0.3), textPaint);
        //右侧标签
        canvas.drawText("+ΔL*", (int) (Margin + spaceTemp * 16 + spaceTemp * 0.2), spaceTemp * 1 + Margin - (int) (spaceTemp * 0.3), textPaint);
        canvas.drawText("-ΔL*", (int) (Margin + spaceTemp * 16 + spaceTemp * 0.2), spaceTemp * 12 + Margin - (int) (spaceTemp * 0.3), textPaint);
    }

    /**
     * dp转px
     */
    private int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 25 dp at
        // density 2.75 is 68.75 + 0.5, which gives 69.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * px转dp
     */
    private int px2dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Sp转px
     */
    private int sp2px(Context context, float sp) {
        // Uses scaledDensity so text size follows the user's font scale, and rounds the same way
        // as dp2px.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);

    }

    /**
     * px转sp
     */
    private int px2sp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scale + 0.5f);
    }


}
