/*
 * An EditText for a fixed-length code that draws its own cells in place of the normal text; onDraw
 * never calls super.onDraw, so only the drawing done here appears. Each typed character is drawn
 * in its cell over either rounded boxes or short bottom lines, chosen by viewType. XML attributes
 * override the constructor defaults before the paints are built. onSizeChanged derives the cell
 * geometry that the draw methods read, and onTextChanged tracks the length, reports a full code to
 * the listener and repaints.
 */
package com.belrefen.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.belrefen.account.R;
import com.belrefen.common.util.CommonUtils;

/**
 * desc   : 支付密码输入
 */
public class PayPsdInputView extends AppCompatEditText {

    /** 圆圈半径 */
    private int     circleRadius;

    /** 输入框长度 */
    private int     maxCount;
    /** 已输入数量 */
    private int     inputLength;
    /** 圆点颜色 */
    private int     circleColor;
    /** 底线颜色 */
    private int     bottomLineColor;
    /** 分隔线大小 */
    private int     divideLineWidth;
    /** 分隔线颜色 */
    private int     divideLineColor;
    /** 获取焦点分隔线颜色 */
    private int     focusedColor;

    /**
     * Built once in initPaints from the attribute values; nothing rebuilds them afterwards.
     */
    private Paint textPaint, circlePaint, linePaint, boxPaint;
    /**
     * Half of the integer cell width (viewWidth / maxCount), set in onSizeChanged; cell i is
     * centered at (2i + 1) times this value.
     */
    private float        halfCellWidth;
    private float        centerY;

    private RectF        boxRect    = new RectF();
    private Context      context;
    private int          viewWidth, viewHeight;
    private int          cellWidth;
    private RectF        tempRect   = new RectF();

    private Paint        dividerPaint;
    /**
     * Length of each bottom line in viewType 1, equal to viewWidth / (maxCount + 2), so the lines
     * are shorter than the cells and leave gaps between them.
     */
    private int          dividerLength;

    /**
     * 0 draws rounded boxes, 1 draws bottom lines, and any other value draws only the characters.
     */
    private int          viewType   = 0;
    private int          inputType  = 0;
    /**
     * Extra offset in pixels read from XML; it shifts the box left edges and the character
     * centers.
     */
    private int          padding    = 0;
    private int          rectAngle  = 10;

    // -- 当前选择的位置
    private int          selectionEnd = 0;


    private OnCodeInputListener codeListener;

