// Stand-in for the neighbouring mods' own loading (not served here): calls the entry point of each stand-in mod that is loaded.
package net.neoforged.fml.loading;

import dev.xkmc.l2hostility.L2Hostility;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.p3pp3rf1y.sophisticatedbackpacks.SophisticatedBackpacks;
import vazkii.patchouli.Patchouli;

final class StandInMods {
    private StandInMods() {
    }

    /** Curios needs no registration: its slots come from data files and its inventories are made on demand. */
    static void init(IEventBus modBus) {
        ModList mods = ModList.get();
        if (mods.isLoaded(IronsSpellbooks.MODID)) IronsSpellbooks.init(modBus);
        if (mods.isLoaded(L2Hostility.MODID)) L2Hostility.init(modBus);
        if (mods.isLoaded(SophisticatedBackpacks.MODID)) SophisticatedBackpacks.init(modBus);
        if (mods.isLoaded(Patchouli.MODID)) Patchouli.init(modBus);
    }
}
