/*
 * Draws a circular gauge: a grey background arc, a gradient arc whose length follows a 0–100
 * progress value, "0" and "100" labels at the arc ends, a title, the progress number with a
 * percent sign, and an optional subtitle. The constructor takes sizes, colours and angles from
 * defaults, overridden by resource references in the XML attributes. It then builds the paints,
 * arc bounds, rotated gradient and subtitle position once. onDraw and onMeasure only read these
 * fields, so the geometry stays as it was at construction.
 */
package com.dorrerel.superphone.more.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.dorrerel.superphone.R;

public class ArcProgressbar extends View {

    private static final int[] DEFAULT_COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private static final Handler uiHandler = new Handler();

    private Paint progressPaint;
    private Paint textPaint;
    private RectF arcBounds;
    private Shader gradient;

    private int strokeWidth;
    private int diameter;
    private int progress;
    private int backgroundColor;
    private float sweepScale;

    private int startAngle;
    private int sweepAngle;
    private int[] colors;

    private boolean started = false;

    private Rect textBounds = new Rect();
    private String subtitle;
    private boolean showSubtitle = false;
    /**
     * Baseline y of the subtitle, just below the lower end of the arc. onMeasure also uses it as
     * the view height.
     */
    private int subtitleY;


    public ArcProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults must be set first so that any attribute missing from the XML keeps its default
        // value.
        initDefaults();

        // Each attribute is read from the null namespace as a resource reference, and -1 means it
        // is absent. strokeWidth, diameter, startAngle and sweepAngle must point to integer
        // resources holding dp or degree values. A literal value in the XML is not a resource
        // reference, so it is ignored here.
        if (attrs != null) {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            int startAngle = -1;
            int sweepAngle = -1;

            int resId =  attrs.getAttributeResourceValue(null, "strokeWidth", -1);
            if (-1 != resId) {
                int sw = res.getInteger(resId);
                // Converts the dp count to pixels for the current density, for example 18 dp
                // becomes 36 px at density 2.
                strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sw, dm);
            }

