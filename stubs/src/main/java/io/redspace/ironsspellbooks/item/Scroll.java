// Stand-in for Iron's Spellbooks' Scroll (not served here): a one-use item holding a spell and level in its spell container.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Scroll extends Item {
    public Scroll() {
        super(new Item.Properties().stacksTo(1));
    }

    /** Reading the scroll casts its spell and uses it up. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        SpellData data = ISpellContainer.get(stack).getSpellAtIndex(0);
        MagicData magicData = MagicData.getPlayerMagicData(player);
        if (data == null || !data.getSpell().checkPreCastConditions(level, data.getLevel(), player, magicData)) {
            return InteractionResultHolder.fail(stack);
        }
        data.getSpell().playSound(data.getSpell().getCastFinishSound(), player);
        data.getSpell().onCast(level, data.getLevel(), player, CastSource.SCROLL, magicData);
        stack.shrink(1);
        return InteractionResultHolder.success(stack);
    }
}
