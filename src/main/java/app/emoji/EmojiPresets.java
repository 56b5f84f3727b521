/*
 * Supplies the preset emoji for the picker, each pairing a drawable resource with a string written
 * as escaped UTF-16 text. Five private builders each return a newly allocated list in a fixed
 * order. presetsForTab picks one of them by a position from 0 to 4, while tabOrder and tabIcons
 * let a tab bar show those positions in a different display order, with one icon per tab.
 * addAllPresets passes the five category lists from EmojiCategories and then all five preset lists
 * to EmojiTreeBuilder against a root node the caller supplies. Only the two static arrays persist
 * between calls; every method call rebuilds its lists from scratch.
 */
package app.emoji;

import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import app.emoji2.EmojiCategories;
import app.emoji2.EmojiNode;
import app.emoji2.EmojiTreeBuilder;

import java.util.ArrayList;
import java.util.List;

import note.reminder.notepad.notebook.R;

/**
 * 按分类提供的预设 emoji。
 */
public class EmojiPresets {

    /** tab 顺序：0=normal, 1=food, 4=weather, 2=christmas, 3=colorful */
    public static final int[] tabOrder = {0, 1, 4, 2, 3};

    /** 每个标签页用于 tab 按钮的图标（索引对应 tabOrder） */
    public static final int[] tabIcons = {
            R.drawable.emo_normal_10,
            R.drawable.emo_food_05,
            R.drawable.emo_weather_19,
            R.drawable.emo_christmas_11,
            R.drawable.emo_colorful_02
    };

    /**
     * 向树根添加所有预设 emoji：先添加 EmojiCategories 中的分类，再依次添加 normal、food、christmas、colorful、weather。
     */
    public static void addAllPresets(EmojiNode root) {
        // The same root object is passed to every one of the ten buildTree calls, and this method
        // keeps no reference to it and returns nothing, so whatever the tree ends up holding is
        // reached only through the caller's root.
        EmojiTreeBuilder.buildTree(root, EmojiCategories.firstCategory());
        EmojiTreeBuilder.buildTree(root, EmojiCategories.secondCategory());
        EmojiTreeBuilder.buildTree(root, EmojiCategories.thirdCategory());
        EmojiTreeBuilder.buildTree(root, EmojiCategories.fourthCategory());
        EmojiTreeBuilder.buildTree(root, EmojiCategories.fifthCategory());
        // The preset lists follow position order 0 through 4 as used by presetsForTab, not the
        // display order in tabOrder. Each builder call here creates a new list, so nothing is
        // shared with lists a caller got earlier from presetsForTab.
        EmojiTreeBuilder.buildTree(root, normalPresets());
        EmojiTreeBuilder.buildTree(root, foodPresets());
        EmojiTreeBuilder.buildTree(root, christmasPresets());
        EmojiTreeBuilder.buildTree(root, colorfulPresets());
        // Weather is added last here even though tabOrder shows it third. Reordering these calls
        // changes the order buildTree receives them in, while the tab bar order stays governed by
        // tabOrder alone.
        EmojiTreeBuilder.buildTree(root, weatherPresets());
    }

    /**
     * Builds the 25 entries for position 2, listed in drawable order 01 to 25.
     */
    private static List<EmojiPreset> christmasPresets() {
        // The initial capacity of 25 equals the number of add calls below, so the backing array
        // never has to grow. Adding or removing a row without updating this number only affects
        // allocation, not the returned list.
        List<EmojiPreset> list = new ArrayList<>(25);
        list.add(new EmojiPreset(R.drawable.emo_christmas_01, "\ud83d\udd6f"));
        // Rows built with the three-argument constructor pass true as an extra flag, while the
        // rest use the two-argument form. Editing such a row means keeping that third argument, or
        // the entry is built differently.
        list.add(new EmojiPreset(R.drawable.emo_christmas_02, "\ud83f\udfba", true));
        list.add(new EmojiPreset(R.drawable.emo_christmas_03, "\ud83f\udfbb", true));
        list.add(new EmojiPreset(R.drawable.emo_christmas_04, "\ud83f\udfbc", true));
        list.add(new EmojiPreset(R.drawable.emo_christmas_05, "\ud83c\udfee"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_06, "\ud83c\udf85"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_07, "\ud83c\udf6d"));
        // Some strings are a single escape and others a surrogate pair, so String.length() is 1
        // for this row and 2 for the pair rows. Code measuring these strings in chars will see
        // both lengths.
        list.add(new EmojiPreset(R.drawable.emo_christmas_08, "\u2615"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_09, "\u26c4"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_10, "\ud83e\udd84"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_11, "\ud83c\udf81"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_12, "\u2b50"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_13, "\ud83c\udf80"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_14, "\ud83e\udde4"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_15, "\ud83d\udc97"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_16, "\ud83c\udf84"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_17, "\ud83e\udde6"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_18, "\ud83c\udf6c"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_19, "\ud83c\udf49"));
        list.add(new EmojiPreset(R.drawable.emo_christmas_20, "\ud83d\udd14"));
        // Four more flagged rows, 21 through 24, sit together near the end. With 02 to 04 they
        // make seven flagged rows out of 25 in this list.
        list.add(new EmojiPreset(R.drawable.emo_christmas_21, "\ud83f\udfbd", true));
        list.add(new EmojiPreset(R.drawable.emo_christmas_22, "\ud83f\udfbe", true));
        list.add(new EmojiPreset(R.drawable.emo_christmas_23, "\ud83f\udfbf", true));
        list.add(new EmojiPreset(R.drawable.emo_christmas_24, "\ud83f\udfc0", true));
        list.add(new EmojiPreset(R.drawable.emo_christmas_25, "\u2733"));
        return list;
    }

