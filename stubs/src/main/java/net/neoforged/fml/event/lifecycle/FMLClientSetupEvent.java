// Stand-in for FML's FMLClientSetupEvent (not served here): client setup, posted on the mod bus when started as client.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
}
