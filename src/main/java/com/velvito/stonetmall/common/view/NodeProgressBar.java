/*
 * Draws a horizontal node progress bar: a gray groove with evenly spaced gray node circles, a
 * green fill whose length follows ratio, a small cap and percentage label at the fill's end, and
 * green markers over the first index nodes. init loads the bitmaps and posts the view itself, so
 * run reads the laid-out width and derives the groove length, then invalidates.
 * setProgressAndIndex and setProgressByNode derive both index and ratio from a 0 to 100 progress
 * value.
 */
package com.velvito.stonetmall.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.velvito.stonetmall.R;
import com.huawei.agconnect.apms.instrument.BitmapFactoryInstrumentation;
import com.huawei.agconnect.apms.instrument.Instrumented;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class NodeProgressBar extends View implements Runnable {

    private List< BitmapDrawable> list_graycircle = new ArrayList< BitmapDrawable>();//等待完成的
    private List< BitmapDrawable> list_greencircle = new ArrayList< BitmapDrawable>();//已完成的

    /**
     * 0 means empty and 1 full; draw multiplies it by maxProgressWidth to get the green fill
     * width.
     */
    private double ratio=0;//进度值，主要是用来控制进度条选中半圆角当前显示位置

    private String []textArr = new String[]{"",""};

    /**
     * Must stay between 2 and 101: draw divides by count - 1 and setProgressAndIndex divides by
     * 100 / (count - 1).
     */
    private int count = textArr.length;//总进度点数
    /**
     * Nodes whose position is below index get a green marker.
     */
    private int index = 0;//当前这已完成的进度点索引

    private BitmapDrawable db_empty;//一级阶段空心圆角长方形
    private BitmapDrawable db_green;//二级阶段选中绿色进度值圆点长度
    private BitmapDrawable db_green_half_circle;//二级阶段选中绿色中心进度值的半圆

    private int offX = 50,//最左点圆心的X坐标偏移
            offY =  30,//(进度条上下位置)进度条上下字体相对圆点纵向(Y)的位置
            offTextY = 40,//(字体)进度条上下字体相对圆点纵向(Y)的位置
            offgrayCirle_y = -2,//(圆形)进度条上下圆形位置偏移
            offgrayRect_y = -2;//(矩形进度条)进度条上下圆形位置偏移

    private int viewWidth;//组件宽
    private int viewHeight;//组件高

    /**
     * Stays 0 until run executes, so any draw before that paints a zero-length bar.
     */
    private int maxProgressWidth;//最大进度槽长度

    private Paint paint = new Paint();

    private int r_gray = 50;//圆形宽或者高直径
    private int r_green = 50;//圆形宽或者高直径
    private int grayProgressHeight = 23;
    private int greenProgressHeight = 23;
    private String textColor = "#000000";//已完成或正在进行中
    private String textColorNotEnabled = "#000000";//未完成
    private String bgColor = "#FFFFFF";//背景色

    private int textSize = 26;//字体大小
    private int half_greenWidth = 12;//中心半圆的边长

    public NodeProgressBar(Context context) {
        super(context);
        init();
    }

    public NodeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        for(int i=0;i<count;i++){
            BitmapDrawable b = new BitmapDrawable(BitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.icon_pro_gray));
            list_graycircle.add(b);
        }

        BitmapDrawable bw1 = new BitmapDrawable(BitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.icon_pro_green));
        list_greencircle.add(bw1);


        BitmapDrawable bw2 = new BitmapDrawable(BitmapFactoryInstrumentation.decodeResource(this.getResources(), R.mipmap.icon_green_ok));
        list_greencircle.add(bw2);

        db_green_half_circle = new BitmapDrawable(BitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.progress_green_half_circle));

        db_empty = new BitmapDrawable(BitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.progress_gray_groove));
        db_green = new BitmapDrawable(BitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.progress_green_groove));

        // run is posted only here, so a later size change does not recompute maxProgressWidth.
        post(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Example: width 750 gives maxProgressWidth 600 (750 - 50 - 100) and left_padding 75, so
        // the groove spans x 75 to 675.
        int left_padding = (int)((viewWidth - maxProgressWidth)/(double)2);
        canvas.drawColor(Color.parseColor(bgColor));

        // Groove centre y is 30 + 25 - 2 = 53; the green fill and markers use 55 because they skip
        // the offset.
        drawRect(canvas, db_empty, viewWidth / 2, offY + r_gray/2 + offgrayRect_y,maxProgressWidth,grayProgressHeight);//空心矩形槽

        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setFakeBoldText(true);

        for(int i=0,s=list_graycircle.size();i<s;i++){
            BitmapDrawable db = list_graycircle.get(i);
            // Integer spacing: count 3 with a 600 groove gives 300, placing nodes at x 75, 375 and
            // 675.
            drawCircle(canvas, db, maxProgressWidth / (count - 1) * i + left_padding, offY + r_gray/2 + offgrayCirle_y, r_gray);
            String str = textArr[i];

            if(i<index){
                paint.setColor(Color.parseColor(textColor));
            }else{
                paint.setColor(Color.parseColor(textColorNotEnabled));
            }
            paint.measureText(str);
        }


        KLog.e("ratio:"+ratio);
        String ratioStr = (int)(100*ratio)+"%";//进度值显示字符串
        // The fill's centre is half its width past left_padding, so it grows rightward from the
        // groove's left end; ratio 0.5 gives width 300 spanning 75 to 375.
        drawRect(canvas, db_green,(int)((int)(maxProgressWidth*ratio)/(double)2)+left_padding, offY + r_gray/2,(int)(maxProgressWidth*ratio),greenProgressHeight);

        if(ratio>0){
            // The cap centre is fill width + half_greenWidth / 2 + left_padding, 381 in the
            // example, sitting just past the fill's end.
            drawRect(canvas, db_green_half_circle,(int)((int)(maxProgressWidth*ratio)/(double)2)+(((int)(maxProgressWidth*ratio))/2)+ half_greenWidth/2+left_padding, offY + r_gray/2,half_greenWidth,greenProgressHeight);

            // The percentage label is shown only while partly complete and hidden at 100%.
            if(ratio<1){
                canvas.drawText(ratioStr, (int)(maxProgressWidth*ratio/(double)2)+(((int)(maxProgressWidth*ratio))/2)+(half_greenWidth/2)+left_padding, offY + r_gray/2+8, paint);//截止
            }
        }

        // init fills list_greencircle with two images; nodes past its size reuse the last image.
        for(int i=0;i<index;i++){
            BitmapDrawable b = list_greencircle.get(Math.min(i, list_greencircle.size() - 1));
            drawCircle(canvas, b, maxProgressWidth / (count - 1) * i + left_padding, offY + r_gray/2, r_green);
        }
    }

    //img一定是正方形的
    public void drawCircle(Canvas canvas, Drawable img, int cx, int cy, int d){
        // Bounds form a d by d square centred on (cx, cy); an odd d loses one pixel to integer
        // halving.
        int rw = d/2;
        img.setBounds(cx - rw, cy - rw, cx + rw, cy + rw);
        img.draw(canvas);
    }

    public void drawRect(Canvas canvas, Drawable img, int cx, int cy, int width,int height){
        int rw = width/2;
        int rh = height/2;
        // Centred box; width 23 halves to 11, so the drawn size is 22.
        img.setBounds(cx - rw, cy - rh, cx + rw, cy + rh);
        img.draw(canvas);
    }

    public void drawText(Canvas canvas, Paint paint, String text, int cx, int cy, int textWidth, int textHeight){
        int top = cy - textHeight / 2;
        int left = cx - textWidth / 2;
        int right = cx + textWidth;
        int bottom = cy + textHeight;
        canvas.drawText(text, left, top, right , bottom, paint);
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public double getRatio() {
        return ratio;
    }

    @Override
    public void run() {
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        // Leaves room for one node diameter plus offX on each side of the groove.
        maxProgressWidth = viewWidth - r_gray - offX*2;
        invalidate();
    }

    /**
     * Rebuilds labels and gray images for the new count but leaves index and ratio unchanged, so
     * progress should be set again afterwards.
     */
    public void setCount(int count) {
        this.count = count;
        textArr = new String[count];
        list_graycircle.clear();
        for(int i=0;i<count;i++){
            textArr[i] = "";
            list_graycircle.add(new BitmapDrawable(BitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.icon_pro_gray)));
        }
        invalidate();
    }

    /**
     * Neither setIndex nor setRatio calls invalidate; the change appears at the next redraw.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    /**
     * 设置进度和索引，即已经同时设置好
     */
    public void setProgressAndIndex(int progress){
        KLog.e(String.valueOf(progress));
        if(progress==0){
            this.index=0;
            this.ratio=0;
            invalidate();
            KLog.e("i == 0");
            KLog.e("ratio:"+ratio);
            return;
        }
        // Example with count 3, step 50: progress 30 gives index 1 and ratio 0.3, 50 gives index 2
        // and ratio 0.5, 100 gives index 3, equal to count, so ratio becomes 1.
        int i = progress/(100/(count-1));
        i+=1;
        this.index = i;

        if(i!=count){
            this.ratio=progress*1.0/100;
            KLog.e("ratio:"+ratio);
        }else{
            this.ratio=1;
        }
        KLog.e("i != 0");
        KLog.e("ratio:"+ratio);
        invalidate();
    }

    /**
     * 仅仅设置进度值，不更新索引
     */
    public  void setProgressOnly(int progress){
        // index is left alone, so the green node markers do not move.
        this.ratio=progress/100.00;
        invalidate();
    }

    /**
     * nodeId=1代表一开始就到第一个节点
     * 要注意该方法与setProgressAndIndex区别，该方法主要针对nodeCount
     */
    public void setProgressByNode(double nodeId){
        int progress = 0;
        // nodeId 1 maps to progress 1 rather than 0, so the first node is marked done instead of
        // resetting; otherwise count 4 with nodeId 3 gives 100 / 3 * 2 = 66.67, truncated to 66,
        // then index 3 and ratio 0.66.
        if(nodeId!=1)
            progress = (int)(100/(count-1*1.0)*(nodeId-1));
        else
            progress = 1;

        setProgressAndIndex(progress);
    }
}
