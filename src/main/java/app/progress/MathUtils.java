/*
 * Linear interpolation between two floats, and its inverse; neither is clamped.
 */
package app.progress;

/**
 * 数学计算
 */
public class MathUtils {
    public static float inverseLerp(float a, float b, float value){
        return (value - a)/(b - a);
    }

    public static float lerp(float a, float b, float t){
        return a + (b - a)*t;
    }
}
