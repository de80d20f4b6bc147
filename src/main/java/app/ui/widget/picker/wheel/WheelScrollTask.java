/*
 * A Runnable that scrolls the wheel back by remainder, sets its pending index to the current index
 * plus offset, and then notifies it.
 */
package app.ui.widget.picker.wheel;

import com.app.main.view.wheel.WheelView;

public class WheelScrollTask implements Runnable {
    public final WheelView wheel;
    public final int remainder;
    public final int offset;

    public WheelScrollTask(WheelView wheel, int remainder, int offset) {
        this.wheel = wheel;
        this.remainder = remainder;
        this.offset = offset;
    }

    @Override
    public void run() {
        //滚动到目标位置，并记录待选中的索引
        wheel.smoothScrollTo(0, wheel.scrollPosition - remainder);

        // With currentIndex 3 and offset -1, pendingIndex becomes 2.
        wheel.pendingIndex = wheel.currentIndex + offset;

        //通知单个WvelView
        WheelView.notifyWheel(wheel);
    }
}
