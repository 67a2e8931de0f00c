/*
 * Draws a tuning dial. The dial has a fixed row of gray marker dots across the top, a ring at the
 * pivot, and a needle whose angle and colors follow how far the current pitch lies from the
 * target. MainActivity pushes both pitches through the two setters, and onSizeChanged supplies the
 * size that every coordinate is scaled from. onDraw paints the gray base layer and then picks one
 * band from the halved pitch difference. That band recolors the pivot and at most one pair of
 * markers, and the needle is drawn last with the paint the band left set up.
 */
package com.zallerex.irwant.guitartuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CromaticView extends View {

    /**
     * Shared by the top center tick and the needle; each band in onDraw sets its color and stroke
     * width before the needle at the end uses it.
     */
    private final Paint paint = new Paint();
    private Path circle;
    private Paint cPaint;
    private Paint dotPaint;
    /**
     * Target pitch from MainActivity, which passes the checked radio button's tag, a MIDI note
     * number such as 45.
     */
    private float centerPitch;
    /**
     * Latest reading from the patch's pitch messages; onDraw uses only its difference from
     * centerPitch.
     */
    private float currentPitch;
    private int width, height;


    public CromaticView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CromaticView(Context context) {
        super(context);
    }

    public CromaticView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * invalidate only schedules onDraw, so several updates between frames end in one redraw that
     * reads the latest values.
     */
    public void setCenterPitch(float pitch) {
        centerPitch = pitch;
        invalidate();//redraw center
    }

    /**
     * Called for every pitch message, with no filtering or smoothing, so the needle jumps to each
     * reading.
     */
    public void setCurrentPitch(float pitch) {
        currentPitch = pitch;
        invalidate();//redraw
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // centerX also serves as the pivot's y coordinate, so the pivot sits width/2 below the
        // top. Several divisions here are integer before conversion: with width 1080 and height
        // 1200, centerX is 540, circleEdges_1_y 154, circleEdges_2_x 360 and line_1Y is 150/3 =
        // 50.
        float centerX = width/2;
        float circleEdges_1_y= width/7;
        float circleEdges_2_x= width/3;
        // Marker heights scale from circleEdges_1_y, so for width 1080 the outer, middle and
        // innermost pairs sit at y 154, 46.2 and 15.4, each closer to the top edge.
        float circleEdges_2_y= 0.3f*circleEdges_1_y;
        float circleEdges_3_x= width/2.2f;
        float circleEdges_3_y= 0.1f*circleEdges_1_y;
        float line_1 = width/2;
        float line_1Y = height/8/3f;
//adding just a part of the middle line


        //setColor of the middle line(base)
        paint.setStrokeWidth(7);
        paint.setColor(Color.DKGRAY);
        paint.setAntiAlias(true);

        // Gray tick down from the top edge; only the green band repaints it, in green.
        canvas.drawLine(line_1, 0, line_1, line_1Y, paint);
//circle
        circle = new Path();
        circle.addCircle(150,150,50,Path.Direction.CW);
        cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cPaint.setStyle(Paint.Style.STROKE);
        cPaint.setColor(Color.DKGRAY);
        cPaint.setStrokeWidth(3);
        // Pivot ring, radius 30, stroke 3; every band redraws it over this one with stroke 7.
        canvas.drawCircle(centerX, centerX, 30, cPaint);

        //adding left&right points
        //left point
        circle = new Path();
        circle.addCircle(150,150,50,Path.Direction.CW);
        cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cPaint.setColor(Color.DKGRAY);
        cPaint.setStrokeWidth(3);
        // A new Paint defaults to fill style, so these dots are solid. For width 1080 the outer
        // pair lies at x 154 and 1.4*540+154+10 = 920.
        canvas.drawCircle(circleEdges_1_y, circleEdges_1_y, 8, cPaint);
        //right point
        canvas.drawCircle(1.4f*line_1+circleEdges_1_y+10, circleEdges_1_y, 8, cPaint);


        //adding the smaller points
        circle = new Path();
        circle.addCircle(150,150,50,Path.Direction.CW);
        cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cPaint.setColor(Color.DKGRAY);
        cPaint.setStrokeWidth(3);
        // Middle pair at circleEdges_2_x and twice that, 360 and 720 for width 1080.
        canvas.drawCircle(circleEdges_2_x, circleEdges_2_y, 5, cPaint);
        canvas.drawCircle(circleEdges_2_x+circleEdges_2_x, circleEdges_2_y, 5, cPaint);


//add the smallest points
        circle = new Path();
        circle.addCircle(150,150,50,Path.Direction.CW);
        cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cPaint.setColor(Color.DKGRAY);
        cPaint.setStrokeWidth(3);
        // Innermost pair, nearest the tick: 490.9 and 0.6*360+360+6 = 582 for width 1080.
        canvas.drawCircle(circleEdges_3_x, circleEdges_3_y, 5, cPaint);
        canvas.drawCircle(0.6f*circleEdges_2_x+circleEdges_2_x+6, circleEdges_3_y, 5, cPaint);


        // Halving makes each band twice as wide in notes as its bound: current 45.08 against
        // center 45 gives 0.04, which passes the green test on 0.05.
        float pitchDifference = (currentPitch - centerPitch) / 2;

        // Bands are tested from narrowest outward, so only the first that holds the difference
        // colors anything; exactly ±0.05 fails here and falls to the orange test.
        if (pitchDifference < 0.05 && pitchDifference > -0.05) {
            //add the middle dot
            paint.setStrokeWidth(5);
            // Stroke 5 and green apply both to the needle and to the tick repainted at the end of
            // this branch.
            paint.setColor(Color.GREEN);
            paint.setAntiAlias(true);

            //green circle
            circle = new Path();
            circle.addCircle(150,150,50,Path.Direction.CW);
            cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cPaint.setStyle(Paint.Style.STROKE);
            cPaint.setColor(Color.DKGRAY);
            cPaint.setStrokeWidth(7);
            dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(Color.GREEN);
            canvas.drawCircle(centerX, centerX, 20, dotPaint);
            canvas.drawCircle(centerX, centerX, 30, cPaint);

            canvas.drawLine(line_1, 0, line_1, line_1Y, paint);

        } else
            //color the smallest dots orange

            if (pitchDifference < 0.2 && pitchDifference > -0.2) {

                // Raw difference from 0.1 up to 0.4 notes: the pivot, the innermost pair and the
                // needle (stroke 7) turn orange.
                paint.setStrokeWidth(7);
                paint.setColor(Color.rgb(255, 158, 30));
                paint.setAntiAlias(true);

                //orange circle
                circle = new Path();
                circle.addCircle(150,150,50,Path.Direction.CW);
                cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                cPaint.setStyle(Paint.Style.STROKE);
                cPaint.setColor(Color.DKGRAY);
                cPaint.setStrokeWidth(7);
                dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                dotPaint.setStyle(Paint.Style.FILL);
                dotPaint.setColor(Color.rgb(255, 158, 30));
                canvas.drawCircle(centerX, centerX, 20, dotPaint);
                canvas.drawCircle(centerX, centerX, 30, cPaint);


                //left&right 1st point
                canvas.drawCircle(circleEdges_3_x, circleEdges_3_y, 5, dotPaint);
                canvas.drawCircle(0.6f*circleEdges_2_x+circleEdges_2_x+6, circleEdges_3_y, 5, dotPaint);

            } else
                //color the smaller dots orange

                if (pitchDifference < 0.5 && pitchDifference > -0.5) {

                    // Raw difference from 0.4 up to 1.0: the same orange pivot and needle, but the
                    // middle pair lights instead of the innermost.
                    paint.setStrokeWidth(7);
                    paint.setColor(Color.rgb(255, 158, 30));
                    paint.setAntiAlias(true);

                    //orange circle
                    circle = new Path();
                    circle.addCircle(150,150,50,Path.Direction.CW);
                    cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    cPaint.setStyle(Paint.Style.STROKE);
                    cPaint.setColor(Color.DKGRAY);
                    cPaint.setStrokeWidth(7);
                    dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    dotPaint.setStyle(Paint.Style.FILL);
                    dotPaint.setColor(Color.rgb(255, 158, 30));
                    canvas.drawCircle(centerX, centerX, 20, dotPaint);
                    canvas.drawCircle(centerX, centerX, 30, cPaint);


                    canvas.drawCircle(circleEdges_2_x, circleEdges_2_y, 5, dotPaint);
                    canvas.drawCircle(circleEdges_2_x + circleEdges_2_x, circleEdges_2_y, 5, dotPaint);

                } else
                    //color the outer dots red

                    if (pitchDifference < 0.7 && pitchDifference > -0.7) {

                        // Raw difference from 1.0 up to 1.4: red pivot, red outer pair and a red
                        // needle of stroke 9.
                        paint.setStrokeWidth(9);
                        paint.setColor(Color.RED);
                        paint.setAntiAlias(true);

                        // draw a ball
                        circle = new Path();
                        circle.addCircle(150,150,50,Path.Direction.CW);
                        cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        cPaint.setStyle(Paint.Style.STROKE);
                        cPaint.setColor(Color.DKGRAY);
                        cPaint.setStrokeWidth(7);
                        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        dotPaint.setStyle(Paint.Style.FILL);
                        dotPaint.setColor(Color.RED);
                        canvas.drawCircle(centerX, centerX, 20, dotPaint);
                        canvas.drawCircle(centerX, centerX, 30, cPaint);


                        canvas.drawCircle(circleEdges_1_y, circleEdges_1_y, 8, dotPaint);
                        canvas.drawCircle(1.4f * line_1 + circleEdges_1_y + 10, circleEdges_1_y, 8, dotPaint);
                    } else {
                        //middle dot
                        circle = new Path();
                        circle.addCircle(150,150,50,Path.Direction.CCW);
                        cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        cPaint.setStyle(Paint.Style.STROKE);
                        cPaint.setColor(Color.DKGRAY);
                        cPaint.setStrokeWidth(7);

                        // At 1.4 notes or more the pivot and needle stay gray and no marker is
                        // lit.
                        paint.setStrokeWidth(9);
                        paint.setColor(Color.DKGRAY);
                        paint.setAntiAlias(true);
                        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        dotPaint.setStyle(Paint.Style.FILL);
                        dotPaint.setColor(Color.DKGRAY);
                        canvas.drawCircle(centerX, centerX, 20, dotPaint);
                        canvas.drawCircle(centerX, centerX, 30, cPaint);

                        // Outside every band the difference becomes a magnitude of 1, on its own
                        // side, so the needle swings its full pi/12 (15 degrees) and goes no further.
                        if (pitchDifference < 0) {
                            pitchDifference = -1;
                        } else {
                            pitchDifference = 1;
                        }
                    }



        // The angle is linear in the halved difference, so the band edges fall at 0.75, 3, 7.5 and
        // 10.5 degrees (0.05, 0.2, 0.5 and 0.7 times 15); negative differences swing left because
        // the sine turns negative.
        double theta = pitchDifference * Math.PI / 12;

        float xB;
        float xE;
        float yb;
        float ye;
        float coef = (float) 0.9;
        // The tip moves on a circle of radius 0.9*height centred at (centerX, height), not at the
        // pivot. At theta 0 the tip is at (centerX, 0.1*height). At 15 degrees with width 1080 and
        // height 1200, it is about (819.5, 156.8), while the base stays at (540, 540).
        xE = centerX + (float) Math.sin(theta)*height*coef;
        xB = centerX;
        yb = centerX;
        ye = height - (float) Math.cos(theta)*height*coef;

        paint.setAntiAlias(true);
        // Drawn last so the needle lies over the ring and markers, in whatever color and width the
        // chosen band set.
        canvas.drawLine(xB, yb, xE, ye, paint);

    }
}
