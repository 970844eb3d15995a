/*
 * Background choices, each pairing an int code with a display title; every code equals its
 * constant's ordinal.
 */
package com.raldafen.watch.lib.common;

public enum BgImageType {

    S_0(0, "Black"),
    S_1(1, "Red"),
    S_2(2, "Brown"),
    S_3(3, "Green"),
    S_4(4, "Blue"),
    S_5(5, "Violet");

    private int bgImage;
    private String title;

    BgImageType(int bgImage, String title) {
        this.bgImage = bgImage;
        this.title = title;
    }

    /**
     * Returns the ordinal of the constant whose code matches, so 3 gives 3. An unmatched code such
     * as 9 falls through the loop and gives 0.
     */
    public static int getBgImageType(int image) {
        int pos = 0;
        for (BgImageType bgImages : BgImageType.values()) {
            if (bgImages.getBgImage() == image) {
                pos = bgImages.ordinal();
                break;
            }
        }
        return pos;
    }

    public int getBgImage() {
        return bgImage;
    }


    public String getTitle() {
        return title;
    }

}
