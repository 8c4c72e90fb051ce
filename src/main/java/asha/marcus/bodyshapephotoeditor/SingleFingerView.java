package asha.marcus.bodyshapephotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view behind SlimTrimActivity's tiv; the screen only looks it up.
 */
public class SingleFingerView extends View {

    public SingleFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
