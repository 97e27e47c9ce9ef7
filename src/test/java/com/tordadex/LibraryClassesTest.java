/*
 * Robolectric tests of small helper classes: a view fade helper, an accessibility node provider,
 * the floating action button's elevation, padding and rotation hooks, an elevation evaluator, a
 * swatch painter, and reflection references. Callbacks are recorded in the shared calls list, and
 * each test compares that list with the exact sequence it expects. fab() builds a LollipopFabImpl
 * whose shadow delegate and rotation hook write to the list instead of changing the view.
 */
package com.tordadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import accessibility.VirtualViewHelper;

import animation.ViewAnimatorHelper;

import app.paint.ColorSwatchPainter;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shadow.ShadowViewDelegate;
import com.tordadex.mrstar.R;

import fab.ElevationEvaluator;
import fab.LollipopFabImpl;
import fab.PreDrawRotationListener;

import java.util.ArrayList;
import java.util.List;

import meta.DeclarationContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import reflection.ClassReference;
import reflection.PreHandlerProperty;

@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {

    /**
     * JUnit creates a new instance for each test method, so the list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    private LollipopFabImpl fab() {
        // The button gets the app theme so that it can resolve its theme attributes when it is
        // built.
        FloatingActionButton button = new FloatingActionButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        return new LollipopFabImpl(button, new ShadowViewDelegate() {
            public float getRadius() {
                return 0;
            }

            public void setShadowPadding(int left, int top, int right, int bottom) {
                // Only the left inset is recorded, and the padding test compares it with the
                // expected value.
                calls.add("padding " + left);
            }

            public void setBackgroundDrawable(Drawable background) {
            }

            public boolean isCompatPaddingEnabled() {
                return false;
            }
        }) {
            // The real rotation update is replaced by a log entry, so the test can count how often
            // it is called.
            @Override
            public void updateFromViewRotation() {
                calls.add("rotation");
            }
        };
    }

    @Test
    public void viewAnimatorHelperFadesAViewAndReportsStartAndEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        new ViewAnimatorHelper(view).setDuration(100).alpha(0f).setListener(new ViewPropertyAnimatorListener() {
            public void onAnimationStart(View v) {
                calls.add("start");
            }

            public void onAnimationEnd(View v) {
                calls.add("end");
            }

            public void onAnimationCancel(View v) {
                calls.add("cancel");
            }
        });
        // Advancing 200 ms, past the 100 ms duration, lets the fade finish. It must report start
        // and end, with no cancel.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0f, view.getAlpha(), 0.001f);
        assertEquals(List.of("start", "end"), calls);
    }

    @Test
    public void virtualViewHelperGivesNodesOnlyWhenASubclassHasThem() {
        // A helper with no overrides gives a null node, no focus and false for any action.
        VirtualViewHelper.FocusProvider plain = new VirtualViewHelper.FocusProvider(new VirtualViewHelper());
        assertNull(plain.createAccessibilityNodeInfo(1));
        assertNull(plain.findFocus(AccessibilityNodeInfo.FOCUS_INPUT));
        assertFalse(plain.performAction(1, AccessibilityNodeInfo.ACTION_CLICK, null));

        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        // The subclass returns a wrapped node, and the provider must hand back that same
        // underlying object.
        VirtualViewHelper.FocusProvider custom = new VirtualViewHelper.FocusProvider(new VirtualViewHelper() {
            @Override
            public AccessibilityNodeInfoCompat createVirtualNode(int virtualViewId) {
                return AccessibilityNodeInfoCompat.wrap(info);
            }
        });
        assertSame(info, custom.createAccessibilityNodeInfo(1));
    }

    @Test
    public void lollipopFabImplSetsAStateListAnimatorAndPadsByHalfItsSize() {
        LollipopFabImpl impl = fab();
        impl.onElevationsChanged(6f, 8f, 12f);
        assertNotNull(impl.view.getStateListAnimator());

        Rect rect = new Rect();
        impl.getPadding(rect);
        // Each side is padded by minus half the button's size, and the shadow delegate receives
        // that same left value.
        int half = -impl.getSizeDimension() / 2;
        assertEquals(new Rect(half, half, half, half), rect);
        assertEquals(List.of("padding " + half), calls);
    }

    @Test
    public void preDrawRotationListenerReportsOnlyARotationChange() {
        LollipopFabImpl impl = fab();
        PreDrawRotationListener listener = new PreDrawRotationListener(impl);
        // The first call only records the starting rotation. The rotation then changes once, and
        // the third call sees no change, so exactly one update is logged.
        listener.onPreDraw();
        impl.view.setRotation(45f);
        listener.onPreDraw();
        listener.onPreDraw();
        assertEquals(List.of("rotation"), calls);
    }

    @Test
    public void elevationEvaluatorSnapsValuesUnderOneTenthToZero() {
        ElevationEvaluator evaluator = new ElevationEvaluator(null);
        // Going from 1 to 0, a fraction of 0.95 gives 0.05. That is under 0.1, so it snaps to 0,
        // while a fraction of 0.5 gives 0.5 unchanged.
        assertEquals(0f, (Float) evaluator.evaluate(0.95f, 1f, 0f), 0f);
        assertEquals(0.5f, (Float) evaluator.evaluate(0.5f, 1f, 0f), 0.0001f);
    }

    @Test
    public void colorSwatchPainterFillsWithTheBaseColourAtAlpha68() {
        ColorSwatchPainter painter = new ColorSwatchPainter();
        painter.setBaseColor(Color.RED);
        // The fill keeps the base colour's RGB but uses alpha 68 out of 255.
        assertEquals(Color.argb(68, 255, 0, 0), painter.fillPaint.getColor());
    }

    @Test
    public void referencesPrintAndCompareAsWithoutFullReflection() {
        // A reference prints its class with a note that full reflection is missing, and compares
        // equal to another reference to the same class.
        ClassReference strings = new ClassReference(String.class);
        assertEquals("class java.lang.String (Kotlin reflection is not available)", strings.toString());
        assertEquals(new ClassReference(String.class), strings);
        assertFalse(strings.equals(new ClassReference(Integer.class)));

        DeclarationContainer owner = new ClassReference(Object.class);
        // Two properties with the same owner, name and signature compare equal.
        PreHandlerProperty property = new PreHandlerProperty(owner, "preHandler", "getPreHandler()");
        assertEquals("property preHandler (Kotlin reflection is not available)", property.toString());
        assertEquals(new PreHandlerProperty(owner, "preHandler", "getPreHandler()"), property);
    }
}
