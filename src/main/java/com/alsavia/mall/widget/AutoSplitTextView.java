/*
 * Rewraps the view's text by inserting explicit line breaks wherever a line would exceed the inner
 * width, measuring characters with the view's own Paint. After each layout with a nonzero size,
 * onLayout runs splitText and replaces the text with the result, unless the result is empty.
 * setAutoSplitEnabled(false) leaves the text as set.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @file AutoSplitTextView.java
 * @brief 自动换行的TextView，可通过setAutoSplitEnabled(false)关闭.
 */
public class AutoSplitTextView extends AppCompatTextView {

    /**
     * 是否开启自动换行 默认是开启
     */
    private boolean autoSplitEnabled = true;

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context) {
        super(context);
    }

    /**
     * 设置是否开启自动换行
     */
    public void setAutoSplitEnabled(boolean enabled) {
        autoSplitEnabled = enabled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && getHeight() > 0 && autoSplitEnabled) {
            String result = splitText(this);
            if (!TextUtils.isEmpty(result)) {
                setText(result);
            }
        }
    }

    private String splitText(TextView tv) {
        String rawText = tv.getText().toString(); // 原始文本
        Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
        // Width minus horizontal padding; every comparison below uses this, not the full view
        // width.
        float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawLine : rawTextLines) {
            if (tvPaint.measureText(rawLine) <= tvWidth) {//如果长度不够不需要换行 直接拼接
                sbNewText.append(rawLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawLine.length(); ++cnt) {
                    char reword = rawLine.charAt(cnt);
                    float charWidth = tvPaint.measureText(String.valueOf(reword));
                    lineWidth += charWidth;
                    // lineWidth == charWidth means this char is the first on its line, so it is
                    // kept even when wider than the view; otherwise a too-wide char would get a
                    // break inserted before it forever.
                    if (lineWidth <= tvWidth || lineWidth == charWidth) {
                        sbNewText.append(reword);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping cnt back makes the loop retry the overflowing char as the first
                        // char of the new line. Example: inner width 30, each char 10 wide, "abcd"
                        // gives a, b, c (30), d overflows to 40, a "\n" is added, then d is
                        // retried, giving "abc\nd".
                        --cnt;
                    }
                }
            }
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }
}
