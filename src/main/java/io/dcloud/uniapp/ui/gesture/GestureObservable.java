package io.dcloud.uniapp.ui.gesture;

/**
 * A host view that routes its touches through a {@link GestureDispatcher}. Declared in Java so that
 * Kotlin callers may read {@code view.gestureDispatcher} while implementers override the getter.
 */
public interface GestureObservable {
    GestureDispatcher getGestureDispatcher();

    void registerGesture(GestureDispatcher gesture);
}
