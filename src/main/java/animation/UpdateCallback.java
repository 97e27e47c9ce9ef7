package animation;

import android.view.View;

public interface UpdateCallback {
    void update(View view);
}
