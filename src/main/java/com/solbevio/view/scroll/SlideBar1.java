/*
 * A horizontal slider view that draws a rounded track, a filled progress segment and a bitmap
 * thumb, and turns drags and taps into a progress value reported to a listener. Touch handling and
 * setProgress only store a target in targetX and invalidate; onDraw then moves thumbX, clamps it
 * to [0, trackLength] and recomputes progress. How targetX is read depends on isStepEnough and
 * seeking: as a relative amount added to the thumb, or as an absolute x coordinate. onSizeChanged
 * must run before drawing, since it builds the rectangles and the track length.
 */
package com.solbevio.view.scroll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solbevio.code.util.LogUtil;
import com.solbevio.view.R;

/**
 * 移动后离开或点击，会往左或右走一步，步骤取决于总结条长度和max
 * 可以设置是否可以拖动
 */
public class SlideBar1 extends View {
    private boolean seeking;//移动事件离开，是否已经偏移,防止左右晃动
    private float downX;//按下去的x坐标

    private boolean touchingThumb;      //是否正在触摸节点
    /**
     * When false, touches go to View's default handling and the progress fill is not drawn.
     */
    private boolean slideEnable = false;

    private int max = 100;
    private int progress = 0;

    private OnSliderChangeListener listener;

    private Paint trackPaint;       //画底层进度条
    private Paint progressPaint;    //画进度
    private Paint bitmapPaint;      //画节点

    private float cornerRadius;     //圆角
    private float trackHeight;      //进度条高度

    private RectF trackRect, progressRect, startCapRect, endCapRect;    //进度的矩形,宽度跟着变化

    private float lastX,thumbX;//最后移动的x坐标,移动的x坐标
    /**
     * Pending thumb target shared by touch handling, setProgress and onDraw; its meaning depends
     * on the mode and on seeking.
     */
    private float targetX;
    /**
     * Range of thumbX: view width minus both horizontal paddings and the thumb width.
     */
    private float trackLength;  //进度条长度
    private Bitmap thumbBitmap;//滑动节点
    private int thumbWidth, thumbHeight;//节点宽和高

    private int viewWidth, viewHeight;   //控件宽高

    private int paddingLeft, paddingRight, paddingTop;
    private Context context;


    public SlideBar1(Context context) {
        this(context, null);
    }

