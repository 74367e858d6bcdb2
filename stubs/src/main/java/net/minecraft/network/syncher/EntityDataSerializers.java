// Stand-in for Minecraft 1.20.1's EntityDataSerializers (host), not the real class: only the members this mod uses.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

/**
 * These serializers can't read, write or copy values, unlike the real ones.
 */
public class EntityDataSerializers {
    /** INT */ public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() { };
    /** FLOAT */ public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() { };
    /** BOOLEAN */ public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() { };
    /** OPTIONAL_UUID */ public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>() { };
}
