/*
 * Converts lists of old-format BaseEntity objects to and from JSON with Gson, with HTML escaping
 * turned off so characters like < and & stay literal. fromJson2 never returns null: empty input,
 * parse failures and null results all become an empty list. Each parsed entity gets default
 * sub-objects for its kind wherever they are still null. toJson returns an empty string for a null
 * or empty list or when serialisation throws.
 */
package app.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.prisario.oldnotes.editor.entity.BaseEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class EntityJson {


    public static List<BaseEntity> fromJson2(String json) {
        List<BaseEntity> entityList = parseEntities(json);
        return entityList == null ? new ArrayList<>() : entityList;
    }


    public static String toJson(List<BaseEntity> list) {
        // An empty list produces an empty string, not "[]".
        if (list == null || list.size() <= 0) return "";
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            return gson.toJson(list);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static List<BaseEntity> parseEntities(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            // The anonymous TypeToken subclass preserves the element type, so Gson builds
            // BaseEntity elements instead of generic maps.
            Type type = new TypeToken<List<BaseEntity>>() {
            }.getType();
            List<BaseEntity> list = gson.fromJson(json, type);
            if (list != null && !list.isEmpty()) {
                // Each entity matches at most one kind, checked in the order image, video,
                // checklist, number list, audio. Image entities get both an empty list and a
                // default single image, and the other kinds get only their own field.
                for (BaseEntity entity : list) {
                    if (entity.isImage()) {
                        if (entity.imageEntityList == null)
                            entity.imageEntityList = new ArrayList<>();
                        if (entity.imageEntity == null)
                            entity.imageEntity = new BaseEntity.ImageEntity();
                    } else if (entity.isVideo()) {
                        if (entity.videoEntityList == null) entity.videoEntityList = new ArrayList<>();
                    } else if (entity.isCheckList()) {
                        if (entity.checkEntity == null) entity.checkEntity = new BaseEntity.CheckListEntity();
                    } else if (entity.isNumberList()) {
                        if (entity.numEntity == null) entity.numEntity = new BaseEntity.NumListEntity();
                    } else if (entity.isAudio()) {
                        if (entity.audioEntity == null) entity.audioEntity = new BaseEntity.AudioEntity();
                    }
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
