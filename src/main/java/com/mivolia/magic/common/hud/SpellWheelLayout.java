/*
 * Lays out a radial spell menu. Spells are split into pages of PAGE_SIZE, and slots spaces one
 * page of icons evenly on a circle, starting at the top and running clockwise in screen
 * coordinates. hoveredIndex maps a cursor offset from the centre back to a slot, and globalIndex
 * turns a page and slot number into an index into the full list.
 */
package com.mivolia.magic.common.hud;

import java.util.ArrayList;
import java.util.List;

public final class SpellWheelLayout {
    public static final int ICON_SIZE = 32;
    public static final int ICON_TEXTURE_SIZE = 32;

    public static final int RADIUS = 62;

    public static final double DEAD_ZONE = 22.0;

    public static final int LABEL_GAP = 3;
    
    public static final int LABEL_HEIGHT = 9;

    public static final int OUTER_RADIUS = 96;

    public static final int PAGE_SIZE = 6;

    private SpellWheelLayout() {
        throw new AssertionError("No instances.");
    }

    public static int pageCount(int total) {
        if (total <= 0) {
            return 0;
        }
        return (total + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    public static int clampPage(int page, int total) {
        int pages = pageCount(total);
        if (pages <= 0) {
            return 0;
        }
        // floorMod wraps pages in both directions: with 3 pages, page -1 becomes 2 and page 3
        // becomes 0.
        return Math.floorMod(page, pages);
    }

    public static int pageStart(int page, int total) {
        return clampPage(page, total) * PAGE_SIZE;
    }

    public static int slotCount(int total, int page) {
        if (total <= 0) {
            return 0;
        }
        if (total <= PAGE_SIZE) {
            return total;
        }
        return PAGE_SIZE;
    }

    /**
     * slotCount ignores the page, so on a partly filled last page the index < total check is what
     * returns -1. For example, 8 spells, page 1 and local slot 3 give 9, so the result is -1.
     */
    public static int globalIndex(int page, int localIndex, int total) {
        if (localIndex < 0 || localIndex >= slotCount(total, page)) {
            return -1;
        }
        int index = pageStart(page, total) + localIndex;
        return index < total ? index : -1;
    }

    public record Slot(int index, int iconX, int iconY) {
        public int iconSize() {
            return ICON_SIZE;
        }

        public int centerX() {
            return iconX + ICON_SIZE / 2;
        }

        public int centerY() {
            return iconY + ICON_SIZE / 2;
        }

        public int labelY() {
            return iconY + ICON_SIZE + LABEL_GAP;
        }
    }

    public static List<Slot> slots(int centerX, int centerY, int count, int radius) {
        if (count <= 0) {
            return List.of();
        }
        List<Slot> result = new ArrayList<>(count);
        double step = (Math.PI * 2.0) / count;
        for (int i = 0; i < count; i++) {
            double angle = -Math.PI / 2.0 + i * step;
            int cx = centerX + (int) Math.round(Math.cos(angle) * radius);
            int cy = centerY + (int) Math.round(Math.sin(angle) * radius);
            result.add(new Slot(i, cx - ICON_SIZE / 2, cy - ICON_SIZE / 2));
        }
        return List.copyOf(result);
    }

    public static int hoveredIndex(int count, double dx, double dy, double deadZone) {
        if (count <= 0) {
            return -1;
        }
        if (Math.hypot(dx, dy) < deadZone) {
            return -1;
        }
        double step = (Math.PI * 2.0) / count;
        // Adding PI/2 puts zero at the top, matching slots, and rounding centres each sector on
        // its icon. floorMod folds negative results back into range. For example, 4 slots with the
        // cursor straight left give 1.5 PI, which maps to index 3.
        double relative = Math.atan2(dy, dx) + Math.PI / 2.0;
        long index = Math.round(relative / step);
        return Math.floorMod(index, count);
    }
}