    /**
     * Builds the 15 entries for position 3, and the capacity matches that count. Seven rows use
     * the true flag: 01, 02, 07, 08, 10, 11 and 13. Row 02's drawable doubles as this tab's icon
     * in tabIcons.
     */
    private static List<EmojiPreset> colorfulPresets() {
        List<EmojiPreset> list = new ArrayList<>(15);
        list.add(new EmojiPreset(R.drawable.emo_colorful_01, "\ud83f\udfc1", true));
        list.add(new EmojiPreset(R.drawable.emo_colorful_02, "\ud83f\udfc2", true));
        list.add(new EmojiPreset(R.drawable.emo_colorful_03, "\ud83c\udf70"));
        list.add(new EmojiPreset(R.drawable.emo_colorful_04, "\ud83c\udf3a"));
        list.add(new EmojiPreset(R.drawable.emo_colorful_05, "\ud83c\udf37"));
        list.add(new EmojiPreset(R.drawable.emo_colorful_06, "\ud83c\udf39"));
        list.add(new EmojiPreset(R.drawable.emo_colorful_07, "\ud83f\udfc3", true));
        list.add(new EmojiPreset(R.drawable.emo_colorful_08, "\ud83f\udfc4", true));
        list.add(new EmojiPreset(R.drawable.emo_colorful_09, "\ud83d\udc9d"));
        list.add(new EmojiPreset(R.drawable.emo_colorful_10, "\ud83f\udfc5", true));
        list.add(new EmojiPreset(R.drawable.emo_colorful_11, "\ud83f\udfc6", true));
        list.add(new EmojiPreset(R.drawable.emo_colorful_12, "\ud83c\udf3f"));
        list.add(new EmojiPreset(R.drawable.emo_colorful_13, "\ud83f\udfc7", true));
        list.add(new EmojiPreset(R.drawable.emo_colorful_14, "\ud83c\udf52"));
        list.add(new EmojiPreset(R.drawable.emo_colorful_15, "\ud83c\udf19"));
        return list;
    }

    /**
     * Builds the 20 entries for position 1, and the capacity matches that count. Flagged rows are
     * 06 to 09, 11, 17 and 19, seven in all. Row 05's drawable is reused as the tab icon.
     */
    private static List<EmojiPreset> foodPresets() {
        List<EmojiPreset> list = new ArrayList<>(20);
        list.add(new EmojiPreset(R.drawable.emo_food_01, "\ud83c\udf4e"));
        list.add(new EmojiPreset(R.drawable.emo_food_02, "\ud83c\udf82"));
        list.add(new EmojiPreset(R.drawable.emo_food_03, "\ud83d\udcb0"));
        list.add(new EmojiPreset(R.drawable.emo_food_04, "\ud83c\udf7c"));
        list.add(new EmojiPreset(R.drawable.emo_food_05, "\ud83c\udf55"));
        list.add(new EmojiPreset(R.drawable.emo_food_06, "\ud83f\udfb3", true));
        list.add(new EmojiPreset(R.drawable.emo_food_07, "\ud83f\udfb4", true));
        list.add(new EmojiPreset(R.drawable.emo_food_08, "\ud83f\udfb5", true));
        list.add(new EmojiPreset(R.drawable.emo_food_09, "\ud83f\udfb6", true));
        list.add(new EmojiPreset(R.drawable.emo_food_10, "\ud83e\udd64"));
        list.add(new EmojiPreset(R.drawable.emo_food_11, "\ud83f\udfb7", true));
        list.add(new EmojiPreset(R.drawable.emo_food_12, "\ud83e\udd5b"));
        list.add(new EmojiPreset(R.drawable.emo_food_13, "\ud83c\udf54"));
        list.add(new EmojiPreset(R.drawable.emo_food_14, "\ud83c\udf57"));
        list.add(new EmojiPreset(R.drawable.emo_food_15, "\ud83c\udf73"));
        list.add(new EmojiPreset(R.drawable.emo_food_16, "\ud83e\udd56"));
        list.add(new EmojiPreset(R.drawable.emo_food_17, "\ud83f\udfb8", true));
        list.add(new EmojiPreset(R.drawable.emo_food_18, "\ud83c\udf2d"));
        list.add(new EmojiPreset(R.drawable.emo_food_19, "\ud83f\udfb9", true));
        list.add(new EmojiPreset(R.drawable.emo_food_20, "\ud83e\uddc1"));
        return list;
    }

