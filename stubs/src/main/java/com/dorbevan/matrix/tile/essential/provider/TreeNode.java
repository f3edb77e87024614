/* Stand-in for the essential tile's tree node (stubs/). */
package com.dorbevan.matrix.tile.essential.provider;

import lombok.Data;

@Data
public class TreeNode {

    private String id;

    private String name;

    private Boolean isParent;
}
