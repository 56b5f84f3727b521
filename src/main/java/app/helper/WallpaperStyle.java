/*
 * Defines a fixed catalogue of wallpaper styles. Each style pairs a group type, a numeric id and
 * drawable references for thumbnail, main image, title background, frame and material with a
 * background color and a text color. Four constructors of different lengths chain into the
 * nine-argument one, and the argument count of each constant decides which slots it fills. Any
 * slot a shorter constructor omits is stored as 0, which is not a valid Android resource id. The
 * registry keys styles by getId, so ids must stay distinct; every id in the current list is
 * unique.
 */
package app.helper;

import note.reminder.notepad.notebook.R;

public enum WallpaperStyle {

    /*
     * Plain color
     */
    COLOR_001(0, 1, R.drawable.ws_thumb_001, R.drawable.ws_main_white, R.drawable.ws_title_bg_001, 0xffffffff,
            0xff000000
    ),
    /**
     * Plain color styles take the seven-argument constructor. They fill title background but leave
     * frame and material at 0, and all of them share the white main drawable, with only thumbnail
     * and title background differing per style.
     */
    COLOR_002(0, 2, R.drawable.ws_thumb_002, R.drawable.ws_main_white, R.drawable.ws_title_bg_002, 0xffffffff,
            0xff000000
    ),
    COLOR_003(0, 3, R.drawable.ws_thumb_003, R.drawable.ws_main_white, R.drawable.ws_title_bg_003, 0xffffffff,
            0xff000000
    ),
    COLOR_004(0, 4, R.drawable.ws_thumb_004, R.drawable.ws_main_white, R.drawable.ws_title_bg_004, 0xffffffff,
            0xff000000
    ),
    COLOR_005(0, 5, R.drawable.ws_thumb_005, R.drawable.ws_main_white, R.drawable.ws_title_bg_005, 0x8F000000,
            0xff000000
    ),
    COLOR_006(0, 6, R.drawable.ws_thumb_006, R.drawable.ws_main_white, R.drawable.ws_title_bg_006, 0x8F000000,
            0xff000000
    ),
    COLOR_007(0, 7, R.drawable.ws_thumb_007, R.drawable.ws_main_white, R.drawable.ws_title_bg_007, 0x8F000000,
            0xff000000
    ),

    /*
     * gradient color
     */
    GRADIENT_501(1, 501, R.drawable.ws_thumb_501, R.drawable.ws_main_white, R.drawable.ws_title_bg_501, 0xffffffff,
            0xff000000
    ),
    /**
     * The gradient styles use type 1 and the same seven-argument layout as the plain group above
     * them, so they also share the white main drawable.
     */
    GRADIENT_502(1, 502, R.drawable.ws_thumb_502, R.drawable.ws_main_white, R.drawable.ws_title_bg_502, 0xffffffff,
            0xff000000
    ),
    GRADIENT_503(1, 503, R.drawable.ws_thumb_503, R.drawable.ws_main_white, R.drawable.ws_title_bg_503, 0xffffffff,
            0xff000000
    ),
    GRADIENT_504(1, 504, R.drawable.ws_thumb_504, R.drawable.ws_main_white, R.drawable.ws_title_bg_504, 0xffffffff,
            0xff000000
    ),
    GRADIENT_505(1, 505, R.drawable.ws_thumb_505, R.drawable.ws_main_white, R.drawable.ws_title_bg_505, 0x8F000000,
            0xff000000
    ),
    GRADIENT_506(1, 506, R.drawable.ws_thumb_506, R.drawable.ws_main_white, R.drawable.ws_title_bg_506, 0x8F000000,
            0xff000000
    ),
    GRADIENT_507(1, 507, R.drawable.ws_thumb_507, R.drawable.ws_main_white, R.drawable.ws_title_bg_507, 0x8F000000,
            0xff000000
    ),

