package com.dorvaza.utils;

/**
 * Правила множественного числа для русского языка.
 */
public class RussianPlurals {

    public static final int QUANTITY_OTHER = 0;
    public static final int QUANTITY_ONE = 1;
    public static final int QUANTITY_TWO = 2;

    /**
     * Возвращает тип множественности для русского языка
     *
     * @param n - количество
     * @return QUANTITY_ONE (1 трек), QUANTITY_TWO (2-4 трека), QUANTITY_OTHER (5-20 треков)
     */
    public static int getPluralType(int n) {
        // A negative n gives negative remainders, which match no branch and end in QUANTITY_OTHER.
        int mod10 = n % 10;
        int mod100 = n % 100;

        // 1, 21, 31... (кроме 11): "1 трек", "21 трек"
        if (mod100 != 11 && mod10 == 1) {
            return QUANTITY_ONE;
        }

        // 12-14: "12 треков"
        if (mod100 >= 12 && mod100 <= 14) {
            return QUANTITY_OTHER;
        }
        // 2-4, 22-24: "2 трека"
        if (mod10 >= 2 && mod10 <= 4) {
            return QUANTITY_TWO;
        }

        // остальные: "5 треков"
        return QUANTITY_OTHER;
    }
}
