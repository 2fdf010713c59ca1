/*
 * Draws strings with the MIDlet's fonts into a white image and checks, through the box around the
 * non-white pixels, where the text lands and its colour, without depending on any glyph's shape.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BitmapFontTest {
  /** Draws s into a white image and returns the box {minX, minY, maxX, maxY, pixels} of colour rgb. */
  private static int[] draw(BitmapFont font, int palette, String s, int x, int y, int anchor, int rgb) {
    Image image = Image.createImage(176, 208);
    font.setPalette(palette);
    font.drawText(image.getGraphics(), s, x, y, anchor);
    int[] pixels = new int[176 * 208];
    image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
    // Min fields start past the image and max fields at -1, so the first text pixel sets all four.
    int[] box = {176, 208, -1, -1, 0};
    for (int i = 0; i < pixels.length; i++) {
      int p = pixels[i] & 0xFFFFFF;
      if (p == 0xFFFFFF) continue;
      assertEquals("only the text colour is drawn", rgb, p);
      box[0] = Math.min(box[0], i % 176);
      box[1] = Math.min(box[1], i / 176);
      box[2] = Math.max(box[2], i % 176);
      box[3] = Math.max(box[3], i / 176);
      box[4]++;
    }
    return box;
  }

  @Test
  public void textLiesWhereItsAnchorPutsItInThePalettesColour() {
    BitmapFont font = Harness.start().thinFont;
    int[] topLeft = draw(font, 0, "Hg", 50, 60, Graphics.TOP | Graphics.LEFT, 0x000000);
    assertTrue(topLeft[4] > 0);
    // Blank edges of a glyph can put the first text pixel slightly right of or below the anchor
    // point.
    assertTrue(topLeft[0] >= 50 && topLeft[0] <= 52 && topLeft[1] >= 60 && topLeft[1] <= 63);
    int[] bottomRight = draw(font, 1, "Hg", 50, 60, Graphics.BOTTOM | Graphics.RIGHT, 0xFF0000);
    assertEquals(topLeft[4], bottomRight[4]);
    // BOTTOM|RIGHT shifts the text left by its width and up by the font height, so it ends just
    // before (50, 60).
    assertTrue(bottomRight[2] < 50 && bottomRight[2] >= 47 && bottomRight[3] < 60 && bottomRight[3] >= 57);
    int[] centred = draw(font, 1, "Hg", 50, 60, Graphics.VCENTER | Graphics.HCENTER, 0xFF0000);
    assertEquals(topLeft[2] - topLeft[0], centred[2] - centred[0]);
    // Centred text has minX + maxX near 2 × 50 and minY + maxY near 2 × 60.
    assertTrue(Math.abs(centred[0] + centred[2] - 100) <= 2 && Math.abs(centred[1] + centred[3] - 120) <= 4);
  }

  @Test
  public void aCharacterOutsideTheFontIsSkipped() {
    BitmapFont font = Harness.start().boldFont;
    int[] plain = draw(font, 0, "ab", 10, 10, Graphics.TOP | Graphics.LEFT, 0);
    // After drawText's offset of 32, 'é' gives 233 - 32 = 201 and '\n' gives 10 - 32 = -22, both
    // outside 0..94, so neither adds pixels or width.
    int[] mixed = draw(font, 0, "a\u00e9\nb", 10, 10, Graphics.TOP | Graphics.LEFT, 0);
    assertEquals(plain[4], mixed[4]);
    assertEquals(plain[2], mixed[2]);
  }
}
