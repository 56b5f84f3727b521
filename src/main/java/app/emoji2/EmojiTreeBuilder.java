/*
 * Builds the emoji trie that EmojiSpanProcessor walks code point by code point. buildTree splits
 * each preset's unicode string into code points and inserts it as a path under the given root,
 * putting the preset's resource id on the final node; getRootNode lazily builds one shared root
 * through initRootNode. Presets that share a prefix share nodes, so presets "A" and "A B" give
 * root → A (id of A) → B (id of A B).
 */
package app.emoji2;

import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import java.util.ArrayList;
import java.util.List;

import app.emoji.EmojiPresets;
import util.Logger2;

/**
 * 表情树构造器
 */
public class EmojiTreeBuilder {
    /**
     * Published only after it is fully populated; volatile makes the finished tree visible to
     * threads that read it without taking the lock.
     */
    private static volatile EmojiNode rootNode;

    public static void buildTree(EmojiNode rootNode, List<EmojiPreset> emojiPresets) {
        List<Integer> codePoints = new ArrayList<>(10);
        for (EmojiPreset emojiPreset : emojiPresets) {
            codePoints.clear();
            String unicode = emojiPreset.getUnicode();
            int offset = 0;
            // codePointAt joins a surrogate pair into one code point and charCount returns 2 for
            // it, so supplementary emoji advance the offset by two chars.
            while (offset < unicode.length()) {
                int codePoint = Character.codePointAt(unicode, offset);
                int codePointLen = Character.charCount(codePoint);
                codePoints.add(codePoint);
                offset += codePointLen;
            }
            if (codePoints.size() == 1){//单个的表情emoji
                //根据该CodePoint取出ChildNode,CodePoint都是唯一的
                int key = codePoints.get(0);
                EmojiNode childNode = rootNode.getChild(key);
                if (childNode == null) {
                    int resId = emojiPreset.getEmojiResId();
                    childNode = new EmojiNode(key, resId);
                    rootNode.addChild(childNode);
                } else {
                    // A later preset with the same single code point overwrites the earlier
                    // resource id, after logging a warning.
                    childNode.setResId(emojiPreset.getEmojiResId());
                    Logger2.warn("myout", "Found a Repetitive Node, unicode: " + UnicodeFormatter.format(emojiPreset.getUnicode()));
                }
            }else if (codePoints.size() > 1){//emoji的组合
                EmojiNode currentNode = rootNode;
                //只有到了最后一个CodePoint才算完成了一个表情的组合
                for (int i = 0; i < codePoints.size(); i++) {
                    boolean lastCodePoint = i == codePoints.size() - 1;//是否到了emoji的最后的样式
                    int key = codePoints.get(i);
                    EmojiNode childNode = currentNode.getChild(key);
                    if (childNode == null) {//childNode只有到了emoji的最后一个才会有效果
                        // Intermediate nodes get id 0, so they don't count as complete emoji
                        // unless another preset ends there.
                        int resId = lastCodePoint ? emojiPreset.getEmojiResId() : 0;
                        childNode = new EmojiNode(key, resId);
                        currentNode.addChild(childNode);
                    } else {
                        if (lastCodePoint && childNode.hasResId()) {
                            Logger2.warn("myout", "Found a Repetitive Multi Node, unicode: " + UnicodeFormatter.format(emojiPreset.getUnicode()));
                        }
                        if (lastCodePoint) {
                            childNode.setResId(emojiPreset.getEmojiResId());
                        }
                    }
                    currentNode = childNode;
                }
            }else {
                // Reached only when the unicode string is empty, so no node is added.
                Logger2.warn("myout", "Found a invalid Node, unicode: " + UnicodeFormatter.format(emojiPreset.getUnicode()) + "-" + emojiPreset.hashCode());
            }

        }
    }

    public static EmojiNode getRootNode() {
        if (rootNode == null) {
            synchronized (EmojiTreeBuilder.class) {
                if (rootNode == null) {
                    initRootNode();
                }
            }
        }
        return rootNode;
    }

    public static void initRootNode() {
        // Filled as a local node before assignment, so the field never refers to a half-built
        // tree.
        EmojiNode node = new EmojiNode(0, 0);
        EmojiPresets.addAllPresets(node);
        rootNode = node;
    }
}
