/*
 * When run, this task smooth-scrolls one wheel to the item after its current position and stores
 * the index to select next in pendingIndex. It then notifies only that wheel. It reads and writes
 * WheelView fields directly, while remainder and offset are fixed when the task is built.
 */
package app.ui.widget.picker.wheel;

import com.app.main.view.wheel.WheelView;

/**
 * 滚动到目标位置的下一项，并记录待选中的索引
 */
public class WheelScrollNextTask implements Runnable {

    /**
     * The task holds a strong reference to the wheel for as long as the task is kept.
     */
    public final WheelView wheel;
    public final int remainder;
    public final int offset;

    public WheelScrollNextTask(WheelView wheel, int remainder, int offset) {
        this.wheel = wheel;
        this.remainder = remainder;
        this.offset = offset;
    }

    @Override
    public void run() {
        // Adding itemOffset moves the target one item past scrollPosition minus remainder.
        wheel.smoothScrollTo(0, wheel.scrollPosition - remainder + wheel.itemOffset);

        // The extra 1 matches that step. Example: currentIndex 3 and offset 2 give 6.
        wheel.pendingIndex = wheel.currentIndex + 1 + offset;

        //通知单个WvelView
        WheelView.notifyWheel(wheel);
    }
}
