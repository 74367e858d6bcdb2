/*
 * A guide book item whose use action, on the server only, opens a book through BookService. When
 * BookService reports it unavailable, the item shows a translated notice instead. On the client
 * the item only returns the stack.
 */
package com.mivolia.magic.item;

import com.mivolia.magic.book.BookService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 月光指南书：法书法术召来的绑定物品（不能丢、不能放进展示框）。右键打开 Patchouli 书
 * {@code moonlight_magic:moonlight_guide}；没装 Patchouli 时给出提示。
 */
public class MoonlightGuideBookItem extends Item {

    public MoonlightGuideBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The instanceof check limits the open or the notice to the server-side player, so the
        // client's matching use call only returns.
        if (player instanceof ServerPlayer serverPlayer) {
            if (BookService.isAvailable()) {
                BookService.open(serverPlayer);
            } else {
                // The true flag puts the notice in the action bar rather than chat.
                serverPlayer.m_5661_(Component.m_237115_("moonlight_magic.book.missing_patchouli"), true);
            }
        }
        // The result carries the unchanged stack and the level's side flag, so using the book
        // neither consumes nor replaces it.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
