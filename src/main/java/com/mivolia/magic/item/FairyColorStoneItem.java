/*
 * An item drawn by a custom client renderer. initializeClient hands Forge an extension whose
 * getCustomRenderer creates a FairyColorStoneRenderer on the first request and returns that same
 * renderer on every later call.
 */
package com.mivolia.magic.item;

import com.mivolia.magic.client.FairyColorStoneRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * 妖精彩石。物品模型（{@code FairyColorStoneBakedModel}）声明自定义渲染，交给
 * {@link FairyColorStoneRenderer} 半透明全亮地画出来。
 */
public class FairyColorStoneItem extends Item {

    public FairyColorStoneItem(Properties properties) {
        super(properties);
    }

    /** 只在客户端调用；渲染器第一次用到时才创建（它的构造要用 Minecraft 实例）。 */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Null until the first getCustomRenderer call; after that it is reused for the life of
            // this extension object.
            private FairyColorStoneRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new FairyColorStoneRenderer();
                }
                return renderer;
            }
        });
    }
}
