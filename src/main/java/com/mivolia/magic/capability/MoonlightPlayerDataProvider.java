package com.mivolia.magic.capability;

import com.mivolia.magic.energy.MoonlightPlayerData;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attaches {@link MoonlightPlayerData} to a player entity and makes it
 * persistable through NBT.
 */
public class MoonlightPlayerDataProvider implements ICapabilitySerializable<CompoundTag> {
    /**
     * Handles are replaced over time but always wrap this one instance, so invalidating a handle
     * never loses the data.
     */
    private final MoonlightPlayerData data = new MoonlightPlayerData();
    private LazyOptional<MoonlightPlayerData> optional = LazyOptional.of(() -> data);

    /** Direct access to this player's energy data. */
    public MoonlightPlayerData data() {
        return data;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // The side is ignored. Any other capability gets an empty optional.
        return capability == MoonlightCapabilities.playerData()
                ? liveHandle().cast()
                : LazyOptional.empty();
    }

    // Re-creates the handle if it was invalidated, so lookups after a revive still
    // find the data instead of an empty optional.
    LazyOptional<MoonlightPlayerData> liveHandle() {
        if (!optional.isPresent()) {
            optional = LazyOptional.of(() -> data);
        }
        return optional;
    }

    @Override
    public CompoundTag serializeNBT() {
        // Save and load go straight to data, whether or not the handle is currently invalidated.
        return data.save();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        data.load(nbt);
    }

    /** Invalidates the current capability handle. */
    public void invalidate() {
        // Only the current handle is invalidated. The next getCapability call replaces it through
        // liveHandle().
        optional.invalidate();
    }
}
