/*
 * Pairs each vertical scroll direction with a signed step: Up holds -1 and Down holds 1.
 */
package com.dorvaza.utils;

/**
 * Направление вертикальной прокрутки: -1 вверх, 1 вниз.
 */
public enum VerticalScrollDirection {
    Up(-1),
    Down(1);
    @SuppressWarnings("WeakerAccess")
    public final int direction;

    VerticalScrollDirection(int initDirection) {
        direction = initDirection;
    }

}
