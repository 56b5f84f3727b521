/*
 * Lists the built-in note covers as enum constants and serves them by their stored id. A static
 * block fills byId from values(), and findById and fromId look covers up in it. The getters then
 * hand out each constant's resources, colours and layer paths. One static flag, set through
 * setLightMode and read at call time, changes the resource, background colour and text colour of
 * the type-0 cover. Most getters are plain aliases that return one of the constructor fields
 * unchanged.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

import app.emoji.ThemeCatalog;

import note.reminder.notepad.notebook.R;

/**
 * The note covers. Each has a stored id (notes.cover_id), a type code (0 auto, 1 plain colour,
 * 3 school, 4 shop, 5 special, 6 tiled image, 7 holiday, 8 gradient drawable, 9 cute), a base
 * resource (a colour, or the gradient drawable for type 8), an optional frame drawable, up to three
 * downloadable image layers (main, middle, top; names that MediaScanIndex resolves) and a text
 * colour. AUTO01 follows the app's light or dark appearance.
 */
public enum BackgroundItem {
    /**
     * The only type-0 cover, and so the only constant that lightMode affects. Its resource and two
     * colours here are the values used while lightMode is false.
     */
    AUTO01(0, 0, R.color.cover_auto, 0, null, null, null, 0xFFFFFFFF, 0xFF333333),
    /**
     * Plain colour covers: type 1, a colour resource as base, no frame and no image layers. Their
     * ids run from 1 to 10 and then from 51 to 59.
     */
    COLOR1(1, 1, R.color.cover_color1, 0, null, null, null, 0xFFF9E0E0, 0xFF333333),
    COLOR2(2, 1, R.color.cover_color2, 0, null, null, null, 0xFFD4DFF9, 0xFF333333),
    COLOR3(3, 1, R.color.cover_color3, 0, null, null, null, 0xFFE5F9C7, 0xFF333333),
    COLOR4(4, 1, R.color.cover_color4, 0, null, null, null, 0xFFF9E0F6, 0xFF333333),
    COLOR5(5, 1, R.color.cover_color5, 0, null, null, null, 0xFFD4F9F3, 0xFF333333),
    COLOR6(6, 1, R.color.cover_color6, 0, null, null, null, 0xFFF9E2C7, 0xFF333333),
    COLOR7(7, 1, R.color.cover_color7, 0, null, null, null, 0xFFE7E0F9, 0xFF333333),
    COLOR8(8, 1, R.color.cover_color8, 0, null, null, null, 0xFFD6F9D4, 0xFF333333),
    COLOR9(9, 1, R.color.cover_color9, 0, null, null, null, 0xFFF9C7D8, 0xFF333333),
    COLOR10(10, 1, R.color.cover_color10, 0, null, null, null, 0xFFE0F0F9, 0xFF333333),
    /**
     * Ids jump from 10 to 51 here. Lookups match the stored id, not the position in the enum, so
     * neither the gap nor the order of the constants affects which cover a stored id finds.
     */
    COLOR51(51, 1, R.color.cover_color51, 0, null, null, null, 0xFFF6F9D4, 0xFF333333),
    COLOR52(52, 1, R.color.cover_color52, 0, null, null, null, 0xFFEFC7F9, 0xFF333333),
    COLOR53(53, 1, R.color.cover_color53, 0, null, null, null, 0xFFE0F9ED, 0xFF333333),
    COLOR54(54, 1, R.color.cover_color54, 0, null, null, null, 0xFFF9DCD4, 0xFF333333),
    COLOR55(55, 1, R.color.cover_color55, 0, null, null, null, 0xFFC7CCF9, 0xFF333333),
    /**
     * COLOR56 to COLOR59 are the plain covers whose text colour is 0xFFFFFFFF instead of
     * 0xFF333333.
     */
    COLOR56(56, 1, R.color.cover_color56, 0, null, null, null, 0xFF3A5928, 0xFFFFFFFF),
    COLOR57(57, 1, R.color.cover_color57, 0, null, null, null, 0xFF592848, 0xFFFFFFFF),
    COLOR58(58, 1, R.color.cover_color58, 0, null, null, null, 0xFF285759, 0xFFFFFFFF),
    COLOR59(59, 1, R.color.cover_color59, 0, null, null, null, 0xFF594C28, 0xFFFFFFFF),
    /**
     * Gradient covers, ids 801 to 816: type 8, where resId names a drawable rather than a colour.
     * getResId and its aliases therefore return a drawable id for these covers and a colour id for
     * all the others.
     */
    GRADIENT01(801, 8, R.drawable.cover_gradient01, 0, null, null, null, 0xFFDAF2A9, 0xFF333333),
    GRADIENT02(802, 8, R.drawable.cover_gradient02, 0, null, null, null, 0xFFF2A9F0, 0xFF333333),
    GRADIENT03(803, 8, R.drawable.cover_gradient03, 0, null, null, null, 0xFFA9F2DF, 0xFF333333),
    GRADIENT04(804, 8, R.drawable.cover_gradient04, 0, null, null, null, 0xFFF2C9A9, 0xFF333333),
    GRADIENT05(805, 8, R.drawable.cover_gradient05, 0, null, null, null, 0xFFB4A9F2, 0xFF333333),
    GRADIENT06(806, 8, R.drawable.cover_gradient06, 0, null, null, null, 0xFFB3F2A9, 0xFF333333),
    GRADIENT07(807, 8, R.drawable.cover_gradient07, 0, null, null, null, 0xFFF2A9C8, 0xFF333333),
    GRADIENT08(808, 8, R.drawable.cover_gradient08, 0, null, null, null, 0xFFA9DEF2, 0xFF333333),
    GRADIENT09(809, 8, R.drawable.cover_gradient09, 0, null, null, null, 0xFFF2F1A9, 0xFF333333),
    GRADIENT10(810, 8, R.drawable.cover_gradient10, 0, null, null, null, 0xFFDBA9F2, 0xFF333333),
    GRADIENT11(811, 8, R.drawable.cover_gradient11, 0, null, null, null, 0xFFA9F2C6, 0xFF333333),
    GRADIENT12(812, 8, R.drawable.cover_gradient12, 0, null, null, null, 0xFFF2B1A9, 0xFF333333),
    GRADIENT13(813, 8, R.drawable.cover_gradient13, 0, null, null, null, 0xFFA9B6F2, 0xFF333333),
    GRADIENT14(814, 8, R.drawable.cover_gradient14, 0, null, null, null, 0xFFCBF2A9, 0xFF333333),
    GRADIENT15(815, 8, R.drawable.cover_gradient15, 0, null, null, null, 0xFFF2A9E1, 0xFF333333),
    GRADIENT16(816, 8, R.drawable.cover_gradient16, 0, null, null, null, 0xFFA9F2EE, 0xFF333333),
    /**
     * Tiled covers, ids 601 to 621: type 6, with a colour base and only a main image layer.
     * Example: GRID1 has base R.color.cover_grid1, main layer cover/grid/grid1.png, background
     * 0xFFF4F9E0 and text 0xFF333333.
     */
    GRID1(601, 6, R.color.cover_grid1, 0, "cover/grid/grid1.png", null, null, 0xFFF4F9E0, 0xFF333333),
    GRID2(602, 6, R.color.cover_grid2, 0, "cover/grid/grid2.png", null, null, 0xFFF6D4F9, 0xFF333333),
    GRID3(603, 6, R.color.cover_grid3, 0, "cover/grid/grid3.png", null, null, 0xFFC7F9E6, 0xFF333333),
    GRID4(604, 6, R.color.cover_grid4, 0, "cover/grid/grid4.png", null, null, 0xFFF9E9E0, 0xFF333333),
    GRID5(605, 6, R.color.cover_grid5, 0, "cover/grid/grid5.png", null, null, 0xFFD5D4F9, 0xFF333333),
    GRID6(606, 6, R.color.cover_grid6, 0, "cover/grid/grid6.png", null, null, 0xFFD4F9C7, 0xFF333333),
    GRID7(607, 6, R.color.cover_grid7, 0, "cover/grid/grid7.png", null, null, 0xFFF9E0EE, 0xFF333333),
    GRID8(608, 6, R.color.cover_grid8, 0, "cover/grid/grid8.png", null, null, 0xFFD4F3F9, 0xFF333333),
    GRID9(609, 6, R.color.cover_grid9, 0, "cover/grid/grid9.png", null, null, 0xFFF9F3C7, 0xFF333333),
    GRID10(610, 6, R.color.cover_grid10, 0, "cover/grid/grid10.png", null, null, 0xFFEFE0F9, 0xFF333333),
    GRID11(611, 6, R.color.cover_grid11, 0, "cover/grid/grid11.png", null, null, 0xFFD4F9DE, 0xFF333333),
    GRID12(612, 6, R.color.cover_grid12, 0, "cover/grid/grid12.png", null, null, 0xFFF9C7C8, 0xFF333333),
    GRID13(613, 6, R.color.cover_grid13, 0, "cover/grid/grid13.png", null, null, 0xFFE0E8F9, 0xFF333333),
    GRID14(614, 6, R.color.cover_grid14, 0, "cover/grid/grid14.png", null, null, 0xFFEAF9D4, 0xFF333333),
    GRID15(615, 6, R.color.cover_grid15, 0, "cover/grid/grid15.png", null, null, 0xFFF9C7F4, 0xFF333333),
    GRID16(616, 6, R.color.cover_grid16, 0, "cover/grid/grid16.png", null, null, 0xFFE0F9F5, 0xFF333333),
    GRID17(617, 6, R.color.cover_grid17, 0, "cover/grid/grid17.png", null, null, 0xFFF9E8D4, 0xFF333333),
    GRID18(618, 6, R.color.cover_grid18, 0, "cover/grid/grid18.png", null, null, 0xFFD3C7F9, 0xFF333333),
    GRID19(619, 6, R.color.cover_grid19, 0, "cover/grid/grid19.png", null, null, 0xFFE2F9E0, 0xFF333333),
    GRID20(620, 6, R.color.cover_grid20, 0, "cover/grid/grid20.png", null, null, 0xFFF9D4E1, 0xFF333333),
    GRID21(621, 6, R.color.cover_grid21, 0, "cover/grid/grid21.png", null, null, 0xFFC7E7F9, 0xFF333333),
    /**
     * School covers, ids 301 to 314: the main and top layers are set and the middle layer is null,
     * for example cover/school/school1.png under cover/school/school1_top.png.
     */
    SCHOOL1(301, 3, R.color.cover_school1, 0, "cover/school/school1.png", null, "cover/school/school1_top.png", 0xFFE0F2F9, 0xFF333333),
    SCHOOL2(302, 3, R.color.cover_school2, 0, "cover/school/school2.png", null, "cover/school/school2_top.png", 0xFFF9F9D4, 0xFF333333),
    SCHOOL3(303, 3, R.color.cover_school3, 0, "cover/school/school3.png", null, "cover/school/school3_top.png", 0xFFEBC7F9, 0xFF333333),
    SCHOOL4(304, 3, R.color.cover_school4, 0, "cover/school/school4.png", null, "cover/school/school4_top.png", 0xFFE0F9EB, 0xFF333333),
    SCHOOL5(305, 3, R.color.cover_school5, 0, "cover/school/school5.png", null, "cover/school/school5_top.png", 0xFFF9D9D4, 0xFF333333),
    SCHOOL6(306, 3, R.color.cover_school6, 0, "cover/school/school6.png", null, "cover/school/school6_top.png", 0xFFC7CFF9, 0xFF333333),
    SCHOOL7(307, 3, R.color.cover_school7, 0, "cover/school/school7.png", null, "cover/school/school7_top.png", 0xFFECF9E0, 0xFF333333),
    SCHOOL8(308, 3, R.color.cover_school8, 0, "cover/school/school8.png", null, "cover/school/school8_top.png", 0xFFF9D4F0, 0xFF333333),
    SCHOOL9(309, 3, R.color.cover_school9, 0, "cover/school/school9.png", null, "cover/school/school9_top.png", 0xFFC7F9F8, 0xFF333333),
    SCHOOL10(310, 3, R.color.cover_school10, 0, "cover/school/school10.png", null, "cover/school/school10_top.png", 0xFFF9F1E0, 0xFF333333),
    SCHOOL11(311, 3, R.color.cover_school11, 0, "cover/school/school11.png", null, "cover/school/school11_top.png", 0xFFE2D4F9, 0xFF333333),
    SCHOOL12(312, 3, R.color.cover_school12, 0, "cover/school/school12.png", null, "cover/school/school12_top.png", 0xFFC7F9CC, 0xFF333333),
    SCHOOL13(313, 3, R.color.cover_school13, 0, "cover/school/school13.png", null, "cover/school/school13_top.png", 0xFFF9E0E5, 0xFF333333),
    SCHOOL14(314, 3, R.color.cover_school14, 0, "cover/school/school14.png", null, "cover/school/school14_top.png", 0xFFD4E6F9, 0xFF333333),
    /**
     * Special covers, ids 501 to 539: type 5, with a main layer only.
     */
    SPECIAL1(501, 5, R.color.cover_special1, 0, "cover/special/special1.png", null, null, 0xFFE0F9E3, 0xFF333333),
    SPECIAL2(502, 5, R.color.cover_special2, 0, "cover/special/special2.png", null, null, 0xFFF9D4DB, 0xFF333333),
    SPECIAL3(503, 5, R.color.cover_special3, 0, "cover/special/special3.png", null, null, 0xFFC7E0F9, 0xFF333333),
    SPECIAL4(504, 5, R.color.cover_special4, 0, "cover/special/special4.png", null, null, 0xFFF4F9E0, 0xFF333333),
    SPECIAL5(505, 5, R.color.cover_special5, 0, "cover/special/special5.png", null, null, 0xFFF7D4F9, 0xFF333333),
    SPECIAL6(506, 5, R.color.cover_special6, 0, "cover/special/special6.png", null, null, 0xFFC7F9E7, 0xFF333333),
    SPECIAL7(507, 5, R.color.cover_special7, 0, "cover/special/special7.png", null, null, 0xFFF9E9E0, 0xFF333333),
    SPECIAL8(508, 5, R.color.cover_special8, 0, "cover/special/special8.png", null, null, 0xFFD6D4F9, 0xFF333333),
    SPECIAL9(509, 5, R.color.cover_special9, 0, "cover/special/special9.png", null, null, 0xFFD3F9C7, 0xFF333333),
    SPECIAL10(510, 5, R.color.cover_special10, 0, "cover/special/special10.png", null, null, 0xFFF9E0EE, 0xFF333333),
    SPECIAL11(511, 5, R.color.cover_special11, 0, "cover/special/special11.png", null, null, 0xFFD4F3F9, 0xFF333333),
    SPECIAL12(512, 5, R.color.cover_special12, 0, "cover/special/special12.png", null, null, 0xFFF9F4C7, 0xFF333333),
    SPECIAL13(513, 5, R.color.cover_special13, 0, "cover/special/special13.png", null, null, 0xFFEFE0F9, 0xFF333333),
    SPECIAL14(514, 5, R.color.cover_special14, 0, "cover/special/special14.png", null, null, 0xFFD4F9DF, 0xFF333333),
    SPECIAL15(515, 5, R.color.cover_special15, 0, "cover/special/special15.png", null, null, 0xFFF9C8C7, 0xFF333333),
    SPECIAL16(516, 5, R.color.cover_special16, 0, "cover/special/special16.png", null, null, 0xFFE0E7F9, 0xFF333333),
    SPECIAL17(517, 5, R.color.cover_special17, 0, "cover/special/special17.png", null, null, 0xFFE9F9D4, 0xFF333333),
    SPECIAL18(518, 5, R.color.cover_special18, 0, "cover/special/special18.png", null, null, 0xFFF9C7F2, 0xFF333333),
    SPECIAL19(519, 5, R.color.cover_special19, 0, "cover/special/special19.png", null, null, 0xFFE0F9F6, 0xFF333333),
    SPECIAL20(520, 5, R.color.cover_special20, 0, "cover/special/special20.png", null, null, 0xFFF9E9D4, 0xFF333333),
    SPECIAL21(521, 5, R.color.cover_special21, 0, "cover/special/special21.png", null, null, 0xFFD5C7F9, 0xFF333333),
    SPECIAL22(522, 5, R.color.cover_special22, 0, "cover/special/special22.png", null, null, 0xFFE1F9E0, 0xFF333333),
    SPECIAL23(523, 5, R.color.cover_special23, 0, "cover/special/special23.png", null, null, 0xFFF9D4E0, 0xFF333333),
    SPECIAL24(524, 5, R.color.cover_special24, 0, "cover/special/special24.png", null, null, 0xFFC7E6F9, 0xFF333333),
    SPECIAL25(525, 5, R.color.cover_special25, 0, "cover/special/special25.png", null, null, 0xFFF7F9E0, 0xFF333333),
    SPECIAL26(526, 5, R.color.cover_special26, 0, "cover/special/special26.png", null, null, 0xFFF2D4F9, 0xFF333333),
    SPECIAL27(527, 5, R.color.cover_special27, 0, "cover/special/special27.png", null, null, 0xFFC7F9E1, 0xFF333333),
    SPECIAL28(528, 5, R.color.cover_special28, 0, "cover/special/special28.png", null, null, 0xFFF9E6E0, 0xFF333333),
    SPECIAL29(529, 5, R.color.cover_special29, 0, "cover/special/special29.png", null, null, 0xFFD4D7F9, 0xFF333333),
    SPECIAL30(530, 5, R.color.cover_special30, 0, "cover/special/special30.png", null, null, 0xFFDAF9C7, 0xFF333333),
    SPECIAL31(531, 5, R.color.cover_special31, 0, "cover/special/special31.png", null, null, 0xFFF9E0F1, 0xFF333333),
    SPECIAL32(532, 5, R.color.cover_special32, 0, "cover/special/special32.png", null, null, 0xFFD4F7F9, 0xFF333333),
    SPECIAL33(533, 5, R.color.cover_special33, 0, "cover/special/special33.png", null, null, 0xFFF9EEC7, 0xFF333333),
    SPECIAL34(534, 5, R.color.cover_special34, 0, "cover/special/special34.png", null, null, 0xFFECE0F9, 0xFF333333),
    SPECIAL35(535, 5, R.color.cover_special35, 0, "cover/special/special35.png", null, null, 0xFFD4F9DB, 0xFF333333),
    SPECIAL36(536, 5, R.color.cover_special36, 0, "cover/special/special36.png", null, null, 0xFFF9C7CD, 0xFF333333),
    SPECIAL37(537, 5, R.color.cover_special37, 0, "cover/special/special37.png", null, null, 0xFFE0EBF9, 0xFF333333),
    SPECIAL38(538, 5, R.color.cover_special38, 0, "cover/special/special38.png", null, null, 0xFFEEF9D4, 0xFF333333),
    SPECIAL39(539, 5, R.color.cover_special39, 0, "cover/special/special39.png", null, null, 0xFFF9C7F9, 0xFF333333),
    /**
     * Shop covers, ids 401 to 415: main and middle layers, no top layer.
     */
    SHOP1(401, 4, R.color.cover_shop1, 0, "cover/shop/shop1.png", "cover/shop/shop1_mid.png", null, 0xFFF9ECE0, 0xFF333333),
    SHOP2(402, 4, R.color.cover_shop2, 0, "cover/shop/shop2.png", "cover/shop/shop2_mid.png", null, 0xFFDBD4F9, 0xFF333333),
    SHOP3(403, 4, R.color.cover_shop3, 0, "cover/shop/shop3.png", "cover/shop/shop3_mid.png", null, 0xFFCDF9C7, 0xFF333333),
    SHOP4(404, 4, R.color.cover_shop4, 0, "cover/shop/shop4.png", "cover/shop/shop4_mid.png", null, 0xFFF9E0EA, 0xFF333333),
    SHOP5(405, 4, R.color.cover_shop5, 0, "cover/shop/shop5.png", "cover/shop/shop5_mid.png", null, 0xFFD4EEF9, 0xFF333333),
    SHOP6(406, 4, R.color.cover_shop6, 0, "cover/shop/shop6.png", "cover/shop/shop6_mid.png", null, 0xFFF8F9C7, 0xFF333333),
    SHOP7(407, 4, R.color.cover_shop7, 0, "cover/shop/shop7.png", "cover/shop/shop7_mid.png", null, 0xFFF3E0F9, 0xFF333333),
    SHOP8(408, 4, R.color.cover_shop8, 0, "cover/shop/shop8.png", "cover/shop/shop8_mid.png", null, 0xFFD4F9E4, 0xFF333333),
    SHOP9(409, 4, R.color.cover_shop9, 0, "cover/shop/shop9.png", "cover/shop/shop9_mid.png", null, 0xFFF9CFC7, 0xFF333333),
    SHOP10(410, 4, R.color.cover_shop10, 0, "cover/shop/shop10.png", "cover/shop/shop10_mid.png", null, 0xFFE0E4F9, 0xFF333333),
    SHOP11(411, 4, R.color.cover_shop11, 0, "cover/shop/shop11.png", "cover/shop/shop11_mid.png", null, 0xFFE4F9D4, 0xFF333333),
    SHOP12(412, 4, R.color.cover_shop12, 0, "cover/shop/shop12.png", "cover/shop/shop12_mid.png", null, 0xFFF9C7EC, 0xFF333333),
    SHOP13(413, 4, R.color.cover_shop13, 0, "cover/shop/shop13.png", "cover/shop/shop13_mid.png", null, 0xFFE0F9F9, 0xFF333333),
    SHOP14(414, 4, R.color.cover_shop14, 0, "cover/shop/shop14.png", "cover/shop/shop14_mid.png", null, 0xFFF9EED4, 0xFF333333),
    SHOP15(415, 4, R.color.cover_shop15, 0, "cover/shop/shop15.png", "cover/shop/shop15_mid.png", null, 0xFFDBC7F9, 0xFF333333),
    /**
     * Holiday covers, ids 701 to 730, are the only ones with all three image layers; HOLIDAY1 uses
     * holiday1.png, holiday1_mid.png and holiday1_top.png.
     */
    HOLIDAY1(701, 7, R.color.cover_holiday1, 0, "cover/holiday/holiday1.png", "cover/holiday/holiday1_mid.png", "cover/holiday/holiday1_top.png", 0xFFF9E0E8, 0xFF333333),
    HOLIDAY2(702, 7, R.color.cover_holiday2, 0, "cover/holiday/holiday2.png", "cover/holiday/holiday2_mid.png", "cover/holiday/holiday2_top.png", 0xFFD4EAF9, 0xFF333333),
    HOLIDAY3(703, 7, R.color.cover_holiday3, 0, "cover/holiday/holiday3.png", "cover/holiday/holiday3_mid.png", "cover/holiday/holiday3_top.png", 0xFFF4F9C7, 0xFF333333),
    HOLIDAY4(704, 7, R.color.cover_holiday4, 0, "cover/holiday/holiday4.png", "cover/holiday/holiday4_mid.png", "cover/holiday/holiday4_top.png", 0xFFF5E0F9, 0xFF333333),
    HOLIDAY5(705, 7, R.color.cover_holiday5, 0, "cover/holiday/holiday5.png", "cover/holiday/holiday5_mid.png", "cover/holiday/holiday5_top.png", 0xFFD4F9E8, 0xFF333333),
    HOLIDAY6(706, 7, R.color.cover_holiday6, 0, "cover/holiday/holiday6.png", "cover/holiday/holiday6_mid.png", "cover/holiday/holiday6_top.png", 0xFFF9D3C7, 0xFF333333),
    HOLIDAY7(707, 7, R.color.cover_holiday7, 0, "cover/holiday/holiday7.png", "cover/holiday/holiday7_mid.png", "cover/holiday/holiday7_top.png", 0xFFE0E2F9, 0xFF333333),
    HOLIDAY8(708, 7, R.color.cover_holiday8, 0, "cover/holiday/holiday8.png", "cover/holiday/holiday8_mid.png", "cover/holiday/holiday8_top.png", 0xFFE1F9D4, 0xFF333333),
    HOLIDAY9(709, 7, R.color.cover_holiday9, 0, "cover/holiday/holiday9.png", "cover/holiday/holiday9_mid.png", "cover/holiday/holiday9_top.png", 0xFFF9C7E7, 0xFF333333),
    HOLIDAY10(710, 7, R.color.cover_holiday10, 0, "cover/holiday/holiday10.png", "cover/holiday/holiday10_mid.png", "cover/holiday/holiday10_top.png", 0xFFE0F8F9, 0xFF333333),
    HOLIDAY11(711, 7, R.color.cover_holiday11, 0, "cover/holiday/holiday11.png", "cover/holiday/holiday11_mid.png", "cover/holiday/holiday11_top.png", 0xFFF9F1D4, 0xFF333333),
    HOLIDAY12(712, 7, R.color.cover_holiday12, 0, "cover/holiday/holiday12.png", "cover/holiday/holiday12_mid.png", "cover/holiday/holiday12_top.png", 0xFFE0C7F9, 0xFF333333),
    HOLIDAY13(713, 7, R.color.cover_holiday13, 0, "cover/holiday/holiday13.png", "cover/holiday/holiday13_mid.png", "cover/holiday/holiday13_top.png", 0xFFE0F9E5, 0xFF333333),
    HOLIDAY14(714, 7, R.color.cover_holiday14, 0, "cover/holiday/holiday14.png", "cover/holiday/holiday14_mid.png", "cover/holiday/holiday14_top.png", 0xFFF9D4D7, 0xFF333333),
    HOLIDAY15(715, 7, R.color.cover_holiday15, 0, "cover/holiday/holiday15.png", "cover/holiday/holiday15_mid.png", "cover/holiday/holiday15_top.png", 0xFFC7DBF9, 0xFF333333),
    HOLIDAY16(716, 7, R.color.cover_holiday16, 0, "cover/holiday/holiday16.png", "cover/holiday/holiday16_mid.png", "cover/holiday/holiday16_top.png", 0xFFF1F9E0, 0xFF333333),
    HOLIDAY17(717, 7, R.color.cover_holiday17, 0, "cover/holiday/holiday17.png", "cover/holiday/holiday17_mid.png", "cover/holiday/holiday17_top.png", 0xFFF9D4F8, 0xFF333333),
    HOLIDAY18(718, 7, R.color.cover_holiday18, 0, "cover/holiday/holiday18.png", "cover/holiday/holiday18_mid.png", "cover/holiday/holiday18_top.png", 0xFFC7F9EC, 0xFF333333),
    HOLIDAY19(719, 7, R.color.cover_holiday19, 0, "cover/holiday/holiday19.png", "cover/holiday/holiday19_mid.png", "cover/holiday/holiday19_top.png", 0xFFF9ECE0, 0xFF333333),
    HOLIDAY20(720, 7, R.color.cover_holiday20, 0, "cover/holiday/holiday20.png", "cover/holiday/holiday20_mid.png", "cover/holiday/holiday20_top.png", 0xFFDAD4F9, 0xFF333333),
    HOLIDAY21(721, 7, R.color.cover_holiday21, 0, "cover/holiday/holiday21.png", "cover/holiday/holiday21_mid.png", "cover/holiday/holiday21_top.png", 0xFFCEF9C7, 0xFF333333),
    HOLIDAY22(722, 7, R.color.cover_holiday22, 0, "cover/holiday/holiday22.png", "cover/holiday/holiday22_mid.png", "cover/holiday/holiday22_top.png", 0xFFF9E0EB, 0xFF333333),
    HOLIDAY23(723, 7, R.color.cover_holiday23, 0, "cover/holiday/holiday23.png", "cover/holiday/holiday23_mid.png", "cover/holiday/holiday23_top.png", 0xFFD4EFF9, 0xFF333333),
    HOLIDAY24(724, 7, R.color.cover_holiday24, 0, "cover/holiday/holiday24.png", "cover/holiday/holiday24_mid.png", "cover/holiday/holiday24_top.png", 0xFFF9F9C7, 0xFF333333),
    HOLIDAY25(725, 7, R.color.cover_holiday25, 0, "cover/holiday/holiday25.png", "cover/holiday/holiday25_mid.png", "cover/holiday/holiday25_top.png", 0xFFF2E0F9, 0xFF333333),
    HOLIDAY26(726, 7, R.color.cover_holiday26, 0, "cover/holiday/holiday26.png", "cover/holiday/holiday26_mid.png", "cover/holiday/holiday26_top.png", 0xFFD4F9E3, 0xFF333333),
    HOLIDAY27(727, 7, R.color.cover_holiday27, 0, "cover/holiday/holiday27.png", "cover/holiday/holiday27_mid.png", "cover/holiday/holiday27_top.png", 0xFFF9CDC7, 0xFF333333),
    HOLIDAY28(728, 7, R.color.cover_holiday28, 0, "cover/holiday/holiday28.png", "cover/holiday/holiday28_mid.png", "cover/holiday/holiday28_top.png", 0xFFE0E5F9, 0xFF333333),
    HOLIDAY29(729, 7, R.color.cover_holiday29, 0, "cover/holiday/holiday29.png", "cover/holiday/holiday29_mid.png", "cover/holiday/holiday29_top.png", 0xFFE6F9D4, 0xFF333333),
    HOLIDAY30(730, 7, R.color.cover_holiday30, 0, "cover/holiday/holiday30.png", "cover/holiday/holiday30_mid.png", "cover/holiday/holiday30_top.png", 0xFFF9C7EE, 0xFF333333),
    /**
     * Cute covers run from id 910 to 927. They are the only constants with a frame drawable, so
     * getFrameRes and its aliases are non-zero only here.
     */
    CUTE10(910, 9, R.color.cover_cute10, R.drawable.cover_frame, "cover/cute/cute10.png", null, "cover/cute/cute10_top.png", 0xFFF9E0F2, 0xFF333333),
    CUTE11(911, 9, R.color.cover_cute11, R.drawable.cover_frame, "cover/cute/cute11.png", null, "cover/cute/cute11_top.png", 0xFFD4F9F9, 0xFF333333),
    CUTE12(912, 9, R.color.cover_cute12, R.drawable.cover_frame, "cover/cute/cute12.png", null, "cover/cute/cute12_top.png", 0xFFF9EAC7, 0xFF333333),
    CUTE13(913, 9, R.color.cover_cute13, R.drawable.cover_frame, "cover/cute/cute13.png", null, "cover/cute/cute13_top.png", 0xFFEBE0F9, 0xFF333333),
    CUTE14(914, 9, R.color.cover_cute14, R.drawable.cover_frame, "cover/cute/cute14.png", null, "cover/cute/cute14_top.png", 0xFFD4F9D8, 0xFF333333),
    CUTE15(915, 9, R.color.cover_cute15, R.drawable.cover_frame, "cover/cute/cute15.png", null, "cover/cute/cute15_top.png", 0xFFF9C7D0, 0xFF333333),
    CUTE16(916, 9, R.color.cover_cute16, R.drawable.cover_frame, "cover/cute/cute16.png", null, "cover/cute/cute16_top.png", 0xFFE0ECF9, 0xFF333333),
    CUTE17(917, 9, R.color.cover_cute17, R.drawable.cover_frame, "cover/cute/cute17.png", null, "cover/cute/cute17_top.png", 0xFFF1F9D4, 0xFF333333),
    CUTE18(918, 9, R.color.cover_cute18, R.drawable.cover_frame, "cover/cute/cute18.png", null, "cover/cute/cute18_top.png", 0xFFF7C7F9, 0xFF333333),
    CUTE19(919, 9, R.color.cover_cute19, R.drawable.cover_frame, "cover/cute/cute19.png", null, "cover/cute/cute19_top.png", 0xFFE0F9F1, 0xFF333333),
    CUTE20(920, 9, R.color.cover_cute20, R.drawable.cover_frame, "cover/cute/cute20.png", null, "cover/cute/cute20_top.png", 0xFFF9E1D4, 0xFF333333),
    CUTE21(921, 9, R.color.cover_cute21, R.drawable.cover_frame, "cover/cute/cute21.png", null, "cover/cute/cute21_top.png", 0xFFCBC7F9, 0xFF333333),
    CUTE22(922, 9, R.color.cover_cute22, R.drawable.cover_frame, "cover/cute/cute22.png", null, "cover/cute/cute22_top.png", 0xFFE6F9E0, 0xFF333333),
    CUTE23(923, 9, R.color.cover_cute23, R.drawable.cover_frame, "cover/cute/cute23.png", null, "cover/cute/cute23_top.png", 0xFFF9D4E7, 0xFF333333),
    CUTE24(924, 9, R.color.cover_cute24, R.drawable.cover_frame, "cover/cute/cute24.png", null, "cover/cute/cute24_top.png", 0xFFC7F0F9, 0xFF333333),
    CUTE25(925, 9, R.color.cover_cute25, R.drawable.cover_frame, "cover/cute/cute25.png", null, "cover/cute/cute25_top.png", 0xFFF9F7E0, 0xFF333333),
    CUTE26(926, 9, R.color.cover_cute26, R.drawable.cover_frame, "cover/cute/cute26.png", null, "cover/cute/cute26_top.png", 0xFFEBD4F9, 0xFF333333),
    CUTE27(927, 9, R.color.cover_cute27, R.drawable.cover_frame, "cover/cute/cute27.png", null, "cover/cute/cute27_top.png", 0xFFC7F9D7, 0xFF333333);

