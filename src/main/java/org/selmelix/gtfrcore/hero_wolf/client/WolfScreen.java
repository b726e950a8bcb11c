/*
 * Client screen for a wolf's menu with four pages sharing one container: equip, feedback skill
 * points, stats and spell scrolls. setPage is the one switch for widget visibility and scroll
 * reset, and it tells the menu whether equip or scroll slots are active. The feedback and stats
 * pages are an overlay painted over the equip layout at raised depth, so mouseClicked intercepts
 * clicks inside it. Renames, point allocation and backpack requests go to the server as payloads
 * keyed by the wolf's entity id.
 */
package org.selmelix.gtfrcore.hero_wolf.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.selmelix.gtfrcore.hero_wolf.compat.irons.IronsBridge;
import org.selmelix.gtfrcore.hero_wolf.compat.sophisticated.SophisticatedBackpacksBridge;
import org.selmelix.gtfrcore.hero_wolf.handler.WolfFeedbackHandler;
import org.selmelix.gtfrcore.hero_wolf.item.InheritTrinketItem;
import org.selmelix.gtfrcore.hero_wolf.menu.WolfMenu;
import org.selmelix.gtfrcore.hero_wolf.network.AllocatePointPayload;
import org.selmelix.gtfrcore.hero_wolf.network.OpenWolfBackpackPayload;
import org.selmelix.gtfrcore.hero_wolf.network.RenameWolfPayload;

/**
 * 狼交互界面 —— 装备页（可编辑 ID）、反哺技能树页、属性页与法术页。
 */
