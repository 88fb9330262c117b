// Stand-in for the LuckyWheel library's com.bluehomestudio.luckywheel.OnLuckyWheelReachTheTarget:
// called when the wheel stops on its target.
package com.bluehomestudio.luckywheel;

public interface OnLuckyWheelReachTheTarget {

    void onReachTarget();
}
