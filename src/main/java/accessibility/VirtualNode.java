package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class VirtualNode {
    public final AccessibilityNodeInfo info;

    public VirtualNode(AccessibilityNodeInfo info) {
        this.info = info;
    }
}
