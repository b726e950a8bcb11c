// Stand-in for Minecraft's client (not served here): the integrated client's player, screen, font, models and renderers.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    @Nullable private static Minecraft instance;

    /** The client's player; in this stand-in it may be the server's player object itself. */
    @Nullable public Player player;
    @Nullable public Level level;
    @Nullable public Screen screen;
    public final Font font = new Font();
    private final User user;
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher;
    /** host: the gui-scaled window size screens are laid out in. */
    private final int width = 427;
    private final int height = 240;

    /** host: builds the client and makes it the running instance. */
    public Minecraft(User user) {
        this.user = user;
        this.entityRenderDispatcher = new EntityRenderDispatcher(entityModels);
        instance = this;
    }

    @Nullable
    public static Minecraft getInstance() { return instance; }

    /** host: ends the client. */
    public static void stop() { instance = null; }

    /** host: the player (and its level) the client plays as. */
    public void setPlayer(@Nullable Player player) {
        this.player = player;
        this.level = player == null ? null : player.level();
    }

    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        if (old != null && old != screen) old.removed();
        if (screen != null) screen.init(this, width, height);
    }

    public User getUser() { return user; }

    public EntityModelSet getEntityModels() { return entityModels; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    /** host: draws the open screen with the mouse at (mouseX, mouseY); save the result with savePng. */
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(width, height);
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }
}
