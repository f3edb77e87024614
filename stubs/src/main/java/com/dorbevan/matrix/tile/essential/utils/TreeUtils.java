/* Stand-in for the essential tile's tree helper (stubs/). */
package com.dorbevan.matrix.tile.essential.utils;

import com.dorbevan.matrix.tile.essential.provider.TreeNode;

public final class TreeUtils {

    /**
     * The root above the top-level rows, whose id 0 is their parentId.
     */
    public static TreeNode createSimpleRootNode(String name) {
        TreeNode node = new TreeNode();
        node.setId("0");
        node.setName(name);
        node.setIsParent(true);
        return node;
    }
}
