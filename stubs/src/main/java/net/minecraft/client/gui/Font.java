// Stand-in for Minecraft's Font (not served here): text metrics from a java.awt font.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final FontMetrics metrics;

    public Font() {
        System.setProperty("java.awt.headless", "true");
        this.metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awt);
    }

    /**
     * Widths come from an AWT sans-serif font here, not from the game's own glyph widths.
     */
    public int width(String text) { return metrics.stringWidth(text); }

    public int width(Component text) { return width(text.getString()); }
}
