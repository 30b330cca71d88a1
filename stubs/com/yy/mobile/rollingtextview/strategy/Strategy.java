// Stand-in for RollingText's character strategies: names how characters would roll (kept, not animated).
package com.yy.mobile.rollingtextview.strategy;

public final class Strategy {

    public final String name;
    public final Direction direction;

    private Strategy(String name, Direction direction) {
        this.name = name;
        this.direction = direction;
    }

    /** Digits roll like an odometer, carrying into the next digit. */
    public static Strategy CarryBitAnimation(Direction direction) {
        return new Strategy("CarryBitAnimation", direction);
    }
}
