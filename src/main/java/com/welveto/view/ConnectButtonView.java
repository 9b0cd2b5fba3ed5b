/*
 * Paints a round background and maps a status code to the word and fill colour at the same index.
 */
package com.welveto.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The round connect button: 1 disconnected, 2 connecting, 3 connected, each with its word and
 * colour.
 */
public class ConnectButtonView extends AppCompatTextView {
    /**
     * Indexed by status minus one, so 1 gives CONNECT, 2 gives CANCEL and 3 gives DISCONNECT.
     */
    private static final String[] WORDS = {"CONNECT", "CANCEL", "DISCONNECT"};
    private static final int[] COLORS = {0xFFFF7E1D, 0xFFEFB718, 0xFF0ED825};
    /**
     * Kept as a field so that setStatus recolours the same background.
     */
    private final GradientDrawable circle = new GradientDrawable();

    public ConnectButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setShape(GradientDrawable.OVAL);
        setBackground(circle);
    }

    /**
     * Only 1 to 3 are valid; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void setStatus(int status) {
        setText(WORDS[status - 1]);
        circle.setColor(COLORS[status - 1]);
    }
}
