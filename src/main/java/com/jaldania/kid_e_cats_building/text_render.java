/*
 * Renders a text string into an OpenGL texture for the game, using static state shared by all
 * instances. load registers fonts from the app's files directory under an id, and set_font picks
 * one. create measures the text and fixes width and height. make draws the text into a bitmap and
 * uploads it to the texture bound in the current GL context. The calls must run in that order,
 * because make reads the paint and sizes that create left and then clears the paint; getWidth and
 * getHeight report the sizes from the last create.
 */
package com.jaldania.kid_e_cats_building;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.yoyogames.runner.RunnerJNILib;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class text_render {
    /**
     * Built by create and set to null by make, so each make needs a fresh create.
     */
    public static TextPaint text_paint;
    static int width = -1;
    static int height = -1;
    static int max_width;
    static Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
    public static String text;
    /**
     * Typefaces keyed by the id given to load. create looks up fnt here and falls back to
     * Typeface.DEFAULT when it is absent.
     */
    static Map<String, Typeface> loaded_fonts = new HashMap<String, Typeface>();
    static String fnt = "Roboto";

    public text_render() {}


    public double load(String filename, String id) {
        // filename is taken relative to the app's internal files directory.
        String filesDirectory = RunnerJNILib.ms_context.getFilesDir().getAbsolutePath();
        String fullPath = filesDirectory + File.separator;
        Typeface typeface = Typeface.createFromFile(fullPath + filename);
        loaded_fonts.put(id, typeface);
        Log.d("yoyo", typeface.toString());
        Log.d("yoyo", "Load font " + id + " from: " + filename);
        return 0.0;
    }

    public double set_font(String id) {
        // Only stores the id. An id never passed to load is not an error here; it renders in the
        // default typeface.
        text_render.fnt = id;
        Log.d("yoyo", "Set font " + id);
        return 1.0;
    }

    public double create(String str, double _size, double style, double _width) {
        int size = (int) _size;
        int style_num = (int) style;
        // bits 0-1: alignment, bits 2-5: font style flags
        int align_i = style_num & 3;
        // Example: style 6 is binary 0110, which gives alignment 2 (centre) and font bits 1
        // (bold). Adding 16 sets underline, and adding 32 sets strike-through.
        int font_i = (style_num & 60) >> 2;
        text_render.max_width = (int) _width;
        text_render.text = str;
        // An alignment value of 3 matches no case, so the alignment from the previous create stays
        // in place.
        switch (align_i) {
            case 0:
                align = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 1:
                align = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case 2:
                align = Layout.Alignment.ALIGN_CENTER;
                break;
        }
        text_paint = new TextPaint();
        Typeface typeface = Typeface.DEFAULT;
        if (loaded_fonts.containsKey(fnt)) {
            typeface = loaded_fonts.get(fnt);
        }
        switch (font_i & 3) {
            case 0:
                text_paint.setTypeface(typeface);
                break;
            case 1:
                text_paint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
                break;
            case 2:
                text_paint.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
                break;
            case 3:
                text_paint.setTypeface(Typeface.create(typeface, Typeface.BOLD_ITALIC));
                break;
        }
        text_paint.setFlags(Paint.SUBPIXEL_TEXT_FLAG);
        if ((font_i & 4) == 4) {
            text_paint.setFlags(text_paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        if ((font_i & 8) == 8) {
            text_paint.setFlags(text_paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        text_paint.setTextSize(size);
        text_paint.setARGB(255, 255, 255, 255);
        text_paint.setAntiAlias(true);
        text_paint.setTextAlign(Paint.Align.LEFT);
        // A max width of 0 sizes the layout to the text, using the measured width plus 2 pixels;
        // any other value wraps lines at that width.
        if (text_render.max_width == 0) {
            text_render.width = (int)StaticLayout.getDesiredWidth(text_render.text, text_paint) + 2;
        } else {
            width = max_width;
        }
        StaticLayout sl = new StaticLayout(text_render.text, 0, text_render.text.length(), text_paint, text_render.width, align, 1.0f, 0.0f, false);
        // Height is the laid-out height plus 2 pixels, matching the padding added to the width.
        text_render.height = sl.getHeight() + 2;
        return 1.0;
    }

    public void make() {
        Bitmap b = Bitmap.createBitmap(text_render.width, text_render.height, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(b);
        b.setPremultiplied(false);
        // Cleared to fully transparent white, so uncovered pixels have alpha 0 while, with
        // premultiplication off, their colour channels stay white like the text.
        b.eraseColor(0x00FFFFFF);
        StaticLayout sl = new StaticLayout(text_render.text, 0, text_render.text.length(), text_paint, text_render.width, align, 1.0f, 0.0f, false);
        sl.draw(textCanvas);
        // Uploads to level 0 of whatever texture is bound to GL_TEXTURE_2D. This must run on the
        // thread holding the GL context, after the target texture is bound; the bitmap is freed
        // right after.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, b, 0);
        b.recycle();
        text_render.text_paint = null;
    }

    public double getWidth() {
        return text_render.width;
    }

    public double getHeight() {
        return text_render.height;
    }
}
