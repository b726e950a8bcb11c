// Stand-in for Minecraft's Component (not served here): literal and translatable text with style and siblings; JSON (de)serialised with gson.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;

/**
 * Models only literal and translatable text with a color and five format flags; click and hover
 * events, insertion, font and other content kinds have no place here or in the JSON.
 */
public interface Component {
    /** The text with translations resolved (English, from the lang files). */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    MutableComponent plainCopy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    final class Serializer {
        private Serializer() {
        }

        /**
         * The registries argument is ignored.
         */
        public static String toJson(Component component, @Nullable HolderLookup.Provider registries) {
            return toTree(component).toString();
        }

        @Nullable
        public static MutableComponent fromJson(String json, @Nullable HolderLookup.Provider registries) {
            if (json == null || json.isBlank()) return null;
            return fromTree(JsonParser.parseString(json));
        }

        private static JsonElement toTree(Component c) {
            JsonObject json = new JsonObject();
            MutableComponent m = c instanceof MutableComponent mc ? mc : c.copy();
            if (m.getKey() != null) {
                json.addProperty("translate", m.getKey());
                if (m.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : m.getArgs()) {
                        if (arg instanceof Component ac) with.add(toTree(ac));
                        else if (arg instanceof Number n) with.add(n);
                        else if (arg instanceof Boolean b) with.add(b);
                        else with.add(String.valueOf(arg));
                    }
                    json.add("with", with);
                }
            } else {
                json.addProperty("text", m.getText());
            }
            Style s = m.getStyle();
            // Always writes hex, where Minecraft writes a named color such as red when the color
            // is one.
            if (s.getColor() != null) json.addProperty("color", String.format("#%06X", s.getColor()));
            // Only true flags are written, so a flag set to false is lost, while Minecraft keeps
            // it.
            if (s.isBold()) json.addProperty("bold", true);
            if (s.isItalic()) json.addProperty("italic", true);
            if (s.isUnderlined()) json.addProperty("underlined", true);
            if (s.isStrikethrough()) json.addProperty("strikethrough", true);
            if (s.isObfuscated()) json.addProperty("obfuscated", true);
            if (!m.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                m.getSiblings().forEach(sib -> extra.add(toTree(sib)));
                json.add("extra", extra);
            }
            return json;
        }

        private static MutableComponent fromTree(JsonElement element) {
            if (element.isJsonPrimitive()) return Component.literal(element.getAsString());
            // An array becomes an empty root with every element appended, where Minecraft makes
            // the first element the root and appends the rest.
            if (element.isJsonArray()) {
                MutableComponent root = Component.empty();
                element.getAsJsonArray().forEach(e -> root.append(fromTree(e)));
                return root;
            }
            JsonObject json = element.getAsJsonObject();
            MutableComponent c;
            if (json.has("translate")) {
                Object[] args = new Object[0];
                if (json.has("with")) {
                    JsonArray with = json.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement a = with.get(i);
                        args[i] = a.isJsonPrimitive() ? a.getAsString() : fromTree(a);
                    }
                }
                c = Component.translatable(json.get("translate").getAsString(), args);
            } else {
                // Any object without translate, keybind and score ones included, becomes a
                // literal, empty when text is absent.
                c = Component.literal(json.has("text") ? json.get("text").getAsString() : "");
            }
            Style s = Style.EMPTY;
            if (json.has("color")) {
                String color = json.get("color").getAsString();
                s = color.startsWith("#") ? s.withColor(Integer.parseInt(color.substring(1), 16))
                        : s.withColor(net.minecraft.ChatFormatting.getByName(color));
            }
            if (json.has("bold")) s = s.withBold(json.get("bold").getAsBoolean());
            if (json.has("italic")) s = s.withItalic(json.get("italic").getAsBoolean());
            if (json.has("underlined")) s = s.withUnderlined(json.get("underlined").getAsBoolean());
            if (json.has("strikethrough")) s = s.withStrikethrough(json.get("strikethrough").getAsBoolean());
            if (json.has("obfuscated")) s = s.withObfuscated(json.get("obfuscated").getAsBoolean());
            c.setStyle(s);
            if (json.has("extra")) json.getAsJsonArray("extra").forEach(e -> c.append(fromTree(e)));
            return c;
        }
    }
}
