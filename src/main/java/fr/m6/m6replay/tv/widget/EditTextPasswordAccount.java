/*
 * Edit text that shows its characters in clear while it has focus and masks them as password dots
 * once focus leaves. It does this by swapping the transformation method after the base focus
 * handling has run; until the first focus change, whatever transformation the constructors set up
 * stays in effect.
 */
package fr.m6.m6replay.tv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextPasswordAccount extends EditText {
    public EditTextPasswordAccount(Context context) {
        super(context);
    }

    public EditTextPasswordAccount(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPasswordAccount(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if(!focused){
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }
}
