/*
 * Stand-in for android.arch.lifecycle:common-java8 1.1.1 (not served): the observer interface with
 * empty default callbacks. It extends the served library's FullLifecycleObserver, so that the
 * served LifecycleRegistry dispatches every event to it.
 */
package android.arch.lifecycle;

public interface DefaultLifecycleObserver extends FullLifecycleObserver {
    @Override
    default void onCreate(LifecycleOwner owner) {
    }

    @Override
    default void onStart(LifecycleOwner owner) {
    }

    @Override
    default void onResume(LifecycleOwner owner) {
    }

    @Override
    default void onPause(LifecycleOwner owner) {
    }

    @Override
    default void onStop(LifecycleOwner owner) {
    }

    @Override
    default void onDestroy(LifecycleOwner owner) {
    }
}
