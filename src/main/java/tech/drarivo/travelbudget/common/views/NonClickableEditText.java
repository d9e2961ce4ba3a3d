/*
 * An AppCompatEditText that ignores touches on itself. onTouchEvent reports every touch as
 * unhandled without calling super, so touches don't place a cursor or run the view's own click
 * handling.
 */
package tech.drarivo.travelbudget.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class NonClickableEditText extends AppCompatEditText {
    public NonClickableEditText(Context context) {
        super(context);
    }

    public NonClickableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonClickableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
