import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads the game's sprite sheets, coloured by a palette resource.
 * The palette holds its number of colours (1 byte), then each colour as ARGB (4 bytes);
 * a sheet holds its width and height (2 bytes each), then a palette index (1 byte) per pixel.
 */
public final class SpriteLoader {

    private final int[] palette;

    public SpriteLoader(String paletteName) {
        try {
            DataInputStream in = open(paletteName);
            palette = new int[in.readUnsignedByte()];
            for (int a = 0; a < palette.length; a++)
                palette[a] = in.readInt();
            in.close();
        } catch (IOException ioe) {
            throw new RuntimeException(paletteName + ": " + ioe);
        }
    }

    /**
     * Makes a new image of a sheet.
     * @param name Sheet resource
     * @return The sheet's image
     */
    public final Image load(String name) {
        try {
            DataInputStream in = open(name);
            int width = in.readUnsignedShort();
            int[] rgb = new int[width * in.readUnsignedShort()];
            for (int a = 0; a < rgb.length; a++)
                rgb[a] = palette[in.readUnsignedByte()];
            in.close();
            return Image.createRGBImage(rgb, width, rgb.length / width, true);
        } catch (IOException ioe) {
            throw new RuntimeException(name + ": " + ioe);
        }
    }

    /**
     * Draws a sheet into a mutable image at its top left corner.
     * @param name Sheet resource
     * @param target Mutable image
     */
    public final void loadInto(String name, Image target) {
        target.getGraphics().drawImage(load(name), 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    private final DataInputStream open(String name) {
        return new DataInputStream(getClass().getResourceAsStream(name));
    }
}