public class WolfScreen extends AbstractContainerScreen<WolfMenu> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("hero_wolf", "textures/gui/wolf_gui.png");

    /**
     * Page ids held in page; only setPage assigns page after construction, so widget visibility
     * and the menu's slot flags always follow it.
     */
    private static final int PAGE_EQUIP = 0;
    private static final int PAGE_FEEDBACK = 1;
    private static final int PAGE_STATS = 2;
    /** 法术页：卷轴槽施法 */
    private static final int PAGE_SPELL = 3;

    /** 反哺页可加点的属性 */
    private static final String[] STAT_NAMES = {
            "生命", "攻击", "护甲", "韧性", "速度", "法术强度"};
    /**
     * Parallel to STAT_NAMES; renderFeedbackPage indexes both up to
     * WolfFeedbackHandler.statCount(), which must therefore not exceed six, the length of these
     * arrays and of plusButtons.
     */
    private static final String[] STAT_PER_POINT = {
            "+1.0 / 点", "+0.1 / 点", "+0.1 / 点", "+0.1 / 点", "+0.01 / 点", "+0.1 / 点"};

    private int page = PAGE_EQUIP;
    /**
     * Stats-overlay scroll offset in pixels; setPage resets it to zero and render clamps it each
     * frame to 0..21 (contentHeight 147 minus viewHeight 126).
     */
    private float scrollY = 0.0F;

    private EditBox idBox;
    private Button renameButton;
    private Button backpackButton;
    private Button spellButton;
    private Button feedbackButton;
    private Button statsButton;
    private Button backButton;
    /**
     * One button per feedback stat index 0..5; each passes its index to allocate.
     */
    private final Button[] plusButtons = new Button[6];

    public WolfScreen(WolfMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        // Panel size in pixels; the inventory label sits 94 px above the bottom edge, at y 136.
        this.imageWidth = 212;
        this.imageHeight = 230;
        this.inventoryLabelX = 25;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        // Widget positions depend on leftPos/topPos, which super.init has just computed from
        // imageWidth/imageHeight, so every widget must be created after super.init.
        this.idBox = new EditBox(this.font, this.leftPos + 74, this.topPos + 100, 90, 14, Component.literal("ID"));
        this.idBox.setMaxLength(RenameWolfPayload.MAX_LENGTH);
        // Starts from the menu's current display id; this is either a custom name or "#" plus the
        // numeric id.
        this.idBox.setValue(this.menu.getDisplayId());
        this.idBox.setBordered(false);
        this.idBox.setTextColor(0xE8C86A);
        this.addRenderableWidget(this.idBox);

        this.renameButton = this.addRenderableWidget(new ThemedButton(this.leftPos + 74, this.topPos + 116, 90, 14,
                Component.literal("改名"), b -> this.submitRename()));

        this.backpackButton = this.addRenderableWidget(new ThemedButton(this.leftPos + 170, this.topPos + 18, 34, 14,
                Component.literal("背包"), b -> this.openWolfBackpack()));

        // 右侧按钮列；法术按钮的可见性由 setPage/render 控制
        this.spellButton = this.addRenderableWidget(new ThemedButton(this.leftPos + 166, this.topPos + 84, 38, 14,
                Component.literal("法术"), b -> this.openSpellPage()));
        this.feedbackButton = this.addRenderableWidget(new ThemedButton(this.leftPos + 166, this.topPos + 100, 38, 14,
                Component.literal("反哺"), b -> this.openFeedbackPage()));
        this.statsButton = this.addRenderableWidget(new ThemedButton(this.leftPos + 166, this.topPos + 116, 38, 14,
                Component.literal("属性"), b -> this.setPage(PAGE_STATS)));
        // The back button shows on every page but the equip page, in the panel's top-right corner,
        // clear of the feedback page's plus buttons.
        this.backButton = this.addRenderableWidget(new ThemedButton(this.leftPos + 164, this.topPos + 8, 38, 14,
                Component.literal("返回"), b -> this.setPage(PAGE_EQUIP)));
        // Rows are 12 px apart: button i sits at topPos+54+12i, level with the stat text drawn at
        // y 56+12i. The index is copied into a final local so each lambda captures its own value.
        for (int i = 0; i < this.plusButtons.length; i++) {
            final int stat = i;
            this.plusButtons[i] = this.addRenderableWidget(new ThemedButton(
                    this.leftPos + 186, this.topPos + 54 + i * 12, 14, 11, Component.literal("+"),
                    b -> this.allocate(stat)));
        }
        // setPage runs last because it touches every widget field; init also runs again on a
        // window resize, which returns the screen to the equip page.
        this.setPage(PAGE_EQUIP);
    }

    /** 切换页面并同步各控件可见性 */
    private void setPage(int page) {
        this.page = page;
        this.scrollY = 0.0F;
        boolean equip = page == PAGE_EQUIP;
        this.idBox.visible = equip;
        this.renameButton.visible = equip;
        this.backpackButton.visible = equip;
        this.spellButton.visible = equip;
        this.feedbackButton.visible = equip;
        this.statsButton.visible = equip;
        this.backButton.visible = !equip;
        for (int i = 0; i < this.plusButtons.length; i++) {
            // A plus button is shown only on the feedback page and only for indexes below
            // statCount, so unused stat slots stay hidden.
            this.plusButtons[i].visible = page == PAGE_FEEDBACK && i < WolfFeedbackHandler.statCount();
        }
        // 非法术页启用装备槽；法术页启用卷轴槽
        this.menu.equipSlotsActive = page != PAGE_SPELL;
        this.menu.scrollSlotsActive = page == PAGE_SPELL;
    }

    /** 覆盖面板内的坐标（反哺/属性页时拦截，避免点穿到下面的槽位） */
    private boolean inPanel(double x, double y) {
        // Inclusive bounds that match the overlay rectangle filled in render, 4..208 across and
        // 4..134 down, relative to the panel origin.
        return x >= this.leftPos + 4 && x <= this.leftPos + 208
                && y >= this.topPos + 4 && y <= this.topPos + 134;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the two overlay pages intercept clicks; the equip and spell pages keep normal slot
        // and widget handling.
        if (this.page != PAGE_FEEDBACK && this.page != PAGE_STATS) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        // Clicks outside the overlay, such as on the player inventory below it, still reach the
        // slots as usual.
        if (!this.inPanel(mouseX, mouseY)) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        if (this.page == PAGE_FEEDBACK) {
            // Plus buttons are tried first; a hidden or disabled one does not take the click.
            for (Button b : this.plusButtons) {
                if (b.visible && b.mouseClicked(mouseX, mouseY, button)) {
                    return true; // 加点按钮处理
                }
            }
        }
        // Whether or not the back button was hit, the click is consumed, so it never falls through
        // to the covered slots or equip-page buttons.
        this.backButton.mouseClicked(mouseX, mouseY, button); // 返回键
        return true; // 拦截点击，避免穿透到面板下的槽位
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollYDelta) {
        if (this.page == PAGE_STATS && this.inPanel(mouseX, mouseY)) {
            // Each wheel notch moves 10 px, and a positive delta (wheel up) lowers scrollY; only
            // the lower bound is kept here, while render caps it at 21. For example, two notches
            // down from 0 give 20.
            this.scrollY = Math.max(0.0F, this.scrollY - (float) scrollYDelta * 10.0F);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollYDelta);
    }

    /** 打开反哺页 —— 玩家未佩戴 InheritTrinketItem 时拒绝进入 */
    private void openFeedbackPage() {
        // The wear check only runs when a client player exists; the refusal message goes to the
        // action bar because the overlay flag is true.
        if (this.minecraft != null && this.minecraft.player != null
                && !InheritTrinketItem.isWearing(this.minecraft.player)) {
            this.minecraft.player.displayClientMessage(
                    Component.translatable("message.hero_wolf.feedback_need_beleaguer"), true);
            return;
        }
        this.setPage(PAGE_FEEDBACK);
    }

    /** 打开法术页 —— 玩家不满足 xinhuoWearing 时拒绝进入 */
    private void openSpellPage() {
        // Same gate as the feedback page, using the xinhuoWearing predicate from IronsBridge.
        if (this.minecraft != null && this.minecraft.player != null
                && !IronsBridge.xinhuoWearing.test(this.minecraft.player)) {
            this.minecraft.player.displayClientMessage(
                    Component.translatable("message.hero_wolf.spell_need_xinhuo"), true);
            return;
        }
        this.setPage(PAGE_SPELL);
    }

    private void allocate(int stat) {
        // Only the entity id and stat index are sent; no points change on the client, so the page
        // shows the new values only once the menu's fb values change.
        Wolf wolf = this.menu.getWolf();
        if (wolf == null) return;
        PacketDistributor.sendToServer(new AllocatePointPayload(wolf.getId(), stat));
    }

    /** 点背包按钮：请求服务端打开该狼的背包（按实体 id 定位） */
    private void openWolfBackpack() {
        Wolf wolf = this.menu.getWolf();
        if (wolf == null) return;
        PacketDistributor.sendToServer(new OpenWolfBackpackPayload(wolf.getId()));
    }

    /** 把当前输入框内容作为狼的新 ID 发给服务端；为空或与默认编号相同视为清除昵称 */
    private void submitRename() {
        Wolf wolf = this.menu.getWolf();
        if (wolf == null) return;
        // Surrounding whitespace is dropped before comparing. With numeric id 7, an empty box or "
        // #7 " counts as a reset and sends an empty name, while "Rex" is sent unchanged.
        String custom = this.idBox.getValue().strip();
        boolean reset = custom.isEmpty() || custom.equals("#" + this.menu.getNumericId());
        PacketDistributor.sendToServer(new RenameWolfPayload(wolf.getId(), reset ? "" : custom));
        // The display id is updated at once without waiting for the server; on reset the box is
        // also refilled with "#" plus the numeric id.
        this.menu.setDisplayId(reset ? "#" + this.menu.getNumericId() : custom);
        if (reset) {
            this.idBox.setValue(this.menu.getDisplayId());
        }
    }

    /** ESC 关闭 GUI，而不是退回父界面。 */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW Escape key code; closing through the player also tells the server the
        // container is closed.
        if (keyCode == 256 && this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.closeContainer();
            return true;
        }
        // EditBox 聚焦时 Enter 提交当前输入
        if (this.idBox.isFocused() && (keyCode == 257 || keyCode == 335)) {
            this.submitRename();
            this.idBox.setFocused(false);
            return true;
        }
        // 输入框处理了按键或正在接收输入时吞掉按键，避免触发界面快捷键
        if (this.idBox.keyPressed(keyCode, scanCode, modifiers) || this.idBox.canConsumeInput()) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The visibility that setPage gives the backpack and spell buttons is recomputed here
        // every frame, so setPage's values for those two only last until the next frame.
        Wolf wolf = this.menu.getWolf();
        // 背包按钮：仅当该狼带有背包或末影箱时显示
        this.backpackButton.visible = this.page == PAGE_EQUIP
                && (SophisticatedBackpacksBridge.findBackpackSlot(wolf) >= 0
                || WolfMenu.findEnderChestSlot(wolf) >= 0);
        // 法术按钮：仅在满足 xinhuoWearing 时显示（否则进不了法术页）
        this.spellButton.visible = this.page == PAGE_EQUIP && this.minecraft != null
                && this.minecraft.player != null
                && IronsBridge.xinhuoWearing.test(this.minecraft.player);
        // With zero points the plus buttons stay visible but are inactive; ThemedButton then dims
        // their text and suppresses the hover highlight.
        for (Button b : this.plusButtons) {
            b.active = this.menu.fbPoints() > 0;
        }

        // super.render draws the background, widgets, slots and labels first; the overlay below
        // then paints over all of them.
        super.render(graphics, mouseX, mouseY, partialTick);

        // 反哺/属性浮层：盖住装备页内容
        if (this.page == PAGE_FEEDBACK || this.page == PAGE_STATS) {
            graphics.pose().pushPose();
            graphics.pose().translate(0, 0, 300); // 盖住槽位与按钮
            // The same rectangle inPanel tests, with 1 px border lines along its top and bottom
            // edges.
            graphics.fill(this.leftPos + 4, this.topPos + 4,
                    this.leftPos + 208, this.topPos + 134, 0xFF16101F);
            graphics.fill(this.leftPos + 4, this.topPos + 4, this.leftPos + 208, this.topPos + 5, 0xFF58447A);
            graphics.fill(this.leftPos + 4, this.topPos + 133, this.leftPos + 208, this.topPos + 134, 0xFF58447A);
            // Plus and back buttons were already drawn by super.render beneath the overlay, so
            // they are drawn again here above it.
            if (this.page == PAGE_FEEDBACK) {
                for (Button b : this.plusButtons) {
                    if (b.visible) b.render(graphics, mouseX, mouseY, partialTick);
                }
            }
            this.backButton.render(graphics, mouseX, mouseY, partialTick);

            // 属性页带滚轮的内容区裁剪；反哺页不滚动
            boolean scrollable = this.page == PAGE_STATS;
            // Heights are fixed; the view height of 126 equals the scissor band 6..132, leaving at
            // most 21 px to scroll.
            int contentHeight = 147;
            int viewHeight = 126;
            // The feedback page never scrolls, so any leftover offset is zeroed before clamping.
            if (!scrollable) this.scrollY = 0.0F;
            this.scrollY = Math.max(0.0F, Math.min(this.scrollY,
                    Math.max(0, contentHeight - viewHeight)));
            // The scissor keeps scrolled text inside the overlay, 2 px within its edges on every
            // side.
            graphics.enableScissor(this.leftPos + 6, this.topPos + 6,
                    this.leftPos + 206, this.topPos + 132);
            graphics.pose().pushPose();
            // The page renderers draw in panel-local coordinates; this translation adds the panel
            // origin and lifts the content by scrollY.
            graphics.pose().translate(this.leftPos, this.topPos - this.scrollY, 0);
            if (this.page == PAGE_FEEDBACK) {
                this.renderFeedbackPage(graphics);
            } else {
                this.renderStatsPage(graphics);
            }
            graphics.pose().popPose();
            graphics.disableScissor();
            if (scrollable && contentHeight > viewHeight) {
                int trackY = this.topPos + 6;
                int trackH = viewHeight;
                // The thumb scales with the visible fraction and is at least 10 px: 126*126/147 =
                // 108 in integer division. It travels 18 px as scrollY goes from 0 to 21; at
                // scrollY 10 it sits 18*10/21 = 8 px down.
                int thumbH = Math.max(10, trackH * viewHeight / contentHeight);
                int thumbY = trackY + (int) ((trackH - thumbH) * this.scrollY
                        / Math.max(1, contentHeight - viewHeight));
                graphics.fill(this.leftPos + 203, trackY, this.leftPos + 205, trackY + trackH, 0xFF2E2342);
                graphics.fill(this.leftPos + 203, thumbY, this.leftPos + 205, thumbY + thumbH, 0xFF9A6AE8);
            }
            graphics.pose().popPose();
            this.hoveredSlot = null; // 不显示被盖住的槽位 hover
        }

        this.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The full texture is always drawn first; the spell page then covers the upper panel with
        // its own background.
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
        if (this.page == PAGE_SPELL) {
            this.renderSpellPageBg(graphics);
            return;
        }
        if (this.page != PAGE_EQUIP) return; // 反哺/属性页由 render() 浮层绘制，不画狼
        Wolf wolf = this.menu.getWolf();
        if (wolf != null) {
            // The wolf preview fills the box from (8,18) to (66,84) at scale 30 and turns toward
            // the mouse; it appears only on the equip page.
            InventoryScreen.renderEntityInInventoryFollowsMouse(
                    graphics,
                    this.leftPos + 8, this.topPos + 18,
                    this.leftPos + 66, this.topPos + 84,
                    30, 0.25f, mouseX, mouseY, wolf);
        }
    }

    /** 法术页背景：深色面板 + 卷轴槽框 + 释放说明（槽位本身由原版槽位渲染绘制） */
    private void renderSpellPageBg(GuiGraphics graphics) {
        // The same panel colours as the render overlay, but drawn in renderBg so that slot
        // rendering, which runs after it, puts the scroll slots on top.
        graphics.fill(this.leftPos + 4, this.topPos + 4, this.leftPos + 208, this.topPos + 134, 0xFF16101F);
        graphics.fill(this.leftPos + 4, this.topPos + 4, this.leftPos + 208, this.topPos + 5, 0xFF58447A);
        graphics.fill(this.leftPos + 4, this.topPos + 133, this.leftPos + 208, this.topPos + 134, 0xFF58447A);

        graphics.drawString(this.font, "法术 · 卷轴槽", this.leftPos + 12, this.topPos + 12, 0xE8C86A, false);
        graphics.drawString(this.font, "仅可放入法术卷轴，按槽位顺序瞬发施法", this.leftPos + 12, this.topPos + 26, 0xC9B8E8, false);

        // 三个卷轴槽框（与法术槽对齐：x=79 起，间距 18，y=64）
        for (int i = 0; i < WolfMenu.SCROLL_COUNT; i++) {
            // Frames are placed from WolfMenu's scroll-slot constants at 18 px spacing; each frame
            // is 18x18 around a 16x16 dark slot area.
            int x = this.leftPos + WolfMenu.SCROLL_X + i * 18;
            int y = this.topPos + WolfMenu.SCROLL_Y;
            graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFFCDAA50);
            graphics.fill(x, y, x + 16, y + 16, 0xFF2E2342);
        }

        graphics.drawString(this.font, "每 4 秒一发 · 无前摇 · 不耗法力", this.leftPos + 12, this.topPos + 92, 0xC9B8E8, false);
        graphics.drawString(this.font, "战斗中自动瞄准当前攻击目标；坐下不施法", this.leftPos + 12, this.topPos + 104, 0x7A6F8C, false);
        graphics.drawString(this.font, "施法强度吃狼自身法术强度（薪火 50% 转移）", this.leftPos + 12, this.topPos + 116, 0x7A6F8C, false);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        if (this.page != PAGE_EQUIP) return; // 其他页不画装备页标签
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xE8C86A, false);
        // Coordinates here are relative to the panel origin, because the container screen
        // translates to leftPos/topPos before calling renderLabels.
        graphics.drawString(this.font, "铠甲", 8, 94, 0xC9B8E8, false);
        graphics.drawString(this.font, "武器", 8, 112, 0xC9B8E8, false);
        graphics.drawString(this.font, "饰品", 74, 8, 0xC9B8E8, false);
        graphics.drawString(this.font, "技能", 74, 58, 0xC9B8E8, false);
        graphics.drawString(this.font, "ID:", 74, 90, 0xC9B8E8, false);
        graphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xC9B8E8, false);
    }

    private void renderFeedbackPage(GuiGraphics graphics) {
        int level = this.menu.fbLevel();
        int points = this.menu.fbPoints();
        int pct = this.menu.fbXpPct();

        graphics.drawString(this.font, "反哺 · 技能树", 12, 12, 0xE8C86A, false);
        graphics.drawString(this.font, "等级 Lv." + level + " / " + WolfFeedbackHandler.MAX_LEVEL, 12, 24, 0xC9B8E8, false);

        // 经验条
        graphics.fill(12, 34, 192, 42, 0xFF2E2342);
        // The bar is 180 px wide starting at x 12; for example, pct 37 fills up to 12 + (int) 66.6
        // = 78.
        graphics.fill(12, 34, 12 + (int) (180 * pct / 100.0), 42, 0xFF9A6AE8);
        graphics.drawCenteredString(this.font, pct + "%", 102, 34, 0xE8C86A);

        // The points line is gold when points remain and grey when there are none.
        graphics.drawString(this.font, "可用技能点: " + points, 12, 47, points > 0 ? 0xE8C86A : 0x7A6F8C, false);

        int stats = WolfFeedbackHandler.statCount();
        // Row i is drawn at y 56+12i, just below its plus button's top edge at 54+12i; fbAlloc(i)
        // gives the points spent on that stat.
        for (int i = 0; i < stats; i++) {
            int y = 56 + i * 12;
            graphics.drawString(this.font, STAT_NAMES[i] + "  " + STAT_PER_POINT[i], 12, y, 0xC9B8E8, false);
            graphics.drawString(this.font, "已加 " + this.menu.fbAlloc(i) + " 点", 116, y, 0xE8C86A, false);
        }

        graphics.drawString(this.font, "生命速度全额·其余契约分摊主30/狼50", 12, 126, 0x7A6F8C, false);
    }

    /** 属性页：显示该狼生命值与各属性。 */
    private void renderStatsPage(GuiGraphics graphics) {
        graphics.drawString(this.font, "狼的属性", 12, 12, 0xE8C86A, false);

        Wolf wolf = this.menu.getWolf();
        // Without a wolf, only the heading and a not-found line are drawn.
        if (wolf == null) {
            graphics.drawString(this.font, "找不到狼", 12, 28, 0xC9B8E8, false);
            return;
        }

        int y = 26;
        // Each helper returns the next y, so the rows chain 13 px apart starting at 26.
        y = this.drawStatLine(graphics, y, "生命", String.format("%.1f / %.1f", wolf.getHealth(), wolf.getMaxHealth()));
        y = this.drawAttrLine(graphics, wolf, y, "攻击伤害", Attributes.ATTACK_DAMAGE, "%.1f");
        y = this.drawAttrLine(graphics, wolf, y, "护甲", Attributes.ARMOR, "%.1f");
        y = this.drawAttrLine(graphics, wolf, y, "护甲韧性", Attributes.ARMOR_TOUGHNESS, "%.1f");
        y = this.drawAttrLine(graphics, wolf, y, "移动速度", Attributes.MOVEMENT_SPEED, "%.3f");
        y = this.drawAttrLine(graphics, wolf, y, "击退抗性", Attributes.KNOCKBACK_RESISTANCE, "%.2f");
        y = this.drawAttrLine(graphics, wolf, y, "攻击击退", Attributes.ATTACK_KNOCKBACK, "%.1f");
        y = this.drawAttrLine(graphics, wolf, y, "幸运", Attributes.LUCK, "%.2f");
        // The spell power row is added only when the bridge reports that attribute exists; its
        // returned y is unused because it is the last row.
        if (IronsBridge.spellPowerAvailable()) {
            this.drawAttrLine(graphics, wolf, y, "法术强度", IronsBridge.spellPowerAttr, "%.2f");
        }
    }

    /** 画一行"名称 ...... 右对齐数值"，返回下一行 y */
    private int drawStatLine(GuiGraphics graphics, int y, String name, String value) {
        graphics.drawString(this.font, name, 12, y, 0xC9B8E8, false);
        // The value is right-aligned to end at x 190 but never starts left of 90. For example, a
        // 30 px value starts at 160, while a 120 px value starts at 90.
        int valueX = Math.max(90, 190 - this.font.width(value));
        graphics.drawString(this.font, value, valueX, y, 0xE8C86A, false);
        return y + 13;
    }

    /** 画一条"名称 数值"属性行，取不到该属性实例时显示 "-" */
    private int drawAttrLine(GuiGraphics graphics, Wolf wolf, int y, String name,
                             Holder<Attribute> attr, String format) {
        AttributeInstance inst = wolf.getAttribute(attr);
        // A wolf without this attribute shows "-"; String.format uses the default locale, so the
        // decimal separator can vary.
        String value = inst == null ? "-" : String.format(format, inst.getValue());
        return this.drawStatLine(graphics, y, name, value);
    }

    /**
     * 深色文字按钮 —— 跟背景同风格，悬停时金色描边。
     */
    private static class ThemedButton extends Button {
        ThemedButton(int x, int y, int width, int height, Component message, OnPress onPress) {
            super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // The hover highlight applies only to active buttons, so disabled plus buttons never
            // light up.
            boolean hovered = this.isHovered() && this.active;
            int border = hovered ? 0xFFCDAA50 : 0xFF58447A;
            int fill = hovered ? 0xFF2E2342 : 0xFF16101F;
            // The border is a full rectangle, and the fill covers it inset by 1 px on each side.
            graphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, border);
            graphics.fill(this.getX() + 1, this.getY() + 1, this.getX() + this.width - 1, this.getY() + this.height - 1, fill);
            int textColor = this.active ? 0xE8C86A : 0x7A6F8C;
            // The text is centred vertically assuming 8 px glyphs; for a height of 14 it sits 3 px
            // below the top.
            graphics.drawCenteredString(Minecraft.getInstance().font, this.getMessage(),
                    this.getX() + this.width / 2, this.getY() + (this.height - 8) / 2, textColor);
        }
    }
}
