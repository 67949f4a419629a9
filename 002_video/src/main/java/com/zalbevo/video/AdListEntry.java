/*
 * Holds one placement's settings as plain fields set through its setters; callers read back the
 * placement id and place type, as when an ad is shown for a placement. Only skip seconds, place
 * type and placement id have getters. The mute, default and enabled flags can be set but not read
 * here.
 */
package com.zalbevo.video;

/**
 * 广告位配置（placement_conf 的一项）.
 */
final class AdListEntry {
    /**
     * The AdData this entry belongs to; set once by the constructor and never reassigned.
     */
    final AdData owner;
    private boolean allowMute;
    private int allowSkipSeconds;
    private String placeType;
    private boolean defaultPlacement;
    private boolean enabled;
    private String placementId;

    AdListEntry(AdData owner) {
        this.owner = owner;
    }

    public final void setAllowMute(boolean allowMute) {
        this.allowMute = allowMute;
    }

    /** allow_skip_seconds: the skip countdown's start. */
    public final int getAllowSkipSeconds() {
        return allowSkipSeconds;
    }

    public final void setAllowSkipSeconds(int allowSkipSeconds) {
        this.allowSkipSeconds = allowSkipSeconds;
    }

    public final String getPlaceType() {
        return placeType;
    }

    public final void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public final void setDefaultPlacement(boolean defaultPlacement) {
        this.defaultPlacement = defaultPlacement;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getPlacementId() {
        return placementId;
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
