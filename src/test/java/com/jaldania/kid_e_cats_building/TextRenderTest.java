/*
 * Checks text_render's measuring, drawing and font loading with DejaVuSans, copied from the host
 * into the activity's files directory before each test. ShadowGLUtils replaces GLUtils.texImage2D,
 * so make() is checked by the bitmap it uploads, with no OpenGL context. The tests read
 * text_render's static text_paint, align and loaded_fonts directly after each call.
 */
package com.jaldania.kid_e_cats_building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.Layout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextRenderTest.ShadowGLUtils.class)
public class TextRenderTest {
    /** Stands in for the renderer: keeps what was uploaded. */
    @Implements(GLUtils.class)
    public static class ShadowGLUtils {
        static int target;
        static Bitmap uploaded;

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            ShadowGLUtils.target = target;
            // Copied so its pixels stay readable whatever is done to the passed bitmap after the
            // call.
            uploaded = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    private final text_render render = new text_render();

    @Before
    public void loadDejaVu() throws Exception {
        // Setup fails unless the host has the font at this path.
        Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"),
                new File(Runner.start().getFilesDir(), "DejaVuSans.ttf").toPath());
        render.load("DejaVuSans.ttf", "dejavu");
        // The font is loaded as dejavu, but every test starts with the default typeface.
        render.set_font("default");
    }

    @Test
    public void oneLineAndWrappedSizes() {
        // Width 0 gives one line as wide as the text: its desired width cut to an int plus 2, for
        // example 97.6 gives 99.
        render.create("Hello world", 20, 0, 0);
        double lineWidth = render.getWidth();
        double lineHeight = render.getHeight();
        assertEquals((int) Layout.getDesiredWidth("Hello world", text_render.text_paint) + 2, lineWidth, 0);

        // Width 40 fixes the layout width, so the text wraps and the height passes 1.5 lines.
        render.create("Hello world", 20, 0, 40);
        assertEquals(40, render.getWidth(), 0);
        assertTrue(render.getHeight() > 1.5 * lineHeight);
    }

    @Test
    public void makeDrawsTheTextAndUploadsIt() {
        render.create("Hi", 30, 0, 0);
        render.make();
        assertEquals(GLES20.GL_TEXTURE_2D, ShadowGLUtils.target);
        Bitmap uploaded = ShadowGLUtils.uploaded;
        assertEquals(render.getWidth(), uploaded.getWidth(), 0);
        assertEquals(render.getHeight(), uploaded.getHeight(), 0);
        // The corner stays transparent, and at least one pixel must be exactly white.
        assertEquals(0, Color.alpha(uploaded.getPixel(0, 0)));
        int drawn = 0;
        for (int x = 0; x < uploaded.getWidth(); x++) {
            for (int y = 0; y < uploaded.getHeight(); y++) {
                if (uploaded.getPixel(x, y) == Color.WHITE) drawn++;
            }
        }
        assertTrue(drawn > 0);
        // The test requires make to clear the paint that create set.
        assertNull(text_render.text_paint);
    }

    @Test
    public void styleBitsSetAlignmentFontStyleAndLines() {
        // The two low bits give the alignment (1 opposite, 2 or 3 center, 0 normal), 4 bold, 8
        // italic, 16 underline, 32 strike-through; 1|4|8 thus gives opposite and BOLD_ITALIC.
        render.create("a", 20, 1 | 4 | 8, 0);
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, text_render.align);
        assertEquals(Typeface.BOLD_ITALIC, text_render.text_paint.getTypeface().getStyle());
        render.create("a", 20, 2 | 16, 0);
        assertEquals(Layout.Alignment.ALIGN_CENTER, text_render.align);
        assertEquals(Typeface.DEFAULT, text_render.text_paint.getTypeface());
        // The mask keeps only the two line flags, so other paint flags don't affect the check.
        assertEquals(Paint.UNDERLINE_TEXT_FLAG, text_render.text_paint.getFlags() & (Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
        render.create("a", 20, 3 | 32, 0);
        assertEquals(Layout.Alignment.ALIGN_CENTER, text_render.align);
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, text_render.text_paint.getFlags() & (Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
        render.create("a", 20, 0, 0);
        assertEquals(Layout.Alignment.ALIGN_NORMAL, text_render.align);
    }

    @Test
    public void aChosenFontAppliesToPlainAndBoldText() {
        render.create("Hello world", 20, 0, 0);
        double defaultPlain = render.getWidth();
        render.create("Hello world", 20, 4, 0);
        double defaultBold = render.getWidth();
        render.set_font("dejavu");
        render.create("Hello world", 20, 0, 0);
        assertEquals(text_render.loaded_fonts.get("dejavu"), text_render.text_paint.getTypeface());
        // DejaVu measuring wider than the default, both plain and bold, shows the chosen font
        // applies to both styles.
        assertTrue(render.getWidth() > defaultPlain);
        render.create("Hello world", 20, 4, 0);
        assertTrue(render.getWidth() > defaultBold);
    }

    @Test
    public void aMissingFontFileIsNotRegistered() {
        try {
            // Loading a missing file must throw with the file name in the message and leave the
            // name unregistered.
            render.load("missing.ttf", "missing");
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("missing.ttf"));
        }
        assertFalse(text_render.loaded_fonts.containsKey("missing"));
    }
}