    /*
     * Image
     */
    IMAGE_1001(2, 1001, R.drawable.ws_thumb_1001, R.drawable.ws_main_1001, R.drawable.ws_title_bg_1001, 0x8F000000,
            0xff000000
    ),
    /**
     * Image styles use type 2. Unlike the color and gradient groups, each has its own main
     * drawable in addition to its own thumbnail and title background.
     */
    IMAGE_1002(2, 1002, R.drawable.ws_thumb_1002, R.drawable.ws_main_1002, R.drawable.ws_title_bg_1002, 0x8F000000,
            0xff000000
    ),
    IMAGE_1003(2, 1003, R.drawable.ws_thumb_1003, R.drawable.ws_main_1003, R.drawable.ws_title_bg_1003, 0x8F000000,
            0xff000000
    ),
    IMAGE_1004(2, 1004, R.drawable.ws_thumb_1004, R.drawable.ws_main_1004, R.drawable.ws_title_bg_1004, 0xffffffff,
            0xffffffff
    ),
    IMAGE_1005(2, 1005, R.drawable.ws_thumb_1005, R.drawable.ws_main_1005, R.drawable.ws_title_bg_1005, 0x8F000000,
            0xff000000
    ),
    IMAGE_1006(2, 1006, R.drawable.ws_thumb_1006, R.drawable.ws_main_1006, R.drawable.ws_title_bg_1006, 0xffffffff,
            0xffffffff
    ),
    IMAGE_1007(2, 1007, R.drawable.ws_thumb_1007, R.drawable.ws_main_1007, R.drawable.ws_title_bg_1007, 0x8F000000,
            0xff000000
    ),
    IMAGE_1008(2, 1008, R.drawable.ws_thumb_1008, R.drawable.ws_main_1008, R.drawable.ws_title_bg_1008, 0x8F000000,
            0xff000000
    ),
    IMAGE_1009(2, 1009, R.drawable.ws_thumb_1009, R.drawable.ws_main_1009, R.drawable.ws_title_bg_1009, 0x8F000000,
            0xff000000
    ),
    IMAGE_1010(2, 1010, R.drawable.ws_thumb_1010, R.drawable.ws_main_1010, R.drawable.ws_title_bg_1010, 0x8F000000,
            0xff000000
    ),
    IMAGE_1011(2, 1011, R.drawable.ws_thumb_1011, R.drawable.ws_main_1011, R.drawable.ws_title_bg_1011, 0x8F000000,
            0xff000000
    ),
    IMAGE_1012(2, 1012, R.drawable.ws_thumb_1012, R.drawable.ws_main_1012, R.drawable.ws_title_bg_1012, 0x8F000000,
            0xff000000
    ),
    IMAGE_1013(2, 1013, R.drawable.ws_thumb_1013, R.drawable.ws_main_1013, R.drawable.ws_title_bg_1013, 0xffffffff,
            0xff000000
    ),
    IMAGE_1014(2, 1014, R.drawable.ws_thumb_1014, R.drawable.ws_main_1014, R.drawable.ws_title_bg_1014, 0xffffffff,
            0xff000000
    ),

    /*
     * Plain color
     */
    COLOR_2001(0, 2001, R.drawable.ws_thumb_2001, R.drawable.ws_thumb_2001, 0xffffffff, 0xffffffff
    ),
    /**
     * Styles in this range use the six-argument constructor, which passes the thumbnail drawable
     * as mainRes too and stores 0 for title background, frame and material.
     */
    COLOR_2002(0, 2002, R.drawable.ws_thumb_2002, R.drawable.ws_thumb_2002, 0xffffffff, 0xffffffff
    ),
    COLOR_2003(0, 2003, R.drawable.ws_thumb_2003, R.drawable.ws_thumb_2003, 0xffffffff, 0xffffffff
    ),

    /*
     * gradient color
     */
    GRADIENT_2501(1, 2501, R.drawable.ws_thumb_2501, R.drawable.ws_thumb_2501, 0xffffffff, 0xffffffff
    ),
    /**
     * Like the plain 2000 range, these reuse the thumbnail drawable as mainRes and carry no title,
     * frame or material drawable.
     */
    GRADIENT_2502(1, 2502, R.drawable.ws_thumb_2502, R.drawable.ws_thumb_2502, 0xffffffff, 0xffffffff
    ),
    GRADIENT_2503(1, 2503, R.drawable.ws_thumb_2503, R.drawable.ws_thumb_2503, 0xffffffff, 0xffffffff
    ),
    GRADIENT_2504(1, 2504, R.drawable.ws_thumb_2504, R.drawable.ws_thumb_2504, 0xffffffff, 0xffffffff
    ),
    GRADIENT_2505(1, 2505, R.drawable.ws_thumb_2505, R.drawable.ws_thumb_2505, 0xffffffff, 0xffffffff
    ),

