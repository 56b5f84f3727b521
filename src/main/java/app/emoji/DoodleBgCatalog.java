/*
 * Catalogs the doodle backgrounds offered per material category and maps a background name back to
 * its position and category. getDoodleBgs builds a fresh list for one of the five category string
 * ids in materialTypes. indexOfBg searches such a list by resource name. findMaterialTypeIndex
 * walks the categories in materialTypes order to find which one holds a name, returning an index
 * into materialTypes rather than a string id. Lists are rebuilt on every lookup, so nothing is
 * cached or shared between calls.
 */
package app.emoji;

import com.prisario.richeditorlibrary.entity.DoodleBg;

import java.util.ArrayList;
import java.util.List;

import app.common.ListUtils;

import note.reminder.notepad.notebook.R;

public class DoodleBgCatalog {
    /**
     * Order matters: findMaterialTypeIndex returns positions in this array and its first entry
     * becomes defaultMaterialType; values are string resource ids compared with == against
     * R.string constants in getDoodleBgs.
     */
    public static final int[] materialTypes = new int[]{R.string.material_type_hot,
            R.string.material_type_normal, R.string.material_type_simple, R.string.material_type_artistic, R.string.material_type_schedule};
    /**
     * The hot category, the only one findMaterialTypeIndex can map to index 0 when the name also
     * occurs in a later category.
     */
    public static final int defaultMaterialType = materialTypes[0];

    /**
     * Treats -1 from ListUtils.indexOf as not found; the comparison goes through matchesResName,
     * which calls equals on each entry's name.
     */
    private static boolean containsResName(List<DoodleBg> list, String resName) {
        return ListUtils.indexOf(list, bg -> matchesResName(resName, bg)) != -1;
    }

    /**
     * With a name, returns that name's position in list regardless of materialType, or -1 if no
     * entry matches. Without a name, returns 0 only for the hot and normal categories and -1 for
     * all others; e.g. a null name with material_type_simple gives -1, while with
     * material_type_normal it gives 0. The null check also keeps equalsResName from calling equals
     * on null.
     */
    public static int indexOfBg(List<DoodleBg> list, int materialType, String resName) {
        return resName != null ? ListUtils.indexOf(list, bg -> equalsResName(resName, bg)) : (materialType == defaultMaterialType || materialType == materialTypes[1]) ? 0 : -1;
    }

    /**
     * Returns an index into materialTypes, not a string id.
     */
    public static int findMaterialTypeIndex(String resName, int materialType) {
        // With no name, hot maps to 0 and every other type, including ids not in materialTypes,
        // maps to 1.
        if (resName == null) {
            return materialType == DoodleBgCatalog.defaultMaterialType ? 0 : 1;
        } else {
            int defaultMaterialType = DoodleBgCatalog.defaultMaterialType;
            // Index 0 is chosen here only when the name is in the hot list and hot was requested;
            // a hot name requested under another type falls through to the loop. Example:
            // doodle_bg_00 with material_type_simple fails this test, then is found in the normal
            // list at i = 1.
            if (containsResName(getDoodleBgs(defaultMaterialType), resName) && materialType == defaultMaterialType) {
                return 0;
            }
            // Scans normal, simple, artistic and schedule in array order and returns the first
            // that contains the name, so a name in two later categories resolves to the earlier
            // one. Example: doodle_bg_102 with material_type_normal skips the hot test, is absent
            // from normal and is found in simple, giving 2.
            for (int i = 1; i < materialTypes.length; i++) {
                if (containsResName(getDoodleBgs(materialTypes[i]), resName)) {
                    return i;
                }
            }
            // Reached only when no later category contains the name; every hot entry also appears
            // in one of the later lists, so this means the name is unknown, and it falls back to
            // the hot index.
            return 0;
        }
    }

