/* Stand-in for the user tile's user who has not signed in (stubs/): no permission urls, the open urls alone. */
package com.dorbevan.matrix.tile.user.vo;

public class AnonymousLoginUser extends AbstractLoginUser {
}