    /*
     * Image
     */
    IMAGE_3001(2, 3001, R.drawable.ws_thumb_3001, R.drawable.ws_thumb_3001, 0xffffffff, 0xffffffff
    ),
    /**
     * The 3000 range also uses the six-argument form, so each style shows its thumbnail as the
     * main image; only the two color arguments vary across these constants.
     */
    IMAGE_3002(2, 3002, R.drawable.ws_thumb_3002, R.drawable.ws_thumb_3002, 0xffffffff, 0xffffffff
    ),
    IMAGE_3003(2, 3003, R.drawable.ws_thumb_3003, R.drawable.ws_thumb_3003, 0xffffffff, 0xffffffff
    ),
    IMAGE_3004(2, 3004, R.drawable.ws_thumb_3004, R.drawable.ws_thumb_3004, 0x8F000000, 0xff000000
    ),
    IMAGE_3005(2, 3005, R.drawable.ws_thumb_3005, R.drawable.ws_thumb_3005, 0x8F000000, 0xff000000
    ),
    IMAGE_3006(2, 3006, R.drawable.ws_thumb_3006, R.drawable.ws_thumb_3006, 0x8F000000, 0xff000000
    ),
    IMAGE_3007(2, 3007, R.drawable.ws_thumb_3007, R.drawable.ws_thumb_3007, 0xffffffff, 0xffffffff
    ),
    IMAGE_3008(2, 3008, R.drawable.ws_thumb_3008, R.drawable.ws_thumb_3008, 0x8F000000, 0xff000000
    ),
    IMAGE_3009(2, 3009, R.drawable.ws_thumb_3009, R.drawable.ws_thumb_3009, 0x8F000000, 0xff000000
    ),
    IMAGE_3010(2, 3010, R.drawable.ws_thumb_3010, R.drawable.ws_thumb_3010, 0x8F000000, 0xff000000
    ),
    IMAGE_3101(2, 3101, R.drawable.ws_thumb_3101, R.drawable.ws_thumb_3101, 0x8F000000, 0xff000000
    ),
    IMAGE_3102(2, 3102, R.drawable.ws_thumb_3102, R.drawable.ws_thumb_3102, 0x8F000000, 0xff000000
    ),

    /*
     * Plain color
     */
    COLOR_4001(0, 4001, R.drawable.ws_thumb_4001, R.drawable.ws_main_4001, R.drawable.ws_frame_white, 0,
            0xffffffff, 0xff000000
    ),
    /**
     * Eight arguments select the frame constructor. For COLOR_4001 this gives titleBgRes 0,
     * frameRes ws_frame_white and materialRes 0, because the literal 0 in the sixth position is
     * the material argument, not a title background.
     */
    COLOR_4002(0, 4002, R.drawable.ws_thumb_4002, R.drawable.ws_main_4002, R.drawable.ws_frame_white, 0,
            0xffffffff, 0xff000000
    ),
    COLOR_4003(0, 4003, R.drawable.ws_thumb_4003, R.drawable.ws_main_4003, R.drawable.ws_frame_white, 0,
            0xffffffff, 0xff000000
    ),
    COLOR_4004(0, 4004, R.drawable.ws_thumb_4004, R.drawable.ws_main_4004, R.drawable.ws_frame_white, 0,
            0x8F000000, 0xff000000
    ),
    COLOR_4005(0, 4005, R.drawable.ws_thumb_4005, R.drawable.ws_main_4005, R.drawable.ws_frame_white, 0,
            0xffffffff, 0xff000000
    ),

    /*
     * gradient color
     */
    GRADIENT_4501(1, 4501, R.drawable.ws_thumb_4501, R.drawable.ws_main_4501, R.drawable.ws_frame_white, 0,
            0x8F000000, 0xff000000
    ),
    /**
     * Gradient styles in the 4500 range share the white frame with the plain 4000 range, and they
     * pass 0 for material as well.
     */
    GRADIENT_4502(1, 4502, R.drawable.ws_thumb_4502, R.drawable.ws_main_4502, R.drawable.ws_frame_white, 0,
            0xffffffff, 0xff000000
    ),
    GRADIENT_4503(1, 4503, R.drawable.ws_thumb_4503, R.drawable.ws_main_4503, R.drawable.ws_frame_white, 0,
            0x8F000000, 0xff000000
    ),
    GRADIENT_4504(1, 4504, R.drawable.ws_thumb_4504, R.drawable.ws_main_4504, R.drawable.ws_frame_white, 0,
            0xffffffff, 0xff000000
    ),
    GRADIENT_4505(1, 4505, R.drawable.ws_thumb_4505, R.drawable.ws_main_4505, R.drawable.ws_frame_white, 0,
            0xffffffff, 0xff000000
    ),

