package model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import brush.BrushSizeCalculator;
import brush.BrushType;
import net.calrorex.notes.entity.Label;
import paint.DoodlePainter;

/**
 * State of one doodle session: the entity it started from, the one being edited, the label it was
 * opened for, and the brush settings. The brush type and each brush's size and colour are kept in
 * preferences, so the next session starts with them.
 */
public class DoodleModel {
    private static final String PREFS = "doodle_brush";

    public Label label;
    public ImageEntity sourceEntity;
    public ImageEntity doodleEntity;
    public boolean modified;

    private final Context context;
    private final SharedPreferences prefs;
    private final float halfDensity;

    public DoodleModel(Activity activity) {
        context = activity.getApplicationContext();
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        halfDensity = activity.getResources().getDisplayMetrics().density / 2.0f;
    }

    /**
     * Reads doodle_src (the doodle being edited, if any) and doodle_label (set when opened from a
     * widget). The edited entity starts as a copy of the source.
     */
    public void init(Activity activity, Intent intent) {
        ImageEntity src = null;
        if (intent != null) {
            src = intent.getParcelableExtra("doodle_src");
            label = intent.getParcelableExtra("doodle_label");
        }
        sourceEntity = src != null ? src : new ImageEntity((String) null);
        doodleEntity = new ImageEntity(sourceEntity.path);
        doodleEntity.penPath = sourceEntity.penPath;
        doodleEntity.doodleBg = sourceEntity.doodleBg;
        doodleEntity.doodleImage = sourceEntity.doodleImage;
        doodleEntity.timestamp = sourceEntity.timestamp;
        modified = false;
    }

    public DoodlePainter createPainter() {
        BrushType type = getPaintType();
        return new DoodlePainter(context, type, getPaintSize(type), getPaintColor(type));
    }

    public BrushType getPaintType() {
        String name = prefs.getString("type", BrushType.PENCIL.name());
        try {
            return BrushType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return BrushType.PENCIL;
        }
    }

    public void setPaintType(BrushType type) {
        prefs.edit().putString("type", type.name()).apply();
    }

    public int getPaintColor(BrushType type) {
        return prefs.getInt("color_" + type.name(), defaultColor(type));
    }

    public void setPaintColor(BrushType type, int color) {
        prefs.edit().putInt("color_" + type.name(), color).apply();
    }

    public int getPaintSize(BrushType type) {
        return prefs.getInt("size_" + type.name(), BrushSizeCalculator.defaultSize(type, halfDensity));
    }

    public void setPaintSize(BrushType type, int size) {
        prefs.edit().putInt("size_" + type.name(), size).apply();
    }

    private static int defaultColor(BrushType type) {
        switch (type) {
            case MARK:
                return 0xFFFFEF8A;
            case LINE_DASH:
                return 0xFF68CBF7;
            case LINE_LIGHT:
                return 0xFFFF8785;
            default:
                return 0xFF5C5C5C;
        }
    }
}