    /**
     * Returns a new mutable list of new DoodleBg objects on every call, so callers may change it
     * without affecting later calls.
     */
    public static List<DoodleBg> getDoodleBgs(int materialType) {
        // Hot list: 28 entries, each also present in one of the other four categories; the first
        // six pass the extra true argument, as the normal entries do.
        if (materialType == R.string.material_type_hot) {
            List<DoodleBg> doodleBgList = new ArrayList<>(30);
            doodleBgList.add(new DoodleBg("doodle_bg_00", R.mipmap.doodle_bg_00_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_02", R.mipmap.doodle_bg_02_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_04", R.mipmap.doodle_bg_04_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_06", R.mipmap.doodle_bg_06_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_08", R.mipmap.doodle_bg_08_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_10", R.mipmap.doodle_bg_10_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_102", R.mipmap.doodle_bg_102_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_104", R.mipmap.doodle_bg_104_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_106", R.mipmap.doodle_bg_106_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_108", R.mipmap.doodle_bg_108_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_110", R.mipmap.doodle_bg_110_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_112", R.mipmap.doodle_bg_112_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_202", R.mipmap.doodle_bg_202_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_204", R.mipmap.doodle_bg_204_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_206", R.mipmap.doodle_bg_206_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_208", R.mipmap.doodle_bg_208_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_210", R.mipmap.doodle_bg_210_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_212", R.mipmap.doodle_bg_212_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_214", R.mipmap.doodle_bg_214_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_216", R.mipmap.doodle_bg_216_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_218", R.mipmap.doodle_bg_218_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_220", R.mipmap.doodle_bg_220_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_302", R.mipmap.doodle_bg_302_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_304", R.mipmap.doodle_bg_304_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_306", R.mipmap.doodle_bg_306_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_308", R.mipmap.doodle_bg_308_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_310", R.mipmap.doodle_bg_310_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_312", R.mipmap.doodle_bg_312_thumb));
            return doodleBgList;
        } else if (materialType == R.string.material_type_normal) {
            List<DoodleBg> doodleBgList = new ArrayList<>(16);
            doodleBgList.add(new DoodleBg("doodle_bg_00", R.mipmap.doodle_bg_00_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_02", R.mipmap.doodle_bg_02_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_12", R.mipmap.doodle_bg_12_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_08", R.mipmap.doodle_bg_08_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_09", R.mipmap.doodle_bg_09_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_13", R.mipmap.doodle_bg_13_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_03", R.mipmap.doodle_bg_03_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_04", R.mipmap.doodle_bg_04_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_01", R.mipmap.doodle_bg_01_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_10", R.mipmap.doodle_bg_10_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_05", R.mipmap.doodle_bg_05_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_06", R.mipmap.doodle_bg_06_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_07", R.mipmap.doodle_bg_07_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_11", R.mipmap.doodle_bg_11_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_14", R.mipmap.doodle_bg_14_thumb, true));
            doodleBgList.add(new DoodleBg("doodle_bg_15", R.mipmap.doodle_bg_15_thumb, true));
            return doodleBgList;
        } else if (materialType == R.string.material_type_simple) {
            List<DoodleBg> doodleBgList = new ArrayList<>(23);
            doodleBgList.add(new DoodleBg("doodle_bg_105", R.mipmap.doodle_bg_105_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_106", R.mipmap.doodle_bg_106_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_101", R.mipmap.doodle_bg_101_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_102", R.mipmap.doodle_bg_102_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_109", R.mipmap.doodle_bg_109_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_110", R.mipmap.doodle_bg_110_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_103", R.mipmap.doodle_bg_103_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_104", R.mipmap.doodle_bg_104_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_107", R.mipmap.doodle_bg_107_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_108", R.mipmap.doodle_bg_108_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_111", R.mipmap.doodle_bg_111_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_112", R.mipmap.doodle_bg_112_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_117", R.mipmap.doodle_bg_117_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_113", R.mipmap.doodle_bg_113_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_115", R.mipmap.doodle_bg_115_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_116", R.mipmap.doodle_bg_116_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_114", R.mipmap.doodle_bg_114_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_118", R.mipmap.doodle_bg_118_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_121", R.mipmap.doodle_bg_121_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_119", R.mipmap.doodle_bg_119_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_120", R.mipmap.doodle_bg_120_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_122", R.mipmap.doodle_bg_122_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_123", R.mipmap.doodle_bg_123_thumb));
            return doodleBgList;
        } else if (materialType == R.string.material_type_schedule) {
            List<DoodleBg> doodleBgList = new ArrayList<>(28);
            doodleBgList.add(new DoodleBg("doodle_bg_203", R.mipmap.doodle_bg_203_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_202", R.mipmap.doodle_bg_202_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_208", R.mipmap.doodle_bg_208_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_209", R.mipmap.doodle_bg_209_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_205", R.mipmap.doodle_bg_205_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_204", R.mipmap.doodle_bg_204_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_211", R.mipmap.doodle_bg_211_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_212", R.mipmap.doodle_bg_212_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_213", R.mipmap.doodle_bg_213_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_201", R.mipmap.doodle_bg_201_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_206", R.mipmap.doodle_bg_206_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_207", R.mipmap.doodle_bg_207_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_215", R.mipmap.doodle_bg_215_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_210", R.mipmap.doodle_bg_210_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_214", R.mipmap.doodle_bg_214_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_220", R.mipmap.doodle_bg_220_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_221", R.mipmap.doodle_bg_221_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_216", R.mipmap.doodle_bg_216_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_217", R.mipmap.doodle_bg_217_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_225", R.mipmap.doodle_bg_225_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_226", R.mipmap.doodle_bg_226_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_227", R.mipmap.doodle_bg_227_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_218", R.mipmap.doodle_bg_218_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_219", R.mipmap.doodle_bg_219_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_222", R.mipmap.doodle_bg_222_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_223", R.mipmap.doodle_bg_223_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_224", R.mipmap.doodle_bg_224_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_228", R.mipmap.doodle_bg_228_thumb));
            return doodleBgList;
        } else if (materialType == R.string.material_type_artistic) {
            List<DoodleBg> doodleBgList = new ArrayList<>(19);
            doodleBgList.add(new DoodleBg("doodle_bg_305", R.mipmap.doodle_bg_305_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_306", R.mipmap.doodle_bg_306_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_302", R.mipmap.doodle_bg_302_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_303", R.mipmap.doodle_bg_303_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_304", R.mipmap.doodle_bg_304_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_317", R.mipmap.doodle_bg_317_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_318", R.mipmap.doodle_bg_318_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_319", R.mipmap.doodle_bg_319_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_307", R.mipmap.doodle_bg_307_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_308", R.mipmap.doodle_bg_308_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_309", R.mipmap.doodle_bg_309_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_310", R.mipmap.doodle_bg_310_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_301", R.mipmap.doodle_bg_301_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_314", R.mipmap.doodle_bg_314_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_315", R.mipmap.doodle_bg_315_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_311", R.mipmap.doodle_bg_311_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_312", R.mipmap.doodle_bg_312_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_313", R.mipmap.doodle_bg_313_thumb));
            doodleBgList.add(new DoodleBg("doodle_bg_316", R.mipmap.doodle_bg_316_thumb));
            return doodleBgList;
        }
        // Any other id gives an empty list, so indexOfBg with a name then returns -1 and
        // findMaterialTypeIndex finds nothing in it.
        return new ArrayList<>();
    }

    /**
     * Calls equals on the entry's name, so resName itself may be null; used only by
     * containsResName.
     */
    private static boolean matchesResName(String resName, DoodleBg bg) {
        return bg.getResName().equals(resName);
    }

    /**
     * Calls equals on resName, so it must be non-null, which indexOfBg checks before using it.
     */
    private static boolean equalsResName(String resName, DoodleBg bg) {
        return resName.equals(bg.getResName());
    }
}