    /*
     * Image
     */
    IMAGE_5001(2, 5001, R.drawable.ws_thumb_5001, R.drawable.ws_main_5001, R.drawable.ws_frame_5001, 0, 0xffffffff,
            0xffffffff
    ),
    /**
     * Image styles in the 5000 range each carry their own frame drawable. Through IMAGE_5007 the
     * material argument is 0.
     */
    IMAGE_5002(2, 5002, R.drawable.ws_thumb_5002, R.drawable.ws_main_5002, R.drawable.ws_frame_5002, 0, 0xffffffff,
            0xffffffff
    ),
    IMAGE_5003(2, 5003, R.drawable.ws_thumb_5003, R.drawable.ws_main_5003, R.drawable.ws_frame_5003, 0, 0xffffffff,
            0xffffffff
    ),
    IMAGE_5004(2, 5004, R.drawable.ws_thumb_5004, R.drawable.ws_main_5004, R.drawable.ws_frame_5004, 0, 0x8F000000,
            0xff000000
    ),
    IMAGE_5005(2, 5005, R.drawable.ws_thumb_5005, R.drawable.ws_main_5005, R.drawable.ws_frame_5005, 0, 0x8F000000,
            0xff000000
    ),
    IMAGE_5006(2, 5006, R.drawable.ws_thumb_5006, R.drawable.ws_main_5006, R.drawable.ws_frame_5006, 0, 0xffffffff,
            0xff000000
    ),
    IMAGE_5007(2, 5007, R.drawable.ws_thumb_5007, R.drawable.ws_main_5007, R.drawable.ws_frame_5007, 0, 0x8F000000,
            0xff000000
    ),
    /**
     * From here to the end of the list the material slot holds a real drawable, so only these
     * three constants return a non-zero getMaterialRes.
     */
    IMAGE_5008(2, 5008, R.drawable.ws_thumb_5008, R.drawable.ws_main_5008, R.drawable.ws_frame_5008,
            R.drawable.ws_material_5008, 0x8F000000, 0xff000000
    ),
    IMAGE_5009(2, 5009, R.drawable.ws_thumb_5009, R.drawable.ws_main_5009, R.drawable.ws_frame_5009,
            R.drawable.ws_material_5009, 0x8F000000, 0xff000000
    ),
    IMAGE_5010(2, 5010, R.drawable.ws_thumb_5010, R.drawable.ws_main_5010, R.drawable.ws_frame_5010,
            R.drawable.ws_material_5010, 0xffffffff, 0xffffffff
    );

    /**
     * Group code: 0 is used for the plain color sections, 1 for gradients and 2 for images.
     */
    private final int type;
    /**
     * Lookup key in WallpaperStyleRegistry. A duplicate id in the same registry group would
     * overwrite the earlier entry.
     */
    private final int id;
    private final int thumbRes;
    private final int mainRes;
    /**
     * Non-zero only for constants built with the seven-argument constructor.
     */
    private final int titleBgRes;
    /**
     * Non-zero only for constants built with the eight-argument constructor, which is every style
     * from 4001 onward.
     */
    private final int frameRes;
    private final int materialRes;
    /**
     * Passed straight through as a packed int. Several styles share values such as 0xffffffff, so
     * the value alone does not identify a style.
     */
    private final int backgroundColor;
    private final int textColor;

    /**
     * The six-argument form stores 0 for title background, frame and material.
     */
    WallpaperStyle(int type, int id, int thumbRes, int mainRes, int backgroundColor, int textColor) {
        this(type, id, thumbRes, mainRes, 0, 0, 0, backgroundColor, textColor);
    }

    /**
     * The seven-argument form keeps the title background and zeroes frame and material.
     */
    WallpaperStyle(int type, int id, int thumbRes, int mainRes, int titleBgRes, int backgroundColor, int textColor) {
        this(type, id, thumbRes, mainRes, titleBgRes, 0, 0, backgroundColor, textColor);
    }

    /**
     * The eight-argument form fills frame and material and stores 0 for the title background, so
     * no style has both a title background and a frame.
     */
    WallpaperStyle(int type, int id, int thumbRes, int mainRes, int frameIdRes, int materialRes, int backgroundColor,
                   int textColor) {
        this(type, id, thumbRes, mainRes, 0, frameIdRes, materialRes, backgroundColor, textColor);
    }

    /**
     * All the other constructors delegate here, so the argument order must stay aligned with
     * theirs; a swapped pair of int arguments would still compile.
     */
    WallpaperStyle(int type, int id, int thumbRes, int mainRes, int titleBgRes, int frameIdRes, int materialRes,
                   int backgroundColor, int textColor) {
        this.type = type;
        this.id = id;
        this.thumbRes = thumbRes;
        this.mainRes = mainRes;
        this.titleBgRes = titleBgRes;
        this.frameRes = frameIdRes;
        this.materialRes = materialRes;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    /**
     * The getters return the values fixed at construction, and 0 comes back for any slot the
     * constant's constructor left out.
     */
    public int getFrameRes() {
        return frameRes;
    }

    public int getId() {
        return id;
    }

    public int getMainRes() {
        return mainRes;
    }

    public int getMaterialRes() {
        return materialRes;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public int getTitleBgRes() {
        return titleBgRes;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getType() {
        return type;
    }
}
