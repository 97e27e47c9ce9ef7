/*
 * Connects the platform accessibility node provider to overridable hooks for virtual child views.
 * By default the provider field holds a FocusProvider wrapped around this helper. Each provider
 * callback forwards to createVirtualNode, createFocusNode or performVirtualAction, then unwraps
 * any returned compat node into a platform node. The base hooks return null or false, so a
 * subclass must override them to expose any nodes.
 */
package accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.List;

/**
 * 为虚拟View提供无障碍节点信息
 */
public class VirtualViewHelper {

    /**
     * Typed as Object. The default constructor fills it with a FocusProvider; the other
     * constructor stores whatever it is given.
     */
    public final Object provider;

    public VirtualViewHelper() {
        provider = new FocusProvider(this);
    }

    public VirtualViewHelper(Object provider) {
        this.provider = provider;
    }

    public static class FocusProvider extends ProviderAdapter {
        public FocusProvider(VirtualViewHelper helper) {
            super(helper);
        }

        @Override
        public AccessibilityNodeInfo findFocus(int focus) {
            AccessibilityNodeInfoCompat virtualNode = helper.createFocusNode(focus);
            // A null node from the helper is passed back as null, which tells the platform that no
            // virtual view holds this focus.
            if (virtualNode == null) {
                return null;
            }

            return virtualNode.unwrap();
        }
    }

    public static class ProviderAdapter extends AccessibilityNodeProvider {
        public final VirtualViewHelper helper;

        public ProviderAdapter(VirtualViewHelper helper) {
            this.helper = helper;
        }

        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            AccessibilityNodeInfoCompat virtualNode = helper.createVirtualNode(virtualViewId);
            if (virtualNode == null) {
                return null;
            }

            return virtualNode.unwrap();
        }

        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            return null;
        }

        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            // Returns the helper's answer directly. The base helper returns false, so the action
            // is reported as not handled.
            return helper.performVirtualAction(virtualViewId, action, arguments);
        }
    }

    public AccessibilityNodeInfoCompat createVirtualNode(int virtualViewId) {
        return null;
    }

    public boolean performVirtualAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    public AccessibilityNodeInfoCompat createFocusNode(int virtualViewId) {
        return null;
    }

}