    /**
     * Filled in the static block below rather than in the constructor, because an enum constructor
     * may not read its class's non-constant static fields. Each id must be unique: a second put
     * with the same id would replace the first constant and hide it from lookups.
     */
    private static final Map<Integer, BackgroundItem> byId = new HashMap<>();

    /**
     * True while the app shows its dark appearance (ThemeConfig.isLightMode).
     */
    private static boolean lightMode;

    static {
        // Runs once, after every constant has been built. Example: findById(603) then returns
        // GRID3.
        for (BackgroundItem item : values()) {
            byId.put(item.id, item);
        }
    }

    /**
     * The value stored with a note; the lookups here go by this, not by ordinal or name.
     */
    private final int id;
    /**
     * The type code described in the class comment; isAutoDark tests it for 0.
     */
    private final int type;
    /**
     * The base resource as given. getResId may replace it for the type-0 cover, but getThumbResId
     * and getPreviewRes return it as is.
     */
    private final int resId;
    /**
     * 0 means no frame; only the cute covers set it.
     */
    private final int frameResId;
    /**
     * A relative layer path such as cover/grid/grid1.png; null means the cover has no main layer.
     */
    private final String imagePath;
    /**
     * Non-null only for the shop and holiday covers.
     */
    private final String middlePath;
    /**
     * Non-null only for the school, holiday and cute covers.
     */
    private final String topPath;
    /**
     * The background colour as an ARGB int, returned by getBackgroundColor except for the type-0
     * cover while lightMode is set.
     */
    private final int color;
    /**
     * Read only through getTextColor, which replaces it for the type-0 cover while lightMode is
     * set.
     */
    private final int textColor;

