/*
 * Groups theme background items into seven categories and maps a single item back to its category.
 * The static initializer fills six ordered lists once, when the class loads, for category ids 0 to
 * 5; id 6 stands for an entry taken from an existing file path and has no list. categoryOf returns
 * an id in 0..6, and getTypeList turns an id back into that category's list, so the two are used
 * as a pair. The lists are shared and returned directly, and one item can sit in several of them,
 * such as COLOR9 in both the id 0 and id 1 lists.
 */
package app.emoji;

import java.util.ArrayList;
import java.util.List;

import app.common.FileUtils;

import note.reminder.notepad.notebook.R;

import app.util.BackgroundItem;

/**
 * All members are static; typeIds and typeNameRes are parallel arrays of seven entries, so index i
 * of one matches index i of the other, and each id in typeIds equals its own index.
 */
public class ThemeCatalog {
    // Internal type ids
    public static final int[] typeIds = {
            0,
            1,
            2,
            3,
            4,
            5,
            6
    };

    // Display names for type ids
    public static final int[] typeNameRes = {
            R.string.material_type_hot,
            R.string.material_type_normal,
            R.string.material_type_special,
            R.string.material_type_shop,
            R.string.material_type_festival,
            R.string.material_type_cute,
            R.string.material_type_custom
    };

    /**
     * This item is also the second entry of colorTypes, the list for id 1.
     */
    public static final BackgroundItem defaultType = BackgroundItem.COLOR51;

    // Ordered content buckets, one per type id
    private static final List<BackgroundItem> autoTypes = new ArrayList<>(12);
    /**
     * The capacities passed to these constructors are only sizing hints; the lists grow past them,
     * as autoTypes does with fifteen entries against a hint of twelve.
     */
    private static final List<BackgroundItem> colorTypes = new ArrayList<>(54);
    private static final List<BackgroundItem> schoolTypes = new ArrayList<>(39);
    private static final List<BackgroundItem> shopTypes = new ArrayList<>(15);
    private static final List<BackgroundItem> holidayTypes = new ArrayList<>(35);
    private static final List<BackgroundItem> cuteTypes = new ArrayList<>(16);

