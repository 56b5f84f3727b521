/*
 * Trie node for emoji lookup: each node holds one code point, an optional drawable resource id and
 * children keyed by the next code point, so a path from the root spells out an emoji sequence.
 */
package app.emoji2;

import android.util.SparseArray;

/**
 * 表情树节点
 */
public class EmojiNode {

    private int codePoint;
    private SparseArray<EmojiNode> children;
    /**
     * Zero means no emoji ends at this node; hasResId tests exactly that.
     */
    private int resId;

    public EmojiNode(int codePoint, int resId) {
        this.codePoint = codePoint;
        this.resId = resId;
    }


    public EmojiNode getChild(int codePoint) {
        return children == null ? null : children.get(codePoint);
    }


    /**
     * 返回当前的CodePoint
     */
    public int getCodePoint() {
        return codePoint;
    }

    public int getResId() {
        return resId;
    }

    public boolean hasResId() {
        return resId != 0;
    }
    //将EmojiNode添加到子节点中
    public void addChild(EmojiNode emojiNode) {
        if (children == null) {
            children = new SparseArray<>(1);
        }
        // Children are created lazily, and adding a node whose code point already exists replaces
        // the old child.
        children.put(emojiNode.getCodePoint(), emojiNode);
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