    /**
     * Stores its arguments unchanged and checks none of them. The argument order matches every
     * constant above: id, type, base resource, frame, main, middle and top paths, background
     * colour, text colour.
     */
    BackgroundItem(int id, int type, int resId, int frameResId, String imagePath, String middlePath, String topPath,
                   int color, int textColor) {
        this.id = id;
        this.type = type;
        this.resId = resId;
        this.frameResId = frameResId;
        this.imagePath = imagePath;
        this.middlePath = middlePath;
        this.topPath = topPath;
        this.color = color;
        this.textColor = textColor;
    }

    /**
     * The flag is shared by all constants and read at each getter call, so a change takes effect
     * on the next call without rebuilding anything; values returned before the change are not
     * updated.
     */
    public static void setLightMode(boolean lightMode) {
        BackgroundItem.lightMode = lightMode;
    }

    /**
     * Null for an id no cover has (a custom image is stored as -1).
     */
    public static BackgroundItem findById(int id) {
        // The int is boxed for the HashMap lookup, so callers must handle a null result before
        // using it.
        return byId.get(id);
    }

    /**
     * Like findById, but an unknown id gives the default cover.
     */
    public static BackgroundItem fromId(int id) {
        BackgroundItem item = byId.get(id);
        // Does the same lookup as findById, with ThemeCatalog.defaultType in place of null.
        // Example: fromId(801) gives GRADIENT01, while fromId(999) gives the default.
        return item != null ? item : ThemeCatalog.defaultType;
    }

