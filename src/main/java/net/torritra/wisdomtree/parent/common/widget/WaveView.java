/*
 * Draws three layered sine waves that fill the view from a wavy water line down to the bottom
 * edge. Once the view has a size, buildShaders renders each wave once into its own bitmap and
 * wraps it in a BitmapShader. After that, onDraw only moves those shaders with one matrix per wave
 * and paints three full-view rectangles. Each shift ratio slides one wave sideways, and the water
 * level ratio moves all three up or down. Each setter asks for a redraw only when its value
 * actually changes.
 */
package net.torritra.wisdomtree.parent.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.torritra.wisdomtree.R;

public class WaveView extends View {

    /**
     * Stay null until buildShaders runs with a positive size; onDraw draws nothing while any of
     * them is null.
     */
    private BitmapShader frontShader = null;
    private BitmapShader middleShader = null;
    private BitmapShader backShader = null;

    /**
     * One local matrix per shader, reused on every frame so that onDraw allocates nothing.
     */
    private Matrix frontMatrix = null;
    private Matrix middleMatrix = null;
    private Matrix backMatrix = null;

    // Objects used for drawing
    private Paint frontPaint = null;
    private Paint middlePaint = null;
    private Paint backPaint = null;

    /**
     * Filled only by readAttributes, so they keep Java's default of 0 unless the two-argument
     * constructor ran.
     */
    private int frontWaveColor;
    private int middleWaveColor;
    private int backWaveColor;

    /**
     * Vertical centre of the waves in pixels, set by buildShaders to half the height; onDraw also
     * uses it as the pivot for the scale.
     */
    private float waterLevel = 0f;
    /**
     * Read only in onDraw and never clamped: at 0.5 there is no vertical shift, and other values
     * shift all three waves by (0.5 - ratio) times the height.
     */
    private float waterLevelRatio = 0.5f;

    //分别控制三条波浪的移动
    private float waveShiftRatio = 0.4f;
    /**
     * Each ratio times the width is the horizontal offset of one wave, so the three waves can
     * drift at different speeds.
     */
    private float waveShiftRatio1 = 0.4f;
    private float waveShiftRatio2 = 0.4f;

    public WaveView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * The only constructor that reads the wave colours from XML attributes.
     */
    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
        initPaints();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Creates the matrices and anti-aliased paints up front, so onDraw and buildShaders can use
     * them without null checks.
     */
    private void initPaints() {
        this.frontMatrix = new Matrix();
        this.middleMatrix = new Matrix();
        this.backMatrix = new Matrix();

        this.frontPaint = new Paint();
        this.frontPaint.setAntiAlias(true);

        this.middlePaint = new Paint();
        this.middlePaint.setAntiAlias(true);

        this.backPaint = new Paint();
        this.backPaint.setAntiAlias(true);
    }

    public float getWaveShiftRatio() {
        return this.waveShiftRatio;
    }

    /**
     * Skips invalidate when the value is unchanged, so repeated identical updates cause no redraw;
     * the same pattern is used by the other ratio setters.
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    public float getWaveShiftRatio1() {
        return this.waveShiftRatio1;
    }

    public void setWaveShiftRatio1(float waveShiftRatio) {
        if (this.waveShiftRatio1 != waveShiftRatio) {
            this.waveShiftRatio1 = waveShiftRatio;
            invalidate();
        }
    }

    public float getWaveShiftRatio2() {
        return this.waveShiftRatio2;
    }

    public void setWaveShiftRatio2(float waveShiftRatio) {
        if (this.waveShiftRatio2 != waveShiftRatio) {
            this.waveShiftRatio2 = waveShiftRatio;
            invalidate();
        }
    }

    /**
     * 获取波浪层图片高度的百分比
     *
     * @return 0.0-1.0之间
     */
    public float getWaterLevelRatio() {
        return this.waterLevelRatio;
    }