    /**
     * Builds the 42 entries for position 0, the largest list here. Only rows 21, 37 and 38 use the
     * true flag, and row 10's drawable is the first icon in tabIcons.
     */
    private static List<EmojiPreset> normalPresets() {
        List<EmojiPreset> list = new ArrayList<>(42);
        list.add(new EmojiPreset(R.drawable.emo_normal_01, "\ud83d\ude22"));
        list.add(new EmojiPreset(R.drawable.emo_normal_02, "\ud83d\ude1e"));
        list.add(new EmojiPreset(R.drawable.emo_normal_03, "\ud83d\ude26"));
        list.add(new EmojiPreset(R.drawable.emo_normal_04, "\ud83d\ude1c"));
        list.add(new EmojiPreset(R.drawable.emo_normal_05, "\ud83d\ude06"));
        list.add(new EmojiPreset(R.drawable.emo_normal_06, "\ud83d\udc93"));
        list.add(new EmojiPreset(R.drawable.emo_normal_07, "\ud83d\ude42"));
        list.add(new EmojiPreset(R.drawable.emo_normal_08, "\ud83d\udc4d"));
        list.add(new EmojiPreset(R.drawable.emo_normal_09, "\ud83d\ude01"));
        list.add(new EmojiPreset(R.drawable.emo_normal_10, "\ud83d\ude04"));
        list.add(new EmojiPreset(R.drawable.emo_normal_11, "\ud83d\ude07"));
        list.add(new EmojiPreset(R.drawable.emo_normal_12, "\ud83d\ude0a"));
        list.add(new EmojiPreset(R.drawable.emo_normal_13, "\ud83d\ude2f"));
        list.add(new EmojiPreset(R.drawable.emo_normal_14, "\ud83d\ude25"));
        list.add(new EmojiPreset(R.drawable.emo_normal_15, "\ud83d\ude10"));
        list.add(new EmojiPreset(R.drawable.emo_normal_16, "\ud83d\udd76"));
        list.add(new EmojiPreset(R.drawable.emo_normal_17, "\u2764"));
        list.add(new EmojiPreset(R.drawable.emo_normal_18, "\ud83d\udda4"));
        list.add(new EmojiPreset(R.drawable.emo_normal_19, "\u2600"));
        list.add(new EmojiPreset(R.drawable.emo_normal_20, "\ud83d\udc8b"));
        list.add(new EmojiPreset(R.drawable.emo_normal_21, "\ud83f\udfb0", true));
        list.add(new EmojiPreset(R.drawable.emo_normal_22, "\ud83d\udc25"));
        list.add(new EmojiPreset(R.drawable.emo_normal_23, "\ud83d\udc3c"));
        list.add(new EmojiPreset(R.drawable.emo_normal_24, "\ud83d\udc36"));
        list.add(new EmojiPreset(R.drawable.emo_normal_25, "\ud83c\udff5"));
        list.add(new EmojiPreset(R.drawable.emo_normal_26, "\ud83d\udd25"));
        list.add(new EmojiPreset(R.drawable.emo_normal_27, "\ud83d\udca7"));
        list.add(new EmojiPreset(R.drawable.emo_normal_28, "\ud83c\udf5f"));
        list.add(new EmojiPreset(R.drawable.emo_normal_29, "\ud83d\udca4"));
        list.add(new EmojiPreset(R.drawable.emo_normal_30, "\ud83d\udca2"));
        list.add(new EmojiPreset(R.drawable.emo_normal_31, "\ud83d\udc98"));
        list.add(new EmojiPreset(R.drawable.emo_normal_32, "\ud83d\udc40"));
        list.add(new EmojiPreset(R.drawable.emo_normal_33, "\ud83d\udc2c"));
        list.add(new EmojiPreset(R.drawable.emo_normal_34, "\ud83d\udc37"));
        list.add(new EmojiPreset(R.drawable.emo_normal_35, "\ud83c\udfb5"));
        list.add(new EmojiPreset(R.drawable.emo_normal_36, "\ud83c\udf7b"));
        list.add(new EmojiPreset(R.drawable.emo_normal_37, "\ud83f\udfb1", true));
        list.add(new EmojiPreset(R.drawable.emo_normal_38, "\ud83f\udfb2", true));
        list.add(new EmojiPreset(R.drawable.emo_normal_39, "\ud83d\udc9f"));
        list.add(new EmojiPreset(R.drawable.emo_normal_40, "\ud83d\udc46"));
        list.add(new EmojiPreset(R.drawable.emo_normal_41, "\ud83c\udf88"));
        list.add(new EmojiPreset(R.drawable.emo_normal_42, "\u2744"));
        return list;
    }