    /**
     * Defaults must be set before readAttributes because they are its fallbacks. initPaints and
     * the length filter must come after it so that XML colors and maxCount take effect.
     */
    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        circleRadius = 10;
        inputLength = 0;
        maxCount = 6;
        circleColor = 0xFF_00_00_00;
        bottomLineColor = 0xFF_EE_EE_EE;
        divideLineWidth = 2;
        divideLineColor = 0xFF_EE_EE_EE;
        focusedColor = 0xFF_00_00_FF;
        readAttributes(attrs);
        initPaints();
        setBackgroundColor(Color.TRANSPARENT);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
    }

    private Paint createPaint(int width, Paint.Style style, int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeWidth(width);
        p.setStyle(style);
        p.setColor(color);
        p.setAntiAlias(true);
        return p;
    }

    /**
     * Box i spans from padding + cell * i to cell * (i + 1) over the full height, where cell is
     * the integer width / maxCount. With width 600 and 6 cells, box 2 spans 200 + padding to 300,
     * and a width of 605 leaves the last 5 pixels outside any box.
     */
    private void drawBoxes(Canvas canvas) {
        int i = 0;
        while (i < this.maxCount) {
            this.boxRect.set(padding + (this.viewWidth / this.maxCount) * i, 0.0f, (i + 1) * (this.viewWidth / this.maxCount), this.viewHeight);
            canvas.drawRoundRect(this.boxRect, rectAngle, rectAngle, this.boxPaint);
            i++;
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PayPsdInputView);

        maxCount = array.getInt(R.styleable.PayPsdInputView_maxCount, maxCount);
        circleColor = array.getColor(R.styleable.PayPsdInputView_circleColor, circleColor);
        bottomLineColor = array.getColor(R.styleable.PayPsdInputView_bottomLineColor, bottomLineColor);
        circleRadius = array.getDimensionPixelOffset(R.styleable.PayPsdInputView_radius, circleRadius);
        padding = array.getDimensionPixelOffset(R.styleable.PayPsdInputView_padding, CommonUtils.dipToPx(context, padding));
        divideLineWidth = array.getDimensionPixelSize(R.styleable.PayPsdInputView_divideLineWidth, divideLineWidth);
        divideLineColor = array.getColor(R.styleable.PayPsdInputView_divideLineColor, divideLineColor);
        viewType = array.getInt(R.styleable.PayPsdInputView_viewType, viewType);
        inputType = array.getInt(R.styleable.PayPsdInputView_inputType, inputType);
        rectAngle = array.getDimensionPixelOffset(R.styleable.PayPsdInputView_rectAngle, rectAngle);
        focusedColor = array.getColor(R.styleable.PayPsdInputView_focusedColor, focusedColor);
        array.recycle();
    }

    /**
     * Text is 18dp and centered horizontally, so the x passed to drawText is the middle of a
     * character.
     */
    private void initPaints() {
        textPaint = this.createPaint(2, Paint.Style.FILL, 0xFF_00_00_00);
        int textSize = CommonUtils.dipToPx(context, 18);
        textPaint.setTextSize((float) textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        circlePaint = this.createPaint(5, Paint.Style.FILL, circleColor);
        linePaint = this.createPaint(2, Paint.Style.FILL, bottomLineColor);
        boxPaint = this.createPaint(3, Paint.Style.STROKE, 0xFF_66_66_66);
        dividerPaint = this.createPaint(divideLineWidth, Paint.Style.FILL, 0xFF_66_66_66);

    }

    /**
     * Lines sit on the bottom edge and use linePaint in bottomLineColor. With width 600 and 6
     * cells, the half width is 50 and dividerLength is 75, so cell 2 centers at 250. After the
     * integer halving of 75 to 37, its line runs from 213 to 287.
     */
    private void drawDividers(Canvas canvas) {
        int i = 0;
        while (i < this.maxCount) {
            float center = ((float) (i * 2) * this.halfCellWidth) + this.halfCellWidth;
            float left = center - ((float) (this.dividerLength / 2));
            canvas.drawLine(left, (float) this.viewHeight, center + ((float) (this.dividerLength / 2)), (float) this.viewHeight, this.linePaint);
            i++;
        }
    }

    /**
     * The x is the cell center plus padding / 2 plus i, and the baseline is 1.25 times centerY, so
     * at height 80 the text sits at y = 50.
     */
    private void drawCodeChars(Canvas canvas) {
        int i = 0;
        while (i < this.inputLength) {
            String code = String.valueOf(this.getText().charAt(i));
            float cx = ((float) (i * 2) * this.halfCellWidth) + this.halfCellWidth + ((float) (padding / 2)) + ((float) i);
            canvas.drawText(code, cx, this.centerY + this.centerY / 4.0f, this.textPaint);
            i++;
        }
    }

    /**
     * Emptying the text goes through onTextChanged, which resets inputLength and repaints.
     */
    public void clearInput() {
        this.setText("");
    }

    public String getInputText() {
        return this.getText().toString().trim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (viewType) {
            case 0:
                drawBoxes(canvas);
                break;
            case 1:
                drawDividers(canvas);
                break;
            default:
                break;
        }
        this.drawCodeChars(canvas);
    }

    /**
     * A collapsed caret placed anywhere is moved to the end, so characters can only be added or
     * removed there; a range selection is left as is.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if(selStart == selEnd){
            this.setSelection(this.getText().length());
        }
    }

    /**
     * Cell geometry is derived here from maxCount, so any drawing before the first layout uses
     * zero sizes. With width 600 and maxCount 6, the cell is 100, halfCellWidth 50 and
     * dividerLength 75.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        cellWidth = viewWidth / maxCount;
        this.halfCellWidth = (float) (viewWidth / maxCount / 2);
        this.centerY = (float) (h / 2);
        dividerLength = viewWidth / (maxCount + 2);
    }


    /**
     * The listener fires whenever the length reaches maxCount, so deleting and retyping the last
     * character reports the code again; it receives the trimmed text.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        this.selectionEnd = start + count;
        this.inputLength = text.toString().length();
        if (inputLength == maxCount && this.codeListener != null) {
            this.codeListener.onCodeComplete(this.getInputText());
        }
        invalidate();
    }

    public void setOnCodeInputListener(OnCodeInputListener listener) {
        this.codeListener = listener;
    }

    public interface OnCodeInputListener {
        void onCodeComplete(String content);
    }
}