    static {
        // The insertion order below is the order getTypeList hands back, so reordering these lines
        // reorders the category. This list mixes items that also appear in other lists, and
        // categoryOf checks membership here to send such items to id 0.
        autoTypes.add(BackgroundItem.AUTO01);
        autoTypes.add(BackgroundItem.COLOR9);
        autoTypes.add(BackgroundItem.CUTE10);
        autoTypes.add(BackgroundItem.CUTE11);
        autoTypes.add(BackgroundItem.CUTE12);
        autoTypes.add(BackgroundItem.CUTE13);
        autoTypes.add(BackgroundItem.COLOR55);
        autoTypes.add(BackgroundItem.COLOR1);
        autoTypes.add(BackgroundItem.GRID3);
        autoTypes.add(BackgroundItem.GRID8);
        autoTypes.add(BackgroundItem.GRID11);
        autoTypes.add(BackgroundItem.SCHOOL6);
        autoTypes.add(BackgroundItem.SHOP2);
        autoTypes.add(BackgroundItem.SHOP11);
        autoTypes.add(BackgroundItem.SPECIAL22);

        // 56 entries: COLOR items, then GRID items, then GRADIENT items, with GRADIENT09 to
        // GRADIENT16 placed ahead of GRADIENT01 to GRADIENT08.
        colorTypes.add(BackgroundItem.COLOR9);
        colorTypes.add(BackgroundItem.COLOR51);
        colorTypes.add(BackgroundItem.COLOR1);
        colorTypes.add(BackgroundItem.COLOR2);
        colorTypes.add(BackgroundItem.COLOR3);
        colorTypes.add(BackgroundItem.COLOR4);
        colorTypes.add(BackgroundItem.COLOR10);
        colorTypes.add(BackgroundItem.COLOR5);
        colorTypes.add(BackgroundItem.COLOR6);
        colorTypes.add(BackgroundItem.COLOR7);
        colorTypes.add(BackgroundItem.COLOR8);
        colorTypes.add(BackgroundItem.COLOR52);
        colorTypes.add(BackgroundItem.COLOR53);
        colorTypes.add(BackgroundItem.COLOR54);
        colorTypes.add(BackgroundItem.COLOR55);
        colorTypes.add(BackgroundItem.COLOR56);
        colorTypes.add(BackgroundItem.COLOR57);
        colorTypes.add(BackgroundItem.COLOR58);
        colorTypes.add(BackgroundItem.COLOR59);
        colorTypes.add(BackgroundItem.GRID11);
        colorTypes.add(BackgroundItem.GRID12);
        colorTypes.add(BackgroundItem.GRID13);
        colorTypes.add(BackgroundItem.GRID14);
        colorTypes.add(BackgroundItem.GRID15);
        colorTypes.add(BackgroundItem.GRID16);
        colorTypes.add(BackgroundItem.GRID17);
        colorTypes.add(BackgroundItem.GRID18);
        colorTypes.add(BackgroundItem.GRID19);
        colorTypes.add(BackgroundItem.GRID20);
        colorTypes.add(BackgroundItem.GRID21);
        colorTypes.add(BackgroundItem.GRID1);
        colorTypes.add(BackgroundItem.GRID2);
        colorTypes.add(BackgroundItem.GRID3);
        colorTypes.add(BackgroundItem.GRID4);
        colorTypes.add(BackgroundItem.GRID5);
        colorTypes.add(BackgroundItem.GRID6);
        colorTypes.add(BackgroundItem.GRID7);
        colorTypes.add(BackgroundItem.GRID8);
        colorTypes.add(BackgroundItem.GRID9);
        colorTypes.add(BackgroundItem.GRID10);
        colorTypes.add(BackgroundItem.GRADIENT09);
        colorTypes.add(BackgroundItem.GRADIENT10);
        colorTypes.add(BackgroundItem.GRADIENT11);
        colorTypes.add(BackgroundItem.GRADIENT12);
        colorTypes.add(BackgroundItem.GRADIENT13);
        colorTypes.add(BackgroundItem.GRADIENT14);
        colorTypes.add(BackgroundItem.GRADIENT15);
        colorTypes.add(BackgroundItem.GRADIENT16);
        colorTypes.add(BackgroundItem.GRADIENT01);
        colorTypes.add(BackgroundItem.GRADIENT02);
        colorTypes.add(BackgroundItem.GRADIENT03);
        colorTypes.add(BackgroundItem.GRADIENT04);
        colorTypes.add(BackgroundItem.GRADIENT05);
        colorTypes.add(BackgroundItem.GRADIENT06);
        colorTypes.add(BackgroundItem.GRADIENT07);
        colorTypes.add(BackgroundItem.GRADIENT08);

        // 53 entries for id 2, combining SCHOOL items with SPECIAL items.
        schoolTypes.add(BackgroundItem.SCHOOL8);
        schoolTypes.add(BackgroundItem.SCHOOL9);
        schoolTypes.add(BackgroundItem.SCHOOL10);
        schoolTypes.add(BackgroundItem.SCHOOL11);
        schoolTypes.add(BackgroundItem.SCHOOL12);
        schoolTypes.add(BackgroundItem.SCHOOL13);
        schoolTypes.add(BackgroundItem.SCHOOL14);
        schoolTypes.add(BackgroundItem.SCHOOL1);
        schoolTypes.add(BackgroundItem.SCHOOL2);
        schoolTypes.add(BackgroundItem.SCHOOL3);
        schoolTypes.add(BackgroundItem.SCHOOL4);
        schoolTypes.add(BackgroundItem.SCHOOL5);
        schoolTypes.add(BackgroundItem.SCHOOL6);
        schoolTypes.add(BackgroundItem.SCHOOL7);
        schoolTypes.add(BackgroundItem.SPECIAL21);
        schoolTypes.add(BackgroundItem.SPECIAL22);
        schoolTypes.add(BackgroundItem.SPECIAL23);
        schoolTypes.add(BackgroundItem.SPECIAL24);
        schoolTypes.add(BackgroundItem.SPECIAL25);
        schoolTypes.add(BackgroundItem.SPECIAL26);
        schoolTypes.add(BackgroundItem.SPECIAL27);
        schoolTypes.add(BackgroundItem.SPECIAL28);
        schoolTypes.add(BackgroundItem.SPECIAL29);
        schoolTypes.add(BackgroundItem.SPECIAL30);
        schoolTypes.add(BackgroundItem.SPECIAL31);
        schoolTypes.add(BackgroundItem.SPECIAL32);
        schoolTypes.add(BackgroundItem.SPECIAL33);
        schoolTypes.add(BackgroundItem.SPECIAL34);
        schoolTypes.add(BackgroundItem.SPECIAL35);
        schoolTypes.add(BackgroundItem.SPECIAL36);
        schoolTypes.add(BackgroundItem.SPECIAL37);
        schoolTypes.add(BackgroundItem.SPECIAL38);
        schoolTypes.add(BackgroundItem.SPECIAL39);
        schoolTypes.add(BackgroundItem.SPECIAL1);
        schoolTypes.add(BackgroundItem.SPECIAL2);
        schoolTypes.add(BackgroundItem.SPECIAL3);
        schoolTypes.add(BackgroundItem.SPECIAL4);
        schoolTypes.add(BackgroundItem.SPECIAL5);
        schoolTypes.add(BackgroundItem.SPECIAL6);
        schoolTypes.add(BackgroundItem.SPECIAL7);
        schoolTypes.add(BackgroundItem.SPECIAL8);
        schoolTypes.add(BackgroundItem.SPECIAL9);
        schoolTypes.add(BackgroundItem.SPECIAL10);
        schoolTypes.add(BackgroundItem.SPECIAL11);
        schoolTypes.add(BackgroundItem.SPECIAL12);
        schoolTypes.add(BackgroundItem.SPECIAL13);
        schoolTypes.add(BackgroundItem.SPECIAL14);
        schoolTypes.add(BackgroundItem.SPECIAL15);
        schoolTypes.add(BackgroundItem.SPECIAL16);
        schoolTypes.add(BackgroundItem.SPECIAL17);
        schoolTypes.add(BackgroundItem.SPECIAL18);
        schoolTypes.add(BackgroundItem.SPECIAL19);
        schoolTypes.add(BackgroundItem.SPECIAL20);

        // 15 entries for id 3; SHOP11 to SHOP15 come before SHOP1 to SHOP10.
        shopTypes.add(BackgroundItem.SHOP11);
        shopTypes.add(BackgroundItem.SHOP12);
        shopTypes.add(BackgroundItem.SHOP13);
        shopTypes.add(BackgroundItem.SHOP14);
        shopTypes.add(BackgroundItem.SHOP15);
        shopTypes.add(BackgroundItem.SHOP1);
        shopTypes.add(BackgroundItem.SHOP2);
        shopTypes.add(BackgroundItem.SHOP3);
        shopTypes.add(BackgroundItem.SHOP4);
        shopTypes.add(BackgroundItem.SHOP5);
        shopTypes.add(BackgroundItem.SHOP6);
        shopTypes.add(BackgroundItem.SHOP7);
        shopTypes.add(BackgroundItem.SHOP8);
        shopTypes.add(BackgroundItem.SHOP9);
        shopTypes.add(BackgroundItem.SHOP10);

        // 30 entries for id 4, in a fixed order that is not numeric.
        holidayTypes.add(BackgroundItem.HOLIDAY23);
        holidayTypes.add(BackgroundItem.HOLIDAY24);
        holidayTypes.add(BackgroundItem.HOLIDAY25);
        holidayTypes.add(BackgroundItem.HOLIDAY26);
        holidayTypes.add(BackgroundItem.HOLIDAY27);
        holidayTypes.add(BackgroundItem.HOLIDAY28);
        holidayTypes.add(BackgroundItem.HOLIDAY29);
        holidayTypes.add(BackgroundItem.HOLIDAY30);
        holidayTypes.add(BackgroundItem.HOLIDAY12);
        holidayTypes.add(BackgroundItem.HOLIDAY14);
        holidayTypes.add(BackgroundItem.HOLIDAY15);
        holidayTypes.add(BackgroundItem.HOLIDAY18);
        holidayTypes.add(BackgroundItem.HOLIDAY19);
        holidayTypes.add(BackgroundItem.HOLIDAY20);
        holidayTypes.add(BackgroundItem.HOLIDAY21);
        holidayTypes.add(BackgroundItem.HOLIDAY22);
        holidayTypes.add(BackgroundItem.HOLIDAY1);
        holidayTypes.add(BackgroundItem.HOLIDAY2);
        holidayTypes.add(BackgroundItem.HOLIDAY13);
        holidayTypes.add(BackgroundItem.HOLIDAY16);
        holidayTypes.add(BackgroundItem.HOLIDAY17);
        holidayTypes.add(BackgroundItem.HOLIDAY3);
        holidayTypes.add(BackgroundItem.HOLIDAY4);
        holidayTypes.add(BackgroundItem.HOLIDAY5);
        holidayTypes.add(BackgroundItem.HOLIDAY6);
        holidayTypes.add(BackgroundItem.HOLIDAY7);
        holidayTypes.add(BackgroundItem.HOLIDAY8);
        holidayTypes.add(BackgroundItem.HOLIDAY9);
        holidayTypes.add(BackgroundItem.HOLIDAY10);
        holidayTypes.add(BackgroundItem.HOLIDAY11);

        // 18 entries for id 5, CUTE10 to CUTE27 in numeric order.
        cuteTypes.add(BackgroundItem.CUTE10);
        cuteTypes.add(BackgroundItem.CUTE11);
        cuteTypes.add(BackgroundItem.CUTE12);
        cuteTypes.add(BackgroundItem.CUTE13);
        cuteTypes.add(BackgroundItem.CUTE14);
        cuteTypes.add(BackgroundItem.CUTE15);
        cuteTypes.add(BackgroundItem.CUTE16);
        cuteTypes.add(BackgroundItem.CUTE17);
        cuteTypes.add(BackgroundItem.CUTE18);
        cuteTypes.add(BackgroundItem.CUTE19);
        cuteTypes.add(BackgroundItem.CUTE20);
        cuteTypes.add(BackgroundItem.CUTE21);
        cuteTypes.add(BackgroundItem.CUTE22);
        cuteTypes.add(BackgroundItem.CUTE23);
        cuteTypes.add(BackgroundItem.CUTE24);
        cuteTypes.add(BackgroundItem.CUTE25);
        cuteTypes.add(BackgroundItem.CUTE26);
        cuteTypes.add(BackgroundItem.CUTE27);
    }