    /** 取指定位置对应的预设列表：0=normal, 1=food, 2=christmas, 3=colorful, 4=weather；其他位置返回空列表 */
    public static List<EmojiPreset> presetsForTab(int position) {
        // Any position outside 0 to 4, negatives included, falls to default. Each valid case calls
        // a builder, so two calls with the same position return distinct list objects built from
        // the same arguments. Example: display slot 2 reads tabOrder[2] = 4, so this returns
        // weatherPresets, and tabIcons[2] = emo_weather_19 is that tab's icon.
        switch (position) {
            case 0: return normalPresets();
            case 1: return foodPresets();
            case 2: return christmasPresets();  // position 2 = christmas (emo_christmas_*)
            case 3: return colorfulPresets();   // position 3 = colorful (emo_colorful_*)
            case 4: return weatherPresets();    // position 4 = weather (emo_weather_*)
            // The fallback is a new mutable ArrayList rather than null, so callers can size or
            // iterate the result without a null check.
            default: return new ArrayList<>();
        }
    }

    /**
     * Builds the 22 entries for position 4, which appears third in the tab bar because tabOrder
     * puts 4 at index 2. Flagged rows are 03, 12 and 14, and row 19's drawable is the tab icon.
     */
    private static List<EmojiPreset> weatherPresets() {
        // The capacity of 22 matches the add calls below, as the other builders' capacities match
        // theirs.
        List<EmojiPreset> list = new ArrayList<>(22);
        list.add(new EmojiPreset(R.drawable.emo_weather_01, "\u26a1"));
        list.add(new EmojiPreset(R.drawable.emo_weather_02, "\ud83c\udf1e"));
        list.add(new EmojiPreset(R.drawable.emo_weather_03, "\ud83f\udfc8", true));
        list.add(new EmojiPreset(R.drawable.emo_weather_04, "\ud83c\udf27"));
        list.add(new EmojiPreset(R.drawable.emo_weather_05, "\ud83c\udf26"));
        list.add(new EmojiPreset(R.drawable.emo_weather_06, "\ud83c\udf20"));
        list.add(new EmojiPreset(R.drawable.emo_weather_07, "\ud83d\udc26"));
        list.add(new EmojiPreset(R.drawable.emo_weather_08, "\u2601"));
        list.add(new EmojiPreset(R.drawable.emo_weather_09, "\ud83c\udf2c"));
        list.add(new EmojiPreset(R.drawable.emo_weather_10, "\ud83c\udf2b"));
        list.add(new EmojiPreset(R.drawable.emo_weather_11, "\ud83c\udf1d"));
        list.add(new EmojiPreset(R.drawable.emo_weather_12, "\ud83f\udfc9", true));
        list.add(new EmojiPreset(R.drawable.emo_weather_13, "\ud83c\udf00"));
        list.add(new EmojiPreset(R.drawable.emo_weather_14, "\ud83f\udfca", true));
        list.add(new EmojiPreset(R.drawable.emo_weather_15, "\ud83c\udf1f"));
        list.add(new EmojiPreset(R.drawable.emo_weather_16, "\u2728"));
        list.add(new EmojiPreset(R.drawable.emo_weather_17, "\ud83c\udf1b"));
        list.add(new EmojiPreset(R.drawable.emo_weather_18, "\ud83c\udf08"));
        list.add(new EmojiPreset(R.drawable.emo_weather_19, "\u26c5"));
        list.add(new EmojiPreset(R.drawable.emo_weather_20, "\u26c8"));
        list.add(new EmojiPreset(R.drawable.emo_weather_21, "\ud83c\udf29"));
        list.add(new EmojiPreset(R.drawable.emo_weather_22, "\u2614"));
        return list;
    }
}
