// Stand-in for Minecraft's EditBox (not served here): a one-line text field with a cursor that takes typing.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean bordered = true;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
    @Nullable private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    /**
     * No filter predicate is checked here, unlike the game's box.
     */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        if (responder != null) responder.accept(value);
    }

    public String getValue() { return value; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setEditable(boolean editable) { this.editable = editable; }

    public void setTextColor(int color) { this.textColor = color; }

    public int getCursorPosition() { return cursor; }

    public void setCursorPosition(int pos) { cursor = Math.max(0, Math.min(value.length(), pos)); }

    public void insertText(String text) {
        String filtered = text.replaceAll("[\\p{Cntrl}\u00a7]", "");
        int room = maxLength - value.length();
        if (filtered.length() > room) filtered = filtered.substring(0, Math.max(0, room));
        String next = value.substring(0, cursor) + filtered + value.substring(cursor);
        int c = cursor + filtered.length();
        setValue(next);
        cursor = c;
    }

    public boolean canConsumeInput() { return visible && isFocused() && editable; }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Only these keys are handled; the game's box also does select-all, copy, cut and paste,
        // Ctrl word jumps and shift selection.
        switch (keyCode) {
            case 259 -> { // backspace
                if (editable && cursor > 0) {
                    int c = cursor - 1;
                    setValue(value.substring(0, c) + value.substring(cursor));
                    cursor = c;
                }
            }
            case 261 -> { // delete
                if (editable && cursor < value.length()) {
                    int c = cursor;
                    setValue(value.substring(0, c) + value.substring(c + 1));
                    cursor = c;
                }
            }
            case 262 -> setCursorPosition(cursor + 1);
            case 263 -> setCursorPosition(cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || Character.isISOControl(codePoint)) return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A click only sets focus; the game's box also moves the cursor to the clicked character.
        boolean inside = visible && isMouseOver(mouseX, mouseY);
        setFocused(inside);
        return inside;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        }
        // The whole value is drawn without scrolling or clipping, whereas the game's box shows
        // only the slice that fits its width.
        int tx = bordered ? getX() + 4 : getX();
        int ty = bordered ? getY() + (height - 8) / 2 : getY();
        graphics.drawString(font, value, tx, ty, editable ? textColor : 0x707070, true);
        if (isFocused()) {
            int cx = tx + font.width(value.substring(0, cursor));
            graphics.fill(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
        }
    }
}