    private boolean isAutoDark() {
        // Example: after setLightMode(true), AUTO01 answers getResId with R.color.cover_auto_dark,
        // getBackgroundColor with 0xFF202225 and getTextColor with 0xFFFFFFFF. COLOR1 still
        // returns its own values, because its type is 1.
        return type == 0 && lightMode;
    }

    public int getId() {
        // findById(item.getId()) gives item back for every constant, since the ids above are all
        // distinct and the static block registered each constant under its id.
        return id;
    }

    public int getType() {
        // In most groups the id's hundreds digit equals the type (601 gives 6, 910 gives 9), but
        // the plain colours have ids 1 to 59 and type 1, so read the type from here, not from the
        // id.
        return type;
    }

    /**
     * getShape and getTypeCode return the same type code as getType.
     */
    public int getShape() {
        return type;
    }

    public int getTypeCode() {
        return type;
    }

    public int getResId() {
        // getColorRes and getFallbackRes below return this value, so they follow lightMode as
        // well.
        return isAutoDark() ? R.color.cover_auto_dark : resId;
    }

    public int getColorRes() {
        return getResId();
    }

    public int getFallbackRes() {
        return getResId();
    }

    public int getThumbResId() {
        // Unlike getResId, this ignores lightMode; AUTO01 always returns R.color.cover_auto here,
        // as does getPreviewRes.
        return resId;
    }

