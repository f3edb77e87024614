/* Stand-in for the user tile's signed-in user of a realm (stubs/). */
package com.dorbevan.matrix.tile.user.vo;

public class DefaultLoginUser extends AbstractLoginUser {
}
