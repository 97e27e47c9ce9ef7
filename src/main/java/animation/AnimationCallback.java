package animation;

import android.view.View;

public interface AnimationCallback {
    void onStart(View view);

    void onEnd(View view);

    void onCancel(View view);
}