            resId =  attrs.getAttributeResourceValue(null, "diameter", -1);
            if (-1 != resId) {
                int d = res.getInteger(resId);
                diameter = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d, dm);
            }

            resId =  attrs.getAttributeResourceValue(null, "backgroundColor", -1);
            if (-1 != resId) {
                backgroundColor = res.getColor(resId);
            }

            resId =  attrs.getAttributeResourceValue(null, "colors", -1);
            if (-1 != resId) {
                TypedArray ta = res.obtainTypedArray(resId);
                colors = new int[ta.length()];
                for (int i = 0; i < ta.length(); ++i) {
                    // An entry that does not resolve to a colour becomes 0, which is fully
                    // transparent.
                    colors[i] = ta.getColor(i, 0);
                }
                ta.recycle();
            }

            resId =  attrs.getAttributeResourceValue(null, "startAngle", -1);
            if (-1 != resId) {
                startAngle = res.getInteger(resId);
                this.startAngle = startAngle;
            }

            resId =  attrs.getAttributeResourceValue(null, "sweepAngle", -1);
            if (-1 != resId) {
                sweepAngle = res.getInteger(resId);
                this.sweepAngle = sweepAngle;
            }

            // Unlike the other attributes, progress is a plain integer attribute, not a resource
            // reference, and defaults to 0.
            progress = attrs.getAttributeIntValue(null, "progress", 0);
        }
        // degrees of arc per percent of progress
        sweepScale = sweepAngle / 100f;

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Insets the arc by half the stroke so the stroke, which is centred on the path, stays
        // inside the diameter-by-diameter square.
        float border = strokeWidth / 2f;
        arcBounds = new RectF(border, border, diameter - border, diameter - border);
        // Passing null positions spreads the colours evenly around the full circle, starting at
        // angle 0, the 3 o'clock direction.
        gradient = new SweepGradient((float) diameter/2, (float)diameter/2, colors, null);

        Matrix gradientMatrix = new Matrix();
        // Rotating the gradient about the centre moves where its colour sequence begins, so the
        // first colour lies near the start of the arc instead of at 3 o'clock.
        gradientMatrix.setRotate(130, (float)diameter/2, (float)diameter/2);
        gradient.setLocalMatrix(gradientMatrix);

        float cx = diameter / 2f;
        float cy = diameter / 2f;
        float r = cx * 1;
        int space = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, getResources().getDisplayMetrics());
        // The point on the circle at startAngle, plus a 19 dp gap, rounded by adding 0.5. With the
        // defaults at density 1: 115.5 × sin(140°) ≈ 74.2, plus 115.5 + 0.5 + 19, gives 209.
        subtitleY = (int)( r * Math.sin(startAngle * Math.PI/180) + cy + 0.5 + space);

    }

    private void initDefaults() {
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        diameter = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 231, getResources().getDisplayMetrics());
        colors = DEFAULT_COLORS;
        backgroundColor = Color.GRAY;
        startAngle = 140;
        sweepAngle = 260;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画底部圆弧
        progressPaint.setShader(null);
        progressPaint.setColor(backgroundColor);
        // The full track is drawn first without a shader, so the progress arc is painted over it.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);

        //画值部分圆弧
        progressPaint.setShader(gradient);
        // The sweep is progress × sweepScale. With the default 260° sweep, progress 50 draws 130°.
        canvas.drawArc(arcBounds, startAngle, sweepScale * progress, false, progressPaint);

        //画0,100
        float tSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        textPaint.setTextSize(tSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        float angle = startAngle;
        double radian = angle * Math.PI / 180;
        // Places the digit centres on the middle of the stroke, pushed outward by half the width
        // of "0".
        float radius_ = diameter / 2f - strokeWidth / 2f + textPaint.measureText("0")/2;
        float x = (float) (diameter / 2f + radius_ * Math.cos(radian));
        float y = (float) (diameter / 2f + radius_ * Math.sin(radian));
        canvas.drawText("0", x, y, textPaint);

        // This angle mirrors startAngle across the vertical axis. With the defaults, 140 + 260 =
        // 400 ≡ 40°, which is where the arc ends.
        angle = (180 - startAngle);
        radian = angle * Math.PI / 180;
        x = (float) (diameter / 2f + radius_ * Math.cos(radian));
        y = (float) (diameter / 2f + radius_ * Math.sin(radian));
        canvas.drawText("100", x, y, textPaint);



        //画文字
        float space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 31, getResources().getDisplayMetrics());

        tSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextSize(tSize);
        textPaint.setColor(Color.parseColor("#b9b9b9"));
        textPaint.setTextAlign(Paint.Align.CENTER);

        String title = getResources().getString(R.string.save_money_arc_progressbar_title);
        // Only the first character of the title is measured, and its height sets the baseline
        // below the top of the stroke.
        textPaint.getTextBounds(title, 0, 1, textBounds);
        float py = strokeWidth + space + textBounds.height();
        canvas.drawText(title, diameter / 2f, py, textPaint);


        space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, getResources().getDisplayMetrics());
        tSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 74, getResources().getDisplayMetrics());
        textPaint.setTextSize(tSize);
        textPaint.setColor(Color.parseColor("#67d744"));
        textPaint.setTextAlign(Paint.Align.CENTER);

        String progressTxt = progress + "";
        // The height of "0" is used instead of the number's own bounds, so the baseline does not
        // move as the digits change.
        textPaint.getTextBounds("0", 0, 1, textBounds);
        py += space + textBounds.height();
        canvas.drawText(progressTxt, diameter / 2f, py, textPaint);

        float progressTxtWidth = textPaint.measureText(progress + "");

        tSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics());
        textPaint.setTextSize(tSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The number is drawn centred, so the left-aligned "%" starts half the number's width
        // right of centre, plus 5 px.
        canvas.drawText("%", progressTxtWidth / 2 + diameter / 2f + 5, py, textPaint);


        if(showSubtitle) {
            tSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
            textPaint.setTextSize(tSize);
            textPaint.setColor(Color.parseColor("#888888"));
            textPaint.setTextAlign(Paint.Align.CENTER);

            // A null or empty subtitle draws an empty string.
            String subtitleTxt = TextUtils.isEmpty(subtitle) ? "" : subtitle;
            canvas.drawText(subtitleTxt, diameter / 2f, subtitleY - 10, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under AT_MOST, View's default measuring takes the given sizes, so the view is always
        // diameter wide and subtitleY tall. The parent's specs are ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(subtitleY, MeasureSpec.AT_MOST));
    }
}
