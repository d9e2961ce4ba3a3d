/*
 * Wraps a text field and a button, inflated into this FrameLayout, and routes clicks to the button
 * instead of the frame. Text and hint can come from XML attributes or be set later through the
 * setters. Error display is switched on and off on the surrounding TextInputLayout.
 */
package tech.drarivo.travelbudget.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import tech.drarivo.travelbudget.R;

public class ClickableTextInput extends FrameLayout {

    private TextInputLayout inputLayoutView;
    private EditText inputView;
    private Button button;

    public ClickableTextInput(@NonNull Context context) {
        this(context, null);
    }

    public ClickableTextInput(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableTextInput(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        // Without an attach flag, inflate adds the inflated views to this layout, so the lookups
        // below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_clickable_input, this);

        button = findViewById(R.id.button);
        inputView = findViewById(R.id.input);
        inputLayoutView = findViewById(R.id.input_layout);

        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().
                    obtainStyledAttributes(attrs, R.styleable.ClickableTextInput, 0, 0);

            try {
                String input = typedArray.getString(R.styleable.ClickableTextInput_text);
                inputView.setText(input);
                String hint = typedArray.getString(R.styleable.ClickableTextInput_hint);
                inputLayoutView.setHint(hint);
            } finally {
                typedArray.recycle();
            }
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        button.setOnClickListener(onClickListener);
    }

    public void setText(String text) {
        inputView.setText(text);
    }

    public void setError(String error) {
        inputLayoutView.setError(error);
        // removeError only turns error display off, so every setError call turns it back on.
        inputLayoutView.setErrorEnabled(true);
    }

    public void setLabel(String label) {
        inputLayoutView.setHint(label);
    }

    @Override
    public int getBaseline() {
        // Gives the input text's baseline within the input layout by subtracting the distance from
        // the edit text's baseline to its bottom from the layout's height. This holds when the
        // edit text sits at the layout's bottom. Example: layout 120 px and edit text 80 px with
        // baseline 50 gives 120 - 30 = 90. It uses measured sizes, so it is meaningful only after
        // measurement.
        return inputLayoutView.getMeasuredHeight() - (inputView.getMeasuredHeight() - inputView.getBaseline());
    }

    public void removeError() {
        // Only disables error display and sets no new message; a later setError call shows an
        // error again.
        inputLayoutView.setErrorEnabled(false);
    }
}
