// Stand-in for NeoForge's ModConfigSpec (not served here): typed config values read from / written to a TOML file with night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** host: reads the file; absent or invalid values take their defaults and the file is (re)written. */
    public void load(Path file) {
        CommentedConfig config;
        boolean dirty = false;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                config = new TomlParser().parse(reader);
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Config {} could not be read, using defaults: {}", file, e.toString());
                config = TomlFormat.newConfig(LinkedHashMap::new);
                dirty = true;
            }
        } else {
            config = TomlFormat.newConfig(LinkedHashMap::new);
            dirty = true;
        }
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            if (!value.accept(raw)) {
                if (raw != null) {
                    LOGGER.warn("Config {}: {} = {} is invalid, corrected to {}", file, String.join(".", value.path), raw, value.defaultSupplier.get());
                }
                value.reset();
                config.set(value.path, value.cached);
                dirty = true;
            }
            if (value.comment != null) {
                config.setComment(value.path, value.comment);
            }
        }
        loaded = true;
        if (dirty) {
            save(file, config);
        }
    }

    /** host: writes the current values to the file. */
    public void save(Path file) {
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            config.set(value.path, value.cached);
            if (value.comment != null) {
                config.setComment(value.path, value.comment);
            }
        }
        save(file, config);
    }

    private static void save(Path file, CommentedConfig config) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                new TomlWriter().write(config, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = this.comment == null ? comment : this.comment + "\n" + comment;
            return this;
        }

        /**
         * The key is dropped, whereas NeoForge keeps it as the label of the next value in its
         * config screen.
         */
        public Builder translation(String key) {
            return this;
        }

        /**
         * Unlike NeoForge, the name is not split at dots, so push("a.b") adds one section named
         * "a.b". A pending comment is also discarded here instead of becoming the section's
         * comment.
         */
        public Builder push(String path) {
            currentPath.add(path);
            comment = null;
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(path(path), () -> defaultValue, raw -> type.isInstance(raw), raw -> (T) raw));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(path), () -> defaultValue, validator, raw -> (T) raw));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, false);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, true);
        }

        /**
         * newElement is ignored, whereas NeoForge uses it to create new entries in its config
         * screen's list editor.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Supplier<T> newElement, Predicate<Object> elementValidator) {
            return defineList(path, defaultValue, elementValidator, true);
        }

        @SuppressWarnings("unchecked")
        private <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator, boolean allowEmpty) {
            Predicate<Object> accept = raw -> raw instanceof List<?> list && (allowEmpty || !list.isEmpty()) && list.stream().allMatch(elementValidator);
            return add(new ConfigValue<>(path(path), () -> defaultValue, accept, raw -> List.copyOf((List<? extends T>) raw)));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(List.of(path.split("\\.")));
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private final Function<Object, T> converter;
        String comment;
        T cached;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator, Function<Object, T> converter) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.converter = converter;
            this.cached = defaultSupplier.get();
        }

        public List<String> getPath() {
            return path;
        }

        /**
         * Returns the default before load has run, whereas NeoForge throws IllegalStateException
         * for a config that is not loaded yet.
         */
        @Override
        public T get() {
            return cached;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            cached = value;
        }

        boolean accept(Object raw) {
            if (raw == null || !validator.test(raw)) {
                return false;
            }
            cached = converter.apply(raw);
            return true;
        }

        void reset() {
            cached = defaultSupplier.get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, () -> defaultValue, raw -> raw instanceof Boolean, raw -> (Boolean) raw);
        }

        public boolean getAsBoolean() {
            return get();
        }
    }

    /**
     * A number outside min..max is reset to the default here, while NeoForge clamps it to the
     * nearer bound. For example, 150 with range 0..100 becomes 100 there but the default here.
     * DoubleValue behaves the same way.
     */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, () -> defaultValue,
                    raw -> raw instanceof Number n && n.doubleValue() == n.longValue() && n.longValue() >= min && n.longValue() <= max,
                    raw -> ((Number) raw).intValue());
        }

        public int getAsInt() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, () -> defaultValue,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    raw -> ((Number) raw).doubleValue());
        }

        public double getAsDouble() {
            return get();
        }
    }
}
