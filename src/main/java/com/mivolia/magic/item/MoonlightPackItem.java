/*
 * A bag item whose use action, on the server, opens a MoonlightPackMenu bound to the held stack
 * and titled with the stack's name. The hand that was used is written into the open-screen buffer.
 * The client then finds the same stack through handItem when it builds its own copy of the menu.
 */
package com.mivolia.magic.item;

import com.mivolia.magic.menu.MoonlightPackMenu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * 月光包：编织仪式的产物。右键打开 27 格的背包界面，内容存在包物品自己的 NBT 里
 * （{@link PackContents}），包不能套包。
 */
public class MoonlightPackItem extends Item {

    public MoonlightPackItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            // Computed before the lambda because the buffer writer must tell the client which hand
            // held the pack.
            boolean mainHand = hand == InteractionHand.MAIN_HAND;
            NetworkHooks.openScreen(serverPlayer,
                    new SimpleMenuProvider((id, inventory, p) -> new MoonlightPackMenu(id, inventory, stack),
                            stack.m_41786_()),
                    buf -> buf.writeBoolean(mainHand));
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /**
     * 客户端建菜单时取回打开的那只包：{@code mainHand} 是服务端打开时写进缓冲区的"在主手"。
     */
    public static ItemStack handItem(Inventory inventory, boolean mainHand) {
        // Picks the main hand when the flag is true and the off hand otherwise, matching what the
        // server wrote.
        return inventory.f_35978_.m_21120_(mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
    }
}