    /**
     * 调整波浪层高度
     *
     * @param waterLevelRatio 0.0-1.0之间  默认0.5f
     */
    public void setWaterLevelRatio(float waterLevelRatio) {
        // No clamping is done, so values outside 0.0 to 1.0 simply move the waves further.
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    /*
     * This method does not take into account any 'padding' properties.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height would make Bitmap.createBitmap fail, so shaders are only built
        // once the view has a real size, and they are rebuilt whenever the size changes.
        if (w > 0 && h > 0) {
            buildShaders();
        }
    }

    private void readAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        // Colours are read by position 0, 1 and 2 in the styleable array, each with a fallback
        // colour resource, and the TypedArray is recycled afterwards.
        final TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.ChuckWaveView, defStyle, 0);
        this.backWaveColor = attributes.getColor(0, getResources().getColor(R.color.color_50_FFFFFF));

        this.middleWaveColor = attributes.getColor(1, getResources().getColor(R.color.color_20_FFFFFF));


        this.frontWaveColor = attributes.getColor(2, getResources().getColor(R.color.color_10_FFFFFF));

        attributes.recycle();
    }

    /**
     * Paints each wave once into a bitmap the size of the view. The bitmap width equals one sine
     * period, so a horizontally repeated shader joins seamlessly; for example, a 360 by 200 view
     * gives a water level of 100, an amplitude of 80 and 2π/360 radians per pixel.
     */
    private void buildShaders() {
        //水位为view高度的0.5倍
        this.waterLevel = getHeight() * 0.5f;

        //波浪1矩形尺寸(长宽)
        float waveWidth = getWidth();
        // The middle and back waves use 0.75 and 0.5 of this amplitude.
        float waveHeight = getHeight() * 0.4f;

        // One full sine period spans exactly the view width, which makes the wave tile without a
        // seam when the shader repeats.
        final double angularFrequency = 2f * Math.PI / getWidth();    //正弦周期

        //Generate front wave shader
        Bitmap frontShaderBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas frontShaderCanvas = new Canvas(frontShaderBitmap);

        Paint frontWavePaint = new Paint();
        frontWavePaint.setStrokeWidth(2);
        frontWavePaint.setAntiAlias(true);

        Bitmap middleShaderBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas middleShaderCanvas = new Canvas(middleShaderBitmap);

        Paint middleWavePaint = new Paint();
        middleWavePaint.setStrokeWidth(2);
        middleWavePaint.setAntiAlias(true);

        Bitmap backgroundShaderBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(backgroundShaderBitmap);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStrokeWidth(2);
        backgroundPaint.setAntiAlias(true);

        //根据view宽度生成坐标点
        float[] points = new float[getWidth() + 1];

        // Generate sine wave
        //波浪1
        frontWavePaint.setColor(frontWaveColor);
        // For each column, a vertical line is drawn from the curve down past the bottom edge,
        // which fills everything under the wave. In the 360 by 200 example, x = 90 gives sin = 1
        // and y = 180, the lowest point of the wave, because y grows downward.
        for (int x = 0; x < points.length; x++) {
            //根据三角形来计算正玄函数值
            points[x] = (float) (this.waterLevel + waveHeight * Math.sin(angularFrequency * x));
            //画出每段直线
            frontShaderCanvas.drawLine(x, points[x], x, getHeight() + 1, frontWavePaint);
        }

        //波浪2
        middleWavePaint.setColor(middleWaveColor);
        // The baseline is 1.1 times the water level and the amplitude 0.75 times, shifted by a
        // quarter period. At x = 0 in the example, sin(-π/2) = -1, so y = 110 - 60 = 50.
        for (int x = 0; x < points.length; x++) {
            //根据三角形来计算正玄函数值

            points[x] = (float) (this.waterLevel * 1.1 + waveHeight * 0.75 * Math.sin(angularFrequency * x - Math.PI / 2.0));
            //画出每段直线
            middleShaderCanvas.drawLine(x, points[x], x, getHeight() + 1, middleWavePaint);
        }

        //波浪3(最上层)
        backgroundPaint.setColor(backWaveColor);
        // The baseline is 1.2 times the water level and the amplitude half, shifted by half a
        // period. At x = 90 in the example, y = 120 - 40 = 80.
        for (int x = 0; x < points.length; x++) {
            //根据三角形来计算正玄函数值
            points[x] = (float) (this.waterLevel * 1.2 + waveHeight * 0.5 * Math.sin(angularFrequency * x - Math.PI));
            //画出每段直线
            backgroundCanvas.drawLine(x, points[x], x, getHeight() + 1, backgroundPaint);
        }

        // Generate the Shader
        this.frontShader = new BitmapShader(frontShaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        // REPEAT on x lets any horizontal shift wrap around, so a shift ratio of 1.0 looks the
        // same as 0. CLAMP on y stretches the edge rows when the waves move vertically.
        this.middleShader = new BitmapShader(middleShaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        this.backShader = new BitmapShader(backgroundShaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);

        this.frontPaint.setShader(frontShader);
        this.middlePaint.setShader(middleShader);
        this.backPaint.setShader(backShader);
    }

    /**
     * Draws only when all three shaders exist; before the first size change, the paints are
     * stripped of shaders and nothing is painted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // We do not have anything to draw
        if (this.frontShader == null || this.middleShader == null || this.backShader == null) {
            // Clearing the shaders keeps the paints free of stale shaders until buildShaders
            // attaches new ones.
            this.frontPaint.setShader(null);
            this.middlePaint.setShader(null);
            this.backPaint.setShader(null);
        } else {

            // Reattaches a shader only if its paint has lost it, so the paint always uses the
            // current shader.
            if (this.frontPaint.getShader() == null) {
                this.frontPaint.setShader(this.frontShader);
            }
            if (this.middlePaint.getShader() == null) {
                this.middlePaint.setShader(this.middleShader);
            }

            if (this.backPaint.getShader() == null) {
                this.backPaint.setShader(this.backShader);
            }

            //矩阵  缩放  偏移量
            this.frontMatrix.setScale(1.f, 1.f, 0F, this.waterLevel);
            // A scale of 1 on both axes leaves the matrix as the identity whatever the pivot, so
            // only the translation below takes effect.
            this.middleMatrix.setScale(1.f, 1.f, 0F, this.waterLevel);
            this.backMatrix.setScale(1.f, 1.f, 0F, this.waterLevel);
            //偏移量(x,y)
            this.frontMatrix.postTranslate(this.waveShiftRatio * getWidth(), (0.5f - this.waterLevelRatio) * getHeight());
            // Example: a width of 360 and a ratio of 0.25 move the wave 90 px right. A height of
            // 200 and a level ratio of 0.7 give (0.5 - 0.7) × 200 = -40, so the waves rise 40 px.
            this.middleMatrix.postTranslate(this.waveShiftRatio1 * getWidth(), (0.5f - this.waterLevelRatio) * getHeight());
            this.backMatrix.postTranslate(this.waveShiftRatio2 * getWidth(), (0.5f - this.waterLevelRatio) * getHeight());

            // Apply shader properties
            this.frontShader.setLocalMatrix(this.frontMatrix);
            this.middleShader.setLocalMatrix(this.middleMatrix);
            this.backShader.setLocalMatrix(this.backMatrix);

            // Draw
            canvas.drawRect(0, 0, getWidth(), getHeight(), this.frontPaint);
            // Later rectangles paint over earlier ones, so the back wave, drawn last, ends up on
            // top.
            canvas.drawRect(0, 0, getWidth(), getHeight(), this.middlePaint);
            canvas.drawRect(0, 0, getWidth(), getHeight(), this.backPaint);
        }
    }

}
