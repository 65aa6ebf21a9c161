/*
 * Draws a fixed five-slice pie chart in a 300-pixel square at the view's top-left, with one black
 * text label per slice stacked below it. Callers set weights, colors and labels through the
 * setters, then call Refreshnow so onDraw runs again. onDraw reads each weight as a percentage,
 * turns it into a rounded angle and chains the slices by start angle. Totals from 95 to 99 are
 * closed off with the last color, and any other total draws nothing.
 */
package com.valnonix.hisabapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MyPieChart extends View {
    Context contx;
    /**
     * Every loop in onDraw runs to this count, so each array passed to the setters needs at least
     * five entries.
     */
    int no_pies=5;
    String msg_belowchart[] = new String[no_pies];
    private float[] arcstart = new float[no_pies];
    private int[] colors = new int[no_pies];
    private int[] weight = new int[no_pies];



    public MyPieChart(Context contx) {
        super(contx);
        this.contx=contx;
     }

    public MyPieChart(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.contx=context;
    }

    public MyPieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.contx=context;
    }

    public void setPieWeght(int PieWeight[]){
        // Keeps the caller's array itself, so later changes to it show up at the next draw.
        this.weight=PieWeight;
    }

    public void setPieColor(int PieColor[]){
        this.colors=PieColor;
    }

    public void setPieMsg(String PieMsg[]){
        this.msg_belowchart=PieMsg;
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void Refreshnow(){
        // Schedules a redraw, and onDraw then reads the arrays as they stand.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        RectF rectf = new RectF();
        rectf.set(0, 0, 300, 300);

        Paint p    =   new Paint();
        p.setAntiAlias(true);
        p.setTextSize(36);



        arcstart[0]=0;
        int sumPie=0;

        for (int c=0;c<no_pies;c++){
            sumPie+=weight[c];
        }

        if (sumPie==100){
            for(int a=0;a<no_pies;a++){
                p.setColor(colors[a]);

                // A weight is a percent of 360 degrees, rounded to whole degrees: weight 33 gives
                // 118.8, drawn as 119.
                float arcdraw = weight[a] * 360/100f;
                arcdraw = Math.round(arcdraw);

                // Only slots 1 to 4 exist for a next start angle, so the last slice sets none.
                if(a<4)
                    arcstart[a+1]=arcstart[a]+arcdraw;

                canvas.drawArc(rectf, arcstart[a], arcdraw, true, p);

                Log.e("Pie", "arc:"+arcstart[a]+",angle:"+arcdraw);

                p.setColor(Color.BLACK);
                // Labels sit 40 pixels below the chart and 60 apart, at y = 340, 400, 460, 520 and
                // 580.
                canvas.drawText(msg_belowchart[a],0,340+(a*60),p);
                p.setColor(colors[a]);

            }
        }else if (sumPie>=95 && sumPie<100){
            int b;

            for (b=0;b<no_pies;b++){
                p.setColor(colors[b]);

                float arcdraw = weight[b] * 360/100f;
                arcdraw = Math.round(arcdraw);

                if(b<4)
                    arcstart[b+1]=arcstart[b]+arcdraw;

                canvas.drawArc(rectf, arcstart[b], arcdraw, true, p);

                Log.e("Pie", "arc:"+arcstart[b]+",angle:"+arcdraw);

                p.setColor(Color.BLACK);
                canvas.drawText(msg_belowchart[b],0,340+(b*60),p);
                p.setColor(colors[b]);
            }
            // After the loop b is 5, so this repaints from the last slice's start up to 360 in its
            // color; weights 20,20,20,20,15 give starts 0,72,144,216,288 and a 72-degree arc that
            // closes the gap.
            p.setColor(colors[b-1]);
            float arcdraw2=360-arcstart[b-1];
            canvas.drawArc(rectf, arcstart[b-1], arcdraw2, true, p);
            Log.e("Pie", "arc:"+arcstart[b-1]+",angle:"+arcdraw2);
        }else{
            Log.e("Pie","Total of weight must be 100 or upto 95");
        }


    }
}
