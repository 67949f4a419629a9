package com.zalbevo.video;

import java.util.List;

/**
 * A parsed video ad list (AdJsonParser.parseAdResponse): the status, the server message, the
 * placement's settings and its items.
 */
final class VideoAdInfo {

    private int id;
    private String name;
    private boolean visible;
    private boolean enabled;
    private int count;
    private int position;
    private List<VideoFileItem> items;

    public final int getId() {
        return id;
    }

    public final void setId(int paramInt) {
        id = paramInt;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String paramString) {
        name = paramString;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean paramBoolean) {
        visible = paramBoolean;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean paramBoolean) {
        enabled = paramBoolean;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int paramInt) {
        count = paramInt;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int paramInt) {
        position = paramInt;
    }

    public final List<VideoFileItem> getItems() {
        return items;
    }

    public final void setItems(List<VideoFileItem> paramList) {
        items = paramList;
    }
}
