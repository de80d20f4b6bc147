package app.ui.widget.picker.wheel;

import com.app.main.view.wheel.WheelView;

/**
 * 滚动到目标位置的下一项，并记录待选中的索引
 */
public class AlarmToggleListener implements Runnable {

    public final WheelView wheel;
    public final int position;
    public final int offset;

    public AlarmToggleListener(WheelView wheel, int position, int offset) {
        this.wheel = wheel;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public void run() {
        // Adding itemOffset moves the target one item past scrollPosition minus position.
        wheel.smoothScrollTo(0, wheel.scrollPosition - position + wheel.itemOffset);

        // The extra 1 matches that step. Example: currentIndex 3 and offset 2 give 6.
        wheel.pendingIndex = wheel.currentIndex + 1 + offset;

        //通知单个WvelView
        WheelView.notifyWheel(wheel);
    }
}
