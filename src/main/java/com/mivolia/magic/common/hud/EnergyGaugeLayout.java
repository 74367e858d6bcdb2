/*
 * Computes where a round energy gauge, its label and a destroy-mode line sit on screen, and how
 * far the gauge is filled. compute derives the position from the screen size and label width, and
 * the fill from stored versus capacity. The other methods derive glow, label, centre and
 * fill-surface positions from the resulting record, whose constructor keeps filledHeight within
 * [0, size].
 */
package com.mivolia.magic.common.hud;

public record EnergyGaugeLayout(
        int x,
        int y,
        int size,
        int filledHeight,
        boolean visible
) {
    
    public static final int MOON_SIZE = 28;

    public static final int GLOW_MARGIN = 3;

    public static final int GLOW_SIZE = MOON_SIZE + 2 * GLOW_MARGIN;

    public static final int SIDE_MARGIN = 8;

    public static final boolean ANCHOR_LEFT = true;

    public static final int BOTTOM_OFFSET = 24;

    public static final int LABEL_GAP = 4;

    public static final int DESTROY_GAP = 3;

    public static final int FONT_HEIGHT = 9;

    public static final int LABEL_HEIGHT = 7;

    public static final float LABEL_SCALE = 0.75f;

    public static final int MIN_SCREEN_WIDTH = 50;

    public static final int MIN_SCREEN_HEIGHT = 68;

    public EnergyGaugeLayout {
        if (size < 0) {
            throw new IllegalArgumentException("size must be >= 0");
        }
        if (filledHeight < 0 || filledHeight > size) {
            throw new IllegalArgumentException("filledHeight must be within [0, size]");
        }
    }

    public static int scaledTextWidth(int rawTextWidth) {
        return Math.max(0, Math.round(Math.max(0, rawTextWidth) * LABEL_SCALE));
    }

    /**
     * The gauge is hidden when capacity is not positive, when the screen is shorter than
     * MIN_SCREEN_HEIGHT, or when the screen is too narrow for the wider of gauge and scaled label
     * plus both side margins. The gauge is centred in that block, above the label and
     * BOTTOM_OFFSET.
     */
    public static EnergyGaugeLayout compute(int screenWidth, int screenHeight, long stored, long capacity, int rawTextWidth) {
        int blockWidth = Math.max(MOON_SIZE, scaledTextWidth(rawTextWidth));
        boolean visible = capacity > 0L && screenWidth >= blockWidth + 2 * SIDE_MARGIN && screenHeight >= MIN_SCREEN_HEIGHT;

        int blockLeft = ANCHOR_LEFT ? SIDE_MARGIN : (screenWidth - SIDE_MARGIN - blockWidth);
        int x = blockLeft + (blockWidth - MOON_SIZE) / 2;
        int y = screenHeight - BOTTOM_OFFSET - LABEL_HEIGHT - LABEL_GAP - MOON_SIZE;

        int filled = 0;
        if (capacity > 0L) {
            long clamped = Math.max(0L, Math.min(stored, capacity));
            // Stored values are clamped to [0, capacity] first, so the rounded result always
            // passes the constructor's check. For example, 50 of 200 gives round(28 * 0.25) = 7.
            filled = (int) Math.round(MOON_SIZE * (double) clamped / (double) capacity);
            filled = Math.max(0, Math.min(MOON_SIZE, filled));
        }

        return new EnergyGaugeLayout(x, y, MOON_SIZE, filled, visible);
    }

    public int glowX() {
        return x - GLOW_MARGIN;
    }

    public int glowY() {
        return y - GLOW_MARGIN;
    }

    public int labelY() {
        return y + size + LABEL_GAP;
    }

    public int textX(int rawTextWidth) {
        return centerX() - scaledTextWidth(rawTextWidth) / 2;
    }

    public float labelScale() {
        return LABEL_SCALE;
    }

    public int centerX() {
        return x + size / 2;
    }

    public int centerY() {
        return y + size / 2;
    }

    public int right() {
        return x + size;
    }

    public int bottom() {
        return y + size;
    }

    public int destroyModeY() {
        return labelY() + LABEL_HEIGHT + DESTROY_GAP;
    }

    /**
     * Centres the unscaled text under the gauge and keeps it within both side margins. When the
     * text is too wide to fit, the left margin wins.
     */
    public int destroyModeX(int rawTextWidth, int screenWidth) {
        int centered = centerX() - Math.max(0, rawTextWidth) / 2;
        int latest = screenWidth - SIDE_MARGIN - Math.max(0, rawTextWidth);
        return Math.max(SIDE_MARGIN, Math.min(centered, latest));
    }

    public int surfaceY() {
        return y + size - filledHeight;
    }

    /**
     * Gives half the width of the fill line at surfaceY, using a circle of radius size/2 - 1
     * measured at the centre of the pixel row. For example, size 28 and filledHeight 14 give dy =
     * 0.5 and floor(sqrt(169 - 0.25)) = 12.
     */
    public int surfaceHalfChord() {
        if (filledHeight <= 0) {
            return 0;
        }
        double r = size / 2.0 - 1.0;
        if (r <= 0.0) {
            return 0;
        }
        double dy = (surfaceY() + 0.5) - (y + size / 2.0);
        double inner = r * r - dy * dy;
        if (inner <= 0.0) {
            return 0;
        }
        return (int) Math.floor(Math.sqrt(inner));
    }

    public boolean isFull() {
        return filledHeight >= size;
    }

    public float fraction() {
        return size <= 0 ? 0f : (float) filledHeight / (float) size;
    }
}
