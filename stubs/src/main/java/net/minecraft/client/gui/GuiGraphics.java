// Stand-in for Minecraft's GuiGraphics (not served here): draws with java.awt onto an image that can be saved as PNG.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Vector3f;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private static final Map<String, BufferedImage> TEXTURES = new HashMap<>();
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    /** host: every text drawn, in order, for checks. */
    public final List<String> texts = new ArrayList<>();
    /** host: every item drawn, in order, for checks. */
    public final List<ItemStack> items = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.g = image.createGraphics();
    }

    public PoseStack pose() { return pose; }

    public int guiWidth() { return image.getWidth(); }

    public int guiHeight() { return image.getHeight(); }

    /** host: writes what was drawn as a PNG file. */
    public void savePng(Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public BufferedImage image() { return image; }

    private int[] at(float x, float y) {
        Vector3f v = pose.last().pose().transformPosition(new Vector3f(x, y, 0));
        return new int[]{Math.round(v.x), Math.round(v.y)};
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        int[] a = at(x1, y1), b = at(x2, y2);
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1]));
    }

    /**
     * Each call replaces the clip and disableScissor removes it, whereas the game keeps a stack of
     * scissor areas, intersecting each new one with the current one and popping back to it.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) { g.setClip(x1, y1, x2 - x1, y2 - y1); }

    public void disableScissor() { g.setClip(null); }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        BufferedImage tex = texture(texture);
        int[] a = at(x, y);
        // A texture missing from the class path draws a light-grey box, where the game shows its
        // magenta-black missing texture; the pose moves only the corner, so size is not scaled as
        // the game's would be.
        if (tex == null) {
            g.setColor(new Color(0xFFC6C6C6, true));
            g.fillRect(a[0], a[1], width, height);
            return;
        }
        int sx = u * tex.getWidth() / 256, sy = v * tex.getHeight() / 256;
        int sw = width * tex.getWidth() / 256, sh = height * tex.getHeight() / 256;
        g.drawImage(tex, a[0], a[1], a[0] + width, a[1] + height, sx, sy, sx + sw, sy + sh, null);
    }

    private static BufferedImage texture(ResourceLocation id) {
        return TEXTURES.computeIfAbsent(id.getNamespace() + "/" + id.getPath(), key -> {
            try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream("assets/" + key)) {
                return in == null ? null : ImageIO.read(in);
            } catch (IOException e) {
                return null;
            }
        });
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        int[] a = at(x, y);
        g.setFont(font.awt);
        if (shadow) {
            g.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
            g.drawString(text, a[0] + 1, a[1] + 8);
        }
        g.setColor(new Color(color, true));
        g.drawString(text, a[0], a[1] + 7);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** Draws the item's texture when the class path has one, else a square in a colour taken from its id. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        items.add(stack);
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        BufferedImage img = id == null ? null
                : texture(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/item/" + id.getPath() + ".png"));
        int[] a = at(x, y);
        if (img != null) g.drawImage(img, a[0], a[1], 16, 16, null);
        else {
            g.setColor(new Color(0xFF000000 | String.valueOf(id).hashCode() & 0xFFFFFF, true));
            g.fillRect(a[0] + 2, a[1] + 2, 12, 12);
        }
    }

    /**
     * Only the stack count is drawn; the game also draws the durability bar and the cooldown
     * overlay here.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (!stack.isEmpty() && stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFF, true);
        }
    }

    /**
     * Shows only the hover name, while the game's tooltip for a stack lists all its tooltip lines.
     */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        renderComponentTooltip(font, List.of(stack.getHoverName()), x, y);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        renderComponentTooltip(font, List.of(text), x, y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.width(line));
        int tx = x + 12, ty = y - 12;
        fill(tx - 3, ty - 3, tx + w + 3, ty + lines.size() * 10 + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), tx, ty + i * 10, 0xFFFFFF, true);
    }
}
