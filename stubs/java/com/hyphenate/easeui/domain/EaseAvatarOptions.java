// Stand-in for EaseUI 3.x (Hyphenate's chat UI module, not served): how avatars are drawn
// (shape 1 round, 2 rectangle).
package com.hyphenate.easeui.domain;

public class EaseAvatarOptions {
    private int avatarShape;

    public int getAvatarShape() {
        return avatarShape;
    }

    public void setAvatarShape(int avatarShape) {
        this.avatarShape = avatarShape;
    }
}
