/*
 * Before each draw, compares the view's rotation with the value cached on the FAB implementation.
 * On a change it stores the new value and calls updateFromViewRotation; returning true never
 * cancels the draw.
 */
package fab;

import android.view.ViewTreeObserver;

/**
 * 监听View旋转的时候
 */
public class PreDrawRotationListener implements ViewTreeObserver.OnPreDrawListener {

    public final FloatingActionButtonImpl fabImpl;

    public PreDrawRotationListener(FloatingActionButtonImpl impl) {
        this.fabImpl = impl;
    }

    @Override
    public boolean onPreDraw() {
        float rotation = fabImpl.view.getRotation();
        if (fabImpl.rotation != rotation) {
            fabImpl.rotation = rotation;
            // 旋转发生改变回调
            fabImpl.updateFromViewRotation();
        }
        return true;
    }

}