    public SlideBar1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBar1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The bitmap and paints are created here, where every constructor leads; onDraw and
        // onSizeChanged use them.
        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.slider_thumb);
        thumbWidth = thumbBitmap.getWidth();
        thumbHeight = thumbBitmap.getHeight();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(context.getResources().getColor(R.color.gray_background));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(context.getResources().getColor(R.color.pink));
    }

    /**
     * 步长少于1，返回false运动模式呼吸运动模式
     */
    private boolean isStepEnough() {
        // True when max exceeds the track length in pixels, e.g. max 1000 on a 500 px track; the
        // default max 100 on 500 px gives false. Before the first onSizeChanged trackLength is 0,
        // so any positive max gives true.
        boolean stepEnough = (max / trackLength) > 1;
        LogUtil.log("setMax", "max:" + max);
        LogUtil.log("setMax", "mProgressWidth:" + trackLength);
        LogUtil.log("setMax", "mProgressWidth / max:" + (trackLength / (float) max));
        LogUtil.log("setMax", "(mProgressWidth / max) > 1:" + (trackLength / (float) max > 1));
        return stepEnough;
    }

    /**
     * 设置节点到离开手指时在的位置
     */
    private void clampThumbToTarget() {
        // Centres the thumb under targetX, e.g. left padding 20, thumb 40, tap at 120 gives thumbX
        // 80.
        thumbX = targetX - paddingLeft - thumbWidth / 2;

        if (thumbX < 0)
            thumbX = 0;
        else if (thumbX > trackLength)
            thumbX = trackLength;

        notifyProgressChanged();
    }

    private void moveThumbByStep() {
        // targetX is scaled from progress units to pixels: 10 * 500 / 100 = 50 px, then clamped to
        // [0, trackLength]. It is used up here, so a later draw does not add it again.
        thumbX += (targetX *
                trackLength / (float) max);
        targetX = 0;
        if (thumbX < 0)
            thumbX = 0;
        else if (thumbX > trackLength)
            thumbX = trackLength;
        notifyProgressChanged();
    }


    /**
     * 更新进度
     */
    private void notifyProgressChanged() {
        if (listener != null) {
            // Recomputed only while a listener is set, truncating toward zero, e.g. thumbX 240 on
            // a 480 px track with max 100 gives 50.
            progress = (int) (max * thumbX / trackLength);
            listener.onProgressChanged(this, progress);
        }
    }

    /**
     * 是否可以选择和移动
     */
    public boolean isSlideEnable() {
        return slideEnable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The thumb is recomputed on every draw; in step mode targetX is added once and then
        // cleared.
        if (isStepEnough() && !this.seeking) {
            moveThumbByStep();
        } else {
            clampThumbToTarget();
        }

        // 画左侧椭圆
        if (progress != 0 && isSlideEnable()) {
            // The left cap uses the fill colour once progress is above 0, the right cap only at
            // max, and both only when sliding is enabled.
            canvas.drawArc(startCapRect, 90, 180, false, progressPaint);
        } else {
            canvas.drawArc(startCapRect, 90, 180, false, trackPaint);
        }
        //画右侧椭圆
        if (progress == max && isSlideEnable()) {
            canvas.drawArc(endCapRect, 90, -180, false, progressPaint);
        } else {
            canvas.drawArc(endCapRect, 90, -180, false, trackPaint);
        }

        //画最底层矩形
        canvas.drawRect(trackRect, trackPaint);

        //画滑动进度
        progressRect.right = thumbX + (thumbWidth / 2);
        // The fill, whose right edge was just set to the thumb's centre, is drawn only when
        // sliding is enabled; the track beneath is always drawn.
        if (isSlideEnable()) {
            canvas.drawRect(progressRect, progressPaint);
        }

        //画节点       ,需要在矩形的上面
        canvas.drawBitmap(thumbBitmap, thumbX, paddingTop, bitmapPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paddingTop = getPaddingTop();
        viewWidth = w;
        viewHeight = h;
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        // The track takes 40% of the padded height, e.g. height 50 with no vertical padding gives
        // a 20 px track and a corner radius of 10.
        trackHeight = (float) (viewHeight - getPaddingTop() - getPaddingBottom()) * 0.4f;
        cornerRadius = (int) (trackHeight / 2.0f);
        // E.g. width 560, paddings 20 each and a 40 px thumb give 480.
        trackLength = viewWidth - paddingLeft - paddingRight - thumbWidth;
        // The thumb is placed afresh for the new track length.
        setProgress(progress);
        //进度条矩形  ,作为基本矩形，时刻存在   缺点：必须与最小比例的图同示例
        trackRect = new RectF(paddingLeft + cornerRadius, viewHeight / 2 - trackHeight / 2.0f,
                viewWidth - paddingRight - cornerRadius, viewHeight / 2 + trackHeight / 2.0f);
        //滑动进度
        progressRect = new RectF(paddingLeft + cornerRadius, viewHeight / 2 - trackHeight / 2.0f,
                viewWidth - paddingRight - cornerRadius, viewHeight / 2 + trackHeight / 2.0f);
        //进度条椭圆
        startCapRect = new RectF(paddingLeft, viewHeight / 2 - trackHeight / 2.0f,
                paddingLeft + cornerRadius * 2.0f, viewHeight / 2 + trackHeight / 2.0f);
        endCapRect = new RectF(viewWidth - paddingRight - cornerRadius * 2.0f, viewHeight / 2 - trackHeight / 2.0f,
                viewWidth - paddingRight, viewHeight / 2 + trackHeight / 2.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays true while sliding is enabled, so every event is consumed.
        boolean handled = true;
        if (!isSlideEnable()) {
            handled = super.onTouchEvent(event);
        } else {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Cleared on each press so later draws return to the step path, where a seek's
                    // x would count as steps.
                    if (this.seeking) {
                        this.targetX = 0;
                    }
                    this.seeking = false;
                    this.lastX = this.downX = event.getX();

                    // A press within 50 px either side of the thumb bitmap counts as grabbing it;
                    // only then do moves drag the thumb.
                    if ((this.downX >= (this.thumbX - 50))
                            && (this.downX <= (this.thumbX
                            + this.thumbWidth + 50))) {
                        this.touchingThumb = true;
                    } else {
                        this.touchingThumb = false;
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    if (this.touchingThumb) {

                        if (isStepEnough()) {
                            // In step mode targetX is the move since the last event; otherwise it
                            // is the finger's absolute x.
                            this.targetX = (event.getX() - lastX);
                        } else {
                            this.targetX = event.getX();
                        }

                        invalidate();
                    }
                    // Updated even when not dragging, so the tap test on release sees where the
                    // finger last moved.
                    this.lastX = event.getX();
                    break;

                case MotionEvent.ACTION_UP:
                    if (!this.touchingThumb) {
                        // A release within 6 px of the press, without grabbing the thumb, is a tap
                        // that sends the thumb to the tap x; in step mode seeking makes onDraw use
                        // that absolute x instead of a step.
                        if (Math.abs(this.lastX - this.downX) < 6) {
                            if (isStepEnough()) {
                                this.seeking = true;
                            }
                            this.targetX = event.getX();
                            invalidate();
                        }
                    }
                    this.touchingThumb = false;
                    break;

                default:
                    break;
            }

        }

        return handled;
    }

    /**
     * 最大值
     */
    public void setMax(int max) {
        // Only stores the value; the thumb is not re-placed until setProgress runs, for example
        // from onSizeChanged.
        this.max = max;
    }

    /**
     * 状态监听
     */
    public void setOnSliderChangeListener(OnSliderChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        this.progress = progress;

        // The thumb restarts at 0. In step mode targetX holds the progress value, scaled to pixels
        // on the next draw; otherwise it is the x coordinate under the thumb's centre.
        this.seeking = false;
        this.thumbX = 0;//回到原点
        // E.g. outside step mode with left padding 20, thumb 40, track 480, max 100 and progress
        // 50: targetX = 20 + 20 + 240 = 280, and clampThumbToTarget then gives thumbX 240.
        this.targetX = isStepEnough() ? progress
                : paddingLeft + thumbWidth / 2 + progress * trackLength / max;
        invalidate();
    }

    /**
     * 进度条颜色
     */
    public void setProgressColor(int color) {
        // Takes effect on the next draw.
        progressPaint.setColor(color);
    }

    /**
     * 是否可滑动
     */
    public void setSlideEnable(boolean slideEnable) {
        this.slideEnable = slideEnable;
        invalidate();
    }

    /**
     * 设置滑动节点
     *
     * @param resId 资源文件id
     */
    public void setThumb(int resId) {
        // The new thumb width enters trackLength only at the next onSizeChanged.
        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        thumbWidth = thumbBitmap.getWidth();
        thumbHeight = thumbBitmap.getHeight();
        invalidate();
    }


    //--------------- inter --------
    public interface OnSliderChangeListener {
        /**
         * Called on every draw while a listener is set, not only when progress changes.
         */
        void onProgressChanged(View view, int progress);
    }
}