    // Pick the type id that owns a theme item; a usable custom path maps to the custom type
    public static int categoryOf(BackgroundItem item, String name, int stickerFrameId) {
        // Starts at 0, which is also the result for a null item and for any type code the switch
        // does not list.
        int category = 0;
        // A name that FileUtils reports as existing overrides the item entirely, so the result is
        // 6 even when item is non-null.
        if (!FileUtils.exists(name)) {
            // With no existing file and a null item, nothing else is checked and 0 is returned.
            if (item != null) {
                // Several type codes share one category: 1, 6 and 8 give 1; 3 and 5 give 2; 4
                // gives 3; 7 gives 4; 9 gives 5. Any other code, such as 0 or 2, leaves category
                // at 0.
                switch (item.getTypeCode()) {
                    case 1:
                    case 6:
                    case 8:
                        category = 1;
                        break;
                    case 3:
                    case 5:
                        category = 2;
                        break;
                    case 4:
                        category = 3;
                        break;
                    case 7:
                        category = 4;
                        break;
                    case 9:
                        category = 5;
                        break;
                }
                // This check runs after the switch, so it overrides the switch result. An item
                // listed in autoTypes goes to id 0 only when stickerFrameId is 0. For example, an
                // item with type code 4 gives 3; if that item is also in autoTypes, a
                // stickerFrameId of 0 changes the result to 0, while any non-zero stickerFrameId
                // keeps 3.
                if (autoTypes.contains(item) && stickerFrameId == 0) {
                    category = 0;
                }
            }
        } else {
            // This is the custom id; getTypeList has no list for it and returns an empty one.
            category = 6;
        }
        // The result is always in 0..6, so it is a valid index into typeIds and typeNameRes.
        return category;
    }

    /**
     * Returns the shared static list itself rather than a copy, so a caller that adds or removes
     * entries changes the catalog for every later caller.
     */
    public static List<BackgroundItem> getTypeList(int typeId) {
        // Ids are matched here one by one against the values in typeIds, so this mapping must stay
        // in step with that array and with typeNameRes.
        if (typeId == 0) {
            return autoTypes;
        } else if (typeId == 1) {
            return colorTypes;
        } else if (typeId == 2) {
            return schoolTypes;
        } else if (typeId == 3) {
            return shopTypes;
        } else if (typeId == 4) {
            return holidayTypes;
        } else if (typeId == 5) {
            return cuteTypes;
        }
        // Id 6 and any out-of-range id, including negative ones, end here; a new empty list is
        // built on each call, so changes to it affect nothing else.
        return new ArrayList<>();
    }
}
