import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font read from a .fnt resource: one byte with the glyph height, 95 bytes with the widths
 * of the characters 32..126, then a PNG strip holding those glyphs side by side in that order.
 * Opaque pixels of the strip are text. Each palette {background, text} gets its own copy of the
 * strip with the text in the text colour and the rest transparent.
 */
public final class BitmapFont {
  private int height;
  private int[] widths = new int[95];
  private int[] offsets = new int[95];
  private Image[] images;
  private int palette;

  static BitmapFont load(String resource, int[][] palettes) throws IOException {
    InputStream in = BitmapFont.class.getResourceAsStream(resource);
    if (in == null) throw new IOException(resource);
    DataInputStream dis = new DataInputStream(in);
    BitmapFont font = new BitmapFont();
    font.height = dis.readUnsignedByte();
    for (int i = 0, x = 0; i < 95; i++) {
      font.offsets[i] = x;
      font.widths[i] = dis.readUnsignedByte();
      x += font.widths[i];
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    for (int n; (n = dis.read(buffer)) > 0; ) png.write(buffer, 0, n);
    dis.close();
    Image strip = Image.createImage(png.toByteArray(), 0, png.size());
    int w = strip.getWidth();
    int[] pixels = new int[w * font.height];
    strip.getRGB(pixels, 0, w, 0, 0, w, font.height);
    font.images = new Image[palettes.length];
    int[] coloured = new int[pixels.length];
    for (int p = 0; p < palettes.length; p++) {
      for (int i = 0; i < pixels.length; i++) {
	coloured[i] = (pixels[i] >>> 24) >= 0x80 ? 0xFF000000 | palettes[p][1] : 0;
      }
      font.images[p] = Image.createRGBImage(coloured, w, font.height, true);
    }
    return font;
  }

  final void setPalette(int p) {
    palette = p;
  }

  /**
   * Draws s at (x, y) placed by a MIDP anchor; characters outside 32..126 are skipped.
   */
  final void drawText(Graphics g, String s, int x, int y, int anchor) {
    int w = 0;
    for (int i = 0; i < s.length(); i++) {
      int c = s.charAt(i) - 32;
      if (c >= 0 && c < 95) w += widths[c];
    }
    if ((anchor & Graphics.HCENTER) != 0) x -= w / 2;
    else if ((anchor & Graphics.RIGHT) != 0) x -= w;
    if ((anchor & Graphics.VCENTER) != 0) y -= height / 2;
    else if ((anchor & Graphics.BOTTOM) != 0) y -= height;
    for (int i = 0; i < s.length(); i++) {
      int c = s.charAt(i) - 32;
      if (c < 0 || c >= 95) continue;
      g.drawRegion(images[palette], offsets[c], 0, widths[c], height, Sprite.TRANS_NONE, x, y,
		   Graphics.TOP | Graphics.LEFT);
      x += widths[c];
    }
  }
}