    public int getPreviewRes() {
        return resId;
    }

    public int getBackgroundColor() {
        // 0xFF202225 equals the BaseTheme background colour when isDarkSurface is false, so the
        // auto cover matches that theme background.
        return isAutoDark() ? 0xFF202225 : color;
    }

    public int getTextColor() {
        // Gives white text on the dark auto background; every other case returns the stored text
        // colour.
        return isAutoDark() ? 0xFFFFFFFF : textColor;
    }

    public int getFrameRes() {
        // These four frame getters return the same field, which is 0 for every cover outside the
        // cute group.
        return frameResId;
    }

    public int getFrameResId() {
        return frameResId;
    }

    public int getCoverResId() {
        return frameResId;
    }

    public int getDrawableRes() {
        return frameResId;
    }

    public String getImagePath() {
        // Returns the main layer path, which is null for the auto, plain colour and gradient
        // covers. getCoverPath, getBackgroundImage, getPath, getUrl and getImageName return the
        // same relative string.
        return imagePath;
    }

    public String getCoverPath() {
        return imagePath;
    }

    public String getBackgroundImage() {
        return imagePath;
    }

    public String getPath() {
        return imagePath;
    }

    public String getUrl() {
        return imagePath;
    }

    public String getImageName() {
        return imagePath;
    }

    public String getThumbnailPath() {
        // Returns the middle layer path; getOverlayPath, getMiddleImage, getBottomPath and
        // getBackupUrl return the same field.
        return middlePath;
    }

    public String getOverlayPath() {
        return middlePath;
    }

    public String getMiddleImage() {
        return middlePath;
    }

    public String getBottomPath() {
        return middlePath;
    }

    public String getBackupUrl() {
        return middlePath;
    }

    public String getPreviewPath() {
        // Returns the top layer path; getBadgePath, getTopImage, getScaledPath and getFallbackUrl
        // return it too.
        return topPath;
    }

    public String getBadgePath() {
        return topPath;
    }

    public String getTopImage() {
        return topPath;
    }

    public String getScaledPath() {
        return topPath;
    }

    public String getFallbackUrl() {
        return topPath;
    }
}
